package com.live.vendorsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.live.vendorsapp.activities.MainActivity;
import com.live.vendorsapp.utilities.Constants;
import com.live.vendorsapp.utilities.OkHTTPMethods;
import com.live.vendorsapp.utilities.Utilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.VendorBackend;

/**
 * Runs the app under Robolectric against an in-process stub backend seeded from stubs/seed.txt.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static final String EMAIL = "vendor@example.com";
    protected static final String PASSWORD = "secret123";

    protected VendorBackend backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        startBackend(Files.readAllLines(Path.of("stubs/seed.txt")));
        app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's content providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.live.vendorsapp.com.squareup.picasso");
        // Android 14 refuses the app's own receivers without an export flag. Picasso's receiver, for
        // system broadcasts that Android allows, is registered before Robolectric checks that.
        Picasso.get();
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
    }

    protected void startBackend(List<String> seed) throws Exception {
        if (backend != null) backend.stop();
        backend = VendorBackend.start(0, seed);
        System.setProperty(OkHTTPMethods.SERVER_PROPERTY, backend.url());
    }

    @After
    public void stopBackend() {
        // Runs what the test left queued, such as ButterKnife's re-enabling of clicks, which is
        // static and would otherwise stay off for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
        System.clearProperty(OkHTTPMethods.SERVER_PROPERTY);
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    /** Stores a session as a login would, with a token the backend issued. */
    protected String signIn() {
        String token = backend.signIn(EMAIL, PASSWORD);
        Utilities.saveToSharedPref(app, Constants.SP_KEY_VIBE_TOKEN, token);
        Utilities.saveToSharedPref(app, Constants.SP_KEY_EMAIL, EMAIL);
        Utilities.saveToSharedPref(app, Constants.SP_KEY_PASSWORD, PASSWORD);
        return token;
    }

    /** Starts the app as Android does: the activity of its launcher intent. */
    protected MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Runs the main looper, frames included, until the condition holds; calls answer on OkHttp's threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
