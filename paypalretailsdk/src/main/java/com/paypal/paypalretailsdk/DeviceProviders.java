/*
 * Keeps a static registry of device providers, keyed by identifier, together with a per-provider
 * map from device id to GenericPaymentDevice. register fills both maps and subscribes an event
 * subscriber. The JS engine reaches the rest through scan, stopScanning and createDevice. The
 * lookups index deviceMap without a null check, so a provider must be registered before any device
 * call names it.
 */
package com.paypal.paypalretailsdk;

import android.util.Log;

import com.eclipsesource.v8.V8Function;
import com.paypal.heresdk.device.providers.DeviceProvider;
import com.paypal.heresdk.device.providers.model.Device;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DeviceProviders {

  private static final DeviceProviders DEVICE_PROVIDERS = new DeviceProviders();
  /**
   * Keyed by getIdentifier(); registering the same identifier again replaces the provider.
   */
  private static final Map<String, DeviceProvider> providers = new HashMap<>();
  /**
   * The outer key is the provider identifier; the inner key is the device id built by
   * GenericUtils.buildDeviceId or taken from device.id().
   */
  private static final Map<String, Map<String, GenericPaymentDevice>> deviceMap = new HashMap<>();

  private DeviceProviders() {}

  /**
   * Registering again resets that provider's device map to empty and adds another subscriber; any
   * earlier subscription is not removed here.
   */
  public static void register(DeviceProvider deviceProvider) {
    providers.put(deviceProvider.getIdentifier(), deviceProvider);
    Map<String, GenericPaymentDevice> providerDeviceMap = new HashMap<>();
    deviceMap.put(deviceProvider.getIdentifier(), providerDeviceMap);
    deviceProvider.subscribe(new GenericDeviceEventSubscriber(deviceProvider));
  }

  /**
   * Uses only the first element of each configuration array. A known device gets the JS callback
   * attached. Otherwise, when a name was given, a subscriber is added that retries on every
   * discovery and a scan is started. A retry that still misses subscribes and scans again. With no
   * name and no match, nothing happens.
   */
  static void createDevice(final com.paypal.heresdk.device.providers.model.ReaderConfiguration readerConfiguration, final V8Function callback) {
    String manufacturer = readerConfiguration.getManufacturerName()[0];
    String name = readerConfiguration.getName()[0];
    String address = readerConfiguration.getAddress()[0];
    GenericPaymentDevice genericPaymentDevice = deviceMap.get(manufacturer)
        .get(GenericUtils.buildDeviceId(name, address));

    if (genericPaymentDevice != null) {
      genericPaymentDevice.attachInterface(callback);
    } else if (name != null) {
      // If a name was given, scan for it and retry once a device is discovered
      DeviceProvider deviceProvider = providers.get(manufacturer);
      deviceProvider.subscribe(new GenericDeviceEventSubscriber(deviceProvider) {
        @Override
        public void discovered(Device device) {
          super.discovered(device);
          createDevice(readerConfiguration, callback);
        }
      });
      deviceProvider.scan(readerConfiguration);
    }
  }

  /**
   * With manufacturers listed, scans only the registered providers among them and skips unknown
   * names; with a null or empty list, scans every provider.
   */
  static void scan(com.paypal.heresdk.device.providers.model.ReaderConfiguration readerConfiguration) {
    Log.d("DeviceProviders", String.format("ReaderConfig: connectionType %s", Arrays.toString(readerConfiguration.getConnectionTypeValue())));
    if (readerConfiguration.getManufacturerName() != null && readerConfiguration.getManufacturerName().length != 0) {
      for (String manufacturerName : readerConfiguration.getManufacturerName()) {
        DeviceProvider deviceProvider = providers.get(manufacturerName);
        Log.d("DeviceProviders", "Scanning");
        if(deviceProvider != null) {
          Log.d("DeviceProviders", "Found device provider to scan on");
          deviceProvider.scan(readerConfiguration);
        }
      }
    } else {
      for (Map.Entry<String, DeviceProvider> entry : providers.entrySet()) {
        entry.getValue().scan(readerConfiguration);
      }
    }
  }

  /**
   * Stops scanning on every registered provider, whichever ones were asked to scan.
   */
  static void stopScanning() {
    for (Map.Entry<String, DeviceProvider> entry : providers.entrySet()) {
      entry.getValue().stopScan();
    }
  }

  /**
   * Returns null for an unknown device; the identifier must be registered, because deviceMap.get
   * would otherwise return null.
   */
  static GenericPaymentDevice getGenericPaymentDevice(String identifier, Device device) {
    return deviceMap.get(identifier).get(GenericUtils.buildDeviceId(device));
  }

  /**
   * A device with an existing id is replaced by a new GenericPaymentDevice.
   */
  static void addGenericPaymentDevice(String identifier, Device device) {
    Log.d("DeviceProviders", String.format("device name_address: %s", device.id()));
    deviceMap.get(identifier).put(device.id(), new GenericPaymentDevice(device));
  }

  /**
   * The manufacturer must be registered, since its map is dereferenced directly.
   */
  static boolean deviceExists(String manufacturer, String deviceId) {
    return deviceMap.get(manufacturer).containsKey(deviceId);
  }

  /**
   * Checks deviceMap rather than providers; register fills both maps under the same key.
   */
  static boolean providerExists(String manufacturer) {
    return deviceMap.get(manufacturer) != null;
  }
}
