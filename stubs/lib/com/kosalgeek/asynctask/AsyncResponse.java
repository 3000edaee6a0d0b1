// Stand-in for the kosalgeek PostResponseAsyncTask library, which no package registry here serves: only the members this app calls.
package com.kosalgeek.asynctask;

public interface AsyncResponse {
    void processFinish(String output);
}
