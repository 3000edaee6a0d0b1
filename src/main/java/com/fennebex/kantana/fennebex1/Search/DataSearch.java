/*
 * Plain String record for one search result, read by AdapterSearch.
 */
package com.fennebex.kantana.fennebex1.Search;

public class DataSearch {
    public String search_profilepic;
    public String search_id;
    public String search_fname;
    public String search_lname;
}
