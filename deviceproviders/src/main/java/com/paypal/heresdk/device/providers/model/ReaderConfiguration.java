/*
 * Holds four optional string-array scan filters whose references are fixed once in the constructor
 * and handed back unchanged by the getters.
 */
package com.paypal.heresdk.device.providers.model;

/**
 * What to scan for. Each list may be null.
 */
public class ReaderConfiguration {

  private final String[] address;
  private final String[] name;
  private final String[] manufacturerName;
  private final String[] connectionTypeValue;

  /**
   * Arrays are kept by reference, so later changes to a caller's array show through the getters;
   * any argument may be null.
   */
  public ReaderConfiguration(String[] address, String[] name, String[] manufacturerName, String[] connectionTypeValue) {
    this.address = address;
    this.name = name;
    this.manufacturerName = manufacturerName;
    this.connectionTypeValue = connectionTypeValue;
  }

  public String[] getAddress() {
    return address;
  }

  public String[] getName() {
    return name;
  }

  public String[] getManufacturerName() {
    return manufacturerName;
  }

  public String[] getConnectionTypeValue() {
    return connectionTypeValue;
  }
}
