/*
 * Shows another user's profile name and a paged list of that user's publications, and opens their
 * followers when the followers text is tapped. loadPublications posts the profile's id, the
 * viewer's stored id and the current page to the host. The final_results rows of each reply are
 * appended to data, which AdapterLoadMore displays. page starts at 1 and advances only when a
 * reply has rows. The load-more listener adds a null placeholder before asking for the next page,
 * and the reply handler removes it.
 */
package com.fennebex.kantana.fennebex1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fennebex.kantana.fennebex1.Followings.FollowingsPublications.AdapterLoadMore;
import com.fennebex.kantana.fennebex1.Followings.FollowingsPublications.DataFollowingsPubs;
import com.kosalgeek.asynctask.AsyncResponse;
import com.kosalgeek.asynctask.PostResponseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingsProfile extends AppCompatActivity {

    GetGlobal getGlobal = new GetGlobal();
    String hostname = getGlobal.getPropValues();
    /**
     * The id of the profile being viewed, taken from the starting intent; it is sent as appuserid
     * and passed on to the followers screen.
     */
    String followings_id;
    /**
     * The next page to request; it stays at 1 until the first reply that has rows.
     */
    int page = 1;
    TextView profileName, profileFollowers;
    RecyclerView pubs_RV;
    /**
     * Shared with the adapter by reference; a null entry is the placeholder added while a further
     * page loads.
     */
    List<DataFollowingsPubs> data = new ArrayList<>();
    AdapterLoadMore pubsAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followings_profile);
        followings_id = getIntent().getStringExtra("pass_followings_id");

        profileName = (TextView) findViewById(R.id.followings_profile_name);
        profileName.setText(getIntent().getStringExtra("pass_followings_name"));

        profileFollowers = (TextView) findViewById(R.id.followings_profile_followers);
        profileFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FollowingsProfile.this, FollowersFollower.class);
                // Passes this profile's user id under the key pass_followers_follower_id.
                intent.putExtra("pass_followers_follower_id", followings_id);
                startActivity(intent);
            }
        });

        pubs_RV = (RecyclerView) findViewById(R.id.followings_profile_RV);
        pubs_RV.setLayoutManager(new LinearLayoutManager(this));
        pubsAdapter = new AdapterLoadMore(data, pubs_RV);
        pubs_RV.setAdapter(pubsAdapter);
        pubsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignores load-more until a first page has arrived with rows, so the request
                // started from onCreate isn't sent twice. If the first page comes back empty, no
                // further pages are ever requested.
                if (page == 1) return;
                // Appends a null placeholder and reports that single new position before the
                // request goes out.
                data.add(null);
                pubsAdapter.notifyItemInserted(data.size() - 1);
                loadPublications();
            }
        });
        loadPublications();
    }

    void loadPublications() {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("appuserid", followings_id);
        // Sends "missing" as the viewer id when no user is signed in.
        postData.put("viewerid", getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("userid", "missing"));
        postData.put("page", String.valueOf(page));
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // List.remove(Object) removes only the first null, so it clears the one
                // placeholder added by load-more; on the first load there is none and nothing
                // changes.
                data.remove(null);
                try {
                    JSONArray jsonArray = new JSONObject(s).getJSONArray("final_results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        DataFollowingsPubs pub = new DataFollowingsPubs();
                        pub.followings_pub_id = json_data.getString("pub_ids");
                        pub.followings_pub_name = json_data.getString("names");
                        pub.followings_pub_images = json_data.getString("images");
                        pub.followings_pub_statuses = json_data.getString("statuses");
                        pub.followings_pub_num_likes = json_data.getString("num_likes");
                        pub.followings_pub_like_status = json_data.getString("like_status");
                        pub.followings_pub_profilepics = json_data.getString("profilepics");
                        pub.followings_pub_timestamps = json_data.getString("timestamps");
                        pub.followings_pub_comment_status = json_data.getString("comment_status");
                        pub.followings_pub_fav_status = json_data.getString("fav_status");
                        pub.followings_pub_num_comment = json_data.getString("num_comments");
                        pub.pub_owners_id = json_data.getString("owner_ids");
                        pub.ftype = json_data.getString("ftypes");
                        data.add(pub);
                    }
                    // An empty page leaves page unchanged and doesn't call setLoaded. For example,
                    // asking for page 2 and getting three rows moves page to 3, while an empty
                    // reply keeps it at 2.
                    if (jsonArray.length() > 0) {
                        page++;
                        pubsAdapter.setLoaded();
                    }
                } catch (JSONException e) {
                    // Rows parsed before the error stay in data and are still displayed.
                    Toast.makeText(FollowingsProfile.this, e.toString(), Toast.LENGTH_LONG).show();
                }
                // Runs on success and failure alike, so the removal of the placeholder always
                // reaches the adapter.
                pubsAdapter.notifyDataSetChanged();
            }
        });
        task.execute(hostname + "App_User_Profile_Change/Publications/retrieve_publications.php");
    }
}
