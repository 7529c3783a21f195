package com.paypal.heresdk.verifone.handlers

/**
 * This class is used as a subscriber to the response of a VIPA request
 */
abstract class VipaRequestSubscriber {
    /**
     * Called with the next part of the response.
     *
     * @param bytes the response.
     */
    abstract fun next(bytes: ByteArray)
    /**
     * Called when an exception occurred.
     *
     * @param obj the exception message.
     */
    abstract fun error(obj: String)

    /**
     * Called when the response has completed.
     */
    abstract fun complete()
}
