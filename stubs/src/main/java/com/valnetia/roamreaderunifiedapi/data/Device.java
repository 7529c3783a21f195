/*
 * Stand-in for the Ingenico (ROAM) reader vendor SDK, com.valnetia.roamreaderunifiedapi, which cannot be had:
 * a plain device stand-in with the members the SDK calls. See RoamReaderUnifiedAPI.
 */
package com.valnetia.roamreaderunifiedapi.data;

import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;

import java.util.Objects;

/**
 * A reader: its type, link, name and identifier (its address). Two devices with the same type and identifier are
 * the same reader.
 */
public class Device {

  private final DeviceType deviceType;
  private final CommunicationType communicationType;
  private final String name;
  private final String identifier;

  public Device(DeviceType deviceType, CommunicationType communicationType, String name, String identifier) {
    this.deviceType = deviceType;
    this.communicationType = communicationType;
    this.name = name;
    this.identifier = identifier;
  }

  public DeviceType getDeviceType() {
    return deviceType;
  }

  public String getName() {
    return name;
  }

  public String getIdentifier() {
    return identifier;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Device && ((Device) o).deviceType == deviceType
        && Objects.equals(((Device) o).identifier, identifier);
  }

  @Override
  public int hashCode() {
    return Objects.hash(deviceType, identifier);
  }
}
