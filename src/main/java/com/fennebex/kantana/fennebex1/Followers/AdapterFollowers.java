package com.fennebex.kantana.fennebex1.Followers;

import android.content.Context;

import com.fennebex.kantana.fennebex1.Search.AdapterSearch;
import com.fennebex.kantana.fennebex1.Search.DataSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists followers with their picture and name, as search results are listed: a tap on a name
 * opens that follower's profile.
 */
public class AdapterFollowers extends AdapterSearch {

    public AdapterFollowers(Context context, List<DataFollowers> data) {
        super(context, asSearchResults(data));
    }

    static List<DataSearch> asSearchResults(List<DataFollowers> followers) {
        List<DataSearch> results = new ArrayList<>();
        for (DataFollowers follower : followers) {
            DataSearch result = new DataSearch();
            result.search_id = follower.follower_id;
            result.search_fname = follower.follower_fname;
            result.search_lname = follower.follower_lname;
            result.search_profilepic = follower.follower_profilepic;
            results.add(result);
        }
        return results;
    }
}
