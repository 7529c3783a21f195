/*
 * Callbacks a provider fires for each reader it finds, each reader consented, and each scan
 * failure.
 */
package com.paypal.heresdk.device.providers.events;

import com.paypal.heresdk.device.providers.model.Device;
import com.paypal.heresdk.device.providers.model.DeviceError;

public interface DeviceSubscriber {

  void discovered(Device device);

  void consented(Device device);

  void error(DeviceError deviceError);
}
