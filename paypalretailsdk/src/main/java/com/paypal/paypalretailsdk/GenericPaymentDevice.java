/*
 * Java side of one provider Device, paired with a JS device object in impl. attachInterface builds
 * the GenericDeviceInterface, creates the connection and data subscribers and subscribes them to
 * the device. It then asks the JS DeviceBuilder, without waiting, to build the device, and passes
 * the result to the callback as (null, device). updateDevice swaps in a newer Device and
 * subscribes the existing subscribers to it, so it must run after attachInterface.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.paypal.heresdk.device.providers.model.Device;

public class GenericPaymentDevice extends PayPalRetailObject {

    private static final String LOG_TAG = "native.GenericPaymentDevice";

    private GenericDeviceInterface genericDeviceInterface;

    private Device device;

    /**
     * These fields are package-private so GenericDeviceInterface can set callbacks on them
     * directly.
     */
    GenericDeviceConnectionEventSubscriber genericDeviceConnectionEventSubscriber;
    GenericDeviceDataEventSubscriber genericDeviceDataEventSubscriber;
    GenericFirmwareUpdateEventSubscriber genericFirmwareUpdateEventSubscriber;

    public GenericPaymentDevice(Device device){
        this.device = device;
    }

    public GenericDeviceInterface deviceInterface(){
        return genericDeviceInterface;
    }

    public void attachInterface(V8Function callback){
        try {
            genericDeviceInterface = GenericDeviceInterface.create(this);
            // The subscribers must exist before addSubscribers runs, or the device would be handed
            // null subscribers.
            createSubscribers();
            addSubscribers();
            RetailSDK.log(logLevel.debug, LOG_TAG, "createJSReader " + device.getName());
            // This returns before impl is set. impl becomes usable only once the callback has
            // fired.
            getEngine().getExecutor().runNoWait(() -> {
                V8Object deviceBuilder = getEngine().createJsObject("DeviceBuilder", RetailSDK.jsArgs());
                // The arguments are positional for build: manufacturer, name, type, the JS
                // interface, model, then address.
                V8Array args = getEngine().createJsArray()
                    .push(device.getManufacturer())
                    .push(device.getName())
                    .push(device.getType())
                    .push(genericDeviceInterface.jsInterface())
                    .push(device.getModel())
                    .push(device.getAddress());

                // twin() keeps a handle to the built object that stays valid beyond this lambda.
                this.impl = deviceBuilder.executeObjectFunction("build", args).twin();

               callback.call(null, RetailSDK.jsArgs().pushNull().push(impl));
            });
        }catch (Exception ex){
            RetailSDK.log(logLevel.error, LOG_TAG,"Error on provisioning new device " + ex.toString());
        }
    }

    Device updateDevice(Device device){
        this.device = device;
        // The same subscriber objects are subscribed to the new Device; whether the old Device
        // still holds them depends on the provider.
        addSubscribers();
        return device;
    }

    public Device device(){
        return device;
    }

    private void createSubscribers(){
        genericDeviceConnectionEventSubscriber = GenericDeviceConnectionEventSubscriber.create(this);
        genericDeviceDataEventSubscriber = GenericDeviceDataEventSubscriber.create(this);
    }

    private void addSubscribers(){
        device.subscribe(genericDeviceConnectionEventSubscriber);
        device.subscribe(genericDeviceDataEventSubscriber);
    }
}
