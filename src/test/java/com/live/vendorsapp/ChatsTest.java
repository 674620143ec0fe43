/*
 * Drives the chat list, a chat, blocking and the customer profile against the stub backend.
 * Customer 7, Dana Levi, is the unread chat. Each test stores a session with signIn before launch,
 * so no login screen runs. Row clicks and menu taps only queue intents, so the tests pop each
 * intent and build the next activity from it. Network answers arrive on OkHttp's threads, so
 * assertions wait with waitUntil or run the main looper first.
 */
package com.live.vendorsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.live.vendorsapp.activities.ChatActivity;
import com.live.vendorsapp.activities.CustomerProfileActivity;
import com.live.vendorsapp.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatsTest extends BackendTest {

    /**
     * Waits for two laid-out rows, not just an adapter count, because the tests read child views.
     */
    private MainActivity openChatList() {
        signIn();
        MainActivity main = launch();
        RecyclerView chats = main.findViewById(R.id.rcChats);
        waitUntil(() -> chats.getChildCount() == 2);
        return main;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric does not start the next activity on a click. The intent the row queued is popped
     * and used to build ChatActivity, so the chat gets exactly the extras the list put in.
     */
    private ChatActivity openChat(MainActivity main, int row) {
        RecyclerView chats = main.findViewById(R.id.rcChats);
        chats.getChildAt(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rcMessages);
        waitUntil(() -> messages.getAdapter() != null && messages.getChildCount() > 0);
        return chat;
    }

    @Test
    public void chatListShowsOneRowPerCustomerLatestFirst() {
        MainActivity main = openChatList();
        RecyclerView chats = main.findViewById(R.id.rcChats);
        // Latest first puts Dana's chat, the one holding the newest message, at index 0.
        View unread = chats.getChildAt(0);
        View read = chats.getChildAt(1);

        assertEquals("Dana Levi", text(unread, R.id.tv_cust_name));
        assertEquals("Do you deliver?", text(unread, R.id.tv_last_msg));
        // "03:07 PM" is hh:mm a of a 15:07:00 server time, unshifted because BackendTest sets the
        // default zone to UTC.
        assertEquals("03:07 PM", text(unread, R.id.tv_timestamp));
        // The row background marks read state: green when unread, defaultBack when read.
        assertEquals(ContextCompat.getColor(main, R.color.green), ((ColorDrawable) unread.getBackground()).getColor());
        assertEquals("Omer Cohen", text(read, R.id.tv_cust_name));
        assertEquals(ContextCompat.getColor(main, R.color.defaultBack), ((ColorDrawable) read.getBackground()).getColor());
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_chats_msg).getVisibility());
    }

    @Test
    public void reloadChangesTheListOnlyOnTheUiThread() throws Exception {
        MainActivity main = openChatList();
        RecyclerView chats = main.findViewById(R.id.rcChats);
        // The new seed leaves one customer with one message, so a reload should shrink the list
        // from two rows to one.
        startBackend(List.of("vendor|" + EMAIL + "|" + PASSWORD + "|1|1", "customer|7|Dana Levi|d@example.com|||0",
                "message|7|2024-05-02 15:07:00|Do you deliver?|0"));
        // Signs in again so the stored token is one the restarted backend issued.
        signIn();
        // setPackage restricts the broadcast to the app's own receiver, which reloads the chat
        // list.
        main.sendBroadcast(new Intent("com.msgbroadcast.receiver").setPackage(app.getPackageName()));
        shadowOf(main.getMainLooper()).runOneTask(); // the receiver's reload, and nothing else
        Thread.sleep(500); // the answer is read on OkHttp's thread; the UI thread has not run since

        // The new one-item list has been read on OkHttp's thread, but the count must stay 2 until
        // the change is posted to the UI thread. Swapping it earlier would put RecyclerView's
        // count out of step with its rows.
        assertEquals(2, chats.getAdapter().getItemCount());
        // Once the looper runs, the adapter count and the drawn rows drop to 1 together.
        waitUntil(() -> chats.getChildCount() == 1 && chats.getAdapter().getItemCount() == 1);
    }

    @Test
    public void noChatsShowsMessage() throws Exception {
        // A customer with no messages yields no chat row.
        startBackend(List.of("vendor|" + EMAIL + "|" + PASSWORD + "|1|1", "customer|7|Dana Levi|d@example.com|||0"));
        signIn();
        MainActivity main = launch();
        waitUntil(() -> main.findViewById(R.id.tv_no_chats_msg).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, main.findViewById(R.id.rcChats).getVisibility());
    }

    @Test
    public void openingAnUnreadChatGroupsMessagesByDayAndMarksItRead() {
        ChatActivity chat = openChat(openChatList(), 0);
        RecyclerView messages = chat.findViewById(R.id.rcMessages);

        // Two days: header, two messages, header, one message.
        assertEquals(5, messages.getAdapter().getItemCount());
        // The header shows the date part of the day's midnight timestamp.
        assertEquals("2024-05-01", text(messages.getChildAt(0), R.id.tv_date));
        assertEquals("Hello, are you open today?", text(messages.getChildAt(1), R.id.tv_message));
        assertEquals("09:20 AM", text(messages.getChildAt(2), R.id.tv_message_time));
        assertEquals("2024-05-02", text(messages.getChildAt(3), R.id.tv_date));
        assertEquals("Do you deliver?", text(messages.getChildAt(4), R.id.tv_message));
        // Marking read goes out as its own request, so the test polls the backend rather than
        // checking once.
        waitUntil(() -> backend.isRead(7));
    }

    /**
     * Taps the block button and answers the confirmation dialog that askForConfirmation opened,
     * using the given dialog button.
     */
    private void answerBlockDialog(ChatActivity chat, int button) {
        chat.findViewById(R.id.btn_block_customer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
    }

    @Test
    public void blockAndUnblockAskFirstAndFlipTheButton() {
        ChatActivity chat = openChat(openChatList(), 0);
        TextView button = chat.findViewById(R.id.btn_block_customer);
        assertEquals(chat.getString(R.string.lbl_block_customer), button.getText().toString());

        // Declining sends nothing, so running the looper is enough to show that nothing changed.
        answerBlockDialog(chat, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(chat.getMainLooper()).idle();
        assertFalse(backend.isBlocked(7));
        assertEquals(chat.getString(R.string.lbl_block_customer), button.getText().toString());

        answerBlockDialog(chat, DialogInterface.BUTTON_POSITIVE);
        // The toast arrives only after the backend answers, so its text is the signal that the
        // block finished.
        waitUntil(() -> chat.getString(R.string.suc_blocked).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.isBlocked(7));
        assertEquals(chat.getString(R.string.lbl_unblck_customer), button.getText().toString());
        // A blocked customer turns the button into an unblock button with a successGreen
        // background.
        assertEquals(ContextCompat.getColor(chat, R.color.successGreen), ((ColorDrawable) button.getBackground()).getColor());

        // The same button now unblocks, because its action follows the state it shows.
        answerBlockDialog(chat, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> chat.getString(R.string.suc_unblocked).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.isBlocked(7));
        assertEquals(chat.getString(R.string.lbl_block_customer), button.getText().toString());
    }

    @Test
    public void profileShowsCustomerAndOpensDialerAndEmail() {
        ChatActivity chat = openChat(openChatList(), 0);
        // Calls the handler directly with a fake item instead of opening the options menu.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.view_profile));
        Intent intent = shadowOf(chat).getNextStartedActivity();
        CustomerProfileActivity profile = Robolectric.buildActivity(CustomerProfileActivity.class, intent).setup().get();
        TextView phone = profile.findViewById(R.id.tv_cust_phone);
        // The phone text is filled only when the profile request answers.
        waitUntil(() -> phone.getText().length() > 0);

        assertEquals("Dana Levi", ((TextView) profile.findViewById(R.id.tv_cust_name)).getText().toString());
        assertEquals("dana@example.com", ((TextView) profile.findViewById(R.id.tv_cust_email)).getText().toString());
        phone.performClick();
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0501234567", dial.getDataString());

        shadowOf(profile.getMainLooper()).idle(); // ButterKnife takes one click a frame
        profile.findViewById(R.id.tv_cust_email).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("dana@example.com", email.getData().getSchemeSpecificPart());

        shadowOf(profile.getMainLooper()).idle();
        shadowOf(app).checkActivities(true); // a tablet: no app dials
        phone.performClick();
        // With no activity to handle the dial intent, the profile shows the generic error toast
        // instead of starting one.
        assertEquals(profile.getString(R.string.err_smt_wnt_wrg), ShadowToast.getTextOfLatestToast());
    }
}
