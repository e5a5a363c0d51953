/*
 * Stand-in for the device's video decoder: a shadow of MediaMetadataRetriever that hands the work
 * to this machine's ffprobe (the duration) and ffmpeg (a frame, as one PNG read with
 * BitmapFactory). A video given as a file descriptor is first copied into a temporary file.
 */
package click.videotogif.stubs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class ShadowVideoDecoder {
    private File source;
    private File copy;

    @Implementation
    protected void setDataSource(String path) {
        source = new File(path);
    }

    @Implementation
    protected void setDataSource(String path, Map<String, String> headers) {
        setDataSource(path);
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        setDataSource(uri.getPath());
    }

    @Implementation
    protected void setDataSource(FileDescriptor descriptor) {
        try {
            copy = File.createTempFile("video", null);
            // the stream stays open: the descriptor is its caller's to close
            try (OutputStream out = new FileOutputStream(copy)) {
                new FileInputStream(descriptor).transferTo(out);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        source = copy;
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        // Only the duration key answers here; Android answers others too, such as width.
        return keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION ? "" + MediaStoreProvider.durationMillis(source) : null;
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", Math.max(timeUs, 0) + "us",
                    "-i", source.getPath(), "-frames:v", "1", "-f", "image2pipe", "-c:v", "png", "-")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] png = ffmpeg.getInputStream().readAllBytes();
            ffmpeg.waitFor();
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected void release() {
        if (copy != null) {
            copy.delete();
        }
    }
}
