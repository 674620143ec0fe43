/*
 * Shows one customer's chat thread to a vendor and lets the vendor block or unblock that customer.
 * onCreate reads the customer ID and the read and blocked flags from the launching intent.
 * initViews then sets up the list and the block button and registers a receiver for
 * incoming-message broadcasts, and getMessages posts for the first page of chats. The reply's
 * messages pass through groupDataIntoHashMap and generateListFromMap, which insert one header item
 * per day, sort, and install a new adapter. messageList and isBlocked are shared by the network
 * callbacks, the receiver and the UI code, and a 401 from any of the three requests triggers a
 * background login and a retry of that request.
 */
package com.live.vendorsapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.live.vendorsapp.R;
import com.live.vendorsapp.adapters.ChatMessagesAdapter;
import com.live.vendorsapp.interfaces.OkHTTPResponseCallback;
import com.live.vendorsapp.modals.Message;
import com.live.vendorsapp.utilities.OkHTTPMethods;
import com.live.vendorsapp.utilities.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rcMessages)
    RecyclerView rcMessages;

    @BindView(R.id.btn_block_customer)
    AppCompatButton btnBlockUnBlockCust;

    /**
     * Set from the customer_id extra, or 0 when it is absent. It is sent as customer_id in every
     * request this screen makes, and the receiver compares each incoming cID against it.
     */
    long customerID;

    /**
     * Holds raw messages straight after parsing. Once generateListFromMap runs, it holds a new
     * list of day headers (type 1) and messages (type 0), and the receiver appends to whichever
     * list is current.
     */
    List<Message> messageList = new ArrayList<>();

    ChatMessagesAdapter chatMessagesAdapter;

    /**
     * Both are overwritten in onCreate from intent extras. isRead only decides whether a load
     * marks the chat read; isBlocked drives the button's colour and label and is flipped after a
     * successful block or unblock.
     */
    boolean isRead = true, isBlocked = false;

    //Incoming message receiver
    BroadcastReceiver receiver;

    /**
     * The extras must be read before initViews, because the button's colour and text depend on
     * isBlocked, and ButterKnife.bind must run before the toolbar is touched. is_read defaults to
     * false, so a launch without that extra marks the chat read after loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        ButterKnife.bind(this);

        customerID = getIntent().getLongExtra("customer_id", 0);
        isRead = getIntent().getBooleanExtra("is_read", false);
        isBlocked = getIntent().getBooleanExtra("is_blocked", false);
        String customerName = getIntent().getStringExtra("customer_name");
        toolbar.setTitle(customerName);

        setSupportActionBar(toolbar);
        // The toolbar's navigation icon behaves the same as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.this.onBackPressed();
            }
        });

        initViews();

        //Get messages
        getMessages(customerID);
    }

    /**
     * stackFromEnd keeps a short list against the bottom of the screen so the latest messages sit
     * nearest the input area. The receiver registered here stays registered until onDestroy.
     */
    private void initViews() {
        //Init recyclerview
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(false);
        linearLayoutManager.setStackFromEnd(true);
        rcMessages.setLayoutManager(linearLayoutManager);

        // Already blocked gives green with the unblock label, otherwise red with the block label.
        // blockUnBlockCustomer repeats the same mapping after a successful toggle.
        if (isBlocked) {
            btnBlockUnBlockCust.setBackgroundColor(getResources().getColor(R.color.successGreen));
            btnBlockUnBlockCust.setText(R.string.lbl_unblck_customer);
        } else {
            btnBlockUnBlockCust.setBackgroundColor(getResources().getColor(R.color.dangerRed));
            btnBlockUnBlockCust.setText(R.string.lbl_block_customer);
        }

        //Incoming message receiver
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // All three extras arrive as strings, so the sender ID is parsed to a long before
                // it is compared with customerID.
                String cID = intent.getStringExtra("cID");
                String msgText = intent.getStringExtra("msgText");
                String timestamp = intent.getStringExtra("timestamp");

                //If the consumed msg is of open chat; a push without a sender is of none
                if (cID != null && customerID == Long.parseLong(cID)) {
                    // A live message gets type 0 like loaded messages, but no day header is added
                    // for it and the list is not re-sorted; it simply goes at the end.
                    Message msg = new Message(msgText, timestamp);
                    msg.setType(0);
                    messageList.add(msg);
                    // Until the first load has shown the chat there is no adapter to tell.
                    if (chatMessagesAdapter != null) {
                        chatMessagesAdapter.notifyDataSetChanged();
                        rcMessages.scrollToPosition(messageList.size() - 1);
                    }

                    //Mark as read
                    markMsgAsRead(customerID);
                }
            }
        };

        //Register message receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.msgbroadcast.receiver");
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from within this app reach the
        // receiver.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Title and message follow the current isBlocked state. setCancelable(false) stops back
     * presses from closing the dialog, so the vendor must pick Yes or No, and Yes requests the
     * opposite of the current state.
     */
    @OnClick(R.id.btn_block_customer)
    public void askForConfirmation() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(isBlocked ?
                R.string.lbl_confirm_unblocking : R.string.lbl_confirm_blocking);
        // set dialog message
        alertDialogBuilder
                .setMessage(isBlocked ?
                        R.string.msg_unblocking_confirmation : R.string.msg_blocking_confirmation)
                .setCancelable(false)
                .setPositiveButton(R.string.lbl_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Block, Unblock customer
                        blockUnBlockCustomer(!isBlocked, customerID);
                    }
                })
                .setNegativeButton(R.string.lbl_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Asks for page 1 with a limit of 50, and no later page is requested anywhere here. The
     * progress dialog is dismissed first in both callbacks. On a 401, doBackgroundLogin runs and,
     * if it succeeds, the whole load starts again with a new dialog; any other failure shows
     * err_loading_msgs.
     */
    private void getMessages(long customerID) {
        AlertDialog dialog = Utilities.setProgressDialog(this, getString(R.string.msg_loading));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-VIBE-TOKEN",
                Utilities.getFromSharedPref(this, "VIBE_TOKEN"));
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", String.valueOf(customerID));
        params.put("page", String.valueOf(1));
        params.put("limit", String.valueOf(50));
        OkHTTPMethods.POST("https://backend.example/restAPI/v1/vendors/customer-chats.php",
                headers, params, new OkHTTPResponseCallback() {

                    @Override
                    public void onFailure(final int resCode, String error) {
                        dialog.dismiss();
                        if (resCode == 401) { //Not authenticated, login
                            Utilities.doBackgroundLogin(ChatActivity.this,
                                    new OkHTTPResponseCallback() {
                                        @Override
                                        public void onFailure(int resCode, String error) {
                                            Log.e("[APP_ERROR]", error);
                                        }

                                        @Override
                                        public void onSuccess(String response) {
                                            getMessages(customerID);
                                        }
                                    });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChatActivity.this,
                                            getString(R.string.err_loading_msgs), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.d("INFO", response);
                        dialog.dismiss();
                        try {
                            JSONObject jsonResp = new JSONObject(response);
                            int success = jsonResp.getInt("success");
                            if (success == 1) {
                                // Clearing before filling means a retried or repeated load
                                // replaces the list instead of adding duplicates.
                                messageList.clear();
                                //Get chats
                                JSONArray chatsArray = jsonResp.getJSONArray("chats");
                                for (int i = 0; i < chatsArray.length(); i++) {
                                    JSONObject chatItemJSON = chatsArray.getJSONObject(i);
                                    // getString throws if message or datetime is missing, which
                                    // ends the load in the catch below with only a stack trace.
                                    // Messages parsed before that point stay in messageList but
                                    // are never grouped or shown.
                                    Message message = new Message(chatItemJSON.getString("message"),
                                            chatItemJSON.getString("datetime"));
                                    messageList.add(message);
                                }

                                // Grouping ends by creating a new adapter and attaching it to the
                                // RecyclerView, so it is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //Group data by date
                                        groupDataIntoHashMap(messageList);
                                    }
                                });

                                //Mark as read
                                if (!isRead)
                                    markMsgAsRead(customerID);
                            } else {
                                Log.e("APP_ERROR", "Error getting chats!");
                                runOnUiThread(() -> Toast.makeText(ChatActivity.this,
                                        getString(R.string.err_loading_msgs), Toast.LENGTH_SHORT).show());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The reply is only logged, and nothing on screen changes. It is called after a load when the
     * chat was unread, and again for every live message from this customer. A 401 renews the login
     * and repeats the call.
     */
    private void markMsgAsRead(long customerID) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-VIBE-TOKEN",
                Utilities.getFromSharedPref(this, "VIBE_TOKEN"));
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", String.valueOf(customerID));
        OkHTTPMethods.POST("https://backend.example/restAPI/v1/vendors/mark-as-read.php",
                headers, params, new OkHTTPResponseCallback() {
                    @Override
                    public void onFailure(int resCode, String error) {
                        if (resCode == 401) { // unauthorized
                            Utilities.doBackgroundLogin(ChatActivity.this,
                                    new OkHTTPResponseCallback() {

                                        @Override
                                        public void onFailure(int resCode, String error) {
                                            Log.e("[APP_ERROR]", error);
                                        }

                                        @Override
                                        public void onSuccess(String response) {
                                            markMsgAsRead(customerID);
                                        }
                                    });
                        } else {
                            Log.e("[APP_ERROR]", "Error marking read - " + error);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.d("Marked", response);
                    }
                });
    }

    /**
     * toBlock is sent as toblock=1 or 0. Unlike the other two requests, the error log after the if
     * also runs for a 401, before the retry's outcome is known.
     */
    private void blockUnBlockCustomer(boolean toBlock, long customerID) {
        AlertDialog dialog = Utilities.setProgressDialog(this,
                toBlock ? getString(R.string.msg_blocking) :
                        getString(R.string.msg_unblocking));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-VIBE-TOKEN",
                Utilities.getFromSharedPref(this, "VIBE_TOKEN"));
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", String.valueOf(customerID));
        params.put("toblock", toBlock ? "1" : "0");
        OkHTTPMethods.POST("https://backend.example/restAPI/v1/vendors/block-customer.php",
                headers, params, new OkHTTPResponseCallback() {
                    @Override
                    public void onFailure(int resCode, String error) {
                        dialog.dismiss();

                        if (resCode == 401) { // unauthorized
                            Utilities.doBackgroundLogin(ChatActivity.this, new OkHTTPResponseCallback() {

                                @Override
                                public void onFailure(int resCode, String error) {
                                    Log.e("[APP_ERROR]", error);
                                }

                                @Override
                                public void onSuccess(String response) {
                                    blockUnBlockCustomer(toBlock, customerID);
                                }
                            });
                        }

                        Log.e("[APP_ERROR]", "Error blocking customer - " + error);
                    }

                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonRes = new JSONObject(response);
                            // A reply without success, or with any value other than 1, falls
                            // through to the generic err_smt_wnt_wrg toast.
                            if (jsonRes.has("success")) {
                                if (jsonRes.getInt("success") == 1) {
                                    // This toggles rather than assigning toBlock. The two
                                    // agree because the request was made with the opposite of
                                    // isBlocked.
                                    isBlocked = !isBlocked;

                                    // The button is a view, so it changes on the UI thread too.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isBlocked) {
                                                btnBlockUnBlockCust.setBackgroundColor(getResources().getColor(R.color.successGreen));
                                                btnBlockUnBlockCust.setText(R.string.lbl_unblck_customer);
                                            } else {
                                                btnBlockUnBlockCust.setBackgroundColor(getResources().getColor(R.color.dangerRed));
                                                btnBlockUnBlockCust.setText(R.string.lbl_block_customer);
                                            }
                                            Toast.makeText(ChatActivity.this,
                                                    getString(toBlock ? R.string.suc_blocked :
                                                            R.string.suc_unblocked),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // Returning here skips the generic error toast below.
                                    return;
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChatActivity.this,
                                            getString(R.string.err_smt_wnt_wrg), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception ex) {
                            Log.e("[APP_ERROR]", response);
                            ex.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Buckets messages by the string Utilities.convertTimeAsPerTimezone returns for each timestamp
     * under the pattern yyyy-MM-dd 00:00:00. The time part of that pattern is fixed, so messages
     * that differ only in time of day share a key. LinkedHashMap keeps days in first-seen order,
     * and LinkedHashSet keeps messages in list order within a day. It must run on the UI thread
     * because it ends in generateListFromMap, which replaces the adapter.
     */
    private void groupDataIntoHashMap(List<Message> chatModelList) {
        LinkedHashMap<String, Set<Message>> groupedHashMap = new LinkedHashMap<>();

        for (Message message : chatModelList) {
            String hashMapKey = Utilities.convertTimeAsPerTimezone("yyyy-MM-dd 00:00:00", message.getTimestamp());

            if (groupedHashMap.containsKey(hashMapKey)) {
                // The key is already in the HashMap; add the chatModel
                // to the list for that key
                groupedHashMap.get(hashMapKey).add(message);
            } else {
                // The key is not there in the HashMap; create a new key-value pair
                Set<Message> list = new LinkedHashSet<>();
                list.add(message);
                groupedHashMap.put(hashMapKey, list);
            }
        }

        generateListFromMap(groupedHashMap);
    }


    /**
     * Flattens the buckets into one list. Each key adds a header Message with empty text and the
     * key as its timestamp (type 1), followed by that key's messages set to type 0. For example,
     * one message on a first day and two on a second give five items: header, message, header,
     * message, message. The list then becomes messageList, is sorted, and gets a fresh adapter.
     * The returned list is the same object as messageList.
     */
    private List<Message> generateListFromMap(LinkedHashMap<String, Set<Message>> groupedHashMap) {
        // We linearly add every item into the consolidatedList.
        List<Message> consolidatedList = new ArrayList<>();
        for (String date : groupedHashMap.keySet()) {
            Message dateItem = new Message("", date);
            dateItem.setType(1);
            consolidatedList.add(dateItem);
            for (Message chatModel : groupedHashMap.get(date)) {
                chatModel.setType(0);
                consolidatedList.add(chatModel);
            }
        }
        messageList = consolidatedList;

        //Sort messages
        Collections.sort(messageList, (o1, o2) -> {
            try {
                SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date d1 = parseFormat.parse(o1.getTimestamp());
                Date d2 = parseFormat.parse(o2.getTimestamp());
                return d1.compareTo(d2);
            } catch (Exception e) {
                return -1;
            }
        });

        //Populate recyclerview
        chatMessagesAdapter = new ChatMessagesAdapter(messageList);
        rcMessages.setAdapter(chatMessagesAdapter);
        // Jumps to the last item so the newest message is on screen.
        rcMessages.scrollToPosition(messageList.size() - 1);

        return consolidatedList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The profile screen reads the ID from the customerID extra, which is a different key from
        // the customer_id this screen was started with.
        if (item.getItemId() == R.id.view_profile) {
            Intent intent = new Intent(this, CustomerProfileActivity.class);
            intent.putExtra("customerID", customerID);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * receiver is null only if initViews never ran; otherwise it is the receiver that initViews
     * registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Unregister message receiver
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    /**
     * Does nothing beyond the superclass call, so the receiver stays registered while paused and
     * live messages are still appended and marked read.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}
