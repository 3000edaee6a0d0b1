/*
 * Launches the publication screen under Robolectric and checks that the first child in the
 * window's content frame is a text view reading "Publication".
 */
package com.fennebex.kantana.fennebex1;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullPublicationTest {

    @Test
    public void opensWithItsLayout() {
        FullPublication activity = Robolectric.buildActivity(FullPublication.class).setup().get();
        // android.R.id.content is the frame that holds the view the activity passed to
        // setContentView, so its first child is the root of the activity's layout.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertEquals("Publication", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
