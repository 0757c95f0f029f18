/*
 * Holds the string keys under which settings, notification registration values and the API address
 * are stored; they are public static and non-final, so any class can read or reassign them.
 */
package com.wellelia.wakanimapp.test.w1;

public class ParamKeys {
    public static String versionPref = "Params_pref_v5";

    public static String statsPlayerPref = "Params_stats_player";
    public static String skipButtonsPref = "Params_skip_btns_player";
    public static String wifiOnlyPref = "Params_wifi_only";
    public static String notificationPref = "Params_enable_notification";
    public static String videoQualityPref = "Params_video_quality_dtr";
    public static String storagePref = "Params_user_selected_storage_dtr";

    /**
     * Keys for the push notification token, tags and installation id, and for the stored API
     * address.
     */
    public static String fcmTokenPref = "Params_fcm_token";
    public static String notifsTagsPref = "Params_notifs_tags_token";
    public static String installationIdPref = "Params_notif_installation_id";
    public static String apiUrlPref = "Params_api_url";
}
