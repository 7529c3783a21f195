package com.paypal.heresdk.verifone.devices

/**
 * Read condition that holds while the VIPA still returns data
 */
internal object ReadUntilNoResponse : ((Int) -> Boolean) {
    override fun invoke(responseLength: Int): Boolean {
        // False for zero and negative lengths, so an empty or failed read ends the condition.
        return responseLength > 0
    }
}
