/*
 * Stand-in for the device's media scanner: scanFile completes each scan at once through its
 * listener, with a Uri for the file. Robolectric's own shadow never calls the listener.
 */
package click.videotogif.stubs;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            if (callback != null) {
                // Android gives a content Uri here, or null when the scan fails.
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }
}
