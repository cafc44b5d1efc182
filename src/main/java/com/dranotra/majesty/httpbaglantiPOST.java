/*
 * Overrides only doInBackground, so the caller's onPostExecute still receives the returned text on
 * the main thread. readStream, inherited from httpbaglanti, turns the response stream into that
 * text.
 */
package com.dranotra.majesty;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts params[1] (JSON) to params[0] and returns the body as a String, "" for a non-200 status
 * or any exception, as httpbaglanti does for GET.
 */
public class httpbaglantiPOST extends httpbaglanti {

    public httpbaglantiPOST(Context context) {
        super(context);
    }

    @Override
    protected String doInBackground(String... params) {
        // Declared outside the try so finally can disconnect even when a later step throws.
        HttpURLConnection connection = null;

        // Stays "" unless a 200 answer is read; every failure path returns this.
        String NetSonuc="";

        try {
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Connecting may take up to 2 s and each read up to 10 s; a timeout throws, is caught
            // below, and yields "".
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(10000);

            // getOutputStream connects and sends the headers, so every request property must be
            // set before this line.
            OutputStream os = connection.getOutputStream();
            // The JSON goes out as UTF-8, matching the Content-Type charset; a null params[1]
            // throws here and the task returns "".
            os.write(params[1].getBytes("UTF-8"));
            os.close();

            // Blocks until the server answers; only 200 has its body read, so even 201 or 204
            // return "".
            int response = connection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                NetSonuc=readStream(connection.getInputStream());
            } else {
                Log.v("CatalogClient", "Response code:"+ response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
        return NetSonuc;
    }
}
