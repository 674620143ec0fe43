/*
 * Looks up ChatActivity's required views under a root view and assigns them to the activity's
 * fields. A missing id makes the lookup throw at bind time, not later. The one-argument
 * constructor takes the window's decor view as the root, so the activity's content view must
 * already be set. The block button gets a debouncing listener. An instance can be unbound only
 * once; the second call throws.
 */
package com.live.vendorsapp.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.live.vendorsapp.R;

/**
 * Binds ChatActivity's toolbar, message list and block button, and routes the button's taps to
 * askForConfirmation. unbind() removes that click listener.
 */
public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  /**
   * Kept here because the activity's field is nulled in unbind, and the listener still has to be
   * taken off this same view.
   */
  private View btnBlockCustomerView;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rcMessages = Utils.findRequiredViewAsType(source, R.id.rcMessages, "field 'rcMessages'", RecyclerView.class);
    // One lookup serves both the field and the click method. The description string only appears
    // in the exception thrown when the id is absent.
    view = Utils.findRequiredView(source, R.id.btn_block_customer, "field 'btnBlockUnBlockCust' and method 'askForConfirmation'");
    target.btnBlockUnBlockCust = Utils.castView(view, R.id.btn_block_customer, "field 'btnBlockUnBlockCust'", AppCompatButton.class);
    btnBlockCustomerView = view;
    // Debouncing drops a tap that comes before the main looper runs ButterKnife's re-enabling
    // post, so a double tap asks for confirmation once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.askForConfirmation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // Checking and then nulling target makes a second unbind fail loudly instead of touching stale
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rcMessages = null;
    target.btnBlockUnBlockCust = null;

    // Removing the listener drops its reference to the activity, which the anonymous class
    // captured as target.
    btnBlockCustomerView.setOnClickListener(null);
    btnBlockCustomerView = null;
  }
}
