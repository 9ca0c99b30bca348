/*
 * Builds the composer screen, composes a song in the background, writes it to a private MIDI file
 * and plays it back through a SequencePlayer. Settings come from the launch intent's extras or
 * from the preferences file in onResume, which calls initViews to build the views, the player and
 * the Composer before starting a compose. ComposeTask either generates and writes, rewrites, or
 * reloads the saved sequence, then loads the file into the player; the player's onReady callback
 * turns music back on. Every user action funnels into dispatchAction, and the musicOn flag makes
 * the click handlers do nothing while a compose is running. The preferences file also carries
 * flags and results between this activity, its child activities and later launches.
 */
package com.garviren.ecomposerlite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.garviren.ecomposerlite.data.PresetDatabase;
import com.garviren.ecomposerlite.dialogs.DialogNavigator;
import com.garviren.ecomposerlite.generator.Composer;
import com.garviren.ecomposerlite.gh.CT;
import com.garviren.ecomposerlite.gh.MCC;
import com.garviren.ecomposerlite.picker.VolumeSwitch;
import com.garviren.ecomposerlite.picker.VolumeRack;
import com.garviren.ecomposerlite.midi.MidiFileWriter;
import com.garviren.ecomposerlite.midi.PlaybackListener;
import com.garviren.ecomposerlite.midi.ProgressListener;
import com.garviren.ecomposerlite.midi.SequencePlayer;
import com.garviren.ecomposerlite.model.PatternController;
import com.garviren.ecomposerlite.model.Sequence;
import com.garviren.ecomposerlite.model.Settings;
import com.garviren.ecomposerlite.model.TimePoint;
import com.garviren.ecomposerlite.storage.TrackStorage;
import com.garviren.ecomposerlite.tables.MusicTables;
import com.garviren.ecomposerlite.util.Utils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Receives the player's ready and finished callbacks, the progress bar's seek events and the
 * volume rack's fader and switch events, and turns each into a dispatchAction code.
 */
public class MA extends FragmentActivity implements
		PlaybackListener, ProgressListener, VolumeSwitch.VolumeFaderListener {

	/**
	 * Single preferences file holding the saved settings, the reload flag, the rating counters and
	 * the results that the child activities leave for onActivityResult.
	 */
	private static final String MA_PREFS = "com.garviren.ecomposerlite";
	/**
	 * Overwritten on every compose by writeMidiFile and read back by setDataSourceFromFile, both
	 * in the app's private files directory.
	 */
	private static final String MIDI_FILENAME = "inner2.mid";
	/**
	 * Bundle keys passed to the save activity; DIALOG_SHARED_NAME is also the preferences key read
	 * back for the chosen name in onActivityResult.
	 */
	private static final String DIALOG_RETVAL_CODE = "b_r_c";
	private static final String BUNDLED_TEXT_SIZE = "b_s_w";
	private static final String DIALOG_SHARED_NAME = "b_n";
	private static final String DIALOG_TITLE_TEXT = "b_p";
	private static final String DIALOG_CONTENT_TEXT = "b_r";
	/**
	 * COMPOSER_LOAD_PRESET, MIDI_FILE_OK and COMPOSER_SAVE_DATA_OK serve as request codes, and the
	 * last two are also put in the save dialog's bundle as its return code.
	 */
	private static final int COMPOSER_LOAD_PRESET = 2;
	private static final int MIDI_FILE_OK = 555;
	private static final int COMPOSER_SAVE_DATA_OK = 777;
	/**
	 * Also the fallback when the save result key is missing from the preferences.
	 */
	private static final int CUSTOM_SONG_ERROR = 10;
	private static final int SONG_PARSING_ERROR = 12;

	private Settings song;
	private SequencePlayer player;
	private Composer synth;
	private TrackStorage midiStore;
	private float textSize;

	private Button styleButton;
	private Button breaksButton;
	private Button tempoButton;

	private DialogNavigator prompts;

	private Button programButton;
	private Button instrumentButton;
	private Button drumKitButton;

	private CT controlView;

	private LinearLayout musicControllerLayout;
	private MCC musicController;
	private VolumeRack volumeRow;

	/**
	 * Created with the activity, so the progress polling it runs stays on the thread that built
	 * the activity and can touch the views.
	 */
	private final Handler handler = new Handler();
	/**
	 * Holds only the most recently posted polling runnable, so removeCallbacks stops the pending
	 * update.
	 */
	private Runnable progressUpdater;

	/**
	 * True means the next onResume rebuilds all views; onActivityResult sets it false so the
	 * resume right after a result keeps the current screen, and that resume sets it back to true.
	 */
	private boolean skipResume = true;
	/**
	 * False while a song is being composed or loaded; every click, touch, fader and switch handler
	 * returns early in that case.
	 */
	private boolean musicOn = false;

	/**
	 * Plays only when the player reports state 3 or 2, then marks the play control and starts the
	 * 100 ms position polling.
	 */
	private void resumePlayback() {
		if (player.getState() == 3 || player.getState() == 2) {
			try {
				player.play();
				musicController.selectPlay();
				updatePosition();
			} catch (IllegalStateException e) {
				onIgnoredError();
			}
		}
	}

	/**
	 * Restarts regardless of the current state; onReady uses it when the player reports state 7.
	 */
	private void startPlayer() {
		try {
			player.restart();
			updatePosition();
		} catch (IllegalStateException e) {
			onIgnoredError();
		}
	}

	/**
	 * Stops polling and rewinds only in states 4 or 3, but always shows the stop control.
	 */
	private void pausePlayback() {
		if (player.getState() == 4 || player.getState() == 3) {
			handler.removeCallbacks(progressUpdater);
			try {
				player.rewind();
			} catch (IllegalStateException e) {
				onIgnoredError();
			}
		}
		musicController.selectStop();
	}

	/**
	 * In state 4 it pauses and shows the next control; in state 3 it resumes; other states do
	 * nothing.
	 */
	private void togglePlayback() {
		if (player.getState() == 4) {
			handler.removeCallbacks(progressUpdater);
			try {
				player.pausePlayback();
				musicController.selectNext();
			} catch (IllegalStateException e) {
				onIgnoredError();
			}
		} else if (player.getState() == 3) {
			resumePlayback();
		}
	}

	/**
	 * Pauses at -1 and rewrites the MIDI file without generating, so a changed break,
	 * transposition, octave or volume is heard; composeAndPlay turns music off until the player is
	 * ready again.
	 */
	private void stopPlayback() {
		if (player.getState() == 4) {
			handler.removeCallbacks(progressUpdater);
		}
		try {
			player.pauseAtPosition(-1);
			composeAndPlay(-1);
		} catch (IllegalStateException e) {
			onIgnoredError();
		}
	}

	/**
	 * Polling is removed only in state 4, since only then is an update posted; the halt and
	 * control reset happen in every state.
	 */
	private void stopPlayer() {
		if (player.getState() == 4) {
			handler.removeCallbacks(progressUpdater);
		}
		try {
			player.halt();
			musicController.resetControls();
		} catch (IllegalStateException e) {
			onIgnoredError();
		}
	}

	private Settings getSong() {
		return song;
	}

	private PatternController getSequence() {
		return synth.getSequence();
	}

	private Sequence getPlaybackData() {
		return synth.getSequence().getSequence();
	}

	/**
	 * Set before handing off to the share chooser or the website, so the next initViews reloads
	 * the saved song instead of composing a new one.
	 */
	private boolean isReloadPending() {
		return getSharedPreferences(MA_PREFS, MODE_PRIVATE).getBoolean("b_rec",
				false);
	}

	private boolean isMusicOff() {
		return !isMusicOn();
	}

	/**
	 * The second setTypeface keeps the given family and adds bold; a null text leaves the layout's
	 * own text in place.
	 */
	private Button createButton(int id, Typeface f, boolean shouldBold,
			float tSize, String txt) {
		Button b = findViewById(id);
		b.setTypeface(f);
		if (shouldBold) {
			b.setTypeface(b.getTypeface(), Typeface.BOLD);
		}
		b.setTextSize(tSize);
		if (txt != null) {
			b.setText(txt);
		}
		return b;
	}

	private void styleTextView(int id, Typeface f, float tSize) {
		TextView v = findViewById(id);
		v.setTypeface(f);
		v.setTextSize(tSize);
	}

	/**
	 * The receiver gets read permission on the content URI, and the MIME type is taken from the
	 * content resolver; the reload flag is set only when some app can handle the send, so
	 * returning from the chooser reloads the same song.
	 */
	private void shareMidiFile(Uri fileURI) {
		String slogan = getResources().getString(R.string.share_email_slogan);
		String message = slogan + ": https://play.google.com/store/apps/details?id=com.garviren.ecomposerlite";
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_email_subject));
		intent.putExtra(Intent.EXTRA_TEXT,message);
		intent.putExtra(Intent.EXTRA_STREAM, fileURI);
		intent.setType(getContentResolver().getType(fileURI));
		if (intent.resolveActivity(getPackageManager()) != null) {
			String promptTitle = String.format(getResources()
					.getString(R.string.dialog_choose_share),
					getSong().getName());
			setReloadPending(true);
			startActivity(Intent.createChooser(intent, promptTitle));
		} else
			ignoreNotFound();
	}

	/**
	 * A null URI means the copy or URI lookup failed, and the error code from shareSavedMidi is
	 * shown instead.
	 */
	private void shareMidiFileOrError(Uri fileURI, int error) {
		if (fileURI != null)
			shareMidiFile(fileURI);
		else
			prompts.showError(error);
	}
	/**
	 * Runs from onResume, so every rebuild creates a new player, storage, Composer and dialog
	 * navigator, then composes or reloads; the Composer must exist before the buttons because
	 * getSequence reads through it.
	 */
	private void initViews(Bundle savedPrefs) {
		this.setContentView(R.layout.act_main_layout);

		if (player != null) {
			// A resume rebuilds the views, so the player of the last ones is let go first.
			stopPlayer();
			player.release();
		}
		player = new SequencePlayer(this);
		midiStore = new TrackStorage();

		if (savedPrefs != null) {
			setSong(new Settings(Utils.bundleToSettings(savedPrefs)));
		} else {
			setSong(Utils.defaultSettings());
		}

		// Worked example on a 1080 px wide phone at density 3: totalScreenWidth is 1080 / 3 / 3 =
		// 120 and dialogWidth is 120 * 0.9 = 108.
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		boolean tablet = Utils.isTabletSized(m.widthPixels, m.heightPixels,
				m.density);
		float textRatio = tablet ? 4 : 3.30f;
		float totalScreenWidth = m.widthPixels / m.density / 3f;
		float dialogWidth = totalScreenWidth * (tablet ? 0.7f : 0.9f);

		Typeface font_labels = ResourcesCompat.getFont(this, R.font.titles_text);
		Typeface font_values = ResourcesCompat.getFont(this, R.font.main_text);

		// Same phone: 1080 / 3.30 gives 327.27, truncated to 327 before fitTextSize adjusts it
		// against the reference dimension and a twelve-character sample.
		textSize = (int) (m.widthPixels / textRatio);
		textSize = Utils
				.fitTextSize(
						m.density,
						(int) textSize,
						getResources().getDimension(R.dimen.ds_text_reference),
						"XXXXXXXXXXXX");
		// The tempo label starts from half the screen width, 540 px in the example, and is fitted
		// against a sample as long as the widest tempo text.
		float tempoSize = (int) (m.widthPixels / 2);
		tempoSize = Utils
				.fitTextSize(
						m.density,
						(int) (tempoSize),
						getResources().getDimension(R.dimen.ds_text_reference),
						"XXTempoX250XBPMX");
		float rhythmSizeMod = 0.95f;

		// The length of the composing message is handed to the dialog navigator along with the
		// sizes.
		int composingTextLength = getResources().getString(
				R.string.dialog_composing_task_body).length();

		synth = new Composer(getSong());
		controlView = findViewById(R.id.control);
		controlView.bind(getSong(), this);

		prompts = new DialogNavigator(getSupportFragmentManager(), textSize, composingTextLength, dialogWidth);

		styleTextView(R.id.label_instruments, font_labels, textSize);
		styleTextView(R.id.label_drums, font_labels, textSize);
		styleTextView(R.id.label_volumen, font_labels, textSize);
		styleTextView(R.id.label_dm_drum_kit, font_values,
				textSize * rhythmSizeMod);
		styleTextView(R.id.label_dm_estilos, font_values,
				textSize * rhythmSizeMod);
		styleTextView(R.id.label_dm_breaks, font_values, textSize
				* rhythmSizeMod);

		// The instrument group indexes both the programs array and instrumentArrays, and the
		// instrument indexes the chosen array, so saved settings must stay within those array
		// bounds.
		programButton = createButton(R.id.instrGroup, font_values, false,
				textSize, getResources().getStringArray(R.array.programs)[getSong()
						.getInstrGroup()]);
		programButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isMusicOff())
					return;
				// Passes the current group and instrument so the picker opens on the present
				// selection.
				prompts.showInstrumentGroup(4, getSong().getInstrGroup(),
						getSong().getInstr());
			}
		});

		instrumentButton = createButton(R.id.instr, font_values, false,
				textSize,
				getResources().getStringArray(instrumentArrays[getSong()
						.getInstrGroup()])[getSong().getInstr()]);
		instrumentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isMusicOff())
					return;

				prompts.showInstrumentGroup(5, getSong().getInstrGroup(),
						getSong().getInstr());
			}
		});
		drumKitButton = createButton(R.id.dm_drum_kit, font_values, false,
				textSize * rhythmSizeMod,
				getResources().getStringArray(R.array.drum_kits)[getSong()
						.getDrumKit()]);
		drumKitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isMusicOff())
					return;
				// Kit and break pickers take -1 as the last argument; the style picker passes the
				// kit instead, since styles are listed per kit.
				prompts.showDrums(20, getSong().getDrumKit(), -1);
			}
		});

		styleButton = createButton(R.id.dm_estilos, font_values, false,
				textSize * rhythmSizeMod,
				getResources().getStringArray(styleArrays[getSong()
						.getDrumKit()])[getSong().getDrumStyle()]);
		styleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isMusicOff())
					return;
				prompts.showDrums(21, getSong().getDrumStyle(),
						getSong().getDrumKit());
			}
		});

		breaksButton = createButton(R.id.dm_breaks, font_values, false,
				textSize * rhythmSizeMod,
				getResources().getStringArray(R.array.drum_breaks)[getSong()
						.getDrumBreak()]);
		breaksButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isMusicOff())
					return;
				prompts.showDrums(22, getSong().getDrumBreak(), -1);
			}
		});

		tempoButton = createButton(R.id.tempo, font_values, false, tempoSize,
				String.format(getResources().getString(R.string.label_config_tempo), getSong().getBpm()));
		tempoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isMusicOff())
					return;
				prompts.showTempo(getSong().getBpm());
			}
		});

		Button loadButton = createButton(R.id.load_preset, font_values,
				true, tempoSize, null);
		loadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMusicOff())
					return;
				// COMPOSER_SAVE_SONG has the value 0, the same as COMPOSER_STOP_PLAYBACK, so this
				// stops the player before the presets open.
				dispatchAction(COMPOSER_SAVE_SONG, -1);
				openPresets();
			}
		});

		musicControllerLayout = findViewById(R.id.music_controller_layout);
		// A fresh activity has musicOn false, so the off background shows until the first compose
		// is ready.
		Drawable musicControllerStyle = ContextCompat.getDrawable(
				this,
				isMusicOff() ? R.drawable.bg_music_player_off
						: R.drawable.bg_music_player_on);
		musicControllerLayout.setBackground(musicControllerStyle);

		musicController = findViewById(R.id.music_controller);
		musicController.setMusicControllerListener(this);
		musicController.setTotalTime(getSong().getLength());

		String toPlay = getSong().getName();
		musicController.setSongTitle(toPlay);

		volumeRow = findViewById(R.id.volumen_row);
		volumeRow.bind(getSong(), this);

		ImageButton b = bindTintButton(R.id.btn_ajustes);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isMusicOff())
					return;
				dispatchAction(COMPOSER_SAVE_SONG, -1);
				openSettings();
			}
		});

		b = bindTintButton(R.id.btn_recompose);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isMusicOff())
					return;
				// COMPOSER_REHARMONIZE has the value 18, the same as COMPOSER_GENERATE_NEW_SONG,
				// so this stops the player and composes a new song.
				dispatchAction(COMPOSER_REHARMONIZE, -1);
			}

		});

		b = bindTintButton(R.id.btn_share_midi_file);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isMusicOff())
					return;
				dispatchAction(COMPOSER_SAVE_SONG, -1);
				prompts.showShareName(getSong().getName());
			}
		});

		b = bindTintButton(R.id.btn_save_midi_file);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMusicOff())
					return;
				dispatchAction(COMPOSER_SAVE_SONG, -1);
				prompts.showSaveChooser();
			}
		});

		b = bindTintButton(R.id.btn_go_web);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isMusicOff())
					return;
				// Stops the player before the website prompt is shown.
				dispatchAction(COMPOSER_GOTO_WEB, -1);
				prompts.showWebsite();
			}
		});

		AdView adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.ad_mob_id));
		adView.setAdSize(AdSize.g);
		adView.setContentDescription(getResources().getString(
				R.string.cd_admob));

		LinearLayout layout = findViewById(R.id.main_layout);

		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		adView.loadAd(adRequest);

		// Removes the shared copies except the current song's; a SecurityException is reported as
		// a save error and initialization goes on.
		try {
			midiStore.cleanSharedExcept(getFilesDir(), getSong().getName());
		} catch (SecurityException e) {
			showSaveError();
		}
		// The flag is cleared before reloading, so only the first rebuild after a share or website
		// visit reuses the saved song.
		if (isReloadPending()) {
			setReloadPending(false);
			composeCurrent();
		} else {
			composeNewSong();
		}
		// Runs on every rebuild, so each view rebuild counts as a launch for the rating prompt.
		checkLaunchPrompt();
	}

	/**
	 * Pauses at the point's position, then rewrites the song using the point's timestamp as the
	 * length argument.
	 */
	private void seekTo(TimePoint point) {
		if (player.getState() == 4) {
			handler.removeCallbacks(progressUpdater);
		}
		try {
			// The position comes from computeRange, and the timestamp is the capped length the
			// writer receives.
			player.pauseAtPosition(point.getPosition());
			composeAndPlay(point.getTimestamp());
		} catch (IllegalStateException e) {
			onIgnoredError();
		}
	}

	private void setSong(Settings s) {
		song = s;
	}

	/**
	 * Writes the sequence to the private MIDI file and saves the playback data through midiStore
	 * so loadSavedSong can restore it later. Only a run where both calls finish returns true; an
	 * IOException while opening returns false with no message, and any exception from either call
	 * shows the save error.
	 */
	private boolean writeMidiFile(long length) {
		MidiFileWriter writer = new MidiFileWriter();
		FileOutputStream fileStream;
		boolean status = false;
		try {
			fileStream = openFileOutput(MIDI_FILENAME, MODE_PRIVATE);
			BufferedOutputStream bufferedStream = new BufferedOutputStream(
					fileStream, 8192);
			DataOutputStream dataStream = new DataOutputStream(bufferedStream);
			try {
				writer.writeSequence(dataStream, getSequence(), getSong(), length);
				midiStore.save(getFilesDir(), getPlaybackData());
				status = true;
			} catch (Exception e) {
				showSaveError();
			} finally {
				// Closing the DataOutputStream also flushes and closes the buffer and the file
				// stream under it.
				dataStream.close();
			}
		} catch (IOException e) {
		}

		return status;
	}

	/**
	 * Rewrites without generating; the length is passed through to the writer, with -1 for a plain
	 * rewrite.
	 */
	private void composeAndPlay(long length) {
		if (isMusicOn()) {
			turnMusicOff();
		}
		new ComposeTask(this, false, true).execute(length);
	}

	/**
	 * Copies the saved song to a shared file named after the given text and shares it. Error
	 * codes: 9 if the file is not found, 7 for other IO errors, 10 if the URI lookup fails, and -1
	 * on success. For example, a copy that succeeds followed by an IllegalArgumentException from
	 * getUriForFile leaves the URI null and shows error 10.
	 */
	private void shareSavedMidi(String message) {
		File newFile;
		Uri sourceURI = null;
		int errorCode = 10;
		try {
			newFile = midiStore.copyToShared(getFilesDir(),
					message + ".mid");
			try {
				sourceURI = FileProvider.getUriForFile(this, "com.garviren.ecomposerlite.fileprovider", newFile);
				errorCode = -1;
			} catch (IllegalArgumentException w) {
			}
		} catch (FileNotFoundException e1) {
			errorCode = 9;
		} catch (IOException e1) {
			errorCode = 7;
		}
		shareMidiFileOrError(sourceURI, errorCode);
	}

	/**
	 * The same code goes in the bundle and is used as the request code, so onActivityResult and
	 * onSaveDialogResult can tell a MIDI file save from a preset save.
	 */
	private void launchSaveDialog(boolean isData) {
		Intent i = new Intent(this, SA.class);
		Bundle b = new Bundle();
		if (isData) {
			b.putInt(DIALOG_RETVAL_CODE, COMPOSER_SAVE_DATA_OK);
		} else {
			b.putInt(DIALOG_RETVAL_CODE, MIDI_FILE_OK);
		}
		b.putFloat(BUNDLED_TEXT_SIZE, textSize);
		b.putString(DIALOG_SHARED_NAME, getSong().getName());
		if (isData) {
			b.putString(DIALOG_TITLE_TEXT, getString(R.string.dialog_save_data_title));
			b.putString(DIALOG_CONTENT_TEXT, getString(R.string.text_info_save_data));
		} else {
			b.putString(DIALOG_TITLE_TEXT, getString(R.string.dialog_save_mf_title));
			b.putString(DIALOG_CONTENT_TEXT, getString(R.string.text_info_save_midifile));
		}
		i.putExtras(b);
		try {
			if (isData)
				startActivityForResult(i, COMPOSER_SAVE_DATA_OK);
			else
				startActivityForResult(i, MIDI_FILE_OK);
		} catch (ActivityNotFoundException e) {
		}
	}

	// Maps a position on the progress bar to a position in the player
	private int toPlaybackPosition(int playerLength, int mi) {
		int seekToPos = (int) ((float) (mi * 1000) / playerLength
				* player.getLength() / 1000.0f);
		return seekToPos;
	}

	private void seekMusicController(long position) {
		musicController.setPosition(position);
	}

	/**
	 * commit writes synchronously, so the flag is stored before the share or website activity
	 * takes over.
	 */
	private void setReloadPending(boolean reload) {
		SharedPreferences shared = getSharedPreferences(MA_PREFS, MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("b_rec", reload);
		editor.commit();
	}

	/**
	 * Some codes share a value: COMPOSER_SAVE_SONG equals COMPOSER_STOP_PLAYBACK and
	 * COMPOSER_REHARMONIZE equals COMPOSER_GENERATE_NEW_SONG, so each pair runs the same case. The
	 * volume handlers pass 9, which is COMPOSER_TRANSPOSE.
	 */
	private static final int OCTAVE_UP = 6;
	private static final int OCTAVE_DOWN = 7;
	private static final int COMPOSER_STOP_PLAYBACK = 0;
	private static final int COMPOSER_PLAY_PLAYBACK = 1;
	private static final int COMPOSER_PAUSE_PLAYBACK = 3;
	private static final int COMPOSER_TOGGLE_PLAYBACK = 2;
	private static final int COMPOSER_SET_TEMPO = 5;
	private static final int COMPOSER_GENERATE_NEW_SONG = 18;
	private static final int COMPOSER_START_PLAYBACK = 14;
	private static final int COMPOSER_GOTO_POSITION = 10;
	private static final int COMPOSER_REHARMONIZE = 18;
	private static final int COMPOSER_STOP_PLAYER = 11;
	private static final int COMPOSER_PAUSE_PLAYER = 12;
	private static final int COMPOSER_TRANSPOSE = 9;
	private static final int COMPOSER_SET_BREAK = 8;
	private static final int COMPOSER_CHANGE_OCTAVE = 4;
	private static final int COMPOSER_SAVE_SONG = 0;
	private static final int COMPOSER_GOTO_WEB = 19;

	/**
	 * Only COMPOSER_SET_TEMPO, which takes the new BPM, and COMPOSER_GOTO_POSITION, which takes a
	 * player position, use the extra; codes without a case do nothing.
	 */
	private void dispatchAction(int action, int extra) {
		switch (action) {
		case COMPOSER_STOP_PLAYBACK:
			stopPlayer();
			break;
		case COMPOSER_PLAY_PLAYBACK:
			resumePlayback();
			break;
		case COMPOSER_TOGGLE_PLAYBACK:
			togglePlayback();
			break;
		case COMPOSER_PAUSE_PLAYBACK:
			pausePlayback();
			break;
		case COMPOSER_START_PLAYBACK:
			startPlayer();
			break;
		case COMPOSER_PAUSE_PLAYER:
			pausePlayback();
			break;
		case COMPOSER_SET_BREAK:
		case COMPOSER_TRANSPOSE:
		case COMPOSER_CHANGE_OCTAVE:
			stopPlayback();
			break;
		case COMPOSER_GOTO_WEB:
			stopPlayer();
			break;
		case COMPOSER_SET_TEMPO:
			seekTo(computeRange(extra));
			break;
		case COMPOSER_GOTO_POSITION:
			seekAndUpdate(extra);
			break;
		case COMPOSER_STOP_PLAYER:
			stopPlayer();
			break;
		case COMPOSER_GENERATE_NEW_SONG:
			stopPlayer();
			composeNewSong();
			break;
		case OCTAVE_UP:
		case OCTAVE_DOWN:
			// Octave changes are ignored while composing, and a rewrite happens only when the
			// octave actually changed.
			if (isMusicOff())
				break;
			if (changeOctave(action))
				stopPlayback();
			break;
		}
	}

	private void setTotalTime(long totalTime) {
		musicController.setTotalTime(totalTime);
	}

	private void setMusicOn(boolean shouldPlay) {
		musicOn = shouldPlay;
	}

	private boolean isMusicOn() {
		return musicOn;
	}

	private void showSaveError() {
		prompts.showError(CUSTOM_SONG_ERROR);
	}

	private void onIgnoredError() {
	}

	private void ignoreNotFound() {
	}

	/**
	 * The preset replaces all settings but the length, so the song length shown stays the same.
	 */
	private void loadPresetAt(int presetId) {
		long lengthToKeep = getSong().getLength();
		Settings s = PresetDatabase.getInstance(this).getPreset(presetId);
		getSong().copyFrom(s);
		getSong().setLength(lengthToKeep);
		refreshLabels();
		refreshDrumLabels();
	}

	/**
	 * Runs on the ComposeTask background thread. On a read failure it installs an empty Sequence
	 * and returns false, which makes the task show the parsing error.
	 */
	private boolean loadSavedSong() {
		boolean songLoaded = true;
		try {
			Sequence s = midiStore.load(getFilesDir());
			getSequence().setSequence(s);
		} catch (ClassNotFoundException | IOException e) {
			getSequence().setSequence(new Sequence());
			e.printStackTrace();
			songLoaded = false;
		}
		return songLoaded;
	}

	/**
	 * Shows the first instrument of the group, matching setProgramGroup's reset of the instrument
	 * to 0.
	 */
	private void updateInstrumentLabels(int cachedGroup) {
		programButton.setText(getResources().getStringArray(R.array.programs)[cachedGroup]);
		instrumentButton
				.setText(getResources()
						.getStringArray(instrumentArrays[cachedGroup])[0]);
	}

	/**
	 * Loads the player from the descriptor of the file writeMidiFile produced; the stream is
	 * closed once load returns. An IOException opening the file is dropped, so the player is not
	 * loaded and music stays off.
	 */
	private void setDataSourceFromFile() {
		FileInputStream fileStream;
		try {
			fileStream = new FileInputStream(getFilesDir().getPath() + "/"
					+ MIDI_FILENAME);
			try {
				FileDescriptor f = fileStream.getFD();
				player.load(f);
			} catch (IllegalArgumentException e) {
				onIgnoredError();
			} catch (IllegalStateException e) {
				onIgnoredError();
			} catch (Exception e) {
				showSaveError();
			} finally {
				fileStream.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * An id above 0 from findIdByName counts as an existing preset with that name and is updated;
	 * 0 or negative inserts a new one. The toast text follows the branch taken.
	 */
	private void savePreset() {
		PresetDatabase pD = PresetDatabase.getInstance(this);
		String toastMessage = "";
		int foundCollision = pD.findIdByName(getSong().getName());
		if (foundCollision > 0) {
			toastMessage = String.format(getResources().getString(R.string.toast_update_preset_ok), getSong().getName());
			pD.updatePreset(getSong(), foundCollision);
		} else {
			pD.insertPreset(getSong());
			toastMessage = String.format(getResources().getString(
					R.string.toast_save_preset_ok), getSong().getName());
		}
		refreshLabels();
		Utils.showToast(getApplicationContext(), getLayoutInflater(),
				textSize * 1.2f, toastMessage);
	}

	/**
	 * The style label resets to index 0 of the new kit's styles, matching setDrumKit.
	 */
	private void setDrumKitLabels(int select) {
		drumKitButton.setText(getResources().getStringArray(R.array.drum_kits)[select]);
		styleButton.setText(getResources().getStringArray(styleArrays[select])[0]);
	}

	private void openSettings() {
		Intent i = new Intent(this, CA.class);
		i.putExtras(Utils.settingsToBundle(getSong()));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			ignoreNotFound();
		}
	}

	/**
	 * Raising checks the octave's top note, span offset included, against 108; lowering checks the
	 * base note without the span against 12. On a refused change the octave is left alone; on
	 * success the synth is transposed and the control view is redrawn.
	 */
	private boolean changeOctave(int direction) {
		boolean changed = true;
		if (direction == OCTAVE_UP) {
			if (Utils.toMidiNoteWithOffset(getSong().getSpan(), song.getOctave() + 1,
					getSong().getTonic()) <= 108) {
				song.setOctave(song.getOctave() + 1);
			} else {
				changed = false;
			}
		} else {
			if (Utils.toMidiNote(song.getOctave() - 1, getSong().getTonic()) < 12) {
				changed = false;
			} else {
				song.setOctave(song.getOctave() - 1);
			}
		}
		if (changed) {
			synth.transpose(song.getOctave());
			controlView.invalidate();
		}
		return changed;
	}

	/**
	 * The chosen preset comes back through COMPOSER_LOAD_PRESET, with its id in the preferences
	 * key read in onActivityResult.
	 */
	private void openPresets() {
		Intent i = new Intent(this, LA.class);
		Bundle b = Utils.settingsToBundle(getSong());
		b.putFloat(BUNDLED_TEXT_SIZE, textSize);
		i.putExtras(b);
		try {
			startActivityForResult(i, COMPOSER_LOAD_PRESET);
		} catch (ActivityNotFoundException e) {
			ignoreNotFound();
		}
	}

	/**
	 * Polling stops before the seek and restarts only if the player reports state 4 afterwards;
	 * the progress control is refreshed either way.
	 */
	private void seekAndUpdate(int position) {
		if (player.getState() == 4) {
			handler.removeCallbacks(progressUpdater);
		}
		try {
			player.seekToPosition(position);
			if (player.getState() == 4) {
				updatePosition();
			}
			musicController.refreshPosition(position);
		} catch (IllegalStateException e) {
			onIgnoredError();
		}
	}

	/**
	 * Gives seekTo a point with the new length as its timestamp and a progress position derived
	 * from the old and new lengths.
	 */
	private TimePoint computeRange(int newBpm) {
		long songLength = getSong().getLength();
		long newLength = player
				.scaleLength(getSong().getComposedBpm(), newBpm, songLength);
		int targetPosition = player.getProgress(songLength, newLength);
		TimePoint tData = new TimePoint();
		// Caps the timestamp at 179000. The position is recomputed from the cap only when the
		// computed position also passes 179000.
		if (newLength > 179000) {
			tData.setTimestamp(179000L);
			if (targetPosition > 179000) {
				tData.setPosition(player.getProgress(songLength,
						tData.getTimestamp()));
			} else
				tData.setPosition(targetPosition);
		} else {
			tData.setTimestamp(newLength);
			tData.setPosition(targetPosition);
		}
		// The new tempo is stored only after the positions are computed. scaleLength takes it as
		// an argument, not from the settings.
		getSong().setBpm(newBpm);
		return tData;
	}

	/**
	 * Redraws every label that a preset load or save can change, along with the total time and
	 * title.
	 */
	private void refreshLabels() {
		programButton.setText(getResources().getStringArray(R.array.programs)[getSong().getInstrGroup()]);
		instrumentButton.setText(getResources().getStringArray(instrumentArrays[getSong().getInstrGroup()])[getSong().getInstr()]);
		tempoButton.setText(String.format(getResources().getString(R.string.label_config_tempo), getSong().getBpm()));
		setTotalTime(getSong().getLength());
		musicController.setSongTitle(getSong().getName());
		musicController.invalidate();
		controlView.invalidate();
	}

	/**
	 * The touch listener returns false, so the button's click listener still runs; the pressed
	 * tint is skipped while music is off.
	 */
	private ImageButton bindTintButton(int assetId) {
		final ImageButton b = findViewById(assetId);
		b.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (isMusicOff())
					return false;
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					b.setColorFilter(ContextCompat.getColor(MA.this, R.color.cs_icon_tint_pressed));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					b.setColorFilter(ContextCompat.getColor(MA.this, R.color.cs_icon_tint));
					break;
				}
				return false;
			}
		});
		return b;
	}

	private void refreshDrumLabels() {
		String drum;
		drum = getResources().getStringArray(R.array.drum_kits)[(getSong()
				.getDrumKit())];
		drumKitButton.setText(drum);
		styleButton.setText(getResources().getStringArray(
				styleArrays[getSong().getDrumKit()])[getSong().getDrumStyle()]);
	}

	private void turnMusicOff() {
		setMusicOn(false);
		musicControllerLayout.setBackground(ContextCompat.getDrawable(this,
				R.drawable.bg_music_player_off));
		musicController.startLoading();
	}

	private void turnMusicOn() {
		setMusicOn(true);
		musicControllerLayout.setBackground(ContextCompat.getDrawable(this,
				R.drawable.bg_music_player_on));
		musicController.stopLoading();
	}

	/**
	 * Steps the octave down until the top note fits under 108 or the octave reaches -1. For
	 * example, if octave 5 is above 108 and 4 fits, 4 is returned; if no octave from 0 up fits, -1
	 * is returned.
	 */
	private int clampOctave() {
		int octave = song.getOctave();
		if (Utils.toMidiNoteWithOffset(getSong().getSpan(), octave,
				getSong().getTonic()) > 108) {
			do {
				octave = octave - 1;
			} while ((Utils.toMidiNoteWithOffset(getSong().getSpan(),
					octave, getSong().getTonic()) > 108)
					&& octave > -1);
		}
		return octave;
	}

	/**
	 * Pushes the player's position to the control, then posts itself again after 100 ms while the
	 * player reports state 4. Each pass replaces progressUpdater, so removeCallbacks always
	 * targets the pending one.
	 */
	private void updatePosition() {
		if (player != null) {
			seekMusicController(player.getCurrentPosition());
			if (player.getState() == 4) {
				progressUpdater = new Runnable() {
					@Override
					public void run() {
						updatePosition();
					}
				};
				handler.postDelayed(progressUpdater, 100);
			}
		}
	}

	// Offers the rating prompt after more than five launches and three days since the last prompt
	private void checkLaunchPrompt() {
		SharedPreferences shared = getSharedPreferences(MA_PREFS, MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		boolean doPrompt = false;
		long appLaunched = System.currentTimeMillis();
		long lastRated = shared.getLong("LAST_PROMPT_DM", 0l);
		// On the first run the current time is stored as the last prompt, so the three-day wait
		// starts from the first launch.
		if (lastRated == 0l) {
			lastRated = appLaunched;
			editor.putLong("LAST_PROMPT_DM", lastRated);
		}
		// rateApp sets DISABLED_DM, after which launches are no longer counted and the prompt
		// never appears.
		if (!shared.getBoolean("DISABLED_DM", false)) {
			int ups = shared.getInt("LAUNCHES_DM", 0);
			ups = ups + 1;
			// For example, the sixth launch (ups becomes 6) more than 259,200,000 ms after the
			// last prompt shows it.
			if (ups > 5 && appLaunched > lastRated + daysToMilis(3)) {
				doPrompt = true;
			}
			editor.putInt("LAUNCHES_DM", ups);
		}
		if (doPrompt) {
			// Showing the prompt resets the count to 0 and restarts the three-day wait.
			editor.putInt("LAUNCHES_DM", 0).putLong("LAST_PROMPT_DM",
					System.currentTimeMillis());
			prompts.showRateIt();
		}
		// apply stores the edits asynchronously, including the first-run timestamp when no prompt
		// is shown.
		editor.apply();
	}

	private long daysToMilis(long l) {
		// l is a long, so the product is computed in long; 3 gives 259,200,000.
		return l * 24 * 60 * 60 * 1000;
	}

	private void composeNewSong() {
		// The octave is clamped before generating so the melody's top note does not pass 108.
		int octave = clampOctave();
		song.setOctave(octave);
		// The new song is composed at the current tempo, which later tempo changes scale from.
		song.setComposedBpm(song.getBpm());
		turnMusicOff();
		new ComposeTask(this, true, true).execute(-1l);
	}

	/**
	 * Reloads the saved sequence into the synth without writing, then plays the MIDI file already
	 * on disk.
	 */
	private void composeCurrent() {
		turnMusicOff();
		new ComposeTask(this, false, false).execute(-1l);
	}

	/**
	 * Acts only when the value changed, so redraws of the fader do not recompose. remapVelocities
	 * takes the melody value first and the master value second.
	 */
	public void onVolumeChanged(int whichFader, int fPos) {
		switch (whichFader) {
		case 0:
			if (fPos != getSong().getMasterVolume()) {
				getSong().setMasterVolume(fPos);
				synth.remapVelocities(getSong().getMelodyVolume(), fPos);
				volumeRow.setVolume(0, fPos);
				// Code 9 is COMPOSER_TRANSPOSE, which rewrites the file so the new level is heard;
				// the drums case only changes the settings before that rewrite.
				dispatchAction(9, -1);
			}
			break;
		case 1:
			if (fPos != getSong().getMelodyVolume()) {
				getSong().setMelodyVolume(fPos);
				synth.remapVelocities(fPos, getSong().getMasterVolume());
				volumeRow.setVolume(1, fPos);
				dispatchAction(9, -1);
			}
			break;
		case 2:
			if (fPos != getSong().getDrumsVolume()) {
				getSong().setDrumsVolume(fPos);
				volumeRow.setVolume(2, fPos);
				dispatchAction(9, -1);
			}
			break;
		}
	}

	@Override
	public void onSwitchChanged(int whichButton, boolean checked) {
		if (isMusicOff())
			return;
		switch (whichButton) {
		// Checking a switch restores the level from lastMasterVolume, lastMelodyVolume or lastDrumsVolume. Unchecking sets it
		// to 0.
		case 0:
			if (checked) {
				getSong().setMasterVolume(getSong().getLastMasterVolume());
				synth.remapVelocities(getSong().getMelodyVolume(), getSong().getMasterVolume());
			} else {
				getSong().setMasterVolume(0);
				synth.remapVelocities(getSong().getMelodyVolume(), getSong().getMasterVolume());
			}
			break;
		case 1:
			if (checked) {
				getSong().setMelodyVolume(getSong().getLastMelodyVolume());
				synth.remapVelocities(getSong().getMelodyVolume(), getSong().getMasterVolume());
			} else {
				getSong().setMelodyVolume(0);
				synth.remapVelocities(getSong().getMelodyVolume(), getSong().getMasterVolume());
			}
			break;
		case 2:
			if (checked)
				getSong().setDrumsVolume(getSong().getLastDrumsVolume());
			else
				getSong().setDrumsVolume(0);
			break;
		}
		// Runs after any button index, even one with no case, so the file is rewritten whenever
		// music is on.
		dispatchAction(9, -1);
		volumeRow.setSwitchChecked(whichButton, checked);
	}

	/**
	 * The name is set first so the shared copy and the chooser title use it.
	 */
	public void onSongNameChanged(String s) {
		getSong().setName(s);
		shareSavedMidi(s);
	}

	public void rateApp(boolean r) {
		// Disables the prompt whether or not the user chose to rate; the market link falls back to
		// the web store page when no app handles it.
		getSharedPreferences(MA_PREFS, MODE_PRIVATE).edit()
				.putBoolean("DISABLED_DM", true).commit();
		if (r) {
			Intent playStore = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.garviren.ecomposerlite"));
			try {
				startActivity(playStore);
			} catch (ActivityNotFoundException ex) {
				playStore = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ "com.garviren.ecomposerlite"));
				if (playStore.resolveActivity(getPackageManager()) != null) {
					startActivity(playStore);
				}
			}
		}
	}

	@Override
	public void onProgress(int totalLength, int progress) {
		dispatchAction(COMPOSER_GOTO_POSITION,
				toPlaybackPosition(totalLength, progress));
	}

	public void setTempo(int newTempo) {
		// An unchanged tempo is ignored; the label updates right away and computeRange stores the
		// new BPM.
		if (newTempo != getSong().getBpm()) {
			tempoButton.setText(String.format(getResources().getString(
					R.string.label_config_tempo), newTempo));
			dispatchAction(COMPOSER_SET_TEMPO, newTempo);
		}
	}

	public void setProgramGroup(int programGroup) {
		getSong().setInstrGroup(programGroup);
		getSong().setInstr(0);
		updateInstrumentLabels(getSong().getInstrGroup());
		// COMPOSER_CHANGE_OCTAVE has the value 4, which reaches stopPlayback and rewrites the file
		// with the new instrument.
		onStateChange(COMPOSER_CHANGE_OCTAVE);
	}

	public void setInstrumentIndex(int instrument) {
		getSong().setInstr(instrument);
		instrumentButton.setText(getResources().getStringArray(
				instrumentArrays[getSong().getInstrGroup()])[getSong().getInstr()]);
		onStateChange(COMPOSER_CHANGE_OCTAVE);
	}

	public void setDrumKit(int drumKit) {
		// The style resets to 0 in the settings, the label and the synth's drum pattern, so all
		// three agree before the rewrite.
		getSong().setDrumKit(drumKit);
		getSong().setDrumStyle(0);
		setDrumKitLabels(getSong().getDrumKit());
		synth.setDrumPattern(drumKit, 0);
		dispatchAction(COMPOSER_SET_BREAK, -1);
	}

	public void openWebsite() {
		Intent websiteIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(getResources().getString(R.string.web_url)));
		if (websiteIntent.resolveActivity(getPackageManager()) != null) {
			// The reload flag makes the return from the browser reload the current song instead of
			// composing a new one.
			setReloadPending(true);
			startActivity(websiteIntent);

		} else {
			ignoreNotFound();
		}
	}

	public void setStyleIndex(int style) {
		getSong().setDrumStyle(style);
		styleButton.setText(getResources().getStringArray(
				styleArrays[getSong().getDrumKit()])[getSong().getDrumStyle()]);
		synth.setDrumPattern(getSong().getDrumKit(), style);
		dispatchAction(COMPOSER_SET_BREAK, -1);
	}

	@Override
	public void onReady() {
		// Re-enables the controls, restarts the player in state 7 or sets state 2 from state 0 so
		// resumePlayback will accept it, and then shows the player's length and position.
		turnMusicOn();
		if (player.getState() == 7) {
			dispatchAction(COMPOSER_START_PLAYBACK, -1);
		} else if (player.getState() == 0) {
			player.setState(2);
		}
		setTotalTime(player.getLength());
		seekMusicController(player.getCurrentPosition());
	}

	public void setBreakIndex(int whichBreakIndex) {
		getSong().setDrumBreak(whichBreakIndex);
		breaksButton.setText(getResources().getStringArray(R.array.drum_breaks)[whichBreakIndex]);
		dispatchAction(COMPOSER_SET_BREAK, -1);
	}

	@Override
	public void onFinished() {
		// COMPOSER_PAUSE_PLAYER reaches pausePlayback, which rewinds at the end of the song.
		dispatchAction(COMPOSER_PAUSE_PLAYER, -1);
	}

	public void onSaveDialogResult(int returnCode) {
		// Return codes other than the two save codes are ignored.
		boolean saveMode = true;
		if (returnCode == MIDI_FILE_OK)
			saveMode = false;
		else if (returnCode == COMPOSER_SAVE_DATA_OK)
			saveMode = true;
		else
			return;
		launchSaveDialog(saveMode);
	}

	public void sendErrorEmail(int errorToCheck) {
		// Recipients come from MusicTables.contacts, and the body holds the error code and the
		// device info.
		Intent emailMyErrors = new Intent(Intent.ACTION_SEND);
		emailMyErrors.setType("text/plain");
		emailMyErrors.putExtra(Intent.EXTRA_EMAIL, MusicTables.contacts);
		emailMyErrors.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.alert_email_subject));
		emailMyErrors.putExtra(Intent.EXTRA_TEXT,
				"Error type " + errorToCheck + "\n" + Utils.deviceInfo());
		try {
			startActivity(emailMyErrors);
		} catch (ActivityNotFoundException e) {
			ignoreNotFound();
		}
	}

	@Override
	public void onStateChange(int action) {
		dispatchAction(action, -1);
	}

	@Override
	public void onFaderTouched(int whichFader) {
		if (isMusicOff())
			return;
		switch (whichFader) {
		case 0:
			prompts.showVolume("master-volumen", 0, getSong().getMasterVolume());
			break;
		case 1:
			prompts.showVolume("melodia-volumen", 1, getSong().getMelodyVolume());
			break;
		case 2:
			prompts.showVolume("drums-volumen", 2, getSong().getDrumsVolume());
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			SharedPreferences shared = getSharedPreferences(MA_PREFS, MODE_PRIVATE);
			skipResume = false;
			switch (requestCode) {
			case MIDI_FILE_OK:
				// A stored -1 means the MIDI file was saved; any other value, or the default, is
				// shown as an error.
				int wasError = shared.getInt("b_re_s", CUSTOM_SONG_ERROR);
				if (wasError == -1) {
					String toShare = shared.getString(DIALOG_SHARED_NAME,
							"composer");
					getSong().setName(toShare);
					String savedName = shared.getString("b_pa_s", "");
					String toastMessage = String.format(getResources()
							.getString(R.string.toast_save_midifile_ok),
							savedName);
					Utils.showToast(getApplicationContext(),
							getLayoutInflater(), textSize * 1.2f, toastMessage);
					composeCurrent();
					refreshLabels();
				} else
					prompts.showError(wasError);
				break;
			case COMPOSER_LOAD_PRESET:
				// Falls back to preset id 1 when no id was stored; the preset is loaded and a new
				// song is composed from it.
				int presetId = shared.getInt("b_pi", 1);
				loadPresetAt(presetId);
				composeNewSong();
				break;
			case COMPOSER_SAVE_DATA_OK:
				String toShare = shared
						.getString(DIALOG_SHARED_NAME, "composer");
				getSong().setName(toShare);
				savePreset();
				composeCurrent();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Halts before release, so playback and polling stop before the player is freed and
		// cleared.
		stopPlayer();
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		setIntent(i);
	}

	@Override
	protected void onPause() {
		// Saved settings are what onResume reads when the intent carries no usable extras.
		super.onPause();
		SharedPreferences shared = getSharedPreferences(MA_PREFS, MODE_PRIVATE);
		Utils.saveSettings(shared, getSong());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Intent extras are used unless they are missing or hold only the "profile" key; in those
		// cases the saved preferences are used. For example, extras holding just "profile" fall
		// back to the preferences.
		if (skipResume) {
			Bundle savedPrefs = getIntent().getExtras();
			savedPrefs = savedPrefs == null || (savedPrefs.size() == 1
					&& savedPrefs.containsKey("profile")) ? Utils
					.readPrefsToBundle(getSharedPreferences(MA_PREFS,
							MODE_PRIVATE)) : savedPrefs;
			initViews(savedPrefs);
		} else
			skipResume = true;
	}

	/**
	 * Holds the activity weakly so a background compose does not keep a finished activity alive.
	 * The flag pairs are (true, true) to generate and write, (false, true) to rewrite, and (false,
	 * false) to reload the saved sequence.
	 */
	static class ComposeTask
			extends
				AsyncTask<Long, Integer, Boolean> {
		private final WeakReference<MA> act;
		private final boolean generate;
		private final boolean write;

		ComposeTask(MA target, boolean generate,
				boolean write) {
			act = new WeakReference<>(target);
			this.generate = generate;
			this.write = write;
		}

		@Override
		protected Boolean doInBackground(Long... p) {
			MA target = act.get();
			boolean status = false;
			// A gone or finishing activity makes the task report failure, and onPostExecute then
			// does nothing for it.
			if (target == null || target.isFinishing())
				return false;
			if (write) {
				if (generate)
					target.synth.generate();
				// p[0] is passed to the writer as the length. Callers pass -1 for a plain write, or
				// a clamped timestamp when seeking after a tempo change.
				status = target.writeMidiFile(p[0]);
			} else {
				status = target.loadSavedSong();
			}

			return status;
		}

		@Override
		protected void onPostExecute(Boolean status) {
			super.onPostExecute(status);
			MA target = act.get();
			if (status) {
				if (target != null && !target.isFinishing()) {
					target.setDataSourceFromFile();
				}
			} else {
				if (target != null && !target.isFinishing()) {
					target.turnMusicOn();
					target.prompts.showError(SONG_PARSING_ERROR);
				}
			}
		}
	}

	/**
	 * Indexed by the instrument group; its 17 entries line up with the programs labels.
	 */
	public static final int[] instrumentArrays = {R.array.piano,
			R.array.crom_perc, R.array.organ, R.array.guitar, R.array.bass,
			R.array.string, R.array.ensemble, R.array.brass, R.array.reed,
			R.array.pipe, R.array.s_lead, R.array.s_pad, R.array.s_fx,
			R.array.etnic, R.array.perc, R.array.fx, R.array.rand_instr};

	/**
	 * Indexed by the drum kit, with one style array for each of its 8 kits.
	 */
	public static final int[] styleArrays = {R.array.rock_1, R.array.rock_2,
			R.array.dance, R.array.rap, R.array.reggae, R.array.jazz,
			R.array.latin, R.array.arabic};

}
