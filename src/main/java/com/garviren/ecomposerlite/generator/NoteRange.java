/*
 * Precomputes the MIDI pitches of a scale across a number of octaves, plus the octave of the first
 * note as a closing top note. Callers address pitches by index into this array, and out-of-range
 * indices read as 0.
 */
package com.garviren.ecomposerlite.generator;

import com.garviren.ecomposerlite.tables.MusicTables;

public class NoteRange {

    private byte[] notes;

    public NoteRange(int octaves, int scaleType, int startOctave, int scaleShift) {
        fill(octaves, scaleType, startOctave, scaleShift);
    }

    private void fill(int octaves, int scaleType, int startOctave, int scaleShift) {
        // Example: major scale, 2 octaves gives 7 * 2 + 1 = 15 entries.
        int totalNotes = (MusicTables.scaleIntervals[scaleType].length * octaves) + 1;//i need an extra note to not trip
        // Octave 0 starts at MIDI 12, so startOctave 4 with shift 0 gives 60, and a shift of 2
        // gives 62.
        byte startingMidi = ((byte) (12 + (startOctave * 12) + scaleShift));
        notes = new byte[totalNotes];
        int noteCount = 0;
        for (int i = 0; i < octaves; i++) {
            for (int nextNote = 0; nextNote < MusicTables.scaleIntervals[scaleType].length; nextNote++) {
                // Major scale, one octave from 60, fills 60, 62, 64, 65, 67, 69, 71.
                notes[noteCount] = (byte) (startingMidi + MusicTables.scaleIntervals[scaleType][nextNote] + (i * 12));
                noteCount++;
            }
        }
        // The last slot repeats the first note one span higher, 72 in the example above, so the
        // range ends on the tonic.
        notes[totalNotes - 1] = (byte) (notes[0] + (octaves * 12));
    }

    public byte getFirstNote() {
        return notes[0];
    }

    public boolean isValidIndex(int index) {
        return (index >= 0) && (index < notes.length);
    }

    public byte getLastNote() {
        return notes[notes.length - 1];
    }

    public byte noteAt(int noteIndex) {
        // An out-of-range index returns 0 instead of throwing.
        return (!isValidIndex(noteIndex)) ? 0 : notes[noteIndex];
    }

    public int getSize() {
        return notes.length;
    }

}
