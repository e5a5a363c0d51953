/*
 * Makes this machine the device that the app expects, for the start and the tests: the app's data
 * folder and the device's chmod (this machine's), which VideoUtils names; the media store
 * stand-in; and the app-list server stand-in, which AdHelper's two server settings are pointed at.
 */
package click.videotogif.stubs;

import click.videotogif.Splash.AdHelper;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class Device {

    private Device() {
    }

    public static AppListServer setUp() throws IOException {
        Files.createDirectories(Paths.get("/data/data/click.videotogif"));
        Path chmod = Paths.get("/system/bin/chmod");
        if (!Files.exists(chmod)) {
            Files.createDirectories(chmod.getParent());
            Files.createSymbolicLink(chmod, Paths.get("/bin/chmod"));
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        AppListServer server = new AppListServer();
        AdHelper.clickDataUrl = server.url("/apps");
        AdHelper.gcmInsertUrl = server.url("/names");
        return server;
    }
}
