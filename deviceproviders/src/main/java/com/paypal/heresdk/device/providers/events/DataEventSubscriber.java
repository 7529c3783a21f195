/*
 * Callbacks a device fires for each block of raw bytes it receives, or for a read failure.
 */
package com.paypal.heresdk.device.providers.events;

import com.paypal.heresdk.device.providers.model.DeviceError;

public interface DataEventSubscriber {

  void onDataReceived(byte[] data);

  void onDataError(DeviceError deviceError);
}
