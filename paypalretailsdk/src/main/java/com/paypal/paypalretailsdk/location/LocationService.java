package com.paypal.paypalretailsdk.location;

import android.location.Location;

/**
 * An interface for a service designed to capture a user's location at the time of transaction.
 *
 * <p>Users of this interface are expected to call {@link #start()} to enable the capture of
 * location data, call {@link #end()} to disable data capture, and turn off appropriate permission
 * flags to prohibit data collection.</p>
 */
public interface LocationService {
    /**
     * Enable the capturing of current Location data.
     *
     * <p>Data should be captured as much as possible in a short amount of time.</p>
     */
    void start();

    /**
     * Disable the capturing and storing of Location data.
     */
    void end();

    /**
     * Indicates whether the Location Provider is enabled on the client device.
     *
     * @return A boolean that returns {@code true} if the Location Provider is enabled. {@code false} is returned otherwise.
     */
    boolean isLocationProviderEnabled();

    /**
     * The device's current latitude and longitude.
     * @return A {@link Location} object containing at least the latitude and longitude. {@code null} is returned if no
     * valid current location data is available.
     */
    Location getCurrentLocation();

    /**
     * Indicates whether the Location Service has found a location.
     *
     * @return {@code true} if a location has been found, {@code false} otherwise.
     */
    boolean isLocationFound();
}
