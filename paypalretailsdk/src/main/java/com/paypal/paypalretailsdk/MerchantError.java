/*
 * Maps the numeric merchant error codes 1 through 17 to named constants and back. Each constant
 * stores its code, getValue returns it, and fromInt reverses the mapping with a switch, so a new
 * constant needs a matching case there too.
 */
package com.paypal.paypalretailsdk;

public enum MerchantError
{

    failedToLoad(1),
    requiredInfoNotLoaded(2),
    notInitialized(3),
    missingCredentials(4),
    environmentNotProvided(5),
    merchantDataNotProvided(6),
    invalidMerchantUserInfo(7),
    invalidMerchantStatusInfo(8),
    invalidToken(9),
    tokenDataNotProvided(10),
    offlinePaymentIneligible(11),
    offlineInfoNotAvailable(12),
    failedToLoadOfflineMerchant(13),
    failedToReloadOnlineMerchant(14),
    merchantInitializedCallbackNotProvided(15),
    webFeatureNotEnabled(16),
    qrcIneligible(17);

    /**
     * The code given to each constant's constructor; it is set explicitly and does not follow
     * ordinal(), which starts at 0.
     */
    private final int value;
    MerchantError(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }

    /**
     * Example: fromInt(9) returns invalidToken, whose getValue() is 9 again.
     */
    public static MerchantError fromInt(int value) {
        switch(value) {
                case 1: return MerchantError.failedToLoad;
                case 2: return MerchantError.requiredInfoNotLoaded;
                case 3: return MerchantError.notInitialized;
                case 4: return MerchantError.missingCredentials;
                case 5: return MerchantError.environmentNotProvided;
                case 6: return MerchantError.merchantDataNotProvided;
                case 7: return MerchantError.invalidMerchantUserInfo;
                case 8: return MerchantError.invalidMerchantStatusInfo;
                case 9: return MerchantError.invalidToken;
                case 10: return MerchantError.tokenDataNotProvided;
                case 11: return MerchantError.offlinePaymentIneligible;
                case 12: return MerchantError.offlineInfoNotAvailable;
                case 13: return MerchantError.failedToLoadOfflineMerchant;
                case 14: return MerchantError.failedToReloadOnlineMerchant;
                case 15: return MerchantError.merchantInitializedCallbackNotProvided;
                case 16: return MerchantError.webFeatureNotEnabled;
                case 17: return MerchantError.qrcIneligible;
        }
        // Any code outside 1 to 17, such as 0 or 18, falls through the switch and gives null
        // rather than an exception, so callers must check for null.
        return null;
    }




}
