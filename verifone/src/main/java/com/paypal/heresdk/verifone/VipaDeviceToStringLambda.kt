package com.paypal.heresdk.verifone

/**
 * Formats a map entry as "key: value" for [VipaDevice.toString].
 */
internal object VipaDeviceToStringLambda : (Map.Entry<String, String>) -> String {
  override fun invoke(entry: Map.Entry<String, String>): String {
    // Key comes first, then value, so an entry prints like "id: 42".
    val (k, v) = entry
    return "$k: $v"
  }
}
