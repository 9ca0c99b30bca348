/*
 * Builds a rhythm as a list of duration indices whose summed length stays within the requested
 * time. Weighted random picks are appended until the next pick would overflow; any remaining time
 * of at least one sixteenth is filled from Utils.toDigitList. Positions of each index are recorded
 * in NoteBuckets. A final pass regroups the one-sixteenth entries into runs of four.
 */
package com.garviren.ecomposerlite.generator;

import com.garviren.ecomposerlite.tables.MusicTables;
import com.garviren.ecomposerlite.util.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Produces a list of noteDurations indices whose total length fits the requested time, capped at
 * 179000 ms.
 */
class RhythmGenerator {

    private final ArrayList<Integer> pattern = new ArrayList<>();
    /**
     * Per-index usage tally, zeroed at the start of every generate.
     */
    private final int[] counts = new int[MusicTables.noteDurations.length];
    private final Random random = new Random();
    private double[] weights;
    private NoteBuckets buckets;

    public RhythmGenerator() {

    }

    /**
     * Takes every duration-th element, offset by the remainder when inverse is set. For example,
     * 10 elements with duration 4 gives repeats 2 and leftover 2: elements 0 and 4, or 2 and 6
     * when inverse. With fewer elements than duration it returns null.
     */
    private ArrayList<Integer> subsample(ArrayList<Integer> source, int duration, boolean flagInverse) {

        int repeats = source.size() / duration;
        int leftover = source.size() % duration;

        if (repeats > 0) {
            ArrayList<Integer> sample = new ArrayList<>();
            if (flagInverse) {
                for (int i = 0; i < repeats; i++) {
                    sample.add(source.get((i * duration) + leftover));
                }
            } else {
                for (int i = 0; i < repeats; i++) {
                    sample.add(source.get(i * duration));
                }
            }
            return sample;
        } else
            return null;
    }

    private void initDefaults() {
        // Regroups entries of duration index 4, a single sixteenth, into runs of 4.
        insertPattern(4, 4);
    }

    private void loadWeights(int dense) {
        weights = Utils.buildDefaultCurve(MusicTables.noteDurations.length, dense);
    }

    private void insertPattern(int beat, int beats) {
        ArrayList<Integer> bucket = buckets.getBucket(beat);
        // Needs at least one full run of beats entries; otherwise the pattern is left untouched.
        if (bucket.size() < beats) return;

        ArrayList<Integer> sampled;
        // Removal runs from the highest recorded position down so earlier removals do not shift
        // later positions.
        for (int i = bucket.size() - 1; i >= 0; i--) {
            int position = bucket.get(i);
            pattern.remove(position);
        }

        boolean flagInverse = (random.nextDouble() > .5);
        sampled = subsample(bucket, beats, flagInverse);
        if (sampled != null) {
            // Entries not covered by full runs are re-added singly, before the runs when inverse
            // and after them otherwise. In total, bucket.size() entries are added back, as many as
            // were removed.
            int leftover = bucket.size() - (sampled.size() * beats);
            if (flagInverse) {
                for (int i = 0; i < leftover; i++) {
                    pattern.add(bucket.get(i), beat);
                }
                for (int start : sampled) {
                    for (int i = 0; i < beats; i++)
                        pattern.add(start + i, beat);
                }
            } else {
                for (int start : sampled) {
                    for (int i = 0; i < beats; i++)
                        pattern.add(start + i, beat);
                }
                for (int i = bucket.size() - leftover; i < bucket.size(); i++) {
                    pattern.add(bucket.get(i), beat);
                }
            }
        }
    }

    private void clearCounts() {
        for (int i = 0; i < counts.length; i++) {
            counts[i] = 0;
        }
    }

    /**
     * Same threshold scan as PitchWalker.pickInterval, returning a noteDurations index and falling
     * back to 0.
     */
    private int pickIndex() {
        double pick = random.nextDouble();
        for (int i = 0; i < weights.length; i++) {
            if (pick < weights[i])
                return i;
        }
        return 0;
    }

    private ArrayList<Integer> getPattern() {
        return pattern;
    }

    public ArrayList<Integer> generate(int dense, long lengthMillis, int bpm) {
        clearCounts();
        pattern.clear();
        buckets = new NoteBuckets();
        double sixteenthDuration = Utils.sixteenthNoteDuration(bpm);
        loadWeights(dense);
        // Requested length is capped at 179000 ms.
        lengthMillis = Math.min(lengthMillis, 179000L);
        int noteIndex;
        boolean isPatternValid = true;
        double currentDuration = 0;
        int bucketIndex = 0;
        while (isPatternValid) {
            noteIndex = pickIndex();
            // Example: if a sixteenth lasts 125 ms, index 2 (4 sixteenths) adds 500 ms to the
            // running total.
            double newDuration = (MusicTables.noteDurations[noteIndex] * sixteenthDuration) + currentDuration;
            // The first pick that would overflow ends the loop, even if a shorter duration would
            // still fit.
            if (newDuration <= lengthMillis) {
                currentDuration = newDuration;
                getPattern().add(noteIndex);
                buckets.addToBucket(noteIndex, bucketIndex);
                counts[noteIndex]++;
            } else {
                // Leftover time of at least one sixteenth is filled by Utils.toDigitList. Its
                // values are used directly as noteDurations indices.
                double remainingMillis = lengthMillis - currentDuration;
                if (remainingMillis >= sixteenthDuration) {
                    ArrayList<Integer> fill = Utils.toDigitList(remainingMillis, sixteenthDuration);
                    for (int lastPart : fill) {
                        getPattern().add(lastPart);
                        buckets.addToBucket(lastPart, bucketIndex);
                        counts[lastPart]++;
                        bucketIndex++;
                    }
                }
                isPatternValid = false;
            }
            // Bounds the loop at roughly 70000 iterations even if picks never overflow the length.
            bucketIndex++;
            if (bucketIndex > 70000)
                isPatternValid = false;
        }
        // The regrouping runs after the full pattern exists, since it removes and reinserts at
        // recorded positions.
        initDefaults();
        return getPattern();
    }
}
