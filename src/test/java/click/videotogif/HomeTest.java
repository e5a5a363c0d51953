/*
 * Launches SplashActivity through the package's launcher intent, online or offline. It checks the
 * home screen, its app-list grid and cache, the exit screen, the rate and privacy links, the
 * storage permission request and the posting of the app name. launch waits for the six featured
 * apps when online and always removes the permission request from the started intents, so
 * startNext and clickGridItem see only the screens a test opens. Lists loaded online stay in
 * SplashActivity's static fields and in the cache loadAppList reads, which the offline tests rely
 * on.
 */
package click.videotogif;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import click.videotogif.Activity.SaveVideoActivity;
import click.videotogif.Activity.VideoGalleyActivity;
import click.videotogif.Splash.AdHelper;
import click.videotogif.Splash.AppInfo;
import click.videotogif.Splash.Exit_Activity;
import click.videotogif.Splash.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTestBase {

    /** Starts the app from its launcher intent; online, until the app list has loaded. */
    private SplashActivity launch(boolean online) throws InterruptedException {
        setOnline(online);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("click.videotogif");
        // The launcher intent must resolve to SplashActivity, so this also checks the app's entry
        // point.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity home = start(SplashActivity.class, intent);
        if (online) {
            waitFor(() -> SplashActivity.featuredApps.size() == 6);
        }
        // Runs what the start posted to the main looper before the started intents are read.
        shadowOf(Looper.getMainLooper()).idle();
        // takes the storage request off the started activities
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        return home;
    }

    private static List<String> names(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(app.getName());
        }
        return names;
    }

    private static Uri clickGridItem(Activity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Null when the tap started nothing, as happens offline.
        return opened == null ? null : opened.getData();
    }

    @Test
    public void startShowsHomeMakesFolderInstallsFfmpegAndAsksForStorage() throws Exception {
        // Deleted first so the copy checked below is made by this launch.
        Files.deleteIfExists(Paths.get("/data/data/click.videotogif/ffmpeg"));
        SplashActivity home = launch(true);

        assertEquals(View.VISIBLE, home.findViewById(R.id.adviewer).getVisibility());
        // Online, the ad view shows and the grid holds the six featured apps; the GIF Video folder
        // is made in external storage.
        assertEquals(6, ((GridView) home.findViewById(R.id.gridView1)).getAdapter().getCount());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "GIF Video").isDirectory());
        File ffmpeg = new File("/data/data/click.videotogif/ffmpeg");
        // The installed binary must match the asset byte for byte and be executable.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/assets/ffmpeg")), Files.readAllBytes(ffmpeg.toPath()));
        assertTrue(ffmpeg.canExecute());

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // Both granted gives the granted toast; a single denial among them gives the denied one.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {granted, granted});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {granted, denied});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumAndStartCardsOpenTheirScreens() throws Exception {
        SplashActivity home = launch(true);
        home.findViewById(R.id.ivalbum).performClick();
        // Each card starts its own screen, checked by a view only that screen has.
        assertNotNull(startNext(home, SaveVideoActivity.class).findViewById(R.id.lstfavouriteVideo));
        home.findViewById(R.id.ivstart).performClick();
        assertNotNull(startNext(home, VideoGalleyActivity.class).findViewById(R.id.ListView));
    }

    @Test
    public void firstSixAppsAreFeaturedTheRestMoreBothCached() throws Exception {
        SplashActivity home = launch(true);
        List<String> all = new ArrayList<>(names(SplashActivity.featuredApps));
        all.addAll(names(SplashActivity.moreApps));
        // Sorted, since only the split is checked here: ten apps in all, six of them featured.
        all.sort(null);
        assertEquals(Arrays.asList("Audio Merger", "Mirror Camera", "Photo Blur", "Photo Collage", "Ringtone Cutter",
                "Slow Motion Video", "Sticker Maker", "Video Cutter", "Video Reverse", "Voice Recorder"), all);
        List<String> featured = names(SplashActivity.featuredApps);
        featured.sort(null);
        assertEquals(Arrays.asList("Audio Merger", "Photo Blur", "Photo Collage", "Slow Motion Video", "Video Cutter",
                "Voice Recorder"), featured);
        // The cache under applistmain and under gridBackKey returns the same names, in the same
        // order, as the static lists.
        assertEquals(names(SplashActivity.featuredApps), names(SplashActivity.loadAppList(home, "applistmain")));
        assertEquals(names(SplashActivity.moreApps), names(SplashActivity.loadAppList(home, SplashActivity.gridBackKey)));
    }

    @Test
    public void offlineTheHomeAndExitGridsShowTheCachedListsThatOpenOnceOnline() throws Exception {
        launch(true);
        List<String> cached = names(SplashActivity.featuredApps);
        // Emptying the statics makes the offline launch rely on the cache written by the online
        // one.
        SplashActivity.featuredApps.clear();
        SplashActivity.moreApps.clear();

        SplashActivity home = launch(false);
        GridView grid = home.findViewById(R.id.gridView1);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.appname)).getText().toString());
        }
        // Offline, the grid shows the cached featured names in their original order, and the ad
        // view is gone.
        assertEquals(cached, shown);
        assertEquals(View.GONE, home.findViewById(R.id.adviewer).getVisibility());

        home.onBackPressed();
        Exit_Activity exit = startNext(home, Exit_Activity.class);
        List<AppInfo> more = SplashActivity.loadAppList(home, SplashActivity.gridBackKey);
        // Back online, the exit grid and rate button open the links from the cached more-apps
        // list.
        setOnline(true);
        assertEquals(Uri.parse(more.get(1).getLink()), clickGridItem(exit, R.id.list_exit, 1));
        exit.findViewById(R.id.btnRate).performClick();
        assertEquals(Uri.parse(more.get(0).getAccountLink()), shadowOf(exit).getNextStartedActivity().getData());
    }

    @Test
    public void aTileOpensItsLinkAndOfflineToasts() throws Exception {
        SplashActivity home = launch(true);
        assertEquals(Uri.parse(SplashActivity.featuredApps.get(2).getLink()), clickGridItem(home, R.id.gridView1, 2));
        setOnline(false);
        // Offline, the tap starts nothing and shows a toast instead.
        assertNull(clickGridItem(home, R.id.gridView1, 2));
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAppNameIsPostedOnceOverTwoLaunches() throws Exception {
        launch(true).finish();
        // The first launch posts the app name to the server; after the second launch and half a
        // second more, the server still has one name.
        waitFor(() -> server.names.size() == 1);
        launch(true);
        Thread.sleep(500);
        assertEquals(Arrays.asList("Video to GIF"), server.names);
    }

    @Test
    public void aConnectivityBroadcastReloadsTheListAfterFourSeconds() throws Exception {
        SplashActivity home = launch(false);
        assertEquals(0, SplashActivity.featuredApps.size());
        // a device with no mobile radio, its Wi-Fi off
        ConnectivityManager manager = home.getSystemService(ConnectivityManager.class);
        // With no mobile network and Wi-Fi disconnected, the first broadcast finds no connection
        // and loads nothing.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        setOnline(true);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Main looper time moves 3900 ms, then 500 ms of real time lets any started work run; the
        // list is still empty, so nothing starts before 4000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SplashActivity.featuredApps.size());
        // The last 100 ms reaches 4000 ms, and the six apps then load and fill the grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> SplashActivity.featuredApps.size() == 6);
        assertEquals(6, ((GridView) home.findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    @Test
    public void rateAndPrivacyOpenTheirPagesAndOfflineRateToasts() throws Exception {
        SplashActivity home = launch(true);
        home.findViewById(R.id.rate).performClick();
        // Online, rate opens the store page and the privacy text opens the policy page.
        assertEquals(Uri.parse(AdHelper.appStoreUrl), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.txtpolicy).performClick();
        assertEquals(Uri.parse(AdHelper.privacyPolicyUrl), shadowOf(home).getNextStartedActivity().getData());

        setOnline(false);
        home.findViewById(R.id.rate).performClick();
        // Offline, rate shows a toast and the privacy text starts nothing.
        assertEquals("No Internet Conection Available", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.txtpolicy).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backOnHomeOpensTheExitScreenWithTheMoreApps() throws Exception {
        SplashActivity home = launch(true);
        home.onBackPressed();
        // Back on home starts the exit screen instead of closing.
        assertFalse(home.isFinishing());
        Exit_Activity exit = startNext(home, Exit_Activity.class);
        // Ten apps minus six featured leaves four in the exit grid.
        assertEquals(4, ((GridView) exit.findViewById(R.id.list_exit)).getAdapter().getCount());
        assertEquals(Uri.parse(SplashActivity.moreApps.get(1).getLink()), clickGridItem(exit, R.id.list_exit, 1));
        exit.findViewById(R.id.btnRate).performClick();
        assertEquals(Uri.parse(SplashActivity.moreApps.get(0).getAccountLink()), shadowOf(exit).getNextStartedActivity().getData());

        exit.onBackPressed();
        // Back on the exit screen does not close it; No closes only the exit screen, leaving home
        // open.
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exit = startNext(home, Exit_Activity.class);
        // Robolectric keeps no task, so finishAffinity shows only on the exit screen itself
        exit.findViewById(R.id.btnyes).performClick();
        assertTrue(exit.isFinishing());
    }
}
