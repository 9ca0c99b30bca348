/*
 * Holds the constant lookup tables the generators index into: duration lengths, scale interval
 * rows, and the style name and parameter tables. Table positions act as identifiers, so reordering
 * an entry changes what existing indices and settings refer to.
 */
package com.garviren.ecomposerlite.tables;

/**
 * Constant tables shared by the generators. Index positions carry meaning: rhythm patterns store
 * indices into noteDurations, and settings select rows of scaleIntervals.
 */
public class MusicTables {

    public static final String[] contacts = {"info@studio.example"};
    /**
     * These are the keys NoteBuckets creates, one per noteDurations entry. Adding a duration means
     * adding an index here too.
     */
    public static final int[] indices = {0, 1, 2, 3, 4};
    /**
     * Note durations measured in sixteenth notes.
     ***/
    public static final byte[] noteDurations = {
            0x10,
            0x8,
            0x4,
            0x2,
            0x1};

    /**
     * Each row lists semitone offsets from the tonic, starting at 0 and strictly increasing below
     * 12. Row length, from 5 to 8, sets the notes per octave in NoteRange, the step count in
     * Composer and the interval weight count in PitchWalker.
     */
    public static final byte[][] scaleIntervals = {
            {0, 2, 4, 5, 7, 9, 11},//major
            {0, 2, 3, 5, 7, 8, 10},//natural minor
            {0, 2, 3, 5, 7, 8, 11},//harm minor
            {0, 2, 3, 5, 7, 9, 11},//melodic minor ascending
            {0, 2, 3, 5, 7, 9, 10},
            {0, 1, 3, 5, 7, 8, 10},
            {0, 2, 4, 6, 7, 9, 11},//lydian
            {0, 2, 4, 5, 7, 9, 10},//myxolidian
            {0, 1, 3, 5, 6, 8, 10},//locrian
            {0, 3, 5, 6, 7, 10, 11},
            {0, 3, 5, 7, 10},//minor pentatonic
            {0, 2, 4, 7, 9},//major pentatonic
            {0, 2, 4, 6, 8, 10},//hexatonic
            {0, 3, 4, 6, 8, 11},
            {0, 2, 3, 5, 6, 8, 9, 11},//oct diminishing
            {0, 1, 4, 5, 7, 8, 10},
            {0, 2, 3, 5, 6, 7, 8, 11},
            {0, 2, 5, 7, 10},//egyptian 2
            {0, 2, 4, 5, 7, 8, 10},
            {0, 1, 4, 5, 6, 8, 11},
            {0, 2, 5, 7, 9},//yo
            {0, 1, 5, 7, 10},
            {0, 1, 3, 5, 7, 9, 10},
            {0, 1, 3, 7, 8}
    };

    /**
     * 21 names, the same count as the rows of styleParams.
     */
    public static final String[] styleNames = {"Duelo al sol", "Waterdrops", "Music Box", "Suspense",
                                               "Piano baroque", "Crazy", "Arab flute", "Helicopters", "Beach",
                                               "Blues guitar", "Overture", "Koto", "Space", "Meditation",
                                               "Tension", "Ritual Toms", "Flamenco", "Bass intro", "Elastic",
                                               "Toms roll", "Arpegios"};

    /**
     * 21 rows of eleven integers each, as many rows as styleNames has entries.
     */
    public static final int[][] styleParams = {{5, 7, 123, 2, 0, 1, 65, 76, 3, 10, 46},
                                               {12, 2, 76, 2, 11, 3, 75, 70, 4, 3, 8},
                                               {1, 2, 96, 3, 6, 3, 71, 75, 3, 17, 63},
                                               {1, 3, 123, 3, 7, 3, 75, 85, 2, 13, 45},
                                               {0, 1, 111, 3, 2, 2, 32, 81, 4, 0, 41},
                                               {16, 1, 173, 3, 2, 3, 78, 92, 10, 20, 38},
                                               {9, 1, 85, 3, 9, 2, 15, 75, 4, 16, 56},
                                               {15, 5, 69, 2, 5, 2, 44, 10, 7, 18, 39},
                                               {15, 2, 60, 3, 9, 1, 22, 21, 7, 12, 51},
                                               {3, 1, 118, 2, 4, 3, 2, 75, 2, 9, 6},
                                               {11, 7, 55, 2, 4, 3, 43, 46, 7, 1, 9},
                                               {13, 3, 59, 2, 9, 2, 77, 50, 3, 21, 60},
                                               {11, 4, 80, 2, 0, 4, 46, 43, 4, 14, 13},
                                               {11, 0, 63, 2, 10, 3, 40, 75, 4, 15, 10},
                                               {6, 7, 125, 2, 10, 1, 65, 65, 3, 2, 14},
                                               {14, 4, 115, 4, 0, 1, 77, 78, 10, 23, 59},
                                               {3, 0, 103, 3, 4, 2, 30, 71, 3, 15, 54},
                                               {4, 1, 146, 1, 4, 2, 88, 88, 2, 10, 2},
                                               {15, 3, 61, 2, 0, 3, 44, 75, 3, 13, 32},
                                               {14, 6, 205, 2, 4, 1, 1, 85, 1, 0, 6},
                                               {10, 0, 133, 4, 5, 2, 32, 95, 1, 1, 20},
    };

}
