/*
 * Checks RangeSeekBarView, TaskExecutor, DelayedPoster and TimeFormatter directly, without an
 * activity, by recording each callback or task run as a string in events and comparing the list.
 * Tasks run on other threads, so the tests join them through CountDownLatch waits that give up
 * after five seconds.
 */
package click.videotogif;

import static click.videotogif.AppTestBase.drag;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import click.videotogif.EditModel.View.RangeSeekBarView;
import click.videotogif.EditModel.listener.RangeSeekListener;
import click.videotogif.EditModel.util.DelayedPoster;
import click.videotogif.EditModel.util.TaskExecutor;
import click.videotogif.EditModel.util.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The rules the GIF editor rests on. */
@RunWith(RobolectricTestRunner.class)
public class EditModelTest {

    /**
     * Synchronized because tasks add to it from TaskExecutor threads while the test thread reads
     * it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void rangeSeekBarThumbsStayOnTheBarAndDoNotCross() {
        RangeSeekBarView bar = new RangeSeekBarView(RuntimeEnvironment.getApplication(), null);
        // 12 px thumbs leave 200 px of bar
        bar.layout(0, 0, 212, 40);
        bar.setRangeSeekListener(new RangeSeekListener() {
            public void onThumbPressed(RangeSeekBarView view, int thumbIndex, float value) {
                events.add("pressed " + thumbIndex + " " + value);
            }

            public void onThumbMoved(RangeSeekBarView view, int thumbIndex, float value) {
                events.add("moved " + thumbIndex + " " + value);
            }

            public void onThumbReleased(RangeSeekBarView view, int thumbIndex, float value) {
                events.add("released " + thumbIndex + " " + value);
            }

            public void onRangeSeeked(RangeSeekBarView view, int thumbIndex, float value) {
                events.add("seeked " + thumbIndex + " " + value);
            }
        });

        // The end thumb at x 206 is nearest the press and moves to (106 - 6) / 200 * 100 = 50, so
        // the four events come in this order with these values.
        drag(bar, 206, 106);
        assertEquals(Arrays.asList("pressed 1 100.0", "moved 1 50.0", "seeked 1 50.0", "released 1 50.0"), events);
        // The press at 6 takes the start, and x 300 clamps to 100 but stops at the end thumb's 50.
        drag(bar, 6, 300);
        assertEquals(50f, bar.getThumbValue(0), 0f);
        // with both thumbs together, the side of the touch picks the thumb
        drag(bar, 110, 156);
        assertEquals(50f, bar.getThumbValue(0), 0f);
        assertEquals(75f, bar.getThumbValue(1), 0f);
        // The start is at 106 and the end at 156, so the press at 156 takes the end, which falls
        // to 0 and is held at the start's 50.
        drag(bar, 156, -50);
        assertEquals(50f, bar.getThumbValue(1), 0f);
        // Both are at 106 again; 100 lies left of them, so the start is taken and goes to 0.
        drag(bar, 100, -50);
        assertEquals(0f, bar.getThumbValue(0), 0f);
        // With the start at 6 and the end at 106, the end is taken and x 900 clamps to 100.
        drag(bar, 106, 900);
        assertEquals(100f, bar.getThumbValue(1), 0f);
    }

    private TaskExecutor.Task task(String key, long delay, String name, CountDownLatch waitFor, CountDownLatch done) {
        return new TaskExecutor.Task("", delay, key) {
            @Override
            public void doWork() {
                events.add(name);
                try {
                    if (waitFor != null && !waitFor.await(5, TimeUnit.SECONDS)) {
                        fail();
                    }
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                // done is counted down before a throwing task throws, so its latch still reaches
                // zero.
                done.countDown();
                if (name.startsWith("throwing")) {
                    throw new IllegalStateException(name);
                }
            }
        };
    }

    @Test
    public void taskExecutorRunsOneTaskPerKeyAtATime() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(3);
        TaskExecutor.execute(task("key", 0, "first", release, done));
        TaskExecutor.execute(task("key", 0, "second", null, done));
        TaskExecutor.execute(task("other", 0, "other key", null, done));
        // After 300 ms, first is blocked and second shares its key, so only first and the other
        // key have run.
        Thread.sleep(300);
        assertEquals(new HashSet<>(Arrays.asList("first", "other key")), new HashSet<>(events));
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // second can only start once first returns, so it is the third name recorded.
        assertEquals("second", events.get(2));
    }

    @Test
    public void aWaitingTaskKeepsOnlyTheDelayLeftBeforeItsOwnDeadline() throws Exception {
        CountDownLatch done = new CountDownLatch(2);
        long start = System.currentTimeMillis();
        TaskExecutor.execute(task("delayed", 300, "first", null, done));
        TaskExecutor.execute(task("delayed", 600, "second", null, done));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        long took = System.currentTimeMillis() - start;
        // At least 590 ms, allowing 10 ms of clock slack, shows the second task kept its 600 ms;
        // the 2000 ms ceiling allows for scheduling.
        assertTrue("took " + took, took >= 590 && took < 2000);
    }

    @Test
    public void aTaskThatThrowsStillFreesItsKey() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(2);
        TaskExecutor.execute(task("throws", 0, "throwing", release, done));
        TaskExecutor.execute(task("throws", 0, "next", null, done));
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("throwing", "next"), events);
    }

    @Test
    public void delayedPosterRunsKeyedAndUnkeyedPostsAfterTheirDelay() {
        DelayedPoster.postDelayed("", () -> events.add("unkeyed"), 100);
        DelayedPoster.postDelayed("key", () -> events.add("keyed"), 200);
        DelayedPoster.postDelayed("key", () -> events.add("keyed again"), 200);
        // At 99 ms nothing has run, at 100 the unkeyed post runs, and by 200 both keyed posts run
        // in order, so a second post with the same key does not replace the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals(Collections.emptyList(), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("unkeyed"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("unkeyed", "keyed", "keyed again"), events);
    }

    @Test
    public void timeFormatterShowsHoursOnlyWhenThereAreAny() {
        // 3,725,000 ms is 1 h 2 min 5 s; 65,999 ms drops its fraction and shows 01:05.
        assertEquals("1:02:05", TimeFormatter.formatMillis(3725000));
        assertEquals("01:05", TimeFormatter.formatMillis(65999));
        assertEquals("00:00", TimeFormatter.formatMillis(0));
    }
}
