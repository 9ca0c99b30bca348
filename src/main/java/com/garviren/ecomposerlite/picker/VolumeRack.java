/*
 * Holds three volume switches, indexes 0, 1 and 2 for master, melody and drums, which bind finds
 * among the child views and feeds from a shared Settings object. bind must run before setVolume or
 * setSwitchChecked, since both read the switch array and settings it fills. Turning master on
 * turns on each channel that is not muted, and turning master off turns off each checked channel
 * without muting it, so that channel comes back with master. Turning a single channel off marks it
 * muted, which keeps it off when master returns.
 */
package com.garviren.ecomposerlite.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garviren.ecomposerlite.R;
import com.garviren.ecomposerlite.model.Settings;

/**
 * Volume Rack that controls the master, melody and drums volume switches.
 */
public class VolumeRack extends LinearLayout {

    private Settings settings;

    private VolumeSwitch[] switches;

    public VolumeRack(Context context) {
        super(context);
    }

    public VolumeRack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * On volumes: indexes 0, 1 and 2 read the current master, melody and drums volumes; any other
     * index yields 0.
     */
    private int onVolumeFor(int viewId) {
        int value = 0;
        switch (viewId) {
            case 0:
                value = settings.getMasterVolume();
                break;
            case 1:
                value = settings.getMelodyVolume();
                break;
            case 2:
                value = settings.getDrumsVolume();
                break;
        }
        return value;
    }

    /**
     * Off volumes: indexes 0, 1 and 2 read the last master, melody and drums volumes. Any other
     * index yields 0.
     */
    private int offVolumeFor(int viewId) {
        int value = 0;
        switch (viewId) {
            case 0:
                value = settings.getLastMasterVolume();
                break;
            case 1:
                value = settings.getLastMelodyVolume();
                break;
            case 2:
                value = settings.getLastDrumsVolume();
                break;
        }
        return value;
    }

    /**
     * viewId must be 0, 1 or 2; any other index throws ArrayIndexOutOfBoundsException.
     */
    public void setVolume(int viewId, int volume) {
        switches[viewId].updateValue(volume);
        switches[viewId].invalidate();
    }

    public void setSwitchChecked(int viewId, boolean isChecked) {
        if (viewId == 0) {
            if (isChecked) {
                switches[viewId].updateValue(settings.getMasterVolume());

                switches[viewId].turnOn();
                // Starts at 1 to skip master; a channel muted on its own stays off.
                for (int i = 1; i < switches.length; i++) {
                    if (! switches[i].isMuted())
                        switches[i].turnOn();
                }
            } else {
                switches[viewId].updateValue(settings.getLastMasterVolume());

                // Passing false leaves each mute flag as it is, so a channel silenced only by
                // master is not muted and comes back when master turns on.
                switches[viewId].turnOff(false);
                for (int i = 1; i < switches.length; i++) {
                    if (switches[i].isChecked()) {
                        switches[i].turnOff(false);
                    }
                }
            }
        } else {
            if (isChecked) {
                switches[viewId].setMutedInMaster(false);

                // Shows the channel's current volume when it turns on, and its last stored volume
                // when it turns off.
                switches[viewId].updateValue(onVolumeFor(viewId));

                switches[viewId].turnOn();
            } else {
                switches[viewId].setMutedInMaster(false);

                switches[viewId].updateValue(offVolumeFor(viewId));

                // turnOff(true) marks the channel muted again, overriding the flag cleared just
                // above.
                switches[viewId].turnOff(true);
            }
        }
    }

    /**
     * Each switch starts checked only when its stored volume is above 0, and all three report to
     * the same handler.
     */
    public void bind(Settings sets, VolumeSwitch.VolumeFaderListener handler) {
        this.settings = sets;

        // Collect the volume switches.
        switches = new VolumeSwitch[3];

        // Bind master volume switch.
        switches[0] = (VolumeSwitch) findViewById(R.id.master_volumen_switch);
        switches[0].bind(0, sets.getMasterVolume() > 0, sets.getMasterVolume(), getResources().getString(R.string.label_song_all));
        switches[0].setOnVolumenFaderListener(handler);

        // Bind melody volume switch.
        switches[1] = (VolumeSwitch) findViewById(R.id.melodia_volumen_switch);
        switches[1].bind(1, sets.getMelodyVolume() > 0, sets.getMelodyVolume(), getResources().getString(R.string.label_melodia));
        switches[1].setOnVolumenFaderListener(handler);

        // Bind drums volume switch.
        switches[2] = (VolumeSwitch) findViewById(R.id.drums_volumen_switch);
        switches[2].bind(2, sets.getDrumsVolume() > 0, sets.getDrumsVolume(), getResources().getString(R.string.label_drums));
        switches[2].setOnVolumenFaderListener(handler);
    }
}
