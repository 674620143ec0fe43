/*
 * Finds LoginActivity's two required edit texts in the window or a given root view, and keeps the
 * login button only in this class. Unbinding nulls the fields once; a second unbind throws.
 */
package com.live.vendorsapp.activities;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.live.vendorsapp.R;

/**
 * Binds LoginActivity's email and password fields, and routes the login button's taps to login.
 * unbind() removes that click listener.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * The button has no field on the activity, so this is the only reference unbind can use to clear
   * its listener.
   */
  private View btnLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // The string names only the method, since no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'login'");
    btnLoginView = view;
    // Debounced, so a quick second tap does not start a second login request while the first is
    // running.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // The null check followed by clearing target makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEmail = null;
    target.etPassword = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
