/*
 * Tests two RecyclerView adapters and a login-settings helper outside their screens, by calling
 * onCreateViewHolder and onBindViewHolder directly. The message test binds four messages into one
 * shared holder, with senders that alternate between the signed-in user and others, and checks
 * each row's text, background and layout rules. The product test replaces the Picasso singleton
 * with an in-memory downloader, so images arrive without a network. The last test reads and writes
 * the user id and picture URL through the settings.
 */
package com.fennebex.kantana.fennebex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennebex.kantana.fennebex1.MessagesCtrl.AdapterMessages;
import com.fennebex.kantana.fennebex1.MessagesCtrl.DataMessages;
import com.fennebex.kantana.fennebex1.Products.AdapterProducts;
import com.fennebex.kantana.fennebex1.Products.DataProducts;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest extends AppTestBase {

    /**
     * A bare Activity built per test instance gives the adapters a Context and drawable lookups;
     * parent is only the ViewGroup handed to onCreateViewHolder.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    /**
     * Separately loaded drawables are distinct objects, so identity is compared on their
     * ConstantState, which resources share for the same drawable id.
     */
    private void assertDrawable(int id, Drawable d) {
        assertSame(activity.getDrawable(id).getConstantState(), d.getConstantState());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static DataMessages message(String text, String time, String sender) {
        DataMessages m = new DataMessages();
        m.chat_messages = text;
        m.timestamps = time;
        m.users_ids = sender;
        return m;
    }

    @Test
    public void ownMessagesSitRightInOrangeOthersLeftInGreen() {
        // With user id 1 signed in, the first and third messages are the viewer's own, so even
        // positions are own rows and odd positions belong to others.
        signedInAs("1", "M1001");
        AdapterMessages adapter = new AdapterMessages(activity, Arrays.asList(message("Hi", "10:00", "1"),
                message("Hello", "10:01", "2"), message("Bye", "10:02", "1"), message("Later", "10:03", "3")));
        // One holder is reused for every position, so each bind must set the background and both
        // layout rules for either case, not only for one.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        View row = holder.itemView;
        TextView body = (TextView) row.findViewById(R.id.text_message_body);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.onBindViewHolder(holder, i);
            boolean own = i % 2 == 0;
            assertEquals(new String[]{"Hi", "Hello", "Bye", "Later"}[i], body.getText().toString());
            assertEquals("10:0" + i, text(row, R.id.text_message_time));
            assertEquals(own ? "1" : i == 1 ? "2" : "3", text(row, R.id.id_chatuserid));
            assertDrawable(own ? R.drawable.rounded_rectangle_orange : R.drawable.rounded_rectangle_green, body.getBackground());
            // getRule gives RelativeLayout.TRUE while right alignment is set and 0 once removed;
            // for others the time view's LEFT_OF anchor must also be back at 0, or a reused row
            // would keep the own-message layout.
            assertEquals(own ? RelativeLayout.TRUE : 0,
                    ((RelativeLayout.LayoutParams) body.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
            assertEquals(own ? R.id.text_message_body : 0, ((RelativeLayout.LayoutParams) row.findViewById(
                    R.id.text_message_time).getLayoutParams()).getRule(RelativeLayout.LEFT_OF));
        }
    }

    @Test
    public void productRowsShowTheirNameAndTheFetchedImage() throws Exception {
        // A fresh install: nothing is in the HTTP cache, so only a fetch brings an image.
        Picasso.setSingletonInstance(new Picasso.Builder(activity).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                // Offline-only requests fail with a 504, as an empty cache would, so Picasso has
                // to fetch; any other request gets a 4x4 bitmap.
                if (NetworkPolicy.isOfflineOnly(networkPolicy))
                    throw new ResponseException("not cached: " + uri, networkPolicy, 504);
                return new Response(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), false);
            }

            @Override
            public void shutdown() {
            }
        }).build());
        DataProducts a = new DataProducts(), b = new DataProducts();
        a.productCategoryName = "Books";
        a.productCategoryImage = "/products/books.png";
        b.productCategoryName = "Shoes";
        b.productCategoryImage = "/products/shoes.png";
        AdapterProducts adapter = new AdapterProducts(activity, Arrays.asList(a, b));
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(i == 0 ? "Books" : "Shoes", text(holder.itemView, R.id.id_product_name));
            ImageView image = (ImageView) holder.itemView.findViewById(R.id.id_product_image);
            // Right after binding, before the main looper runs, the row must still show the
            // placeholder.
            assertDrawable(R.drawable.product_placeholder1, image.getDrawable());
            // Each check advances the simulated clock by 200 ms and then compares the ImageView's
            // drawable with the placeholder's constant state; the wait ends once they differ.
            await("the product image", () -> {
                // Picasso batches its results for 200 ms of the (simulated) clock.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return image.getDrawable().getConstantState() != activity.getDrawable(R.drawable.product_placeholder1).getConstantState();
            });
        }
    }

    @Test
    public void loginsReadsUserIdAndStoresPictureUrl() {
        Logins logins = new Logins();
        // Before any sign-in there is no stored id, and GetUserID returns the literal string
        // "missing".
        assertEquals("missing", logins.GetUserID(activity));
        signedInAs("7", "M7");
        assertEquals("7", logins.GetUserID(activity));
        logins.SetProfilePicURL(activity, "http://203.0.113.10/pics/7.png");
        // SetProfilePicURL stores the URL under the key "imageUrl" in the same settings that
        // settings() reads.
        assertEquals("http://203.0.113.10/pics/7.png", settings().getString("imageUrl", null));
    }
}
