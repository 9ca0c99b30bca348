/*
 * Static helpers for tempo and time arithmetic, MIDI note numbers, text sizing, tablet detection,
 * a custom toast, a cumulative weight curve and a note-duration digit list. The Settings helpers
 * share one scheme: saveSettings writes preferences and readPrefsToBundle reads them into a
 * Bundle, while settingsToBundle and bundleToSettings convert both ways. All four use the same
 * short keys and the fallbacks of defaultSettings. A key renamed or retyped in one of them must
 * change in all four.
 */
package com.garviren.ecomposerlite.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garviren.ecomposerlite.R;
import com.garviren.ecomposerlite.model.Settings;
import com.garviren.ecomposerlite.tables.MusicTables;

import java.util.ArrayList;

public class Utils {

    /**
     * At 120 bpm a beat is 500 ms, so a sixteenth is 125 ms.
     */
    public static double sixteenthNoteDuration(int bpm) {
        // Milliseconds per beat.
        double bpmQn = beatDuration(bpm);

        // A quarter of a beat.
        return bpmQn / 4f;
    }

    /**
     * Returns ceil(width * textSize / (density * measured width)): width 200, size 20, density 2
     * and 100 px measured give 20. Empty text measures 0 wide and makes the result infinite.
     */
    public static float fitTextSize(double density, int width, float textSize, String text) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        double textWidth = width * textSize;
        double textLen = bounds.width();

        double needed = textWidth / (density * textLen);

        float size = (float) Math.ceil(needed);

        return size;
    }

    /**
     * Octave 0 maps to 12, and octave 4 with tonic 0 gives 60. The offset variant shifts by
     * whole octaves.
     */
    public static int toMidiNote(int octave, int tonic) {
        return (12 + octave * 12) + tonic;
    }

    /**
     * Octave 3, offset 1 and tonic 4 give 12 + 48 + 4 = 64.
     */
    public static int toMidiNoteWithOffset(int octave, int offset, int tonic) {
        return (12 + (octave + offset) * 12) + tonic;
    }

    /**
     * Shows the inflated toast layout centred on screen for the long duration.
     */
    public static void showToast(Context context, LayoutInflater inflater, float textSize, String toastText) {
        View layout = inflater.inflate(R.layout.toast_layout,
                null);

        TextView text = (TextView) layout.findViewById(R.id.toast_text);

        text.setText(toastText);

        // TextView.setTextSize(float) reads the size in sp.
        text.setTextSize(textSize);

        Toast toast = new Toast(context);

        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Default slope of 0.1 per unit of distance from speed 50.
     */
    public static double[] buildDefaultCurve(int order, int speed) {
        final double slopeFactor = 0.1;
        return buildCurve(order, slopeFactor, speed);
    }

    /**
     * Builds order weights base^(invSpeed * (i - middle)), normalises them and returns their
     * running sum, so the last entry is 1 up to rounding and an order of 0 yields an empty array.
     * Speed 50 gives base 1 and equal weights, so order 4 gives 0.25, 0.5, 0.75, 1.0.
     */
    public static double[] buildCurve(int order, double slopeFactor, int speed) {

        // Order 4 gives 2, and order 5 gives 3.
        int middle = (order % 2 == 0)   ? order/2
                : order/2 + 1;
        double base;

        double sx = 0;
        if (speed < 50) {
            sx = 50 - (double) speed;
        } else {
            sx = (double) speed - 50;
        }

        // Grows with the distance of speed from 50: speed 100 with slope 0.1 gives 6.
        base = 1 + (sx * slopeFactor);

        // Exponent scale derived from the speed.
        double invSpeed = ((double) speed - 50f) / 50f;

        double[] rv = new double[order];

        double[] result = new double[order];
        double sum = 0;

        for (int i = 0 ; i < rv.length; i++) {
            // Below speed 50 invSpeed is negative and the weight falls with i; above 50 it rises.
            // Speed 100 with order 3 gives middle 2, weights 1/36, 1/6 and 1, and running sums of
            // about 0.023, 0.163 and 1.0.
            rv[i] = Math.pow(base, invSpeed * (i - middle));
            sum += rv[i];
        }

        // Normalized cumulative sum.
        for (int i = 0;  i < rv.length; i++) {
            double ev = rv[i] / sum;
            if (i > 0) {
                result[i] = ev + result[i-1];
            } else {
                result[i] = ev;
            }
        }

        return result;
    }

    /**
     * 125000 ms wraps to 5000, giving 5; below a minute the result is simply millis / 1000.
     */
    public static int secondsPart(int millis) {
        int r = millis;

        if (millis >= 60000) {
            r = millis % 60000;
        }

        return r / 1000;
    }

    /**
     * Removes whole hours first: 3725000 ms is 1 h, which leaves 125000 and gives 2.
     */
    public static int minutesPart(int millis) {
        int hours = hoursPart(millis);

        return (millis - (hours * 3600000)) / 60000;
    }

    /**
     * Whole hours, truncated: 3725000 gives 1.
     */
    private static int hoursPart(int millis) {
        return millis / 3600000;
    }

    /**
     * Same values as the fallbacks in bundleToSettings and readPrefsToBundle; the last volumes are
     * not set here.
     */
    public static Settings defaultSettings() {
        Settings settings = new Settings();
        settings.setName("composer");
        settings.setTonic(4);
        settings.setSpan(3);
        settings.setOctave(3);
        settings.setCaos(40);
        settings.setUpdown(4);
        settings.setDense(86);
        settings.setBpm(70);
        settings.setComposedBpm(70);
        settings.setLength(30000);
        settings.setInstrGroup(1);
        settings.setInstr(2);
        settings.setDrumKit(3);
        settings.setDrumStyle(0);
        settings.setDrumBreak(3);
        settings.setMasterVolume(90);
        settings.setMelodyVolume(85);
        settings.setDrumsVolume(80);
        settings.setScale(15);
        settings.setRowWidth(8);
        return settings;
    }

    /**
     * Dividing by the density turns pixels into dp. The shorter side must exceed 600, so 1200 x
     * 1920 px at 2.0, exactly 600 dp, counts as not tablet.
     */
    public static boolean isTabletSized(float screenWidth, float screenHeight, float density) {
        float heightDp = screenHeight / density;
        float widthDp = screenWidth / density;
        float smallerSide = Math.min(widthDp, heightDp);

        if (smallerSide > 600)
            return true;
        else
            return false;
    }

    private static double beatDuration(int bpm) {
        // Floating division, so bpm 0 yields Infinity rather than throwing.
        return 60000.0 / bpm;
    }

    public static String deviceInfo() {
        StringBuilder sb = new StringBuilder();
        // Four labelled lines (OS release, model, brand and board), then a blank line.
        sb.append("OS["+Build.VERSION.RELEASE+"]\n")
                .append("MODEL["+Build.MODEL+"]\n")
                .append("BRAND["+Build.BRAND+"]\n")
                .append("BOARD["+Build.BOARD+"]\n")
                .append("\n");
        return sb.toString();
    }

    /**
     * Writes every field, including the last volumes that defaultSettings leaves unset, under the
     * keys the Bundle helpers read.
     */
    public static void saveSettings(SharedPreferences pref, Settings sets) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("b_n", sets.getName());
        edit.putInt("b_tca", sets.getTonic());
        edit.putInt("b_b", sets.getSpan());
        edit.putInt("b_oct", sets.getOctave());
        edit.putInt("b_c", sets.getCaos());
        edit.putInt("b_d", sets.getUpdown());
        edit.putInt("b_f", sets.getDense());
        edit.putInt("b_g", sets.getBpm());
        edit.putInt("b_s", sets.getComposedBpm());
        // Length is stored as a long; readPrefsToBundle reads it with getLong, which throws
        // ClassCastException on a value of another type.
        edit.putLong("b_h", sets.getLength());
        edit.putInt("b_l", sets.getInstrGroup());
        edit.putInt("b_k", sets.getInstr());
        edit.putInt("c_a", sets.getDrumKit());
        edit.putInt("c_b", sets.getDrumStyle());
        edit.putInt("c_cv", sets.getDrumBreak());
        edit.putInt("d_mv", sets.getMasterVolume());
        edit.putInt("h_a", sets.getMelodyVolume());
        edit.putInt("h_b", sets.getDrumsVolume());
        edit.putInt("d_lmv", sets.getLastMasterVolume());
        edit.putInt("k_a", sets.getLastMelodyVolume());
        edit.putInt("k_b", sets.getLastDrumsVolume());
        edit.putInt("b_m", sets.getScale());

        // commit writes synchronously and returns whether it succeeded.
        edit.commit();
    }

    /**
     * Each pass divides the remainder by base and counts the durations in
     * MusicTables.noteDurations that are larger than the quotient. At the first duration that is
     * not larger, it appends the count and subtracts duration * base. The loop stops once the
     * remainder is below base or after 22 passes, and a pass where no duration fits appends
     * nothing.
     */
    public static ArrayList<Integer> toDigitList(double number, double base) {
        ArrayList<Integer> res = new ArrayList<>();

        double next = number;

        // Bounds the loop when no duration fits, since next then never drops below base.
        int maxIter = 20;

        boolean doIter = true;

        int iter = 0;

        while (doIter) {

            // Truncates the quotient, so the comparisons below use whole multiples of base.
            int currentNext = (int) (next / base);

            int rep = 0;
            for (byte duration : MusicTables.noteDurations) {
                if (currentNext < duration) {
                    rep++;
                } else {
                    res.add(rep);

                    // Subtracts the fitted duration times base, not the quotient.
                    next = next - (duration * base);
                    break;
                }
            }

            if (next < base) {
                doIter = false;
            }
            if (iter > maxIter) {
                doIter = false;
            }
            iter++;
        }

        return res;
    }

    public static Settings bundleToSettings(Bundle bundle) {
        Settings s = new Settings();
        // getString is given no fallback here, so a missing name yields null.
        s.setName(bundle.getString("b_n"));
        s.setTonic(bundle.getInt("b_tca", 4));
        s.setSpan(bundle.getInt("b_b", 3));
        s.setOctave(bundle.getInt("b_oct", 3));
        s.setCaos(bundle.getInt("b_c", 40));
        s.setUpdown(bundle.getInt("b_d", 4));
        s.setDense(bundle.getInt("b_f", 86));
        s.setBpm(bundle.getInt("b_g", 70));
        // A missing composed tempo takes the tempo, which itself defaults to 70.
        s.setComposedBpm(bundle.getInt("b_s", bundle.getInt("b_g", 70)));
        s.setLength(bundle.getLong("b_h", 30000));
        s.setInstrGroup(bundle.getInt("b_l", 1));
        s.setInstr(bundle.getInt("b_k", 2));
        s.setDrumKit(bundle.getInt("c_a", 3));
        s.setDrumBreak(bundle.getInt("c_cv", 3));
        s.setMasterVolume(bundle.getInt("d_mv", 90));
        s.setMelodyVolume(bundle.getInt("h_a", 85));
        s.setDrumsVolume(bundle.getInt("h_b", 80));
        s.setLastMasterVolume(bundle.getInt("d_lmv", 90));
        s.setLastMelodyVolume(bundle.getInt("k_a", 85));
        s.setLastDrumsVolume(bundle.getInt("k_b", 80));
        s.setDrumStyle(bundle.getInt("c_b", 0));
        s.setScale(bundle.getInt("b_m", 15));

        return s;
    }

    /**
     * Writes the keys that saveSettings uses, so bundleToSettings can read the result.
     */
    public static Bundle settingsToBundle(Settings sets) {
        Bundle b = new Bundle();
        b.putString("b_n", sets.getName());
        b.putInt("b_tca", sets.getTonic());
        b.putInt("b_b", sets.getSpan());
        b.putInt("b_oct", sets.getOctave());
        b.putInt("b_c", sets.getCaos());
        b.putInt("b_d", sets.getUpdown());
        b.putInt("b_f", sets.getDense());
        b.putInt("b_g", sets.getBpm());
        b.putInt("b_s", sets.getComposedBpm());
        b.putLong("b_h", sets.getLength());
        b.putInt("b_l", sets.getInstrGroup());
        b.putInt("b_k", sets.getInstr());
        b.putInt("c_a", sets.getDrumKit());
        b.putInt("c_b", sets.getDrumStyle());
        b.putInt("c_cv", sets.getDrumBreak());
        b.putInt("d_mv", sets.getMasterVolume());
        b.putInt("h_a", sets.getMelodyVolume());
        b.putInt("h_b", sets.getDrumsVolume());
        b.putInt("d_lmv", sets.getLastMasterVolume());
        b.putInt("k_a", sets.getLastMelodyVolume());
        b.putInt("k_b", sets.getLastDrumsVolume());
        b.putInt("b_m", sets.getScale());

        return b;
    }

    /**
     * Copies stored preferences into a Bundle under the same keys, with a fixed fallback for each
     * absent key; an absent composed tempo takes the stored tempo.
     */
    public static Bundle readPrefsToBundle(SharedPreferences pref) {
        Bundle b = new Bundle();
        b.putString("b_n", pref.getString("b_n", "composer"));
        b.putInt("b_tca", pref.getInt("b_tca", 4));
        b.putInt("b_b", pref.getInt("b_b", 3));
        b.putInt("b_oct", pref.getInt("b_oct", 3));
        b.putInt("b_c", pref.getInt("b_c", 40));
        b.putInt("b_d", pref.getInt("b_d", 4));
        b.putInt("b_f", pref.getInt("b_f", 86));
        b.putInt("b_g", pref.getInt("b_g", 70));
        b.putInt("b_s", pref.getInt("b_s", pref.getInt("b_g", 70)));
        b.putLong("b_h", pref.getLong("b_h", 30000));
        b.putInt("b_l", pref.getInt("b_l", 1));
        b.putInt("b_k", pref.getInt("b_k", 2));
        b.putInt("c_a", pref.getInt("c_a", 3));
        b.putInt("c_b", pref.getInt("c_b", 0));
        b.putInt("c_cv", pref.getInt("c_cv", 3));
        b.putInt("d_mv", pref.getInt("d_mv", 90));
        b.putInt("h_a", pref.getInt("h_a", 85));
        b.putInt("h_b", pref.getInt("h_b", 80));
        b.putInt("d_lmv", pref.getInt("d_lmv", 90));
        b.putInt("k_a", pref.getInt("k_a", 85));
        b.putInt("k_b", pref.getInt("k_b", 80));
        b.putInt("b_m", pref.getInt("b_m", 15));

        return b;
    }
}
