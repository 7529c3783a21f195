/*
 * Holds the SDK's process-wide state in volatile statics: the engine, the JS SDK object and the
 * application context. Only initialize writes them, and the getters throw
 * SdkNotInitializedException until it has run. initialize builds in a fixed order: the engine with
 * its script loaded, then NativeInterface's global, then the SDK object, then the JS scanner.
 * Later work such as initializeMerchant runs on the engine executor. Java callbacks handed to JS
 * are wrapped as JS functions by wrapJavaFn.
 */
package com.paypal.paypalretailsdk;

import android.content.Context;
import android.util.Log;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.paypal.manticore.ManticoreEngine;
import com.paypal.paypalretailsdk.exceptions.SdkNotInitializedException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The SDK's start: initialize(Context) starts the JS engine and the JS SDK object.
 */
public class RetailSDK {

    /**
     * The JS core, a class-path resource.
     */
    static final String SCRIPT = "retail-sdk.js";

    /**
     * Written by NativeInterface.setSimulateDevice on the engine thread.
     */
    static boolean simulateDevice;

    /**
     * Volatile so getEngine and log, which do not synchronize, see each value as soon as
     * initialize sets or clears it.
     */
    private static volatile ManticoreEngine engine;
    private static volatile SDK jsSdk;
    private static volatile Context appContext;

    /**
     * Tracking events go to the SDK log at track level: event "scan" with data {a=b} logs "scan
     * {a=b}", and null data logs the event alone.
     */
    private static final TrackingRouter trackingRouter = (event, data) ->
            log(logLevel.track, "TrackingRouter", data == null ? event : event + " " + data);

    /**
     * Starts the SDK: the JS engine on its own thread, the JS core (retail-sdk.js), the JS SDK
     * object, the JS device scanner and the native entry the JS calls (NativeInterface). Called
     * again, it starts afresh: the previous engine, and every JS object made in it, is released.
     */
    public static synchronized void initialize(Context context) {
        if (engine != null) {
            // The engine and SDK are cleared before shutdown, so during it getEngine throws and
            // log writes to Android's log instead of queuing on a stopping engine.
            ManticoreEngine previous = engine;
            engine = null;
            jsSdk = null;
            previous.shutdown();
        }
        // Only the application context is kept, so an Activity passed in is not held past its
        // life.
        appContext = context.getApplicationContext();
        ManticoreEngine started = new ManticoreEngine();
        started.loadScript(SCRIPT);
        // The engine is published only after the script loaded, so a failing load leaves engine
        // null and the SDK uninitialized.
        engine = started;
        // Must follow the assignment above: NativeInterface's constructor reaches the engine
        // through getEngine.
        new NativeInterface();
        // jsSdk is set after the engine, so until this line log still writes to Android's log
        // directly.
        jsSdk = new SDK();
        DeviceScanner.getInstance().createJSScanner();
    }

    /**
     * Called once the merchant is loaded, or with the error that stopped it; either may be null.
     */
    public interface MerchantInitializedCallback {
        void merchantInitialized(RetailSDKException error, Merchant merchant);
    }

    /**
     * Loads the merchant the credential stands for: the JS MerchantManager gets the credential's
     * fields (repository as RepositoryResolver resolved it) and calls back with the Merchant,
     * which MerchantManager.getMerchant then returns until SDK.logout. A credential without an
     * access token gives MerchantError.tokenDataNotProvided.
     */
    public static void initializeMerchant(final SdkCredential credential, final MerchantInitializedCallback callback) {
        getEngine().getExecutor().run(new Runnable() {
            @Override
            public void run() {
                // The keys are the JS field names; null values are put as they are and converted
                // along with the rest by asJsObject.
                Map<String, ? super Object> fields = new HashMap<>();
                fields.put("environment", credential.environment);
                fields.put("repository", credential.repository);
                fields.put("clientId", credential.clientId);
                fields.put("clientSecret", credential.clientSecret);
                fields.put("accessToken", credential.accessToken);
                fields.put("refreshUrl", credential.refreshUrl);
                fields.put("refreshToken", credential.refreshToken);
                V8Array args = jsArgs().push(getEngine().getConverter().asJsObject(fields)).push(wrapJavaFn(callback));
                // getJsSdk throws SdkNotInitializedException if the SDK was not started.
                getJsSdk().getMerchantManager().impl.executeVoidFunction("initializeMerchant", args);
            }
        });
    }

    /**
     * Like PaymentDevice.wrapJavaFn, but for two arguments: an error and a merchant, each
     * converted only when present.
     */
    private static V8Object wrapJavaFn(final MerchantInitializedCallback javaInterface) {
        return getEngine().getExecutor().run(new Callable<V8Object>() {
            @Override
            public V8Object call() {
                V8Object _object = getEngine().createJsObject();
                _object.registerJavaMethod(new JavaVoidCallback() {
                    @Override
                    public void invoke(V8Object jsThis, V8Array args) {
                        RetailSDKException _error = null;
                        // Each argument is checked on its own: callback(undefined, merchant) gives
                        // a null error and a Merchant.
                        if (args.length() > 0 && args.getType(0) != V8Value.UNDEFINED) {
                            _error = getEngine().getConverter().asNative(args.getObject(0), RetailSDKException.class);
                        }
                        Merchant _merchant = null;
                        if (args.length() > 1 && args.getType(1) != V8Value.UNDEFINED) {
                            _merchant = getEngine().getConverter().asNative(args.getObject(1), Merchant.class);
                        }
                        javaInterface.merchantInitialized(_error, _merchant);
                    }
                }, "_");
                V8Object fn = _object.getObject("_");
                _object.release();
                return fn;
            }
        });
    }

    static ManticoreEngine getEngine() {
        // Reading the volatile once means the check and the return use the same engine even if
        // initialize swaps it meanwhile.
        ManticoreEngine started = engine;
        if (started == null) {
            throw new SdkNotInitializedException("RetailSDK.initialize has not been called");
        }
        return started;
    }

    /**
     * Logs through the JS core, which drops what is below the level set with SDK.setLogLevel and
     * writes the rest to Android's log (NativeInterface.log). Before the start it writes to
     * Android's log directly. It never throws, and it does not wait for the engine.
     */
    public static void log(logLevel level, String component, String message) {
        try {
            // Both are read once; the JS path needs the SDK object as well as the engine, which
            // initialize sets later.
            ManticoreEngine started = engine;
            SDK sdk = jsSdk;
            if (started == null || sdk == null) {
                Log.println(priority(level), component, String.valueOf(message));
            } else {
                // runNoWait queues the call and returns at once, so logging from any thread never
                // blocks on the engine.
                started.getExecutor().runNoWait(() -> sdk.logViaJs(level.name(), component, message, null));
            }
        } catch (RuntimeException e) {
            // logging must not fail the caller
        }
    }

    /**
     * info and track both map to INFO; any level not named here maps to VERBOSE.
     */
    static int priority(logLevel level) {
        switch (level) {
            case error: return Log.ERROR;
            case warn: return Log.WARN;
            case info:
            case track: return Log.INFO;
            case debug: return Log.DEBUG;
            default: return Log.VERBOSE;
        }
    }

    /**
     * A fresh, empty JS array for call arguments; like every V8 object it is to be used on the
     * engine thread.
     */
    static V8Array jsArgs() {
        return PayPalRetailObject.getEngine().createJsArray();
    }

    public static SDK getJsSdk() {
        SDK sdk = jsSdk;
        if (sdk == null) {
            throw new SdkNotInitializedException("RetailSDK.initialize has not been called");
        }
        return sdk;
    }

    /**
     * AudioJackManager and showReaderScreens depend on this, so they too throw before initialize.
     */
    public static Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            throw new SdkNotInitializedException("RetailSDK.initialize has not been called");
        }
        return context;
    }

    public static TrackingRouter getTrackingRouter() {
        return trackingRouter;
    }

    public static DeviceManager getDeviceManager() {
        return getJsSdk().getDeviceManager();
    }
}
