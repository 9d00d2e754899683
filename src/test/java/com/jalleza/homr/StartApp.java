/*
 * Replays a walk file against the real RangeBearingScreen under Robolectric, on a 360×640 dp
 * screen at xxhdpi, which is 1080×1920 px. Native graphics give the final screenshot real pixels.
 * Each fix is fed through the shadow LocationManager a simulated second after the last, and each
 * set line clicks the button found by its label. After every line the main looper is idled so new
 * toasts can be printed.
 */
package com.jalleza.homr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Starts Homr on Robolectric, which stands in for the phone here, its LocationManager for the GPS
 * receiver. Kept out of the default test run; the README's start command runs it:
 *   mvn -q -B test -Dtest=StartApp -Dwalk=examples/walk.txt
 * Each line of the walk file is a GPS fix "latitude,longitude" or "set", a tap on Set position.
 * Prints each line and any new toast, then writes a PNG of the screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * ShadowToast's count only grows, so comparing against this prints each toast once.
     */
    private int toastsSeen = 0;

    private void printNewToast() {
        // Idle first so toasts posted by the last action are counted.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    @Test public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen is built, so its first start begins GPS.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                                       Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        RangeBearingScreen screen = Robolectric.buildActivity(RangeBearingScreen.class).setup().get();
        View decor = screen.getWindow().getDecorView();
        printNewToast();

        // The path comes from the walk system property, default examples/walk.txt, relative to the
        // working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("walk", "examples/walk.txt")))) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println(line);
            if (line.equals("set")) {
                ArrayList<View> buttons = new ArrayList<>();
                decor.findViewsWithText(buttons, app.getString(R.string.set_position), View.FIND_VIEWS_WITH_TEXT);
                // The button is found by its label rather than by its place in the layout; no
                // match throws and ends the run.
                buttons.get(0).performClick();
            }
            else {
                // Fields past the second are ignored; a line with fewer than two fields, or one
                // that is not a number, throws and ends the run.
                String[] latLon = line.split(",");
                // a fix about a second after the last, as the sensor asks for them
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(latLon[0].trim()));
                fix.setLongitude(Double.parseDouble(latLon[1].trim()));
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(lm).simulateLocation(fix);
            }
            printNewToast();
        }

        // Written relative to the working directory, so the printed absolute path shows where it
        // landed.
        File png = new File("target/homr-screen.png");
        AndroidUtils.getInstance().saveScreenshot(decor, png.getAbsolutePath());
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
