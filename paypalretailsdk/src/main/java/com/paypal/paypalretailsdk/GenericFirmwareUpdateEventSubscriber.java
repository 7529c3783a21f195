/*
 * Subscriber for firmware-update events of a generic device. It is bound to one
 * GenericDeviceInterface and stores the JS functions for completion and progress.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Function;
import com.paypal.heresdk.device.providers.events.FirmwareUpdateEventSubscriber;
import com.paypal.heresdk.device.providers.model.DeviceError;

class GenericFirmwareUpdateEventSubscriber implements FirmwareUpdateEventSubscriber {

    private GenericDeviceInterface genericDeviceInterface;
    private V8Function firmwareUpdateCompletionCallback;
    private V8Function firmwareUpdateProgressCallback;

    /**
     * The private constructor forces creation through create, so init always runs before the
     * instance is handed out.
     */
    private GenericFirmwareUpdateEventSubscriber(){}

    public static GenericFirmwareUpdateEventSubscriber create(GenericDeviceInterface genericDeviceInterface){
        GenericFirmwareUpdateEventSubscriber genericFirmwareUpdateEventSubscriber = new GenericFirmwareUpdateEventSubscriber();
        genericFirmwareUpdateEventSubscriber.init(genericDeviceInterface);
        return genericFirmwareUpdateEventSubscriber;
    }

    private void init(GenericDeviceInterface genericDeviceInterface){
        this.genericDeviceInterface = genericDeviceInterface;
    }

    /**
     * The function is stored as given, with no twin taken here. The caller must pass a handle that
     * outlives its JS call, as GenericDeviceInterface does with twin().
     */
    public void setFirmwareUpdateCompletionCallback(V8Function firmwareUpdateCompletionCallback){
        this.firmwareUpdateCompletionCallback = firmwareUpdateCompletionCallback;
    }

    public void setFirmwareUpdateProgressCallback(V8Function firmwareUpdateProgressCallback){
        this.firmwareUpdateProgressCallback = firmwareUpdateProgressCallback;
    }

    public void onFirmwareUpdateCompletion() {
    }

    public void onFirmwareUpdateProgress(String message) {
    }

    public void onFirmwareUpdateError(DeviceError deviceError) {
    }

}
