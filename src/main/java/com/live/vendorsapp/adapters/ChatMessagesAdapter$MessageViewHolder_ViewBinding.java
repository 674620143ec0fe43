/*
 * Assigns a message row's text and time views to the holder when it is created. Both lookups
 * search only the row view passed in. unbind nulls both fields and throws if it is called twice.
 */
package com.live.vendorsapp.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.live.vendorsapp.R;

/**
 * Fills a message row's text and time views; both are required.
 */
public class ChatMessagesAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private ChatMessagesAdapter.MessageViewHolder target;

  @UiThread
  public ChatMessagesAdapter$MessageViewHolder_ViewBinding(ChatMessagesAdapter.MessageViewHolder target, View source) {
    this.target = target;

    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    // The time view's id is tv_message_time, so a layout that names it only tv_time would fail
    // here at bind time.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_message_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessagesAdapter.MessageViewHolder target = this.target;
    // Clearing target before the fields makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.tvTime = null;
  }
}
