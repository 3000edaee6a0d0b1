/*
 * Helpers over the private Settings preferences: one reads the stored user id, falling back to
 * "missing", and one stores a profile picture URL under imageUrl.
 */
package com.fennebex.kantana.fennebex1;

import android.app.Activity;
import android.content.SharedPreferences;

public class Logins {



    public String GetUserID(Activity act) {
        SharedPreferences mSettings1 = act.getSharedPreferences("Settings", Activity.MODE_PRIVATE);
        String userID = mSettings1.getString("userid", "missing");
        return userID;
    }

    /**
     * Returns true once the write is queued. apply() saves in the background, so true does not
     * mean the value has reached storage; false means an exception was thrown first.
     */
    public boolean SetProfilePicURL(Activity act, String Url) {
        boolean saved = false;
        try {
            SharedPreferences userDetails =act.getSharedPreferences("Settings", Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = userDetails.edit();
            edit.putString("imageUrl", Url);
            edit.apply();
            saved = true;
        } catch (Exception ex) {

        }
        return saved;
    }
}
