/*
 * Checks that BeklemeRun shows its dialog at once, that it is the latest dialog Robolectric saw,
 * and that the dialog's content starts with a ProgressBar.
 */
package com.dranotra.majesty;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BeklemeTest {

    @Test
    public void beklemePenceresiGorunur() {
        // A started activity gives the dialog a window to show in.
        MainActivity ana = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = new Bekleme(ana).BeklemeRun(ana);
        assertTrue(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
    }
}
