package com.live.vendorsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.live.vendorsapp.activities.LoginActivity;
import com.live.vendorsapp.activities.MainActivity;
import com.live.vendorsapp.utilities.Constants;
import com.live.vendorsapp.utilities.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends BackendTest {

    private LoginActivity openLoginFromLauncher() {
        MainActivity main = launch();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private void enter(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginStoresSessionSendsFcmTokenAndOpensChats() {
        Utilities.saveToSharedPref(app, Constants.SP_KEY_FCM_TOKEN, "fcm-1");
        LoginActivity login = openLoginFromLauncher();
        enter(login, EMAIL, PASSWORD);
        waitUntil(login::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.isSignedIn(Utilities.getFromSharedPref(app, Constants.SP_KEY_VIBE_TOKEN)));
        assertEquals(EMAIL, Utilities.getFromSharedPref(app, Constants.SP_KEY_EMAIL));
        assertEquals(PASSWORD, Utilities.getFromSharedPref(app, Constants.SP_KEY_PASSWORD));
        waitUntil(() -> backend.fcmToken().equals("fcm-1"));
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() {
        LoginActivity login = openLoginFromLauncher();
        enter(login, EMAIL, "wrong");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(login.getString(R.string.err_login), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", Utilities.getFromSharedPref(app, Constants.SP_KEY_VIBE_TOKEN));
    }
}
