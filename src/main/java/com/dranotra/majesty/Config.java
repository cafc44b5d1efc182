/*
 * Holds string constants for the server endpoint, the Google project id and the message and title
 * keys.
 */
package com.dranotra.majesty;

public interface Config {

    // CONSTANTS
    static final String APP_SERVER_URL = "http://192.168.1.17/gcm/gcm.php?shareRegId=1";

    // Google project id
    static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

    static final String MESSAGE_KEY = "message";

    static final String MESSAGE_TITLE ="title";
}
