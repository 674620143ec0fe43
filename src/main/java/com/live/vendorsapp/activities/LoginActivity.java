/*
 * Reads the trimmed email and the untrimmed password and hands them to Utilities.login under a
 * non-cancelable progress dialog. Utilities.login posts its callback to the main thread, so both
 * branches can dismiss the dialog and show a toast or start an activity directly.
 */
package com.live.vendorsapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.live.vendorsapp.R;
import com.live.vendorsapp.interfaces.OkHTTPResponseCallback;
import com.live.vendorsapp.utilities.Utilities;

/**
 * Vendor sign-in. A successful login stores the session (see Utilities.login) and opens the chat
 * list; a refused one shows an error and stays.
 */
public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.et_email) EditText etEmail;
    @BindView(R.id.et_password) EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, because the binding finds etEmail and etPassword in the
        // window's views and throws if they are absent.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_login)
    public void login() {
        // Final so the anonymous callback can dismiss it on either outcome; nothing else closes
        // this dialog.
        final AlertDialog dialog = Utilities.setProgressDialog(this, getString(R.string.msg_logging_in));
        // Only the email is trimmed; spaces in the password are sent as typed.
        Utilities.login(this, etEmail.getText().toString().trim(), etPassword.getText().toString(),
                new OkHTTPResponseCallback() {
                    // Utilities.login also reports 401 when a 2xx body lacks success 1 or a token,
                    // so that case shows err_login too. A network error arrives as 0 and gets the
                    // generic message.
                    @Override
                    public void onFailure(int resCode, String error) {
                        dialog.dismiss();
                        // 401 is a refusal of the email or password; anything else, a failed call.
                        Toast.makeText(LoginActivity.this, getString(resCode == 401 ? R.string.err_login :
                                R.string.err_smt_wnt_wrg), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Finishing removes the login screen, so Back from the chat list does not
                        // return here.
                        finish();
                    }
                });
    }
}
