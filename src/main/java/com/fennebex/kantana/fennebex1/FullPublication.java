/*
 * Screen that only inflates the fullpublication layout on creation and has no other logic.
 */
package com.fennebex.kantana.fennebex1;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class FullPublication extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullpublication);
    }
}
