/*
 * Callbacks that a position source pushes to one listener: attitude, availability after a start
 * attempt, and each fix.
 */
package com.jalleza.homr;

import java.util.Date;

/**
 * Receives the notifications of a position source such as PositionSensor.
 */
interface PositionInputDelegate
{
    void onHPRChangedNotification(double pitch, double roll, double heading);
    void onPositionAvailableNotification(boolean available, boolean preventRePrompt);
    /**
     * PositionSensor passes the fix's own bearing as bearingDegs and its derived course as
     * bearingDegsC.
     */
    void onPositionChangedNotification(Date utc, double latitude, double longitude,
                                       double altitudeM, double speedMPS,
                                       double bearingDegs, double bearingDegsC,
                                       int fixQuality);
}
