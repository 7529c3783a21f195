/*
 * Stand-in for the Ingenico (ROAM) reader vendor SDK, com.valnetia.roamreaderunifiedapi, which cannot be had:
 * a plain device stand-in with the members the SDK calls. See RoamReaderUnifiedAPI.
 */
package com.valnetia.roamreaderunifiedapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.ProgressHandler;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.Device;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One reader type's manager: searches for readers in range, connects the activated one, and answers commands.
 * Results are posted to the main looper, so a search or an initialize can still be stopped before they arrive.
 */
public class DeviceManager {

  static final String NOT_CONNECTED = "CardReaderNotConnected";

  private final DeviceType type;
  private final Handler main = new Handler(Looper.getMainLooper());
  private final ConfigurationManager configurationManager = new ConfigurationManager(this);
  private Runnable pendingSearch;
  private Runnable pendingInitialize;
  private DeviceStatusHandler statusHandler;
  private final List<ProgressHandler> progressHandlers = new CopyOnWriteArrayList<>();
  Device activeDevice;
  boolean connected;
  // The card in the connected reader (hex), once RoamReaderUnifiedAPI.presentCard has put one there.
  String card;
  // The card in the connected reader could not be read (RoamReaderUnifiedAPI.presentFailedSwipe).
  boolean swipeFailed;

  DeviceManager(DeviceType type) {
    this.type = type;
  }

  public ConfigurationManager getConfigurationManager() {
    return configurationManager;
  }

  /** Reports each reader of this type in range, then the end of the search. The flag is not used here. */
  public void searchDevices(Context context, boolean flag, SearchListener listener) {
    cancelSearch();
    pendingSearch = () -> {
      pendingSearch = null;
      for (Device device : RoamReaderUnifiedAPI.devicesInRange) {
        if (device.getDeviceType() == type) {
          listener.onDeviceDiscovered(device);
        }
      }
      listener.onDiscoveryComplete();
    };
    main.post(pendingSearch);
  }

  public void cancelSearch() {
    if (pendingSearch != null) {
      main.removeCallbacks(pendingSearch);
      pendingSearch = null;
    }
  }

  /** Connects the activated reader: onConnected when it is in range, otherwise onError. */
  public void initialize(Context context, DeviceStatusHandler handler) {
    statusHandler = handler;
    pendingInitialize = () -> {
      pendingInitialize = null;
      connected = activeDevice != null && RoamReaderUnifiedAPI.devicesInRange.contains(activeDevice);
      if (connected) {
        handler.onConnected();
      } else {
        handler.onError("Device not found: " + (activeDevice == null ? null : activeDevice.getIdentifier()));
      }
    };
    main.post(pendingInitialize);
  }

  public void stopInitialization() {
    if (pendingInitialize != null) {
      main.removeCallbacks(pendingInitialize);
      pendingInitialize = null;
      statusHandler.onError("Initialization stopped");
    }
  }

  /** Disconnects the reader; done() follows once. */
  public void release(ReleaseHandler handler) {
    connected = false;
    main.post(handler::done);
  }

  /** The handlers hear of a card presented to the reader (presentCard). */
  public void registerProgressHandler(ProgressHandler handler) {
    progressHandlers.add(handler);
  }

  public void unregisterProgressHandler(ProgressHandler handler) {
    progressHandlers.remove(handler);
  }

  void presentCard(String cardData) {
    card = cardData;
    main.post(() -> progressHandlers.forEach(handler -> handler.onProgress(ProgressMessage.CardInserted, null)));
  }

  public void enableFirmwareUpdateMode(DeviceResponseHandler handler) {
    respond(handler, Command.EnableFirmwareUpdateMode, connected ? null : NOT_CONNECTED, null);
  }

  public void updateFirmware(String path, DeviceResponseHandler handler) {
    String error = !connected ? NOT_CONNECTED : RoamReaderUnifiedAPI.isValidUnsFile(path) ? null : "InvalidFirmwareFile";
    respond(handler, Command.UpdateFirmware, error, null);
  }

  /** Posts one response: success with the given raw response when error is null, else the error code. */
  void respond(DeviceResponseHandler handler, Command command, String error, String rawResponse) {
    Map<Parameter, Object> data = new EnumMap<>(Parameter.class);
    data.put(Parameter.Command, command);
    if (error == null) {
      data.put(Parameter.ResponseCode, ResponseCode.Success);
      if (rawResponse != null) {
        data.put(Parameter.RawResponse, rawResponse);
      }
    } else {
      data.put(Parameter.ResponseCode, ResponseCode.Error);
      data.put(Parameter.ErrorCode, error);
      data.put(Parameter.ErrorDetails, error + " (" + command + ")");
    }
    main.post(() -> handler.onResponse(data));
  }
}
