/*
 * Fills RecyclerView rows with search results, each row showing a profile photo loaded through
 * Picasso, the full name and the id. The list passed to the constructor is kept by reference:
 * onCreateViewHolder inflates a row and onBindViewHolder writes the item at that position into it.
 * Tapping the name opens FollowingsProfile with a slide animation, passing the id and name read
 * back from that row's text views.
 */
package com.fennebex.kantana.fennebex1.Search;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennebex.kantana.fennebex1.FollowingsProfile;
import com.fennebex.kantana.fennebex1.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class AdapterSearch extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private LayoutInflater inflater;
    private Context context;
    /**
     * The constructor's list replaces this empty default, and getItemCount reports its size.
     */
    List<DataSearch> data = Collections.emptyList();
    DataSearch current;
    int currentPos = 0;

    public AdapterSearch(Context context, List<DataSearch> data) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_layout_item, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        DataSearch current = data.get(position);

        // The stored string is parsed as a Uri, and the profile drawable is shown until Picasso
        // finishes loading the image.
        Picasso.with(context).load(Uri.parse(current.search_profilepic))
                .placeholder(R.drawable.profile)
                .into(myHolder.ivsearchphoto);

        // First and last name are joined by one space, so "A" and "B" display as "A B".
        myHolder.textsearchName.setText(current.search_fname+" "+current.search_lname);
        myHolder.textsearchId.setText(current.search_id);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CircularImageView ivsearchphoto;
        TextView textsearchId, textsearchName;

        public MyHolder(View itemView) {
            super(itemView);

            ivsearchphoto = (CircularImageView) itemView.findViewById(R.id.id_sr_photo);
            textsearchId = (TextView)itemView.findViewById(R.id.sr_id_TV);
            textsearchName = (TextView) itemView.findViewById(R.id.id_sr_name);

            // Only the name responds to taps; the photo and the id do not.
            textsearchName.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(context, FollowingsProfile.class);
            // The two slide animations travel as an options bundle passed to startActivity below.
            Bundle bundle = ActivityOptions.makeCustomAnimation(context,
                    R.anim.anim_slide_in_left,
                    R.anim.anim_slide_out_left).toBundle();
            // Id and name are read from the text views, so they are whatever onBindViewHolder last
            // wrote into this recycled row.
            intent.putExtra("pass_followings_id",textsearchId.getText().toString());
            intent.putExtra("pass_followings_name",textsearchName.getText().toString());
            context.startActivity(intent, bundle);
        }
    }
}
