/*
 * Package-private set of six reader events, each named by the string its toString returns, such as
 * "cardSwiped" for CardSwiped.
 */
package com.paypal.paypalretailsdk;

enum UnsolicitedEvent {
    CardInserted("cardInserted"),
    CardRemoved("cardRemoved"),
    CardTapped("cardTapped"),
    CardSwiped("cardSwiped"),
    CommandSent("commandSent"),
    RemoveCard("removeCard"),;

    private final String name;

    private UnsolicitedEvent(String name) {
        this.name = name;
    }

    public String toString(){
        return name;
    }
}
