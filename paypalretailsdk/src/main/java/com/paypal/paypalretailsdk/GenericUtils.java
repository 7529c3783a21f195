package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.paypal.heresdk.device.providers.model.Device;
import com.paypal.heresdk.device.providers.model.DeviceError;

/**
 * This class provides various util functions used by different platform related classes.
 *
 */
public class GenericUtils {


    /**
     * The function fills the ID to uniquely identify the device.
     * Internally it prepares deviceID by combining the device name and address.
     *
     * @param device  Device to build the ID for
     * @return String value of the populated device ID
     */
    public static String buildDeviceId(Device device) {

        // A null name or address is formatted as the text "null", so name "RP450" with a null
        // address gives "RP450_null".
        return String.format("%s_%s", device.getName(), device.getAddress());
    }


    /**
     * The function fills the ID to uniquely identify the device.
     * Internally it prepares deviceID by combining the {@code name} and {@code address}.
     *
     * @param name    Device name
     * @param address Device address
     * @return String value of the populated device ID
     */
    public static String buildDeviceId(String name, String address) {

        // Uses the same "name_address" layout as the Device overload, so both overloads produce
        // the same ID for the same pair.
        return String.format("%s_%s", name, address);
    }

    /**
     * Notifies javascript handler on the JS engine executor via handle on callback reference memory.
     * Arguments are wrapped into a JSArray and passed to the function
     *
     * This should be used when the callbacks are only one time use.
     *
     * @param jsInterface Interface using the callback
     * @param jsCallback     Handle of the callback passed to the function to be notified to, on callback
     * @param notifyJSArgs   Arguments to be sent to the callback, Arguments can be any type, items of error
     *                       type will be translated to a javascript error, ordering is preserved in the callback
     */
    public static void notifyJS(V8Object jsInterface, V8Function jsCallback, Object... notifyJSArgs){
        // All V8 handles here are created and used inside a task on the JS engine executor.
        PayPalRetailObject.getEngine().getExecutor().run(() -> {
            // verify the callback is defined
            if(jsCallback != null && !jsCallback.isUndefined()){

                V8Array args = PayPalRetailObject.getEngine().createJsArray();

                // Add arguments to JSArray
                for(final Object arg: notifyJSArgs){
                    // A null argument is passed to JavaScript as undefined, not null.
                    if(arg == null){
                        args.pushUndefined();
                    }else if(arg instanceof DeviceError){
                        // A DeviceError reaches the callback as a JS error that carries only its
                        // message; the other two fields are left empty.
                        args.push(PayPalRetailObject.getEngine().asJsError(((DeviceError)arg).getMessage(), "", ""));
                    }else {
                        args.push(arg);
                    }
                }

                // Only call back if it has not been released previously, then release the callback
                if(!jsCallback.isReleased()){
                    jsCallback.call(jsInterface, args);

                    // Releasing after the call makes the callback single-use, and a later notify
                    // with the same handle is skipped by the isReleased check.
                    jsCallback.release();
                }
            }
        });
    }
}
