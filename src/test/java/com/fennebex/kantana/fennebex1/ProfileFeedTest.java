/*
 * Drives the followed-user profile screen end to end against the test server, opening screens by
 * intent or by clicks and waiting until the screen's data list is filled before reading rows. The
 * row helpers all follow one pattern: scroll a RecyclerView to a position, measure and lay it out
 * at a fixed 480x800 so a holder exists, then read its views by id. A null entry in the data list
 * marks a page that is still loading, so loaded waits until there is none. Likes and favourites
 * are clicked, then checked again on a freshly opened profile, which shows that the server kept
 * them.
 */
package com.fennebex.kantana.fennebex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennebex.kantana.fennebex1.Commenting.Comments;
import com.fennebex.kantana.fennebex1.Followings.FollowingsPublications.AdapterFollowingsPubs;
import com.fennebex.kantana.fennebex1.Followings.FollowingsPublications.AdapterLoadMore;
import com.fennebex.kantana.fennebex1.Followings.FollowingsPublications.DataFollowingsPubs;
import com.fennebex.kantana.fennebex1.Search.AdapterSearch;
import com.fennebex.kantana.fennebex1.Search.DataSearch;
import com.like.LikeButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProfileFeedTest extends AppTestBase {

    static FollowingsProfile loaded(FollowingsProfile p) throws Exception {
        // Data counts as loaded only when it holds at least one publication and no null, the entry
        // that is appended while the next page loads.
        await("publications", () -> !p.data.isEmpty() && !p.data.contains(null));
        return p;
    }

    static FollowingsProfile profile(String id, String name) throws Exception {
        // The profile screen takes the user id and display name from these two extras and shows
        // the name in profileName.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowingsProfile.class)
                .putExtra("pass_followings_id", id).putExtra("pass_followings_name", name);
        return loaded(Robolectric.buildActivity(FollowingsProfile.class, intent).setup().get());
    }

    static DataFollowingsPubs pub(FollowingsProfile p, String id) {
        // Searches by publication id; an unknown id fails the test instead of returning null.
        for (DataFollowingsPubs d : p.data)
            if (d.followings_pub_id.equals(id))
                return d;
        throw new AssertionError("no publication " + id);
    }

    static View row(RecyclerView rv, int i) {
        // A list with no window is never laid out on its own, so it is measured and laid out here;
        // only then does findViewHolderForAdapterPosition return a holder for the scrolled-to
        // position.
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The row of that publication, once a page the scroll asked for is in. */
    static View row(FollowingsProfile p, String id) throws Exception {
        // The index is found before scrolling, because a scroll near the end can append a null
        // loading entry and then a new page.
        int i = p.data.indexOf(pub(p, id));
        // The first scroll may request the next page; once loaded returns the data has changed, so
        // the row is scrolled to and laid out again to get a holder bound to the current data.
        row(p.pubs_RV, i);
        loaded(p);
        return row(p.pubs_RV, i);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String rowText(View r) {
        // Joins name, status, timestamp, like count and comment label with "|" so that one
        // assertion covers the whole row.
        return text(r, R.id.followings_name) + "|" + text(r, R.id.followings_txtStatusMsg) + "|" + text(r, R.id.followings_timestamp)
                + "|" + text(r, R.id.how_many_likes) + "|" + text(r, R.id.the_new_num_of_comments);
    }

    static LikeButton like(View row) {
        return (LikeButton) row.findViewById(R.id.feeditemlike);
    }

    static boolean shows(View row, int drawable) {
        // Compared by ConstantState because each getDrawable call returns a new Drawable for the
        // same resource.
        return ((ImageView) row.findViewById(R.id.id_favorites)).getDrawable().getConstantState()
                .equals(row.getContext().getDrawable(drawable).getConstantState());
    }

    /** The media players made from now on. */
    static List<ShadowMediaPlayer> players() {
        // The listener replaces any earlier one, and the returned list grows as players are
        // created, so it only counts players made after this call.
        List<ShadowMediaPlayer> made = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(shadow));
        return made;
    }

    /** Each player made has been released once its sound played. */
    static void allReleased(List<ShadowMediaPlayer> made, int count) {
        // One simulated second lets the sounds finish, so a player reaches END only if it was
        // released afterwards; count also fixes how many sounds played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(count, made.size());
        for (ShadowMediaPlayer player : made)
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    static FollowingsProfile nameTapped(View row) throws Exception {
        // Tapping a name opens a new profile activity; waiting for its first page means the reads
        // that follow see the server's current data again.
        row.findViewById(R.id.followings_name).performClick();
        return loaded(started(FollowingsProfile.class));
    }

    @Test
    public void aSearchResultOpensThatUsersProfile() throws Exception {
        signedInAs("4", "M1004");
        DataSearch ben = new DataSearch();
        ben.search_id = "2";
        ben.search_fname = "Ben";
        ben.search_lname = "Osei";
        ben.search_profilepic = "http://203.0.113.10/pics/2.png";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(new AdapterSearch(host, Collections.singletonList(ben)));
        // The search adapter joins first and last name with a space and shows the id in its own
        // text view.
        View item = row(rv, 0);
        assertEquals("Ben Osei", text(item, R.id.id_sr_name));
        assertEquals("2", text(item, R.id.sr_id_TV));
        assertNotNull(((ImageView) item.findViewById(R.id.id_sr_photo)).getDrawable());

        // Clicking the name opens the profile for id 2, whose first two publications come back
        // with the higher id first.
        item.findViewById(R.id.id_sr_name).performClick();
        FollowingsProfile p = loaded(started(FollowingsProfile.class));
        assertEquals("Ben Osei", p.profileName.getText().toString());
        assertEquals("202 201", p.data.get(0).followings_pub_id + " " + p.data.get(1).followings_pub_id);
    }

    @Test
    public void aProfileRowShowsTheServersFieldsAndBigvArticles() throws Exception {
        signedInAs("4", "M1004");
        FollowingsProfile p = profile("1", "Ana Cruz");
        assertEquals("Ana Cruz", p.profileName.getText().toString());
        // The first page holds ten publications.
        assertEquals(10, p.data.size());
        DataFollowingsPubs d = pub(p, "108");
        // Every parsed field of one record, joined with "|", so one mismatch shows the whole
        // record.
        assertEquals("108|Ana Cruz|http://203.0.113.10/pics/pub108.png|Thank you for the kind reviews!|3|1|http://203.0.113.10/pics/1.png|2026-04-18 19:10:00|0|0|0|1|NORMAL", String.join("|", d.followings_pub_id,
                d.followings_pub_name, d.followings_pub_images, d.followings_pub_statuses, d.followings_pub_num_likes,
                d.followings_pub_like_status, d.followings_pub_profilepics, d.followings_pub_timestamps,
                d.followings_pub_comment_status, d.followings_pub_fav_status, d.followings_pub_num_comment,
                d.pub_owners_id, d.ftype));
        View r = row(p, "108");
        // like_status 1 shows the like as pressed, fav_status 0 shows the favorites2 icon, and a
        // comment count of 0 reads "no comments".
        assertEquals("Ana Cruz|Thank you for the kind reviews!|2026-04-18 19:10:00|3|no comments", rowText(r));
        assertTrue(like(r).isLiked());
        assertTrue(shows(r, R.drawable.favorites2));
        assertEquals(View.GONE, r.findViewById(R.id.webviewbigv).getVisibility());

        // Publication 103 has a different ftype: its status text is hidden and its web view loads
        // an article URL built from the publication id.
        View big = row(p, "103");
        String article = "http://203.0.113.10/bigvpublish/article.php?feed_id=103";
        WebView wv = (WebView) big.findViewById(R.id.webviewbigv);
        assertEquals(View.GONE, big.findViewById(R.id.followings_txtStatusMsg).getVisibility());
        assertEquals(article, shadowOf(wv).getLastLoadedUrl());
        // A down and an up event make one tap, which opens a dialog whose content is a second
        // WebView loading the same article.
        wv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        wv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        ViewGroup shown = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(article, shadowOf((WebView) shown.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void likesAndFavouritesAreKeptByTheServer() throws Exception {
        signedInAs("4", "M1004");
        // Players are recorded from before the screen opens, so every like and favourite sound
        // counts.
        List<ShadowMediaPlayer> made = players();
        FollowingsProfile p = profile("1", "Ana Cruz");
        View r = row(p, "104");
        // A like count of 0 shows as a blank string, and liking shows 1 at once.
        assertEquals("", text(r, R.id.how_many_likes));
        like(r).performClick();
        assertEquals("1", text(r, R.id.how_many_likes));
        r.findViewById(R.id.id_favorites).performClick();
        assertTrue(shows(r, R.drawable.favorited));
        View three = row(p, "108");
        like(three).performClick();
        assertEquals("2", text(three, R.id.how_many_likes));
        // The three clicks (two likes and one favourite) made three players.
        allReleased(made, 3);

        // A reopened profile reads the server again: the click on 108 turned its like off (count 3
        // to 2), and 104 keeps the like and favourite set earlier.
        FollowingsProfile again = nameTapped(three);
        assertEquals("Ana Cruz 0", again.profileName.getText() + " " + pub(again, "108").followings_pub_like_status);
        r = row(again, "104");
        assertTrue(like(r).isLiked());
        assertEquals("1", text(r, R.id.how_many_likes));
        assertTrue(shows(r, R.drawable.favorited));
        like(r).performClick();
        assertEquals("", text(r, R.id.how_many_likes));
        r.findViewById(R.id.id_favorites).performClick();
        assertTrue(shows(r, R.drawable.favorites));

        // Undoing both on 104 also lasts. The click itself shows the favorites icon, while a
        // reload of the same unfavourited state shows favorites2.
        r = row(nameTapped(r), "104");
        assertFalse(like(r).isLiked());
        assertEquals("", text(r, R.id.how_many_likes));
        assertTrue(shows(r, R.drawable.favorites2));
    }

    @Test
    public void theCommentButtonOpensThatPublicationsComments() throws Exception {
        signedInAs("4", "M1004");
        FollowingsProfile p = profile("1", "Ana Cruz");
        // Publication 101 is only on the second page, and pub fails if it is absent; scrolling to
        // 103 first is what makes the list request that page.
        row(p, "103");
        row(p, "101").findViewById(R.id.id_comment).performClick();
        Comments c = started(Comments.class);
        // The comments screen shows a like count of 2 for publication 101.
        assertEquals("2", ((TextView) c.findViewById(R.id.comments_likes_num)).getText().toString());
        RecyclerView rv = (RecyclerView) c.findViewById(R.id.commentsFeedRV);
        // The adapter is set only once the comments reply arrives, so its presence marks the end
        // of the load.
        await("comments", () -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("Ben Osei|Congratulations, see you there!|2026-04-01 09:00:00", text(first, R.id.id_commentor_name)
                + "|" + text(first, R.id.id_commentors_comment) + "|" + text(first, R.id.id_commentors_date));
    }

    @Test
    public void followersAreListedAndOpenTheirProfiles() throws Exception {
        signedInAs("4", "M1004");
        // Clicking the followers control opens the followers list for user 1, which has three
        // entries.
        profile("1", "Ana Cruz").findViewById(R.id.followings_profile_followers).performClick();
        FollowersFollower f = started(FollowersFollower.class);
        RecyclerView rv = (RecyclerView) f.findViewById(R.id.followersListRV);
        await("followers", () -> rv.getAdapter() != null);
        assertEquals(3, rv.getAdapter().getItemCount());
        View ben = row(rv, 0);
        assertEquals("2", text(ben, R.id.sr_id_TV));
        ben.findViewById(R.id.id_sr_name).performClick();
        FollowingsProfile b = loaded(started(FollowingsProfile.class));
        assertEquals("Ben Osei", b.profileName.getText().toString());
        assertEquals("202", b.data.get(0).followings_pub_id);

        // The home control starts the dashboard, and tapping the title text finishes the list
        // screen.
        f.findViewById(R.id.id_follower_home).performClick();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DashBoard.class.getName(), home.getComponent().getClassName());
        f.findViewById(R.id.followerText).performClick();
        assertTrue(f.isFinishing());
    }

    @Test
    public void theFeedAdapterBindsTheListItIsHanded() throws Exception {
        signedInAs("1", "M1001");
        FollowingsProfile p = profile("2", "Ben Osei");
        // Players are recorded only after the profile has loaded, so only this test's two clicks
        // are counted.
        List<ShadowMediaPlayer> made = players();
        RecyclerView rv = new RecyclerView(p);
        rv.setLayoutManager(new LinearLayoutManager(p));
        // A copy of the loaded list is given to a standalone adapter, which checks that it binds
        // any list it is handed, not only the screen's own.
        rv.setAdapter(new AdapterFollowingsPubs(p, new ArrayList<>(p.data)));
        View r = row(rv, p.data.indexOf(pub(p, "201")));
        assertEquals("Ben Osei|Looking for a good tailor in town.|2026-04-08 10:00:00|1|no comments", rowText(r));
        assertTrue(like(r).isLiked());
        assertTrue(shows(r, R.drawable.favorited));
        // Unliking from a count of 1 leaves a blank count, and unfavouriting shows the favorites
        // icon.
        like(r).performClick();
        assertEquals("", text(r, R.id.how_many_likes));
        r.findViewById(R.id.id_favorites).performClick();
        assertTrue(shows(r, R.drawable.favorites));
        allReleased(made, 2);

        // Reopening through the name shows that both changes reached the server.
        r = row(nameTapped(r), "201");
        assertFalse(like(r).isLiked());
        assertEquals("", text(r, R.id.how_many_likes));
        assertTrue(shows(r, R.drawable.favorites2));
    }

    @Test
    public void countRulesAndRecycledRowsHoldOnBothAdapters() throws Exception {
        signedInAs("4", "M1004");
        FollowingsProfile p = profile("1", "Ana Cruz");
        List<DataFollowingsPubs> list = new ArrayList<>(p.data);
        int big = list.indexOf(pub(p, "103")), normal = list.indexOf(pub(p, "104"));
        DataFollowingsPubs d = list.get(normal);
        RecyclerView rv = p.pubs_RV;
        // Each adapter gets one holder, created as view type 1 and rebound to different positions
        // and field values, so every bind must reset whatever the previous bind set.
        for (RecyclerView.Adapter a : new RecyclerView.Adapter[]{new AdapterLoadMore(list, rv), new AdapterFollowingsPubs(p, list)}) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, 1);
            View r = h.itemView;
            String shown = "";
            // Comment labels: "1" gives the singular form, "11" the plural, and both "0" and the
            // string "null" give "no comments".
            for (String n : new String[]{"1", "11", "0", "null"}) {
                d.followings_pub_num_comment = n;
                a.bindViewHolder(h, normal);
                shown += text(r, R.id.the_new_num_of_comments) + "/";
            }
            // For "4" the count shows 4, a like makes it 5 and an unlike brings back 4; for "0" it
            // shows blank, a like shows 1 and an unlike shows blank again.
            for (String n : new String[]{"4", "0"}) {
                d.followings_pub_num_likes = n;
                a.bindViewHolder(h, normal);
                shown += text(r, R.id.how_many_likes) + ">";
                like(r).performClick();
                shown += text(r, R.id.how_many_likes) + ">";
                like(r).performClick();
                shown += text(r, R.id.how_many_likes) + "/";
            }
            assertEquals("1 comment/11 comments/no comments/no comments/4>5>4/>1>/", shown);
            // Liked by the viewer while the count says none: unliking keeps the blank count.
            d.followings_pub_like_status = "1";
            a.bindViewHolder(h, normal);
            like(r).performClick();
            assertEquals("", text(r, R.id.how_many_likes));
            // The status is put back to 0 so that the binds below start unliked.
            d.followings_pub_like_status = "0";
            // Binding 103, then 104, then 103 into the same holder checks that the status text and
            // the web view swap visibility in both directions.
            a.bindViewHolder(h, big);
            assertEquals(View.GONE, r.findViewById(R.id.followings_txtStatusMsg).getVisibility());
            a.bindViewHolder(h, normal);
            assertEquals(View.VISIBLE, r.findViewById(R.id.followings_txtStatusMsg).getVisibility());
            assertEquals(View.GONE, r.findViewById(R.id.webviewbigv).getVisibility());
            a.bindViewHolder(h, big);
            assertEquals(View.VISIBLE, r.findViewById(R.id.webviewbigv).getVisibility());
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        signedInAs("4", "M1004");
        FollowingsProfile p = profile("1", "Ana Cruz");
        assertEquals(10, p.data.size());
        // Showing the last of ten rows appends a null entry, which the adapter draws as a
        // progress-bar row at position 10.
        row(p.pubs_RV, 9);
        assertNull(p.data.get(10));
        assertNotNull(row(p.pubs_RV, 10).findViewById(R.id.progressBar1));
        loaded(p);
        // The second page adds 102 and 101, so the size goes from 10 to 12.
        assertEquals("12 102 101", p.data.size() + " " + p.data.get(10).followings_pub_id + " " + p.data.get(11).followings_pub_id);
        // Reaching the end again appends another null; the third page brings nothing, the size
        // stays 12, and page reads 3 after the two load-more requests.
        row(p.pubs_RV, 11);
        assertNull(p.data.get(12));
        loaded(p);
        assertEquals(12, p.data.size());
        assertEquals(3, p.page);
    }
}
