/*
 * Lists GIF file paths as rows that show a title cut from the path, the file size, an animated
 * thumbnail and a share button. getView inflates a new row on every call instead of reusing the
 * recycled view. The share button calls shareGif, which first asks the media scanner to index the
 * file. When the scan reports a content Uri, shareGif opens a chooser with an ACTION_SEND intent
 * that carries that Uri as a GIF stream. getItem and getItemId return only the position, so
 * callers look up the path in filePaths.
 */
package click.videotogif.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import click.videotogif.R;
import click.videotogif.b.VideoUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class GifListAdapter extends BaseAdapter {

    ArrayList<String> filePaths;
    Context context;
    /**
     * Static, so every adapter shares this one inflater, and each constructor call overwrites it.
     */
    private static LayoutInflater inflater = null;

    public GifListAdapter(Activity activity,
                             ArrayList<String> filePaths) {
        this.filePaths = filePaths;
        context = activity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void shareGif(String title, final String path) {
        MediaScannerConnection.scanFile(context, new String[]{path},
                null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/gif");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                context.startActivity(Intent.createChooser(sharingIntent,
                        context.getString(R.string.share)));
            }
        });
    }
    @Override
    public int getCount() {
        return filePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class GifViewHolder {
        TextView titleView;
        TextView durationView;
        TextView sizeView;
        ImageView thumbView;
        ImageView shareButton;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        GifViewHolder holder = new GifViewHolder();
        View vi = inflater.inflate(R.layout.list_favouritevideo, null);
        holder.titleView = (TextView) vi.findViewById(R.id.textView1);
        holder.durationView = (TextView) vi.findViewById(R.id.txtTime);
        holder.sizeView = (TextView) vi.findViewById(R.id.txtSize);

        holder.thumbView = (ImageView) vi.findViewById(R.id.imageView1);
        holder.shareButton = (ImageView) vi.findViewById(R.id.btnShare);
        final String path = filePaths.get(position);
        // The title is the text between "GIF Video/" and ".gif"; for example "/sdcard/GIF
        // Video/clip1.gif" gives "clip1", and a path without that folder segment gives null.
        String title = VideoUtils.extractBetween(path, VideoUtils.gifFolderName + "/", ".gif");
        System.out.println("okko--" + title);
        final File file = new File(path);
        // Integer kilobytes, truncated; 1,572,864 bytes gives 1536 KB, shown as "1MB" by integer
        // division, while exactly 1024 KB stays "1024KB" because the test is strict.
        int sizeKb = (int) (file.length() / 1024);
        if (sizeKb > 1024)
            holder.sizeView.setText(sizeKb / 1024 + "MB");
        else
            holder.sizeView.setText(sizeKb + "KB");

        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareGif("Video", path);

            }
        });
        holder.titleView.setText(title);
        // asGif makes Glide decode and animate the file in the thumbnail instead of showing a
        // still frame.
        Glide.with(context).load(path).asGif().into(holder.thumbView);

        return vi;
    }

}
