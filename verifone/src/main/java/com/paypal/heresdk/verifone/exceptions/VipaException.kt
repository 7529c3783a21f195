/*
 * An unchecked exception whose five constructors pass their arguments unchanged to the matching
 * RuntimeException constructors.
 */
package com.paypal.heresdk.verifone.exceptions

/**
 * Custom exception
 */
class VipaException : RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
    /**
     * Exposes RuntimeException's protected form for turning off suppression or stack-trace
     * writing.
     */
    constructor(
        message: String?,
        cause: Throwable?,
        enableSuppression: Boolean,
        writableStackTrace: Boolean
    ) : super(message, cause, enableSuppression, writableStackTrace)
}
