/*
 * Plain holder for one comment: author name, picture URI, date and text.
 */
package com.fennebex.kantana.fennebex1.Commenting;

public class DataComments {

    public String commentors_name;
    public String commentors_profilepic;
    public String commentors_date;
    public String commentors_comment;

}
