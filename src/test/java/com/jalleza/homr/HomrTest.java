/*
 * Drives the app through Robolectric. Each test resets the static singletons, enables the GPS
 * provider, launches RangeBearingScreen and feeds fixes through the shadow LocationManager. It
 * then checks toasts, stored values and what the range view draws. Helpers find views by their
 * place in the screen's layout, so they depend on its child order.
 */
package com.jalleza.homr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's jobs, run as the phone would run them: screens launched, fixes from the LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class HomrTest {

    private static final double LAT = 51.5;
    private static final double LON = -0.1;
    /**
     * 0.001° of latitude is 6371000·π/180·0.001 ≈ 111.19 m on RangeBearing's sphere, drawn as 111
     * m or 365 ft.
     */
    private static final double LAT_111M_NORTH = 51.501;

    private Application app;
    private LocationManager lm;

    /** Records the text and lines that a view draws. */
    static class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<float[]> points = new ArrayList<>();   // text positions, then line ends

        @Override public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            // One list holds both kinds in call order, so an index picks the nth item drawn; a
            // text entry has two values and a line four.
            points.add(new float[] { x, y });
        }

        @Override public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
            points.add(new float[] { x1, y1, x2, y2 });
        }
    }

    @Before public void freshStart() throws Exception {
        // Static singletons outlive a test, so they are dropped here; otherwise one test's sensor,
        // activity or settings would carry into the next.
        AndroidUtils.singleInstance = null;
        PositionSensor.singleInstance = null;
        resetDataModelMgr();
        app = RuntimeEnvironment.getApplication();
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        // GPS starts switched on; tests that need it off switch it themselves before launching.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static void resetDataModelMgr() throws Exception {
        // DataModelMgr's singleton sits in a private static field named mgr, so reflection clears
        // it. The next getInstance then does not return the old manager, which is how a later
        // start is imitated.
        Field mgr = DataModelMgr.class.getDeclaredField("mgr");
        mgr.setAccessible(true);
        mgr.set(null, null);
    }

    private ActivityController<RangeBearingScreen> launch(boolean granted) {
        if (granted) {
            // Granted before setup so the screen's first start already finds the permissions;
            // without them the screen asks instead.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                                           Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(RangeBearingScreen.class).setup();
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // fixes come about once a second, as the sensor asks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Stamped after the clock moves, so each fix is dated later than the one before.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
        // Idling the main looper runs anything the delivery posted, so the model holds the fix
        // when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup root(Activity screen) {
        // The first child of the content frame is the screen's own root view.
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static RecordingCanvas draw(RangeBearingScreen screen, int width, int height) {
        RangeBearingView view = (RangeBearingView) root(screen).getChildAt(0);
        // No real layout pass runs, so the view is given its size directly; plot then draws as it
        // would on screen.
        view.layout(0, 0, width, height);
        RecordingCanvas canvas = new RecordingCanvas();
        view.plot(canvas);
        return canvas;
    }

    /**
     * The Set position button is the first child of the root's second child.
     */
    private static void tapSetPosition(RangeBearingScreen screen) {
        ((ViewGroup) root(screen).getChildAt(1)).getChildAt(0).performClick();
    }

    private String text(int id) {
        return app.getString(id);
    }

    private boolean gpsRunning() {
        // True while any listener is registered for the GPS provider.
        return !shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty();
    }

    /**
     * Without permission the screen asks for it, shows the resume toast and draws only the no-GPS
     * text. Granting starts GPS, and a second grant reply leaves one listener because start
     * returns early while running.
     */
    @Test public void startAsksForPermissionShowsNoGpsAndStartsGpsOnceGranted() {
        RangeBearingScreen screen = launch(false).get();

        assertNotNull(screen.getSupportActionBar());
        assertNotNull(shadowOf(screen).getLastRequestedPermission());
        assertEquals(text(R.string.resume_gps), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(text(R.string.no_gps)), draw(screen, 1080, 1500).texts);
        assertFalse(gpsRunning());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(1, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                                          new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(gpsRunning());
        screen.onRequestPermissionsResult(1, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
                                          new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    /**
     * A fix lands in the model's gpsPosition; with no position stored, the view draws only the
     * no-home text.
     */
    @Test public void fixReachesModelAndWithoutHomeShowsNoHome() {
        RangeBearingScreen screen = launch(true).get();

        fix(LAT, LON);

        assertEquals(LAT, DataModelMgr.getInstance().gpsPosition.latitude, 0);
        assertEquals(LON, DataModelMgr.getInstance().gpsPosition.longitude, 0);
        assertEquals(List.of(text(R.string.no_home)), draw(screen, 1080, 1500).texts);
    }

    @Test public void setPositionStoresFixThenArrowPointsHomeWithRange() {
        RangeBearingScreen screen = launch(true).get();
        fix(LAT, LON);

        // Stores the current fix as the waypoint; the values come back as strings read with s2d.
        tapSetPosition(screen);

        assertEquals(text(R.string.position_set), ShadowToast.getTextOfLatestToast());
        assertEquals(LAT, Maths.s2d(DataModelMgr.getInstance().getStringValue(DataModelMgr.E_DT_WAYPOINT_DEC_LAT), false), 0);
        assertEquals(LON, Maths.s2d(DataModelMgr.getInstance().getStringValue(DataModelMgr.E_DT_WAYPOINT_DEC_LON), false), 0);

        // walking north, home is behind: the arrow points down the screen
        fix(LAT_111M_NORTH, LON);
        RecordingCanvas portrait = draw(screen, 1080, 1500);
        assertEquals(List.of("111 m"), portrait.texts);
        float[] shaft = portrait.points.get(0);
        // Standing 111 m north of home, the shaft runs over 500 px down the 1500 px view, with
        // both ends on one x give or take 1 px.
        assertTrue(shaft[3] > shaft[1] + 500);
        assertEquals(shaft[0], shaft[2], 1);

        // landscape: the range stands beside the arrow's square, inside the view
        float[] at = draw(screen, 1600, 800).points.get(1);
        // points index 1 is the range text, drawn after the shaft; its y of 400 is half the 800 px
        // height.
        assertEquals(1200, at[0], 0);
        assertEquals(400, at[1], 0);
    }

    /**
     * Switched off at launch, GPS gives the not-enabled toast and no listener. Once switched on, a
     * stop and restart starts GPS, and switching it off while running raises the no-GPS toast.
     */
    @Test public void gpsSwitchedOffShowsItsMessages() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<RangeBearingScreen> controller = launch(true);

        assertEquals(text(R.string.gps_not_enabled), ShadowToast.getTextOfLatestToast());
        assertFalse(gpsRunning());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller.stop().restart();
        assertTrue(gpsRunning());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.no_gps), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Going to the background removes the GPS listener with a suspend toast; coming back registers
     * it again with a resume toast.
     */
    @Test public void backgroundStopsGpsAndForegroundRestartsIt() {
        ActivityController<RangeBearingScreen> controller = launch(true);
        assertTrue(gpsRunning());

        controller.stop();
        assertEquals(text(R.string.suspend_gps), ShadowToast.getTextOfLatestToast());
        assertFalse(gpsRunning());

        controller.restart();
        assertEquals(text(R.string.resume_gps), ShadowToast.getTextOfLatestToast());
        assertTrue(gpsRunning());
    }

    @Test public void exitStopsGpsSavesAndCloses() {
        RangeBearingScreen screen = launch(true).get();
        fix(LAT, LON);
        tapSetPosition(screen);

        shadowOf(screen).clickMenuItem(R.id.exit);

        assertFalse(gpsRunning());
        assertTrue(screen.isFinishing());
        // The waypoint latitude was written to the Homr database under key WYLA in d2s form; a new
        // KeyValueMgr on that database reads it back.
        assertEquals(Maths.d2s(LAT), new KeyValueMgr("Homr", 2).getMostRecentValueForKey("WYLA"));
    }

    /**
     * The defaults are metric units, no lock and a waypoint latitude of 0. Values changed here are
     * saved by stopping the screen and read back by a fresh DataModelMgr.
     */
    @Test public void settingsAndHomeAreReadBackAtNextStart() throws Exception {
        ActivityController<RangeBearingScreen> controller = launch(true);
        DataModelMgr dmm = DataModelMgr.getInstance();
        assertTrue(dmm.unitsAreMetric());
        assertFalse(dmm.unitsAreUS() || dmm.unitsAreUK() || dmm.getBooleanValue(DataModelMgr.E_DT_LOCK));
        assertEquals(0, dmm.getWaypointLatitude(), 0);

        dmm.setBooleanValue(DataModelMgr.E_DT_METRIC_UNITS, false);
        dmm.setBooleanValue(DataModelMgr.E_DT_UK_UNITS, true);
        dmm.setBooleanValue(DataModelMgr.E_DT_LOCK, true);
        dmm.setStringValue(DataModelMgr.E_DT_WAYPOINT_DEC_LAT, Maths.d2s(LAT));
        dmm.setStringValue(DataModelMgr.E_DT_WAYPOINT_DEC_LON, Maths.d2s(LON));
        controller.stop();

        resetDataModelMgr();
        dmm = DataModelMgr.getInstance();
        assertTrue(dmm.unitsAreUK() && dmm.getBooleanValue(DataModelMgr.E_DT_LOCK));
        assertFalse(dmm.unitsAreMetric());
        assertEquals(LAT, dmm.getWaypointLatitude(), 0);
        assertEquals(LON, dmm.getWaypointLongitude(), 0);
    }

    /**
     * Robolectric records the started intent without launching it, so the settings screen is built
     * from that intent as a separate activity.
     */
    private SettingsScreen openSettings(RangeBearingScreen screen) {
        shadowOf(screen).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsScreen.class, intent).setup().get();
    }

    @Test public void settingsUsUnitsDrawFeetAndUpReturnsToMainScreen() {
        RangeBearingScreen screen = launch(true).get();
        fix(LAT, LON);
        tapSetPosition(screen);
        fix(LAT_111M_NORTH, LON);

        SettingsScreen settings = openSettings(screen);
        // The US radio button carries E_DT_US_UNITS as its id; clicking it updates the model at
        // once.
        settings.findViewById(DataModelMgr.E_DT_US_UNITS).performClick();

        // 111.19 m / 0.3048 = 364.8, drawn as 365 ft.
        assertEquals(List.of("365 ft"), draw(screen, 1080, 1500).texts);

        // Up goes to RangeBearingScreen (Robolectric does not carry out navigateUpTo itself)
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(RangeBearingScreen.class.getName(),
                     settings.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test public void lockKeepsStoredPosition() {
        RangeBearingScreen screen = launch(true).get();
        fix(LAT, LON);
        tapSetPosition(screen);

        SettingsScreen settings = openSettings(screen);
        ViewGroup root = root(settings);
        root.getChildAt(root.getChildCount() - 1).performClick();   // the lock
        fix(LAT_111M_NORTH, LON);
        tapSetPosition(screen);

        // With the lock on, Set position shows the locked toast and keeps the first waypoint.
        assertEquals(text(R.string.locked), ShadowToast.getTextOfLatestToast());
        assertEquals(LAT, DataModelMgr.getInstance().getWaypointLatitude(), 0);
    }

    @Test public void keyValueMgrKeepsMostRecentValuesUpToItsLimit() {
        // Launched first because KeyValueMgr reaches its database through AndroidUtils' activity.
        launch(true);
        KeyValueMgr kvm = new KeyValueMgr("kv", 2);
        assertNull(kvm.getMostRecentValueForKey("K"));

        kvm.setValueForKey("K", "a", 1, false);
        kvm.setValueForKey("K", "b", 1, false);
        // Passing valueExists' answer moves a to the newest place, leaving rows b, a.
        kvm.setValueForKey("K", "a", 1, kvm.valueExists("K", "a"));
        assertEquals("a", kvm.getMostRecentValueForKey("K"));
        // A new c makes b, a, c, and the limit of 2 trims the oldest, b.
        kvm.setValueForKey("K", "c", 1, false);

        assertEquals("c", kvm.getMostRecentValueForKey("K"));
        assertTrue(kvm.valueExists("K", "a"));
        assertFalse(kvm.valueExists("K", "b"));
    }
}
