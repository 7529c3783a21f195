package com.paypal.paypalretailsdk;

/**
 * A Bluetooth payment device.
 * 
 * 
 */
interface BluetoothDevice {

  /** Removes this payment device.
   */
    void removePaymentDevice();
}
