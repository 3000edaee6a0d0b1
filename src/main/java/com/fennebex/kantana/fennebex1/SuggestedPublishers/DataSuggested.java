/*
 * Plain record of String fields for one suggested publisher, all assigned by callers.
 */
package com.fennebex.kantana.fennebex1.SuggestedPublishers;

public class DataSuggested {

    public String suggestedUserId;
    public String suggestedFname;
    public String suggestedLname;
    public String suggestedPubNum;
    public String suggestedProfilePic;
}
