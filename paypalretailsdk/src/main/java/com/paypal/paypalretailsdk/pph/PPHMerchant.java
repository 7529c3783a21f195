package com.paypal.paypalretailsdk.pph;

import com.paypal.paypalretailsdk.SdkCredential;

public class PPHMerchant {

    private SdkCredential credential;
    private PPHMerchantStatus status;
    private PPHMerchantUserInfo userInfo;
    private String logglyAccessToken;
    private String pairingId;

    /**
     * Arguments are stored as given, with no null checks; only getPairingId substitutes a default.
     */
    public PPHMerchant(SdkCredential credential, PPHMerchantUserInfo userInfo, PPHMerchantStatus status, String logglyAccessToken, String pairingId) {
        this.credential = credential;
        this.status = status;
        this.userInfo = userInfo;
        this.logglyAccessToken = logglyAccessToken;
        this.pairingId = pairingId;
    }

    /**
     * @return merchant SdkCredential information.
     */
    public SdkCredential getCredential() {
        return this.credential;
    }

    /**
     * @return merchant PPHMerchantStatus information.
     */
    public PPHMerchantStatus getStatus() {
        return this.status;
    }

    /**
     * @return merchant PPHMerchantUserInfo information.
     */
    public PPHMerchantUserInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * @return merchant LogglyAccessToken information.
     */
    public String getLogglyAccessToken() {
        // Unlike getPairingId, this returns null unchanged.
        return logglyAccessToken;
    }

    /**
     * @return pairing id information, or an empty string if none is set.
     */
    public String getPairingId() {
        // A null pairing id becomes an empty string, so callers can skip null checks; the stored
        // field itself stays null.
        return pairingId != null ? pairingId : "";
    }
}
