/*
 * Holds the result of the last calcRangeAndBearing call in two fields that each call overwrites;
 * results assume a spherical Earth.
 */
package com.jalleza.homr;

/**
 * Great-circle range (metres) and initial bearing (degrees from north) between two positions.
 */
class RangeBearing
{
    private static final double EARTH_RADIUS_M = 6371000.0;   // mean radius of the Earth

    double range   = 0;
    double bearing = 0;

    //----------------------------------------------------------------------------

    void calcRangeAndBearing (double lat1, double lon1, double lat2, double lon2)
    {
        // positions in decimal degrees, from the first to the second

        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dPhi = phi2 - phi1;
        double dLambda = Math.toRadians(lon2 - lon1);

        // haversine formula

        double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2) +
                   Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        // atan2(√a, √(1−a)) equals 2·asin(√a); London to Paris gives about 343556 m.
        range = 2 * EARTH_RADIUS_M * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        double y = Math.sin(dLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
        // atan2 yields −180..180; adding 360 and taking the remainder maps −89.68 to 270.32.
        bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
