/*
 * Before each test, one shared LiveServer serves a temporary copy of the sample data. The app's
 * three server addresses are then pointed at it, and the static channel, cache and adult-lock
 * state left by earlier tests is reset. launch may first save credentials in the preferences, then
 * builds the Spark activity and waits for the channel list when signed in. await runs the main
 * looper until a condition holds. The page accessors cast the pager's pages.
 */
package org.bitspark.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import app.live.AppConfig;
import app.live.AppState;
import app.live.data.ChannelStore;
import app.live.data.LocalCache;
import app.live.menu.LiveMenuFragment;
import app.live.menu.LoginFragment;
import app.live.menu.SettingFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.LiveServer;

/** Starts the stand-in server on a copy of stubs/data and Spark as the program starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public abstract class LiveTestBase {
    public static File data;
    public static LiveServer server;
    public Spark spark;

    @Before
    public void startServer() throws Exception {
        // The fields are static, so the server and data folder are made once and reused by every
        // later test. Its in-memory sessions and accounts carry over too, so a test that changes
        // them must put them back.
        if (server == null) {
            data = Files.createTempDirectory("live").toFile();
            for (String name : new String[] {"accounts.json", "channels.json", "version.json", "files/update.apk"}) {
                Path to = data.toPath().resolve(name);
                Files.createDirectories(to.getParent());
                Files.copy(new File("stubs/data", name).toPath(), to);
            }
            // Port 0 lets the system pick a free port, which is read back from the server address
            // when the URLs are built.
            server = new LiveServer(data, 0);
        }
        String url = "http://localhost:" + server.http.getAddress().getPort() + "/";
        // Both backups are paths on the same server. LiveServer answers only login, channels,
        // password, version and files/ at its root, so any request under backup1/ or backup2/ gets
        // a 404.
        AppConfig.servers = new String[] {url, url + "backup1/", url + "backup2/"};
        // These are statics, so they keep their values across tests in one JVM unless cleared
        // here.
        ChannelStore.clear();
        LocalCache.clear();
        Spark.adultUnlocked = false;
    }

    /** Starts Spark, signed in again with a saved username and password when they are given. */
    public Spark launch(String username, String password) {
        if (username != null) {
            // commit writes the preferences synchronously, so the saved sign-in is present before
            // the activity is built on the next line.
            RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit()
                    .putInt(AppState.KEY_LOGGED_IN, 1).putString(AppState.KEY_USERNAME, username)
                    .putString(AppState.KEY_PASSWORD, password).commit();
        }
        spark = Robolectric.buildActivity(Spark.class).setup().get();
        if (username != null) {
            // Only a signed-in start loads channels, so waiting without a username would just time
            // out.
            await(() -> ChannelStore.channels != null);
        }
        return spark;
    }

    public static void await(BooleanSupplier done) {
        // At most 250 rounds of a 20 ms sleep, about five seconds plus looper work. Each round
        // runs the tasks posted to the paused main looper, which is where background callbacks
        // such as GetRequest's posts reach the UI.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle and check let a condition met during the last round still pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    public LiveMenuFragment menu() {
        // Page 0 of the pager is the menu and page 1 the settings. The sign-in page is taken from
        // the adapter's userFragment field instead.
        return (LiveMenuFragment) spark.pagerAdapter.getItem(0);
    }

    public SettingFragment settings() {
        return (SettingFragment) spark.pagerAdapter.getItem(1);
    }

    public LoginFragment user() {
        return (LoginFragment) spark.pagerAdapter.userFragment;
    }
}
