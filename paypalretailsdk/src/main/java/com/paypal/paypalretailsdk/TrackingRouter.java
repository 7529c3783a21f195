/*
 * Has a single method, so a lambda can implement it, as RetailSDK does.
 */
package com.paypal.paypalretailsdk;

import java.util.Map;

/**
 * Where the reader screens report their analytics events.
 */
public interface TrackingRouter {

    void logEvent(String event, Map<String, String> data);
}
