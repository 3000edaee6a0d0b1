package com.fennebex.kantana.fennebex1.Followers;

/**
 * One follower, with public fields that are assigned directly.
 */
public class DataFollowers {

    public String follower_id;
    public String follower_fname; // follower first name
    public String follower_lname; // follower last name
    public String follower_profilepic;

}
