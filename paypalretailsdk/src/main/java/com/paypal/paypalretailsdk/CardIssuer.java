package com.paypal.paypalretailsdk;

/**
 * Credit or debit card issuer
 *
 */
public enum CardIssuer {

    /**
     *  Card issuer is not known
     */
    Unknown (0),
	
    /**
     *  Visa issued card
     */
    Visa (1),
	
    /**
     *  Master Card issued card
     */
    MasterCard (2),
	
    /**
     *  Maestro card issued card
     */
    Maestro (3),
	
    /**
     * American Express issued card
     */
    Amex (4),
	
    /**
     * Discover issued card
     */
    Discover (5),
	
    /**
     *  PayPal issued card
     */
    PayPal (6);
	
    /**
     * This numeric code is what the JavaScript side stores. Each constant's code must stay unique
     * and agree with fromInt.
     */
    private final int value;

    CardIssuer(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes 0 to 6 map to constants. Any other code returns null, not Unknown.
     */
    public static CardIssuer fromInt(int value) {
        switch (value) {
            case 0: return Unknown;
	    case 1: return Visa;
	    case 2: return MasterCard;
	    case 3: return Maestro;
	    case 4: return Amex;
	    case 5: return Discover;
	    case 6: return PayPal;   
        }
        return null;
    }
}
