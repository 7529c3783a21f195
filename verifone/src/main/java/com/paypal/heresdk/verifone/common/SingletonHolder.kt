/*
 * Builds one instance lazily from the argument given to the first getInstance call; later calls
 * return that instance and ignore their argument.
 */
package com.paypal.heresdk.verifone.common

/**
 * Verifone Singleton
 */

@Suppress("unused")
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T =
        instance ?: synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                // Dropping the creator releases it once the instance exists.
                creator = null
            }
        }
}
