/*
 * Shows a wallet screen and, when created, runs a chain of background calls that prepares the
 * user's wallet before loading its balance. SendPasswordRequest asks the profile server whether
 * the user has a password. If one exists, SendWalletDataRequest fetches the profile, stores the
 * full name as WalletName, and then registers the wallet, activates it, or, once both are recorded
 * as done, requests the balance from the wallet API. Progress is kept in the "Settings"
 * preferences under Registration and WalletActivation, so a callback that records success restarts
 * an earlier stage and the next pass takes the later branch. Profile calls use HttpURLConnection
 * inside AsyncTasks with form-encoded bodies; wallet calls are JSON POSTs through Volley, each on
 * a queue built for that single request.
 */
package com.fennebex.kantana.fennebex1.MainInterfaces.fragments;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fennebex.kantana.fennebex1.GetGlobal;
import com.fennebex.kantana.fennebex1.History;
import com.fennebex.kantana.fennebex1.R;
import com.fennebex.kantana.fennebex1.Wallet.WalletTopUp;
import com.fennebex.kantana.fennebex1.WalletContactsWithSearch;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The steps below read the "Settings" preferences through getActivity(), so they expect the
 * fragment to be attached when they run.
 */
public class ThreeFragment extends Fragment {
    /**
     * Loading dialog created by SendPasswordRequest.onPreExecute and closed by its own timer, by
     * that task's onPostExecute, or by SendWalletDataRequest once the wallet is active; that last
     * use works because onCreate always runs SendPasswordRequest first.
     */
    ProgressDialog wallet_dlg;
    LinearLayout pvTransfer;
    LinearLayout pvTopup;
    LinearLayout transactionHistory;
    TextView refresh;
    /**
     * Looked up again before each use instead of being kept from onCreateView; refresh hides it,
     * and only a successful balance reply makes it visible again.
     */
    TextView walletBalance;
    /**
     * Prefix for the profile-server PHP endpoints, read once in the constructor and joined with
     * each endpoint path in the AsyncTasks.
     */
    String hostname;
    Context c = getActivity();

    /**
     * Used only by the constructor to obtain hostname.
     */
    GetGlobal getGlobal = new GetGlobal();

    public ThreeFragment() {
        // Nothing here touches the activity, so it can run before the fragment is attached.
        this.hostname = this.getGlobal.getPropValues();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the setup chain once per fragment creation, independent of the view; the results
        // reach the layout later through getView().
        new SendPasswordRequest().execute();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mv = inflater.inflate(R.layout.fragment_three, container, false);
        // The reply arrives later on the main thread and finds wallet_balance through getView();
        // if the view is gone by then, the resulting exception is caught in onResponse.
        getWalletBalance();

        transactionHistory = (LinearLayout) mv.findViewById(R.id.id_history);
        // Each of the three navigation rows starts its screen with the same slide-in-left and
        // slide-out-left animation bundle.
        transactionHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent v = new Intent(getActivity(), History.class);
                Bundle animationBundle = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.anim_slide_in_left, R.anim.anim_slide_out_left).toBundle();
                startActivity(v, animationBundle);
            }
        });

        pvTransfer = (LinearLayout) mv.findViewById(R.id.transferCoins);
        pvTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent v = new Intent(getActivity(), WalletContactsWithSearch.class);
                Bundle animationBundle = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.anim_slide_in_left, R.anim.anim_slide_out_left).toBundle();
                startActivity(v, animationBundle);
            }
        });

        pvTopup = (LinearLayout) mv.findViewById(R.id.id_topup);
        pvTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent v = new Intent(getActivity(), WalletTopUp.class);
                Bundle animationBundle = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.anim_slide_in_left, R.anim.anim_slide_out_left).toBundle();
                startActivity(v, animationBundle);
            }
        });

        refresh = (TextView) mv.findViewById(R.id.coin_refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                walletBalance = (TextView) mv.findViewById(R.id.wallet_balance);
                // Hidden before the request is sent. A failed or malformed reply leaves it hidden
                // until a later refresh succeeds.
                walletBalance.setVisibility(View.INVISIBLE);
                getWalletBalance();
                // Runs on its own queue alongside the balance call, so the two replies can arrive
                // in either order.
                checkTransactionStatus();
            }
        });

        return mv;
    }

    /**
     * Builds a form-style body from the JSON entries. Each pair becomes key=value and pairs are
     * joined by "&", so {"appuserid":"42"} gives appuserid=42 and an empty object gives an empty
     * string. Keys are encoded as UTF-8. Values are their toString() passed through the
     * one-argument URLEncoder.encode, which uses the platform default charset. In both, spaces
     * become "+".
     */
    public String getPasswordRequestData(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            Object value = params.get(key);

            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString()));
        }
        return result.toString();
    }

    /**
     * Same encoding as getPasswordRequestData. SendProfilePasswordChangeRequest uses it to send
     * both the user id and the new password, joined by "&".
     */
    public String getAppPasswordPostData(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            Object value = params.get(key);

            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString()));
        }
        return result.toString();
    }

    /**
     * Same encoding again, used by SendWalletDataRequest for its single appuserid pair.
     */
    public String getWalletDataRequestData(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            Object value = params.get(key);

            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString()));
        }
        return result.toString();
    }

    /**
     * Requests the balance for the stored WalletName and writes the reply's Balance string into
     * the label. A preference that was never stored is sent as the literal "missing", both as
     * username and as token. Any exception while building the request, such as the null
     * getActivity() of a detached fragment, is caught and printed here.
     */
    public void getWalletBalance() {
        try {
            SharedPreferences mSettings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
            String api_token = mSettings.getString("api_token","missing");
            String wallet_names = mSettings.getString("WalletName","missing");



            // A fresh queue is built on every call; the finished-listener below stops it after its
            // one request, so each refresh's worker threads end once that request completes.
            RequestQueue balancequeue = Volley.newRequestQueue(getActivity());
            String url = "https://203.0.113.10:8004/api/";

            JSONObject balance_jobj = new JSONObject();
            try {
                balance_jobj.put("action", "Balance");
                balance_jobj.put("username", wallet_names);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("Log:", "Executing wallet Balance request");
            Log.e("Log:", balance_jobj.toString());

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, balance_jobj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("Log Balance:", response.toString());
                        // getString throws if the reply has no Balance key. The catch then skips
                        // the toast and leaves the label hidden if refresh hid it.
                        String balance = response.getString("Balance");

                        // getView() is null once the view has been destroyed; the
                        // NullPointerException that follows ends in the catch below.
                        walletBalance = (TextView) getView().findViewById(R.id.wallet_balance);
                        walletBalance.setText(balance);
                        Toast.makeText(getActivity(), "Balance Refreshed", Toast.LENGTH_SHORT).show();
                        walletBalance = (TextView) getView().findViewById(R.id.wallet_balance);
                        walletBalance.setVisibility(View.VISIBLE);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts and non-2xx replies are only passed to VolleyLog, and the label
                    // keeps its previous text and visibility.
                    VolleyLog.d("The Response is: ", "Error: " + error.getMessage());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "token " + api_token);
                    headers.put("Content-Type", "application/json");
                    Log.e("Log:", headers.keySet().toString());
                    return headers;
                }
            };
            // Volley fires this listener when the request finishes, whether it succeeded or
            // failed, and the listener then stops the queue.
            balancequeue.addRequestFinishedListener(request -> balancequeue.stop());
            balancequeue.add(jsonObjReq);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Initial timeout of 10000 ms for the activation request, combined with Volley's default retry
     * count and backoff multiplier; the other wallet requests keep Volley's default policy.
     */
    public static final int REQUEST_TIMEOUT_MS = 10000;

    /**
     * Fetches the profile, then uses the Registration and WalletActivation flags to register the
     * wallet, activate it, or request the balance. Callbacks that record success start a new
     * instance, so the chain advances one stage per pass until getWalletBalance is reached.
     */
    public class SendWalletDataRequest extends AsyncTask<String, String, String> {
        /**
         * Built when the task object is created, so new SendWalletDataRequest() must be called
         * while the fragment is attached.
         */
        ProgressDialog pdg = new ProgressDialog(getActivity());
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdg.setMessage("Getting Wallet Data...");
            pdg.show();
        }

        protected String doInBackground(String... params) {
            String s;
            String stringUrl = hostname + "App_User_Profile_Change/wallet/retrieve_wallet_data.php";
            SharedPreferences mSettings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
            // A user id that was never stored is sent as "missing".
            String userid = mSettings.getString("userid", "missing");

            try {
                URL url = new URL(stringUrl);
                JSONObject postparams = new JSONObject();
                postparams.put("appuserid", userid);
                Log.e("LOG:", "Getting Wallet Registration Data");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both limits are 15000 ms; a timeout ends in the catch, and its message becomes
                // the result string.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The encoded user id is written as the request body before the response is read.
                writer.write(getWalletDataRequestData(postparams));
                writer.flush();
                writer.close();
                os.close();

                // This call sends the request and blocks this background thread until the status
                // line arrives.
                int responseCode = conn.getResponseCode();

                // Only status 200 returns the body, with its lines joined without separators. Any
                // other status yields "false: <code>", e.g. "false: 404", and an exception yields
                // "The Exception is: <message>". Neither parses as JSON, so onPostExecute falls
                // into its catch.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";

                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    s = sb.toString();
                } else {
                    Log.e("LOG:", "Failed Getting wallet data with error code" + responseCode);
                    s = new String("false: " + responseCode);
                }
            } catch (Exception e) {s = new String("The Exception is: " + e.getMessage());}
            return s;
        }

        /**
         * Runs on the main thread. It expects {"final_results":[{...}]} with firstnames,
         * lastnames, user_ids, emails and passwords in the first element. A missing key, an empty
         * array or a non-JSON result throws and is only logged by the outer catch, which stops the
         * chain.
         */
        protected void onPostExecute(final String result) {
            try {
                pdg.dismiss();
                JSONObject jObject = new JSONObject(result);
                JSONArray jsonArray = jObject.getJSONArray("final_results");
                JSONObject jb = jsonArray.getJSONObject(0);
                String fname_string = jb.getString("firstnames");
                String lname_string = jb.getString("lastnames");
                final String profileid_string = jb.getString("user_ids");
                String email_string = jb.getString("emails");
                String passwords_string = jb.getString("passwords");
                // Full name with one space, e.g. firstnames "A" and lastnames "B" give "A B". It
                // is saved as WalletName, which the balance and transaction requests send as
                // username.
                final String username_wallet = fname_string + " "+lname_string;


                SharedPreferences.Editor editor = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
                editor.putString("WalletName",username_wallet);
                // apply() updates the in-memory preferences at once, so the getWalletBalance call
                // below already reads the new WalletName.
                editor.apply();

                final SharedPreferences mSettings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                // A flag that was never written reads as "missing". For Registration that leads to
                // the register branch, and for WalletActivation to the activate branch.
                String registration_status = mSettings.getString("Registration","missing");
                String activation_status = mSettings.getString("WalletActivation","missing");
                String api_token = mSettings.getString("api_token","missing");

                // These are substring tests, so any stored status text containing "ok" counts as
                // done.
                if(registration_status.contains("ok")){
                    if (activation_status.contains("ok")) {
                        pdg.dismiss();
                        // wallet_dlg belongs to the SendPasswordRequest that began this chain.
                        // This branch ends the chain by loading the balance.
                        wallet_dlg.dismiss();

                        Log.e("Log:", "Executing Going to wallet activity with balance request");
                        getWalletBalance();

                    }else{
                        // Asks the wallet API to activate username_wallet with credit "0", on a
                        // queue of its own and with the longer retry policy set below.
                        RequestQueue activationqueue = Volley.newRequestQueue(getContext());
                        String url = "https://203.0.113.10:8004/api/";

                        JSONObject njobj = new JSONObject();

                        njobj.put("action", "Activation");
                        njobj.put("username", username_wallet);
                        njobj.put("credit", "0");

                        Log.e("Log:", "Executing wallet Activation request");
                        Log.e("Log Activation:", njobj.toString());

                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,url, njobj,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (getActivity() == null) return; // the screen was left while this waited
                                        try {
                                            String activation_status = response.getString("status");
                                            // A status containing "401" is treated as activated:
                                            // WalletActivation becomes "ok" and a new
                                            // SendWalletDataRequest reaches the balance branch.
                                            // Any other status text is stored as is. Only a status
                                            // containing "ok" restarts the task; anything else is
                                            // shown as a toast, and the chain stops until the
                                            // fragment is created again.
                                            if(activation_status.contains("401")){
                                                pdg.dismiss();
                                                SharedPreferences mSettings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = mSettings.edit();
                                                editor.putString("WalletActivation","ok");
                                                editor.apply();
                                                new SendWalletDataRequest().execute();
                                            }else {
                                                SharedPreferences mSettings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = mSettings.edit();
                                                editor.putString("WalletActivation",activation_status);
                                                editor.apply();
                                                if (activation_status.contains("ok")) new SendWalletDataRequest().execute();
                                                else Toast.makeText(getActivity(), "Activation: " + response.toString(), Toast.LENGTH_LONG).show();
                                                Log.e("Wall Actvn Resp is: ", response.toString()); }
                                        } catch (JSONException e1) {
                                            // A reply without a status field is only logged, and
                                            // WalletActivation keeps its earlier value.
                                            Log.e("Wall Actvn Exception: ", e1.toString());
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (getActivity() == null) return;
                                // No HTTP response (e.g. timeout or no connection)
                                if (error.networkResponse == null) {
                                    return;
                                }
                                // HTTP codes are three digits, so contains("401") matches exactly
                                // 401. That code has the same effect as a "401" status in a
                                // successful reply, and every other code is ignored.
                                String statusCode = String.valueOf(error.networkResponse.statusCode);
                                String errorResponse = null;
                                try {
                                    errorResponse = new String(error.networkResponse.data,"UTF-8");
                                    if (statusCode.contains("401")){
                                        SharedPreferences mSettings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = mSettings.edit();
                                        editor.putString("WalletActivation","ok");
                                        editor.apply();
                                        new SendWalletDataRequest().execute();
                                    }
                                } catch (UnsupportedEncodingException e) {}

                            }
                        }
                        ) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> headers = new HashMap<String, String>();
                                headers.put("Authorization", "token " + api_token);
                                headers.put("Content-Type", "application/json");
                                Log.e("Log:", headers.keySet().toString());
                                return headers;
                            }
                        };
                        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        activationqueue.addRequestFinishedListener(request -> activationqueue.stop());
                        activationqueue.add(jsonObjReq);

                    }

                }else{
                    // Logs only whether a token is stored, not its value.
                    Log.e("api_token:", api_token.equals("missing") ? "missing" : "present");
                    // Registration sends the full name together with the emails and passwords
                    // fields taken from the profile reply.
                    RequestQueue queue = Volley.newRequestQueue(getContext());
                    String url = "https://203.0.113.10:8004/api/";

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", "Register");
                    jsonObject.put("username", username_wallet);
                    jsonObject.put("email", email_string);
                    jsonObject.put("password", passwords_string);

                    Log.e("Log:", "Executing Wallet Registration volley request");
                    Log.e("Log params:", jsonObject.names().toString());

                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (getActivity() == null) return;
                            // Once the activity check passes, the raw reply is shown and its
                            // status is stored as Registration. A status containing "ok" restarts
                            // from SendPasswordRequest. Provided the password is non-empty, its
                            // onPostExecute then starts a SendWalletDataRequest, which now takes
                            // the activation branch.
                            Toast.makeText(getActivity(), "Registration: " + response.toString(), Toast.LENGTH_LONG).show();
                            try {
                                String status = response.getString("status");
                                SharedPreferences mSettings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString("Registration",status);
                                editor.apply();
                                if (status.contains("ok")) new SendPasswordRequest().execute();
                            } catch (JSONException e) {e.printStackTrace();}
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null) return;
                            // No HTTP response (e.g. timeout or no connection)
                            if (error.networkResponse == null) {
                                return;
                            }

                            String statusCode = String.valueOf(error.networkResponse.statusCode);
                            String errorResponse = null;
                            try {
                                errorResponse = new String(error.networkResponse.data,"UTF-8");
                                // A 401 error reply marks Registration as "ok" and goes straight
                                // to SendWalletDataRequest, skipping the password check that the
                                // success path repeats.
                                if (statusCode.contains("401")){
                                    SharedPreferences mSettings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = mSettings.edit();
                                    editor.putString("Registration","ok");
                                    editor.apply();
                                    new SendWalletDataRequest().execute();
                                }
                            } catch (UnsupportedEncodingException e) {}

                        }
                            }) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization", "token " + api_token);
                                    headers.put("Content-Type", "application/json");
                                    return headers;
                                }
                            };
                            // Stopped after its single request, as in getWalletBalance.
                            queue.addRequestFinishedListener(request -> queue.stop());
                            queue.add(jsonObjReq);
                }
            } catch (Exception e) {Log.e("JSONException", "Error: " + e.toString());}

        }
        }

    /**
     * Sends the password typed in the create-password dialog, passed as params[0], together with
     * the stored user id to the profile server.
     */
    public class SendProfilePasswordChangeRequest extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            String s;
            String stringUrl = hostname + "App_User_Profile_Change/update_user_password.php";
            SharedPreferences mSettings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
            String userid = mSettings.getString("userid", "missing");

            try {
                URL url = new URL(stringUrl);
                JSONObject postparams = new JSONObject();
                postparams.put("appuserid", userid);
                // Calling execute() with no argument makes params[0] throw inside this try, so the
                // result becomes an exception message and no request is sent.
                postparams.put("apppassword", params[0]);
                Log.e("params:", postparams.names().toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getAppPasswordPostData(postparams));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";

                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    s = sb.toString();
                } else {
                    // Same result convention as SendWalletDataRequest: body on 200, "false:
                    // <code>" otherwise, and exception text on failure.
                    s = new String("false: " + responseCode);
                }
            } catch (Exception e) {
                s = new String("The Exception is: " + e.getMessage());
            }
            return s;
        }

        /**
         * Shows whichever string doInBackground produced as a long toast. No later wallet stage is
         * started from here.
         */
        protected void onPostExecute(final String result) {
            if (getActivity() == null) return;
            Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First stage of the chain. It asks the profile server for the stored password, then either
     * prompts for a new one or moves on to the wallet data. It creates wallet_dlg, which later
     * stages may dismiss.
     */
    public class SendPasswordRequest extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            wallet_dlg = new ProgressDialog(getActivity());
            wallet_dlg.setMessage("Loading...");
            // With cancel turned off, back presses and outside touches don't close it; only the
            // timer below and the chain's dismiss calls do.
            wallet_dlg.setCancelable(false);
            wallet_dlg.show();
            if (wallet_dlg.isShowing()) {
            // Dismiss the loading dialog after 10 seconds in case the request hangs
            final Runnable progressRunnable = new Runnable() {

                @Override
                public void run() {
                    wallet_dlg.dismiss();
                }
            };

            // Handler() binds to the main thread's looper here because onPreExecute runs there.
            // The runnable reads the wallet_dlg field when it fires, so a timer left from an
            // earlier run closes whatever dialog the field holds at that moment.
            Handler pdCanceller = new Handler();
            pdCanceller.postDelayed(progressRunnable, 10000);
            }

        }

        protected String doInBackground(String... params) {
            String s;
            // Same request pattern as SendWalletDataRequest: one appuserid pair, sent here to
            // check_password.php.
            String stringUrl = hostname + "App_User_Profile_Change/check_password.php";
            SharedPreferences mSettings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
            String userid = mSettings.getString("userid", "missing");
            try {
                URL url = new URL(stringUrl);
                JSONObject postparams = new JSONObject();
                postparams.put("appuserid", userid);
                Log.e("Passwords", "Checking...");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPasswordRequestData(postparams));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";

                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    s = sb.toString();
                } else {
                    s = new String("false: " + responseCode);
                }
            } catch (Exception e) {
                s = new String("The Exception is: " + e.getMessage());
            }
            return s;
        }

        protected void onPostExecute(final String result) {
            if (getActivity() == null) return;
            try {
                // The dialog is closed before parsing. A non-JSON result such as "false: 500"
                // throws in the JSONObject constructor, and the catch shows the generic failure
                // toast.
                wallet_dlg.dismiss();

                JSONObject jObject = new JSONObject(result);
                JSONArray jsonArray = jObject.getJSONArray("final_results");
                JSONObject jb = jsonArray.getJSONObject(0);
                String password_string = jb.getString("passwords");

                // An empty passwords value opens a dialog to create a password instead of moving
                // on. A non-empty value continues to SendWalletDataRequest.
                if (password_string.isEmpty()) {
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    final View password_dialogView = inflater.inflate(R.layout.profile_password_change, null);

                    dialogBuilder.setView(password_dialogView);
                    dialogBuilder.setTitle("Create Your WorldFamily and Wallet Password");
                    dialogBuilder.setIcon(R.drawable.change_user_male);
                    dialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialogBuilder.setCancelable(true);

                            EditText password_ET = (EditText) password_dialogView.findViewById(R.id.new_password_ET);
                            String password_string = password_ET.getText().toString();

                            // The typed text is sent as is; an empty field still starts the
                            // request.
                            new SendProfilePasswordChangeRequest().execute(password_string);

                        }
                    });
                    // Cancel only closes the dialog; nothing restarts the chain for this fragment
                    // instance.
                    dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    AlertDialog b = dialogBuilder.create();
                    b.show();

                }
                else {

                    new SendWalletDataRequest().execute();

                }
            } catch (Exception e) {
                Log.e("JSONException", "Error: " + e.toString());
                Toast.makeText(getActivity(), "Something Went Wrong, Please Try Again Later", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends a check_transaction request for the stored WalletName and reacts to the reply's
     * status. Unlike getWalletBalance, it has no outer try, so it must be called while the
     * fragment is attached, or the null getActivity() throws to the caller.
     */
    public void checkTransactionStatus(){
            SharedPreferences mSettings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
            String api_token = mSettings.getString("api_token","missing");
            String wallet_names = mSettings.getString("WalletName","missing");

            RequestQueue transactionqueue = Volley.newRequestQueue(getActivity());
            String url = "https://203.0.113.10:8004/api/";

            JSONObject transactionStatus= new JSONObject();
            try {
                transactionStatus.put("action", "check_transaction");
                transactionStatus.put("username", wallet_names);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            Log.e("Log:", "Executing check Transaction Status Request");
            Log.e("Log:", transactionStatus.toString());

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, transactionStatus, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (getActivity() == null) return;
                    try {
                        Log.e("Log Transaction Status:", response.toString());
                        String wallet_status = response.getString("status");

                        // Substring tests run in order, so "PENDING" is checked first. Only that
                        // case opens a dialog; statuses containing "FAILED" or "SUCCEEDED" show
                        // nothing.
                        if(wallet_status.contains("PENDING")) {

                            AlertDialog.Builder dialogTransferBuilder = new AlertDialog.Builder(getActivity());
                            dialogTransferBuilder.setTitle("Transaction Status");

                            dialogTransferBuilder.setMessage("You Have A Pending Transaction Status. Please Go To Your Mobile Money Approvals To Complete The Transaction");
                            // The Ok button only closes the alert.
                            dialogTransferBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    return;

                                }
                            });
                            dialogTransferBuilder.show();
                        }
                        else if(wallet_status.contains("FAILED")){

                        }

                        else if(wallet_status.contains("SUCCEEDED")){
                        }

                    } catch (JSONException e) {
                        // A reply without a status field is printed and shows nothing.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged, and no dialog appears.
                    VolleyLog.d("The Response is: ", "Error: " + error.getMessage());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "token " + api_token);
                    headers.put("Content-Type", "application/json");
                    Log.e("Log:", headers.keySet().toString());
                    return headers;
                }
            };
            // Stopped after its single request, as in getWalletBalance.
            transactionqueue.addRequestFinishedListener(request -> transactionqueue.stop());
            transactionqueue.add(jsonObjReq);



    }

}
