/*
 * Lays out a ListView of three AdapterHizmet rows and clicks them. The test checks that
 * Bilgiler.HizmetSecim lists the ticked services in row order, not click order, and that a second
 * click on a row removes its service.
 */
package com.dranotra.majesty;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterHizmetTest {

    @Test
    public void secimlerListeSirasiyla() {
        ListView liste = new ListView(RuntimeEnvironment.getApplication());
        liste.setAdapter(new AdapterHizmet(liste.getContext(), Arrays.asList(new AdapterHizmet.HizmetKayit("1", "SAÇ KESİMİ"),
                new AdapterHizmet.HizmetKayit("2", "FÖN"), new AdapterHizmet.HizmetKayit("3", "BOYA"))));
        // Measuring and laying out make the list create its row views; before that, getChildAt
        // returns null.
        liste.measure(0, 0);
        liste.layout(0, 0, 320, 480);
        liste.getChildAt(2).performClick();
        liste.getChildAt(0).performClick();
        // Clicked third row first, yet it comes last: the text follows row order.
        assertEquals("SAÇ KESİMİ,BOYA", Bilgiler.HizmetSecim);
        liste.getChildAt(0).performClick();
        assertEquals("BOYA", Bilgiler.HizmetSecim);
        liste.getChildAt(2).performClick();
        // With nothing ticked, the value is the empty string, not null.
        assertEquals("", Bilgiler.HizmetSecim);
    }
}
