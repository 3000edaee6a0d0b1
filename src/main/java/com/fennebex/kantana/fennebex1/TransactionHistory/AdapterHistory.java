/*
 * Shows transaction history in a RecyclerView. Each bind copies a DataHistory's strings into the
 * row, then uses the displayed title to choose a colour for the row's shape strip and overlay. For
 * "Top Up" it also shows a converted-amount block and an "Amount" label. Rows are recycled, so the
 * bind first hides that block and lets only the Top Up branch show it again. A title other than
 * the five matched strings sets no colour or label, so such a row keeps the values from its
 * previous binding.
 */
package com.fennebex.kantana.fennebex1.TransactionHistory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennebex.kantana.fennebex1.R;

import java.util.Collections;
import java.util.List;

public class AdapterHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The constructor's list replaces this empty default, and getItemCount reports its size.
     */
    List<DataHistory> data = Collections.emptyList();
    DataHistory current;
    int currentPos = 0;

    public AdapterHistory(Context context, List<DataHistory> data) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.wallet_transaction_item2, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyHolder myHolder = (MyHolder) holder;
        DataHistory current = data.get(position);

        myHolder.textTransactionTitle.setText(current.transaction_action); //title
        myHolder.textTransactionMessage.setText(current.transaction_numbers); //number
        myHolder.textTransactionCoins.setText(current.transaction_coins);   //amount
        myHolder.textTransactionStatus.setText(current.transaction_status); //status
        myHolder.textTransactionDates.setText(current.transaction_dates); //dates
        myHolder.textcoinWorth.setText(current.transaction_coinworths); //coinworths
        // Hidden unless a Top Up row shows it again below
        myHolder.coinworthVisibility.setVisibility(View.GONE);

        // The test is an exact match on the text just set from transaction_action, so "deposit" in
        // lower case falls through every branch.
        if (myHolder.textTransactionTitle.getText().equals("Deposit")) {

            // Deposit and Top Up are the only branches that set this label.
            myHolder.textTransactionCoinText.setText("Coins");
            // The cast requires the colorcode view's background to be a GradientDrawable, because
            // setColor is called on the shape itself.
            GradientDrawable colorcode_GD = (GradientDrawable) myHolder.colorcode_LL.getBackground();
            colorcode_GD.setColor(Color.parseColor("#AED581"));

            // The overlay takes the same colour as the strip, set as a plain background colour.
            myHolder.colorOverlay.setBackgroundColor(Color.parseColor("#AED581"));
        }

        else if (myHolder.textTransactionTitle.getText().equals("Top Up")) {

            GradientDrawable colorcode_GD = (GradientDrawable) myHolder.colorcode_LL.getBackground();
            colorcode_GD.setColor(Color.parseColor("#81C784"));
            // Top Up labels the figure "Amount" and shows the converted coin value alongside it.
            myHolder.textTransactionCoinText.setText("Amount");

            myHolder.coinworthVisibility.setVisibility(View.VISIBLE);
            myHolder.colorOverlay.setBackgroundColor(Color.parseColor("#81C784"));

        }

        else if (myHolder.textTransactionTitle.getText().equals("Revenue")) {

            // Revenue, Purchase and Transfer change only the colours and leave the amount label as
            // the layout or an earlier binding set it.
            GradientDrawable colorcode_GD = (GradientDrawable) myHolder.colorcode_LL.getBackground();
            colorcode_GD.setColor(Color.parseColor("#DCE775"));

            myHolder.colorOverlay.setBackgroundColor(Color.parseColor("#DCE775"));
        }

        else if (myHolder.textTransactionTitle.getText().equals("Purchase")) {

            GradientDrawable colorcode_GD = (GradientDrawable) myHolder.colorcode_LL.getBackground();
            colorcode_GD.setColor(Color.parseColor("#FF8A65"));

            myHolder.colorOverlay.setBackgroundColor(Color.parseColor("#FF8A65"));
        }

        else if (myHolder.textTransactionTitle.getText().equals("Transfer")) {

            GradientDrawable colorcode_GD = (GradientDrawable) myHolder.colorcode_LL.getBackground();
            colorcode_GD.setColor(Color.parseColor("#BA68C8"));

            myHolder.colorOverlay.setBackgroundColor(Color.parseColor("#BA68C8"));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up every view once per inflated row, so each bind reuses the references.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView textTransactionTitle;
        TextView textTransactionMessage;
        TextView textTransactionCoins;
        TextView textTransactionStatus;
        TextView textTransactionDates;
        TextView textTransactionCoinText;
        LinearLayout colorcode_LL;
        LinearLayout colorOverlay;
        LinearLayout coinworthVisibility;
        TextView textcoinWorth;

        public MyHolder(View itemView) {
            super(itemView);

            textTransactionTitle = (TextView) itemView.findViewById(R.id.id_transaction_title);
            textTransactionMessage = (TextView) itemView.findViewById(R.id.id_transaction_message);
            textTransactionCoins = (TextView) itemView.findViewById(R.id.id_transaction_coins);
            textTransactionStatus = (TextView) itemView.findViewById(R.id.id_status);
            textTransactionDates = (TextView) itemView.findViewById(R.id.id_transaction_date);
            textTransactionCoinText = (TextView) itemView.findViewById(R.id.id_amount_txt);
            colorcode_LL = (LinearLayout) itemView.findViewById(R.id.colorcode);
            // Rows share the shape's state until mutated, and would all take the last colour set.
            colorcode_LL.getBackground().mutate();
            colorOverlay = (LinearLayout) itemView.findViewById(R.id.id_color_overlay);
            coinworthVisibility = (LinearLayout) itemView.findViewById(R.id.coin_worth_LL);
            textcoinWorth = (TextView) itemView.findViewById(R.id.id_coins_converted_amount);
        }
    }
}
