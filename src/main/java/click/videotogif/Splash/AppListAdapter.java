/*
 * Adapts a list of AppInfo entries to list rows that show each app's name and icon. It reuses
 * recycled row views through a holder stored as the view's tag. getCount follows the list size,
 * while getItem and getItemId both return the position.
 */
package click.videotogif.Splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import click.videotogif.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter
{
	Context context;
	ArrayList<AppInfo> apps = null;
	LayoutInflater inflater;
	public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
		this.context = context;
		this.apps = apps;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return apps.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		if(convertView==null){
			holder = new AppViewHolder();
			convertView = inflater.inflate(R.layout.splash_adview_listitem, null);
			convertView.setTag(holder);
		}
		else{
			// A recycled row already carries its holder, but the views are still looked up again
			// below on every call.
			holder=(AppViewHolder)convertView.getTag();
		}
		holder.icon=(ImageView)convertView.findViewById(R.id.appicon);
		holder.name=(TextView)convertView.findViewById(R.id.appname);
		holder.name.setText(apps.get(position).getName());
		// Glide's into on an ImageView replaces any earlier request on that view, so a recycled
		// row does not keep another app's icon.
		Glide.with(context).load(apps.get(position).getIcon()).into(holder.icon);

		return convertView;
	}
	private class AppViewHolder{
		ImageView icon;
		TextView name;
	}
}
