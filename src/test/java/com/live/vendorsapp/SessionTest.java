package com.live.vendorsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.live.vendorsapp.activities.LoginActivity;
import com.live.vendorsapp.activities.MainActivity;
import com.live.vendorsapp.utilities.Constants;
import com.live.vendorsapp.utilities.Utilities;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends BackendTest {

    @Test
    public void staleTokenIsRenewedInTheBackgroundAndTheCallRepeated() {
        signIn();
        Utilities.saveToSharedPref(app, Constants.SP_KEY_VIBE_TOKEN, "stale");
        MainActivity main = launch();
        RecyclerView chats = main.findViewById(R.id.rcChats);
        waitUntil(() -> chats.getChildCount() == 2);

        String token = Utilities.getFromSharedPref(app, Constants.SP_KEY_VIBE_TOKEN);
        assertTrue(backend.isSignedIn(token));
        assertEquals("Dana Levi", ((TextView) chats.getChildAt(0).findViewById(R.id.tv_cust_name)).getText().toString());
    }

    @Test
    public void unreachableServerShowsLoadError() {
        signIn();
        backend.stop();
        MainActivity main = launch();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(main.getString(R.string.err_loading_chats), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_chats_msg).getVisibility());
    }

    @Test
    public void logoutForgetsTheTokenAndOpensLogin() {
        String token = signIn();
        MainActivity main = launch();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.logout));

        assertEquals("", Utilities.getFromSharedPref(app, Constants.SP_KEY_VIBE_TOKEN));
        waitUntil(main::isFinishing); // so that back does not return to it
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(backend.isSignedIn(token));
        assertEquals(main.getString(R.string.msg_logged_out), ShadowToast.getTextOfLatestToast());
    }
}
