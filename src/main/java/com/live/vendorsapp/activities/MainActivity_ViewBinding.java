/*
 * Finds MainActivity's chat list and no-chats text as required views, throwing at bind time if
 * either id is missing. It sets no listeners, so unbind only nulls the two fields, and calling it
 * twice throws.
 */
package com.live.vendorsapp.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.live.vendorsapp.R;

/**
 * Binds MainActivity's chat list and its no-chats message.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the decor view, so the activity's layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.rcChats = Utils.findRequiredViewAsType(source, R.id.rcChats, "field 'rcChats'", RecyclerView.class);
    target.tvNoChatMsg = Utils.findRequiredViewAsType(source, R.id.tv_no_chats_msg, "field 'tvNoChatMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // this.target is cleared right after the check, which is what makes a repeat call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcChats = null;
    target.tvNoChatMsg = null;
  }
}
