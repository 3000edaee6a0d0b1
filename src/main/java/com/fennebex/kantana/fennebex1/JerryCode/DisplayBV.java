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
        Log.e("Result Data ", result);

        //Declare an arraylist to store data.
        List<DataDisplayBV> getDisplayBVDB_List = new ArrayList<>();
        String value1, value2;

        //Create two different data, one for the bv details and the other for the normal data
        value1 = result.substring(0, result.indexOf("]")+1);
        value2 = result.substring(result.indexOf("]")+1, result.length());

        //Locate the member details and fill in the details
        if(value1.length() > 0){

            //Locate the PBV
            String m = value1.substring(value1.indexOf("PBV")+3, value1.length());
            String s = m.substring(3,m.indexOf(",")-1);
            pbvid.setText(s);

            //Locate the TNBV
            m = value1.substring(value1.indexOf("TNBV")+3, value1.length());
            s = m.substring(4,m.indexOf(",")-1);
            tnbvid.setText(s);

            //Locate the CPBV
            m = value1.substring(value1.indexOf("CPBV")+3, value1.length());
            s = m.substring(4,m.indexOf(",")-1);
            cpbvid.setText(s);

            //Locate the CNBV
            m = value1.substring(value1.indexOf("CNBV")+3, value1.length());
            s = m.substring(4,m.indexOf(",")-1);
            cnbvid.setText(s);
        }

        try {
            //Get the JSONArray with the data
            JSONArray jsonarray = new JSONArray(value2);

            //Use a for loop to get the data
            for(int i = 0; i < jsonarray.length(); i++){

                //Read each entry of the array
                JSONObject jsonobject = jsonarray.getJSONObject(i);

                //Fill the data object for the adapter
                DataDisplayBV displayBVDB = new DataDisplayBV();
                displayBVDB.bv_time = jsonobject.getString("Time");
                displayBVDB.bv_memid = jsonobject.getString("MemberID");
                displayBVDB.bv_bv = jsonobject.getString("BV");
                displayBVDB.bv_status = jsonobject.getString("Status");
                displayBVDB.bv_name = jsonobject.getString("Name");

                //Update the ID and Name
                memid.setText(displayBVDB.bv_memid);
                name.setText(displayBVDB.bv_name);

                //Add the entry to the list
                getDisplayBVDB_List.add(displayBVDB);
            }

            //Send the data to the Adapter
            displayBV_RV = (RecyclerView) findViewById(R.id.eofficeRV);
            displayBV_RV.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
            displayBV_Adapter = new AdapterDisplayBV(getApplicationContext(), getDisplayBVDB_List);
            displayBV_RV.setAdapter(displayBV_Adapter);
            displayBV_RV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        } catch (JSONException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
