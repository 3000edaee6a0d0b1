/*
 * Feeds a RecyclerView with comment rows, each showing the commenter's picture, name, comment text
 * and date from one DataComments entry. onCreateViewHolder inflates comment_layout_item and caches
 * its four widgets in a MyHolder, onBindViewHolder fills them for a position, and getItemCount
 * reports the list size. The list given to the constructor is the one the adapter reads and,
 * through UpdateCommentsAdapter, rewrites in place.
 */
package com.fennebex.kantana.fennebex1.Commenting;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennebex.kantana.fennebex1.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class AdapterComments extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private LayoutInflater inflater;
    private Context context;
    /**
     * Empty until the constructor assigns the caller's list; the adapter keeps that same list
     * object, so edits the caller makes show up on the next rebind.
     */
    List<DataComments> data= Collections.emptyList();
    DataComments current;

    public AdapterComments(Context context, List<DataComments> data){
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.data=data;
    }

    // inflate the layout when view holder created
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.comment_layout_item, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Get current position of item in recyclerview to bind data and assign values from list

        MyHolder myHolder = (MyHolder) holder;
        DataComments current = data.get(position);

        // Picasso loads the picture in the background; the profile drawable stays in the view
        // until the download arrives.
        Picasso.with(context)
                    .load(Uri.parse(current.commentors_profilepic))
                    .placeholder(R.drawable.profile)
                    .into(myHolder.ivprofilepic);


        myHolder.commentorsName.setText(current.commentors_name);
        myHolder.commentorsComment.setText(current.commentors_comment);
        myHolder.commentorsDate.setText(current.commentors_date);

    }

    // return total item from List
    @Override
    public int getItemCount() {

        return data.size();
    }

    /**
     * Empties the held list, refills it with the given entries, then calls notifyDataSetChanged so
     * every visible row is bound again. The held list is the constructor's list, so the caller's
     * list changes too.
     */
    public void UpdateCommentsAdapter(List<DataComments> datas) {
        data.clear();

        data.addAll(datas);

        notifyDataSetChanged();
    }

    /**
     * Looks up the row's widgets once per inflated view, so binding a recycled row only sets their
     * content.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        // Create objects of the following types

        TextView commentorsName;
        CircularImageView ivprofilepic;
        TextView commentorsDate;
        TextView commentorsComment;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);

            commentorsName = (TextView) itemView.findViewById(R.id.id_commentor_name);
            ivprofilepic = (CircularImageView) itemView.findViewById(R.id.id_commentors_user_profile_photo);
            commentorsDate = (TextView) itemView.findViewById(R.id.id_commentors_date);
            commentorsComment = (TextView) itemView.findViewById(R.id.id_commentors_comment);

        }

    }

}
