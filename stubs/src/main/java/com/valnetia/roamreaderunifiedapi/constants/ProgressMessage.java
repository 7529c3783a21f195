/*
 * Stand-in for the Ingenico (ROAM) reader vendor SDK, com.valnetia.roamreaderunifiedapi, which cannot be had:
 * a plain device stand-in with the members the SDK calls. See RoamReaderUnifiedAPI.
 */
package com.valnetia.roamreaderunifiedapi.constants;

public enum ProgressMessage {
  SwipeErrorReswipeMagStripe, PleaseInsertCard, PleaseRemoveCard, MultipleContactlessCardsDetected,
  ContactlessInterfaceFailedTryContact, PleaseSeePhone, ICCErrorSwipeCard, UpdatingFirmware, CardInserted, CardRemoved
}
