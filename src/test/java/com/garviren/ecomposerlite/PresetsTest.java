/*
 * Saves two presets from MA with a tempo change between the saves, then checks through LA that
 * loading one restores its tempo and that deleting the other removes only it. Row positions come
 * from PresetDatabase, and each LA is handed back to MA with returnResult before MA is checked or
 * LA is opened again.
 */
package com.garviren.ecomposerlite;

import android.widget.Button;
import android.widget.ListView;

import com.garviren.ecomposerlite.data.PresetDatabase;
import com.garviren.ecomposerlite.model.PresetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PresetsTest extends AppTestBase {

    /**
     * Takes the index in listPresets() as the ListView row, so it assumes the adapter keeps
     * database order; an unlisted name fails the test instead of giving -1.
     */
    private static int positionOf(LA presets, String name) {
        List<PresetInfo> all = PresetDatabase.getInstance(presets).listPresets();
        for (int i = 0; i < all.size(); i++)
            if (all.get(i).getName().equals(name))
                return i;
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void loadsAndDeletesSavedPresets() {
        ActivityController<MA> main = startMain();
        returnResult(main, openSave(main, R.id.btn_save_preset, "First"));
        main.get().setTempo(150);
        settle(main.get());
        returnResult(main, openSave(main, R.id.btn_save_preset, "Second"));
        // Second was saved at 150, so after moving to 90 the tempo button reads 150 again only if
        // loading Second worked.
        main.get().setTempo(90);
        settle(main.get());

        main.get().findViewById(R.id.load_preset).performClick();
        LA presets = startChild(main, LA.class);
        ListView list = presets.findViewById(R.id.listview);
        int second = positionOf(presets, "Second");
        list.performItemClick(null, second, 0);
        returnResult(main, presets);
        assertEquals("Tempo 150 BPM", ((Button) main.get().findViewById(R.id.tempo)).getText().toString());

        main.get().findViewById(R.id.load_preset).performClick();
        presets = startChild(main, LA.class);
        list = presets.findViewById(R.id.listview);
        int first = positionOf(presets, "First");
        // Calls the long-click listener directly with a null view, so only the position reaches
        // it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, 0);
        clickInDialog(presets, "delete-preset", R.id.btn_delete_preset);
        assertEquals(0, PresetDatabase.getInstance(presets).findIdByName("First"));
        assertTrue(PresetDatabase.getInstance(presets).findIdByName("Second") > 0);
        assertEquals(PresetDatabase.getInstance(presets).listPresets().size(), list.getAdapter().getCount());
    }
}
