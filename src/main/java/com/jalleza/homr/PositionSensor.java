/*
 * Wraps one Android location provider behind a single shared instance whose provider is fixed by
 * the first getInstance call. setText supplies the messages. start checks permission, provider
 * presence and enablement in that order, registers for updates only if all pass, and reports the
 * outcome to the delegate. Each fix then passes through onLocationChanged, which derives a course
 * from the previous fix. A non-null locationManager marks running updates, so start does nothing
 * until stop clears it.
 */
package com.jalleza.homr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Date;

/**
 * A singleton that takes position fixes from the GPS (or network) location provider and hands
 * them to its delegate.
 */
class PositionSensor implements LocationListener
{
    /**
     * Left package-visible so tests can set it to null and get a fresh sensor.
     */
    static PositionSensor singleInstance;            // singleton instance

    PositionInputDelegate delegate = null;           // receives the fixes

    private String provider;                         // GPS or network provider
    private String permission;                       // location permission that the provider needs
    private LocationManager locationManager = null;  // set while updates run
    /**
     * Cleared by each successful start, so the first fix after a restart takes its own bearing
     * instead of one measured from a stale position.
     */
    private Location lastLocation = null;            // previous fix, for the course

    private String notEnabledText;                   // provider switched off at start
    private String notAvailableText;                 // device has no such provider
    private String noPermissionText;                 // location permission not granted
    private String lostText;                         // provider switched off while running

    //----------------------------------------------------------------------------

    private PositionSensor (boolean useNetwork)
    {
        provider   = useNetwork ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        permission = useNetwork ? Manifest.permission.ACCESS_COARSE_LOCATION : Manifest.permission.ACCESS_FINE_LOCATION;
    }

    //----------------------------------------------------------------------------

    static synchronized PositionSensor getInstance (boolean useNetwork)
    {
        // singleton pattern

        if (singleInstance == null)
            singleInstance = new PositionSensor(useNetwork);

        // Later calls return the existing instance whatever useNetwork they pass.
        return singleInstance;
    }

    //----------------------------------------------------------------------------

    void setText (String notEnabled, String notAvailable, String noPermission, String lost)
    {
        // Any message not set here is null when start or onProviderDisabled shows it.
        notEnabledText   = notEnabled;
        notAvailableText = notAvailable;
        noPermissionText = noPermission;
        lostText         = lost;
    }

    //----------------------------------------------------------------------------

    void start ()
    {
        // ask the provider for updates about once a second; a message is shown if it can't

        AndroidUtils utils = AndroidUtils.getInstance();
        Activity activity = utils.getActivity();

        // Without an activity there is no context to reach the location service; while running, a
        // second call would register this listener twice.
        if ((activity == null) || (locationManager != null))
            return;

        LocationManager lm = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        String msg = null;

        if (!utils.hasPermission(permission))
            msg = noPermissionText;
        else if (lm.getProvider(provider) == null)
            msg = notAvailableText;
        else if (!lm.isProviderEnabled(provider))
            msg = notEnabledText;
        else
        {
            lastLocation = null;
            // About every 1000 ms, with a minimum distance of 0, so fixes keep coming while
            // standing still.
            lm.requestLocationUpdates(provider, 1000, 0, this);
            // Set only after the request, so a failed check leaves the sensor stopped and a later
            // start tries again.
            locationManager = lm;
        }

        utils.displayAlertMsg(msg, true);

        // preventRePrompt is true whenever a message was shown, including for a missing
        // permission.
        if (delegate != null)
            delegate.onPositionAvailableNotification(locationManager != null, msg != null);
    }

    //----------------------------------------------------------------------------

    void stop ()
    {
        if (locationManager != null)
            locationManager.removeUpdates(this);

        locationManager = null;
    }

    //----------------------------------------------------------------------------
    // LocationListener
    //----------------------------------------------------------------------------

    @Override public void onLocationChanged (Location location)
    {
        // the course is the bearing from the previous fix; the fix's own bearing for the first

        double course = location.getBearing();

        // A fix 0.001° due north of the previous one gives a course of 0.
        if (lastLocation != null)
        {
            RangeBearing rb = new RangeBearing();
            rb.calcRangeAndBearing(lastLocation.getLatitude(), lastLocation.getLongitude(),
                                   location.getLatitude(), location.getLongitude());
            course = rb.bearing;
        }

        lastLocation = location;

        // The satellite count comes from these extras, and is 0 when the extras or their entry are
        // missing.
        Bundle extras = location.getExtras();

        if (delegate != null)
            delegate.onPositionChangedNotification(new Date(location.getTime()),
                    location.getLatitude(), location.getLongitude(), location.getAltitude(),
                    location.getSpeed(), location.getBearing(), course,
                    (extras != null) ? extras.getInt("satellites", 0) : 0);
    }

    @Override public void onProviderDisabled (String provider)
    {
        // Updates stay registered and locationManager stays set, so start still does nothing until
        // stop.
        AndroidUtils.getInstance().displayAlertMsg(lostText, true);
    }

    @Override public void onProviderEnabled (String provider)
    {
    }

    @Override public void onStatusChanged (String provider, int status, Bundle extras)
    {
    }
}
