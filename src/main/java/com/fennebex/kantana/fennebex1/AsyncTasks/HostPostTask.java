/*
 * Runs one form-encoded request for each execute() call and always returns a String.
 * doInBackground joins the host name with the subclass's path(), writes the subclass's params() as
 * a URL-encoded body, and returns the reply body or an error text. userId() lets subclasses read
 * the signed-in id from the Settings preferences instead of taking it from the caller, so callers
 * must tell replies from failure strings by content.
 */
package com.fennebex.kantana.fennebex1.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.fennebex.kantana.fennebex1.GetGlobal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Posts form data to the host server, as the app's other AsyncTasks do. Subclasses name the path
 * and build the parameters from the arguments given to execute().
 */
public abstract class HostPostTask extends AsyncTask<String, Void, String> {

    protected Context context;
    GetGlobal getGlobal = new GetGlobal();
    String hostname = getGlobal.getPropValues();

    public HostPostTask(Context context) {
        this.context = context;
    }

    protected abstract String path();

    protected abstract JSONObject params(String... args) throws Exception;

    /**
     * Returns the literal "missing" when no user id has been stored, and requests still go out
     * with that value.
     */
    protected String userId() {
        return context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("userid", "missing");
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            // The host name is concatenated with the path as it is, so the host name must end with
            // the separator that path() leaves out.
            URL url = new URL(hostname + path());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 15 seconds; a slow or unreachable server ends in the catch below.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // params(args) is called here, on the background thread, so errors in building the
            // parameters are caught below like network errors.
            writer.write(getPostData(params(args)));
            writer.flush();
            writer.close();
            os.close();

            // Reading the response code sends the body written above and waits for the reply.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer sb = new StringBuffer("");
                String line;
                // Lines are appended without separators, so a multi-line reply comes back as one
                // joined line.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
                return sb.toString();
            }
            // A non-200 reply becomes "false: " plus the code, for example "false: 500".
            return "false: " + responseCode;
        } catch (Exception e) {
            // No exception escapes; its message is returned as the result text.
            return "The Exception is: " + e.getMessage();
        }
    }

    /**
     * Encodes each key and value as UTF-8 and joins the pairs with '&' in the JSONObject's key
     * order. The first flag skips the separator before the first pair. For example, pub_id 7 and
     * appuserid 3 give pub_id=7&appuserid=3, though the order may differ. An empty object gives an
     * empty string.
     */
    public String getPostData(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            // Values are sent as their toString() text, so numbers and booleans go out as plain
            // text.
            result.append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
        }
        return result.toString();
    }
}
