/*
 * Wraps the platform media player so that a loaded sequence can be played, paused, sought, rewound
 * and stopped, while preparation and completion are forwarded to a PlaybackListener. A Cell holds
 * the shared state: its row is an integer state code and its column the stored position in
 * milliseconds. The play, pause and seek methods read and write that pair, and code 4 marks
 * playing. Call load first, and play only after onReady.
 */
package com.garviren.ecomposerlite.midi;

import android.media.MediaPlayer;

import com.garviren.ecomposerlite.model.Cell;

import java.io.FileDescriptor;
import java.io.IOException;

public class SequencePlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private PlaybackListener listener;
    private final Cell stateHolder;

    /**
     * The listener must be non-null, since onPrepared and onCompletion call it without a check.
     */
    public SequencePlayer(PlaybackListener listener) {
        super();
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
        setListener(listener);
        stateHolder = new Cell();
    }

    private void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    private void storePosition(int position) {
        getStateHolder().setColumn(position);
    }

    private int getStoredPosition() {
        return getStateHolder().getColumn();
    }

    private Cell getStateHolder() {
        return this.stateHolder;
    }

    public int getLength() {
        return getDuration();
    }

    /**
     * Scales the current position to viewLength: length 200000, viewLength 100 and position 50000
     * give 25, and a non-positive length becomes 1 to avoid dividing by zero.
     */
    public int getProgress(long length, long viewLength) {
        if (length <= 0) {
            length = 1;
        }
        return (int) (viewLength * getCurrentPosition() / length);
    }

    /**
     * Pauses and restarts only while the state is 4, so the state code is left unchanged.
     */
    public void seekToPosition(int position) {
        boolean wasPlaying = false;
        if (getState() == 4) {
            wasPlaying = true;
        }
        if (wasPlaying) {
            pause();
        }
        storePosition(position);
        seekTo(getStoredPosition());
        if (wasPlaying) {
            start();
        }
    }

    public void load(FileDescriptor fs) throws IOException {
        reset();
        setDataSource(fs);
        prepareAsync();
        setLooping(false);
    }

    /**
     * Rounds up: old tempo 1 and new tempo 3 scale a length of 10 to 4.
     */
    public long scaleLength(int oldBpm, int newBpm, long length) {
        return (long) Math.ceil((1.0 * oldBpm / newBpm) * (1.0 * length));
    }

    public void play() {
        // Resuming from a pause, or a pause at a given position, seeks to the stored position first.
        if (getState() == 3 || getState() == 7) {
            seekTo(getStoredPosition());
        }
        start();
        setState(4);
    }

    public void pauseAtPosition(int position) {
        // A negative position stores the current playback position instead.
        if (position > -1) {
            getStateHolder().setColumn(position);
        } else {
            getStateHolder().setColumn(getCurrentPosition());
        }
        // The position is stored even when not playing, but the state becomes 7 only from 4.
        if (getState() == 4) {
            pause();
            setState(7);
        }
    }

    public void pausePlayback() {
        if (getState() == 4) {
            pause();
            storePosition(getCurrentPosition());
            setState(3);
        }
    }

    public void setState(int state) {
        getStateHolder().setRow(state);
    }

    public void rewind() {
        pause();
        setState(2);
        storePosition(0);
        seekTo(getStateHolder().getColumn());
    }

    public void halt() {
        // After stop the platform player must be prepared again, so load must run before playing.
        stop();
        setState(0);
    }

    public void restart() {
        seekTo(getStateHolder().getColumn());
        setState(4);
        start();
    }

    public int getState() {
        return getStateHolder().getRow();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        listener.onFinished();
        setState(2);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes the platform call onCompletion, so errors also reach onFinished.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        listener.onReady();
    }

}
