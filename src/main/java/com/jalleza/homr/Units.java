/*
 * Turns a distance in metres into a short label. The large unit takes over at 1000 m or at one
 * mile, and the default locale supplies the decimal separator.
 */
package com.jalleza.homr;

import java.util.Locale;

/**
 * Distances as text in the chosen units.
 */
class Units
{
    enum DistanceUnit {NONE, METRIC, USA, UK}

    private static final double METRES_PER_MILE = 1609.344;
    private static final double METRES_PER_FOOT = 0.3048;
    private static final double METRES_PER_YARD = 0.9144;

    //----------------------------------------------------------------------------

    static String distanceMetresToString (DistanceUnit unit, double metres)
    {
        // whole small units below a kilometre or a mile, else two decimals of the large unit

        switch (unit)
        {
            case METRIC:
                // 850.2 m prints as 850 m, and 1250 m as 1.25 km.
                if (metres < 1000)
                    return String.format(Locale.getDefault(), "%d m", Math.round(metres));
                return String.format(Locale.getDefault(), "%.2f km", metres / 1000);

            case USA:
            case UK:
                if (metres >= METRES_PER_MILE)
                    return String.format(Locale.getDefault(), "%.2f mi", metres / METRES_PER_MILE);
                // Below a mile US shows feet and UK shows yards: 128 m is 420 ft, and 420.6 m is
                // 460 yd.
                if (unit == DistanceUnit.USA)
                    return String.format(Locale.getDefault(), "%d ft", Math.round(metres / METRES_PER_FOOT));
                return String.format(Locale.getDefault(), "%d yd", Math.round(metres / METRES_PER_YARD));

            default:
                // NONE gives bare rounded metres with no unit.
                return String.valueOf(Math.round(metres));
        }
    }
}
