/*
 * Lists every video that the MediaStore reports on external storage, with thumbnail, title, MIME
 * type, duration and size, and opens GifVideoActivity for the one tapped. loadVideos walks the
 * video query row by row, runs a second query per row for its thumbnail, and builds the VideoInfo
 * list the adapter shows. The cursor stays in a field so onItemClick can move to the tapped
 * position and read that video's path. This works because the list was filled in cursor order.
 * onCreate also loads a banner ad when online and prepares the GIF folder.
 */
package click.videotogif.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import click.videotogif.R;
import click.videotogif.Splash.AdHelper;
import click.videotogif.a.VideoListAdapter;
import click.videotogif.b.VideoInfo;
import click.videotogif.b.VideoUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class VideoGalleyActivity extends ToolbarActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    /**
     * Video query kept open for onItemClick, where cursor row i matches list position i.
     */
    Cursor cursor;

    public void initListView() {
        listView=(ListView)findViewById(R.id.ListView);
    }

    public void loadVideos()
    {
        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA,MediaStore.Video.Thumbnails.VIDEO_ID};

        String[] proj = { MediaStore.Video.Media._ID,MediaStore.Video.Media.DATA,MediaStore.Video.Media.TITLE,MediaStore.Video.Media.DURATION,MediaStore.Video.Media.SIZE, MediaStore.Video.Media.MIME_TYPE};

        // With no selection or sort order, every video row comes back in the provider's default
        // order; managedQuery ties the cursor to this activity's lifecycle.
        cursor = managedQuery( MediaStore.Video.Media.EXTERNAL_CONTENT_URI,proj,null, null, null);

        ArrayList<VideoInfo> videoList=new ArrayList<VideoInfo> ();

        // An empty result skips the loop and leaves the list empty.
        if(cursor.moveToFirst())
        {
            do
            {
                VideoInfo video=new VideoInfo();
                int id=cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                // One thumbnail query per video, filtered by its id; only the first row is used,
                // and a video with no thumbnail row keeps its thumbnail unset.
                Cursor thumbCursor = managedQuery(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id,null, null);

                if (thumbCursor.moveToFirst())
                {
                    video.thumbnail=thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    Log.v("",String.valueOf(video.thumbnail));
                }
                video.path=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                video.title=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                // Titles and MIME types are logged as read; Log.v throws on a null message.
                Log.v("",String.valueOf(video.title));

                video.mimeType=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                Log.v("",String.valueOf(video.mimeType));

                // Duration and size are handed over as the raw column strings, and VideoInfo's
                // setters decide how to parse them.
                video.setDuration(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));

                video.setSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));

                videoList.add(video);
            }
            while (cursor.moveToNext());

        }

        // The adapter is set only after the loop, and onItemClick is registered here.
        listView.setAdapter(new VideoListAdapter(this,videoList));

        listView.setOnItemClickListener(this);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_galley);

        // The banner is built in code at SMART_BANNER size; offline, its container is hidden
        // instead.
        if (isNetworkAvailable())
        {

            AdView adView = new AdView(VideoGalleyActivity.this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AdHelper.admobBannerId);
            RelativeLayout relativeLayout= (RelativeLayout) findViewById(R.id.adView);
            relativeLayout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
        else
        {
            RelativeLayout relativeLayout= (RelativeLayout) findViewById(R.id.adView);
            relativeLayout.setVisibility(View.GONE);
        }

        // initListView must run before loadVideos, which sets the adapter on listView.
        initListView();
        loadVideos();
        // Uses the same gifFolderName that GifVideoActivity writes into and SaveVideoActivity
        // lists.
        VideoUtils.createFolder(VideoUtils.gifFolderName);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // moveToPosition returns false for a position past the last row, and then nothing is
        // launched.
        if(cursor.moveToPosition(i))
        {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            String video = cursor.getString(columnIndex);
            Bundle bundle=new Bundle();
            // The key must match the "videopath" extra that GifVideoActivity reads.
            bundle.putString("videopath", video);
            Intent videoIntent=new Intent(this,GifVideoActivity.class);
            videoIntent.putExtras(bundle);
            startActivity(videoIntent);
        }
    }

}
