/*
 * Shows a trimmer timeline for one video file and turns that video into a GIF. onCreate reads the
 * path passed in the "videopath" extra and measures the video's length with
 * MediaMetadataRetriever. It then sets up the toolbar and hands the timeline that length. The
 * toolbar's done item calls startConversion, which writes a whole-video range into the static
 * VideoUtils fields when none was set and starts GifConvertTask. The task shows a blocking
 * progress dialog, writes a time-stamped GIF under the VideoUtils storage folder on a worker
 * thread, then opens SaveVideoActivity and closes this screen.
 */
package click.videotogif.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import click.videotogif.EditModel.Extra.VideoEditTrimmer;
import click.videotogif.R;
import click.videotogif.Splash.AdHelper;
import click.videotogif.b.VideoUtils;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class GifVideoActivity extends AppCompatActivity{

    /**
     * Path taken from the launching intent; onCreate, readVideoDuration and the conversion task
     * all read it.
     */
    private String videoPath;
    private VideoEditTrimmer trimmer;
    private Uri videoUri;
    /**
     * Video length in seconds from readVideoDuration, or 0 when the length could not be read.
     */
    private float  maxDuration;

    /**
     * Gives the trimmer its length and source, so it must run after maxDuration is set in onCreate
     * or the trimmer gets 0. The null check skips setup when the layout has no timeLine view.
     */
    private void initTimeline()
    {
        trimmer = (VideoEditTrimmer) findViewById(R.id.timeLine);
        if (trimmer != null) {
            trimmer .setMaxDuration(maxDuration);
            trimmer.setVideoURI(videoUri);
            trimmer.setVideoInformationVisibility(true);
        }
    }

    // GETTERS
    String getVideoPath()
    {
        return getIntent().getStringExtra("videopath");
    }

    // SETUP TOOLBAR
    void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        toolbar.setTitle("GIF Video");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.inflateMenu(R.menu.menu_done);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // Only the done item starts a conversion, and returning false reports the
                        // click as not handled.
                        int id=item.getItemId();
                        if (id==R.id.menu_videodone)
                        {
                            startConversion();
                        }
                        return false;

                    }
                }
        );

    }

    /**
     * Both fields at 0 means no range was set, so the full clip is used: a 12.5 s video gives
     * startTime 0, clipEnd 12.5 and duration 12.5. Any other values are left as they are.
     */
    void startConversion()
    {
        // No trim range chosen: use the whole video
        if(VideoUtils.startTime==0 && VideoUtils.clipEnd==0)
        {
            VideoUtils.startTime=0F;
            VideoUtils.clipEnd=maxDuration;
            VideoUtils.duration=maxDuration;
        }
        new GifConvertTask().execute();
    }


    /**
     * Converts milliseconds to seconds, so 12500 ms becomes 12.5f. A null path, a missing duration
     * (parseLong on null throws NumberFormatException, an IllegalArgumentException) or a failed
     * retry all return 0.
     */
    public float readVideoDuration()
    {
        long timeInMilliSec = 0;

        try {
            if(videoPath!=null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
                String time = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                timeInMilliSec = Long.parseLong(time);
            }
        } catch (IllegalArgumentException | NullPointerException ex) {

        } catch (RuntimeException ex) {
            // Any other runtime failure gets one retry through the overload that takes request
            // headers, here an empty map.
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath, new HashMap<String, String>());
                String time = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                timeInMilliSec = Long.parseLong(time);
            } catch (RuntimeException retryEx) {
            }

        }
        float sec=(float)timeInMilliSec/1000;
        return sec;
    }

    // ON CREATE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gif_video);


        final RelativeLayout layout= (RelativeLayout) findViewById(R.id.adViewContainer_Banner);

        // The banner is only created with a connection; otherwise the container is set to GONE so
        // it takes no layout space.
        if (AdHelper.isNetworkAvailable(GifVideoActivity.this))
        {
            layout.setVisibility(View.VISIBLE);

            AdView adView =
                    new AdView(this, AdHelper.facebookBannerId, AdSize.BANNER_320_50);

            // Add the AdView to the AdContainer
            layout.addView(adView);

            // Request an ad
            adView.loadAd();

        }
        else {
            layout.setVisibility(View.GONE);
        }

        // The duration must be read before initTimeline, which passes it to the trimmer.
        videoPath=getVideoPath();
        videoUri=Uri.fromFile(new File(videoPath));
        maxDuration=readVideoDuration();


        setupToolbar();
        initTimeline();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_done,menu);
        return true;
    }

    /**
     * Runs the conversion off the UI thread: onPreExecute runs on the main thread, then
     * doInBackground on a worker, then onPostExecute back on the main thread once doInBackground
     * returns.
     */
    private class GifConvertTask extends AsyncTask<Void,Void,Void>
    {
        ProgressDialog progressDialog;
        private String outputPath;
        @Override
        protected void onPreExecute()
        {
            progressDialog=new ProgressDialog(GifVideoActivity.this);
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the back key cannot close the dialog while the conversion runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {

            // The name carries a 24-hour clock, so each second of a day gives its own name.
            String date = DateFormat.format("kk_mm_ss_dd_MM_yyyy", new Date()).toString();

            // Output path is storage root + GIF folder + "/Gif_" + timestamp + ".gif".
            outputPath=VideoUtils.storageRoot+VideoUtils.gifFolderName+"/"+"Gif_"+date+".gif";
            System.out.println("input = "+videoPath);
            System.out.println("output = "+outputPath);
            VideoUtils.convertToGif(videoPath, outputPath);
            System.out.println("input = " + videoPath);
            System.out.println("output = " + outputPath);

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            Intent myIntent = new Intent(getApplicationContext(), SaveVideoActivity.class);
            // With CLEAR_TOP, if SaveVideoActivity is already in the task, the activities above it
            // are closed instead of a second copy being stacked.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            AdHelper.showAdmobInterstitial(GifVideoActivity.this);

            startActivity(myIntent);
            // The dialog is dismissed before finish so it is not left attached to a finishing
            // activity.
            progressDialog.dismiss();
            finish();
        }

    }
}
