package com.garviren.ecomposerlite;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the launcher activity MA under Robolectric, lets the compose task finish and prints what
 * the main screen shows. Run by the start command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTestBase {

    @Test
    public void show() {
        MA ma = startMain().get();
        int[] ids = {R.id.tempo, R.id.instrGroup, R.id.instr, R.id.dm_drum_kit, R.id.dm_estilos, R.id.dm_breaks};
        for (int id : ids)
            System.out.println(ma.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) ma.findViewById(id)).getText());
        File midi = new File(ma.getFilesDir(), "inner2.mid");
        System.out.println("MIDI file: " + midi.getName() + ", " + midi.length() + " bytes");
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }
}
