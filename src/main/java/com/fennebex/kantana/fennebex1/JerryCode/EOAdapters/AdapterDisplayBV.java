/*
 * Shows a list of DataDisplayBV records in a RecyclerView, one eofficefragment_item row per
 * record. onCreateViewHolder inflates a row and wraps it in MyHolder, which looks up its text
 * views once so that binding does not search the layout again. onBindViewHolder then fills those
 * views for a position. getItemCount reports the size of the list passed to the constructor, so
 * changes to that list show only after the RecyclerView is notified.
 */
package com.fennebex.kantana.fennebex1.JerryCode.EOAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennebex.kantana.fennebex1.R;

import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class AdapterDisplayBV extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    List<DataDisplayBV> data= Collections.emptyList();
    DataDisplayBV current;
    int currentPos=0;
    private Context context;
    /**
     * The caller's list is stored by reference, not copied, so later edits to it are what the
     * adapter displays.
     */
    public AdapterDisplayBV(Context context, List<DataDisplayBV> data){
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.eofficefragment_item, parent, false);
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder=(MyHolder) holder;
        DataDisplayBV current=data.get(position);
        // bv_time holds "<date> <time>"
        StringTokenizer stk=new StringTokenizer(current.bv_time);
        // Needs at least two whitespace-separated tokens in bv_time, or nextToken throws
        // NoSuchElementException; any further tokens are ignored, so "D T" becomes "D at T".
        String date=stk.nextToken();
        String time=stk.nextToken();
        myHolder.textBVTime.setText(date+" at "+time);
        myHolder.textBV_BV.setText(current.bv_bv);
        myHolder.textBVStatus.setText(current.bv_status);
}

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{

        TextView textBVTime;
        TextView textBVMemID;
        TextView textBVName;
        TextView textBV_BV;
        TextView textBVStatus;


        public MyHolder(final View itemView) {
            super(itemView);
            textBVTime=(TextView)itemView.findViewById(R.id.id_eoffice_date);
            textBV_BV=(TextView)itemView.findViewById(R.id.id_eoffice_bv);
            textBVStatus=(TextView)itemView.findViewById(R.id.id_eoffice_status);

        }
    }
}
