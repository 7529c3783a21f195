/*
 * Lists reader actions, each paired with its lowercase string form.
 */
package com.paypal.heresdk.verifone.common

enum class ReaderAction(val value: String) {
    READ("read"),
    WRITE("write"),
    RELAX("relax"),
    FLUSH("flush"),
    NOTHING("")
}
