/*
 * Screen listing the followers of a user whose id arrives in the launching intent's extras. On
 * creation it starts a background task that sends the id as a URL-encoded form body to a followers
 * script under the GetGlobal host, and it reads the whole reply as one string. Back on the UI
 * thread the reply is parsed as JSON, and each entry of its "final_results" array becomes a
 * DataFollowers row shown in a RecyclerView. Any reply that is not such JSON, including the task's
 * own error strings, is shown as a toast instead. The header text closes the screen, and the home
 * icon restarts the dashboard in a fresh task.
 */
package com.fennebex.kantana.fennebex1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennebex.kantana.fennebex1.Followers.AdapterFollowers;
import com.fennebex.kantana.fennebex1.Followers.DataFollowers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowersFollower extends AppCompatActivity {

    /**
     * Field initializers run when the activity object is built, so hostname is fixed before
     * onCreate starts the task that reads it.
     */
    GetGlobal getGlobal = new GetGlobal();
    String hostname = getGlobal.getPropValues();
    private RecyclerView followers_RV;
    ImageView followers_home;
    TextView follower;
    private AdapterFollowers followersAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before setContentView, but its views are only looked up in onPostExecute, which
        // runs on the UI thread after onCreate has returned and the layout is in place.
        new SendFollowersPostRequest().execute();
        setContentView(R.layout.my_followers_follower);

        follower = (TextView) findViewById(R.id.followerText);
        follower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                finish();
            }
        });

        followers_home = (ImageView) findViewById(R.id.id_follower_home);
        followers_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent home = new Intent(FollowersFollower.this, DashBoard.class);
                // NEW_TASK with CLEAR_TASK empties the current back stack, so the dashboard
                // becomes the only screen and Back will not return here.
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);

            }
        });

    }

    /**
     * doInBackground always returns a string: the reply body, "false: " plus the HTTP code, or
     * "The Exception is: " plus the message; onPostExecute tells them apart only by whether the
     * string parses as JSON.
     */
    public class SendFollowersPostRequest extends AsyncTask<String, Void, String> {
        ProgressDialog dlg;

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {
            // This read happens before the try, so only failures after this point are turned into
            // error strings.
            String followers_follower_id = getIntent().getExtras().getString("pass_followers_follower_id");
            try {
                URL url = new URL( hostname + "App_User_Profile_Change/Follows/retrieve_followers.php");

                JSONObject postDataParams = new JSONObject();

                // The id is wrapped in a JSONObject only so getFollowersPostData can turn it into
                // the body appuserid=<id>.
                postDataParams.put("appuserid", followers_follower_id);
                Log.e("params:", postDataParams.toString());

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is written and the streams closed before getResponseCode, which sends
                // the request and waits for the reply.
                writer.write(getFollowersPostData(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode(); // To Check for 200
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    // readLine drops line breaks, so a multi-line reply is joined into one string;
                    // JSON parsing is unaffected, since breaks between tokens are just whitespace.
                    StringBuffer sb = new StringBuffer("");
                    String line = "";

                    while ((line = in.readLine()) != null) {

                        sb.append(line);
                    }

                    in.close();
                    return sb.toString();

                } else {
                    // A 404 reply, for example, becomes "false: 404". This is not JSON, so it ends
                    // up in the toast.
                    return new String("false: " + responseCode);
                }
            } catch (Exception e) {
                // Any failure, including a 15000 ms connect or read timeout, becomes a message
                // string instead of an exception on the UI thread.
                return new String("The Exception is: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String result) {
            List<DataFollowers> data = new ArrayList<>();
            try {
                JSONObject reader = new JSONObject(result);
                JSONArray jsonArray = reader.getJSONArray("final_results");
                // getString throws when an entry lacks any of the four keys, which abandons the
                // whole list and shows the raw reply instead.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject json_data = jsonArray.getJSONObject(i);

                    DataFollowers dataFollowers = new DataFollowers();


                    dataFollowers.follower_fname = json_data.getString("firstnames");
                    dataFollowers.follower_lname = json_data.getString("lastnames");
                    dataFollowers.follower_profilepic = json_data.getString("profilepics");
                    dataFollowers.follower_id = json_data.getString("userids");



                    data.add(dataFollowers);
                }

                // The list is set up only after every entry has parsed; an empty array still gives
                // an empty list.
                followers_RV = (RecyclerView) findViewById(R.id.followersListRV);
                followers_RV.addItemDecoration(new DividerItemDecoration(FollowersFollower.this, DividerItemDecoration.VERTICAL));
                followersAdapter = new AdapterFollowers(FollowersFollower.this, data);
                followers_RV.setAdapter(followersAdapter);
                followers_RV.setLayoutManager(new LinearLayoutManager(FollowersFollower.this));



            } catch (JSONException e) {
                // result tells why the request failed, or holds what the server sent
                Toast.makeText(FollowersFollower.this, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Joins each key and value of params as key=value pairs separated by &, encoding the key in
     * UTF-8 and the value with the one-argument encoder, which uses the platform default charset.
     * For example {appuserid: 7} gives appuserid=7, and an empty object gives an empty string.
     */
    public String getFollowersPostData(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            // The first pair gets no separator; every later pair is preceded by &.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString()));

        }
        return result.toString();
    }
}
