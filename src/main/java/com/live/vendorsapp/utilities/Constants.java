/*
 * Collects the app id, the endpoint URLs and the shared preference key names as compile-time
 * constants. Each vendor endpoint is BASE_URL plus a script path, so changing BASE_URL moves all
 * of them. The login and logout URLs stand apart from BASE_URL.
 */
package com.live.vendorsapp.utilities;

public class Constants {
    public static final int APP_ID = 20;
    public static final String BASE_URL = "https://api.example/restAPI/v1/vendors";
    /**
     * Same value as GET_CUSTOMER_CHATS_URL: both resolve to BASE_URL + "/customer-chats.php".
     */
    public static final String CUSTOMER_SINGLE_CHATS_URL = BASE_URL + "/customer-chats.php";

    public static final String VISIBILITY_URL = BASE_URL + "/visibility.php";

    public static final String AVAILABILITY_URL = BASE_URL + "/liveAvailability.php";
    public static final String GET_CUSTOMER_PROFILE_URL = BASE_URL + "/get-customer-profile.php";
    public static final String GET_CUSTOMER_CHATS_URL = BASE_URL + "/customer-chats.php";

    public static final String READ_MSG_URL = BASE_URL + "/mark-as-read.php";
    public static final String BLOCK_CUSTOMER_URL = BASE_URL + "/block-customer.php";

    public static final String FCM_SAVE_TOKEN_URL = BASE_URL + "/fcmUserDetails.php";

    /*Common Api Url*/
    public static final String VIBE_LOGIN_URL = "https://auth.example/v1.2/api/LoginAPI.php";
    public static final String VIBE_LOGOUT_URL = "https://auth.example/v1.2/api/LogoutAPI.php";


    /*SHARED PREFERENCE KEYS*/
    public static final String SP_KEY_VIBE_TOKEN = "VIBE_TOKEN";
    public static final String SP_KEY_PASSWORD = "PASSWORD";
    public static final String SP_KEY_EMAIL = "EMAIL";
    /**
     * FCMService.onNewToken saves each refreshed push token under this key, replacing the stored
     * one.
     */
    public static final String SP_KEY_FCM_TOKEN = "FCM_TOKEN";
}
