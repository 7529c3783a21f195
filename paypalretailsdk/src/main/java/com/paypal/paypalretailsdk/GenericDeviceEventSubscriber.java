/*
 * Handles discovery-level events from one DeviceProvider. A discovered device is registered in
 * DeviceProviders under the provider's identifier and reported to the DeviceScanner singleton. A
 * consented device is looked up the same way, gets its Device refreshed and its subscribers
 * re-added, and then connects. Errors are only logged.
 */
package com.paypal.paypalretailsdk;

import android.util.Log;

import com.paypal.heresdk.device.providers.DeviceProvider;
import com.paypal.heresdk.device.providers.events.DeviceSubscriber;
import com.paypal.heresdk.device.providers.model.Device;
import com.paypal.heresdk.device.providers.model.DeviceError;

class GenericDeviceEventSubscriber implements DeviceSubscriber {
    private DeviceProvider deviceProvider;

    public GenericDeviceEventSubscriber(DeviceProvider deviceProvider) {
        this.deviceProvider = deviceProvider;
    }

    public void discovered(Device device) {
        Log.d("GDEventSubscriber", String.format("Discovered reader: %s", device.id()));
        DeviceProviders.addGenericPaymentDevice(deviceProvider.getIdentifier(), device);
        DeviceScanner.getInstance().onDiscovered(device.getName(), device.getAddress(), device.getManufacturer(), device.getType());
    }

    public void consented(Device device) {
        // connect() is called on the provider Device directly, not through
        // GenericDeviceInterface.connect, so no JS connect callback is stored on this path. The
        // lookup must find a device added by discovered.
        DeviceProviders.getGenericPaymentDevice(deviceProvider.getIdentifier(), device).updateDevice(device).connect();
    }

    public void error(DeviceError deviceError) {
        // deviceError.getException() must be non-null here.
        deviceError.getException().printStackTrace();
        Log.e("GDEventSubscriber", "Device Error");
    }
}
