/*
 * Drives a RecyclerView feed of publications from followed users, one DataFollowingsPubs per row.
 * onBindViewHolder fills a MyHolder's widgets and wires its listeners. Liking updates the
 * on-screen count and starts a like or unlike task, the favourite icon toggles through
 * DoSocialActions or UnDoSocialActions, and taps on the comment icon or the name open the Comments
 * or FollowingsProfile activity. Rows whose type text contains "BIGV" show a server article in an
 * embedded WebView instead of the status text, and a plain tap on it opens the article full
 * screen. Like and favourite flags are kept as text in extra TextViews of the row, which later
 * steps read back.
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
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennebex.kantana.fennebex1.AsyncTasks.DoSocialActions;
import com.fennebex.kantana.fennebex1.AsyncTasks.UnDoSocialActions;
import com.fennebex.kantana.fennebex1.Commenting.Comments;
import com.fennebex.kantana.fennebex1.FollowingsProfile;
import com.fennebex.kantana.fennebex1.GetGlobal;
import com.fennebex.kantana.fennebex1.Likes.PerformLikeAsyncTask;
import com.fennebex.kantana.fennebex1.Likes.PerformUnlikeAsyncTask;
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

public class AdapterFollowingsPubs extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<DataFollowingsPubs> data = Collections.emptyList();
    DataFollowingsPubs current;
    int currentPos = 0;
    GetGlobal getGlobal = new GetGlobal();
    /**
     * Prefix for the article URLs built below, obtained once when the adapter is created.
     */
    String hostname = getGlobal.getPropValues();
    RelativeLayout back_light;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Set by onShowPopup; each call replaces the previous window reference.
     */
    private PopupWindow popupWindow;

    public AdapterFollowingsPubs(Context context, List<DataFollowingsPubs> data) {
        this.context = context;
        // context in here originates from the creation of this Adapter class ex. in the MainActivity
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    // inflate the layout when view holder created
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View view = inflater.inflate(R.layout.followings_feed_item, parent, false);
        MyHolder holder = new MyHolder(view);

        View inflatedView = inflater.inflate(R.layout.comment_layout, parent, false);

        inflatedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Commenting...", Toast.LENGTH_SHORT).show();
            }
        });

        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Get current position of item in recyclerview to bind data and assign values from list
        final MyHolder myHolder = (MyHolder) holder;
        // The listeners below capture this final entry and myHolder, so a tap acts on the
        // publication bound when the listener was set. Binding the holder again installs fresh
        // listeners.
        final DataFollowingsPubs current = data.get(position);

        myHolder.textPubsName.setText(current.followings_pub_name);

        // GETTING THE IMAGES
        Picasso.with(context)
                .load(Uri.parse(current.followings_pub_images))
                    .transform(new RoundedCornersTransform())
                    .into(myHolder.ivPubsImages);

        myHolder.textPubStatuses.setText(current.followings_pub_statuses);

        Picasso.with(context)
                .load(Uri.parse(current.followings_pub_profilepics))
                .placeholder(R.drawable.profile)
                    .into(myHolder.ivPubsProfilePics);

        myHolder.textPubsTimeStamp.setText(current.followings_pub_timestamps);

        // The like button toggles its own look. These callbacks mirror the change in the count
        // text and in textLikeState, which the comment icon later forwards.
        myHolder.feedPubsLike.setOnLikeListener(new OnLikeListener() {

            // Each tap makes its own player, released when the sound ends.
            @Override
            public void liked(LikeButton likeButton) {

                MediaPlayer mp_like = MediaPlayer.create(context, R.raw.blop);
                mp_like.setOnCompletionListener(MediaPlayer::release);
                mp_like.start();
                myHolder.textLikeState.setText("1");

                myHolder.feedPubsLike.playSoundEffect(android.view.SoundEffectConstants.CLICK);

                // The task is not awaited: the count on screen changes right away, whatever the
                // request's outcome.
                new PerformLikeAsyncTask(context).execute(current.followings_pub_id);

                // The count is read from the screen, not from the data entry, and a blank count
                // counts as zero. For example, "" becomes "1" and "4" becomes "5".
                String summation = myHolder.textNumLikes.getText().toString();

                if (summation.isEmpty()) {

                    summation = "0";
                    int addedtotsum = 1 + Integer.parseInt(summation);

                    myHolder.textNumLikes.setText(String.valueOf(addedtotsum));
                }else {
                    int addedtotsum = 1 + Integer.parseInt(summation);

                    myHolder.textNumLikes.setText(String.valueOf(addedtotsum));
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {

                MediaPlayer mp_like = MediaPlayer.create(context, R.raw.blop);
                mp_like.setOnCompletionListener(MediaPlayer::release);
                mp_like.start();
                myHolder.textLikeState.setText("0");

                new PerformUnlikeAsyncTask(context).execute(current.followings_pub_id);

                String summation = myHolder.textNumLikes.getText().toString();

                // Parses the text shown at tap time, for example "3" becomes "2". A count of "1"
                // becomes "0" and is then blanked below; a blank count is zero already.
                int subtractedtotsum = summation.isEmpty() ? 0 : Integer.parseInt(summation) - 1;

                myHolder.textNumLikes.setText(String.valueOf(subtractedtotsum));

                String numLikes = myHolder.textNumLikes.getText().toString();

                if (numLikes.equals("0")){

                    myHolder.textNumLikes.setText("");
                }
            }

        });

        // Forwards the row's current like flag and count text (blank when zero) to Comments, so
        // that screen starts from what the user last saw, including likes made in this row.
        myHolder.feedPubsComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String lstate = myHolder.textLikeState.getText().toString();
                String lnumber = myHolder.textNumLikes.getText().toString();

                Intent intent = new Intent(context, Comments.class);

                // SENDING DATA OVER ACTIVITY

                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left).toBundle();

                intent.putExtra("publications_id", current.followings_pub_id);
                intent.putExtra("publications_likeState",lstate);
                intent.putExtra("publications_likes_num", lnumber);

                context.startActivity(intent, bndlanimation);

            }

        });

        // These three values come from the data entry and overwrite whatever a recycled holder
        // showed. The like and favourite checks below read them back from the views.
        myHolder.textNumLikes.setText(current.followings_pub_num_likes);
        myHolder.textLikeState.setText(current.followings_pub_like_status);
        myHolder.textFavState.setText(current.followings_pub_fav_status);

        String state = myHolder.textLikeState.getText().toString();

        // "1" is tested first, so a flag containing both digits counts as liked. A value with
        // neither digit leaves the button's liked state as it was.
        if (state.contains("1")) {

            myHolder.feedPubsLike.setLiked(true);
        }else if (state.contains("0")) {

            myHolder.feedPubsLike.setLiked(false);
        }

        // Whether the row is favourited is judged from the drawable currently shown, by comparing
        // its constant state with that of the favorited drawable.
        myHolder.feedPubsFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If no user id is stored, the literal "missing" is sent.
                SharedPreferences sp = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                String userid = sp.getString("userid", "missing");

                MediaPlayer mp_like = MediaPlayer.create(context, R.raw.blop);
                mp_like.setOnCompletionListener(MediaPlayer::release);

                // The whole toggle, sound included, runs only on Lollipop and later, where
                // Context.getDrawable exists; on earlier versions a click changes nothing visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                    if (myHolder.feedPubsFav.getDrawable().getConstantState().equals(context.getDrawable(R.drawable.favorited).getConstantState())){

                        mp_like.start();
                        // Unfavouriting sends the publication id and user id, while favouriting
                        // also sends the "VOTE UP" action. The icon flips immediately: favorited
                        // becomes favorites, and favorites or favorites2 becomes favorited.
                        new UnDoSocialActions(context).execute(current.followings_pub_id, userid);
                        myHolder.feedPubsFav.setImageResource(R.drawable.favorites);

                    }else {

                        mp_like.start();
                        new DoSocialActions(context).execute(current.followings_pub_id, "VOTE UP", userid);
                        myHolder.feedPubsFav.setImageResource(R.drawable.favorited);

                    }

                }
            }

        });

        // The singular form is used only when the whole string is exactly "1". "1" gives "1
        // comment" and "5" gives "5 comments". "0" gives "0 comments", which the check below
        // replaces with "no comments", as it does the text "null comments".
        if (current.followings_pub_num_comment.matches("1")){

            myHolder.feedPubsNumComments.setText(current.followings_pub_num_comment + " comment");

        }else {

            myHolder.feedPubsNumComments.setText(current.followings_pub_num_comment + " comments");

        }

        String numcomments = myHolder.feedPubsNumComments.getText().toString();
        if (numcomments.startsWith("0 ") || numcomments.contains("null")) {

            myHolder.feedPubsNumComments.setText("no comments");
        }

        String favState = myHolder.textFavState.getText().toString();

        // Unfavourited rows get favorites2 here, while unfavouriting by tap switches to favorites.
        // Both differ from favorited, which is all the click handler compares against.
        if (favState.contains("1")) {

            myHolder.feedPubsFav.setImageResource(R.drawable.favorited);
        }else {

            myHolder.feedPubsFav.setImageResource(R.drawable.favorites2);
        }

        String numLikes = myHolder.textNumLikes.getText().toString();

        // Zero likes appear as a blank, as in the unLiked handler; both like handlers read a blank
        // as zero.
        if (numLikes.equals("0")) {

            myHolder.textNumLikes.setText("");
        }

        // Opens the owner's profile with the owner id and the displayed name; the name text is
        // also the tap target.
        myHolder.textPubsName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, FollowingsProfile.class);

                // SENDING DATA OVER ACTIVITY

                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left).toBundle();

                intent.putExtra("pass_followings_id", current.pub_owners_id);
                intent.putExtra("pass_followings_name", current.followings_pub_name);

                context.startActivity(intent, bndlanimation);
            }
        });

        // BIGV PUBLICATIONS ARE SHOWN IN THE WEB-VIEW
        myHolder.bigornot.setText(current.ftype);

        // The "BIGV" type swaps the status text for the WebView. Every other type shows the status
        // and hides the WebView, which a recycled holder may have left visible.
        if (myHolder.bigornot.getText().toString().contains("BIGV")) {

            myHolder.textPubStatuses.setVisibility(View.GONE);
            myHolder.bigv_wv.setVisibility(View.VISIBLE);

            // Overview mode with a wide viewport fits the page width to the card. JavaScript must
            // be on for the clean-up script in onPageFinished to run, and text is zoomed to 200
            // percent.
            myHolder.bigv_wv.getSettings().setLoadWithOverviewMode(true);
            myHolder.bigv_wv.getSettings().setUseWideViewPort(true);
            myHolder.bigv_wv.getSettings().setJavaScriptEnabled(true);
            myHolder.bigv_wv.getSettings().setTextZoom(200);

            // THIS CODE IS FOR REMOVING STUFF FROM THE WEB-PAGE ON RECYCLERVIEW CARD
            myHolder.bigv_wv.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    // After each page load, hides the first element with each of the classes
                    // header, footer, audio1 and video0, leaving the article body in the card. If
                    // one class is absent, reading style of undefined throws and the script stops
                    // there, so the later elements stay visible.
                    view.loadUrl("javascript:(function() { " +
                            "var head = document.getElementsByClassName('header')[0].style.display='none'; " +
                            "var head = document.getElementsByClassName('footer')[0].style.display='none'; " +
                            "var head = document.getElementsByClassName('audio1')[0].style.display='none'; " +
                            "var head = document.getElementsByClassName('video0')[0].style.display='none'; " +

                            "})()");

                }

            });

            // LOAD THE ARTICLE FROM THE REMOTE WEB-SERVER
            myHolder.bigv_wv.loadUrl(hostname + "bigvpublish/article.php?feed_id=" + current.followings_pub_id);

        } else {

            myHolder.textPubStatuses.setVisibility(View.VISIBLE);
            myHolder.bigv_wv.setVisibility(View.GONE);
        }

        // a tap without dragging opens the article in a full web-view
        myHolder.bigv_wv.setOnTouchListener(new View.OnTouchListener() {
            // States of a small tap detector kept per listener: RELEASED when idle, TOUCHED after
            // a down, DRAGGING once a move follows, and UNDEFINED for any unexpected sequence.
            public static final int FINGER_RELEASED = 0;
            public static final int FINGER_TOUCHED = 1;
            public static final int FINGER_DRAGGING = 2;
            public static final int FINGER_UNDEFINED = 3;

            private int fingerState = FINGER_RELEASED;

            // The listener only watches: returning false lets the WebView still receive every
            // event and scroll normally.
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // A down that arrives while the state is not RELEASED marks the gesture
                        // UNDEFINED.
                        if (fingerState == FINGER_RELEASED) fingerState = FINGER_TOUCHED;
                        else fingerState = FINGER_UNDEFINED;

                        break;

                    case MotionEvent.ACTION_UP:

                        // Any release not preceded by a drag counts as a tap, UNDEFINED included,
                        // and opens the same article URL full screen in FinestWebView. For
                        // example, DOWN then UP opens it, while DOWN, MOVE, UP only resets to
                        // RELEASED.
                        if (fingerState != FINGER_DRAGGING) {
                            fingerState = FINGER_RELEASED;
                            new FinestWebView.Builder(context).webViewUseWideViewPort(true).toolbarColor(Color.parseColor("#07680e")).titleColor(Color.parseColor("#ffffff")).titleColorRes(R.color.Color_White).webViewTextZoom(200).showUrl(false).show(hostname + "bigvpublish/article.php?feed_id=" + current.followings_pub_id);
                        }
                        else if (fingerState == FINGER_DRAGGING) fingerState = FINGER_RELEASED;
                        else fingerState = FINGER_UNDEFINED;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // No distance threshold is applied, so even a one-pixel move after a down
                        // turns the gesture into a drag and cancels the tap.
                        if (fingerState == FINGER_TOUCHED || fingerState == FINGER_DRAGGING) fingerState = FINGER_DRAGGING;
                        else fingerState = FINGER_UNDEFINED;
                        break;

                    // Other actions, such as a cancel, mark the gesture UNDEFINED; the next
                    // release then still counts as a tap.
                    default:
                        fingerState = FINGER_UNDEFINED;

                }

                return false;
            }
        });
    }

    public int getItemCount() {

        return data.size();
    }

    /**
     * Shows comment_layout in a full-screen, focusable popup with the comment_bg background. It is
     * anchored to the bottom of v's window and raised by 100 pixels, and a touch outside it
     * dismisses it.
     */
    public void onShowPopup(View v) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View inflatedView = inflater.inflate(R.layout.comment_layout, null, false);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // The final true makes the window focusable, so its contents can take keyboard input.
        popupWindow = new PopupWindow(inflatedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.comment_bg));

        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(true);

        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 100);

    }

    /**
     * Looks up the row's widgets once per inflated view. textLikeState, textFavState and bigornot
     * hold the like flag, favourite flag and feed type as text, which the bind code and the
     * listeners read back.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        // Create objects of the following types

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

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);

            textPubsName = (TextView) itemView.findViewById(R.id.followings_name);
            ivPubsImages = (TransitionalImageView) itemView.findViewById(R.id.followings_feedImage1);
            textPubStatuses = (EmojiconTextView) itemView.findViewById(R.id.followings_txtStatusMsg);
            ivPubsProfilePics = (CircularImageView) itemView.findViewById(R.id.followings_profilePic);
            textPubsTimeStamp = (TextView) itemView.findViewById(R.id.followings_timestamp);
            feedPubsLike = (LikeButton) itemView.findViewById(R.id.feeditemlike);
            textNumLikes = (TextView) itemView.findViewById(R.id.how_many_likes);
            textLikeState = (TextView) itemView.findViewById(R.id.liked_or_not);
            feedPubsFav = (ImageView) itemView.findViewById(R.id.id_favorites);
            textFavState = (TextView) itemView.findViewById(R.id.id_fav_state);
            feedPubsComment = (ImageView) itemView.findViewById(R.id.id_comment);
            feedPubsNumComments=(TextView) itemView.findViewById(R.id.the_new_num_of_comments);
            bigornot = (TextView) itemView.findViewById(R.id.bigvornot);
            bigv_wv = (WebView) itemView.findViewById(R.id.webviewbigv);
        }

    }

}
