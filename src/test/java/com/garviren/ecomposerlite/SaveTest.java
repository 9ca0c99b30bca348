/*
 * Checks that SA, opened through openSave with a button id and a typed name, stores a preset or a
 * MIDI file under that name, and that an empty name stores nothing. Each test returns SA's result
 * to MA before looking in PresetDatabase or on disk.
 */
package com.garviren.ecomposerlite;

import com.garviren.ecomposerlite.data.PresetDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveTest extends AppTestBase {

    @Test
    public void savesPresetUnderTypedName() {
        ActivityController<MA> main = startMain();
        SA save = openSave(main, R.id.btn_save_preset, "My song");
        // A non-empty name finishes SA at once, while an empty name leaves it open, as
        // emptyNameSavesNothing checks.
        assertTrue(save.isFinishing());
        returnResult(main, save);
        assertTrue(PresetDatabase.getInstance(main.get()).findIdByName("My song") > 0);
    }

    @Test
    public void savesMidiFileUnderTypedName() throws Exception {
        ActivityController<MA> main = startMain();
        SA save = openSave(main, R.id.btn_save_midifile, "tune");
        returnResult(main, save);
        // The path comes from preference b_pa_s; if it is unset, the empty default gives a File
        // named "" and the name check fails.
        File saved = new File(main.get().getSharedPreferences("com.garviren.ecomposerlite", 0)
                .getString("b_pa_s", ""));
        assertEquals("tune.mid", saved.getName());
        byte[] midi = Files.readAllBytes(saved.toPath());
        // A standard MIDI file begins with the ASCII chunk id MThd.
        assertEquals("MThd", new String(midi, 0, 4, "US-ASCII"));
        assertTrue(noteOns(midi) > 10);
    }

    @Test
    public void emptyNameSavesNothing() {
        ActivityController<MA> main = startMain();
        int before = PresetDatabase.getInstance(main.get()).listPresets().size();
        SA save = openSave(main, R.id.btn_save_preset, "");
        assertFalse(save.isFinishing());
        save.findViewById(R.id.btn_save_cancel).performClick();
        returnResult(main, save);
        assertEquals(before, PresetDatabase.getInstance(main.get()).listPresets().size());
        // 0 is Activity.RESULT_CANCELED, the result left after cancelling.
        assertEquals(0, shadowOf(save).getResultCode());
    }
}
