package com.evrotia.goscreenlock.theme.card.getjar;

/**
 * The theme's shop settings.
 */
public final class Config {

    /** First column of each price record. */
    public static String clientId = "goscreenlock_card";

    /** The theme's price in Tap Points. */
    public static int coins = 100;

    /** The shop's price server; a run may point it at this machine. */
    public static String priceUrl = "http://shop.example/webcontent/function/GetjarPrice.jsp";
}
