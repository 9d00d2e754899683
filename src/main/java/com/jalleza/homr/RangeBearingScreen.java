/*
 * Main activity that shows the range and relative bearing from the current GPS fix to a saved
 * waypoint. onCreate wires singletons together: DataModelMgr becomes the exit and app-state
 * delegate and the data source of the RangeBearingView, and this screen becomes the PositionSensor
 * delegate. Each position notification writes the fix and heading into DataModelMgr and asks for a
 * redraw, and the view reads those values back from DataModelMgr while drawing. The button copies
 * the latest fix into the waypoint values unless the lock flag is set, and onStop persists the
 * values.
 */
package com.jalleza.homr;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Date;

public class RangeBearingScreen extends Screen implements PositionInputDelegate {

    private RangeBearingView rbview   = null;
    private Button setPosition = null;

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AndroidUtils.getInstance().setAppName("Homr");
        AndroidUtils.getInstance().requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        AndroidUtils.getInstance().requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);

        DataModelMgr dmm = DataModelMgr.getInstance();
        AndroidUtils.getInstance().exitAppDelegate = dmm;
        AndroidUtils.getInstance().appStateDelegate = dmm;

        PositionSensor ps = PositionSensor.getInstance(false);
        ps.delegate = this;
        ps.setText(getResources().getString(R.string.gps_not_enabled),
                   getResources().getString(R.string.gps_not_avail),
                   null,
                   getResources().getString(R.string.no_gps));

        createScreen();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_range_bearing_screen, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Settings opens a SettingsScreen activity on top of this one; exit goes through
        // Screen.exitApp, which cleans up and finishes this activity.
        if (id == R.id.settings) {
            startActivity(new Intent(this, SettingsScreen.class));
            return true;
        }
        else if (id == R.id.exit) {
            exitApp();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override protected void onStart() {

        super.onStart();
        updateScreen();
    }

    @Override protected void onStop() {

        // Values are saved before super.onStop, which lowers the activity count kept in
        // AndroidUtils.
        DataModelMgr.getInstance().saveValues();
        super.onStop();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission prompt is answered after onStart started the sensor: start it again now.
        PositionSensor.getInstance(false).start();
    }

    @Override protected void onDestroy() {
        PositionSensor ps = PositionSensor.getInstance(false);
        // The delegate is cleared only if it still points at this instance: the sensor is a shared
        // singleton, so a newer screen that has since registered itself keeps its notifications.
        if (ps.delegate == this)
            ps.delegate = null;
        super.onDestroy();
    }

    private void handleClick(View v) {

        DataModelMgr dmm = DataModelMgr.getInstance();

        if (v.equals(setPosition)) {
            // When E_DT_LOCK is true the stored waypoint is left unchanged and only the locked
            // alert is shown.
            if (!dmm.getBooleanValue(DataModelMgr.E_DT_LOCK)) {
                // Copies the current fix into the waypoint values as strings, whatever gpsPosition
                // holds at that moment.
                dmm.setStringValue(DataModelMgr.E_DT_WAYPOINT_DEC_LAT,
                               Maths.d2s(dmm.gpsPosition.latitude));
                dmm.setStringValue(DataModelMgr.E_DT_WAYPOINT_DEC_LON,
                               Maths.d2s(dmm.gpsPosition.longitude));
                dmm.setStringValue(DataModelMgr.E_DT_WAYPOINT_ALT,
                               Maths.d2s(dmm.gpsPosition.altitude));
                // Redraws at once so the view shows the new waypoint without waiting for the next
                // fix.
                updateScreen();
                AndroidUtils.getInstance().displayAlertMsg(R.string.position_set, true);
            }
            else {
                AndroidUtils.getInstance().displayAlertMsg(R.string.locked, true);
            }
        }
    }

    private void createScreen() {

        LinearLayout rootLL = new LinearLayout(this);
        rootLL.setBackgroundColor(Color.BLACK);
        rootLL.setOrientation(LinearLayout.VERTICAL);

        rbview = new RangeBearingView(this);
        // Weight 1 lets the drawing view take all the height left after the button row.
        rbview.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f));
        rootLL.addView(rbview);

        DataModelMgr dmm = DataModelMgr.getInstance();
        rbview.delegate = dmm;

        // The range size comes as a float from getDimension and the message size as a whole pixel
        // count from getDimensionPixelSize; both are already in pixels.
        rbview.setDims(getResources().getDimension(R.dimen.rbv_range_text_size),
                       getResources().getDimensionPixelSize(R.dimen.rbv_msg_text_size));
        rbview.setText(getResources().getString(R.string.no_gps),
                       getResources().getString(R.string.no_home));

        LinearLayout bottomLL = new LinearLayout(this);
        bottomLL.setOrientation(LinearLayout.HORIZONTAL);
        bottomLL.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLL.addView(bottomLL);

        setPosition = new Button(this);
        setPosition.setTextAppearance(this, R.style.Button);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        setPosition.setTextColor(Color.BLACK);
        setPosition.setBackgroundColor(Color.GREEN);
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX; a scaled
        // unit here would enlarge it a second time.
        setPosition.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.button_text_size));
        setPosition.setText(getResources().getString(R.string.set_position));
        setPosition.setOnClickListener( (v) -> { handleClick(v); } );
        bottomLL.addView(setPosition, params);

        setContentView(rootLL);
    }

    private void updateScreen() {
        // The sensor delegate is registered before createScreen builds rbview, so a fix arriving
        // in between would find rbview null.
        if (rbview != null) {
            rbview.invalidate();
        }
    }

    /**
     * Pitch, roll, heading and availability notifications are ignored; the heading used for
     * drawing comes from the position notification.
     */
    @Override public void onHPRChangedNotification(double pitch, double roll, double heading) {
    }

    @Override public void onPositionAvailableNotification(boolean available, boolean preventRePrompt) {
    }

    @Override public void onPositionChangedNotification(Date utc, double latitude, double longitude,
                                                        double altitudeM, double speedMPS,
                                                        double bearingDegs, double bearingDegsC,
                                                        int fixQuality) {
        DataModelMgr dmm = DataModelMgr.getInstance();

        dmm.gpsPosition.latitude  = latitude;
        dmm.gpsPosition.longitude = longitude;
        dmm.gpsPosition.altitude  = altitudeM;
        // Only bearingDegsC is used as the heading; speed, time and fix quality are not stored.
        dmm.headingValue.addValue(bearingDegsC);

        // View.invalidate must run on the UI thread, so the redraw is posted there instead of
        // being called directly from the notification.
        runOnUiThread( new Runnable() { public void run() {
            updateScreen(); }});
    }
}
