/*
 * Lets the vendor view and change two server-side flags, live availability and visibility, through
 * two switches. onCreate binds the views, sets up the toolbar and starts two independent GET
 * requests. Each response sets its switch first and only then attaches that switch's change
 * listener. Toggling availability posts the new value at once through changeAvailableNow. Toggling
 * visibility first asks for confirmation in askForVisibilityConfirmation: yes posts through
 * changeVisibility, and no puts the switch back. Every request sends the stored VIBE_TOKEN in the
 * X-VIBE-TOKEN header. Each GET runs again after a 401 once a background login succeeds.
 */
package com.live.vendorsapp.activities;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.live.vendorsapp.R;
import com.live.vendorsapp.interfaces.OkHTTPResponseCallback;
import com.live.vendorsapp.utilities.OkHTTPMethods;
import com.live.vendorsapp.utilities.Utilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Read only at the start of changeAvailableNow. While it is false, toggling the switch sends
     * no request.
     */
    boolean bindANEvent = true; //Available Now Event (true => Listening, false => Inactive)
    /**
     * Read only at the start of askForVisibilityConfirmation. While it is false, toggling shows no
     * dialog, so changeVisibility is not reached from the switch.
     */
    boolean bindVEvent = true;  //Visibility Event (true => Listening, false => Inactive)

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.sw_available_now) SwitchCompat swAvailabileNow;
    @BindView(R.id.sw_visibility) SwitchCompat swVisibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        ButterKnife.bind(this);

        initViews(); // Must after ButterKnife
        // Both loads run at the same time, each with its own progress dialog. Until its response
        // arrives, a switch has no listener, so toggling it early sends nothing to the server.
        getAvailableNow();
        getVisibility();
    }

    private void initViews() {
        toolbar.setTitle(getString(R.string.title_activity_settings));
        setSupportActionBar(toolbar);
        // The navigation icon acts as back and closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Reads the current availability flag. On success the switch is set before its listener is
     * attached, so applying the server's value does not post that value straight back.
     */
    private void getAvailableNow() {
        //Get Availability Now
        final AlertDialog dialog = Utilities.setProgressDialog(SettingsActivity.this, getString(R.string.msg_loading));
        String url = "https://vendors.example/restAPI/v1/vendors/liveAvailability.php";
        Map<String, String> headers = new HashMap<>();
        headers.put("X-VIBE-TOKEN", Utilities.getFromSharedPref(SettingsActivity.this, "VIBE_TOKEN"));
        OkHTTPMethods.GET(url, headers, null, new OkHTTPResponseCallback() {
            @Override
            public void onFailure(int resCode, String error) {
                Log.d("INFO", error);
                dialog.dismiss();
                // If the background login fails, the error is only logged. The switch then stays
                // at its layout default with no listener.
                if (resCode == 401) {// 401 => Not Authorized!
                    Utilities.doBackgroundLogin(SettingsActivity.this, new OkHTTPResponseCallback() {
                        @Override
                        public void onFailure(int resCode, String error) {
                            Log.e("[APP_ERROR]", error);
                        }

                        @Override
                        public void onSuccess(String response) {
                            getAvailableNow();
                        }
                    });
                } else {
                    runOnUiThread(() -> {
                        Toast.makeText(SettingsActivity.this, getString(R.string.err_loading_settings), Toast.LENGTH_SHORT).show();
                    });
                }
            }

            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                Log.d("INFO", response);
                try {
                    JSONObject jsonResp = new JSONObject(response);
                    // Only 1 and 0 are handled. Any other value leaves the switch at its layout
                    // default with no listener, so toggling it sends nothing. A missing key throws
                    // and is caught below, which shows err_loading_settings.
                    if (jsonResp.getInt("available_now") == 1) {
                        // The switch is changed inside runOnUiThread because the callback may not
                        // run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swAvailabileNow.setChecked(true);
                                swAvailabileNow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        changeAvailableNow(buttonView, isChecked);
                                    }
                                });
                            }
                        });
                    } else if (jsonResp.getInt("available_now") == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swAvailabileNow.setChecked(false);
                                swAvailabileNow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        changeAvailableNow(buttonView, isChecked);
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        Toast.makeText(SettingsActivity.this, getString(R.string.err_loading_settings), Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    /**
     * Follows the same flow as getAvailableNow, but for the is_visible key. Here the attached
     * listener asks for confirmation instead of posting directly. Values other than 1 and 0 leave
     * the switch without a listener, and a missing key reaches the catch and its toast.
     */
    private void getVisibility() {
        //Get Visibility
        final AlertDialog dialog = Utilities.setProgressDialog(SettingsActivity.this, getString(R.string.msg_loading));
        String url = "https://vendors.example/restAPI/v1/vendors/visibility.php";
        Map<String, String> headers = new HashMap<>();
        headers.put("X-VIBE-TOKEN", Utilities.getFromSharedPref(SettingsActivity.this, "VIBE_TOKEN"));
        OkHTTPMethods.GET(url, headers, null, new OkHTTPResponseCallback() {
            @Override
            public void onFailure(int resCode, String error) {
                Log.d("INFO", error);
                dialog.dismiss();
                if (resCode == 401) {   // 401 => Not Authorized!
                    Utilities.doBackgroundLogin(SettingsActivity.this, new OkHTTPResponseCallback() {
                        @Override
                        public void onFailure(int resCode, String error) {
                            Log.e("[APP_ERROR]", error);
                        }

                        @Override
                        public void onSuccess(String response) {
                            getVisibility();
                        }
                    });
                } else {
                    runOnUiThread(() -> {
                        Toast.makeText(SettingsActivity.this, getString(R.string.err_loading_settings), Toast.LENGTH_SHORT).show();
                    });
                }
            }

            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                Log.d("INFO", response);
                try {
                    JSONObject jsonResp = new JSONObject(response);
                    if (jsonResp.getInt("is_visible") == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swVisibility.setChecked(true);
                                swVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        askForVisibilityConfirmation(buttonView, isChecked);
                                    }
                                });
                            }
                        });
                    } else if (jsonResp.getInt("is_visible") == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swVisibility.setChecked(false);
                                swVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        askForVisibilityConfirmation(buttonView, isChecked);
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        Toast.makeText(SettingsActivity.this, getString(R.string.err_loading_settings), Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    /**
     * Posts availableNow as "1" or "0" from the new switch state; for example, switching on sends
     * "1". Only checked decides the value, and the success toast confirms the change.
     */
    public void changeAvailableNow(CompoundButton button, boolean checked) {
        if (bindANEvent) {
            String url = "https://vendors.example/restAPI/v1/vendors/liveAvailability.php";
            Map<String, String> params = new HashMap<>();
            params.put("availableNow", checked ? "1" : "0");
            Map<String, String> headers = new HashMap<>();
            headers.put("X-VIBE-TOKEN", Utilities.getFromSharedPref(SettingsActivity.this, "VIBE_TOKEN"));
            final AlertDialog dialog = Utilities.setProgressDialog(SettingsActivity.this, getString(R.string.msg_updating));
            OkHTTPMethods.POST(url, headers, params, new OkHTTPResponseCallback() {
                // onFailure covers requests that fail and shows the generic err_smt_wnt_wrg. A
                // reply that arrives but refuses the change shows err_updating instead.
                @Override
                public void onFailure(int resCode, String error) {
                    dialog.dismiss();
                    // The failure callback may run off the UI thread, so the toast is posted to
                    // it.
                    SettingsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SettingsActivity.this, getString(R.string.err_smt_wnt_wrg), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onSuccess(String response) {
                    dialog.dismiss();
                    // A non-JSON body or a missing success key shows err_updating, as a refusal
                    // does.
                    try {
                        JSONObject jsonResp = new JSONObject(response);
                        if (jsonResp.getInt("success") == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SettingsActivity.this, getString(R.string.msg_avl_no_updated), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SettingsActivity.this, getString(R.string.err_updating), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            Toast.makeText(SettingsActivity.this, getString(R.string.err_updating), Toast.LENGTH_SHORT).show();
                        });
                    }
                }
            });
        }
    }

    /**
     * Checked picks the message: true shows msg_confirm_visibility and false shows
     * msg_confirm_invisibility. The dialog cannot be cancelled, so the user has to answer yes or
     * no before the switch state is settled.
     */
    public void askForVisibilityConfirmation(CompoundButton button, boolean checked) {
        if (bindVEvent) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
            builder.setTitle(R.string.lbl_confirm_visibility);
            builder.setMessage( checked ? R.string.msg_confirm_visibility : R.string.msg_confirm_invisibility);
            builder.setCancelable(false);
            // Yes keeps the switch where the user moved it and posts that state to the server.
            builder.setPositiveButton(R.string.lbl_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    changeVisibility(button, checked);
                }
            });
            builder.setNegativeButton(R.string.lbl_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The listener is removed first so that setChecked(!checked) does not call
                    // this method again and open a second dialog. A new listener is attached
                    // afterwards. For example, if the user switches on and taps no, checked is
                    // true and the switch returns to off without a prompt.
                    swVisibility.setOnCheckedChangeListener(null);
                    swVisibility.setChecked(!checked);
                    swVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            askForVisibilityConfirmation(buttonView, isChecked);
                        }
                    });
                }
            });
            builder.show();
        }
    }

    /**
     * Posts the visiblity key as "1" or "0". There is no bindVEvent check here:
     * askForVisibilityConfirmation applies it before its yes button leads to this method.
     */
    public void changeVisibility(CompoundButton button, boolean checked) {
        String url = "https://vendors.example/restAPI/v1/vendors/visibility.php";
        Map<String, String> params = new HashMap<>();
        params.put("visiblity", checked ? "1" : "0");
        Map<String, String> headers = new HashMap<>();
        headers.put("X-VIBE-TOKEN", Utilities.getFromSharedPref(SettingsActivity.this, "VIBE_TOKEN"));
        final AlertDialog dialog = Utilities.setProgressDialog(SettingsActivity.this, getString(R.string.msg_updating));
        OkHTTPMethods.POST(url, headers, params, new OkHTTPResponseCallback() {
            @Override
            public void onFailure(int resCode, String error) {
                // The dismiss happens before the toast, so the progress dialog closes even when
                // the request never got a reply.
                dialog.dismiss();
                SettingsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SettingsActivity.this, getString(R.string.err_smt_wnt_wrg), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess(String response) {
                dialog.dismiss();

                try {
                    // A body that is not JSON, or one without a success key, reaches the catch and
                    // shows the same err_updating toast as a success value other than 1.
                    JSONObject jsonResp = new JSONObject(response);
                    if (jsonResp.getInt("success") == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SettingsActivity.this, getString(R.string.msg_visibility_updated), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SettingsActivity.this, getString(R.string.err_updating), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        Toast.makeText(SettingsActivity.this, getString(R.string.err_updating), Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }
}
