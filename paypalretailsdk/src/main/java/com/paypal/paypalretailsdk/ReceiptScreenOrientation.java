package com.paypal.paypalretailsdk;

/**
 * Determines the orientation of the receipt screen.
 */
public enum ReceiptScreenOrientation {

/**
 * Orientation follows the sensor.
 */
SENSOR(0),
/**
 * Portrait orientation.
 */
PORTRAIT(1),
/**
 * Landscape orientation.
 */
LANDSCAPE(2);

	private final int value;
	ReceiptScreenOrientation(int value) { this.value = value; }
	public int getValue() { return value; }



	/**
	 * Only 0, 1 and 2 map to a constant. Any other int returns null, so callers must check the
	 * result before using it.
	 */
	public static ReceiptScreenOrientation fromInt(int value) {
		switch (value) {
			case 0:
				return SENSOR;
			case 1:
				return PORTRAIT;
			case 2:
				return LANDSCAPE;
			default:
				return null;
		}
	}
}
