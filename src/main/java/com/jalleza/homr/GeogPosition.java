/*
 * Plain mutable holder for one position, every field starting at zero.
 */
package com.jalleza.homr;

/**
 * A geographic position: latitude and longitude in decimal degrees, altitude in metres.
 */
class GeogPosition
{
    double latitude  = 0;
    double longitude = 0;
    double altitude  = 0;
}
