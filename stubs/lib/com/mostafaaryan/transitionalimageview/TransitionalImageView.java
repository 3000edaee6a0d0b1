// Stand-in for the TransitionalImageView library, which no package registry here serves: only the members this app calls.
package com.mostafaaryan.transitionalimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TransitionalImageView extends ImageView {

    public TransitionalImageView(Context context) {
        super(context);
    }

    public TransitionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
