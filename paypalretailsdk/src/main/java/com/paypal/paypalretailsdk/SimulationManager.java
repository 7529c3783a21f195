package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;
import java.util.concurrent.Callable;

/**
 * Java wrapper around the JS SimulationManager object. Every read, write and call goes through the
 * engine executor.
 * Wrapper around the JS SimulationManager, used to simulate card reader devices and
 * fake responses without actual card reader hardware.
 */
public class SimulationManager extends PayPalRetailObject {
    /**
     * Wraps a JS SimulationManager that already exists. No new JS object is created.
     */
    SimulationManager(V8Object jsObject) {
        super(jsObject);
    }
    /**
     * Returns null for a null or undefined JS value instead of an empty wrapper.
     */
    static SimulationManager nativeInstanceForObject(V8Object instance) {
        // A null or undefined JS value gives null instead of a wrapper around nothing.
        if (instance == null || instance.isUndefined()) return null;
        return new SimulationManager(instance);
    }

    /**
     * Creates a new JS SimulationManager on the engine's executor and assigns it to impl.
     */
    public SimulationManager() {
        getEngine().getExecutor().run(new Runnable() {
            @Override public void run() {
                impl = getEngine().createJsObject("SimulationManager", null);
            }
        });
    }

    public PayPalError getErrorToSimulate() {
        return getEngine().getExecutor().run(new Callable<PayPalError>(){
            public PayPalError call() {
                // An unset or null errorToSimulate returns null without attempting a conversion.
                if (impl.getType("errorToSimulate") == V8Value.UNDEFINED || impl.getType("errorToSimulate") == V8Value.NULL) return null;
                V8Object _errorToSimulate = impl.getObject("errorToSimulate");
                return getEngine().getConverter().asNative(_errorToSimulate, PayPalError.class);
            }
        });
    }

    public void setErrorToSimulate(PayPalError value) {
        getEngine().getExecutor().run(new Runnable() {
            @Override public void run() {
                // Overwrites the errorToSimulate property on the JS object. A later get reads back
                // the converted value.
                impl.add("errorToSimulate", getEngine().getConverter().asJs(value));
            }
        });
    }

    /**
     * Enable fake responses.
     */
    public void enableFakeResponse() {
        getEngine().getExecutor().run(new Runnable() {
            @Override public void run() {
                V8Array _enableFakeResponseArgs = getEngine().getEmptyArray();
                final V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("enableFakeResponse", _enableFakeResponseArgs);
            }
        });
    }

    public Boolean simulateError(PayPalError deviceError) {
        return getEngine().getExecutor().run(new Callable<Boolean>(){
            public Boolean call() {
                V8Array _simulateErrorArgs = getEngine().createJsArray().push(getEngine().getConverter().asJs(deviceError));
                final V8Object objectToExecuteOn = impl;
                try { Boolean retVal = objectToExecuteOn.executeBooleanFunction("simulateError", _simulateErrorArgs);
                // When the JS function returns undefined, V8 throws V8ResultUndefined, which is
                // mapped to null. Callers can therefore receive a null Boolean.
                return retVal; }catch (V8ResultUndefined e) { return null; }
            }
        });
    }

    /**
     * Disable fake responses.
     */
    public void disableFakeResponse() {
        getEngine().getExecutor().run(new Runnable() {
            @Override public void run() {
                V8Array _disableFakeResponseArgs = getEngine().getEmptyArray();
                final V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("disableFakeResponse", _disableFakeResponseArgs);
            }
        });
    }

    /**
     * Simulates a device of the given type for the given use case.
     * @param devices Device simulator type
     * @param usecase Simulator use case
     * @param jsonResponseData Simulated JSON response
     */
    public void simulateDevice(DeviceSimulatorType devices, SimulatorUseCase usecase, String jsonResponseData) {
        getEngine().getExecutor().run(new Runnable() {
            @Override public void run() {
                // Both enums cross into JS as their integer values, and jsonResponseData is passed
                // through unchanged.
                // The enums are passed as their numeric getValue() codes, and jsonResponseData is
                // passed as an unparsed string. A null devices or usecase fails at getValue().
                V8Array _simulateDeviceArgs = getEngine().createJsArray().push(devices.getValue()).push(usecase.getValue()).push(jsonResponseData);
                final V8Object objectToExecuteOn = impl;
                objectToExecuteOn.executeVoidFunction("simulateDevice", _simulateDeviceArgs);
            }
        });
    }

    @Override
    public String toString() {
        // Serialises the JS object with JSON.stringify, so the text reflects JS-side state only.
        return getEngine().getExecutor().run(new Callable<String>(){
            public String call() {
                // The string form comes from JS JSON.stringify on the underlying object, not from
                // any Java fields.
                final V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Array _jsonStringifyArgs = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", _jsonStringifyArgs);
                return retVal;
            }
        });
    }

}
