/*
 * Finds SettingsActivity's toolbar and two SwitchCompat views by id and assigns them to the
 * activity's fields. The switches get no listeners here, which is why unbind only nulls fields. A
 * second unbind throws IllegalStateException.
 */
package com.live.vendorsapp.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.live.vendorsapp.R;

/**
 * Binds SettingsActivity's toolbar and its two switches; their listeners are set by the activity.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // The decor view is the lookup root, so setContentView has to come first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The field name is written as the activity declares it; the string only feeds the
    // missing-view error.
    target.swAvailabileNow = Utils.findRequiredViewAsType(source, R.id.sw_available_now, "field 'swAvailabileNow'", SwitchCompat.class);
    target.swVisibility = Utils.findRequiredViewAsType(source, R.id.sw_visibility, "field 'swVisibility'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // Nulling target after the check is what makes a repeat unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.swAvailabileNow = null;
    target.swVisibility = null;
  }
}
