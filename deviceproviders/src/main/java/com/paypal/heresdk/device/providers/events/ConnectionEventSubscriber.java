/*
 * Callbacks a device fires when a connect or disconnect succeeds or fails, each failure carrying
 * its DeviceError.
 */
package com.paypal.heresdk.device.providers.events;

import com.paypal.heresdk.device.providers.model.DeviceError;

public interface ConnectionEventSubscriber {

  void onConnected();

  void onConnectionError(DeviceError deviceError);

  void onDisconnected();

  void onDisConnectionError(DeviceError deviceError);
}
