package com.jalleza.homr;

/**
 * A ring buffer of the latest angles, averaged as unit vectors. For example, 350 and 10 average to
 * 0, not 180.
 */
class AverageAngularValue
{
    private double[] values = null;   // array of values (angular degrees)
    private int curIndex    = 0;      // current insertion index into array
    private int numValues   = 0;      // current number of values inserted
    private int maxNumValues = 0;     // maximum number of values that can be inserted

    //----------------------------------------------------------------------------

    AverageAngularValue (int maxNumVals)
    {
        // pass maximum number of angular values that can be added

        maxNumValues = maxNumVals;
        // maxNumVals must be at least 1. With 0, the first addValue throws.
        values = new double[maxNumVals];
    }

    //----------------------------------------------------------------------------

    void addValue (double angularVal)
    {
        // add an angular value to be averaged -overwriting oldest value if necessary

        values[curIndex] = angularVal;

        //-----------------------------------------------------
        // make angle range from 0 - 360
        //-----------------------------------------------------

        if (values[curIndex] < 0)
            values[curIndex] += 360;

        // Wraps around, so the oldest sample is overwritten once the buffer is full.
        curIndex++;

        if (curIndex == maxNumValues)
            curIndex = 0;

        //--------------------------------------------
        // keep track of current number of samples in
        // array
        //--------------------------------------------

        numValues++;

        // Capped at capacity. Once full, indices 0 to numValues-1 cover the whole buffer, and
        // order does not matter to the sum.
        if (numValues > maxNumValues)
            numValues = maxNumValues;
    }

    //----------------------------------------------------------------------------

    double getAverageValue()
    {
        //-----------------------------------
        // average angular values and return
        //-----------------------------------

        if (numValues > 1)
        {
            final int x = 0;
            final int y = 1;

            double[] v = new double[2];  // sum of unit vectors of the angles in x and y
            v[x] = v[y] = 0;

            for (int count = 0; count < numValues; count++)
            {
                double r = Math.toRadians(values[count]);
                v[x] += Math.cos(r);
                v[y] += Math.sin(r);
            }

            // The result lies in (-180, 180]. For example, 350 and 10 give 0, and 170 and 190 give
            // 180. Callers must normalise to 0..360 themselves.
            return Math.toDegrees(Math.atan2(v[y], v[x]));
        }
        else
            return values[0];
    }

    //----------------------------------------------------------------------------

    int getNumValues()
    {
        // return number of values currently inserted into the array

        return numValues;
    }

    //----------------------------------------------------------------------------

    void clear()
    {
        // clear values in array

        curIndex = 0;
        // Array contents are kept. After a clear, getAverageValue() returns the stale first slot
        // until new values are added.
        numValues = 0;
    }

    //----------------------------------------------------------------------------
}
