package com.live.vendorsapp.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.live.vendorsapp.interfaces.OkHTTPResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class Utilities {
    private static final String PREFS_NAME = "vendorsapp";
    private static final String SERVER_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Shows a non-cancelable dialog with a spinner and the message; the caller dismisses it.
     */
    public static AlertDialog setProgressDialog(Context context, String message) {
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).setView(layout).create();
        dialog.show();
        return dialog;
    }

    /**
     * Returns "" when the key was never saved.
     */
    public static String getFromSharedPref(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveToSharedPref(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Logs in with the email and password stored by the last login, to renew a session that the
     * server answered with 401.
     */
    public static void doBackgroundLogin(Context context, OkHTTPResponseCallback callback) {
        login(context, getFromSharedPref(context, Constants.SP_KEY_EMAIL),
                getFromSharedPref(context, Constants.SP_KEY_PASSWORD), callback);
    }

    /**
     * The one login request, for LoginActivity and doBackgroundLogin. On success the token, email
     * and password are stored and the stored FCM token is sent to the server. The callback runs
     * on the main thread, so it may repeat a call that shows a dialog; a refusal gives
     * onFailure with the server's status.
     */
    public static void login(Context context, String email, String password, OkHTTPResponseCallback callback) {
        Context appContext = context.getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("app_id", String.valueOf(Constants.APP_ID));
        OkHTTPMethods.POST(Constants.VIBE_LOGIN_URL, null, params, new OkHTTPResponseCallback() {
            @Override
            public void onFailure(int statusCode, String error) {
                mainHandler.post(() -> callback.onFailure(statusCode, error));
            }

            @Override
            public void onSuccess(String response) {
                String token = "";
                try {
                    JSONObject jsonResp = new JSONObject(response);
                    if (jsonResp.getInt("success") == 1) {
                        token = jsonResp.getString("token");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (token.isEmpty()) {
                    mainHandler.post(() -> callback.onFailure(401, response));
                    return;
                }
                saveToSharedPref(appContext, Constants.SP_KEY_VIBE_TOKEN, token);
                saveToSharedPref(appContext, Constants.SP_KEY_EMAIL, email);
                saveToSharedPref(appContext, Constants.SP_KEY_PASSWORD, password);
                sendFcmToken(appContext, token);
                mainHandler.post(() -> callback.onSuccess(response));
            }
        });
    }

    private static void sendFcmToken(Context context, String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-VIBE-TOKEN", token);
        Map<String, String> params = new HashMap<>();
        params.put("fcm_token", getFromSharedPref(context, Constants.SP_KEY_FCM_TOKEN));
        OkHTTPMethods.POST(Constants.FCM_SAVE_TOKEN_URL, headers, params, new OkHTTPResponseCallback() {
            @Override
            public void onFailure(int statusCode, String error) {
                Log.e("[APP_ERROR]", "Error saving FCM token - " + error);
            }

            @Override
            public void onSuccess(String response) {
                Log.d("INFO", response);
            }
        });
    }

    /**
     * Reads a server time ("yyyy-MM-dd HH:mm:ss", UTC) and writes it in this device's time zone
     * with the given pattern; "" when it can't be read.
     */
    public static String convertTimeAsPerTimezone(String pattern, String serverTime) {
        try {
            SimpleDateFormat parseFormat = new SimpleDateFormat(SERVER_TIME_PATTERN, Locale.ENGLISH);
            parseFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = parseFormat.parse(serverTime);
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Switches the app's resources to the language code, e.g. "iw" for Hebrew.
     */
    public static void setApplicationlanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(new Locale(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
