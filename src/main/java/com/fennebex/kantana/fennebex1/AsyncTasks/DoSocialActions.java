/*
 * Sends a social action on a publication to the host's do_social_action path through HostPostTask.
 * execute() takes the publication id, the action name and the user id, in that order.
 */
package com.fennebex.kantana.fennebex1.AsyncTasks;

import android.content.Context;

import org.json.JSONObject;

public class DoSocialActions extends HostPostTask {

    public DoSocialActions(Context context) {
        super(context);
    }

    @Override
    protected String path() {
        return "App_User_Profile_Change/SocialActions/do_social_action.php";
    }

    @Override
    protected JSONObject params(String... args) throws Exception {
        // All three arguments are required; a shorter args array throws here, and doInBackground
        // returns that exception as text.
        return new JSONObject().put("pub_id", args[0]).put("action", args[1]).put("appuserid", args[2]);
    }
}
