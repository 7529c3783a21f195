package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.Callable;
import com.eclipsesource.v8.V8Value;

/**
 * Wrapper over a JS vault record. As with TransactionRecord, each read runs on the engine executor
 * and reads the JS object afresh.
 */
public class VaultRecord extends Record {
    VaultRecord(V8Object jsValue) {
        super(jsValue);
    }

    /*
        This function returns instance of current class if it exist in the context of v8 engine
        which can be used for other native functions
    */
    static VaultRecord nativeInstanceForObject(V8Object jsValue) {
        // A null or undefined handle yields null rather than a wrapper.
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new VaultRecord(jsValue);
    }

    public String getVaultId() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call()  {
                int _jsType = impl.getType("vaultId");
                // Undefined and null return null without calling getString.
                if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL){
                    return null;
                }
                String _vaultId = impl.getString("vaultId");
                return _vaultId;
            }
        });
    }

    /*
        This function returns JSON of this class in string format
    */
    @Override
    public String toString() {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call()  {
                // Output is JSON.stringify of the whole JS object at call time.
                V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array args = PayPalRetailObject.getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }
}
