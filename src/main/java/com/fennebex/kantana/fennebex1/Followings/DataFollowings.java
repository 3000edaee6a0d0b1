package com.fennebex.kantana.fennebex1.Followings;

/**
 * One followed user, with public fields that are assigned directly.
 */
public class DataFollowings {

    public String following_id;
    public String following_fname; // followings first name
    public String following_lname; //followings last name
    public String following_profilepic;

}
