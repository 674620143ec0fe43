/*
 * Shows a customer's name, email, phone and picture, fetched from the backend using the ID in the
 * customerID extra, and lets the vendor open a dialer or email app from the phone and email rows.
 * onCreate binds views and calls initViews, which sets up the toolbar and starts getProfile.
 * getProfile's callback fills the views on the UI thread. A 401 triggers a background login and a
 * repeat of the fetch, and the other failures handled here show the err_get_profile toast.
 */
package com.live.vendorsapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.live.vendorsapp.R;
import com.live.vendorsapp.interfaces.OkHTTPResponseCallback;
import com.live.vendorsapp.utilities.OkHTTPMethods;
import com.live.vendorsapp.utilities.Utilities;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfileActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_cust_name)
    TextView tvCustName;

    @BindView(R.id.tv_cust_email)
    TextView tvCustEmail;

    @BindView(R.id.tv_cust_phone)
    TextView tvCustPhone;

    @BindView(R.id.civ_cust_img)
    CircularImageView civCustImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_profile);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        ButterKnife.bind(this);

        //Init views
        initViews();
    }

    private void initViews() {
        // Defaults to -1 when the extra is missing, and the request is still sent with
        // customer_id=-1.
        long customerID = getIntent().getLongExtra("customerID", -1);
        toolbar.setTitle(R.string.lbl_profile);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerProfileActivity.this.onBackPressed();
            }
        });

        getProfile(customerID);
    }

    /**
     * Unlike the chat requests this one uses OkHTTPMethods.GET, but it is given the same kind of
     * params map and token header. The progress dialog is dismissed first in both callbacks. After
     * a successful background login the method calls itself again, which shows a new dialog.
     */
    private void getProfile(long customerID) {
        AlertDialog dialog = Utilities.setProgressDialog(this, getString(R.string.msg_loading));
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", String.valueOf(customerID));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-VIBE-TOKEN",
                Utilities.getFromSharedPref(this, "VIBE_TOKEN"));
        OkHTTPMethods.GET("https://backend.example/restAPI/v1/vendors/get-customer-profile.php",
                headers, params, new OkHTTPResponseCallback() {
                    @Override
                    public void onFailure(int resCode, String error) {
                        dialog.dismiss();
                        if (resCode == 401) { //Not authenticated, renew session
                            Utilities.doBackgroundLogin(CustomerProfileActivity.this,
                                    new OkHTTPResponseCallback() {
                                        @Override
                                        public void onFailure(int resCode, String error) {
                                            Log.e("[APP_ERROR]", error);
                                        }

                                        @Override
                                        public void onSuccess(String response) {
                                            getProfile(customerID);
                                        }
                                    });
                        } else {
                            runOnUiThread(() -> Toast.makeText(CustomerProfileActivity.this,
                                    getString(R.string.err_get_profile), Toast.LENGTH_SHORT).show());
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        try {
                            JSONObject respJson = new JSONObject(response);
                            // The response must contain success equal to 1. Any other value, or a
                            // reply that can't be read, shows err_get_profile.
                            if (respJson.getInt("success") == 1) {
                                JSONObject jObData = respJson.getJSONObject("data");
                                // The fields are read inside the UI runnable, so a missing field
                                // surfaces as the JSONException caught there. That handler also
                                // shows err_get_profile.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            tvCustName.setText(jObData.getString("full_name"));
                                            tvCustEmail.setText(jObData.getString("email"));
                                            // org.json's getString returns the text "null" for a
                                            // JSON null and throws for a missing key, so the !=
                                            // null test alone would never catch a null phone. Both
                                            // a null and an empty value clear the field, and
                                            // clickToCall then dials an empty number.
                                            if (jObData.getString("phone_no") != null &&
                                                    !jObData.getString("phone_no").equals("null") &&
                                                    !jObData.getString("phone_no").isEmpty()) {
                                                tvCustPhone.setText(jObData.getString("phone_no"));
                                            } else tvCustPhone.setText("");
                                            // An empty picture value falls back to the bundled
                                            // demo_user drawable. Any other value is handed to
                                            // Picasso as the image location.
                                            if (jObData.getString("profile_picture") != null &&
                                                    !jObData.getString("profile_picture").isEmpty())
                                                Picasso.get()
                                                        .load(jObData.getString("profile_picture"))
                                                        .into(civCustImg);
                                            else Picasso.get()
                                                    .load(R.drawable.demo_user)
                                                    .into(civCustImg);
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                            Toast.makeText(CustomerProfileActivity.this,
                                                    getString(R.string.err_get_profile), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(CustomerProfileActivity.this,
                                                getString(R.string.err_get_profile), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> Toast.makeText(CustomerProfileActivity.this,
                                    getString(R.string.err_get_profile), Toast.LENGTH_SHORT).show());
                        }
                    }
                });
    }


    @OnClick(R.id.ll_customer_phone)
    public void clickToCall(View v) {
        // The number comes from the text view rather than the JSON, so it is whatever getProfile
        // last displayed.
        Uri telUri = Uri.parse("tel:" + tvCustPhone.getText().toString());
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed. An empty phone field opens an empty dialer. A device with
        // no dialer, such as a tablet, gets the error message.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, telUri);
        try {
            startActivity(dialIntent);
        } catch (SecurityException | ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.err_smt_wnt_wrg), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.ll_customer_email)
    public void clickToEmail(View v) {
        // SENDTO with a mailto URI limits the handlers to email apps, and the address comes from
        // the displayed email text. The chooser lets the vendor pick the app each time, with the
        // subject fixed to LIVE and an empty body.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", tvCustEmail.getText().toString(), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "LIVE");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }
}
