/*
 * Lists three completion invocation states, each paired with a fixed integer code (0, 1 or 2) so
 * it can be passed as a number.
 */
package com.paypal.paypalretailsdk;

public enum CompletionInvocationState {

    notInvoked(0),
    invoked(1),
    complete(2);

    private final int value;

    CompletionInvocationState(int value) { this.value = value; }

    public int getValue() { return this.value; }

    /**
     * Returns null for any code outside 0 to 2.
     */
    public static CompletionInvocationState fromInt(int value) {
        switch (value) {
            case 0:
                return notInvoked;
            case 1:
                return invoked;
            case 2:
                return complete;
            default:
                return null;
        }
    }
}
