/*
 * Keeps the newest GPS fix in the static imHere. SetUpLocationListener drops any earlier
 * registration, asks the GPS provider for fixes about once a second whatever the movement, and
 * seeds imHere with the last known fix. Each later fix overwrites it, and stopLocationListener
 * unregisters.
 */
package ru.valbetix.snsvision;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * GPS fix for the GPS point screens: started and stopped by UserInterface, imHere holds the
 * newest location (null until the first one).
 */
public class MyLocationListener implements LocationListener {

    /**
     * stopLocationListener does not clear this, so the last fix stays readable after stopping.
     */
    static Location imHere = null;

    private static LocationManager locationManager = null;
    private static MyLocationListener listener = null;

    static void SetUpLocationListener(MainActivity activity) {
        // Removing the previous listener first keeps a second setup from leaving two listeners
        // registered.
        stopLocationListener();
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        listener = new MyLocationListener();
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
            Location lastFix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // A null last fix leaves any earlier imHere in place.
            if (lastFix != null) imHere = lastFix;
        } catch (Exception ex) {
            // A missing location permission raises a SecurityException that is only logged here;
            // listener is already set, so a later stop still calls removeUpdates.
            Log.d("LOCATION", Log.getStackTraceString(ex));
        }
    }

    static void stopLocationListener() {
        // Returns early before the first setup and after an earlier stop.
        if (listener == null) return;
        locationManager.removeUpdates(listener);
        listener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        imHere = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
