/*
 * Shows VideoInfo entries as full-width rows with a thumbnail, title, size and formatted duration.
 * Each getView call inflates a fresh row and sets its width to the screen width in pixels. getItem
 * returns the VideoInfo itself rather than the position.
 */
package click.videotogif.a;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import click.videotogif.R;
import click.videotogif.b.VideoInfo;
import click.videotogif.b.VideoUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {
	public Context context;
	public List<VideoInfo> videos;
	LayoutInflater inflater;

	public VideoListAdapter(Context context, ArrayList<VideoInfo> videos) {
		this.context = context;
		this.videos = videos;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.list_video, null);
		// Forces the row to the full display width in pixels, with height wrapping its content.
		view.setLayoutParams(new AbsListView.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView imgThumb = (ImageView) view.findViewById(R.id.ImageView);
		if (videos.get(position).thumbnail != null) {
			// This direct Uri image is only interim; the Glide load below targets the same
			// ImageView and replaces it when the bitmap arrives.
			imgThumb.setImageURI(Uri.parse(videos.get(position).thumbnail));
		}


		// asBitmap makes Glide decode a still frame from the video file at path.
		Glide.with(context).load(videos.get(position).path).asBitmap().into(imgThumb);
		System.out.println("Title--" + videos.get(position).path);
		System.out.println("Thumb--" + videos.get(position).thumbnail);

		TextView txtTitle = (TextView) view.findViewById(R.id.TextView);
		TextView txtSize= (TextView)view.findViewById(R.id.txtSize);
		TextView txtTime= (TextView)view.findViewById(R.id.txtTime);

		txtTitle.setText(videos.get(position).title);
		// getSize is in bytes. For example, 2,097,152 bytes gives 2048 KB, shown as "2MB"; a missing
		// or unparseable size shows "0KB".
		long sizeKb;
		try {
			sizeKb = Long.parseLong(videos.get(position).getSize())/1024;
		} catch (NumberFormatException e) {
			sizeKb = 0;
		}
		if (sizeKb>1024)
			txtSize.setText(sizeKb/1024 + "MB");
		else
			txtSize.setText(sizeKb +"KB");

		try {
			// The duration string is treated as milliseconds; "125000" shows "02:05", and any
			// failure, including a null or non-numeric value, shows "00:00".
			txtTime.setText(VideoUtils.formatDuration(Long.parseLong(videos.get(position).getDuration())));

		}

		catch (Exception e)
		{
			txtTime.setText("00:00");
		}
return view;
	}
}
