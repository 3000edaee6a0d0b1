/*
 * Loads the signed-in user's followers from the host once and keeps them all in contacts. shown
 * holds the ones whose name contains the search text, ignoring case. The adapter holds shown, so
 * filter() rebuilds that list in place and notifies the adapter. filter() runs after the reply is
 * parsed and after every edit of the search field, so text typed before the reply arrives is
 * applied once it does.
 */
package com.fennebex.kantana.fennebex1;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.fennebex.kantana.fennebex1.WalletAddContacts.AdapterContacts;
import com.fennebex.kantana.fennebex1.WalletAddContacts.DataWalletContacts;
import com.kosalgeek.asynctask.AsyncResponse;
import com.kosalgeek.asynctask.PostResponseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallet contacts: the signed-in user's followers by wallet name ("first last"), filtered by the
 * search field.
 */
public class WalletContactsWithSearch extends AppCompatActivity {

    /**
     * Every follower from the reply; filtering never changes this list.
     */
    List<DataWalletContacts> contacts = new ArrayList<>();
    /**
     * The same list object the adapter was built with; filter() clears and refills it rather than
     * assigning a new one.
     */
    List<DataWalletContacts> shown = new ArrayList<>();
    AdapterContacts contactsAdapter;
    EditText search;

    GetGlobal getGlobal = new GetGlobal();
    String hostname = getGlobal.getPropValues();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_contacts_search);

        RecyclerView contacts_RV = (RecyclerView) findViewById(R.id.contactsListRV);
        contactsAdapter = new AdapterContacts(this, shown);
        contacts_RV.setAdapter(contactsAdapter);
        contacts_RV.setLayoutManager(new LinearLayoutManager(this));

        search = (EditText) findViewById(R.id.contacts_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });

        HashMap<String, String> postData = new HashMap<>();
        postData.put("appuserid", new Logins().GetUserID(this));
        new PostResponseAsyncTask(this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                try {
                    JSONArray jsonArray = new JSONObject(s).getJSONArray("final_results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        DataWalletContacts contact = new DataWalletContacts();
                        // First and last names are joined with one space, so Ana and Cruz give
                        // "Ana Cruz", which is the text the search matches.
                        contact.wallet_Contact_Name = json_data.getString("firstnames") + " " + json_data.getString("lastnames");
                        contacts.add(contact);
                    }
                    // Filtering after the load applies any query typed while the request was
                    // running.
                    filter();
                } catch (JSONException e) {
                    // On a JSON error, contacts keeps the rows added so far, but filter() isn't
                    // called here, so they stay hidden until the search text changes.
                    Toast.makeText(WalletContactsWithSearch.this, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }).execute(hostname + "App_User_Profile_Change/Follows/retrieve_followers.php");
    }

    void filter() {
        // An empty query matches every name, since contains("") is true; "cru" matches "Ana Cruz".
        String query = search.getText().toString().toLowerCase();
        shown.clear();
        for (DataWalletContacts contact : contacts) {
            if (contact.wallet_Contact_Name.toLowerCase().contains(query)) {
                shown.add(contact);
            }
        }
        // The whole list is refreshed because any number of rows may have changed.
        contactsAdapter.notifyDataSetChanged();
    }
}
