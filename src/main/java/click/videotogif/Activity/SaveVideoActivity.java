/*
 * Lists the GIF files that VideoUtils.listGifs finds in the GIF folder. A tap opens one in an
 * external viewer, and a long press deletes one after a confirmation. Each handler calls listGifs
 * again and indexes that fresh list by the row position, so it relies on the listing keeping the
 * order the adapter shows. After a delete the adapter is rebuilt from a new listing so the row
 * disappears. A native ad is loaded below the list only when a network connection is active.
 */
package click.videotogif.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import click.videotogif.R;
import click.videotogif.a.GifListAdapter;
import click.videotogif.b.VideoUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;

public class SaveVideoActivity extends ToolbarActivity
{
    /**
     * Holds the listing shown in the list view and is replaced after each delete.
     */
    GifListAdapter favouriteAdapter;
    private LinearLayout adContainer;
    private ListView listView;
    public void setupList()
    {

        listView= (ListView) findViewById(R.id.lstfavouriteVideo);

        favouriteAdapter = new GifListAdapter(this,  VideoUtils.listGifs(VideoUtils.gifFolderName));

        listView.setAdapter(favouriteAdapter);

        System.out.println("DD--"+VideoUtils.listGifs(VideoUtils.gifFolderName));
        System.out.println("DD--"+VideoUtils.listGifs(VideoUtils.gifFolderName).size());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The path is looked up by position in a new listing rather than taken from the
                // adapter.
                String mediaPath=VideoUtils.listGifs(VideoUtils.gifFolderName).get(position);
                Intent myIntent=new Intent(Intent.ACTION_VIEW);
                // Sent as an implicit ACTION_VIEW with type image/gif so an installed app that
                // handles GIFs can show it.
                myIntent.setDataAndType(Uri.fromFile(new File(mediaPath)),"image/gif");
                startActivity(myIntent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           final int position, long arg3)
            {
                System.out.println("DDD-");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SaveVideoActivity.this);

                alertDialogBuilder.setMessage("Are you sure to delete ?.");

                alertDialogBuilder.setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int id) {

                        String mediaPath=VideoUtils.listGifs(VideoUtils.gifFolderName).get(position);
                        File file=new File(mediaPath);
                        // A file that is already gone is skipped, and the list is rebuilt whether
                        // or not the delete succeeded.
                        if(file.exists())
                            file.delete();

                        listView=(ListView) findViewById(R.id.lstfavouriteVideo);

                        favouriteAdapter=new GifListAdapter(SaveVideoActivity.this, VideoUtils.listGifs(VideoUtils.gifFolderName));
                        listView.setAdapter(favouriteAdapter);

                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });


    }

    /**
     * Returns false when there is no active network; a network that is still connecting counts as
     * available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    public void onBackPressed()
    {
        finish();

    }
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_video);

        setupList();

        adContainer = (LinearLayout)findViewById(R.id.adviewer);

        // The ad is requested only with a connection; otherwise its container is set to GONE.
        if (isNetworkAvailable())
        {
            adContainer.setVisibility(View.VISIBLE);
            NativeExpressAdView mAdView = (NativeExpressAdView)findViewById(R.id.adView1);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }else
        {
            adContainer.setVisibility(View.GONE);
        }
    }

}
