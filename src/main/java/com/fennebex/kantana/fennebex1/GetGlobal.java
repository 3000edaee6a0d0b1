/*
 * Supplies a fixed base address that callers prefix to their request paths.
 */
package com.fennebex.kantana.fennebex1;

public class GetGlobal {

     String host = "http://203.0.113.10/";

    public String getPropValues() {
        return host;
    }
}
