/*
 * The app's start in its host: Robolectric runs MainActivity against the web service stand-in
 * (Sunucu) and prints what its screen shows. Not a test: surefire leaves it out by name, and the
 * README's start command runs it.
 */
package sunucu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranotra.majesty.Bilgiler;
import com.dranotra.majesty.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Baslat {

    @Test
    public void MainActivity() throws Exception {
        Sunucu.Baslat();
        MainActivity ana = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity çalışıyor; cihaz " + Bilgiler.CihazUUID + ", web servisi 127.0.0.1:80 ve :443");
        Goster(ana.findViewById(android.R.id.content), "");
    }

    static void Goster(View v, String girinti) {
        System.out.println(girinti + v.getClass().getSimpleName() + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) Goster(((ViewGroup) v).getChildAt(i), girinti + "  ");
        }
    }
}
