/*
 * Typed by the presenter it receives.
 */
package com.paypal.paypalretailsdk.ui;

/**
 * A screen's view; its presenter is handed to it once made.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
