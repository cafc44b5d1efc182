/*
 * Adds nothing to httpbaglantiPOST, so requests made through it behave the same.
 */
package com.dranotra.majesty;

import android.content.Context;

/**
 * Same POST as httpbaglantiPOST.
 */
public class httpbaglantiPOST2 extends httpbaglantiPOST {

    public httpbaglantiPOST2(Context context) {
        super(context);
    }
}
