package com.vallanor.impay.cordova;

/**
 * The web pages that the home grid opens in CordovaViewActivity.
 */
public class CordovaUrlTool {
    public static final String URL_TRAFFIC_PAY = "file:///android_asset/www/traffic_pay.html";
    public static final String URL_AIR_TICKET = "file:///android_asset/www/air_ticket.html";
    public static final String URL_GAME_CARD = "file:///android_asset/www/game_card.html";
    public static final String URL_P2P = "file:///android_asset/www/p2p.html";
    public static final String URL_JYM = "file:///android_asset/www/jym.html";
}
