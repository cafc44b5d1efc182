package com.dranotra.majesty;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches params[0] with GET and returns the body as a String. It returns "" for a non-200 status
 * or any exception, never null. Callers take the answer in onPostExecute, so no screen waits on
 * the network.
 */
public  class httpbaglanti extends AsyncTask<String, String, String> {

    private WeakReference<Context> contextRef;
    ProgressDialog progress;
    Context context;

    public httpbaglanti(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;

        String NetSonuc="";

        try {
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF8-8");
            // Connecting is limited to 2 seconds, and each wait for the answer to 10 seconds.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(10000);

            int response = connection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                String result = readStream(connection.getInputStream());
                Log.v("CatalogClient", result);
                NetSonuc=result;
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

        // Callers get "" rather than null on failure. Parsing "" as JSON then throws instead of
        // failing on null.
        return NetSonuc;
    }

    String readStream(InputStream is) {
        StringBuffer b = new StringBuffer();

        BufferedReader reader = null;

        try {
            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            reader = new BufferedReader(new InputStreamReader(is));

            String line = "";
            // readLine drops line breaks, so the lines are joined with no separator. This suits a
            // single JSON document.
            while ((line = reader.readLine()) != null) {
                b.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A body cut off while reading counts as a failure, as the class comment says.
            b.setLength(0);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b.toString();
    }

    @Override
    protected void onPostExecute(String result) {}
}
