package com.fennebex.kantana.fennebex1.Followings.FollowingsPublications;

/**
 * One publication row. All values are kept as text, including counts and 0/1 flags.
 */
public class DataFollowingsPubs {
    public String followings_pub_id;
    public String followings_pub_name;
    public String followings_pub_images;
    public String followings_pub_statuses;
    public String followings_pub_num_likes;//each data item has its own likes, which can be updated with each like
    public String followings_pub_like_status;//if = 0 means is not liked, if = 1 means has been liked
    public String followings_pub_profilepics;//mini-thumbnail
    public String followings_pub_timestamps;
    public String followings_pub_comment_status;
    public String followings_pub_fav_status;
    /**
     * May be null. The adapter then shows "no comments".
     */
    public String  followings_pub_num_comment;
    public String pub_owners_id;
    public String ftype;
}
