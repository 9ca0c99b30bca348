package com.garviren.ecomposerlite;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host set-up shared by the tests: Robolectric's MediaPlayer is told that every file holds 30 s
 * of music, external storage is mounted, and MA is started from the launcher and run until its compose task is done.
 */
public abstract class AppTestBase {

    @Before
    public void host() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static ActivityController<MA> startMain() {
        ActivityController<MA> controller = Robolectric.buildActivity(MA.class).setup();
        settle(controller.get());
        return controller;
    }

    /** Runs the main looper until MA's music is on again, i.e. the compose task and player are done. */
    static void settle(MA ma) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (musicOn(ma))
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        throw new AssertionError("compose task did not finish");
    }

    /** Clicks a view of the dialog fragment shown under tag. */
    static void clickInDialog(FragmentActivity activity, String tag, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int requestCode;

    /** Pauses MA and starts the activity it started for a result, with the intent it was given. */
    static <T extends Activity> T startChild(ActivityController<MA> main, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        requestCode = started.requestCode;
        main.pause();
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished child's result back to MA and resumes it, as Android does. */
    static void returnResult(ActivityController<MA> main, Activity child) {
        shadowOf(main.get()).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), null);
        main.resume();
        settle(main.get());
    }

    /** Saves from MA's save button: choice picks preset or MIDI file, then SA gets the name. */
    static SA openSave(ActivityController<MA> main, int choice, String name) {
        main.get().findViewById(R.id.btn_save_midi_file).performClick();
        clickInDialog(main.get(), "save-chooser", choice);
        SA save = startChild(main, SA.class);
        ((EditText) save.findViewById(R.id.save_name)).setText(name);
        save.findViewById(R.id.btn_save_ok).performClick();
        return save;
    }

    static boolean musicOn(MA ma) {
        try {
            Field f = MA.class.getDeclaredField("musicOn");
            f.setAccessible(true);
            return f.getBoolean(ma);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Reads a private field of the running app, such as MA's player or song. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static byte[] midiFile(MA ma) throws Exception {
        return Files.readAllBytes(new File(ma.getFilesDir(), "inner2.mid").toPath());
    }

    /** Counts note-on events with a velocity above 0 by scanning the MIDI bytes. */
    static int noteOns(byte[] midi) {
        int count = 0;
        for (int i = 14; i + 2 < midi.length; i++)
            if ((midi[i] & 0xF0) == 0x90 && midi[i + 1] >= 0 && midi[i + 2] > 0)
                count++;
        return count;
    }
}
