/*
 * Shared setup for Robolectric tests. Before each test it starts a StubServer and clears Picasso's
 * singleton, and after each test it stops the server. The helpers poll the main looper until a
 * condition holds, store a signed-in user in the Settings preferences the app reads, and open the
 * activity the app last started, using the intent it was started with.
 */
package com.fennebex.kantana.fennebex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import com.squareup.picasso.Picasso;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Each test gets a fresh stub server behind the JVM proxy settings, and waits on real threads. */
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Every media source gets a duration of 150 ms and no preparation delay, so screens that
        // use MediaPlayer can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // Picasso keeps its first context for the JVM; each test has its own application.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Polls every 20 ms for up to 20 seconds. It idles the main looper on each pass, so results
     * posted back from background threads are delivered before the condition is checked.
     */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that turns true on
            // the last pass still counts as met.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    protected static SharedPreferences settings() {
        // Mode 0 is MODE_PRIVATE, and "Settings" is the same file the app reads its ids from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0);
    }

    protected static void signedInAs(String userid, String memberId) {
        // commit() writes synchronously, so the ids are in place before the activity under test
        // reads them.
        settings().edit().putString("userid", userid).putString("member_id", memberId).commit();
    }

    /** The screen the app started last, opened the way Android would open it. */
    protected static <T extends Activity> T started(Class<T> screen) {
        // getNextStartedActivity takes the intent off the queue, so a second call would return the
        // one after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
