/*
 * Sends a name as the form field "name" in an HTTP POST to AdHelper.gcmInsertUrl from a background
 * thread, then parses the reply body as JSON. doInBackground passes its parameters to postName,
 * which stores the status code, the response stream and the parsed JSONObject in fields.
 * onPostExecute forwards to onPostResult. If the request itself fails, postName logs the error and
 * returns. If reading or parsing the body fails, the error is ignored and responseJson keeps its
 * previous value.
 */
package click.videotogif.Splash;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NamePostTask extends AsyncTask {
    int statusCode;
    InputStream responseStream;
    JSONObject responseJson;
    Context context;

    public NamePostTask(Context context) {
        this.context = context;
    }
    protected Void postName(String... params) {
        // Only the first parameter is used, so at least one must be given.
        String name = params[0];
        Log.i("Name",name);
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(AdHelper.gcmInsertUrl);
        HttpResponse response;
        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("name", name));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            response = client.execute(post);
            // The status code is only recorded; the body is read whatever the code is.
            statusCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            Log.e("Fail 1", e.toString());
            return null;
        }

        try {
            responseStream = response.getEntity().getContent();
            // The body is decoded as ISO-8859-1, and the lines are appended without separators, so
            // multi-line JSON is joined into one string before parsing.
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                System.out.println(sb);
            }
            responseStream.close();
            responseJson = new JSONObject(sb.toString());
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Called only from onPostExecute, and hands the always-null result to AsyncTask's default
     * handling.
     */
    protected void onPostResult(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return postName((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onPostResult((Void)result);
    }

}
