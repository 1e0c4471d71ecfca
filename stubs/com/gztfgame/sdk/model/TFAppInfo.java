/*
 * Stand-in for the TF SDK's app settings (com.gztfgame.sdk.model.TFAppInfo). The game (or a test)
 * sets CP_APPID, CHANNEL_ID and USE_GAME_EXIT; token and BILL_NO are set by ThirdPlatform.
 */
package com.gztfgame.sdk.model;

public class TFAppInfo {

    public static String CP_APPID;

    public static String CHANNEL_ID;

    public static String token;

    public static String BILL_NO;

    public static boolean USE_GAME_EXIT;
}
