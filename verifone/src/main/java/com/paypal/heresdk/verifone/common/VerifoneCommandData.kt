/*
 * Parses a JSON command into request text, a reader action name and a timeout flag, falling back
 * to defaults for absent fields. fromJson builds a new Moshi adapter on each call and returns null
 * when parsing throws. The action property turns the stored name into a ReaderAction.
 */
package com.paypal.heresdk.verifone.common

import android.util.Log
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Verifone command data
 * Handle Verifone command data
 * Transform from JSON and save this data in data object
 */
data class VerifoneCommandData(
    @Json(name = S_REQUEST) val request: String = "",
    @Json(name = S_READER_ACTION) val readerAction: String = "nothing",
    @Json(name = S_TIMEOUT_READ) val timeoutRead: Boolean = false
) {
    companion object {
        val TAG: String = VerifoneCommandData::class.java.simpleName
        const val S_REQUEST = "request"
        const val S_READER_ACTION = "readerAction"
        const val S_TIMEOUT_READ = "timeoutRead"

        fun fromJson(jsonValue: String): VerifoneCommandData? {
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            val jsonAdapter: JsonAdapter<VerifoneCommandData> = moshi.adapter(VerifoneCommandData::class.java)
            var cmdData: VerifoneCommandData? = null
            try {
                cmdData = jsonAdapter.fromJson(jsonValue)
            } catch (t: Throwable) {
                Log.e(TAG, " VerifoneCommandData command parsing failed ${t.printStackTrace()}")
            }
            return cmdData
        }
    }

    /**
     * Matches by enum constant name after uppercasing, so "read" gives READ and the default
     * "nothing" gives NOTHING. A name with no matching constant throws IllegalArgumentException on
     * every access.
     */
    val action: ReaderAction
        get() = ReaderAction.valueOf(readerAction.uppercase())
}
