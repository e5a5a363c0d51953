package click.videotogif.Splash;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Reads a page and parses its body as one JSON object. Call it off the main thread.
 */
public class JsonFetcher {

	/**
	 * Returns null when the page can't be had or its body is not a JSON object.
	 */
	public JSONObject fetch(String url) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			// The body is read as UTF-8. Any failure, including a body that is a JSON array, ends
			// in the catch below and gives null.
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			Log.e("JsonFetcher", e.toString());
			return null;
		}
	}
}
