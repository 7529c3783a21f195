package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;

/**
 * Wrapper around the JS SimulationManager, used to simulate card reader devices and
 * fake responses without actual card reader hardware.
 */
public class SimulationManager extends PayPalRetailObject {

    /**
     * Wraps a JS SimulationManager that already exists. No new JS object is created.
     */
    SimulationManager(V8Object jsValue) {
        super(jsValue);
    }

    /**
     * Returns null for a null or undefined JS value instead of an empty wrapper.
     */
    static SimulationManager nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) return null;
        return new SimulationManager(jsValue);

    }
    /**
     * Creates a new JS SimulationManager on the engine's executor and assigns it to impl.
     */
    public SimulationManager () {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                impl = getEngine().createJsObject("SimulationManager", null);
            }
        });
    }

    /**
     * Enable fake responses.
     */
    public void enableFakeResponse() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                V8Array args =  getEngine().getEmptyArray();
                impl.executeVoidFunction("enableFakeResponse", args);
            }
        });

    }

    /**
     * Disable fake responses.
     */
    public void disableFakeResponse() {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                V8Array args =  getEngine().getEmptyArray();
                impl.executeVoidFunction("disableFakeResponse", args);
            }
        });

    }

    /**
     * Simulates a device of the given type for the given use case.
     * @param devices Device simulator type
     * @param usecase Simulator use case
     * @param jsonResponseData Simulated JSON response
     */
    public void simulateDevice(final DeviceSimulatorType devices, final SimulatorUseCase usecase, final String jsonResponseData) {
        getEngine().getExecutor().run(new Runnable() {
            public void run() {
                // The enums are passed as their numeric getValue() codes, and jsonResponseData is
                // passed as an unparsed string. A null devices or usecase fails at getValue().
                V8Array args =  getEngine().createJsArray().push(devices.getValue()).push(usecase.getValue()).push(jsonResponseData);
                impl.executeVoidFunction("simulateDevice", args);
            }
        });

    }

    @Override
    public String toString() {
        // Serialises the JS object with JSON.stringify, so the text reflects JS-side state only.
        return (String) getEngine().getExecutor().run(new Callable<String>() {
            public String call() {
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
                V8Object objectStringify = impl;
                V8Array args = getEngine().createJsArray().push(objectStringify);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
}
