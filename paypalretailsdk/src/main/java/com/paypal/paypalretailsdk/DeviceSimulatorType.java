/*
 * Numbers the simulated device kinds 0 to 2; getValue and fromInt convert between a kind and its
 * number.
 */
package com.paypal.paypalretailsdk;

public enum DeviceSimulatorType {

    Swiper(0),
    Miura(1),
    Ingenico(2),
    ;

    private final int value;

    DeviceSimulatorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any other number, such as 3 or -1, yields null rather than an exception.
     */
    public static DeviceSimulatorType fromInt(int value) {
        switch (value) {
            case 0:
                return Swiper;

            case 1:
                return Miura;

            case 2:
                return Ingenico;

            default:
                return null;
        }
    }

}
