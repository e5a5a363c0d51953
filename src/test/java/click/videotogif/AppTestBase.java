/*
 * Prepares every app test. Before each one it sets up the device through Device.setUp, keeps the
 * returned server, points VideoUtils at the fresh storage folder and empties the static app lists.
 * After each one it stops the server. Its helpers run the main looper until a condition holds,
 * switch the network, start activities, drag a view and follow the intent an activity started.
 */
package click.videotogif;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import click.videotogif.Splash.SplashActivity;
import click.videotogif.b.VideoUtils;
import click.videotogif.stubs.AppListServer;
import click.videotogif.stubs.Device;
import click.videotogif.stubs.ShadowMediaScanner;
import click.videotogif.stubs.ShadowVideoDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/** The app as the start joins it: this machine made the device, with the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMediaScanner.class, ShadowVideoDecoder.class})
public abstract class AppTestBase {
    protected AppListServer server;

    @Before
    public void setUpDevice() throws Exception {
        server = Device.setUp();
        // Robolectric gives each test a new external storage folder and keeps the statics
        VideoUtils.storageRoot = Environment.getExternalStorageDirectory() + "/";
        // Emptied because a list left by an earlier test would make a launch look loaded before
        // anything was fetched.
        SplashActivity.featuredApps.clear();
        SplashActivity.moreApps.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper while background work goes on, until the condition holds (at most 20 s). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of the 400 rounds sleeps 50 ms and idles the main looper so posted work runs; the
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Online is a connected Wi-Fi network; offline leaves no active network at all.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // A press, a single move and a release at y 10 with one timestamp, so a listener sees
        // exactly one move.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /** Starts the activity that the previous one asked for. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> activityClass) {
        // Taking the next started intent also removes it, so each started screen is followed once;
        // the assert fails if the intent was for another class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(activityClass.getName()));
        return start(activityClass, intent);
    }
}
