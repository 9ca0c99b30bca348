/*
 * Opens CA from MA's btn_ajustes button and checks the text sizes its picker and graph views set
 * up, and that changes made in CA reach MA when it comes back. Text sizes are read from Paint
 * fields by reflection. The round trip follows the single-top intent that CA starts on back press
 * into the MA that is already running.
 */
package com.garviren.ecomposerlite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.garviren.ecomposerlite.gh.PR;
import com.garviren.ecomposerlite.graph.CVC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /**
     * Rebuilds CA from the intent MA started, pausing MA first as the platform would; setup()
     * takes CA through create, start and resume.
     */
    private static CA openSettings(ActivityController<MA> main) {
        main.get().findViewById(R.id.btn_ajustes).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        return Robolectric.buildActivity(CA.class, open).setup().get();
    }

    /**
     * getDeclaredField sees only fields declared on owner itself, so owner must be the class that
     * declares the field, not a subclass.
     */
    private static Paint paint(Class<?> owner, Object view, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return (Paint) f.get(view);
    }

    /** PR sizes each label from its channel's description; an empty one gives no finite size. */
    @Test
    public void pickersSizeTheirLabels() throws Exception {
        CA settings = openSettings(startMain());
        int[] ids = { R.id.picker_tonic, R.id.picker_octaves, R.id.picker_density,
                R.id.picker_up_down, R.id.picker_chaos, R.id.picker_length };
        for (int id : ids) {
            float size = paint(PR.class, settings.findViewById(id), "valuePaint").getTextSize();
            assertTrue(id + ": " + size, size > 0 && !Float.isInfinite(size));
        }
    }

    /** The graph's info line is about 10 sp, so it fits under the staves of a phone-sized graph. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void graphInfoTextIsAbout10sp() throws Exception {
        CA settings = openSettings(startMain());
        CVC graph = settings.findViewById(R.id.config_graph);
        // Under xxhdpi the density is 3, so with the default font scale 10 sp is 30 px and the
        // allowed error is 3 px, one sp.
        float scale = settings.getResources().getDisplayMetrics().scaledDensity;
        float size = paint(CVC.class, graph, "textPaint").getTextSize();
        assertEquals(10 * scale, size, scale);
        assertTrue(2 * size < graph.getHeight());
    }

    @Test
    public void settingsScreenChangesTheSong() {
        ActivityController<MA> main = startMain();
        CA settings = openSettings(main);

        settings.findViewById(R.id.btn_style).performClick();
        // The style dialog is in the fragment manager only after the main looper runs its pending
        // transaction.
        shadowOf(Looper.getMainLooper()).idle();
        ListView styles = ((android.support.v4.app.DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("style")).getView().findViewById(R.id.listview);
        styles.performItemClick(null, 0, 0);
        settings.onItemSelected(12);
        assertEquals(12, ((CVC) settings.findViewById(R.id.config_graph)).getScreenNow());
        settings.onDirection(1);

        settings.onBackPressed();
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // Delivers the intent to the existing MA through newIntent, as single-top would, instead
        // of building a new MA.
        main.newIntent(back).resume();
        settle(main.get());
        assertEquals("Tempo 123 BPM", ((Button) main.get().findViewById(R.id.tempo)).getText().toString());
        // b_f is read after pause, so the check covers what MA has stored by then.
        main.pause();
        SharedPreferences prefs = main.get().getSharedPreferences("com.garviren.ecomposerlite", 0);
        assertEquals(77, prefs.getInt("b_f", 0));
    }
}
