/*
 * Delivers a sent command's reply to dataEventSubscriber and picks the path by the command's
 * timeoutRead flag. Both paths get their bytes from the device's read. They differ only in the
 * scope the read runs in and in whether an empty result is still reported.
 */
package com.paypal.heresdk.verifone

import android.util.Log
import com.paypal.heresdk.verifone.common.VerifoneCommandData
import com.paypal.heresdk.verifone.common.VerifoneConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Reads the device's response to a sent command and forwards it to the data subscriber.
 *
 * With a timed read the device gets 500 ms to answer; a missing or empty answer
 * is reported as the single error byte 0x18. Without a timed read an empty answer
 * is dropped.
 */
internal suspend fun VipaDevice.readAndDeliverResponse(
  data: VerifoneCommandData,
  scope: CoroutineScope
) {
  // The flag comes from the command's JSON, as in {"readerAction":"read","timeoutRead":true} in
  // the provider test.
  if (data.timeoutRead) {
    // Give the reader some time to respond before returning the error byte
    val response = withTimeoutOrNull(VerifoneConstants.readTimeout) {
      // The read runs in the timeout block's scope, so when 500 ms pass it is cancelled and yields
      // null.
      read(this)
    }
    Log.i(VipaDevice.TAG, "Got response from timeout read")
    // A missing or empty response becomes the error byte; the caller interprets it.
    dataEventSubscriber.onDataReceived(
      if (response == null || response.isEmpty()) {
        // 24 is 0x18 written in decimal; a timed-out read and a zero-length read both give this
        // one-byte array.
        byteArrayOf(24)
      } else {
        response
      }
    )
  } else {
    // No time limit here; the read runs in the caller's scope until it returns.
    val response = read(scope)
    // An empty response is ignored
    if (response.isNotEmpty()) {
      dataEventSubscriber.onDataReceived(response)
    }
  }
}
