/*
 * Removes a like on the host through HostPostTask. The only execute() argument is the publication
 * id; the user id is read from the stored settings, not from the caller.
 */
package com.fennebex.kantana.fennebex1.Likes;

import android.content.Context;

import com.fennebex.kantana.fennebex1.AsyncTasks.HostPostTask;

import org.json.JSONObject;

public class PerformUnlikeAsyncTask extends HostPostTask {

    public PerformUnlikeAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected String path() {
        return "App_User_Profile_Change/Likes/unlike.php";
    }

    @Override
    protected JSONObject params(String... args) throws Exception {
        return new JSONObject().put("pub_id", args[0]).put("appuserid", userId());
    }
}
