/*
 * Assigns the date header row's required text view to the holder's tvDate when the holder is
 * built. unbind nulls it once and throws if it is called again.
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
 * Fills a date header's text view.
 */
public class ChatMessagesAdapter$DateViewHolder_ViewBinding implements Unbinder {
  private ChatMessagesAdapter.DateViewHolder target;

  /**
   * The source is the inflated row view, so the lookup is limited to that one item and not the
   * whole screen.
   */
  @UiThread
  public ChatMessagesAdapter$DateViewHolder_ViewBinding(ChatMessagesAdapter.DateViewHolder target, View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessagesAdapter.DateViewHolder target = this.target;
    // Guards against a second unbind on the same holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
  }
}
