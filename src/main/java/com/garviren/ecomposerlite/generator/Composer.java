/*
 * Builds one composition at a time. RhythmGenerator yields a list of duration indices, and
 * PitchWalker yields one scale-position index for each entry in that list. Each pair becomes a
 * NoteEvent stored in the PatternController, along with the raw position bytes. Those stored bytes
 * are reused later, so velocities can be remapped without regenerating. Settings are read again on
 * every generate call, and m_octave records the octave the current events sit in so transpose can
 * shift by the difference.
 */
package com.garviren.ecomposerlite.generator;

import com.garviren.ecomposerlite.model.NoteEvent;
import com.garviren.ecomposerlite.model.PatternController;
import com.garviren.ecomposerlite.model.Settings;
import com.garviren.ecomposerlite.tables.MusicTables;

import java.util.ArrayList;

/**
 * Builds the NoteEvent list. RhythmGenerator supplies one noteDurations index per event, used as
 * the duration. PitchWalker supplies one NoteRange index per event, which is turned into both pitch
 * and velocity.
 */
public class Composer {

    private final Settings m_settings;
    /**
     * Octave the stored events were generated in or last transposed to; transpose shifts only by
     * the difference from this value.
     */
    private int m_octave = 0;
    private RhythmGenerator m_rhythm;
    private PitchWalker m_pitches;
    private VelocityMapper m_velocity;
    private PatternController m_sequence;

    public Composer(Settings settings) {
        m_settings = settings;
        initialize();
    }

    private void setSequence(PatternController patternController) {
        m_sequence = patternController;
    }

    private void storeBytes(byte[] bytes) {
        getSequence().setBytes(bytes);
    }

    /**
     * Equals the size of the NoteRange PitchWalker builds: span octaves of scale degrees plus one
     * closing note, e.g. span 2 with a 7-note scale gives 15.
     */
    private byte computeStepCount() {
        return (byte) (m_settings.getSpan() * MusicTables.scaleIntervals[m_settings.getScale()].length + 1);
    }

    private void initialize() {
        setSequence(new PatternController());
        m_rhythm = new RhythmGenerator();
        m_pitches = new PitchWalker();
        m_octave = m_settings.getOctave();
        byte stepCount = computeStepCount();
        // Velocities use fixed volumes 85 and 90 until generate rebuilds the mapper from the
        // settings.
        m_velocity = new VelocityMapper(stepCount, 85, 90);
    }

    private ArrayList<NoteEvent> getEvents() {
        return getSequence().getNotes();
    }

    private byte[] getNoteBytes() {
        return getSequence().getBytes();
    }

    public void generate() {
        // The drum pattern is reloaded before the melody so a new generate always matches the
        // current kit and style settings.
        setDrumPattern(m_settings.getDrumKit(), m_settings.getDrumStyle());
        m_octave = m_settings.getOctave();

        ArrayList<Integer> rhythmDigits = m_rhythm.generate(m_settings.getDense(), m_settings.getLength(), m_settings.getBpm());
        m_pitches.configure(m_settings);
        // Events are cleared before the new position bytes are stored; event i and byte i must
        // stay paired for remapVelocities.
        getEvents().clear();
        storeBytes(m_pitches.generate(rhythmDigits.size()));

        // Same value as computeStepCount, so the mapper's base matches the range size and the
        // highest position maps to nearly the full velocity.
        byte stepCount = (byte) (m_settings.getSpan() * MusicTables.scaleIntervals[m_settings.getScale()].length + 1);
        m_velocity = new VelocityMapper(stepCount, m_settings.getMelodyVolume(), m_settings.getMasterVolume());

        int eventIndex = 0;
        for (int eventDuration : rhythmDigits) {
            // One stored position byte gives both the pitch, through the range, and the velocity,
            // so higher notes in the range sound louder.
            byte eventPitch = m_pitches.noteAt(getNoteBytes()[eventIndex]);
            byte eventVelocity = m_velocity.map(getNoteBytes()[eventIndex]);
            NoteEvent newNote = new NoteEvent(eventPitch, (byte) eventDuration, eventVelocity);
            getEvents().add(newNote);
            eventIndex++;
        }
    }

    public void transpose(int targetOctave) {
        if (targetOctave != m_octave) {
            // Each octave is 12 semitones, so moving from octave 4 to 5 adds 12 to every note and
            // moving from 5 to 3 subtracts 24.
            byte octaveDelta = (byte) (targetOctave - m_octave);
            for (NoteEvent event : getEvents()) {
                event.setNote((byte) (event.getNote() + (octaveDelta * 12)));
            }
            m_octave = targetOctave;
        }
    }

    /**
     * Uses the position bytes stored by the last generate, pairing the i-th event with the i-th
     * byte, so it must follow a generate call.
     */
    public void remapVelocities(int melodyVolume, int masterVolume) {
        m_velocity.configure(melodyVolume, masterVolume);
        int index = 0;
        for (NoteEvent event : getEvents()) {
            event.setVelocity(m_velocity.map(getNoteBytes()[index]));
            index++;
        }
    }

    public PatternController getSequence() {
        return m_sequence;
    }

    /**
     * Pattern index packs 8 styles per kit: kit 2 with style 3 selects pattern 19.
     */
    public void setDrumPattern(int drumKit, int drumStyle) {
        getSequence().loadPreset(drumKit);
        getSequence().applyPattern((drumKit * 8) + drumStyle);
    }
}
