/*
 * Shows the comments of one publication. On creation it reads the publication id and the like
 * count from the starting intent and posts the id to the host's retrieve_comments path. Each entry
 * of the reply's final_results array becomes a DataComments row, and the RecyclerView gets its
 * adapter only after the reply arrives.
 */
package com.fennebex.kantana.fennebex1.Commenting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennebex.kantana.fennebex1.GetGlobal;
import com.fennebex.kantana.fennebex1.R;
import com.kosalgeek.asynctask.AsyncResponse;
import com.kosalgeek.asynctask.PostResponseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comments extends AppCompatActivity {

    GetGlobal getGlobal = new GetGlobal();
    String hostname = getGlobal.getPropValues();
    TextView likesNum;
    RecyclerView comments_RV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);

        likesNum = (TextView) findViewById(R.id.comments_likes_num);
        // The like count is shown exactly as the caller passed it; nothing here recomputes it.
        likesNum.setText(getIntent().getStringExtra("publications_likes_num"));

        comments_RV = (RecyclerView) findViewById(R.id.commentsFeedRV);
        comments_RV.setLayoutManager(new LinearLayoutManager(this));

        HashMap<String, String> postData = new HashMap<>();
        postData.put("pub_id", getIntent().getStringExtra("publications_id"));
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                List<DataComments> data = new ArrayList<>();
                // If the JSON fails partway, the rows parsed so far are kept and the error is
                // shown in a toast.
                try {
                    JSONArray jsonArray = new JSONObject(s).getJSONArray("final_results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        DataComments comment = new DataComments();
                        // Each entry must have names, profilepics, dates and comments; if any key
                        // is missing, the entry and all later entries are dropped.
                        comment.commentors_name = json_data.getString("names");
                        comment.commentors_profilepic = json_data.getString("profilepics");
                        comment.commentors_date = json_data.getString("dates");
                        comment.commentors_comment = json_data.getString("comments");
                        data.add(comment);
                    }
                } catch (JSONException e) {
                    Toast.makeText(Comments.this, e.toString(), Toast.LENGTH_LONG).show();
                }
                // The adapter is set even after a parse failure, with whatever rows were built,
                // possibly none.
                comments_RV.setAdapter(new AdapterComments(Comments.this, data));
            }
        });
        // The request runs asynchronously; processFinish above handles the raw reply when it comes
        // back.
        task.execute(hostname + "App_User_Profile_Change/Comments/retrieve_comments.php");
    }
}
