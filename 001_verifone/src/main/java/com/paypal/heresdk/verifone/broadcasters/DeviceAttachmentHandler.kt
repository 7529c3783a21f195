package com.paypal.heresdk.verifone.broadcasters

import kotlinx.coroutines.channels.Channel

/**
 * A proxy to consume Device attachment events.
 */
class DeviceAttachmentHandler<T> {

  /**
   * Unbuffered channel: onAttach and onDetach suspend until a consumer receives.
   */
  private val deviceAttachment = Channel<T?>()

  public fun deviceAttachment(): Channel<T?> = deviceAttachment

  private val devicePermissionsGranted = Channel<T?>()
  public fun devicePermissionsGranted(): Channel<T?> = devicePermissionsGranted

  internal suspend fun onAttach(device: T?) {
    deviceAttachment.send(device)
  }

  internal suspend fun permissionsGranted(device: T?) {
    devicePermissionsGranted.send(device)
  }

  /**
   * Detach is sent as null on the attachment channel.
   */
  internal suspend fun onDetach() {
    deviceAttachment.send(null)
  }
}
