/*
 * Builds and shows a title-less, transparent waiting dialog from the bekleme layout and keeps a
 * reference so the caller can close it.
 */
package com.dranotra.majesty;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

public class Bekleme {

    Context ctx;
    /**
     * Public so callers can dismiss it; each BeklemeRun call replaces it with a new dialog.
     */
    public Dialog dialog;

    public Bekleme(Context context){
        this.ctx=context;
    }

    // Shows the waiting dialog; uses the context given to the constructor
    public Dialog BeklemeRun(Context ctx){

        dialog = new Dialog(this.ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the layout's own content visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Keeps the screen on while the dialog is showing.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        dialog.setContentView(R.layout.bekleme);
        dialog.show();
        return dialog;
    }

}
