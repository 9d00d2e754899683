/*
 * Getters only: the view pulls everything it draws from its implementer, with the units as three
 * separate boolean flags.
 */
package com.jalleza.homr;

/**
 * What RangeBearingView reads to draw the arrow and the range: the live position and heading, the
 * stored waypoint and the distance units.
 */
interface RangeBearingDelegate
{
    double getHeading();
    double getPositionLatitude();
    double getPositionLongitude();
    double getWaypointLatitude();
    double getWaypointLongitude();
    boolean unitsAreMetric();
    boolean unitsAreUS();
    boolean unitsAreUK();
}
