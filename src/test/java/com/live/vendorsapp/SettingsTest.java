package com.live.vendorsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.live.vendorsapp.activities.MainActivity;
import com.live.vendorsapp.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends BackendTest {

    /** Opens settings from the chat list's menu and waits for both switches to load. */
    private SettingsActivity openSettings() {
        signIn();
        MainActivity main = launch();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SwitchCompat availableNow = settings.findViewById(R.id.sw_available_now);
        SwitchCompat visibility = settings.findViewById(R.id.sw_visibility);
        waitUntil(() -> availableNow.isChecked() && visibility.isChecked());
        return settings;
    }

    @Test
    public void availableNowIsSentAtOnce() {
        SettingsActivity settings = openSettings();
        ((SwitchCompat) settings.findViewById(R.id.sw_available_now)).setChecked(false);
        waitUntil(() -> settings.getString(R.string.msg_avl_no_updated).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(backend.isAvailableNow());
    }

    @Test
    public void visibilityAsksFirstAndNoPutsTheSwitchBack() {
        SettingsActivity settings = openSettings();
        SwitchCompat visibility = settings.findViewById(R.id.sw_visibility);

        visibility.setChecked(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(settings.getMainLooper()).idle();
        assertTrue(visibility.isChecked());
        assertTrue(backend.isVisible());

        visibility.setChecked(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> settings.getString(R.string.msg_visibility_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.isVisible());
        assertFalse(visibility.isChecked());
    }
}
