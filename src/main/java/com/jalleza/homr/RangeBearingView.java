/*
 * Custom view that draws an arrow toward a waypoint, with the distance placed below or beside it.
 * All input comes through the RangeBearingDelegate on each onDraw. Without a fix it draws the
 * no-GPS message, and with a fix but no waypoint it draws the no-waypoint message. Otherwise it
 * computes range and bearing and draws the arrow, the range text and a centre dot.
 */
package com.jalleza.homr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

class RangeBearingView extends View {

    /**
     * Static, so setText on any instance changes the messages for every RangeBearingView; a null
     * message means nothing is drawn in that state.
     */
    private static String noGPSText;
    private static String noWaypointText;

    int arrowColour =   Color.GREEN;
    int pointColour =   Color.GRAY;
    int textColour  =   Color.GREEN;
    private float rangeTextSize = 90.0f;
    private float msgTextSize = 60.0f;

    RangeBearingDelegate delegate = null;

    /**
     * One Paint is reused for every draw, so each branch sets colour, size and alignment before
     * drawing instead of relying on earlier state.
     */
    private Paint  paint = new Paint();

    RangeBearingView(Context context) {
        super(context);
    }

    void plot(Canvas canvas) {
        Coordinate ps;
        Coordinate pe;
        double ptx;
        double pty;
        double cenX;
        double cenY;

        // With no delegate the view stays blank.
        if (delegate != null) {
            // A coordinate pair counts as present only if both latitude and longitude pass
            // Maths.doubleIsNotZero; either one failing reads as missing.
            boolean havePosition = (Maths.doubleIsNotZero(delegate.getPositionLatitude()) &&
                    Maths.doubleIsNotZero(delegate.getPositionLongitude()));
            boolean haveWaypoint = (Maths.doubleIsNotZero(delegate.getWaypointLatitude()) &&
                    Maths.doubleIsNotZero(delegate.getWaypointLongitude()));

            ptx = getWidth();
            pty = getHeight();

            // The arrow sits in a square of the shorter side; text goes centred below it in
            // portrait, beside it in landscape
            if (ptx < pty) {
                // Portrait example, 1080x1920: the centre is (540, 540) and the text sits at (540,
                // 1500), midway between the square and the bottom edge.
                cenX = ptx / 2;
                cenY = cenX;
                pty = pty - ((pty - ptx) / 2);
                ptx = cenX;
            }
            else {
                // Landscape example, 1920x1080: the centre is (540, 540) and the text sits at
                // (1500, 540), midway between the square and the right edge.
                cenX = pty / 2;
                cenY = cenX;
                ptx = ptx - ((ptx - pty) / 2);
                pty = cenY;
            }

            if (!havePosition) {
                if (noGPSText != null) {
                    paint.setColor(textColour);
                    paint.setTextSize(msgTextSize);
                    paint.setTextAlign(Paint.Align.CENTER);

                    canvas.drawText(noGPSText, (float) ptx, (float) pty, paint);
                }
            } else if (!haveWaypoint) {
                if (noWaypointText != null) {
                    paint.setColor(textColour);
                    paint.setTextSize(msgTextSize);
                    paint.setTextAlign(Paint.Align.CENTER);

                    canvas.drawText(noWaypointText, (float) ptx, (float) pty, paint);
                }
            } else {
                RangeBearing rb = new RangeBearing();
                rb.calcRangeAndBearing(delegate.getPositionLatitude(), delegate.getPositionLongitude(),
                        delegate.getWaypointLatitude(), delegate.getWaypointLongitude());

                // The arrow angle is the waypoint bearing minus the delegate's heading, so the
                // arrow points relative to that heading and not to north.
                double a = rb.bearing - delegate.getHeading();
                ps = new Coordinate();
                // Before rotation ps lies below the centre and pe above it (screen y grows
                // downward), each 0.8 of the half-side away, so the arrow spans 80% of the square.
                ps.x = 0;
                ps.y = cenY * 0.8;
                ps.rotate(a);
                pe = new Coordinate();
                pe.x = 0;
                pe.y = -cenY * 0.8;
                pe.rotate(a);

                GUIUtils.drawArrow(canvas, paint, (float) (ps.x + cenX), (float) (ps.y + cenY),
                        (float) (pe.x + cenX), (float) (pe.y + cenY), arrowColour);

                // The first flag that is true picks the unit, checked in metric, US, UK order; if
                // none is true, NONE is passed.
                Units.DistanceUnit distanceUnit = Units.DistanceUnit.NONE;
                if (delegate.unitsAreMetric()) {
                    distanceUnit = Units.DistanceUnit.METRIC;
                } else if (delegate.unitsAreUS()) {
                    distanceUnit = Units.DistanceUnit.USA;
                } else if (delegate.unitsAreUK()) {
                    distanceUnit = Units.DistanceUnit.UK;
                }
                String rangeText = Units.distanceMetresToString(distanceUnit, rb.range);

                // GUIUtils.drawArrow is given the same Paint, so the text settings are applied
                // after it.
                paint.setColor(textColour);
                paint.setTextSize(rangeTextSize);
                paint.setTextAlign(Paint.Align.CENTER);

                canvas.drawText(rangeText, (float) ptx, (float) pty, paint);

                paint.setColor(pointColour);
                // A 5-pixel-radius dot marks the centre, drawn last so it lies over the arrow.
                canvas.drawCircle((int) Math.round(cenX), (int) Math.round(cenY), 5, paint);
            }
        }
    }

    @Override protected void onDraw(Canvas canvas) {

        plot(canvas);
    }

    void setDims(float rangeTextSize, int msgTextSize) {

        this.rangeTextSize = rangeTextSize;
        this.msgTextSize   = msgTextSize;
    }

    void setText(String noGPSText, String noWaypointText) {

        RangeBearingView.noGPSText = noGPSText;
        RangeBearingView.noWaypointText = noWaypointText;
    }
}
