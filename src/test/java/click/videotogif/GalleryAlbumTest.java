/*
 * Runs the gallery, editor and album screens against real media files that the machine's ffmpeg
 * writes into Robolectric's storage folder, so ffmpeg must be on the path. One test lists videos
 * and opens the editor. Two go from the home screen through the gallery into the editor, trim or
 * not, press Done and check the GIF's length. The last builds a GIF folder and checks listing,
 * viewing, sharing and deleting.
 */
package click.videotogif;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import click.videotogif.Activity.GifVideoActivity;
import click.videotogif.Activity.SaveVideoActivity;
import click.videotogif.Activity.VideoGalleyActivity;
import click.videotogif.EditModel.Extra.VideoEditTrimmer;
import click.videotogif.EditModel.View.RangeSeekBarView;
import click.videotogif.Splash.SplashActivity;
import click.videotogif.a.VideoListAdapter;
import click.videotogif.b.VideoInfo;
import click.videotogif.b.VideoUtils;
import click.videotogif.stubs.MediaStoreProvider;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** In the native graphics mode, so that frames are decoded from the videos, not placeholders. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryAlbumTest extends AppTestBase {

    /** A test video or GIF of the given length, made with ffmpeg. */
    private static File makeMedia(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        // lavfi's testsrc generates a 160x120 picture at 10 frames per second for the given
        // seconds. ffmpeg picks the output format from the file's extension, so .mp4 gives a video
        // and .gif a GIF; -y overwrites and -v error limits the output to errors.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=160x120:rate=10", file.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        return file;
    }

    private static Bitmap bitmap(View image) {
        // Throws ClassCastException if the view still shows a drawable that is not a bitmap.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the editor from the home screen's start card and the gallery's first video. */
    private static GifVideoActivity openEditor() throws Exception {
        SplashActivity home = start(SplashActivity.class, new Intent());
        home.findViewById(R.id.ivstart).performClick();
        VideoGalleyActivity gallery = startNext(home, VideoGalleyActivity.class);
        ListView list = (ListView) gallery.findViewById(R.id.ListView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        GifVideoActivity editor = startNext(gallery, GifVideoActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Taps Done, waits for the conversion and opens the album it asks for. */
    private static SaveVideoActivity done(GifVideoActivity editor) throws Exception {
        Toolbar toolbar = (Toolbar) editor.findViewById(R.id.toolbar);
        // Runs the toolbar's Done item as if tapped; the editor finishes once the conversion is
        // over, which waitFor polls for.
        toolbar.getMenu().performIdentifierAction(R.id.menu_videodone, 0);
        waitFor(editor::isFinishing);
        return startNext(editor, SaveVideoActivity.class);
    }

    @Test
    public void theGalleryListsTheVideosAndATapOpensTheEditorWithItsPath() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        makeMedia(new File(storage, "beach.mp4"), 2);
        File party = makeMedia(new File(storage, "party.mp4"), 4);

        VideoGalleyActivity gallery = start(VideoGalleyActivity.class, new Intent());
        ListView list = (ListView) gallery.findViewById(R.id.ListView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 is party; its size is the file length divided by 1024 with the remainder dropped.
        assertEquals("party", text(row, R.id.TextView));
        assertEquals(party.length() / 1024 + "KB", text(row, R.id.txtSize));
        assertEquals("00:04", text(row, R.id.txtTime));
        assertEquals("00:02", text(list.getAdapter().getView(0, null, list), R.id.txtTime));
        ImageView thumbnail = (ImageView) row.findViewById(R.id.ImageView);
        // Polls until the thumbnail is a bitmap drawable, since it appears after getView returns.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertNotNull(bitmap(thumbnail));

        // a size past an int's range, and none at all
        VideoInfo huge = new VideoInfo();
        // 3 << 30 is 3,221,225,472 bytes, shown as that / 1024 / 1024 = 3072 MB.
        huge.setSize("" + (3L << 30));
        VideoListAdapter sizes = new VideoListAdapter(gallery, new ArrayList<>(Arrays.asList(huge, new VideoInfo())));
        assertEquals("3072MB", text(sizes.getView(0, null, list), R.id.txtSize));
        assertEquals("0KB", text(sizes.getView(1, null, list), R.id.txtSize));

        list.performItemClick(row, 1, 1);
        Intent editor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GifVideoActivity.class.getName(), editor.getComponent().getClassName());
        // The editor learns which file to open from the videopath extra.
        assertEquals(party.getPath(), editor.getStringExtra("videopath"));
    }

    @Test
    public void movingTheEndThumbSetsTheRangeThatDoneConvertsThenTheAlbumOpens() throws Exception {
        makeMedia(new File(Environment.getExternalStorageDirectory(), "party.mp4"), 4);
        GifVideoActivity editor = openEditor();
        VideoEditTrimmer trimmer = (VideoEditTrimmer) editor.findViewById(R.id.timeLine);
        // Child 0 of the trimmer is the timeline FrameLayout, whose child 0 is the frame strip and
        // child 1 the seek bar; child 1 of the trimmer is the text.
        RangeSeekBarView bar = (RangeSeekBarView) ((ViewGroup) trimmer.getChildAt(0)).getChildAt(1);
        TextView information = (TextView) trimmer.getChildAt(1);
        assertEquals("00:00 - 00:04  (00:04)", information.getText().toString());
        ViewGroup frames = (ViewGroup) ((ViewGroup) trimmer.getChildAt(0)).getChildAt(0);
        // Eight frames at the source's 160x120 show they were decoded from the video.
        waitFor(() -> frames.getChildCount() == 8);
        assertEquals(160, bitmap(frames.getChildAt(7)).getWidth());
        assertEquals(120, bitmap(frames.getChildAt(7)).getHeight());

        // From the right edge the end thumb is nearest. For any width w and thumb t, (w/2 - t/2) /
        // (w - t) * 100 = 50, so the thumb lands at half of the 4 s video, 2 s.
        drag(bar, bar.getWidth() - 1, bar.getWidth() / 2f);
        assertEquals(0f, VideoUtils.startTime, 0f);
        assertEquals(2f, VideoUtils.clipEnd, 0.01f);
        assertEquals(2f, VideoUtils.duration, 0.01f);
        assertEquals("00:00 - 00:02  (00:02)", information.getText().toString());

        SaveVideoActivity album = done(editor);
        List<String> gifs = VideoUtils.listGifs(VideoUtils.gifFolderName);
        assertEquals(1, gifs.size());
        // The GIF's length must be within 300 ms of the 2 s range.
        assertEquals(2000, MediaStoreProvider.durationMillis(new File(gifs.get(0))), 300);
        assertEquals(1, ((ListView) album.findViewById(R.id.lstfavouriteVideo)).getAdapter().getCount());
    }

    @Test
    public void aFreshEditorConvertsTheWholeVideoNotARangeLeftFromAnEarlierOne() throws Exception {
        makeMedia(new File(Environment.getExternalStorageDirectory(), "beach.mp4"), 2);
        // A range left from an earlier edit; the fresh editor must drop it, so clipEnd ends at the
        // full 2 s and the GIF lasts about 2000 ms.
        VideoUtils.startTime = 1f;
        VideoUtils.clipEnd = 1.5f;
        VideoUtils.duration = 0.5f;
        done(openEditor());
        assertEquals(2f, VideoUtils.clipEnd, 0.01f);
        assertEquals(2000, MediaStoreProvider.durationMillis(new File(VideoUtils.listGifs(VideoUtils.gifFolderName).get(0))), 300);
    }

    @Test
    public void theAlbumListsGifsOverOneKilobyteOpensSharesAndDeletesOnlyOnYes() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), VideoUtils.gifFolderName);
        // Of the three files only party.gif is listed: tiny.gif is under 1024 bytes and notes.txt
        // is not a .gif, though it is over 1 KB.
        File gif = makeMedia(new File(folder, "party.gif"), 1);
        Files.write(new File(folder, "tiny.gif").toPath(), new byte[500]);
        Files.write(new File(folder, "notes.txt").toPath(), new byte[2048]);

        SaveVideoActivity album = start(SaveVideoActivity.class, new Intent());
        ListView list = (ListView) album.findViewById(R.id.lstfavouriteVideo);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("party", text(row, R.id.textView1));
        assertEquals(gif.length() / 1024 + "KB", text(row, R.id.txtSize));

        list.performItemClick(row, 0, 0);
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // Tapping a row asks to view the file's own Uri as image/gif.
        assertEquals(Uri.fromFile(gif), viewer.getData());
        assertEquals("image/gif", viewer.getType());

        row.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser whose wrapped intent carries the file Uri as its stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(gif), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // No comes first, since after Yes the file is gone. Each round long-clicks, taps one
        // button and idles; the file and its row remain only after No.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == DialogInterface.BUTTON_NEGATIVE, gif.exists());
            assertEquals(gif.exists() ? 1 : 0, list.getAdapter().getCount());
        }
    }
}
