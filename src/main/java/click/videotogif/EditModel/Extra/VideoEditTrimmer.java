/*
 * Builds the trimming timeline: a row of video frames under a RangeSeekBarView, with a text below
 * giving start, end and length. setMaxDuration must come first, because setVideoURI uses that
 * length to reset the shared VideoUtils range, print the whole video and read eight frames on a
 * background task. Each frame is posted back to be added to the strip. Each thumb move reaches
 * onRangeSeeked, which turns both thumb percents into seconds for onRangeChanged to store and
 * print.
 */
package click.videotogif.EditModel.Extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import click.videotogif.EditModel.View.RangeSeekBarView;
import click.videotogif.EditModel.listener.RangeChangeListener;
import click.videotogif.EditModel.listener.RangeSeekListener;
import click.videotogif.EditModel.util.DelayedPoster;
import click.videotogif.EditModel.util.TaskExecutor;
import click.videotogif.EditModel.util.TimeFormatter;
import click.videotogif.b.VideoUtils;

import java.io.IOException;

/**
 * 视频剪辑时间轴: a strip of the video's frames with the range seek bar over it, and a text that
 * gives the chosen start, end and length. Each range change is stored in VideoUtils for the
 * conversion.
 */
public class VideoEditTrimmer extends LinearLayout implements RangeSeekListener, RangeChangeListener {

    private static final int FRAME_COUNT = 8;

    private final LinearLayout frameStrip;
    private final TextView informationText;
    // The video's length in milliseconds
    private float maxDurationMillis;

    public VideoEditTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout timeline = new FrameLayout(context);
        frameStrip = new LinearLayout(context);
        RangeSeekBarView rangeSeekBar = new RangeSeekBarView(context, null);
        rangeSeekBar.setRangeSeekListener(this);
        // The strip is added before the bar so the FrameLayout draws the bar over the frames.
        timeline.addView(frameStrip, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        timeline.addView(rangeSeekBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(timeline, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (64 * getResources().getDisplayMetrics().density)));
        informationText = new TextView(context);
        informationText.setPadding(16, 16, 16, 16);
        addView(informationText);
    }

    /**
     * The video's length in seconds; give it before setVideoURI.
     */
    public void setMaxDuration(float seconds) {
        // Until this is called the length is 0, so setVideoURI would print 00:00 and read every
        // frame at time 0.
        maxDurationMillis = seconds * 1000;
    }

    /**
     * Starts with nothing chosen, then reads the frames of the strip in the background.
     */
    public void setVideoURI(final Uri uri) {
        // Clears a range an earlier edit left in the static VideoUtils fields, so it can't carry
        // over to this video before a thumb moves.
        VideoUtils.startTime = 0;
        VideoUtils.clipEnd = 0;
        VideoUtils.duration = 0;
        showInformation(0, maxDurationMillis);
        TaskExecutor.execute(new TaskExecutor.Task("", 0, "") {
            @Override
            public void doWork() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(getContext(), uri);
                    for (int i = 0; i < FRAME_COUNT; i++) {
                        // Frame i is read at i/8 of the length in microseconds: for 4000 ms, frame
                        // 7 is at 4000 * 1000 * 7 / 8 = 3,500,000.
                        long timeUs = (long) (maxDurationMillis * 1000 * i / FRAME_COUNT);
                        final Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // A null frame is skipped, so the strip may end up with fewer than eight
                        // views.
                        if (frame != null) {
                            // Views are changed only on the UI thread, so each bitmap is posted
                            // there with no delay.
                            DelayedPoster.postDelayed("", new Runnable() {
                                @Override
                                public void run() {
                                    ImageView frameView = new ImageView(getContext());
                                    frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    frameView.setImageBitmap(frame);
                                    // Width 0 with weight 1 makes the frames share the strip
                                    // equally.
                                    frameStrip.addView(frameView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                                }
                            }, 0);
                        }
                    }
                    retriever.release();
                } catch (RuntimeException | IOException e) {
                    Log.e("VideoEditTrimmer", e.toString());
                }
            }
        });
    }

    public void setVideoInformationVisibility(boolean visible) {
        informationText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Takes milliseconds and prints the difference as the length, so 0 and 2000 give 00:00 - 00:02
     * with (00:02) after.
     */
    private void showInformation(float startMillis, float endMillis) {
        informationText.setText(TimeFormatter.formatMillis(startMillis) + " - " + TimeFormatter.formatMillis(endMillis)
                + "  (" + TimeFormatter.formatMillis(endMillis - startMillis) + ")");
    }

    @Override
    public void onRangeChanged(float min, float max, float length) {
        VideoUtils.startTime = min;
        VideoUtils.clipEnd = max;
        VideoUtils.duration = length;
        // The range is stored in seconds, but the text wants milliseconds, hence the factor 1000.
        showInformation(min * 1000, max * 1000);
    }

    @Override
    public void onThumbPressed(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value) {
    }

    @Override
    public void onThumbMoved(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value) {
    }

    @Override
    public void onThumbReleased(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value) {
    }

    @Override
    public void onRangeSeeked(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value) {
        // Both thumbs are read, whichever one moved: a 4000 ms video with thumbs at 0 and 50
        // percent gives start 0, end 4 * 50 / 100 = 2 and length 2 seconds.
        float seconds = maxDurationMillis / 1000;
        float start = seconds * rangeSeekBarView.getThumbValue(0) / 100;
        float end = seconds * rangeSeekBarView.getThumbValue(1) / 100;
        onRangeChanged(start, end, end - start);
    }
}
