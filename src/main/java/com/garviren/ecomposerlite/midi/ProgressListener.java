package com.garviren.ecomposerlite.midi;

/**
 * Reports progress with a jump amount, and state changes as integer codes.
 */
public interface ProgressListener {

    void onProgress(int progress, int jump);

    void onStateChange(int state);
}
