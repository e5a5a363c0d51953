/*
 * Stand-in for the device's media store, registered under the authority "media". It answers the
 * gallery's two queries: the external videos are the video files in the external storage
 * directory, their durations measured with this machine's ffprobe; the thumbnails query has no
 * rows.
 */
package click.videotogif.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any Uri but the external videos gets an empty cursor with the asked columns, where
        // Android's media store also answers images, audio and thumbnails.
        if (!uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            return cursor;
        }
        // Only files directly in the external storage directory are listed, not those in
        // subfolders, which Android's media store also indexes.
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        Arrays.sort(files);
        int id = 0;
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String extension = dot < 0 ? "" : name.substring(dot + 1);
            if (!file.isFile() || !Arrays.asList("mp4", "3gp", "mkv", "webm").contains(extension)) {
                continue;
            }
            long millis = durationMillis(file);
            Map<String, Object> row = new HashMap<>();
            row.put(MediaStore.Video.Media._ID, ++id);
            row.put(MediaStore.Video.Media.DATA, file.getPath());
            row.put(MediaStore.Video.Media.TITLE, name.substring(0, dot));
            row.put(MediaStore.Video.Media.DURATION, millis);
            row.put(MediaStore.Video.Media.SIZE, file.length());
            row.put(MediaStore.Video.Media.MIME_TYPE, "video/" + extension);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    public static long durationMillis(File file) {
        try {
            Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", file.getPath()).start();
            String seconds = new String(ffprobe.getInputStream().readAllBytes()).trim();
            ffprobe.waitFor();
            return (long) (Double.parseDouble(seconds) * 1000);
        } catch (IOException | InterruptedException | NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored and null comes back, where Android's media store returns the new row's
        // Uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
