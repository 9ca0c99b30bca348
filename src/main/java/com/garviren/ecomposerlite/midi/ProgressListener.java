package com.garviren.ecomposerlite.midi;

/**
 * Reports a seek as a position within a total length, and state changes as action codes.
 */
public interface ProgressListener {

    void onProgress(int totalLength, int progress);

    void onStateChange(int action);
}
