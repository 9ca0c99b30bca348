package com.garviren.ecomposerlite.graph;

import com.garviren.ecomposerlite.generator.NoteRange;
import com.garviren.ecomposerlite.model.NoteEvent;
import com.garviren.ecomposerlite.model.Settings;
import com.garviren.ecomposerlite.tables.MusicTables;
import com.garviren.ecomposerlite.util.Utils;

import java.util.ArrayList;

/**
 * Generador de melodias aleatorias basado en reglas.
 */
class MelodyGenerator {
    /**
     * duracion total de la melodia
     */
   private static final int totalLength=MusicTables.noteDurations[0]*4;
    /**
     * Flipped by flipDirection whenever a move reaches or reflects off an end of the range.
     */
    private int direction;//1 sube, -1 baja.
    private int lastDegree;//ultimo grado generado
    /**
     * Set in regenerate; the bounce methods need its size, so regenerate must run before
     * generateNotes.
     */
    private NoteRange pitchMapper;

    /**
     * Curvas de probabilidad usadas para elegir duracion, cambio de direccion,
     * tamaño del salto y si se repite la nota.
     */
    private double durationWeights[];//arreglo de peso de duracion de la nota
    private double directionWeights[];
    private double leapWeights[];
    private double repeatWeights[];


    private ArrayList<NoteEvent> notes;

    private boolean useRandomStep= true;


    public MelodyGenerator() {
        setNotes(new ArrayList<NoteEvent>());
    }

    /**
     * @param octaves numero de octavas del rango
     * @return la octava inicial: la mitad redondeada hacia arriba, o una al azar si son 2 o menos
     */
    private int randomStartOctave(int octaves) {
        // Called with the span in octaves. 4 gives 2, 5 gives 3; 2 gives 0 or 1, and 1 always
        // gives 0.
        return octaves > 2 ?
                (octaves % 2 == 0 ?
                        octaves / 2 : octaves / 2 + 1) :
                (int)(Math.random() * octaves);
    }

    private int bounceStep(int degree, int step) {
        int newDegree = degree + step;
        // Moves up. Landing on the top degree flips direction; overshooting reflects down by the
        // same step instead, clamped at 0 without a flip. Size 15, degree 12, step 3 gives 9 and
        // flips.
        if (newDegree < pitchMapper.getSize() - 1)
            return newDegree;
        else if (newDegree == pitchMapper.getSize() - 1) {
            flipDirection();
            return newDegree;
        }
        newDegree = degree - step;
        if (newDegree < 0)
            return 0;
        flipDirection();
        return newDegree;
    }


    /**
     * @param weights umbrales de probabilidad, comparados en orden con un valor aleatorio
     * @return el primer indice cuyo umbral no es menor que el valor aleatorio, o 0
     */
    private int pickWeightedIndex(double weights[]) {
        double rand = Math.random();
        // Weights act as thresholds checked in order; if the random value exceeds them all, index
        // 0 is returned.
        for (int i = 0; i < weights.length; ++i) {
            //si la cantidad aleatoria esta en el rango del peso
            if (rand <= weights[i])
                return i;
        }
        return 0;
    }

    private void setNotes(ArrayList<NoteEvent> notes) {
        this.notes=notes;
    }


    /**
     * Decide si se repite el grado actual o se salta a otro.
     *
     * @param degree
     * @return
     */
    private int nextDegree(int degree){
        int index=pickWeightedIndex(repeatWeights);
        // Index 0 repeats the note and leaves the direction untouched.
        if(index==0)
           return degree;

        return nextDegreeWithDirection(degree);
    }


    /**
     * Baja el grado el paso dado; si se sale por abajo, rebota y sube.
     *
     * @param degree
     * @param step
     * @return
     */
    private int bounceStepDown(int degree, int step) {
        int newDegree = degree - step;
        // Mirror of bounceStep: reaching 0 flips direction, undershooting reflects up, and a
        // reflection reaching the top clamps to the last degree without a flip. Degree 1, step 3
        // with size above 5 gives 4 and flips.
        if (newDegree > 0)
            return newDegree;
        else if (newDegree == 0) {
            flipDirection();
            return newDegree;
        }
        newDegree = degree + step;
        if (newDegree < pitchMapper.getSize() - 1) {
            flipDirection();
            return newDegree;
        }
        return pitchMapper.getSize() - 1;
    }



    /**
     * Genera las notas hasta completar totalLength,
     * ajustando la ultima duracion para no pasarse
     */
    private void generateNotes() {
    	int durationIndex;

        for (int base = 0; base < totalLength;) {
            durationIndex = pickWeightedIndex(durationWeights);
            if ((MusicTables.noteDurations[durationIndex] + base) > totalLength)
                durationIndex = findDurationIndex(totalLength - base);

            // The first note keeps the starting degree set in regenerate.
            int degree = (base == 0) ? lastDegree : nextDegree(lastDegree);
            
            // Stores the scale degree, not a pitch; regenerate maps it afterwards. Because of the
            // byte cast it must stay below 128.
            notes.add(new NoteEvent((byte) degree, (byte) durationIndex, (byte) 0));
            lastDegree = degree;//se guarda la nota.

            base += MusicTables.noteDurations[durationIndex];
        }
    }

    /**
     * Calcula el siguiente grado siguiendo la direccion actual o invirtiendola.
     *
     * @param degree
     * @return el proximo grado
     */
    private int nextDegreeWithDirection(int degree){
        int step=0;

        // Right after a flip, the random reversal is skipped once, so the melody keeps the new
        // direction for at least one move.
        if(useRandomStep){
            int index=pickWeightedIndex(directionWeights);
            step=index;
        }else{
            useRandomStep=true;
        }

        // Leaps are at least one degree.
        int leap=pickWeightedIndex(leapWeights)+1;
        int newDegree;

        // Step 0 continues in the current direction; step 1 reverses it first.
        if(step==0){
            newDegree = (direction == 1) ? bounceStep(degree, leap) : bounceStepDown(degree,leap);
        }else {
        	if (direction == -1){
        		flipDirection();
                newDegree = bounceStep(degree, leap);
        	}
            else{
            	flipDirection();
                newDegree = bounceStepDown(degree, leap);
            }
        }
        return newDegree;
    }


    /**
     * invierte la direccion y evita otro cambio aleatorio en el siguiente paso
     */
    private void flipDirection() {
        direction=direction*-1;
        // Consumed by nextDegreeWithDirection on its next call.
        useRandomStep=false;
    }

    /**
     * @param caos
     * @param scale
     */
    private void updateLeapWeights(int caos, int scale) {
        leapWeights = Utils.buildCurve(MusicTables.scaleIntervals[scale].length - 1, 0.2, caos);
    }


    /***
     * @param length duracion que queda por llenar
     * @return el indice de la duracion igual a length, si no la primera menor, si no 0
     */
    private int findDurationIndex(int length) {
        for (int durationIndex = 0; durationIndex < MusicTables.noteDurations.length; ++durationIndex) {
            if (length == MusicTables.noteDurations[durationIndex])
                return durationIndex;
        }
        for (int durationIndex = 0; durationIndex < MusicTables.noteDurations.length; ++durationIndex)
            if (length > MusicTables.noteDurations[durationIndex])
                return durationIndex;
        return 0;
    }


    /**
     * Este es simplemente el calculo de las noteDurations
     * @param density
     */
    private void updateDurationWeights(int density) {
        durationWeights =Utils.buildCurve(MusicTables.noteDurations.length, 0.3, density);
    }

    /**
     * @param updown
     */
    private void updateDirectionWeights(int updown) {
        directionWeights = Utils.buildCurve(2, 0.5, updown * 10);
    }


    /**
     * @param caos
     */
    private void updateRepeatWeights(int caos) {
        // Integer division, so caos below 10 adds nothing.
        repeatWeights = Utils.buildCurve(2, 0.4, 90 + (caos / 10));
    }

    public ArrayList<NoteEvent> getNotes() {
        return notes;
    }


    /**
     * Genera de nuevo la melodia con la configuracion dada.
     *
     * @param config
     */
    public void regenerate(Settings config) {
        // Created first because generateNotes bounces against its size.
        pitchMapper=new NoteRange(config.getSpan(), config.getScale(), config.getOctave(), config.getTonic());

        updateDurationWeights(config.getDense());
        updateDirectionWeights(config.getUpdown());
        updateLeapWeights(config.getCaos(), config.getScale());
        updateRepeatWeights(config.getCaos());

        //routine
        getNotes().clear();
        // Starts on the tonic of the chosen octave: span 5 with a 7-note scale starts at degree
        // 21.
        lastDegree=randomStartOctave(config.getSpan()) * MusicTables.scaleIntervals[config.getScale()].length;
        direction = (Math.random() < .5) ? -1 : 1;

        generateNotes();

        // Turns the stored degrees into pitches in place.
        for (NoteEvent n : notes)
        	n.setNote(pitchMapper.noteAt(n.getNote()));
    }
}
