/*
 * Collects a song name on a screen whose title, message, suggested name and text size all come
 * from the intent extras. OK with an empty name shows a toast and stays; otherwise the name is
 * stored and, when the request code extra equals 555, a MIDI file is also written to the app's
 * external Music directory before the activity finishes with RESULT_OK. Cancel finishes with no
 * result set.
 */
package com.garviren.ecomposerlite;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garviren.ecomposerlite.midi.MidiFileWriter;
import com.garviren.ecomposerlite.model.PatternController;
import com.garviren.ecomposerlite.storage.TrackStorage;
import com.garviren.ecomposerlite.util.NameInputFilter;
import com.garviren.ecomposerlite.util.Utils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Save screen started by MA.launchSaveDialog. It asks for a name and reports back through MA's
 * preferences: the name under "b_n" and, for a MIDI file, the result code under "b_re_s" (-1 on
 * success, else an AlertErrorDialog code) and the saved path under "b_pa_s".
 */
public class SA extends FragmentActivity {

	private static final String MA_PREFS = "com.garviren.ecomposerlite";
	private static final String DIALOG_RETVAL_CODE = "b_r_c";
	private static final String BUNDLED_TEXT_SIZE = "b_s_w";
	private static final String DIALOG_SHARED_NAME = "b_n";
	private static final String DIALOG_TITLE_TEXT = "b_p";
	private static final String DIALOG_CONTENT_TEXT = "b_r";
	/**
	 * Only this request code triggers the MIDI write; any other code saves just the name.
	 */
	private static final int MIDI_FILE_OK = 555;

	private float textSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_save);
		final Bundle extras = getIntent().getExtras();
		textSize = extras.getFloat(BUNDLED_TEXT_SIZE);
		final boolean isMidi = extras.getInt(DIALOG_RETVAL_CODE) == MIDI_FILE_OK;

		TextView title = findViewById(R.id.save_title);
		title.setText(extras.getString(DIALOG_TITLE_TEXT));
		// Title and name use 1.15 times the base size, e.g. 14 gives 16.1.
		title.setTextSize(textSize * 1.15f);
		TextView content = findViewById(R.id.save_content);
		content.setText(extras.getString(DIALOG_CONTENT_TEXT));
		content.setTextSize(textSize);
		final EditText name = findViewById(R.id.save_name);
		name.setFilters(new InputFilter[] { new NameInputFilter() });
		name.setText(extras.getString(DIALOG_SHARED_NAME));
		name.setTextSize(textSize * 1.15f);

		Button cancel = findViewById(R.id.btn_save_cancel);
		cancel.setTextSize(textSize);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button ok = findViewById(R.id.btn_save_ok);
		ok.setTextSize(textSize);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String songName = name.getText().toString();
				if (songName.isEmpty()) {
					Utils.showToast(getApplicationContext(), getLayoutInflater(),
							textSize * 1.2f, getString(R.string.alert_name_empty));
					return;
				}
				SharedPreferences.Editor editor = getSharedPreferences(MA_PREFS, MODE_PRIVATE).edit();
				editor.putString(DIALOG_SHARED_NAME, songName);
				if (isMidi) {
					// The name gets .mid appended, e.g. tune becomes tune.mid; an existing file of
					// that name is overwritten.
					File saved = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), songName + ".mid");
					// The code and path are stored whatever the outcome, so the reader must check
					// the code before trusting the path.
					editor.putInt("b_re_s", saveMidiFile(saved));
					editor.putString("b_pa_s", saved.getPath());
				}
				editor.commit();
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Rewrites the stored song with the settings MA saved on pause. Returns -1 on success, 8 when
	 * the storage is not mounted, 9 when no song is stored, 11 when writing is refused and 7 on
	 * other I/O failures.
	 */
	private int saveMidiFile(File target) {
		// Checked before any loading so nothing is read when storage is absent.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return 8;
		PatternController song = new PatternController();
		try {
			// The song comes from the app's internal files, not from MA's memory; a failed load or
			// an unknown class gives 9.
			song.setSequence(new TrackStorage().load(getFilesDir()));
		} catch (IOException | ClassNotFoundException e) {
			return 9;
		}
		try {
			// If the directory cannot be made, opening the stream throws FileNotFoundException, an
			// IOException, which gives 7.
			target.getParentFile().mkdirs();
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(target), 8192));
			try {
				// Settings are read back from the preferences at this moment, not from this
				// screen's extras.
				new MidiFileWriter().writeSequence(out, song, Utils.bundleToSettings(
						Utils.readPrefsToBundle(getSharedPreferences(MA_PREFS, MODE_PRIVATE))), -1);
			} finally {
				// close in finally flushes the 8192-byte buffer and releases the file even when
				// writing fails; a failure here also gives 7.
				out.close();
			}
		} catch (SecurityException e) {
			return 11;
		} catch (IOException e) {
			return 7;
		}
		return -1;
	}
}
