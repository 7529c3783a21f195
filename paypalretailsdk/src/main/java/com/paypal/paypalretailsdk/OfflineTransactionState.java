/*
 * Maps offline transaction states to the integer codes used on the JS side; getValue goes from
 * constant to code, and fromInt goes back.
 */
package com.paypal.paypalretailsdk;

public enum OfflineTransactionState {
    
    Deleted(0),
    
    Completed(1),
    
    Failed(2),
    
    Active(3),
    
    Declined(4),
    
    ;
    
    private final int value;
    
    OfflineTransactionState(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return this.value;
    }
    
    public static OfflineTransactionState fromInt(int value) {
        
        switch(value) {
            case 0:
                return Deleted;
            case 1:
                return Completed;
            case 2:
                return Failed;
            case 3:
                return Active;
            case 4:
                return Declined;
        }
        
        // Any code other than 0 to 4 returns null instead of throwing.
        return null;
    }
}
