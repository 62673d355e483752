/*
 * Singleton LocationListener that asks the GPS provider for updates when start is called, keeps
 * the newest fix for ChainStore's ad requests and passes each fix on to registered listeners.
 * Callers should obtain permission through ensurePermissions before calling start, since
 * requesting updates needs a location permission.
 */
package com.bririlia.barcodeautomate.services;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.LinkedList;

public class LocationService implements LocationListener {

    private static LocationService instance = new LocationService();

    private LinkedList<LocationUpdateListener> listeners;
    /**
     * Null until the first fix arrives, and it keeps that last fix after updates stop.
     */
    private Location lastLocation;

    private LocationService() {
        listeners = new LinkedList<>();
    }

    public static LocationService getInstance() {
        return instance;
    }

    public void addListener(LocationUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LocationUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners must not add or remove listeners from inside onLocation, because the list is being
     * iterated.
     */
    private void notifyListeners(Location location) {
        for (LocationUpdateListener listener : listeners) {
            listener.onLocation(location);
        }
    }

    // Only a single fix is needed, so updates stop after the first location
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        notifyListeners(location);
        try {
            stopUpdates();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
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

    public Location getLastLocation() {
        return lastLocation;
    }

    public boolean ensurePermissions(Activity activity) {
        // Either permission is enough; both are requested only when both are missing.
        boolean gpsPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean networkPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!gpsPermission && !networkPermission) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 11100);
            // False means the answer arrives later through the activity's permission-result
            // callback, under request code 11100.
            return false;
        } else {
            return true;
        }
    }

    private String getProvider() {
        return LocationManager.GPS_PROVIDER;
    }

    private void startUpdates() {
        LocationManager locationManager = (LocationManager) BarcodeApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        // A minimum time and distance of 0 ask for every update the provider produces;
        // onLocationChanged then removes this listener after the first fix.
        locationManager.requestLocationUpdates(getProvider(), 0, 0, this);
    }

    public void stopUpdates() throws InterruptedException {
        LocationManager locationManager = (LocationManager) BarcodeApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Unregisters this listener, so no further fixes update lastLocation until start is called
        // again.
        locationManager.removeUpdates(this);
    }

    public void start() throws InterruptedException {
        startUpdates();
    }

    public interface LocationUpdateListener {
        void onLocation(Location location);
    }
}
