/*
 * Screen listing the user's wallet transactions. On creation it shows a progress dialog and posts
 * a Volley JSON request carrying action History and the stored wallet name, with the stored API
 * token in an Authorization header. Each entry of the reply's "transactionlog" array becomes a
 * DataHistory row, filled from different keys depending on the entry's action, and the rows are
 * shown in a RecyclerView. The progress dialog is dismissed on success, on a parse failure and on
 * a network error. Each call builds its own request queue, which is stopped once its one request
 * finishes.
 */
package com.fennebex.kantana.fennebex1;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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
import com.fennebex.kantana.fennebex1.TransactionHistory.AdapterHistory;
import com.fennebex.kantana.fennebex1.TransactionHistory.DataHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History extends AppCompatActivity {

    TextView history;
    RecyclerView history_RV;
    private AdapterHistory historyAdapter;
    AlertDialog talert;
    /**
     * Kept in a field so the later Volley callbacks can dismiss the dialog that
     * getTransactionHistory showed.
     */
    ProgressDialog loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);

        history = (TextView) findViewById(R.id.transactionText);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                finish();

            }
        });
        // Called after setContentView because the response callback looks up the list view in this
        // layout.
        getTransactionHistory();
    }


    public void getTransactionHistory() {

        loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
                loading.show();

        // Values come from the private Settings preferences; a key that was never saved reads as
        // "missing" and is sent that way.
        SharedPreferences mSettings =getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE);
        mSettings.getString("userid", "missing");
        final String api_token = mSettings.getString("api_token", "missing");
        final String wallet_names = mSettings.getString("WalletName", "missing");

        // A new queue per call, built on the application context rather than on this activity.
        RequestQueue historyqueue = Volley.newRequestQueue(this.getApplicationContext());
        String url = "https://203.0.113.10:8004/api/";

        // Becomes the JSON body, for example {"action":"History","username":"<wallet name>"}; key
        // order does not matter in JSON.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("action", "History");
        postParam.put("username",wallet_names);

        Log.e("Log:","Executing wallet Balance request");
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, new JSONObject(postParam),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("His res:",response.toString());
                        List<DataHistory> data = new ArrayList<>();
                        try {

                            // getJSONArray throws if the key is absent or not an array, so the
                            // catch shows the error and no list is built.
                            JSONArray jsonArray = response.getJSONArray("transactionlog");
                            for (int i = 0; i < jsonArray.length(); i++) {


                                JSONObject json_data = jsonArray.getJSONObject(i);
                                DataHistory dataHistory = new DataHistory();
                                // get returns an Object, so only a string value with exactly this
                                // text, case included, matches.
                                if(json_data.get("action").equals("Transfer")) {
                                    dataHistory.transaction_action = json_data.getString("action");
                                    dataHistory.transaction_coins = json_data.getString("coins");
                                    // Transfers read the "recipent" key, while purchases below
                                    // read "recipient"; getString throws unless the key in the
                                    // entry matches exactly.
                                    dataHistory.transaction_numbers = json_data.getString("recipent");
                                    // Keeps at most the first 10 characters: a 19-character value
                                    // is cut to 10, and a 6-character one stays whole.
                                    dataHistory.transaction_dates = json_data.getString("date").substring(0, Math.min(json_data.getString("date").length(), 10));
                                    // optString yields an empty string when the status is absent,
                                    // so a missing status never aborts parsing, unlike the
                                    // getString fields.
                                    dataHistory.transaction_status = json_data.optString("transactionStatus");
                                }else if (json_data.get("action").equals("Purchase")){
                                    dataHistory.transaction_action = json_data.getString("action");
                                    dataHistory.transaction_coins = json_data.getString("coins");
                                    dataHistory.transaction_numbers = json_data.getString("recipient");
                                    dataHistory.transaction_dates = json_data.getString("date").substring(0, Math.min(json_data.getString("date").length(), 10));
                                    dataHistory.transaction_status = json_data.optString("transactionStatus");
                                }else if (json_data.get("action").equals("Top Up")){
                                    dataHistory.transaction_action = json_data.getString("action");
                                    // Top-ups take their amount from "amount" and also need a
                                    // "coin" key for the coin worth; the other branches never set
                                    // transaction_coinworths.
                                    dataHistory.transaction_coins = json_data.getString("amount");
                                    dataHistory.transaction_numbers = json_data.getString("number");
                                    dataHistory.transaction_dates = json_data.getString("date").substring(0, Math.min(json_data.getString("date").length(), 10));
                                    dataHistory.transaction_status = json_data.optString("transactionStatus");
                                    dataHistory.transaction_coinworths = json_data.getString("coin");
                                }
                                else{
                                    // Any other action is shown as incoming, with the counterpart
                                    // written as "Sender: " plus the sender value.
                                    dataHistory.transaction_action = json_data.getString("action");
                                    dataHistory.transaction_numbers = "Sender: "+json_data.getString("sender");
                                    dataHistory.transaction_status = json_data.optString("transactionStatus");
                                    dataHistory.transaction_coins = json_data.getString("coins");
                                    dataHistory.transaction_dates = json_data.getString("date").substring(0, Math.min(json_data.getString("date").length(), 10));
                                }

                                data.add(dataHistory);
                            }

                            // Rows are shown only after every entry has parsed; one bad entry
                            // leaves no list and shows the exception text instead.
                            history_RV = (RecyclerView) findViewById(R.id.transactionsListRV);
                            history_RV.addItemDecoration(new DividerItemDecoration(History.this, DividerItemDecoration.VERTICAL));
                            historyAdapter = new AdapterHistory(History.this, data);
                            history_RV.setAdapter(historyAdapter);
                            history_RV.setLayoutManager(new LinearLayoutManager(History.this));
                            loading.dismiss();
                        } catch (JSONException e) {
                            Log.e("His Error:",e.toString());
                            Toast.makeText(History.this, e.toString(), Toast.LENGTH_LONG).show();
                            loading.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("The Response is: ", "Error: " + error.toString());
                        Log.e("Volley Error:",error.toString());
                        loading.dismiss();

                    }
                }) {
            // Volley asks for headers when it sends the request; the token captured from
            // preferences goes out as "token <api_token>".
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", "token " + api_token);
                headers.put("Content-Type", "application/json");
                // Only header names are logged so the token stays out of the log
                Log.e("Log:", headers.keySet().toString());
                return headers;
            }
        };
        // Stops this one-off queue when its request finishes, whether it succeeded or failed. The
        // listener is registered before add, so it cannot miss the finish.
        historyqueue.addRequestFinishedListener(request -> historyqueue.stop());
        historyqueue.add(jsonObjReq);
    }
}
