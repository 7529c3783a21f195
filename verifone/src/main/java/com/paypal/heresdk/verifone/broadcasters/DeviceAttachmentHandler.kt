package com.paypal.heresdk.verifone.broadcasters

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * A proxy to consume Device attachment events.
 */
class DeviceAttachmentHandler<T> {

  /**
   * Unbuffered channel: onAttach suspends until a consumer receives.
   */
  private val deviceAttachment = Channel<T?>()

  public fun deviceAttachment(): Channel<T?> = deviceAttachment

  /**
   * Each watcher listening at the time hears every detached device; with none, a detach is dropped.
   */
  private val deviceDetachment = MutableSharedFlow<T?>()
  public fun deviceDetachment(): SharedFlow<T?> = deviceDetachment

  private val devicePermissionsGranted = Channel<T?>()
  public fun devicePermissionsGranted(): Channel<T?> = devicePermissionsGranted

  internal suspend fun onAttach(device: T?) {
    deviceAttachment.send(device)
  }

  internal suspend fun permissionsGranted(device: T?) {
    devicePermissionsGranted.send(device)
  }

  /**
   * Detach hands on the detached device.
   */
  internal suspend fun onDetach(device: T?) {
    deviceDetachment.emit(device)
  }
}
