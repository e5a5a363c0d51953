/*
 * Checks helpers of the app's b package under Robolectric, which supplies the external storage
 * directory: duration formatting, text extraction between two delimiters, folder creation with GIF
 * listing, and copying a stream over an existing file.
 */
package click.videotogif;

import static org.junit.Assert.*;

import android.os.Environment;

import click.videotogif.b.FileCopier;
import click.videotogif.b.VideoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoUtilsTest {

    @Test
    public void formatDurationShowsHoursOnlyWhenThereAreAny() {
        // 3725000 ms is 1 h 2 min 5 s, so the hours appear unpadded; 65999 ms gives 01:05, so
        // leftover milliseconds are dropped rather than rounded, and minutes get two digits.
        assertEquals("1:02:05", VideoUtils.formatDuration(3725000));
        assertEquals("01:05", VideoUtils.formatDuration(65999));
    }

    @Test
    public void extractBetweenGivesTheTextBetweenOrNullWhenADelimiterIsMissing() {
        assertEquals("cat", VideoUtils.extractBetween("/sd/GIF Video/cat.gif", "GIF Video/", ".gif"));
        assertNull(VideoUtils.extractBetween("/sd/GIF Video/cat.png", "GIF Video/", ".gif"));
        assertNull(VideoUtils.extractBetween("/sd/Other/cat.gif", "GIF Video/", ".gif"));
        // the close delimiter counts only after the open one
        assertNull(VideoUtils.extractBetween("a.gif/GIF Video/cat", "GIF Video/", ".gif"));
        assertNull(VideoUtils.extractBetween(null, "GIF Video/", ".gif"));
    }

    @Test
    public void createFolderMakesItOnceAndListGifsSkipsSubfoldersAndMissingFolders() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Made");
        assertTrue(VideoUtils.createFolder("Made"));
        assertTrue(folder.isDirectory());
        // Creating a folder that already exists still reports true.
        assertTrue(VideoUtils.createFolder("Made"));

        // A directory named like a GIF, holding a larger file, must be neither listed nor entered.
        new File(folder, "inner.gif").mkdir();
        Files.write(new File(folder, "inner.gif/deep.gif").toPath(), new byte[2048]);
        Files.write(new File(folder, "big.gif").toPath(), new byte[1025]);
        // 1024 bytes is left out and 1025 kept, so only files larger than 1024 bytes count, and
        // each is given as a full path.
        Files.write(new File(folder, "edge.gif").toPath(), new byte[1024]);
        assertEquals(Arrays.asList(new File(folder, "big.gif").getPath()), VideoUtils.listGifs("Made"));
        assertEquals(Collections.emptyList(), VideoUtils.listGifs("Missing"));
    }

    @Test
    public void fileCopierReplacesTheFileWithTheWholeStream() throws Exception {
        File out = File.createTempFile("copy", ".bin");
        // The file starts longer than the data, so a copy that doesn't truncate would leave 5000
        // bytes and fail.
        Files.write(out.toPath(), new byte[5000]);
        byte[] data = new byte[2500];
        // Values wrap through 0 to 255, so a shifted or dropped chunk changes the bytes.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        new FileCopier(new ByteArrayInputStream(data), out.getPath()).copyToFile();
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
    }
}
