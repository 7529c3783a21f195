/*
 * Wraps a JavaScript OfflinePaymentInfo object that holds a total amount and a list of offline
 * payment statuses. Each accessor runs through getEngine().getExecutor().run against the wrapped
 * object in impl, and getters return null when the property is undefined or null. Both properties
 * go through the engine converter: the total as a decimal, and the list element by element.
 * toString returns the JSON.stringify output of the wrapped object.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.paypal.manticore.IManticoreTypeConverter;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

public class OfflinePaymentInfo extends PayPalRetailObject {
    
    OfflinePaymentInfo(V8Object jsValue){
        super(jsValue);
    }
    
    /**
     * A null or undefined JS value yields null instead of a wrapper.
     */
    static OfflinePaymentInfo nativeInstanceForObject(V8Object jsValue) {
        if (jsValue == null || jsValue.isUndefined()) {
            return null;
        }
        return new OfflinePaymentInfo(jsValue);
    }  
    
    /**
     * Creates a new JS OfflinePaymentInfo with an empty argument array; impl must exist before any
     * accessor is called.
     */
    public OfflinePaymentInfo(){
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                V8Array args = getEngine().createJsArray();
                impl = getEngine().createJsObject("OfflinePaymentInfo", args );
                
            }
        });  
    }
    
public BigDecimal getTotal()
{
    return getEngine().getExecutor().run(new Callable<BigDecimal>() {
        @Override
        public BigDecimal call() {
            int _jsType = impl.getType("total");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            // The total is stored in JS as an object rather than a plain number, so it is read
            // with getObject and turned into a BigDecimal by asNativeDecimal; setTotal does the
            // reverse with asJsDecimal.
            final V8Object _total = impl.getObject("total");
            return getEngine().getConverter().asNativeDecimal(_total);
        }
    });
}
    public void setTotal(final BigDecimal value)
{
    getEngine().getExecutor().run(new Runnable() {
        @Override
        public void run() {
            impl.add("total", getEngine().getConverter().asJsDecimal(value));
        }
    });
}
public List<OfflinePaymentStatus> getStatusList()
{
    return getEngine().getExecutor().run(new Callable<List<OfflinePaymentStatus>>() {
        @Override
        public List<OfflinePaymentStatus> call() {
            int _jsType = impl.getType("statusList");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                return null;
            }
            // toNativeArray walks the JS array and calls the element converter for each entry, and
            // every element is turned into an OfflinePaymentStatus wrapper through asNative.
            final V8Array _statusList = impl.getArray("statusList");
            return getEngine().getConverter().toNativeArray(_statusList, 
                new IManticoreTypeConverter.NativeElementConverter<OfflinePaymentStatus>() {
                    @Override
                    public OfflinePaymentStatus convert(Object jsValue) {
                        return getEngine().getConverter().asNative(jsValue, OfflinePaymentStatus.class);
                    }
                });
        }
    });
}
    public void setStatusList(final List<OfflinePaymentStatus> value)
{
    getEngine().getExecutor().run(new Runnable() {
        @Override
        public void run() {
            // Builds a JS array from the list; the push callback converts each
            // OfflinePaymentStatus with asJs before appending it to dest.
            impl.add("statusList", getEngine().getConverter().toJsArray(value, 
                new IManticoreTypeConverter.JsElementConverter<OfflinePaymentStatus>() {
                    @Override
                    public void push(V8Array dest, OfflinePaymentStatus nativeValue) {
                        dest.push(getEngine().getConverter().asJs(nativeValue));
                    }
                }));
        }
    });
}
    @Override
    public String toString() {
        return  getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                V8Object objectToExecuteOn = getEngine().getJsObject("JSON");
           
                V8Array args = getEngine().createJsArray().push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
                
    }
    
}
