/*
 * Shows the text passed in the "result_data" extra, which holds member details ending at the first
 * "]", followed by a JSON array of BV records. The first part is scanned by hand for the PBV,
 * TNBV, CPBV and CNBV values, which fill four text views. The second part is parsed with JSONArray
 * into DataDisplayBV objects, which AdapterDisplayBV shows in a RecyclerView.
 */
package com.fennebex.kantana.fennebex1.JerryCode;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fennebex.kantana.fennebex1.JerryCode.EOAdapters.AdapterDisplayBV;
import com.fennebex.kantana.fennebex1.JerryCode.EOAdapters.DataDisplayBV;
import com.fennebex.kantana.fennebex1.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayBV extends Activity{

    RecyclerView displayBV_RV;
    private AdapterDisplayBV displayBV_Adapter;
    TextView memid, name, back, pbvid, tnbvid, cpbvid, cnbvid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eofficebv);
        memid = (TextView)findViewById(R.id.eo_memidtv);
        name = (TextView) findViewById(R.id.eo_nametv);
        back = (TextView)findViewById(R.id.eoffice_back_Text);
        pbvid = (TextView)findViewById(R.id.pbv_tv);
        tnbvid = (TextView)findViewById(R.id.tnbv_tv);
        cpbvid = (TextView)findViewById(R.id.cpbv_tv);
        cnbvid = (TextView)findViewById(R.id.cnbv_tv);

        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String result = getIntent().getStringExtra("result_data");
        // If the extra is missing, result is null and the substring calls below throw.
        Log.e("Result Data ", result);

        //Declare an arraylist to store data.
        List<DataDisplayBV> displayBVDB_List = new ArrayList<>();
        String memberDetails, bvList;

        //Create two different data, one for the bv details and the other for the normal data
        memberDetails = result.substring(0, result.indexOf("]")+1);
        bvList = result.substring(result.indexOf("]")+1, result.length());

        //Locate the member details and fill in the details
        if(memberDetails.length() > 0){

            //Locate the PBV
            String afterKey = memberDetails.substring(memberDetails.indexOf("PBV")+3, memberDetails.length());
            // Expects text such as "PBV":"50", where the value is quoted and followed by a comma.
            // After "PBV" the rest starts with ":"50", so taking from index 3 up to one before the
            // next comma gives "50".
            String bv = afterKey.substring(3,afterKey.indexOf(",")-1);
            pbvid.setText(bv);

            //Locate the TNBV
            afterKey = memberDetails.substring(memberDetails.indexOf("TNBV")+3, memberDetails.length());
            // Only 3 is added for this four-letter key, so the rest starts with its last letter,
            // as in V":"120",. Starting at index 4 and stopping one before the comma yields "120",
            // and CPBV and CNBV use the same offsets.
            bv = afterKey.substring(4,afterKey.indexOf(",")-1);
            tnbvid.setText(bv);

            //Locate the CPBV
            afterKey = memberDetails.substring(memberDetails.indexOf("CPBV")+3, memberDetails.length());
            bv = afterKey.substring(4,afterKey.indexOf(",")-1);
            cpbvid.setText(bv);

            //Locate the CNBV
            afterKey = memberDetails.substring(memberDetails.indexOf("CNBV")+3, memberDetails.length());
            bv = afterKey.substring(4,afterKey.indexOf(",")-1);
            cnbvid.setText(bv);
        }

        try {
            //Get the JSONArray with the data
            JSONArray jsonarray = new JSONArray(bvList);

            //Use a for loop to get the data
            for(int i = 0; i < jsonarray.length(); i++){

                //Read each entry of the array
                JSONObject jsonobject = jsonarray.getJSONObject(i);

                //Fill the data object for the adapter
                DataDisplayBV displayBVDB = new DataDisplayBV();
                // getString throws JSONException if a record lacks any of these five keys; that
                // skips the rest of the loop and the adapter setup and shows the error in a toast.
                displayBVDB.bv_time = jsonobject.getString("Time");
                displayBVDB.bv_memid = jsonobject.getString("MemberID");
                displayBVDB.bv_bv = jsonobject.getString("BV");
                displayBVDB.bv_status = jsonobject.getString("Status");
                displayBVDB.bv_name = jsonobject.getString("Name");

                //Update the ID and Name
                memid.setText(displayBVDB.bv_memid);
                name.setText(displayBVDB.bv_name);

                //Add the entry to the list
                displayBVDB_List.add(displayBVDB);
            }

            //Send the data to the Adapter
            displayBV_RV = (RecyclerView) findViewById(R.id.eofficeRV);
            // The list is attached to the RecyclerView only after the whole array has parsed; an
            // empty array gives an empty list.
            displayBV_RV.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
            displayBV_Adapter = new AdapterDisplayBV(getApplicationContext(), displayBVDB_List);
            displayBV_RV.setAdapter(displayBV_Adapter);
            displayBV_RV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        } catch (JSONException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
