/*
 * Drives MA in Robolectric through touches, clicks and dialog buttons, checking the player bar,
 * layout, keyboard, pickers, tempo, volumes, sharing, website, rating prompt and error report.
 * Each test starts MA with startMain and calls settle after actions that recompose, so the MIDI
 * file read back is the new one. Dialogs are found by fragment tag after idling the main looper,
 * and MIDI results are checked by scanning the file's bytes for event patterns.
 */
package com.garviren.ecomposerlite;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garviren.ecomposerlite.callback.ValueListener;
import com.garviren.ecomposerlite.gh.MCC;
import com.garviren.ecomposerlite.midi.SequencePlayer;
import com.garviren.ecomposerlite.model.Settings;
import com.garviren.ecomposerlite.picker.VolumeRack;
import com.garviren.ecomposerlite.picker.VolumeSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    private static String text(MA ma, int id) {
        return ((Button) ma.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(MA ma, String tag) {
        // Idling first lets a dialog shown by the last click be committed so the tag lookup finds
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) ma.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void pick(MA ma, int button, String tag, int row) {
        ma.findViewById(button).performClick();
        ((ListView) dialog(ma, tag).getView().findViewById(R.id.listview)).performItemClick(null, row, 0);
        // Picking may recompose, so the test waits until music is on again.
        settle(ma);
    }

    private static void touch(View v, float x) {
        long t = SystemClock.uptimeMillis();
        // Only a down event at y 5 is sent; the keyboard test expects the view to act on the down
        // alone.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
    }

    /** Taps the player bar: y 1 is on the seek strip, cell 0-2 are play, pause and stop below it. */
    private static void tap(MCC bar, float x, float y) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point make a tap; the looper then runs whatever the bar
        // posted.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapCell(MCC bar, int cell) {
        // The bar is split into seven equal cells; e.g. width 700 gives 100 per cell, so cell 1 is
        // tapped at x 150.
        float cellWidth = bar.getWidth() / 7f;
        tap(bar, cellWidth * cell + cellWidth / 2, bar.getHeight() / 2f);
    }

    @Test
    public void playerBarPlaysPausesStopsAndSeeks() {
        ActivityController<MA> main = startMain();
        MA ma = main.get();
        SequencePlayer player = field(ma, "player");
        MCC bar = ma.findViewById(R.id.music_controller);
        tapCell(bar, 0);
        // The test reads state 4 as playing, 3 as paused and 2 as stopped.
        assertEquals(4, player.getState());
        // Tapping the seek strip at x 0 while playing must not stop playback.
        tap(bar, 0, 1);
        assertEquals(4, player.getState());
        assertTrue(player.isPlaying());
        tapCell(bar, 1);
        assertEquals(3, player.getState());
        // The middle of the strip must seek past 10000 of the 30000 the song lasts, and the bar's
        // timeNow must then equal the player position.
        tap(bar, bar.getWidth() / 2f, 1);
        assertTrue(player.getCurrentPosition() > 10000);
        assertEquals((long) player.getCurrentPosition(), (long) field(bar, "timeNow"));
        tapCell(bar, 0);
        assertEquals(4, player.getState());
        tapCell(bar, 2);
        assertEquals(2, player.getState());
        // Stop also rewinds to 0.
        assertEquals(0, player.getCurrentPosition());

        tapCell(bar, 0);
        // After a pause and resume during playback, the old player's shadow must report END, so
        // that player was released.
        main.pause().resume();
        settle(ma);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** With cells wider than tall, a tap just before the bar's right end seeks no further than the song's end. */
    @Test
    @Config(qualifiers = "w720dp-h400dp")
    public void seekNearTheRightEndStaysInTheSong() {
        MA ma = startMain().get();
        MCC bar = ma.findViewById(R.id.music_controller);
        // padding is read by reflection; the tap lands 2 pixels right of width minus padding, and
        // timeNow must still not exceed timeTotal.
        float padding = field(bar, "padding");
        tap(bar, bar.getWidth() - padding + 2, 1);
        assertTrue((long) field(bar, "timeNow") <= (long) field(bar, "timeTotal"));
    }

    /** Finds a shown TextView with this text that lies within the box of the view on, in window pixels. */
    private static TextView wordOn(View v, CharSequence word, View on) {
        // Depth-first search over the view tree; the first match in child order is returned.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = wordOn(((ViewGroup) v).getChildAt(i), word, on);
                if (found != null)
                    return found;
            }
        } else if (v instanceof TextView && v.isShown() && word.equals(((TextView) v).getText().toString())) {
            int[] at = new int[2];
            int[] box = new int[2];
            v.getLocationInWindow(at);
            on.getLocationInWindow(box);
            // The whole text box must lie inside the button's box, not just overlap it.
            if (at[0] >= box[0] && at[0] + v.getWidth() <= box[0] + on.getWidth()
                    && at[1] >= box[1] && at[1] + v.getHeight() <= box[1] + on.getHeight())
                return (TextView) v;
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void bottomButtonsShowTheirWordsAndTakeTouchesThroughThem() {
        MA ma = startMain().get();
        View root = ma.getWindow().getDecorView();
        int[] ids = { R.id.btn_ajustes, R.id.btn_recompose, R.id.btn_share_midi_file,
                R.id.btn_save_midi_file, R.id.btn_go_web };
        TextView first = null;
        for (int id : ids) {
            ImageButton button = ma.findViewById(id);
            // Each button's content description must appear as a shown word inside that button.
            TextView word = wordOn(root, button.getContentDescription(), button);
            assertNotNull(button.getContentDescription().toString(), word);
            if (first == null)
                first = word;
        }
        long t = SystemClock.uptimeMillis();
        // getX and getY are relative to the parent, so this is the word's centre in the cell's own
        // coordinates, where the touch is dispatched.
        float x = first.getX() + first.getWidth() / 2f, y = first.getY() + first.getHeight() / 2f;
        View cell = (View) first.getParent();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The first button is btn_ajustes, so a touch landing on its word must start CA.
        assertEquals(CA.class.getName(), shadowOf(ma).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyboardMovesOctaveAndRecomposes() throws Exception {
        MA ma = startMain().get();
        Settings song = field(ma, "song");
        View keys = ma.findViewById(R.id.control);
        int octave = song.getOctave();
        // A touch at the right edge raises the octave by one; two touches at the left edge then
        // lower it twice, ending one below the start.
        touch(keys, keys.getWidth() - 1);
        settle(ma);
        assertEquals(octave + 1, song.getOctave());
        touch(keys, 1);
        settle(ma);
        touch(keys, 1);
        settle(ma);
        assertEquals(octave - 1, song.getOctave());
        byte[] before = midiFile(ma);
        ma.findViewById(R.id.btn_recompose).performClick();
        settle(ma);
        assertFalse(Arrays.equals(before, midiFile(ma)));
    }

    @Test
    public void pickersChangeInstrumentsAndDrums() throws Exception {
        MA ma = startMain().get();
        Settings song = field(ma, "song");
        // Group and instrument share the instr-group dialog tag, and kit, style and break share
        // the drums tag.
        pick(ma, R.id.instrGroup, "instr-group", 0);
        assertEquals(0, song.getInstrGroup());
        assertEquals(ma.getResources().getStringArray(R.array.programs)[0], text(ma, R.id.instrGroup));
        // With group 0 chosen, the instrument labels come from R.array.piano.
        pick(ma, R.id.instr, "instr-group", 3);
        assertEquals(ma.getResources().getStringArray(R.array.piano)[3], text(ma, R.id.instr));
        pick(ma, R.id.dm_drum_kit, "drums", 5);
        assertEquals(ma.getResources().getStringArray(R.array.drum_kits)[5], text(ma, R.id.dm_drum_kit));
        pick(ma, R.id.dm_estilos, "drums", 2);
        assertEquals(ma.getResources().getStringArray(R.array.jazz)[2], text(ma, R.id.dm_estilos));
        pick(ma, R.id.dm_breaks, "drums", 1);
        assertEquals(ma.getResources().getStringArray(R.array.drum_breaks)[1], text(ma, R.id.dm_breaks));
        assertEquals(5, song.getDrumKit());
        assertEquals(1, song.getDrumBreak());

        // Random instruments, no loop and a song of under 16 steps still give a well-formed file.
        pick(ma, R.id.instrGroup, "instr-group", 16);
        pick(ma, R.id.dm_breaks, "drums", 0);
        song.setLength(3000);
        ma.findViewById(R.id.btn_recompose).performClick();
        settle(ma);
        byte[] midi = midiFile(ma);
        // Walks the chunks: the header ends at 14, 8 bytes of type and length plus 6 of data, and
        // each chunk adds 8 plus its big-endian length, e.g. a 100-byte track at 14 moves on to
        // 122; a well-formed file ends exactly at its length.
        int at = 14;
        while (at + 8 <= midi.length)
            at += 8 + ByteBuffer.wrap(midi, at + 4, 4).getInt();
        assertEquals(midi.length, at);
        // A zero delta then 0xC0 is a program change on the first channel; the program byte must
        // be below 128, i.e. non-negative as a signed byte.
        for (int i = 0; i + 2 < midi.length; i++)
            if (midi[i] == 0 && (midi[i + 1] & 0xFF) == 0xC0)
                assertTrue("program " + midi[i + 2], midi[i + 2] >= 0);
    }

    /**
     * Unlike noteOns, counts only status 0x90, the first channel, leaving out other channels such
     * as the drum channel.
     */
    private static int melodyNotes(byte[] midi) {
        int count = 0;
        for (int i = 14; i + 2 < midi.length; i++)
            if ((midi[i] & 0xFF) == 0x90 && midi[i + 1] >= 0 && midi[i + 2] > 0)
                count++;
        return count;
    }

    @Test
    public void tempoDialogSetsTempoAndRewritesSong() throws Exception {
        MA ma = startMain().get();
        ma.findViewById(R.id.tempo).performClick();
        DialogFragment tempo = dialog(ma, "tempo-value");
        ((ValueListener) tempo).onValueChanged(0, 120);
        // The value went in through the dialog's listener with id 0 just above, and this button
        // confirms it.
        tempo.getView().findViewById(R.id.btn_tempo_input).performClick();
        settle(ma);
        assertEquals("Tempo 120 BPM", text(ma, R.id.tempo));
        byte[] midi = midiFile(ma);
        boolean found = false;
        // A tempo meta event is FF 51 03 plus three bytes of microseconds per quarter note; 120
        // BPM gives 60000000 / 120 = 500000.
        for (int i = 0; i + 5 < midi.length; i++)
            if ((midi[i] & 0xFF) == 0xFF && midi[i + 1] == 0x51 && midi[i + 2] == 3)
                found |= ((midi[i + 3] & 0xFF) << 16 | (midi[i + 4] & 0xFF) << 8 | (midi[i + 5] & 0xFF)) == 500000;
        assertTrue(found);

        ma.findViewById(R.id.btn_recompose).performClick();
        settle(ma);
        int notes = melodyNotes(midiFile(ma));
        // setTempo is called directly on MA here, without the dialog.
        ma.setTempo(100);
        settle(ma);
        // The new tempo keeps the whole song; only a note ending right on its end may drop.
        assertTrue(melodyNotes(midiFile(ma)) >= notes - 1);
    }

    @Test
    public void volumesAreSetAndKeptAcrossRestart() {
        ActivityController<MA> main = startMain();
        MA ma = main.get();
        Settings song = field(ma, "song");
        // Fader 1 opens the melody volume dialog; 40 is then passed with id 1 and confirmed.
        ma.onFaderTouched(1);
        DialogFragment volume = dialog(ma, "melodia-volumen");
        ((ValueListener) volume).onValueChanged(1, 40);
        volume.getView().findViewById(R.id.btn_volumen_input).performClick();
        settle(ma);
        assertEquals(40, song.getMelodyVolume());
        ma.onSwitchChanged(0, false);
        settle(ma);
        assertEquals(0, song.getMasterVolume());

        VolumeSwitch melody = ma.findViewById(R.id.melodia_volumen_switch);
        VolumeRack rack = ma.findViewById(R.id.volumen_row);
        // Off then on, then 500 ms of looper time, must let the switch's fade end with progress 0
        // and its colour back at the accent colour.
        rack.setSwitchChecked(1, false);
        rack.setSwitchChecked(1, true);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0f, (float) field(melody, "fadeProgress"), 0f);
        assertEquals((int) field(melody, "accentColor"), (int) field(melody, "currentColor"));
        // A new switch laid out at 400 by 100 only has to do so without throwing.
        new VolumeSwitch(ma).layout(0, 0, 400, 100);
        // MA is destroyed fully, so the restored volumes must come from persisted state, not from
        // the old instance.
        main.pause().stop().destroy();

        MA again = startMain().get();
        Settings restored = field(again, "song");
        assertEquals(40, restored.getMelodyVolume());
        assertEquals(0, restored.getMasterVolume());
        // Switching 0 back on after the restart must give 90, not the stored 0.
        again.onSwitchChanged(0, true);
        assertEquals(90, restored.getMasterVolume());
    }

    @Test
    public void shareSendsTheMidiFileThroughFileProvider() throws Exception {
        ActivityController<MA> main = startMain();
        MA ma = main.get();
        // Composing at 140 and then setting 70 gives the note count a later tempo change is
        // compared with.
        ma.setTempo(140);
        settle(ma);
        ma.findViewById(R.id.btn_recompose).performClick();
        settle(ma);
        ma.setTempo(70);
        settle(ma);
        int notes = melodyNotes(midiFile(ma));
        // A fake mail app with an ACTION_SEND filter for any type lets the share intent resolve.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Send");
        shadowOf(ma.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(ma.getPackageManager()).addIntentFilterForActivity(mail, send);
        ma.findViewById(R.id.btn_share_midi_file).performClick();
        DialogFragment name = dialog(ma, "share-song-name");
        ((EditText) name.getView().findViewById(R.id.dialog_save_name)).setText("my tune");
        name.getView().findViewById(R.id.btn_share_ok).performClick();
        Intent chooser = shadowOf(ma).getNextStartedActivity();
        // The chooser carries the send intent, whose stream is the content URI of the shared copy.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The song name becomes the file name, with its space percent-encoded.
        assertEquals("content://com.garviren.ecomposerlite.fileprovider/shared/my%20tune.mid", uri.toString());

        // Back from sharing, the stored song is reloaded and a new tempo still keeps all of it.
        main.pause().stop().restart().resume();
        settle(ma);
        ma.setTempo(100);
        settle(ma);
        assertTrue(melodyNotes(midiFile(ma)) >= notes - 1);
    }

    @Test
    public void websiteRatePromptAndErrorReport() {
        ActivityController<MA> main = startMain();
        MA ma = main.get();
        // A fake browser for https VIEW intents lets the web dialog's button open the site
        // address.
        ComponentName browser = new ComponentName("org.example.web", "org.example.web.Browse");
        shadowOf(ma.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("https");
        view.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ma.getPackageManager()).addIntentFilterForActivity(browser, view);
        ma.findViewById(R.id.btn_go_web).performClick();
        dialog(ma, "go-web").getView().findViewById(R.id.btn_go_web).performClick();
        assertEquals(ma.getString(R.string.web_url), shadowOf(ma).getNextStartedActivity().getDataString());
        main.pause().stop().destroy();

        // Five launches and a last prompt four days ago, written to MA's preferences, make the
        // next start show the rate-it dialog.
        ma.getSharedPreferences("com.garviren.ecomposerlite", 0).edit().putInt("LAUNCHES_DM", 5)
                .putLong("LAST_PROMPT_DM", System.currentTimeMillis() - 4L * 24 * 3600 * 1000).commit();
        MA rated = startMain().get();
        dialog(rated, "rate-it").getView().findViewById(R.id.btn_rate_now).performClick();
        // Rate now must open a market URI.
        assertEquals("market", shadowOf(rated).getNextStartedActivity().getData().getScheme());

        // With storage removed the MIDI save fails, and MA shows the error dialog once the result
        // comes back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ActivityController<MA> again = startMain();
        returnResult(again, openSave(again, R.id.btn_save_midifile, "tune"));
        DialogFragment error = dialog(again.get(), "error");
        assertNotNull(error);
        error.getView().findViewById(R.id.alert_report).performClick();
        Intent report = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, report.getAction());
        // The report's text must start with the error type the failed save produced.
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).startsWith("Error type 18"));
    }
}
