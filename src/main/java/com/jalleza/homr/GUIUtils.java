package com.jalleza.homr;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

//----------------------------------------------------------------------------

public class GUIUtils
{
    //----------------------------------------------------------------------------
    // Public declarations
    //----------------------------------------------------------------------------

    enum Symbol {CROSS, DOT}    // symbols used for vectors

    //---------------------------------

    enum DataType {NUMERIC, DISTANCE_M, DURATION_SEC}

    //----------------------------------------------------------------------------
    // Public methods
    //----------------------------------------------------------------------------

    static void drawCross (Canvas canvas, Paint paint, float x, float y, int color, int penWidth)
    {
        // draw a cross with a length of passed pen

        if (canvas != null)
        {
            float halfPenWidth = penWidth / 2.0f;

            // The stroke width stays changed on the caller's paint.
            paint.setStrokeWidth(1.0f);
            paint.setColor(color);

            // draw horizontal

            canvas.drawLine(x - halfPenWidth, y, x + halfPenWidth, y, paint);

            // draw vertical

            canvas.drawLine(x, y - halfPenWidth, x, y + halfPenWidth, paint);
        } // if
    }

    //----------------------------------------------------------------------------

    static void drawDot (Canvas canvas, Paint paint, float x, float y, int color, int penWidth)
    {
        // draw a dot with a diameter of passed pen width

        if (canvas != null)
        {
            // Leaves the paint in FILL style for later use by the caller.
            paint.setStyle (Paint.Style.FILL);
            paint.setColor(color);
            // The radius is half of penWidth, so penWidth sets the diameter.
            canvas.drawCircle(x, y, penWidth / 2.0f, paint);
        } // if
    }

    //----------------------------------------------------------------------------

    static void drawLabel (Canvas canvas, Paint paint, float x, float y, Paint.Align align, float yOffset, String text, int color, int textSize)
    {
        // draw label of passed color on canvas

        if ((canvas != null) && (text != null) && (!text.isEmpty()))
        {
            // Size, alignment and colour stay set on the caller's paint.
            paint.setTextSize(textSize);
            paint.setTextAlign(align);
            paint.setColor(color);

            // yOffset moves the text baseline. getLabelYOffset supplies values that keep the label
            // clear of the arrow.
            canvas.drawText(text, x, y + yOffset, paint);
        } // if
    }

    //----------------------------------------------------------------------------

    static void drawArrow (Canvas canvas, Paint paint, float x1, float y1, float x2, float y2, int color)
    {
        // draw arrow on canvas in specified color from (x1,y1) to (x2,y2)

        float arrowHeadAngle      = (float) Math.toRadians(45);

        // Half of the 45 degree head, so each side of the head is 22.5 degrees off the shaft.
        float angleOfArrowHeading = arrowHeadAngle / 2.0f;
        // Direction from start to tip in canvas coordinates, where y grows downward.
        float startAngle          = (float) Math.atan2(y2 - y1, x2 - x1);

        //-----------------------------------------------
        // draw main arrow line with specified thickness
        //-----------------------------------------------

        double mainLen = 125.0f;
        // Fixed pixel sizes. The 30 px shaft stops 125 px short of the tip, inside the 250 px
        // head, so its square end stays hidden under the head.
        double subLen  = 250.0f;

        double cs = Math.cos(startAngle);
        double sn = Math.sin(startAngle);

        paint.setColor(color);
        // The head is filled or stroked according to the paint's current style, and this width
        // stays on the paint.
        paint.setStrokeWidth(30);

        canvas.drawLine(x1, y1, x2 - (float) (mainLen * cs), y2 - (float) (mainLen * sn), paint);

        //----------------------------------------------------------------------
        // draw the arrow head - route a path from the tip of the arrow to the
        // ends of the two angled sides
        //----------------------------------------------------------------------

        Path path = new Path();

        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(x2, y2);
        // The two back corners of the head lie 250 px behind the tip, at ±22.5 degrees from the
        // shaft.
        path.lineTo(x2 - (float) (subLen * Math.cos(startAngle - angleOfArrowHeading)), y2 - (float) (subLen * Math.sin(startAngle - angleOfArrowHeading)));
        path.lineTo(x2 - (float) (subLen * Math.cos(startAngle + angleOfArrowHeading)), y2 - (float) (subLen * Math.sin(startAngle + angleOfArrowHeading)));
        path.close();

        //---------------------------------------
        // draw arrowhead with current paint pen
        //---------------------------------------

        canvas.drawPath(path, paint);
    }

    //----------------------------------------------------------------------------

    static void drawNorthSign (Canvas canvas, Paint borderPaint, double canvasWidth, double canvasHeight, double angle)
    {
        // draw sign showing position of North on passed canvas, rotated to passed angle with passed paint

        if (canvas != null)
        {
            // For a 1000 px wide canvas, the sign is 40 px.
            double signSize   = canvasWidth * 0.04;         // size (width) of sign is 4% of canvas width
            // signSize × √2. For 40 this is about 56.6.
            double signLength = Math.sqrt(2 * signSize * signSize);

            // The sign of the angle is flipped before it is passed to Coordinate.offsetAndRotate.
            angle = -angle;

            // offset sign by 5% of the longer dimension of canvas from left and top edge

            double x;
            double y;

            // The inset is 5% of the longer side, used for both axes. A 1000×1600 canvas gives 80
            // px from the left and from the top.
            if (canvasWidth > canvasHeight)
            {
                x = canvasWidth;
                x *= 0.05;
                y = x;      // use same distance from top and from left
            }
            else
            {
                y = canvasHeight;
                y *= 0.05;   // use same distance from top and from left
                x = y;
            } // else

            // Anchor point. All other points are offsets from it, so the sign turns around this
            // corner.
            Coordinate northSignBottom = new Coordinate(x, y, 0);
            Coordinate northSignMiddle = new Coordinate(northSignBottom);

            northSignMiddle.offsetAndRotate(signSize / 2.0, angle);

            Coordinate northSignLeft = new Coordinate(northSignMiddle);
            // The side points are signLength from the middle, at 45 degrees either side of the
            // sign's axis.
            northSignLeft.offsetAndRotate(signLength, angle - 45.0);

            Coordinate northSignRight = new Coordinate(northSignMiddle);
            northSignRight.offsetAndRotate(signLength, angle + 45.0);

            // draw directional sign as a 4 sided polygon

            Path path = new Path();

            path.setFillType(Path.FillType.EVEN_ODD);
            // Traces middle, left, bottom, right and back to middle, a four-sided dart.
            path.moveTo((float) northSignMiddle.x, (float) northSignMiddle.y);
            path.lineTo((float) northSignLeft.x, (float) northSignLeft.y);
            path.lineTo((float) northSignBottom.x, (float) northSignBottom.y);
            path.lineTo((float) northSignRight.x, (float) northSignRight.y);
            path.lineTo((float) northSignMiddle.x, (float) northSignMiddle.y);
            path.close();

            //----------------------------------------
            // draw NorthSign with passed paint (pen)
            //----------------------------------------

            canvas.drawPath(path, borderPaint);
        } // if
    }

    //----------------------------------------------------------------------------

    static Paint.Align getLabelAlignment (double xPos, double waDirection, double drawingWidth)
    {
        //------------------------------------------------------------------------
        // choose label alignment depending on horizontal position of label
        // and direction
        //------------------------------------------------------------------------

        Paint.Align labelAlignment = Paint.Align.CENTER;

        // Negative direction right-aligns so the text runs left, positive left-aligns, and zero
        // stays centred.
        if (Maths.doubleIsLessThanZero(waDirection))
            labelAlignment = Paint.Align.RIGHT;
        else if (Maths.doubleIsGreaterThanZero(waDirection))
            labelAlignment = Paint.Align.LEFT;

        // Within the outer 10% of the width, the alignment flips so the text runs inward. Centred
        // labels are never changed.
        if (xPos > drawingWidth * 0.9)
        {
            if (labelAlignment == Paint.Align.LEFT)
                labelAlignment = Paint.Align.RIGHT;
        }
        else if (xPos < drawingWidth * 0.1)
        {
            if (labelAlignment == Paint.Align.RIGHT)
                labelAlignment = Paint.Align.LEFT;
        } // else

        return labelAlignment;
    }

    //----------------------------------------------------------------------------

    static float getLabelYOffset (double yPos, double waDirection, float textHeight, double drawingHeight)
    {
        //-------------------------------------------------------
        // choose offset of label depending on vertical
        // position of label (top or bottom) and direction
        //-------------------------------------------------------

        // set Y offset

        float offsetFromArrow;

        // if positive direction put label below arrow

        if (Maths.doubleIsGreaterThanZero(waDirection))
            offsetFromArrow = textHeight * 2;
        else
            offsetFromArrow = -textHeight;

        // Positive direction puts the label two text heights below, otherwise one above. With
        // textHeight 30, this gives +60 or -30.

        // if label more than 95 percent the way down the y axis, move label up

        if (yPos + offsetFromArrow > drawingHeight * 0.95)
        {
            // Only a label heading off the edge is flipped. Below 95% of the height it moves
            // above, and above 5% it moves below.
            if (Maths.doubleIsGreaterThanZero(offsetFromArrow))
                offsetFromArrow = -textHeight;
        }

        // if label less than 5 percent the way down the y axis, move label down

        else if (yPos + offsetFromArrow < drawingHeight * 0.05)
        {
            if (Maths.doubleIsLessThanZero(offsetFromArrow))
                offsetFromArrow = textHeight * 2;
        } // else

        return offsetFromArrow;
    }

    //----------------------------------------------------------------------------
}
