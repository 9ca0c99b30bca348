/*
 * Records, for each duration index, the pattern positions where that index was added.
 * RhythmGenerator fills the buckets while building a pattern, then reads one bucket to regroup
 * those entries.
 */
package com.garviren.ecomposerlite.generator;

import com.garviren.ecomposerlite.tables.MusicTables;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Groups pattern positions by noteDurations index. The key set is fixed at construction from
 * MusicTables.indices.
 */
class NoteBuckets {

    /**
     * Maps a duration index to the positions recorded for it, in the order they were added.
     */
    private HashMap<Integer, ArrayList<Integer>> buckets;

    public NoteBuckets() {
        initBuckets();
    }

    private void initBuckets() {
        buckets = new HashMap<>();
        for (int i = 0; i < MusicTables.indices.length; i++) {
            getBuckets().put(MusicTables.indices[i], new ArrayList<Integer>());
        }
    }

    private HashMap<Integer, ArrayList<Integer>> getBuckets() {
        return buckets;
    }

    /**
     * Unknown keys give null rather than an empty list.
     */
    public ArrayList<Integer> getBucket(int note) {
        if (getBuckets().containsKey(note))
            return buckets.get(note);
        else
            return null;
    }

    /**
     * An int argument boxes to an Integer, which matches the keys. A note outside the fixed key
     * set is silently ignored.
     */
    public void addToBucket(Object note, int position) {
        if (getBuckets().containsKey(note))
            getBuckets().get(note).add(position);
    }

}
