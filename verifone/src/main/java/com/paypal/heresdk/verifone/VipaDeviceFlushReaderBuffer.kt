package com.paypal.heresdk.verifone

/**
 * Clears the reader buffer as part of sending a command.
 */
internal suspend fun VipaDevice.flushReaderBuffer() {
  // Clear read buffer
  clearReaderBuffer()
}
