package com.fennebex.kantana.fennebex1.Followers;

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

public class AdapterFollowers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    List<DataFollowers> data = Collections.emptyList();

    public AdapterFollowers(Context context, List<DataFollowers> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_layout_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        DataFollowers current = data.get(position);

        Picasso.with(context).load(Uri.parse(current.follower_profilepic))
                .placeholder(R.drawable.profile)
                .into(myHolder.followerPhoto);

        myHolder.followerName.setText(current.follower_fname + " " + current.follower_lname);
        myHolder.followerId.setText(current.follower_id);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CircularImageView followerPhoto;
        TextView followerId, followerName;

        public MyHolder(View itemView) {
            super(itemView);

            followerPhoto = (CircularImageView) itemView.findViewById(R.id.id_sr_photo);
            followerId = (TextView) itemView.findViewById(R.id.sr_id_TV);
            followerName = (TextView) itemView.findViewById(R.id.id_sr_name);

            followerName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, FollowingsProfile.class);
            Bundle bundle = ActivityOptions.makeCustomAnimation(context,
                    R.anim.anim_slide_in_left,
                    R.anim.anim_slide_out_left).toBundle();
            intent.putExtra("pass_followings_id", followerId.getText().toString());
            intent.putExtra("pass_followings_name", followerName.getText().toString());
            context.startActivity(intent, bundle);
        }
    }
}
