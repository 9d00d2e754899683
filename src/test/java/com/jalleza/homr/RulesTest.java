/*
 * Plain JUnit checks, needing no Android runtime, of the geometry, the unit labels and the number
 * round trip that stored positions rely on.
 */
package com.jalleza.homr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The rules that the range, the bearing and the stored home rest on. */
public class RulesTest {

    @Test public void rangeAndBearingBetweenKnownPlaces() {
        RangeBearing rb = new RangeBearing();

        rb.calcRangeAndBearing(51.5074, -0.1278, 48.8566, 2.3522);   // London to Paris
        assertEquals(343556, rb.range, 1);
        assertEquals(148.12, rb.bearing, 0.01);

        rb.calcRangeAndBearing(40, 0, 40, -1);                       // westward: 0..360, not negative
        // Due west along a parallel the initial bearing lies slightly north of west; atan2 gives
        // −89.68, normalised to 270.32.
        assertEquals(270.32, rb.bearing, 0.01);

        // on the screen's plane: one east and two south
        assertEquals(153.43, new Coordinate(0, 0, 0).bearing(new Coordinate(1, -2, 0)), 0.01);
    }

    @Test public void distancesInEachUnitOnBothSidesOfItsSwitch() {
        assertEquals("850 m", Units.distanceMetresToString(Units.DistanceUnit.METRIC, 850.2));
        assertEquals("1.25 km", Units.distanceMetresToString(Units.DistanceUnit.METRIC, 1250));
        // 128 m / 0.3048 = 419.9 ft, rounded to 420; 420.6 m / 0.9144 = 459.97 yd, rounded to 460;
        // 2011.68 m is exactly 1.25 mi.
        assertEquals("420 ft", Units.distanceMetresToString(Units.DistanceUnit.USA, 128.0));
        assertEquals("1.25 mi", Units.distanceMetresToString(Units.DistanceUnit.USA, 2011.68));
        assertEquals("460 yd", Units.distanceMetresToString(Units.DistanceUnit.UK, 420.6));
        assertEquals("1.25 mi", Units.distanceMetresToString(Units.DistanceUnit.UK, 2011.68));
        assertEquals("850", Units.distanceMetresToString(Units.DistanceUnit.NONE, 850.2));
    }

    @Test public void storedNumbersReadBackExactly() {
        String s = Maths.d2s(0.00012345678901234);
        // Double.toString would give 1.2345678901234E-4; the plain form written by d2s has no
        // exponent.
        assertFalse(s.contains("E"));
        assertEquals(0.00012345678901234, Maths.s2d(s, false), 0);
        assertEquals(-0.1, Maths.s2d(Maths.d2s(-0.1), false), 0);
        assertEquals(0, Maths.s2d("no number", false), 0);
        // s2d gives 0 for null too, since the NullPointerException thrown by trim is caught.
        assertEquals(0, Maths.s2d(null, false), 0);
    }
}
