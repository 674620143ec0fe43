/*
 * Turns each incoming Firebase push message into a system notification and an in-app broadcast,
 * and stores refreshed push tokens. onMessageReceived reads the title and body and posts a
 * notification that opens MainActivity. It then calls updateMyActivity to broadcast the body with
 * the sender id and timestamp from the data payload. Any exception on that path is printed and the
 * message is dropped.
 */
package com.live.vendorsapp.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.live.vendorsapp.R;
import com.live.vendorsapp.activities.MainActivity;

public class FCMService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d(TAG, "From: " + remoteMessage.getFrom());
            // A message without a notification payload makes getNotification return null, so this
            // throws and the catch ends handling with neither notification nor broadcast.
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());

            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP reuses an existing MainActivity in the task and finishes the activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT: every notification shares one PendingIntent that
            // can fire only once. Android 12 and later refuse one without a mutability flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            String channelId = "Default";
            String msg = remoteMessage.getNotification().getBody();
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.appicon)
                            .setVibrate(new long[]{0, 500})
                            .setContentTitle(remoteMessage.getNotification().getTitle())
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O; creating one with an existing id
            // keeps that channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, "Default channel",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // Fixed id 0: each new push replaces the previous notification instead of adding one.
            notificationManager.notify(0, builder.build());
            // An absent data key makes get return null, and that null is put into the extras.
            updateMyActivity(this, msg, remoteMessage.getData().get("sender_id"),
                    remoteMessage.getData().get("timestamp"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token received");
        Utilities.saveToSharedPref(this, Constants.SP_KEY_FCM_TOKEN, token);

    }

    static void updateMyActivity(Context context, String msg, String cID, String timestamp) {
        Intent intent = new Intent("com.msgbroadcast.receiver");
        // setPackage keeps the broadcast within this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("msgReceived", 1);
        intent.putExtra("msgText", msg);
        intent.putExtra("cID", cID);
        intent.putExtra("timestamp", timestamp);
        context.sendBroadcast(intent);
    }
}
