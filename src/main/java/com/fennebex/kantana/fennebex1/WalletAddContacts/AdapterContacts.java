/*
 * Lists wallet contacts by name in a RecyclerView and lets the user send coins to one of them.
 * Tapping a row opens a dialog that shows the contact's name and has an amount field. Pressing
 * Send reads both values back and calls transferCoins. That method shows a progress dialog, builds
 * a JSON transfer body from the typed amount and values stored in the "Settings" preferences, and
 * posts it with Volley. The progress dialog is kept in the loading field so the response, error
 * and bad-amount handlers can close it.
 */
package com.fennebex.kantana.fennebex1.WalletAddContacts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fennebex.kantana.fennebex1.MainInterfaces.fragments.ThreeFragment;
import com.fennebex.kantana.fennebex1.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterContacts extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

    private LayoutInflater inflater;
    /**
     * Starts as an immutable empty list and is replaced by the caller's list in the constructor;
     * the adapter only reads it by position and size.
     */
    List<DataWalletContacts> data = Collections.emptyList();
    DataWalletContacts current;
    private Context context;
    int currentPos = 0;

    /**
     * Set by each transferCoins call and dismissed by whichever path ends that transfer; a second
     * transfer replaces the reference.
     */
    ProgressDialog loading;


    public AdapterContacts(Context context, List<DataWalletContacts> data){

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row root's layout parameters are resolved against it.
        View view = inflater.inflate(R.layout.wallet_contacts_item, parent, false);
        MyHolder holder = new MyHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyHolder myHolder = (MyHolder)holder;

        // Final so the click listener below can read the contact bound at this position.
        final DataWalletContacts current = data.get(position);

        myHolder.textContactsName.setText(current.wallet_Contact_Name);

        // The listener is set again on every bind, which replaces any listener left over from a
        // recycled row.
        myHolder.contactClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater inflaterContacts = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View contacts_transfer_dialogView = inflaterContacts.inflate(R.layout.wallet_contacts_transfer_popup, null);

                TextView receivers_name = (TextView)contacts_transfer_dialogView.findViewById(R.id.receivers_name);
                // The name is written here and read back from this same view on Send, so the
                // recipient is always the tapped contact's name.
                receivers_name.setText(current.wallet_Contact_Name);

                dialogBuilder.setView(contacts_transfer_dialogView);

                dialogBuilder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        EditText transferCoins = (EditText)contacts_transfer_dialogView.findViewById(R.id.transferCoins);
                        String transfer = transferCoins.getText().toString();

                        TextView receiversName = (TextView)contacts_transfer_dialogView.findViewById(R.id.receivers_name);
                        String receiver = receiversName.getText().toString();

                        // transferCoins shows the progress dialog before it parses the amount. An
                        // entry such as "12.5", or an empty field, therefore throws
                        // NumberFormatException after loading exists, and the catch closes that
                        // dialog before showing the toast.
                        try {
                            transferCoins(receiver,transfer);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            loading.dismiss();
                            Toast.makeText(context, "Invalid Amount", Toast.LENGTH_LONG).show();
                        }

                    }
                });

                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog b = dialogBuilder.create();
                b.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The amount arrives as text and is parsed only after the progress dialog is shown. The
     * request runs asynchronously, so this method returns before the server replies.
     */
    public void transferCoins(String recipient, String coins) throws JSONException {

        loading = new ProgressDialog(context);
        loading.setMessage("Transfering "+coins+" Coins To "+recipient);
        loading.show();
        Log.e("Log:", recipient+" "+coins);

        SharedPreferences mSettings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        mSettings.getString("userid", "missing");
        // If no token is stored, the default string "missing" is used, and it still goes into the
        // Authorization header.
        final String api_token = mSettings.getString("api_token", "missing");
        String wallet_names = mSettings.getString("WalletName", "missing");

        // A new queue is built for each transfer.
        RequestQueue transferqueue = Volley.newRequestQueue(context);

        String url = "https://203.0.113.10:8004/api/";

        JSONObject njobj = new JSONObject();
        njobj.put("action", "Transfer");
        njobj.put("recipient", recipient);
        njobj.put("sender",wallet_names);
        // Sent as a JSON number, so "25" becomes 25; non-integer text throws NumberFormatException
        // back to the Send handler.
        njobj.put("coin",Integer.parseInt(coins));

        Log.e("Log:", "Executing wallet Transfer request");
        Log.e("Log:",njobj.toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,url, njobj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    loading.dismiss();
                    Log.e("Log Tranfer:", response.toString());

                    // getString throws JSONException when the reply has no status key, which leads
                    // to the generic error toast below.
                    String message = response.getString("status");

                    // This is a substring test, so any status containing "ok" counts as success;
                    // anything else shows Transfer Failed.
                    if (message.contains("ok")) {

                        AlertDialog.Builder dialogTransferBuilder = new AlertDialog.Builder(context);
                        dialogTransferBuilder.setTitle("Coin Transfer");
                        dialogTransferBuilder.setMessage("You Have Successfully Transferred Coins ");
                        dialogTransferBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ThreeFragment walletmain = new ThreeFragment();
                                walletmain.getWalletBalance();
                            }
                        });

                        dialogTransferBuilder.show();


                    } else {
                        Toast.makeText(context, "Transfer Failed", Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e) {
                    loading.dismiss();
                    Toast.makeText(context, "Something Went Wrong, Please Try Again Later", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and non-success HTTP codes arrive here rather than in
                // onResponse.
                loading.dismiss();
                VolleyLog.d("The Response is: ", "Error: " + error.getMessage());
                Toast.makeText(context, "Transfer Failed", Toast.LENGTH_LONG).show();
            }
        })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when it sends the request; the Authorization value is the word
                // "token", a space, then the stored API token.
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", "token "+api_token);
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // Adding Kantana request to request queue
        transferqueue.addRequestFinishedListener(request -> transferqueue.stop());
        // The finished listener registered just above stops this per-transfer queue once its
        // single request completes, whether it succeeded or failed.
        transferqueue.add(jsonObjReq);

    }


    /**
     * Holds the name view and the clickable container of one row, so binding does not repeat the
     * view lookups.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        TextView textContactsName;
        LinearLayout contactClick;

        public MyHolder(View itemView) {
            super(itemView);
            textContactsName = (TextView)itemView.findViewById(R.id.id_contact_added_names);
            contactClick = (LinearLayout) itemView.findViewById(R.id.contact_click);
        }
    }
}
