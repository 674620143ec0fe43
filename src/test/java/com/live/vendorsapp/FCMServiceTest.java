package com.live.vendorsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.live.vendorsapp.activities.ChatActivity;
import com.live.vendorsapp.activities.MainActivity;
import com.live.vendorsapp.utilities.Constants;
import com.live.vendorsapp.utilities.FCMService;
import com.live.vendorsapp.utilities.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FCMServiceTest extends BackendTest {

    /** A notification message as firebase-messaging hands it to the service. */
    private static RemoteMessage pushed(String title, String body, String senderId, String timestamp) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "1234567890");
        bundle.putString("google.message_id", "0:1");
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        bundle.putString("sender_id", senderId);
        bundle.putString("timestamp", timestamp);
        return new RemoteMessage(bundle);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void pushedMessageIsNotifiedAppendedToItsOpenChatAndReloadsTheList() {
        signIn();
        MainActivity main = launch();
        RecyclerView chats = main.findViewById(R.id.rcChats);
        waitUntil(() -> chats.getChildCount() == 2);
        Intent open = new Intent(app, ChatActivity.class).putExtra("customer_id", 7L).putExtra("is_read", true);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rcMessages);
        waitUntil(() -> messages.getAdapter() != null && messages.getChildCount() == 5);

        backend.receive(9, "Can I change my order?", "2024-05-03 08:00:00");
        Robolectric.setupService(FCMService.class)
                .onMessageReceived(pushed("Omer Cohen", "Can I change my order?", "9", "2024-05-03 08:00:00"));
        backend.receive(7, "Are you there?", "2024-05-03 08:05:00");
        Robolectric.setupService(FCMService.class)
                .onMessageReceived(pushed("Dana Levi", "Are you there?", "7", "2024-05-03 08:05:00"));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Dana Levi", shadowOf(shown).getContentTitle().toString());
        assertEquals("Are you there?", shadowOf(shown).getContentText().toString());
        assertTrue(shadowOf(shown.contentIntent).isImmutable()); // Android 12+ refuses it otherwise

        waitUntil(() -> messages.getAdapter().getItemCount() == 6 && backend.isRead(7));
        assertEquals("Are you there?", text(messages, messages.getChildCount() - 1, R.id.tv_message));
        waitUntil(() -> text(chats, 0, R.id.tv_cust_name).equals("Dana Levi")
                && text(chats, 0, R.id.tv_last_msg).equals("Are you there?"));
        assertEquals("Can I change my order?", text(chats, 1, R.id.tv_last_msg));
    }

    @Test
    public void pushesWithoutSenderOrBeforeTheChatHasLoadedLeaveItOpen() {
        signIn();
        backend.stop();
        Intent open = new Intent(app, ChatActivity.class).putExtra("customer_id", 7L);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        Robolectric.setupService(FCMService.class)
                .onMessageReceived(pushed("Dana Levi", "Are you there?", null, "2024-05-03 08:05:00"));
        Robolectric.setupService(FCMService.class)
                .onMessageReceived(pushed("Dana Levi", "Are you there?", "7", "2024-05-03 08:05:00"));
        waitUntil(() -> chat.getString(R.string.err_loading_msgs).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(chat.getMainLooper()).idle();

        assertFalse(chat.isFinishing());
    }

    @Test
    public void newTokenIsStoredForLogin() {
        Robolectric.setupService(FCMService.class).onNewToken("fcm-2");

        assertEquals("fcm-2", Utilities.getFromSharedPref(app, Constants.SP_KEY_FCM_TOKEN));
        assertTrue(backend.fcmToken().isEmpty());
    }
}
