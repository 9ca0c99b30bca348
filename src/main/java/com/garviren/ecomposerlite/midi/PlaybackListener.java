/*
 * Callbacks for a player becoming ready and reaching its end.
 */
package com.garviren.ecomposerlite.midi;

public interface PlaybackListener {

    void onReady();

    void onFinished();
}
