/*
 * Produces a melody as a sequence of indices into a NoteRange, not MIDI pitches. configure must
 * run first: it builds the range and derives the rest chance, jump chance, interval weights and
 * step limits from the settings. generate then walks the range from a random octave start. It
 * holds a direction and may repeat a note (a rest), step on, or flip direction once enough
 * consecutive steps have passed, always clamping moves to the range ends. Pitches are read back
 * through noteAt.
 */
package com.garviren.ecomposerlite.generator;

import com.garviren.ecomposerlite.model.Settings;
import com.garviren.ecomposerlite.tables.MusicTables;
import com.garviren.ecomposerlite.util.Utils;

import java.util.Random;

class PitchWalker {

    private final Random random = new Random();
    private int octaves;
    private int scaleType;
    private int minStep = 0;
    private int maxStep = 0;
    private double jumpChance;
    private double restChance;
    private NoteRange range;
    private byte[] notes;
    /**
     * Thresholds checked in ascending order by pickInterval; one entry per scale degree.
     */
    private double[] intervalWeights;

    public PitchWalker() {

    }

    /**
     * Returns the first slot whose threshold exceeds a uniform pick; if none does, it falls back
     * to 0. Callers add 1, so intervals run from 1 to the scale length.
     */
    private int pickInterval() {
        double pick = random.nextDouble();
        for (int i = 0; i < intervalWeights.length; i++) {
            if (pick < intervalWeights[i])
                return i;
        }
        return 0;
    }

    /**
     * Picks a random distance between 1 and the room left in the direction, or 0 when already at
     * that edge. For example, index 3 moving down gives 1 to 3.
     */
    private int randomStep(int currentIndex, int currentDirection) {
        if (currentDirection == 1) {
            int shiftForward = range.getSize() - 1 - currentIndex;
            if (shiftForward <= 0)
                return 0;
            else
                return (random.nextInt(shiftForward) + 1);
        } else {
            if (currentIndex <= 0)
                return 0;
            else
                return (random.nextInt(currentIndex) + 1);
        }
    }

    private void setNote(int noteIndex, byte noteValue) {
        notes[noteIndex] = noteValue;
    }

    /**
     * True when at least interval positions remain between the current index and the range end in
     * that direction.
     */
    private boolean canMove(int currentIndex, int currentDirection, int interval) {
        boolean canMove = false;
        if (currentDirection == 1) {
            if ((range.getSize() - 1 - currentIndex) >= interval)
                canMove = true;
        } else {
            if (currentIndex >= interval)
                canMove = true;
        }
        return canMove;
    }

    /**
     * Starts on the first degree of a random octave: with 2 octaves of a 7-note scale, index 0 or
     * 7.
     */
    private byte randomStart() {
        return ((byte) (random.nextInt(octaves) * MusicTables.scaleIntervals[scaleType].length));
    }

    /**
     * Room left in the given direction: the distance to the top index when going up, otherwise the
     * index itself.
     */
    private int directedIndex(int currentIndex, int currentDirection) {
        return (currentDirection == 1) ? (range.getSize() - 1 - currentIndex) : currentIndex;
    }

    /**
     * Checks that the index after moving maximumStep in directionStep stays inside the range.
     */
    private boolean isNoteAllowed(int candidate, int maximumStep, int directionStep) {
        return range.isValidIndex(candidate + maximumStep * directionStep);
    }

    /**
     * Maps the updown setting onto 11 - value, so updown 3 gives 8.
     */
    private int invertDegree(int extremeDegrees) {
        return (12 - 1) - extremeDegrees;
    }

    /**
     * Example: 2 octaves of a 7-note scale with extremeDegrees 8 and intensity 50. That gives 14
     * base notes and a range of 16 * 8 = 128, so minimumSteps is 12.8. reducedSteps is 9.6, and
     * maximumSteps is 50 * 9.6 / 100 - 2 = 2.8. The result is minStep 12 and maxStep 3.
     */
    private void computeLimits(int extremeDegrees, int composerIntensity) {
        double baseNoteCount = (double) octaves * (double) MusicTables.scaleIntervals[scaleType].length;
        double melodyRange = (baseNoteCount + 2) * extremeDegrees;//Melody actual range in degrees
        double minimumSteps = (melodyRange / 10);//increase factor for more robust steps
        if (minimumSteps < 2)//Has to be able to move
            minimumSteps = 2;
        double reducedSteps = minimumSteps - (minimumSteps / 4);
        if (reducedSteps < 1)//Must have sense
            reducedSteps = 1;
        double maximumSteps = ((100 - composerIntensity) * reducedSteps / 100) - 2;
        if (maximumSteps < 1)
            maximumSteps = 1;
        minStep = (int) Math.floor(minimumSteps);
        maxStep = (int) Math.ceil(maximumSteps);
    }

    private boolean shouldRest() {
        return random.nextDouble() < restChance;
    }

    /**
     * Compares the start pitch's distance to the bottom and top of the range, and goes up when it
     * is no farther from the bottom, including a tie.
     */
    private byte directionFor(int firstNote) {
        return (byte) (((firstNote - range.getFirstNote()) <= (range.getLastNote() - firstNote)) ? 1 : -1);
    }

    private void setIntervalWeights(int scale, int caos) {
        intervalWeights = Utils.buildDefaultCurve(MusicTables.scaleIntervals[scale].length, caos);
    }

    private boolean chooseJump() {
        return random.nextDouble() < jumpChance;
    }

    /**
     * Any value other than 1 or -1 gets a random direction.
     */
    private byte flipDirection(int direction) {
        switch (direction) {
            case 1:
                direction = -1;
                break;
            case -1:
                direction = 1;
                break;
            default:
                direction = (random.nextDouble() < .5) ? -1 : 1;
                break;
        }
        return (byte) direction;
    }

    // A direction change becomes possible after maxStep consecutive steps and is forced after minStep
    private boolean isStepAllowed(int step) {
        return step >= maxStep && (step >= minStep || chooseJump());
    }

    private void setRestChance(int composerIntensity) {
        // Intensity 0 gives a 0.075 rest chance; intensity 100 gives 0.075 - 10/175, about 0.018.
        restChance = .075 - (Math.sqrt(composerIntensity) / 175);
    }

    private void setJumpChance(int composerIntensity) {
        double chaos = composerIntensity;
        // Intensity 0 gives log10(0 + 0^0) = log10(1) = 0. Intensity 100 gives log10(1 +
        // 100^0.01), about 0.31.
        jumpChance = Math.log10((chaos / 100) + Math.pow(chaos, (chaos / 10000)));
    }

    public void configure(Settings settings) {
        octaves = settings.getSpan();
        scaleType = settings.getScale();
        int extremeDegrees = invertDegree(settings.getUpdown());
        int composerIntensity = settings.getCaos();
        // Range uses the same octave count and scale as the step limits, so indices stay
        // consistent between them.
        range = new NoteRange(octaves, scaleType, settings.getOctave(), settings.getTonic());
        setRestChance(composerIntensity);
        setJumpChance(composerIntensity);
        setIntervalWeights(scaleType, composerIntensity);
        computeLimits(extremeDegrees, composerIntensity);
    }

    public byte[] generate(int noteCount) {

        notes = new byte[noteCount];
        byte currentNote = randomStart();
        // directionFor compares MIDI pitches, so the start index is converted through the range
        // first.
        byte currentDirection = directionFor(noteAt(currentNote));
        setNote(0, currentNote);
        int consecutiveSteps = 0;
        for (int i = 1; i < noteCount; i++) {
            // A rest repeats the previous index but still counts as a step toward the
            // direction-change limits.
            if (shouldRest()) {
                setNote(i, currentNote);
                consecutiveSteps++;
            } else {
                // On a direction change, up to five weighted intervals are tried; if none fits,
                // randomStep picks a distance that stays in range.
                if (isStepAllowed(consecutiveSteps)) {
                    consecutiveSteps = 0;
                    currentDirection = flipDirection(currentDirection);

                    int stepDistance;
                    boolean isSet = false;
                    int attemptCount = 0;
                    do {
                        stepDistance = pickInterval() + 1;//from 1 to steps magnitude
                        if (isNoteAllowed(currentNote, stepDistance, currentDirection)) {
                            isSet = true;
                            break;
                        }
                        attemptCount++;
                    } while (attemptCount < 5);
                    if (!isSet)
                        stepDistance = randomStep(currentNote, currentDirection);
                    currentNote += stepDistance * currentDirection;
                    setNote(i, currentNote);
                } else {
                    consecutiveSteps++;
                    boolean isSet = false;
                    // Continuing in the same direction: when the weighted interval does not fit
                    // but at least 2 positions remain, five more draws are tried.
                    int stepDistance = pickInterval() + 1;
                    if (isNoteAllowed(currentNote, stepDistance, currentDirection)) {
                        isSet = true;
                    } else {
                        if (canMove(currentNote, currentDirection, 2)) {
                            int attemptCount = 0;
                            do {
                                stepDistance = pickInterval() + 1;
                                if (isNoteAllowed(currentNote, stepDistance, currentDirection)) {
                                    isSet = true;
                                    break;
                                }
                                attemptCount++;
                            } while (attemptCount < 5);
                        }
                        if (!isSet)
                            stepDistance = directedIndex(currentNote, currentDirection);//move to the farthest
                    }
                    currentNote += stepDistance * currentDirection;
                    setNote(i, currentNote);
                    if (!isSet) {
                        currentDirection = flipDirection(currentDirection);
                        consecutiveSteps = 0;
                    }
                }
            }
        }
        return notes;
    }

    public byte noteAt(int noteIndex) {
        return range.noteAt(noteIndex);
    }

}
