/*
 * Home screen: a native ad when online, buttons for the video gallery, saved videos, rating and
 * the privacy policy, and a grid of promoted apps. LoadAppsTask fetches JSON, splits it into the
 * static lists featuredApps (first six entries) and moreApps (the rest), caches each in default
 * preferences, then binds the featured grid. When offline, the grid binds the cached featured list
 * instead. NetworkReceiver schedules a reload four seconds after connectivity appears. onCreate
 * also requests storage permission, installs ffmpeg from assets and posts the app name once
 * through the "gm" preference flag. Back opens Exit_Activity, which reads moreApps and its cache.
 */
package click.videotogif.Splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import click.videotogif.Activity.SaveVideoActivity;
import click.videotogif.Activity.VideoGalleyActivity;
import click.videotogif.R;
import click.videotogif.b.VideoUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	/**
	 * These static lists outlive this activity within the process and are read by Exit_Activity. A
	 * recreated splash screen rebinds them instead of refetching.
	 */
	public static ArrayList<AppInfo> featuredApps = new ArrayList<AppInfo>();
	public static ArrayList<AppInfo> moreApps = new ArrayList<AppInfo>();
	private AppListAdapter adapter;
	BroadcastReceiver networkReceiver;
	private GridView gridView;

	// json colums
	public static String gridBackKey = "appgridback";
	static String dataKey = "data";
	static String appNameKey = "app_name";
	static String appLinkKey = "app_link";
	static String appIconKey = "app_icon";
	static String accountLinkKey = "account_link";
	/**
	 * gmValue holds the "gm" preference: "" when unset, "0" when the name post is pending, and "1"
	 * once it has been started.
	 */
	String gmValue, appName;
	// preferences
	static SharedPreferences prefs;
	CardView startCard, albumCard;
	RelativeLayout rateLayout;
	/**
	 * Preference key of the cached featured list. gridBackKey holds the other entries.
	 */
	String appListKey = "applistmain";
	boolean ready = false;
	/**
	 * Set to true once a fetch returns JSON. The delayed reload skips while it is true.
	 */
	boolean apiLoaded = false;
	static SharedPreferences.Editor prefsEditor;

	private TextView policyText;
	/**
	 * Entry 0 is both the asset file name opened and part of the array passed to installBinaries.
	 */
	String[] requiredLibs = new String[] { "ffmpeg" };
	int launchCount = 0;

	/**
	 * Returns null when nothing is stored, because Gson maps null input to null. The TypeToken
	 * makes the elements AppInfo objects rather than maps.
	 */
	public static ArrayList<AppInfo> loadAppList(Context context, String keyName) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String jsonApps = prefs.getString(keyName, null);

		Gson gson = new Gson();

		Type collectionType = new TypeToken<ArrayList<AppInfo>>() {
		}.getType();
		ArrayList<AppInfo> apps = gson.fromJson(jsonApps, collectionType);

		return apps;
	}

	/**
	 * Reads the adapter from the clicked view, so it follows whichever list, fresh or cached, is
	 * bound.
	 */
	private void setupGridClicks() {
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (isNetworkAvailable()) {
					try {
						Uri uri = Uri.parse(((AppListAdapter) arg0.getAdapter()).apps.get(position).getLink());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(SplashActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Creates the gif folder, then copies the ffmpeg asset. An IOException from opening or
	 * installing is passed to printError and startup continues.
	 */
	private void loadFfmpeg() {
		VideoUtils.createFolder(VideoUtils.gifFolderName);

		try {
			InputStream iStream = SplashActivity.this.getAssets().open(requiredLibs[0]);
			VideoUtils.installBinaries(requiredLibs, iStream);
		} catch (IOException e) {
			VideoUtils.printError(e);

		}
	}

	/**
	 * Traces for the first run flag: on the first launch "gm" goes from "" to "0". On a launch
	 * with a connection, "0" starts the name post and becomes "1". An offline launch leaves "0",
	 * so the post is retried on a later launch.
	 */
	private void registerFirstRun() {

		prefs = getSharedPreferences(AdHelper.packageName, Context.MODE_PRIVATE);
		gmValue = prefs.getString("gm", "");
		if (launchCount == 0 && gmValue.equals("")) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("gm", "0");
			// commit is synchronous, so the read just below sees "0".
			editor.commit();
			gmValue = prefs.getString("gm", "");
		}
		if (isNetworkAvailable()) {
			try

			{
				if (gmValue.equals("0")) {
					appName = getResources().getString(R.string.app_name);
					new NamePostTask(this).execute(new String[] { appName });
					prefsEditor = prefs.edit();
					prefsEditor.putString("gm", "1");
					// The flag is set once the task is started, not when it finishes.
					prefsEditor.commit();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each card shows an interstitial before starting its activity.
	 */
	private void setupClickListeners() {
		albumCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SplashActivity.this, SaveVideoActivity.class);
				// CLEAR_TOP removes activities above an existing instance of the target in the
				// task.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AdHelper.showFacebookInterstitial(SplashActivity.this);
				startActivity(intent);

			}
		});
		startCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					Intent intent = new Intent(SplashActivity.this, VideoGalleyActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					AdHelper.showAdmobInterstitial(SplashActivity.this);
					startActivity(intent);

				} catch (Exception e) {

				}
			}
		});

		rateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isNetworkAvailable()) {
					try {
						Uri uri = Uri.parse(AdHelper.appStoreUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException anfe) {
							Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(SplashActivity.this.getApplicationContext(), "No Internet Conection Available",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void requestStoragePermission() {
		int PERMISSION_ALL = 1;
		// Both permissions go in one request with code 1, which onRequestPermissionsResult
		// matches. The results come back in this array's order.
		String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		ActivityCompat.requestPermissions(SplashActivity.this, PERMISSIONS, PERMISSION_ALL);

	}

	/**
	 * Binds the live static list, which may be empty.
	 */
	void bindFeatured(Context context) {
		adapter = new AppListAdapter(context, featuredApps);
		gridView.setAdapter(adapter);
	}

	/**
	 * Serialises the list as JSON under keyName with a synchronous commit.
	 */
	void saveAppList(Context context, ArrayList<AppInfo> list, String keyName) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		String jsonApps = gson.toJson(list);
		editor.putString(keyName, jsonApps);
		editor.commit();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Binds the featured list cached under appListKey. Callers check that it is non-null first.
	 */
	void bindCachedFeatured(Context context) {
		AppListAdapter adapter = new AppListAdapter(context, loadAppList(SplashActivity.this, appListKey));
		gridView.setAdapter(adapter);
	}

	/**
	 * onPreExecute clears both lists on the UI thread. doInBackground fetches on a worker thread.
	 * onPostExecute parses and binds on the UI thread. The URL comes from the constructor, and the
	 * varargs are ignored.
	 */
	private class LoadAppsTask extends AsyncTask<String, Void, JSONObject> {
		JSONArray apps = new JSONArray();
		String url;
		Context context;

		LoadAppsTask(String url, Context context) {
			this.url = url;
			this.context = context;
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			return fetchJson(arg0);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			parseApps(json);
		}

		protected JSONObject fetchJson(String... arg0) {
			JsonFetcher app = new JsonFetcher();

			JSONObject json = app.fetch(url);
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			featuredApps.clear();
			moreApps.clear();
		}

		/**
		 * Expects an object whose "data" array holds objects with app_name, app_link, account_link
		 * and app_icon. A missing field throws JSONException, which ends the loop and keeps the
		 * entries already added. A null json leaves both lists empty.
		 */
		protected void parseApps(JSONObject json) {

			if (json != null) {

				apiLoaded = true;
				// Cleared again here, since a second load may have started before this one ended.
				featuredApps.clear();
				moreApps.clear();
				try {

					apps = json.getJSONArray(dataKey);
					for (int i = 0; i < apps.length(); i++) {

						AppInfo appInfo = new AppInfo();

						JSONObject appobj = apps.getJSONObject(i);
						String appName = appobj.getString(appNameKey);
						String link = appobj.getString(appLinkKey);
						String accountLink = appobj.getString(accountLinkKey);
						String iconUrl = appobj.getString(appIconKey);

						appInfo.setName(appName);
						appInfo.setLink(link);
						appInfo.setAccountLink(accountLink);
						appInfo.setIcon(iconUrl);

						// Entries 0 to 5 go to featured and 6 onward go to more, so 10 entries
						// give 6 and 4. Each add reshuffles and rewrites the whole cache, so the
						// last write holds the full list.
						if (i < 6) {
							featuredApps.add(appInfo);
							Collections.shuffle(featuredApps);
							saveAppList(context, featuredApps, appListKey);

						} else if (i > 5) {
							moreApps.add(appInfo);
							Collections.shuffle(moreApps);
							saveAppList(context, moreApps, gridBackKey);

						}

					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
			// Runs even when json was null, binding whatever featuredApps holds.
			bindFeatured(context);
		}
	}

	// loads the app list after a delay of four seconds

	public void loadAppsDelayed(final Context context) {
		System.out.println("DD-" + "okok");
		// A Handler created with no arguments posts to the calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// Both checks run when the delay ends, not when it is scheduled. A non-empty
				// featured list is only rebound.
				if (!apiLoaded && isNetworkAvailable()) {
					try {

						if (featuredApps.size() == 0) {
							LoadAppsTask loader = new LoadAppsTask(AdHelper.clickDataUrl, context);
							String[] empty = {};
							loader.execute(empty);
						}

						else {
							bindFeatured(context);
						}
					} catch (Exception e) {
					}
				}

			}
		}, 4000); // Millisecond

	}

	/**
	 * firstEvent marks the first broadcast received after registration.
	 */
	public class NetworkReceiver extends BroadcastReceiver {

		boolean firstEvent = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("Network Available ", "Flag No 11");

			if (firstEvent) {
				firstEvent = false;
				ready = true;
				Log.d("Network Available ", "Flag No 22");
			}

			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Either radio must be available, and then an active connection is confirmed.
			if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
				Log.d("Network Available ", "Flag No 1");
				if (isNetworkAvailable()) {
					Log.d("Network Available ", "Flag No 2");
					loadAppsDelayed(context);

					// apiLoaded is reset after scheduling. The delayed check reads it four seconds
					// later, so it proceeds unless a fetch finishes in between.
					ready = false;
					apiLoaded = false;

				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {

		// Back opens the exit screen instead of finishing this activity.
		Intent intent = new Intent(this, Exit_Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
		LinearLayout adviewer = (LinearLayout) findViewById(R.id.adviewer);
		// The ad container is shown and loaded only when a network is connected at creation.
		if (isNetworkAvailable()) {
			adviewer.setVisibility(View.VISIBLE);

			final NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
			VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
			adView.setVideoOptions(videoOptions);

			final VideoController videoController = adView.getVideoController();
			videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() {
					super.onVideoEnd();

				}
			});
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (videoController.hasVideoContent()) {

					}
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		prefs = getSharedPreferences(AdHelper.packageName, Context.MODE_PRIVATE);
		startCard = (CardView) findViewById(R.id.ivstart);
		albumCard = (CardView) findViewById(R.id.ivalbum);
		rateLayout = (RelativeLayout) findViewById(R.id.rate);

		policyText = (TextView) findViewById(R.id.txtpolicy);
		policyText.setPaintFlags(policyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		policyText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (isNetworkAvailable()) {
					Uri uri = Uri.parse(AdHelper.privacyPolicyUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);

					startActivity(intent);

				}

			}
		});

		// Storage is checked only on API 22 and above, and loadFfmpeg creates the folder again
		// regardless.
		if (Build.VERSION.SDK_INT > 21) {
			if (hasStoragePermission()) {
				VideoUtils.createFolder(VideoUtils.gifFolderName);
			} else {
				requestStoragePermission();
			}
		}
		ready = true;

		setupGridClicks();

		// An empty featured list triggers a fetch when online, or the cache when offline. A
		// non-empty list left from an earlier instance is rebound directly.
		if (featuredApps.size() == 0) {
			if (isNetworkAvailable()) {
				LoadAppsTask loader = new LoadAppsTask(AdHelper.clickDataUrl, this);
				String[] empty = {};
				loader.execute(empty);
			} else {
				apiLoaded = false;

				// loadAppList returns null when no list was ever cached.
				if (loadAppList(SplashActivity.this, appListKey) != null) {
					System.out.println("DD-" + loadAppList(SplashActivity.this, appListKey));
					bindCachedFeatured(SplashActivity.this);

				}

			}
		} else {
			bindFeatured(this);
		}
		// This registration is paired with unregisterReceiver in onDestroy.
		networkReceiver = new NetworkReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, intentFilter);
		// The first-run post, the ffmpeg install and the click listeners follow the grid setup and
		// receiver registration.
		registerFirstRun();
		loadFfmpeg();
		setupClickListeners();

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();

	}

	/**
	 * True only when both read and write storage are granted.
	 */
	public boolean hasStoragePermission() {
		int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.READ_EXTERNAL_STORAGE);
		int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		return (readPermission == PackageManager.PERMISSION_GRANTED
				&& writePermission == PackageManager.PERMISSION_GRANTED);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Code 1 matches requestStoragePermission.
		case 1: {
			if (grantResults.length > 0) {

				// An empty grantResults array, as when the request is cancelled, shows no toast.
				// Indices follow the request array: 0 is read and 1 is write.
				boolean readStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
				boolean writeStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;

				if (readStorage && writeStorage) {

					Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();

				}
			}
		}
			break;
		default:
			break;
		}
	}
}
