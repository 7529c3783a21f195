package com.paypal.paypalretailsdk.ui;

/**
 * A screen's presenter; each contract's Presenter adds its own actions.
 */
public interface BasePresenter {
}
