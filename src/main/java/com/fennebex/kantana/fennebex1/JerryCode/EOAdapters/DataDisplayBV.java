/*
 * Plain holder for one row's string fields, set by the caller.
 */
package com.fennebex.kantana.fennebex1.JerryCode.EOAdapters;

public class DataDisplayBV {
    public String bv_time;
    public String bv_memid;
    public String bv_name;
    public String bv_bv;
    public String bv_status;

}
