/*
 * Exposes a JavaScript "SDK" object held in a V8 engine to Java callers. Each getter, method and
 * event subscription converts its arguments to V8 values, calls into the JS object kept in impl,
 * and converts the result back with the engine's converter. Every access to impl or to a V8 value
 * is wrapped in a Runnable or Callable passed to the engine executor's run, and what run returns
 * becomes the method's result. Undefined JS results come back to Java as null. Java observers
 * become JS functions through the private wrapJavaFn overloads, and per-event maps keep those
 * handles so they can later be removed and released.
 */
package com.paypal.paypalretailsdk;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ResultUndefined;
import com.eclipsesource.v8.V8Value;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * An instance either creates a new JS SDK object (public constructor) or wraps one that already
 * exists (package-private constructor); in both cases every member below works through the
 * inherited impl handle.
 */
public class SDK extends PayPalRetailObject {

    /**
     * Wraps the given JS value as it is, without creating a JS object; nativeInstanceForObject
     * puts the null and undefined check in front of this.
     */
    SDK (V8Object jsValue) {
        super(jsValue);
    }

    /**
     * A Java null or a JS undefined handle yields null, so callers never receive an SDK whose impl
     * is undefined.
     */
    static SDK nativeInstanceForObject (V8Object jsValue) {
        if(jsValue == null || jsValue.isUndefined()) {
            return null;
        } else {
            return new SDK(jsValue);
        }
    }

    // Creates the backing JS "SDK" object
    public SDK () {

        // The JS object is created through the executor like every other V8 access, so impl holds
        // no value until this task has run.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            impl = PayPalRetailObject.getEngine().createJsObject("SDK", null);
            }
        });
    }


    public ReceiptScreenOrientation getReceiptScreenOrientation()  {
        return getEngine().getExecutor().run(new Callable<ReceiptScreenOrientation>() {
          @Override
          public ReceiptScreenOrientation call() {
            // The type is checked first so that an undefined or null property maps to
            // ReceiptScreenOrientation.fromInt(0) and is never read as an integer; otherwise the
            // stored integer is mapped, e.g. 1 becomes fromInt(1).
            int _jsType = impl.getType("receiptScreenOrientation");
            if (_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
              return ReceiptScreenOrientation.fromInt(0);
            }

                int _receiptScreenOrientation = impl.getInteger("receiptScreenOrientation");
                return ReceiptScreenOrientation.fromInt(_receiptScreenOrientation);
            }
        });
    } // end `getReceiptScreenOrientation`

    public void setReceiptScreenOrientation(final ReceiptScreenOrientation value)  {

        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // Stores the enum's integer value, the same number the getter reads back with
                // getInteger and maps through fromInt; a null value fails at getValue, so no
                // property is written.
                impl.add("receiptScreenOrientation", value.getValue());
            }
        });
    } // end `setReceiptScreenOrientation`

    public BraintreeManager getBraintreeManager()  {
        return getEngine().getExecutor().run(new Callable<BraintreeManager>() {
            @Override
            public BraintreeManager call() {
                // All five manager getters follow this pattern: an undefined or null JS property
                // gives a Java null, and any other value is passed to the converter's asNative
                // together with the target class, which returns it as that type.
                int _jsType = impl.getType("braintreeManager");
                if(_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                }
                V8Object _braintreeManager = impl.getObject("braintreeManager");

                return PayPalRetailObject.getEngine().getConverter().asNative(_braintreeManager, BraintreeManager.class);
            }
        });
    } // end `getBraintreeManager`

    public SimulationManager getSimulationManager()  {
        return getEngine().getExecutor().run(new Callable<SimulationManager>() {
            @Override
            public SimulationManager call() {
                int _jsType = impl.getType("simulationManager");
                if(_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                }
                V8Object _simulationManager = impl.getObject("simulationManager");

                return PayPalRetailObject.getEngine().getConverter().asNative(_simulationManager, SimulationManager.class);
            }
        });
    } // end `getSimulationManager`

    public TransactionManager getTransactionManager()  {
        return getEngine().getExecutor().run(new Callable<TransactionManager>() {
            @Override
            public TransactionManager call() {
                int _jsType = impl.getType("transactionManager");
                if(_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                }
                V8Object _transactionManager = impl.getObject("transactionManager");

                return PayPalRetailObject.getEngine().getConverter().asNative(_transactionManager, TransactionManager.class);
            }
        });
    } // end `getTransactionManager`

    public MerchantManager getMerchantManager()  {
        return getEngine().getExecutor().run(new Callable<MerchantManager>() {
            @Override
            public MerchantManager call() {
                int _jsType = impl.getType("merchantManager");
                if(_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                }
                V8Object _merchantManager = impl.getObject("merchantManager");

                return PayPalRetailObject.getEngine().getConverter().asNative(_merchantManager, MerchantManager.class);
            }
        });
    } // end `getMerchantManager`

    public DeviceManager getDeviceManager()  {
        return getEngine().getExecutor().run(new Callable<DeviceManager>() {
            @Override
            public DeviceManager call() {
                int _jsType = impl.getType("deviceManager");
                if(_jsType == V8Value.UNDEFINED || _jsType == V8Value.NULL) {
                    return null;
                }
                V8Object _deviceManager = impl.getObject("deviceManager");

                return PayPalRetailObject.getEngine().getConverter().asNative(_deviceManager, DeviceManager.class);
            }
        });
    } // end `getDeviceManager`

    // Passes a log message to the JS side.
    // <param name="level">The log level name.</param>
    // <param name="component">The component location of the log,
    // for example MerchantApp/Activity/SplashScreen/checkToken</param>
    // <param name="message">The log message.</param>
    // <param name="extraData">Any additional data to attach to the message.</param>
    public void logViaJs (final String level, final String component, final String message, final Map<String, ? super Object> extraData)  {
        // Arguments are pushed by position, so their order here (level, component, message,
        // extraData) is the parameter order of the JS logViaJs; extraData is first turned into a
        // JS object by asJsObject, and no result is read.
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            V8Array args = PayPalRetailObject.getEngine().createJsArray()
            .push(level)
            .push(component)
            .push(message)
            .push(PayPalRetailObject.getEngine().getConverter().asJsObject(extraData));
            V8Object objectToExecuteOn = impl;
            objectToExecuteOn.executeVoidFunction("logViaJs", args);
            }
        });
    } // end `logViaJs`

    // Sets the ui theme
    public void setUITheme (final UITheme theme)  {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            // Sends the theme's integer value; getUITheme maps the integer that the JS side
            // returns back through UITheme.fromInt.
            V8Array args = PayPalRetailObject.getEngine().createJsArray()
            .push(theme.getValue());
            V8Object objectToExecuteOn = impl;
            objectToExecuteOn.executeVoidFunction("setUITheme", args);
            }
        });
    } // end `setUITheme`

    // Returns the current ui theme
    public UITheme getUITheme ()  {
        return getEngine().getExecutor().run(new Callable<UITheme>() {
            @Override
            public UITheme call() {
            // getEmptyArray supplies the argument list for calls that take no arguments. If the JS
            // function returns undefined, executeIntegerFunction throws V8ResultUndefined and the
            // method returns null instead of a theme; a returned 2, for example, becomes
            // UITheme.fromInt(2).
            V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
            V8Object objectToExecuteOn = impl;
            int retVal;
            try {
            retVal = objectToExecuteOn.executeIntegerFunction("getUITheme", args);
            } catch(V8ResultUndefined e) {
            return null;
            }
            return UITheme.fromInt(retVal);
            }
        });
    } // end `getUITheme`

    // Used to set the executing environment
    public void setExecutingEnvironment (final SdkEnvironmentInfo sdkEnvInfo)  {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            // The environment info is converted with asJs, not asJsObject as in logViaJs, before
            // it becomes the single argument.
            V8Array args = PayPalRetailObject.getEngine().createJsArray()
            .push(PayPalRetailObject.getEngine().getConverter().asJs(sdkEnvInfo));
            V8Object objectToExecuteOn = impl;
            objectToExecuteOn.executeVoidFunction("setExecutingEnvironment", args);
            }
        });
    } // end `setExecutingEnvironment`

    // Returns the version of the SDK
    public String getSdkVersion ()  {
        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
            V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
            V8Object objectToExecuteOn = impl;
            String retVal;
            try {
            // An undefined JS result surfaces as a null version string rather than as an
            // exception.
            retVal = objectToExecuteOn.executeStringFunction("getSdkVersion", args);
            } catch(V8ResultUndefined e) {
            return null;
            }
            return retVal;
            }
        });
    } // end `getSdkVersion`

    // Logs out the current merchant
    public void logout ()  {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            // Takes no arguments and ignores any JS return value; the Java side only triggers the
            // JS logout function.
            V8Array args = PayPalRetailObject.getEngine().getEmptyArray();
            V8Object objectToExecuteOn = impl;
            objectToExecuteOn.executeVoidFunction("logout", args);
            }
        });
    } // end `logout`

    // Sets the log level of the SDK
    public void setLogLevel (final logLevel level)  {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            // Passes the level's integer value; a null level fails at getValue before the JS
            // function is called.
            V8Array args = PayPalRetailObject.getEngine().createJsArray()
            .push(level.getValue());
            V8Object objectToExecuteOn = impl;
            objectToExecuteOn.executeVoidFunction("setLogLevel", args);
            }
        });
    } // end `setLogLevel`

    // Sets the network interceptor
    public void setNetworkInterceptor (final InterceptCallback interceptor)  {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            // The InterceptCallback overload of wrapJavaFn turns the interceptor into a JS
            // function handle, which goes straight to JS; unlike the observer handles, it is not
            // recorded in any map.
            V8Array args = PayPalRetailObject.getEngine().createJsArray()
            .push(SDK.wrapJavaFn(interceptor));
            V8Object objectToExecuteOn = impl;
            objectToExecuteOn.executeVoidFunction("setNetworkInterceptor", args);
            }
        });
    } // end `setNetworkInterceptor`

    // Simulates communication with devices
    public void simulateDevice (final DeviceSimulatorType devices, final SimulatorUseCase usecase, final String jsonResponseData)  {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            // Both enums are sent as their integer values and the response data as a raw string,
            // in the order devices, use case, JSON data.
            V8Array args = PayPalRetailObject.getEngine().createJsArray()
            .push(devices.getValue())
            .push(usecase.getValue())
            .push(jsonResponseData);
            V8Object objectToExecuteOn = impl;
            objectToExecuteOn.executeVoidFunction("simulateDevice", args);
            }
        });
    } // end `simulateDevice`

    // Utility function to retrieve DeviceError object.
    public PayPalError getDeviceError (final DeviceError code)  {
        return getEngine().getExecutor().run(new Callable<PayPalError>() {
            @Override
            public PayPalError call() {
            // The four error lookups share this shape: the code's integer value goes in, the JS
            // function returns an error object, and asNative turns it into a PayPalError. If the
            // JS function returns undefined, executeObjectFunction throws V8ResultUndefined and
            // the lookup returns null.
            V8Array args = PayPalRetailObject.getEngine().createJsArray()
            .push(code.getValue());
            V8Object objectToExecuteOn = impl;
            V8Object retVal;
            try {
            retVal = objectToExecuteOn.executeObjectFunction("getDeviceError", args);
            } catch(V8ResultUndefined e) {
            return null;
            }
            return PayPalRetailObject.getEngine().getConverter().asNative(retVal, PayPalError.class);
            }
        });
    } // end `getDeviceError`

    // Utility function to retrieve SdkError object.
    public PayPalError getSdkError (final SdkError code)  {
        return getEngine().getExecutor().run(new Callable<PayPalError>() {
            @Override
            public PayPalError call() {
            V8Array args = PayPalRetailObject.getEngine().createJsArray()
            .push(code.getValue());
            V8Object objectToExecuteOn = impl;
            V8Object retVal;
            try {
            retVal = objectToExecuteOn.executeObjectFunction("getSdkError", args);
            } catch(V8ResultUndefined e) {
            return null;
            }
            return PayPalRetailObject.getEngine().getConverter().asNative(retVal, PayPalError.class);
            }
        });
    } // end `getSdkError`

    // Utility function to retrieve TransactionError object.
    public PayPalError getTransactionError (final TransactionError code)  {
        return getEngine().getExecutor().run(new Callable<PayPalError>() {
            @Override
            public PayPalError call() {
            V8Array args = PayPalRetailObject.getEngine().createJsArray()
            .push(code.getValue());
            V8Object objectToExecuteOn = impl;
            V8Object retVal;
            try {
            retVal = objectToExecuteOn.executeObjectFunction("getTransactionError", args);
            } catch(V8ResultUndefined e) {
            return null;
            }
            return PayPalRetailObject.getEngine().getConverter().asNative(retVal, PayPalError.class);
            }
        });
    } // end `getTransactionError`

    // Utility function to retrieve MerchantError object.
    public PayPalError getMerchantError (final MerchantError code)  {
        return getEngine().getExecutor().run(new Callable<PayPalError>() {
            @Override
            public PayPalError call() {
            V8Array args = PayPalRetailObject.getEngine().createJsArray()
            .push(code.getValue());
            V8Object objectToExecuteOn = impl;
            V8Object retVal;
            try {
            retVal = objectToExecuteOn.executeObjectFunction("getMerchantError", args);
            } catch(V8ResultUndefined e) {
            return null;
            }
            return PayPalRetailObject.getEngine().getConverter().asNative(retVal, PayPalError.class);
            }
        });
    } // end `getMerchantError`

    // Serialize to string
    @Override
    public String toString() {

        return getEngine().getExecutor().run(new Callable<String>() {
            @Override
            public String call() {
                // Serializes by calling the global JSON.stringify with impl as its only argument,
                // so the text shows the JS object's properties at the time of the call, not any
                // Java fields.
                V8Object objectToExecuteOn = PayPalRetailObject.getEngine().getJsObject("JSON");
                V8Array args = PayPalRetailObject.getEngine().createJsArray()
                          .push(impl);
                String retVal = objectToExecuteOn.executeStringFunction("stringify", args);
                return retVal;
            }
        });
    }


    /**
     * Maps each registered Java observer to the JS function created for it, because removeListener
     * needs that same handle and it must later be released. The map is created on the first add
     * and is never set back to null.
     */
    private Map<PageViewedObserver, V8Object> pageViewedHandlers;

    // Adds observer that is called when page is viewed
    public void addPageViewedObserver (PageViewedObserver observer) {
        // The first add creates the map. If the observer is already present, its old registration
        // is removed first, so adding the same observer twice leaves one JS listener rather than
        // two.
        if(pageViewedHandlers == null) {
            pageViewedHandlers = new HashMap<PageViewedObserver, V8Object>();
        } else if (pageViewedHandlers.containsKey(observer)) {
            removePageViewedObserver(observer);
        }

        // The JS function is built before the executor task, which captures it; the map entry is
        // written after run returns, outside the executor, unlike the V8 calls.
        final V8Object wrapped = SDK.wrapJavaFn(observer);
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            impl.executeVoidFunction("on", PayPalRetailObject.getEngine().createJsArray().push("pageViewed").push(wrapped));
            }
        });
        pageViewedHandlers.put(observer, wrapped);
    }

    // Removes observer that is called when page is viewed
    public void removePageViewedObserver (PageViewedObserver observer) {
        if(pageViewedHandlers != null && pageViewedHandlers.containsKey(observer)) {
            // Inside the task the stored handle is passed to removeListener, which needs the very
            // function that was given to on, and only afterwards released, since a released handle
            // could no longer be passed.
            final V8Object handler = pageViewedHandlers.get(observer);
            getEngine().getExecutor().run(new Runnable() {
                @Override
                public void run() {
                    impl.executeVoidFunction("removeListener", PayPalRetailObject.getEngine().createJsArray().push("pageViewed").push(handler));
                    handler.release();
                }
            });

            // The entry is dropped so that a later add of the same observer builds a fresh JS
            // function. Removing an observer that was never added, or before any add, does
            // nothing.
            pageViewedHandlers.remove(observer);
        }
    }


    /**
     * Same bookkeeping as pageViewedHandlers, for the untrustedNetwork event.
     */
    private Map<UntrustedNetworkObserver, V8Object> untrustedNetworkHandlers;

    // Add observer that is called when trying to connect to untrusted network
    public void addUntrustedNetworkObserver (UntrustedNetworkObserver observer) {
        if(untrustedNetworkHandlers == null) {
            untrustedNetworkHandlers = new HashMap<UntrustedNetworkObserver, V8Object>();
        } else if (untrustedNetworkHandlers.containsKey(observer)) {
            removeUntrustedNetworkObserver(observer);
        }

        final V8Object wrapped = SDK.wrapJavaFn(observer);
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
            impl.executeVoidFunction("on", PayPalRetailObject.getEngine().createJsArray().push("untrustedNetwork").push(wrapped));
            }
        });
        untrustedNetworkHandlers.put(observer, wrapped);
    }

    // Remove observer that is called when trying to connect to untrusted network
    public void removeUntrustedNetworkObserver (UntrustedNetworkObserver observer) {
        // Mirrors removePageViewedObserver; the event name passed to removeListener is the same
        // string that addUntrustedNetworkObserver gave to on.
        if(untrustedNetworkHandlers != null && untrustedNetworkHandlers.containsKey(observer)) {
            final V8Object handler = untrustedNetworkHandlers.get(observer);
            getEngine().getExecutor().run(new Runnable() {
                @Override
                public void run() {
                    impl.executeVoidFunction("removeListener", PayPalRetailObject.getEngine().createJsArray().push("untrustedNetwork").push(handler));
                    handler.release();
                }
            });

            untrustedNetworkHandlers.remove(observer);
        }
    }


    // Callback for intercepted network requests
    public interface InterceptCallback {
        /**
         * Receives the request converted from the first JS argument, or null when the JS caller
         * passes no argument or undefined.
         */
        public void intercept (NetworkRequest request);
    }


    // Callback for the pageViewed event
    public interface PageViewedObserver {
        /**
         * Both arguments come from JS positions 0 and 1; each is null when its position is missing
         * or undefined, so both can be null together.
         */
        public void pageViewed (RetailSDKException error, Page page);
    }


    // Callback for the untrustedNetwork event
    public interface UntrustedNetworkObserver {
        /**
         * error is null when the JS event passes no first argument or passes undefined.
         */
        public void untrustedNetwork (RetailSDKException error);
    }






    //   ---------------------------------- begin private ----------------------------------

  private static V8Object wrapJavaFn(final InterceptCallback javaInterface) {

      // Turns a Java callback into a standalone JS function. A temporary JS object gets a Java
      // method registered under the name "_", that property is read back as a function handle, and
      // the temporary object is released because only the function is returned. The returned
      // handle stays live until someone releases it, as the remove-observer methods do.
      return getEngine().getExecutor().run(new Callable<V8Object>() {
          @Override
          public V8Object call() throws Exception {
              V8Object _object = PayPalRetailObject.getEngine().createJsObject();
                      _object.registerJavaMethod(new JavaVoidCallback () {
                          public void invoke(V8Object receiver, V8Array parameters) {
                              V8Object jsrequest = null;
                              NetworkRequest _request = null;
                              // Checking length before getType means a call with no arguments
                              // never reads past the end; a missing or undefined argument reaches
                              // the interceptor as null.
                              if(parameters.length() > 0 &&
                                      parameters.getType(0) != V8Value.UNDEFINED) {
                                  jsrequest = parameters.getObject(0);
                                  _request = PayPalRetailObject.getEngine().getConverter().asNative(jsrequest, NetworkRequest.class);
                              }
                              // Runs inside the registered Java callback, so the interceptor is
                              // invoked during the JS call that triggered it.
                              javaInterface.intercept(_request);
                          }
                      }, "_");
                      // The property read gives its own handle, so releasing _object on the next
                      // line leaves fn usable.
                      V8Object fn = _object.getObject("_");
                      _object.release();
                      return fn;
          }
      });
  }

  private static V8Object wrapJavaFn(final PageViewedObserver javaInterface) {

      return getEngine().getExecutor().run(new Callable<V8Object>() {
          @Override
          public V8Object call() throws Exception {
              V8Object _object = PayPalRetailObject.getEngine().createJsObject();
                      _object.registerJavaMethod(new JavaVoidCallback () {
                          public void invoke(V8Object receiver, V8Array parameters) {
                              V8Object jserror = null;
                              RetailSDKException _error = null;
                              if(parameters.length() > 0 &&
                                      parameters.getType(0) != V8Value.UNDEFINED) {
                                  jserror = parameters.getObject(0);
                                  _error = PayPalRetailObject.getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                              }
                              V8Object jspage = null;
                              Page _page = null;
                              // The page is read from the second argument on its own, apart from
                              // the first, so a call with an undefined error and a page object
                              // delivers (null, page) to pageViewed.
                              if(parameters.length() > 1 &&
                                      parameters.getType(1) != V8Value.UNDEFINED) {
                                  jspage = parameters.getObject(1);
                                  _page = PayPalRetailObject.getEngine().getConverter().asNative(jspage, Page.class);
                              }
                              javaInterface.pageViewed(_error, _page);
                          }
                      }, "_");
                      V8Object fn = _object.getObject("_");
                      _object.release();
                      return fn;
          }
      });
  }

  private static V8Object wrapJavaFn(final UntrustedNetworkObserver javaInterface) {

      return getEngine().getExecutor().run(new Callable<V8Object>() {
          @Override
          public V8Object call() throws Exception {
              V8Object _object = PayPalRetailObject.getEngine().createJsObject();
                      _object.registerJavaMethod(new JavaVoidCallback () {
                          public void invoke(V8Object receiver, V8Array parameters) {
                              V8Object jserror = null;
                              RetailSDKException _error = null;
                              // Only the first argument is read; any further JS arguments are
                              // ignored.
                              if(parameters.length() > 0 &&
                                      parameters.getType(0) != V8Value.UNDEFINED) {
                                  jserror = parameters.getObject(0);
                                  _error = PayPalRetailObject.getEngine().getConverter().asNative(jserror, RetailSDKException.class);
                              }
                              javaInterface.untrustedNetwork(_error);
                          }
                      }, "_");
                      V8Object fn = _object.getObject("_");
                      _object.release();
                      return fn;
          }
      });
  }

}
