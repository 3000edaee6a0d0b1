/*
 * Runs the second step of a password reset: the user types the code from the reset mail and a new
 * password twice, and once local checks pass the values go to the server. The button handler
 * validates the fields and starts SendNewPasswordPostRequest. Its onPreExecute shows a progress
 * dialog held in the activity field dlg. Its doInBackground sends the code, the new password and
 * the address from the "usermail" intent extra as a form-encoded body built by
 * getNewPasswordPostData. Its onPostExecute dismisses the dialog and then either opens
 * LoginActivity or reports failure.
 */
package com.fennebex.kantana.fennebex1.ForgotPassword;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.fennebex.kantana.fennebex1.GetGlobal;
import com.fennebex.kantana.fennebex1.LoginActivity;
import com.fennebex.kantana.fennebex1.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class ChangePassword extends Activity{

    EditText code, newpass, confirmnewpass;
    Button changePassword;
    ProgressDialog dlg;
    ScrollView rootview;

    //Get globals
    GetGlobal getGlobal = new GetGlobal();
    /**
     * Base address from GetGlobal, read once when the activity object is constructed; request
     * paths are appended to it directly, so it must already end with a slash.
     */
    String hostname = getGlobal.getPropValues();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        // The ScrollView serves only as the parent view that the snackbar attaches to.
        rootview = (ScrollView)findViewById(R.id.login_view);

        //Tell the user to check their mail for the reset code
        final Snackbar snackbar = Snackbar.make(rootview, "Check your mail for reset password code. Check your spam " +
                "if not received in you inbox or try again", Snackbar.LENGTH_INDEFINITE);
        // LENGTH_INDEFINITE keeps the hint on screen until the user taps "Got it", which dismisses
        // it through the final local reference.
        snackbar.setAction("Got it", new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });

        snackbar.show();

        code = (EditText)findViewById(R.id.code);
        newpass = (EditText)findViewById(R.id.new_password);
        confirmnewpass = (EditText)findViewById(R.id.confirm_new_password);
        changePassword = (Button)findViewById(R.id.change_password);

        changePassword.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, so each tap flags at most
                // one field and no request is sent until every check passes.
                if(code.getText().toString().length() == 0){
                    code.setError("Code is required");
                }
                else if(newpass.getText().toString().length() <= 5){
                    newpass.setError("password should be at least 6 characters");
                }
                else if(confirmnewpass.getText().toString().length() <= 5){
                    confirmnewpass.setError("password should be at least 6 characters");
                }
                else if(!newpass.getText().toString().equals(confirmnewpass.getText().toString())){
                    confirmnewpass.setError("passwords do not match");
                }
                else{
                    // The task receives params[0] as the code and params[1] as the new password;
                    // the confirm text is sent, and at this point it equals the new password.
                    new SendNewPasswordPostRequest().execute(code.getText().toString(), confirmnewpass.getText().toString());
                }
            }
        });
    }

    //Communicate with the server to change the password
    public class SendNewPasswordPostRequest extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // wait message
            dlg = new ProgressDialog(ChangePassword.this);
            dlg.setMessage("Processing Request...");
            // The dialog is kept in the activity field dlg so that onPostExecute can dismiss it.
            dlg.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String result;
            HttpURLConnection connection = null;

            try {
                // Connect to the web server and config url + user shared preferences
                SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
                settings.getString("userid", "missing");
                // The address comes from the "usermail" extra that ForgotSendMail adds; if the
                // intent has no extras, getExtras() returns null and the exception is caught below
                // and returned as text.
                String usermails = getIntent().getExtras().getString("usermail");
                URL myUrl = new URL(hostname+"App_User_Profile_Change/ForgotPasswords/changepassword.php");

                //Create a JSONobject to receive the parameters.
                JSONObject postparams = new JSONObject();
                postparams.put("code", params[0]);
                postparams.put("newpass", params[1]);
                postparams.put("usermails", usermails);

                connection = (HttpURLConnection)
                        myUrl.openConnection();

                // Both timeouts are 15000 ms, so an unresponsive server fails after about 15
                // seconds, and the timeout exception becomes the catch block's message.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                // setDoOutput(true) is needed for getOutputStream() below, which carries the
                // form-encoded parameters as the request body.
                connection.setDoOutput(true);

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));

                //Write the form-encoded parameters
                writer.write(getNewPasswordPostData(postparams));

                writer.flush();
                writer.close();
                outputStream.close();

                // Reading the response code makes the connection finish sending the request and
                // wait for the server's status.
                int responseCode = connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    connection.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line;

                    // readLine drops line breaks, so a two-line body is joined into one string;
                    // onPostExecute only searches for a phrase inside this text.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }

                    in.close();
                    return sb.toString();

                } else {
                    // A non-200 status becomes text such as "false: 500", which the toast shows
                    // and which never contains the success phrase.
                    result = new String("false: "+ responseCode );
                }
            } catch (Exception e) {
                // Any failure here, including a URL, JSON or I/O error, becomes a message string,
                // so onPostExecute always receives non-null text.
                result = new String("The Exception is: " + e.getMessage());
            } finally {
                // This runs on both return paths, including the early return of the response body.
                if (connection != null) connection.disconnect();
            }

            return result;
        }

        /* This method is invoked after the background process
         * has done processing the data. The method receives the returned
         * result from the doInBackground method. You may handle
         * the result as needed.
         */
        @Override
        protected void onPostExecute(String response) {
            // This runs on the UI thread after doInBackground; the raw server or error text is
            // shown first, whatever it says.
            dlg.dismiss();
            Toast.makeText(ChangePassword.this, response, Toast.LENGTH_LONG).show();

            // Success is decided only by this substring appearing anywhere in the body; any other
            // text, including the error strings built above, takes the failure branch.
            if(response.contains("Password Update Successful")){
                Intent intent = new Intent(ChangePassword.this, LoginActivity.class);
                Bundle options = ActivityOptions.makeCustomAnimation(ChangePassword.this, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left).toBundle();
                startActivity(intent, options);
                // finish() removes this screen, so pressing Back from the login screen does not
                // return to the reset form.
                finish();
            }
            else {
                // On failure two toasts are queued: first the server or error text, then this
                // fixed hint.
                Toast.makeText(ChangePassword.this, "Password Change Failed, Verify that the email used is the registered email", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Turns each key/value pair of the JSONObject into key=value, joined by "&", in the order
     * keys() yields them; an empty object gives an empty string.
     */
    public String getNewPasswordPostData(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();

        while(itr.hasNext()){

            String key= itr.next();
            Object value = params.get(key);

            // The first flag puts "&" only between pairs, never before the first one.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            // Values are URL-encoded, so a code of "12 34" is written as code=12+34, and an "&"
            // inside the password cannot split the body.
            result.append(URLEncoder.encode(value.toString()));
        }
        return result.toString();
    }

}
