/*
 * Wires the five views of one chat list row into a ChatSummaryAdapter.ViewHolder and later clears
 * them. The constructor looks up each view by id in the row's root view, checks its class and
 * assigns it to the holder's field. unbind drops the holder reference first and then nulls every
 * field, so a second call fails rather than running twice.
 */
package com.live.vendorsapp.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.live.vendorsapp.R;
import com.mikhaellopez.circularimageview.CircularImageView;

public class ChatSummaryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatSummaryAdapter.ViewHolder target;

  @UiThread
  public ChatSummaryAdapter$ViewHolder_ViewBinding(ChatSummaryAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes findRequiredViewAsType throw; the quoted
    // text names the field in that error.
    target.ivCustPhoto = Utils.findRequiredViewAsType(source, R.id.iv_cust_img, "field 'ivCustPhoto'", CircularImageView.class);
    target.tvCustName = Utils.findRequiredViewAsType(source, R.id.tv_cust_name, "field 'tvCustName'", TextView.class);
    target.tvLastMessage = Utils.findRequiredViewAsType(source, R.id.tv_last_msg, "field 'tvLastMessage'", TextView.class);
    target.tvTimestamp = Utils.findRequiredViewAsType(source, R.id.tv_timestamp, "field 'tvTimestamp'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.rl_chatitem_container, "field 'container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSummaryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCustPhoto = null;
    target.tvCustName = null;
    target.tvLastMessage = null;
    target.tvTimestamp = null;
    target.container = null;
  }
}
