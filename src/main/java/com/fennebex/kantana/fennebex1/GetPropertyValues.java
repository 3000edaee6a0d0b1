/*
 * Looks up the "host" entry of a hostconfig.properties resource found through the class loader,
 * logs it and returns it.
 */
package com.fennebex.kantana.fennebex1;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GetPropertyValues {
    InputStream inputStream;
    String result = "";
    public String getPropValues() {
        Properties prop = new Properties();
        String propFileName = "hostconfig.properties";

        inputStream = getClass().getClassLoader().getResourceAsStream(propFileName);
        // If the resource is absent or fails to load, prop stays empty, so the method returns null
        // and logs the text null.
        if (inputStream != null) {
            try {
                prop.load(inputStream);
                inputStream.close();
            } catch (IOException e) {
                Log.e("The Exception is", e+"");
            }
        }
        String hostname = prop.getProperty("host");
        Log.e("The Baddest Property:",hostname+"");
        return hostname;
    }
}
