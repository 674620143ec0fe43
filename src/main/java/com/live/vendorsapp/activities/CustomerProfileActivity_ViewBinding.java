/*
 * Connects CustomerProfileActivity's annotated fields and click methods to the views of its
 * layout, and later disconnects them. The constructor looks up each required view under a root
 * view, stores it in the activity's field, and attaches debounced click listeners that call
 * clickToEmail and clickToCall. unbind reverses this: it clears the fields and removes the
 * listeners, and it may run only once per binding.
 */
package com.live.vendorsapp.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.live.vendorsapp.R;
import com.mikhaellopez.circularimageview.CircularImageView;

public class CustomerProfileActivity_ViewBinding implements Unbinder {
  private CustomerProfileActivity target;

  /**
   * Kept only so unbind can remove the click listener that the constructor attached to this view.
   */
  private View tvCustEmailView;

  private View tvCustPhoneView;

  @UiThread
  public CustomerProfileActivity_ViewBinding(CustomerProfileActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerProfileActivity_ViewBinding(final CustomerProfileActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.civCustImg = Utils.findRequiredViewAsType(source, R.id.civ_cust_img, "field 'civCustImg'", CircularImageView.class);
    target.tvCustName = Utils.findRequiredViewAsType(source, R.id.tv_cust_name, "field 'tvCustName'", TextView.class);
    // The same view serves as both the tvCustEmail field and the clickToEmail target, so one
    // lookup feeds both.
    view = Utils.findRequiredView(source, R.id.tv_cust_email, "field 'tvCustEmail' and method 'clickToEmail'");
    target.tvCustEmail = Utils.castView(view, R.id.tv_cust_email, "field 'tvCustEmail'", TextView.class);
    tvCustEmailView = view;
    // DebouncingOnClickListener drops clicks that come too quickly after another one, so a double
    // tap starts only one email action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToEmail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cust_phone, "field 'tvCustPhone' and method 'clickToCall'");
    target.tvCustPhone = Utils.castView(view, R.id.tv_cust_phone, "field 'tvCustPhone'", TextView.class);
    tvCustPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToCall(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerProfileActivity target = this.target;
    // Clearing target first makes a second unbind call fail here rather than act on fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.civCustImg = null;
    target.tvCustName = null;
    target.tvCustEmail = null;
    target.tvCustPhone = null;

    // Removing the listeners drops the anonymous classes that reference target, so the views no
    // longer keep the activity reachable.
    tvCustEmailView.setOnClickListener(null);
    tvCustEmailView = null;
    tvCustPhoneView.setOnClickListener(null);
    tvCustPhoneView = null;
  }
}
