/*
 * Signs the user in. The button checks that the email and password are not empty, posts them to
 * the host's login path, and signIn reads the reply. A non-empty final_results array counts as
 * success: the first row's user and member ids go into the Settings preferences, the profile
 * picture URL goes to Logins, and the dashboard replaces this screen. An empty array or an
 * unreadable reply shows a toast and leaves the user on this screen.
 */
package com.fennebex.kantana.fennebex1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennebex.kantana.fennebex1.ForgotPassword.ForgotSendMail;
import com.kosalgeek.asynctask.AsyncResponse;
import com.kosalgeek.asynctask.PostResponseAsyncTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText loginEmail, loginPassword;
    Button loginBT;
    TextView forgotPassword;

    //Get globals
    GetGlobal getGlobal = new GetGlobal();
    String hostname = getGlobal.getPropValues();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginEmail = (EditText) findViewById(R.id.login_email);
        loginPassword = (EditText) findViewById(R.id.login_password);
        loginBT = (Button) findViewById(R.id.login_button);
        forgotPassword = (TextView) findViewById(R.id.forgot_password);

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotSendMail.class));
            }
        });

        loginBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = loginEmail.getText().toString();
                String password = loginPassword.getText().toString();
                // The email is checked first, so when both fields are empty only the email shows
                // an error. Only emptiness is checked, not the email's format.
                if (email.length() == 0) {
                    loginEmail.setError("Provide email");
                } else if (password.length() == 0) {
                    loginPassword.setError("Password Required");
                } else {
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("email", email);
                    postData.put("password", password);
                    PostResponseAsyncTask task = new PostResponseAsyncTask(LoginActivity.this, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            signIn(s);
                        }
                    });
                    task.execute(hostname + "App_User_Profile_Change/login.php");
                }
            }
        });
    }

    void signIn(String response) {
        try {
            JSONArray jsonArray = new JSONObject(response).getJSONArray("final_results");
            // An empty result is treated as wrong credentials. A reply with no final_results key,
            // or one that isn't JSON, goes to the catch instead.
            if (jsonArray.length() == 0) {
                Toast.makeText(this, "Incorrect Email or Password", Toast.LENGTH_LONG).show();
                return;
            }
            // Only the first row is used; any further rows are ignored.
            JSONObject jb = jsonArray.getJSONObject(0);
            SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
            editor.putString("userid", jb.getString("user_ids"));
            editor.putString("member_id", jb.getString("member_ids"));
            // apply() writes to disk in the background, but the in-memory preferences change at
            // once, so the next screen reads the new ids.
            editor.apply();
            // The profilepics key is read after the ids are saved. If it is missing, the ids stay
            // stored, yet the catch reports a failed login and the dashboard isn't opened.
            new Logins().SetProfilePicURL(this, jb.getString("profilepics"));

            startActivity(new Intent(this, DashBoard.class));
            // finish() removes the login screen from the back stack, so Back from the dashboard
            // doesn't return here.
            finish();
        } catch (JSONException e) {
            // The raw reply is echoed in the toast, so a non-JSON server answer is visible as it
            // is.
            Toast.makeText(this, "Login Failed: " + response, Toast.LENGTH_LONG).show();
        }
    }
}
