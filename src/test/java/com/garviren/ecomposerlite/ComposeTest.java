/*
 * Checks that starting MA composes a song and writes a MIDI file with a valid header, more than
 * ten note-ons and some drum hits, with the tempo button at its 70 BPM start value.
 */
package com.garviren.ecomposerlite;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest extends AppTestBase {

    @Test
    public void startComposesAndWritesMidiFile() throws Exception {
        MA ma = startMain().get();
        byte[] midi = midiFile(ma);
        assertEquals("MThd", new String(midi, 0, 4, "US-ASCII"));
        assertTrue(noteOns(midi) > 10);
        int drumHits = 0;
        // 0x99 is note-on on channel 10, the General MIDI drum channel.
        for (int i = 14; i + 2 < midi.length; i++)
            if ((midi[i] & 0xFF) == 0x99 && midi[i + 2] > 0)
                drumHits++;
        assertTrue("drum track from the pattern tables", drumHits > 0);
        assertEquals("Tempo 70 BPM", ((Button) ma.findViewById(R.id.tempo)).getText().toString());
    }
}
