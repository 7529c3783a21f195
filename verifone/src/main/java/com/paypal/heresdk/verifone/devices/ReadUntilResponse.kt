package com.paypal.heresdk.verifone.devices

/**
 * Read condition that holds until the VIPA returns data
 */
internal object ReadUntilResponse : ((Int) -> Boolean) {
    override fun invoke(responseLength: Int): Boolean {
        // Negative lengths also count as no response, so failed reads keep it true.
        return responseLength <= 0
    }
}
