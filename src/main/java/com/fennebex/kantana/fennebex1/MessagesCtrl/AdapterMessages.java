/*
 * Shows chat messages in a RecyclerView, one item_message_received row per DataMessages.
 * onBindViewHolder fills the message text, timestamp and sender id, then compares the sender id
 * with "userid" from the "Settings" preferences to choose the bubble colour and alignment. Rows
 * are recycled, so each branch sets both layout rules explicitly: it adds them for the user's own
 * messages and clears them with 0 for other messages. This keeps a reused row from carrying over
 * the previous row's position. getItemCount is the size of the list given to the constructor.
 */
package com.fennebex.kantana.fennebex1.MessagesCtrl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennebex.kantana.fennebex1.R;

import java.util.Collections;
import java.util.List;

public class AdapterMessages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    List<DataMessages> data= Collections.emptyList();
    DataMessages current;
    int currentPos=0;
    private Context context;
    /**
     * The caller's list is kept by reference, so changes to it appear after the adapter is
     * notified.
     */
    public AdapterMessages(Context context, List<DataMessages> data){
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.data=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_message_received, parent, false);
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder=(MyHolder) holder;
        DataMessages current=data.get(position);
        // Read on every bind. The default "missing" means that, with no stored userid, only a
        // sender id that is literally "missing" counts as the user's own message.
        String userid=context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("userid", "missing");
        myHolder.textMessage.setText(current.chat_messages);
        myHolder.textTime.setText(current.timestamps);
        myHolder.textChatUserid.setText(current.users_ids);
        // Own messages are shown on the right in orange
        if(myHolder.textChatUserid.getText().equals(userid))
        {

            myHolder.textMessage.setBackgroundResource(R.drawable.rounded_rectangle_orange);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myHolder.textMessage.getLayoutParams();
            // ALIGN_PARENT_RIGHT pushes the bubble to the right edge, and LEFT_OF places the time
            // just left of the bubble (text_message_body).
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            myHolder.textMessage.setLayoutParams(lp);
            RelativeLayout.LayoutParams tp = (RelativeLayout.LayoutParams) myHolder.textTime.getLayoutParams();
            tp.addRule(RelativeLayout.LEFT_OF, R.id.text_message_body);
            myHolder.textTime.setLayoutParams(tp);
        }
        else
        {

            myHolder.textMessage.setBackgroundResource(R.drawable.rounded_rectangle_green);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myHolder.textMessage.getLayoutParams();
            // addRule with 0 removes the rule. For example, a row first bound to an own message
            // and then reused for another user's message goes back to the left, with its time no
            // longer tied to the bubble.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            myHolder.textMessage.setLayoutParams(lp);
            RelativeLayout.LayoutParams tp = (RelativeLayout.LayoutParams) myHolder.textTime.getLayoutParams();
            tp.addRule(RelativeLayout.LEFT_OF, 0);
            myHolder.textTime.setLayoutParams(tp);

        }
}

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{

        TextView textMessage;
        TextView textChatUserid;
        TextView textTime;


        public MyHolder(final View itemView) {
            super(itemView);
            textMessage=(TextView)itemView.findViewById(R.id.text_message_body);
            textTime=(TextView)itemView.findViewById(R.id.text_message_time);
            textChatUserid=(TextView)itemView.findViewById(R.id.id_chatuserid);
        }
    }
}
