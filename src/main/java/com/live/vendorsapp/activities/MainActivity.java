/*
 * Shows the vendor's list of customer chats and keeps it current. onCreate sends the user to
 * LoginActivity when no VIBE_TOKEN is stored. Otherwise it binds the views, and initViews sets up
 * the RecyclerView and a receiver for the "com.msgbroadcast.receiver" action.
 * getChatsFromCustomers runs on every onResume and on each such broadcast. It fetches the chats
 * with the token as a header and refills chatSummaryList, which the adapter reads. A 401 starts a
 * background login and then a fresh fetch. The options menu leads to settings or to logout, which
 * clears the token and returns to LoginActivity.
 */
package com.live.vendorsapp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.live.vendorsapp.R;
import com.live.vendorsapp.adapters.ChatSummaryAdapter;
import com.live.vendorsapp.interfaces.OkHTTPResponseCallback;
import com.live.vendorsapp.modals.ChatSummary;
import com.live.vendorsapp.utilities.OkHTTPMethods;
import com.live.vendorsapp.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity  {

    /**
     * The adapter on the next line holds this same list instance. It must be changed in place with
     * clear and addAll. Assigning a new list to the field would leave the adapter showing the old
     * one.
     */
    List<ChatSummary> chatSummaryList = new ArrayList<>();
    ChatSummaryAdapter chatSummaryAdapter = new ChatSummaryAdapter(this, chatSummaryList);
    /**
     * Kept so that onDestroy unregisters the same instance that initViews registered.
     */
    BroadcastReceiver receiver;

    @BindView(R.id.rcChats) RecyclerView rcChats;
    @BindView(R.id.tv_no_chats_msg) TextView tvNoChatMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Utilities.setApplicationlanguage(MainActivity.this, "iw");
        // An empty stored token means no session. The user goes to LoginActivity and this screen
        // finishes without inflating its layout, so the bound views and the receiver stay unset.
        if (Utilities.getFromSharedPref(MainActivity.this, "VIBE_TOKEN").isEmpty()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_main);
            ButterKnife.bind(MainActivity.this);

            initViews();
        }
    }

    private void initViews() {
        rcChats.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        rcChats.addItemDecoration(new DividerItemDecoration(rcChats.getContext(), DividerItemDecoration.VERTICAL));
        rcChats.setAdapter(chatSummaryAdapter);
        // The intent's content is ignored. Any broadcast with this action reloads the whole list
        // from the server.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getChatsFromCustomers();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.msgbroadcast.receiver");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on each return to the screen, including the first display after onCreate, so
        // the first load happens here and not in initViews.
        getChatsFromCustomers();
    }

    /**
     * Each call shows its own progress dialog, and both callback paths dismiss it. Overlapping
     * calls each replace the shared list's content, on the UI thread.
     */
    private void getChatsFromCustomers() {
        final AlertDialog dialog = Utilities.setProgressDialog(MainActivity.this, getString(R.string.msg_loading_chats));
        String url = "https://vendors.example/restAPI/v1/vendors/customer-chats.php";
        Map<String, String> headers = new HashMap<>();
        // The token is read at call time, so a retry after a background login sends whatever token
        // is stored by then.
        headers.put("X-VIBE-TOKEN", Utilities.getFromSharedPref(MainActivity.this, "VIBE_TOKEN"));
        OkHTTPMethods.GET(url, headers, null, new OkHTTPResponseCallback() {
            @Override
            public void onFailure(int resCode, String error) {
                Log.d("INFO", error);
                dialog.dismiss();
                // Only an authorization failure is retried, and only after doBackgroundLogin
                // reports success. If that login fails, the error is only logged: the dialog is
                // already dismissed and no toast appears.
                if (resCode == 401) {   // 401 => Not Authorized!
                    Utilities.doBackgroundLogin(MainActivity.this, new OkHTTPResponseCallback() {
                        @Override
                        public void onFailure(int resCode, String error) {
                            Log.e("[APP_ERROR]", error);
                        }

                        @Override
                        public void onSuccess(String response) {
                            getChatsFromCustomers();
                        }
                    });
                } else {
                    // The callback may run off the UI thread, so the toast is posted through
                    // runOnUiThread.
                    runOnUiThread(() -> {
                        Toast.makeText(MainActivity.this, getString(R.string.err_loading_chats), Toast.LENGTH_SHORT).show();
                    });
                }
            }

            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                Log.d("INFO", response);
                try {
                    JSONObject jsonResp = new JSONObject(response);
                    if (jsonResp.getInt("success") == 1) {
                        // The new chats are read on the callback thread into a list of their own.
                        // The adapter's list is changed only on the UI thread, with its notify, so
                        // overlapping reloads never mix their entries.
                        List<ChatSummary> chats = new ArrayList<>();
                        JSONArray chatsArray = jsonResp.getJSONArray("chats");
                        // Visibility is set before the entries are parsed. A non-empty array shows
                        // the list, and an empty one shows tvNoChatMsg instead.
                        if (chatsArray.length() > 0) {
                            runOnUiThread(() -> {
                                rcChats.setVisibility(View.VISIBLE);
                                tvNoChatMsg.setVisibility(View.GONE);
                            });
                            for (int i=0; i<chatsArray.length(); i++) {
                                JSONObject chatItemJSON = chatsArray.getJSONObject(i);
                                // Each entry must have customer_id, image, name, message, is_read,
                                // datetime and is_blocked. A missing key throws, the catch below
                                // only prints it, and the adapter keeps its previous entries. The
                                // flags count as true only for exactly 1, so an is_read of 2 gives
                                // false.
                                ChatSummary chatItem = new ChatSummary(chatItemJSON.getLong("customer_id"), chatItemJSON.getString("image"),
                                                                        chatItemJSON.getString("name"), chatItemJSON.getString("message"),
                                                                        chatItemJSON.getInt("is_read") == 1, 0, chatItemJSON.getString("datetime"));
                                chatItem.setIsBlocked(chatItemJSON.getInt("is_blocked") == 1);

                                chats.add(chatItem);
                            }
                        } else {
                            runOnUiThread(() -> {
                                tvNoChatMsg.setVisibility(View.VISIBLE);
                                rcChats.setVisibility(View.GONE);
                            });
                        }
                        // This runs for both branches, so an empty array also clears the entries
                        // shown before.
                        runOnUiThread(() -> {
                            chatSummaryList.clear();
                            chatSummaryList.addAll(chats);
                            chatSummaryAdapter.notifyDataSetChanged();
                        });
                    } else {
                        // A success value other than 1 hides the list but leaves the adapter's
                        // previous entries in memory.
                        Log.e("APP_ERROR", "Error getting chats!");
                        runOnUiThread(() -> {
                            tvNoChatMsg.setVisibility(View.VISIBLE);
                            rcChats.setVisibility(View.GONE);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout consumes the event and returns true. Settings starts SettingsActivity and then
        // still passes the item to the superclass.
        if (item.getItemId() == R.id.logout) {
            doLogout();
            return true;
        } else if (item.getItemId() == R.id.settings) {
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    private void doLogout() {
        final AlertDialog dialog = Utilities.setProgressDialog(MainActivity.this, getString(R.string.msg_logging_out));
        String url = "https://auth.example/v1.2/api/LogoutAPI.php";

        Map<String, String> params = new HashMap<>();
        // The token must be read into the request before the stored copy is cleared. Swapping
        // these two lines would send an empty token. The local session ends whether or not the
        // server call succeeds, and this screen closes so that back does not return to it.
        params.put("token", Utilities.getFromSharedPref(MainActivity.this, "VIBE_TOKEN"));
        Utilities.saveToSharedPref(MainActivity.this, "VIBE_TOKEN", "");
        // The token goes out as a request parameter here, not as the X-VIBE-TOKEN header used by
        // the other calls, so headers is null.
        OkHTTPMethods.GET(url, null, params, new OkHTTPResponseCallback() {
            @Override
            public void onFailure(int resCode, String error) {
                dialog.dismiss();
                // Even on failure the user is sent to LoginActivity, because the stored token has
                // already been cleared.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonResp = new JSONObject(response);
                    // Only the toast depends on the reply. A refusal or a parse error is just
                    // logged, and navigation to LoginActivity still follows.
                    if (jsonResp.getInt("success") == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, getString(R.string.msg_logged_out), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Log.e("APP_ERROR", "Error logging out!");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is still null when onCreate took the login branch, because initViews never ran.
        // Without this check unregisterReceiver would be called with null.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
