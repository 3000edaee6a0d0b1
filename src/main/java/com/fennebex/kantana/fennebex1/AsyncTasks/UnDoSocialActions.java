/*
 * Sends the undo of a social action to the host through HostPostTask. execute() takes the
 * publication id, then the user id; no action name is sent.
 */
package com.fennebex.kantana.fennebex1.AsyncTasks;

import android.content.Context;

import org.json.JSONObject;

public class UnDoSocialActions extends HostPostTask {

    public UnDoSocialActions(Context context) {
        super(context);
    }

    @Override
    protected String path() {
        return "App_User_Profile_Change/SocialActions/undo_social_action.php";
    }

    @Override
    protected JSONObject params(String... args) throws Exception {
        return new JSONObject().put("pub_id", args[0]).put("appuserid", args[1]);
    }
}
