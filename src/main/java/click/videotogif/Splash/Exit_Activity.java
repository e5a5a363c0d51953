/*
 * Exit screen that shows a grid of promoted apps and asks whether to leave. The grid uses
 * SplashActivity's static moreApps list when it is non-empty. Otherwise it uses the copy cached in
 * preferences under gridBackKey. Tapping a tile or the rate button opens a link only while a
 * network is connected. Yes closes the task's affinity stack, and no closes only this screen. Both
 * send an ACTION_CLOSE broadcast first.
 */
package click.videotogif.Splash;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import click.videotogif.R;

import java.util.Collections;

public class Exit_Activity extends Activity {

	TextView yesButton, noButton;
	TextView imageView;
	RelativeLayout rateLayout;
	private AppListAdapter adapter;
	GridView gridList;

	/**
	 * Returns true only for an active network that is connected or connecting. Any exception from
	 * the lookup yields false.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The empty override swallows Back, so the screen closes only through the yes and no buttons.
	 */
	@Override
	public void onBackPressed() {
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_layout);
		gridList = (GridView) findViewById(R.id.list_exit);
		yesButton = (TextView) findViewById(R.id.btnyes);
		noButton = (TextView) findViewById(R.id.btnno);
		rateLayout = (RelativeLayout) findViewById(R.id.btnRate);
		imageView = (TextView) findViewById(R.id.imageView1);
		try {
			// The in-memory list from the splash screen wins. It is shuffled in place after
			// binding.
			if (SplashActivity.moreApps.size() >= 1) {
				adapter = new AppListAdapter(Exit_Activity.this, SplashActivity.moreApps);
				gridList.setAdapter(adapter);
				Collections.shuffle(SplashActivity.moreApps);

			} else if (SplashActivity.loadAppList(getApplicationContext(), SplashActivity.gridBackKey) != null
					&& SplashActivity.loadAppList(getApplicationContext(), SplashActivity.gridBackKey).size() > 0) {
				// The fallback reads the JSON cached under gridBackKey. Each loadAppList call
				// parses the stored string into a new list.
				adapter = new AppListAdapter(Exit_Activity.this,
						SplashActivity.loadAppList(getApplicationContext(), SplashActivity.gridBackKey));
				gridList.setAdapter(adapter);

			}
		} catch (Exception e) {
		}
		// If neither source gave apps, adapter stays null and the lookups below throw inside the
		// try, so clicks do nothing.
		gridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (isNetworkAvailable()) {
					try {
						// Position indexes the list the grid shows; any exception while opening
						// the link is dropped silently.
						Uri uri = Uri.parse(adapter.apps.get(position).getLink());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(Exit_Activity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Only the first shown app's account link is used for the rate button.
		rateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					try {
						// Uses the first shown app's account link; exceptions are dropped silently.
						Uri uri = Uri.parse(adapter.apps.get(0).getAccountLink());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(Exit_Activity.this.getApplicationContext(), "No Internet Connection Available",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		yesButton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				try {

					// finishAffinity closes this activity and those below it in the task that
					// share its affinity. The broadcast and finish follow.
					finishAffinity();
					sendBroadcast(new Intent("ACTION_CLOSE"));
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {

					// Unlike yes, this finishes only this activity after the same broadcast,
					// leaving the rest of the task in place.
					sendBroadcast(new Intent("ACTION_CLOSE"));
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
}
