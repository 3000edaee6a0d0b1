/*
 * Callback contract for handing a finished task's string result to its listener.
 */
package com.fennebex.kantana.fennebex1;

public interface AsyncResponse {

    void processFinish(String output);
}
