/*
 * Binds publications from followed accounts into a RecyclerView and asks for more as the user
 * scrolls near the end. A null entry in the list becomes a progress row, and any other entry
 * becomes a post row with like, favorite, comment and author actions; BIGV posts also get an
 * embedded article WebView. The constructor's scroll listener calls the load-more listener and
 * then sets loading, which blocks further calls until setLoaded is called, so the owner must call
 * setLoaded after each page is added for paging to continue. Like and favorite taps update the row
 * at once and send the change through async tasks.
 */
package com.fennebex.kantana.fennebex1.Followings.FollowingsPublications;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennebex.kantana.fennebex1.AsyncTasks.DoSocialActions;
import com.fennebex.kantana.fennebex1.AsyncTasks.UnDoSocialActions;
import com.fennebex.kantana.fennebex1.Commenting.Comments;
import com.fennebex.kantana.fennebex1.FollowingsProfile;
import com.fennebex.kantana.fennebex1.GetGlobal;
import com.fennebex.kantana.fennebex1.Likes.PerformLikeAsyncTask;
import com.fennebex.kantana.fennebex1.Likes.PerformUnlikeAsyncTask;
import com.fennebex.kantana.fennebex1.OnLoadMoreListener;
import com.fennebex.kantana.fennebex1.R;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.mostafaaryan.transitionalimageview.TransitionalImageView;
import com.squareup.picasso.Picasso;
import com.thefinestartist.finestwebview.FinestWebView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.Collections;
import java.util.List;

public class AdapterLoadMore extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    int currentPos = 0;
    RelativeLayout back_light;
    DataFollowingsPubs current;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Returned by getItemViewType and switched on in onCreateViewHolder; VIEW_PROG marks a null
     * list entry.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    List<DataFollowingsPubs> data= Collections.emptyList();

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    /**
     * Refreshed from the layout manager on every scroll callback and read only there.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Starts false; the scroll listener sets it true and only setLoaded clears it, so each page is
     * requested once.
     */
    private boolean loading;
    GetGlobal getGlobal = new GetGlobal();
    /**
     * Prefix for the BIGV article URLs, read once per adapter; 'bigvpublish/article.php' is
     * appended to it with no separator added.
     */
    String hostname = getGlobal.getPropValues();

    public AdapterLoadMore(List<DataFollowingsPubs> data, RecyclerView recyclerView) {
        this.context = recyclerView.getContext();
        this.data = data;
        // The last visible position can only be read from a LinearLayoutManager here; with any
        // other layout manager no scroll listener is added and onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items and position 15 last visible, 20 <= 15 + 5 triggers a
                    // load; at position 14, 20 > 19 and nothing happens.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so a load that is skipped still
                        // waits for setLoaded.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The list owner can append a null entry to show a spinner row while a page loads.
        return data.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.followings_feed_item, parent, false);

            vh = new MyHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {
            final MyHolder myHolder = (MyHolder) holder;
            // The listeners below capture this item, and every bind replaces them, so a recycled
            // row always acts on the item it now shows.
            final DataFollowingsPubs current = data.get(position);
            myHolder.textPubsName.setText(current.followings_pub_name);
            Picasso.with(context).load(Uri.parse(current.followings_pub_images)).transform(new RoundedCornersTransform()).into(myHolder.ivPubsImages);
            myHolder.textPubStatuses.setText(current.followings_pub_statuses);
            Picasso.with(context).load(Uri.parse(current.followings_pub_profilepics))
                    .placeholder(R.drawable.profile).into(myHolder.ivPubsProfilePics);
            myHolder.textPubsTimeStamp.setText(current.followings_pub_timestamps);
            myHolder.feedPubsLike.setOnLikeListener(new OnLikeListener(){
                // Each tap makes its own player, released when the sound ends.
                @Override
                public void liked(LikeButton likeButton) {
                    MediaPlayer mp_like = MediaPlayer.create(context,R.raw.blop);
                    mp_like.setOnCompletionListener(MediaPlayer::release);
                    mp_like.start();
                    // The like flag is kept as text in the row so the comment button can pass the
                    // current on-screen state.
                    myHolder.textLikeState.setText("1");
                    myHolder.feedPubsLike.playSoundEffect(SoundEffectConstants.CLICK);
                    new PerformLikeAsyncTask(context).execute(current.followings_pub_id);
                    // The count text must be blank or an integer, since parseInt throws
                    // NumberFormatException otherwise; a blank count becomes "1", and "7" becomes
                    // "8".
                    String summation=myHolder.textNumLikes.getText().toString();
                    if (summation.isEmpty())
                    {
                        summation="0";
                        int totsum = 1+Integer.parseInt(summation);
                        myHolder.textNumLikes.setText(String.valueOf(totsum));
                    }else{
                        int totsum = Integer.parseInt(summation)+1;
                        myHolder.textNumLikes.setText(String.valueOf(totsum));
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    MediaPlayer mp_like = MediaPlayer.create(context,R.raw.blop);
                    mp_like.setOnCompletionListener(MediaPlayer::release);
                    mp_like.start();
                    myHolder.textLikeState.setText("0");
                    new PerformUnlikeAsyncTask(context).execute(current.followings_pub_id);
                    String summation=myHolder.textNumLikes.getText().toString();
                    // A blank count is zero already and stays blank.
                    int totsum = summation.isEmpty() ? 0 : Integer.parseInt(summation) - 1;
                    myHolder.textNumLikes.setText(String.valueOf(totsum));
                    // Example: unliking from "1" gives 0, and the "0" is then blanked, matching
                    // how a zero count is shown at bind time.
                    if(myHolder.textNumLikes.getText().toString().equals("0")) {
                        myHolder.textNumLikes.setText("");
                    }
                }
            });
            myHolder.feedPubsComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the on-screen flag and count rather than the item fields, so Comments
                    // sees likes toggled since the row was bound.
                    String lstate = myHolder.textLikeState.getText().toString();
                    String lnumber = myHolder.textNumLikes.getText().toString();
                    Intent intent = new Intent(context, Comments.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left).toBundle();
                    intent.putExtra("publications_id", current.followings_pub_id);
                    intent.putExtra("publications_likeState",lstate);
                    intent.putExtra("publications_likes_num",lnumber);
                    context.startActivity(intent,bundle);
                }
            });

            // Like taps change only these views, not the item, so rebinding the row restores the
            // count and flag from the data.
            myHolder.textNumLikes.setText(current.followings_pub_num_likes);
            myHolder.textLikeState.setText(current.followings_pub_like_status);
            myHolder.textFavState.setText(current.followings_pub_fav_status);
            String lstate = myHolder.textLikeState.getText().toString();
            // The "1" test runs first, so any flag text containing a 1 shows as liked.
            if(lstate.contains("1"))
            {
                myHolder.feedPubsLike.setLiked(true);
            }else if(lstate.contains("0"))
            {
                myHolder.feedPubsLike.setLiked(false);
            }
            myHolder.feedPubsFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a stored user id the string "missing" is sent to the async tasks.
                    SharedPreferences settings = context.getSharedPreferences("Settings",Context.MODE_PRIVATE);
                    String userid = settings.getString("userid","missing");
                    MediaPlayer mp_like = MediaPlayer.create(context,R.raw.blop);
                    mp_like.setOnCompletionListener(MediaPlayer::release);
                    // context.getDrawable(int) needs API 21, so below Lollipop a tap does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        // Drawables loaded from the same resource share a ConstantState, so this
                        // tells whether the icon now shown is the favorited one; that icon picks
                        // undo or do.
                        if(myHolder.feedPubsFav.getDrawable().getConstantState().equals(context.getDrawable(R.drawable.favorited).getConstantState()))
                        {
                            mp_like.start();
                            new UnDoSocialActions(context).execute(current.followings_pub_id,userid);
                            myHolder.feedPubsFav.setImageResource(R.drawable.favorites);
                        } else {
                            mp_like.start();
                            new DoSocialActions(context).execute(current.followings_pub_id,"VOTE UP",userid);
                            myHolder.feedPubsFav.setImageResource(R.drawable.favorited);
                        }
                    }
                }
            });

            // Example: "1" gives "1 comment", "0" gives "0 comments" and then "no comments", and a
            // null field concatenates to "null comments", which is also replaced by "no comments".
            if(current.followings_pub_num_comment.matches("1"))
            {
                myHolder.feedPubsNumComments.setText(current.followings_pub_num_comment + " comment");
            }else {
                myHolder.feedPubsNumComments.setText(current.followings_pub_num_comment + " comments");}
            if(myHolder.feedPubsNumComments.getText().toString().equals("0 comments")||myHolder.feedPubsNumComments.getText().toString().contains("null")) {
                myHolder.feedPubsNumComments.setText("no comments");
            }
            if(myHolder.textFavState.getText().toString().contains("1"))//fav=1 not-fav=0
            {
                myHolder.feedPubsFav.setImageResource(R.drawable.favorited);
            }else {
                myHolder.feedPubsFav.setImageResource(R.drawable.favorites2);
            }
            // A zero like count is shown as a blank field, which both like handlers treat as zero.
            if(myHolder.textNumLikes.getText().toString().equals("0")) {
                myHolder.textNumLikes.setText("");
            }

            myHolder.textPubsName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FollowingsProfile.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left).toBundle();
                    // Opens the owner's profile using pub_owners_id, not the publication id.
                    intent.putExtra("pass_followings_id",current.pub_owners_id);
                    intent.putExtra("pass_followings_name",current.followings_pub_name);
                    context.startActivity(intent,bundle);
                }
            });
            myHolder.bigornot.setText(current.ftype);
            // Any ftype containing BIGV switches the row to the article WebView; the else branch
            // hides it again so a recycled row shows no old article.
            if(myHolder.bigornot.getText().toString().contains("BIGV")){
                myHolder.textPubStatuses.setVisibility(View.GONE);
                myHolder.bigv_wv.setVisibility(View.VISIBLE);
                myHolder. bigv_wv.getSettings().setLoadWithOverviewMode(true);
                myHolder.bigv_wv.getSettings().setUseWideViewPort(true);
                myHolder.bigv_wv.getSettings().setJavaScriptEnabled(true);
                // Text zoom is a percentage, so 200 renders text at double size.
                myHolder.bigv_wv.getSettings().setTextZoom(200);

                // The script hides only the first element of each class, and it stops at the first
                // class that is absent, so any blocks after that one stay shown.
                myHolder. bigv_wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // hide the page's header, footer and media blocks
                        view.loadUrl(
                                "javascript:(function() { " +
                                        "var head = document.getElementsByClassName('header')[0].style.display='none'; " +
                                        "var head = document.getElementsByClassName('footer')[0].style.display='none'; " +
                                        "var head = document.getElementsByClassName('audio1')[0].style.display='none'; " +
                                        "var head = document.getElementsByClassName('video0')[0].style.display='none'; " +
                                        "})()");
                    }
                });

                myHolder. bigv_wv.loadUrl(hostname+"bigvpublish/article.php?feed_id="+current.followings_pub_id);
            }
            else {
                myHolder.textPubStatuses.setVisibility(View.VISIBLE);
                myHolder.bigv_wv.setVisibility(View.GONE);
            }
// Tells a tap from a drag on the WebView: DOWN from RELEASED gives TOUCHED, MOVE turns TOUCHED
// into DRAGGING, and UP opens the article unless the state is DRAGGING. For example, down then up
// opens it, while down, move, up only resets to RELEASED.
myHolder.bigv_wv.setOnTouchListener(new View.OnTouchListener() {
        public static final int FINGER_RELEASED = 0;
        public static final int FINGER_TOUCHED = 1;
        public static final int FINGER_DRAGGING = 2;
        public static final int FINGER_UNDEFINED = 3;

        private int fingerState = FINGER_RELEASED;

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A DOWN in any state other than RELEASED gives UNDEFINED.
                    if (fingerState == FINGER_RELEASED) fingerState = FINGER_TOUCHED;
                    else fingerState = FINGER_UNDEFINED;
                    break;

                case MotionEvent.ACTION_UP:
                    // a tap without dragging opens the full article
                    if (fingerState != FINGER_DRAGGING) {
                        fingerState = FINGER_RELEASED;
                        // Opens the same article URL as the embedded view in a full-screen viewer
                        // with a green toolbar and white title.
                        new FinestWebView.Builder(context)
                                .webViewUseWideViewPort(true)
                                .toolbarColor(Color.parseColor("#07680e"))
                                .titleColor(Color.parseColor("#ffffff"))
                                .titleColorRes(R.color.Color_White) // color of title text in FinestWebView
                                .webViewTextZoom(200)
                                .showUrl(false)
                                .show(hostname+"bigvpublish/article.php?feed_id="+current.followings_pub_id);

                    }else if (fingerState == FINGER_DRAGGING) fingerState = FINGER_RELEASED;
                    else fingerState = FINGER_UNDEFINED;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A MOVE that does not follow a touch or a drag gives UNDEFINED, and a later
                    // UP still counts as a tap because it is not DRAGGING.
                    if (fingerState == FINGER_TOUCHED || fingerState == FINGER_DRAGGING) fingerState = FINGER_DRAGGING;
                    else fingerState = FINGER_UNDEFINED;
                    break;

                default:
                    // Other actions, such as a cancel, give UNDEFINED; the next DOWN keeps
                    // UNDEFINED, and the following UP opens the article and resets the state to
                    // RELEASED.
                    fingerState = FINGER_UNDEFINED;
            }
            // Returning false lets the WebView still receive every event, so the embedded page
            // keeps scrolling.
            return false;
        }
    });
            }else  {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }
    @Override
    public int getItemCount() {
        // Null progress entries count as rows too.
        return data.size();
    }

    public void setLoaded() {
        // Must be called by the owner after new items arrive, or the scroll listener never asks
        // again.
        loading = false;
    }

    // Sets the listener when the end of the
// list has been reached.
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // Read only when a scroll reaches the threshold, so the listener can be set after
        // construction.
        this.onLoadMoreListener = onLoadMoreListener;
    }
    /**
     * Holder for the null-entry row; onBindViewHolder only sets its bar to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
    /**
     * Looks up each post view once per inflated row; onBindViewHolder fills them on every bind.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        TextView textPubsName;
        TransitionalImageView ivPubsImages;
        EmojiconTextView textPubStatuses;
        CircularImageView ivPubsProfilePics;
        TextView textPubsTimeStamp;
        LikeButton feedPubsLike;
        TextView textNumLikes;
        TextView textLikeState;
        ImageView feedPubsFav;
        TextView textFavState;
        ImageView feedPubsComment;
        TextView feedPubsNumComments;
        TextView bigornot;
        WebView bigv_wv;
        public MyHolder(View itemView){
            super(itemView);
            textPubsName = (TextView) itemView.findViewById(R.id.followings_name);
            ivPubsImages = (TransitionalImageView) itemView.findViewById(R.id.followings_feedImage1);
            textPubStatuses = (EmojiconTextView) itemView.findViewById(R.id.followings_txtStatusMsg);
            ivPubsProfilePics = (CircularImageView) itemView.findViewById(R.id.followings_profilePic);
            textPubsTimeStamp = (TextView) itemView.findViewById(R.id.followings_timestamp);
            feedPubsLike = (LikeButton) itemView.findViewById(R.id.feeditemlike);
            textNumLikes = (TextView) itemView.findViewById(R.id.how_many_likes);
            textLikeState = (TextView) itemView.findViewById(R.id.liked_or_not);
            feedPubsFav=(ImageView) itemView.findViewById(R.id.id_favorites);
            textFavState = (TextView) itemView.findViewById(R.id.id_fav_state);
            feedPubsComment = (ImageView) itemView.findViewById(R.id.id_comment);
            feedPubsNumComments=(TextView) itemView.findViewById(R.id.the_new_num_of_comments);
            bigornot= (TextView) itemView.findViewById(R.id.bigvornot);
            bigv_wv= (WebView) itemView.findViewById(R.id.webviewbigv);
        }
    }
    /**
     * Shows the comment_layout view in a focusable full-screen popup anchored to the bottom of the
     * window that holds v; it replaces the popupWindow field on each call.
     */
    public void onShowPopup(View v){

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.comment_layout, null, false);
        // create the popup window
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Offset in pixels from the bottom edge, passed as the y argument of showAtLocation.
        int yPadding =100;
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        // Passing true makes the popup focusable from creation, so it takes key input such as text
        // entry.
        popupWindow = new PopupWindow(popupView, width, height, true);
        // set the popup window background
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.comment_bg));
        // set fucusable and outside clickable
        popupWindow.setFocusable(true);
        // Together with the background drawable set above, this lets a touch outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);

        // show the popup at bottom of the screen and set some margin at bottom
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, yPadding);
    }

}
