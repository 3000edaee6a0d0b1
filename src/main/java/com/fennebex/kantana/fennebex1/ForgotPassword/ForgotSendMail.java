/*
 * Runs the first step of a password reset: the user enters an email address, and after a pattern
 * check SendForgotPasswordPostRequest posts it, with the saved user id, to the server's sendcode
 * endpoint. The task shows a progress dialog in onPreExecute and builds a form-encoded body with
 * getForgetPasswordPostData in doInBackground. In onPostExecute, a reply containing "Sent" opens
 * ChangePassword and passes the address as the "usermail" extra.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fennebex.kantana.fennebex1.GetGlobal;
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

public class ForgotSendMail extends Activity{

    ProgressDialog dlg;

    EditText forgotEmail;
    Button forgotBT;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z0-9]+\\.+[a-z]+";

    //Get globals
    GetGlobal getGlobal = new GetGlobal();
    String hostname = getGlobal.getPropValues();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_send_mail);

        forgotEmail = (EditText)findViewById(R.id.forgot_email_ET);
        forgotBT = (Button)findViewById(R.id.forgot_password_bt);
        forgotBT.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                String email = forgotEmail.getText().toString();

                // An empty field gets its own message before the pattern check, which would also
                // reject it.
                if(email.length() == 0){
                    forgotEmail.setError("Provide email");
                }

                else if(!email.matches(emailPattern)) {
                    forgotEmail.setError("Invalid Email");
                }
                else {

                    // The server makes the reset code and mails it
                    new SendForgotPasswordPostRequest().execute(email);
                }
            }
        });
    }

    //Communicate with the server to send mail
    public class SendForgotPasswordPostRequest extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // wait message
            dlg = new ProgressDialog(ForgotSendMail.this);
            dlg.setMessage("Sending...");
            // The dialog is stored in the activity field dlg and dismissed in onPostExecute once
            // the reply arrives.
            dlg.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String result;
            HttpURLConnection connection = null;

            try {
                // Connect to the web server and config url + user shared preferences
                SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
                // When no user id was saved this falls back to the text "missing", and the request
                // is still sent with that value.
                String userid = settings.getString("userid", "missing");
                URL myUrl = new URL(hostname+"App_User_Profile_Change/ForgotPasswords/sendcode.php");

                //Create a JSONobject to receive the parameters.
                JSONObject postparams = new JSONObject();
                postparams.put("email", params[0]);
                // Two pairs are sent, email and user_id, both encoded by
                // getForgetPasswordPostData.
                postparams.put("user_id", userid);

                connection = (HttpURLConnection)
                        myUrl.openConnection();

                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));

                //Write the form-encoded parameters
                writer.write(getForgetPasswordPostData(postparams));

                writer.flush();
                writer.close();
                outputStream.close();

                // Only a 200 status leads to reading the body; every other status is turned into
                // text below.
                int responseCode = connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    connection.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line;

                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }

                    in.close();
                    // The body is returned with its line breaks removed.
                    return sb.toString();

                } else {
                    // Other statuses become "false: <code>", which does not contain "Sent" and so
                    // leads to the retry message.
                    result = new String("false: "+ responseCode );
                }
            } catch (Exception e) {
                // Exceptions become a readable message instead of ending the task, so
                // onPostExecute still runs with text.
                result = new String("The Exception is: " + e.getMessage());
            } finally {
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
            dlg.dismiss();
            Toast.makeText(ForgotSendMail.this, response, Toast.LENGTH_LONG).show();

            // Any reply containing "Sent" anywhere counts as success.
            if(response.contains("Sent")){
                Intent intent = new Intent(ForgotSendMail.this, ChangePassword.class);
                Bundle options = ActivityOptions.makeCustomAnimation(ForgotSendMail.this, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left).toBundle();
                // The address is read again from the field at this point, not taken from params,
                // and becomes the extra that ChangePassword reads for its request.
                intent.putExtra("usermail",forgotEmail.getText().toString());
                startActivity(intent, options);
                // finish() drops this screen, so pressing Back from ChangePassword skips the email
                // form.
                finish();
            }
            else {
                Toast.makeText(ForgotSendMail.this, "Please Try Again Later", Toast.LENGTH_LONG).show();
            }
        }
    }


    public String getForgetPasswordPostData(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();

        while(itr.hasNext()){

            String key= itr.next();
            Object value = params.get(key);

            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString()));
        }
        return result.toString();
    }
}
