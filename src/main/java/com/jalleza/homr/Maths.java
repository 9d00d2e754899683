/*
 * Static helpers: sign tests against a fixed tolerance, and conversions that write doubles
 * independent of locale and read them back, giving 0 on failure.
 */
package com.jalleza.homr;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Comparisons of doubles with a tolerance, and number/string conversions.
 */
class Maths
{
    private static final double TOLERANCE = 1e-9;   // smaller magnitudes count as zero

    //----------------------------------------------------------------------------

    static boolean doubleIsNotZero (double d)
    {
        // Both bounds are strict, so 1e-9 itself counts as zero and 2e-9 does not.
        return Math.abs(d) > TOLERANCE;
    }

    static boolean doubleIsLessThanZero (double d)
    {
        return d < -TOLERANCE;
    }

    static boolean doubleIsGreaterThanZero (double d)
    {
        return d > TOLERANCE;
    }

    //----------------------------------------------------------------------------

    static String d2s (double d)
    {
        // decimal string with a '.' point whatever the locale, reading back to the same double

        return BigDecimal.valueOf(d).toPlainString();
    }

    //----------------------------------------------------------------------------

    static double s2d (String s, boolean localeFormat)
    {
        // read a number written with a '.' point, or in the device locale's format; 0 if none

        try
        {
            if (localeFormat)
                return NumberFormat.getInstance().parse(s.trim()).doubleValue();

            // The catch below also covers null, whose trim throws, so s2d(null, ...) gives 0 like
            // unparsable text; a stored 0 and a failure read the same.
            return Double.parseDouble(s.trim());
        }
        catch (Exception e)
        {
            return 0;
        }
    }
}
