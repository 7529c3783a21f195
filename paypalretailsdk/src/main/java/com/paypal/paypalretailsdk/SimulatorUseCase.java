/*
 * Ways the simulated reader presents a card, each carrying the integer code exchanged with JS:
 * getValue gives the code and fromInt maps it back.
 */
package com.paypal.paypalretailsdk;

/**
 * How the simulated reader presents the card in SDK.simulateDevice and SimulationManager.simulateDevice.
 */
public enum SimulatorUseCase {
    MagneticCardSwipe(0),
    Chip(1),
    Contactless(2);

    private final int value;

    SimulatorUseCase(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a code back to its member; any other code gives null.
     */
    public static SimulatorUseCase fromInt(int value) {
        // fromInt(1) gives Chip; fromInt(3) gives null.
        switch (value) {
            case 0:
                return SimulatorUseCase.MagneticCardSwipe;
            case 1:
                return SimulatorUseCase.Chip;
            case 2:
                return SimulatorUseCase.Contactless;
            default:
                return null;
        }
    }
}
