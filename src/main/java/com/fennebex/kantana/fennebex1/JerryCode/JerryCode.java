/*
 * A fragment with a login form that sends the username and password as txtUsername and txtPassword
 * through PostResponseAsyncTask to a fixed HTTPS address once the fields pass local checks. The
 * task's processFinish callback receives the reply text. If it contains a known failure message, a
 * toast is shown; any other reply is handed whole to DisplayBV as the "result_data" extra for
 * parsing.
 */
package com.fennebex.kantana.fennebex1.JerryCode;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fennebex.kantana.fennebex1.R;
import com.kosalgeek.asynctask.AsyncResponse;
import com.kosalgeek.asynctask.PostResponseAsyncTask;

import java.util.HashMap;

public class JerryCode extends Fragment{

    Button elogin;
    EditText eoffice_username, eoffice_password;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.eofficefragment, container, false);
        eoffice_username = (EditText)v.findViewById(R.id.e_username);
        eoffice_password = (EditText)v.findViewById(R.id.e_password);
        elogin = (Button)v.findViewById(R.id.e_login);

        elogin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String euser = eoffice_username.getText().toString();
                String epass = eoffice_password.getText().toString();
                // With min at 4, "abc" fails and "abcd" passes; an empty password gets its own
                // message first.
                int min = 4;
                if(euser.length() == 0){
                    eoffice_username.setError("Username Required");
                }
                else if(epass.length() == 0){
                    eoffice_password.setError("Password Required");
                }
                else if(epass.length() < min){
                    eoffice_password.setError("Password at least "+min+" Characters");
                }
                else {
                    //Pass the parameters and fetch url.
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("txtUsername", euser);
                    postData.put("txtPassword", epass);
                    // getActivity() supplies the context the task needs, and the callback uses it
                    // again for its toast and intent.
                    PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            // Failure is detected only by this fixed server text appearing in the
                            // reply; any other reply, including an empty one, is treated as data.
                            if(s.contains("用户和密码不正确")){
                                Toast.makeText(getActivity(), "Incorrect Username or Password", Toast.LENGTH_LONG).show();
                            }
                            else {

                                //This activity will obtain the data and place it in a readable format.
                                Log.e("Data ", s);
                                Intent intent = new Intent(getActivity(), DisplayBV.class);
                                // DisplayBV splits this text at its first "]", so the reply must
                                // hold the member details before the array of BV records.
                                intent.putExtra("result_data", s);
                                startActivity(intent);
                            }
                        }
                    });

                    // execute starts the request with this address; the checks above mean it runs
                    // only with a non-empty username and a password of at least 4 characters.
                    task.execute("https://portal.example/appInterfance.php");
                }
            }
        });
        return v;
    }
}
