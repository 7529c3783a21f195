/*
 * Stand-in for the Ingenico (ROAM) reader vendor SDK, com.valnetia.roamreaderunifiedapi, which cannot be had:
 * a plain device stand-in with the members the SDK calls. See RoamReaderUnifiedAPI.
 */
package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The vendor SDK's entry. No real reader exists here: a search finds only the readers a test has put in range
 * with addDeviceInRange, and only those can be connected; presentCard puts a card in a connected one. Every
 * callback arrives on the main looper, except a failed swipe's progress (presentFailedSwipe).
 */
public final class RoamReaderUnifiedAPI {

  static final List<Device> devicesInRange = new CopyOnWriteArrayList<>();
  static final List<DeviceManager> managers = new CopyOnWriteArrayList<>();

  private RoamReaderUnifiedAPI() {
  }

  public static DeviceManager getDeviceManager(DeviceType type) {
    DeviceManager manager = new DeviceManager(type);
    managers.add(manager);
    return manager;
  }

  /** A firmware file is valid when it is a readable file; the stand-in checks no content. */
  public static boolean isValidUnsFile(String path) {
    return path != null && new File(path).canRead();
  }

  /** Puts a reader in range: later searches report it and it can be connected. */
  public static void addDeviceInRange(Device device) {
    devicesInRange.add(device);
  }

  /** Takes every reader out of range, and forgets the managers made so far. */
  public static void clearDevicesInRange() {
    devicesInRange.clear();
    managers.clear();
  }

  /**
   * Inserts a card into the reader, where a manager has it connected: the manager tells its progress handlers
   * CardInserted, and answers raw commands with cardData (hex) from then on.
   */
  public static void presentCard(Device reader, String cardData) {
    for (DeviceManager manager : managers) {
      if (manager.connected && reader.equals(manager.activeDevice)) {
        manager.presentCard(cardData);
      }
    }
  }

  /**
   * Swipes a card that the reader, where a manager has it connected, cannot read: it reports the card (as
   * presentCard does), and the read command that follows gets SwipeErrorReswipeMagStripe from the reader's own
   * thread, and no answer.
   */
  public static void presentFailedSwipe(Device reader) {
    for (DeviceManager manager : managers) {
      if (manager.connected && reader.equals(manager.activeDevice)) {
        manager.swipeFailed = true;
        manager.presentCard(null);
      }
    }
  }
}
