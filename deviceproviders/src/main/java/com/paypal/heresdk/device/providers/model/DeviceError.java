/*
 * Carries an error's message, code and cause exactly as the constructor received them, all final.
 * getException returns the cause as given, which may be null.
 */
package com.paypal.heresdk.device.providers.model;

/**
 * An error a device or provider reports.
 */
public class DeviceError {

  private final String message;
  private final String code;
  private final Throwable exception;

  public DeviceError(String message, String code, Throwable exception) {
    this.message = message;
    this.code = code;
    this.exception = exception;
  }

  public String getMessage() {
    return message;
  }

  public String getCode() {
    return code;
  }

  public Throwable getException() {
    return exception;
  }
}
