/*
 * One Robolectric test runs httpbaglanti.doInBackground against a local socket on a free port and
 * checks its result.
 */
package com.dranotra.majesty;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class httpbaglantiTest {

    /** A server that takes the connection and never answers: the request gives up with "". */
    @Test
    public void cevapGelmezseBos() throws Exception {
        try (ServerSocket sunucu = new ServerSocket(0)) {
            httpbaglanti baglanti = new httpbaglanti(RuntimeEnvironment.getApplication());
            String[] sonuc = new String[1];
            // A daemon thread keeps a hung request from holding the JVM open; the array carries
            // the result out of the lambda.
            Thread is = new Thread(() -> sonuc[0] = baglanti.doInBackground("http://localhost:" + sunucu.getLocalPort() + "/"));
            is.setDaemon(true);
            is.start();
            try (Socket gelen = sunucu.accept()) {
                // If the call outlasts the 20 s wait, sonuc[0] stays null and the assert fails.
                is.join(20000);
            }
            assertEquals("", sonuc[0]);
        }
    }
}
