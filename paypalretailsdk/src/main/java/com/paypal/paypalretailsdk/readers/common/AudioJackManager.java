/*
 * A singleton that asks the platform's AudioManager, through the SDK's application context,
 * whether a wired headset is connected.
 */
package com.paypal.paypalretailsdk.readers.common;

import android.content.Context;
import android.media.AudioManager;

import com.paypal.paypalretailsdk.RetailSDK;

/**
 * Watches the headset jack, where an audio-jack (ROAM) swiper plugs in.
 */
public class AudioJackManager {

    private static final AudioJackManager INSTANCE = new AudioJackManager();

    public static AudioJackManager getInstance() {
        return INSTANCE;
    }

    /**
     * A swiper in the jack shows as a wired headset.
     */
    @SuppressWarnings("deprecation")
    public boolean doesRoamPluggedIn() {
        // Needs RetailSDK.initialize first, or getAppContext throws SdkNotInitializedException;
        // isWiredHeadsetOn is deprecated, hence the suppression above.
        AudioManager audioManager = (AudioManager) RetailSDK.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }
}
