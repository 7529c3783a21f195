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
 * with addDeviceInRange, and only those can be connected. Every callback arrives on the main looper.
 */
public final class RoamReaderUnifiedAPI {

  static final List<Device> devicesInRange = new CopyOnWriteArrayList<>();

  private RoamReaderUnifiedAPI() {
  }

  public static DeviceManager getDeviceManager(DeviceType type) {
    return new DeviceManager(type);
  }

  /** A firmware file is valid when it is a readable file; the stand-in checks no content. */
  public static boolean isValidUnsFile(String path) {
    return path != null && new File(path).canRead();
  }

  /** Puts a reader in range: later searches report it and it can be connected. */
  public static void addDeviceInRange(Device device) {
    devicesInRange.add(device);
  }

  /** Takes every reader out of range. */
  public static void clearDevicesInRange() {
    devicesInRange.clear();
  }
}
