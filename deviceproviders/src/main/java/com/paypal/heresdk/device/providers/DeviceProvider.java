/*
 * Defines what a reader provider must do: name itself with getIdentifier, accept one
 * DeviceSubscriber, and start and stop discovery with scan and stopScan. Implementations report
 * found, consented and failed devices through the protected scanEventSubscriber, which stays null
 * until subscribe is called.
 */
package com.paypal.heresdk.device.providers;

import com.paypal.heresdk.device.providers.events.DeviceSubscriber;
import com.paypal.heresdk.device.providers.model.ReaderConfiguration;

/**
 * A source of card readers of one manufacturer. The SDK registers it, subscribes to what it
 * finds, and asks it to scan.
 */
public abstract class DeviceProvider {

  protected DeviceSubscriber scanEventSubscriber;

  /**
   * Sets the one subscriber that hears of discovered and consented devices; a later call replaces it.
   */
  public void subscribe(DeviceSubscriber scanEventSubscriber) {
    this.scanEventSubscriber = scanEventSubscriber;
  }

  public abstract String getIdentifier();

  public abstract void scan(ReaderConfiguration readerConfiguration);

  public abstract void stopScan();
}
