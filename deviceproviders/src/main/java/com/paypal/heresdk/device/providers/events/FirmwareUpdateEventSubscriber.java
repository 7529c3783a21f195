/*
 * Callbacks for a firmware update's text progress messages, its completion, or its failure.
 */
package com.paypal.heresdk.device.providers.events;

import com.paypal.heresdk.device.providers.model.DeviceError;

public interface FirmwareUpdateEventSubscriber {

  void onFirmwareUpdateCompletion();

  void onFirmwareUpdateProgress(String message);

  void onFirmwareUpdateError(DeviceError deviceError);
}
