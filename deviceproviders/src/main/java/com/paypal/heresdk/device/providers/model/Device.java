/*
 * Holds a found reader's fixed identity (name, address, type) and the two subscribers that a
 * concrete device notifies of connection changes and incoming data. Subclasses supply manufacturer
 * and model, and the connect, disconnect, send and isConnected behaviour.
 */
package com.paypal.heresdk.device.providers.model;

import com.paypal.heresdk.device.providers.events.ConnectionEventSubscriber;
import com.paypal.heresdk.device.providers.events.DataEventSubscriber;

/**
 * A card reader found by a provider.
 */
public abstract class Device {

  private final String name;
  private final String address;
  private final int type;
  /**
   * Only one subscriber of each kind is held at a time. A later subscribe call replaces it, and
   * the field is null until subscribe is first called.
   */
  protected ConnectionEventSubscriber connectionEventSubscriber;
  protected DataEventSubscriber dataEventSubscriber;

  public Device(String name, String address, int type) {
    this.name = name;
    this.address = address;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public int getType() {
    return type;
  }

  /**
   * The key the SDK keeps the device under: "name_address".
   */
  public String id() {
    // Example: name "R1" and address "A2" give "R1_A2". A null name or address formats as the text
    // "null".
    return String.format("%s_%s", name, address);
  }

  /**
   * The subscribe overloads are chosen by the argument's type. Passing a null of that type clears
   * the matching subscriber.
   */
  public void subscribe(ConnectionEventSubscriber connectionEventSubscriber) {
    this.connectionEventSubscriber = connectionEventSubscriber;
  }

  public void subscribe(DataEventSubscriber dataEventSubscriber) {
    this.dataEventSubscriber = dataEventSubscriber;
  }

  public ConnectionEventSubscriber getConnectionEventSubscriber() {
    return connectionEventSubscriber;
  }

  public DataEventSubscriber getDataEventSubscriber() {
    return dataEventSubscriber;
  }

  public abstract String getManufacturer();

  public abstract String getModel();

  public abstract void connect();

  public abstract void disconnect();

  public abstract boolean isConnected();

  public abstract void send(String command);
}
