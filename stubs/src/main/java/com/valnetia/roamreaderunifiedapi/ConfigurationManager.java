/*
 * Stand-in for the Ingenico (ROAM) reader vendor SDK, com.valnetia.roamreaderunifiedapi, which cannot be had:
 * a plain device stand-in with the members the SDK calls. See RoamReaderUnifiedAPI.
 */
package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.data.Device;

/**
 * Chooses the reader a DeviceManager connects, and passes raw commands to it.
 */
public class ConfigurationManager {

  private final DeviceManager manager;

  ConfigurationManager(DeviceManager manager) {
    this.manager = manager;
  }

  public void activateDevice(Device device) {
    manager.activeDevice = device;
  }

  /**
   * The stand-in reader runs no commands: with a card in it, it answers each with the card's data; without, with an
   * error (CardReaderNotConnected when unconnected). A card it could not read fails the next one (presentFailedSwipe).
   */
  public void sendRawcommand(String command, DeviceResponseHandler handler) {
    if (manager.swipeFailed) {
      manager.swipeFailed = false;
      new Thread(() -> handler.onProgress(ProgressMessage.SwipeErrorReswipeMagStripe, null)).start();
      return;
    }
    String error = !manager.connected ? DeviceManager.NOT_CONNECTED : manager.card == null ? "CommandNotSupported" : null;
    manager.respond(handler, Command.RawCommand, error, error == null ? manager.card : null);
  }
}
