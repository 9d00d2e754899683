package com.jalleza.homr;

//--------------------------------------------------------------------
// Class to manipulate (x,y,z) coordinates for geometric calculations
//--------------------------------------------------------------------

class Coordinate
{
    /**
     * y increases towards bearing 0 (north) and x towards bearing 90, as bearing() and
     * offsetAndRotate(distance, angle) treat them.
     */
    double x = 0;
    double y = 0;
    double z = 0;

    //---------------------------------

    Coordinate()
    {
        //-------------------------
        // default constructor
        //-------------------------

        x = y = z = 0;
    }

    //---------------------------------

    Coordinate (double xP, double yP, double zP)
    {
        x = xP;
        y = yP;
        z = zP;
    }

    //---------------------------------

    Coordinate (Coordinate copy)
    {
        //---------------------------
        // copy constructor
        //---------------------------

        x = copy.x;
        y = copy.y;
        z = copy.z;
    }

    //----------------------------------------------------------------------------
    // offset x,y coordinates in this instance by the passed delta (x,y),
    // rotated by the passed angle in degrees
    //----------------------------------------------------------------------------

    void offsetAndRotate (double deltaX, double deltaY, double angle)
    {
        // An angle that Maths.doubleIsNotZero treats as zero skips the trigonometry and adds the
        // delta unchanged.
        if (Maths.doubleIsNotZero(angle))
        {
            // angle passed, rotate coordinate through angle

            double angleRads = Math.toRadians(angle);

            double sA = Math.sin(angleRads);
            double cA = Math.cos(angleRads);

            // Turns the delta anticlockwise by angle before adding it. For example, delta (1,0) at
            // 90 degrees adds (0,1). This is the opposite sense to the bearing-based overload
            // below.
            x -= sA * deltaY;
            x += cA * deltaX;

            y += cA * deltaY;
            y += sA * deltaX;
        }
        else
        {
            //--------------------------
            // no angle passed
            //--------------------------

            x += deltaX;
            y += deltaY;
        }
    }

    //----------------------------------------------------------------------------
    // offset x,y coordinates in this instance by the passed distance along
    // the passed angle in degrees
    //----------------------------------------------------------------------------

    void offsetAndRotate (double distance, double angle)
    {
        // A zero distance leaves the coordinate unchanged whatever the angle.
        if (Maths.doubleIsNotZero(distance))
        {
            if (Maths.doubleIsNotZero(angle))
            {
                // distance and angle passed (e.g -from a range and bearing vector)

                double angleRads = Math.toRadians(angle);

                // Compass sense: angle 0 moves along +y and 90 along +x. For example, distance 10
                // at 90 adds 10 to x.
                x += Math.sin(angleRads) * distance;
                y += Math.cos(angleRads) * distance;
            }
            else
            {
                //--------------------------
                // only distance passed
                //--------------------------

                y += distance;
            }
        }
    }

    //----------------------------------------------------------------------------
    // rotate this coordinate by passed angle
    //----------------------------------------------------------------------------

    void rotate (double angle)
    {
        if (Maths.doubleIsNotZero(angle))
        {
            double angleRads = Math.toRadians(angle);

            double sA = Math.sin(angleRads);
            double cA = Math.cos(angleRads);

            // Anticlockwise rotation about the origin (0,0), not about any other point. For
            // example, (1,0) rotated by 90 becomes (0,1).
            double newX = x * cA - y * sA;
            double newY = x * sA + y * cA;

            x = newX;
            y = newY;
        }
    }

    //----------------------------------------------------------------------------
    // return bearing (in degrees) from this coordinate to the passed coordinate
    //----------------------------------------------------------------------------

    double bearing (Coordinate toThis)
    {
        //--------------------------------------------------------------------
        // assume (0,0,0) is north
        //--------------------------------------------------------------------

        double deltaX = toThis.x - x;
        double deltaY = toThis.y - y;

        // Not zero in the branch that uses it, because deltaY is not zero there.
        double range = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        if (Maths.doubleIsNotZero(deltaY))
        {
            if (Maths.doubleIsNotZero(deltaX))
            {
                //----------------------------------------------
                // have change in x and y -use range for bearing
                //-----------------------------------------------

                double bearing = Math.toDegrees(Math.asin(deltaX / range));

                // asin only covers -90..90, so southward targets are reflected. (1,-2) gives 153.4
                // and (-1,-2) gives -153.4. Westward results of this branch are therefore negative.
                if (deltaY < 0)
                {
                    if (deltaX > 0)
                        bearing = 180 - bearing;
                    else
                        bearing = -180 - bearing;
                } // if

                return bearing;
            }

            // no x change

            if (deltaY < 0)
                return 180;
        }
        else if (Maths.doubleIsNotZero(deltaX))
        {
            // no y change

            if (deltaX > 0)
                return 90;

            // Due west is reported as 270, unlike the negative values from the general case.
            return 270;
        }

        // return 0 if to and from are in exactly the same position, or due north

        return 0;
    }

    //----------------------------------------------------------------------------
    // return range (in the same units as the x,y coordinate) from this coordinate
    // to the passed coordinate
    //----------------------------------------------------------------------------

    double range (Coordinate toThis)
    {
        double deltaX = Math.abs(toThis.x - x);
        double deltaY = Math.abs(toThis.y - y);

        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    //----------------------------------------------------------------------------
}
