/*
 * Edits the composition settings through six pickers, a style list and the CVC graph, all writing
 * into one Settings object read from the starting intent. onCreate builds a Channel per picker and
 * makes this activity the listener of every picker and of the graph. Picker changes, arrow steps
 * from the graph and style choices all end in applyValue, which updates the matching Settings
 * field and refreshes the graph; selecting a picker only switches the graph screen.
 */
package com.garviren.ecomposerlite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garviren.ecomposerlite.callback.ValueListener;
import com.garviren.ecomposerlite.dialogs.StyleListDialog;
import com.garviren.ecomposerlite.gh.PR;
import com.garviren.ecomposerlite.gh.PRT;
import com.garviren.ecomposerlite.gh.PRTX;
import com.garviren.ecomposerlite.graph.CVC;
import com.garviren.ecomposerlite.model.Channel;
import com.garviren.ecomposerlite.model.Settings;
import com.garviren.ecomposerlite.tables.MusicTables;
import com.garviren.ecomposerlite.util.Utils;

/**
 * Composition settings screen started by MA.openSettings. Each picker's channel id is the CVC
 * theory screen that explains it (10 tonic, 11 octaves, 12 density, 13 up/down, 14 chaos); 15 is
 * the song length. Leaving sends the settings back to the running MA.
 */
public class CA extends FragmentActivity implements ValueListener, CVC.ConfigVisualListener {

	private static final float TEXT_SIZE = 14f;

	private Settings settings;
	private CVC graph;
	/**
	 * Parallel arrays: pickers[i] shows channels[i]. Indices 0 to 4 equal the CVC screen id minus
	 * 10, and index 5 is the length.
	 */
	private final PR[] pickers = new PR[6];
	private final Channel[] channels = new Channel[6];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_config);
		settings = Utils.bundleToSettings(getIntent().getExtras());
		graph = findViewById(R.id.config_graph);
		graph.setConfig(settings, getResources().getDisplayMetrics().scaledDensity);
		graph.setOnConfigVisualListener(this);

		// Channel ids 10 to 15 are the values applyValue switches on; each range is the picker's
		// min and max, for example octaves 1 to 4.
		channels[0] = channel(10, 0, 11, settings.getTonic(), R.string.label_tonic);
		channels[1] = channel(11, 1, 4, settings.getSpan(), R.string.label_octaves);
		channels[2] = channel(12, 0, 100, settings.getDense(), R.string.label_density);
		channels[3] = channel(13, 0, 10, settings.getUpdown(), R.string.label_up_down);
		channels[4] = channel(14, 0, 100, settings.getCaos(), R.string.label_chaos);
		// The length is cast to int for the picker and kept between 3000 and 179000.
		channels[5] = channel(15, 3000, 179000, (int) settings.getLength(), R.string.label_length);
		int[] ids = { R.id.picker_tonic, R.id.picker_octaves, R.id.picker_density,
				R.id.picker_up_down, R.id.picker_chaos, R.id.picker_length };
		for (int i = 0; i < ids.length; i++) {
			pickers[i] = findViewById(ids[i]);
			// Only the tonic picker is a PRTX, showing names from R.array.notes instead of
			// numbers; its layout view must be of that type or the cast fails.
			if (i == 0)
				((PRTX) pickers[i]).attachWithTexts(channels[i], getResources().getStringArray(R.array.notes));
			else
				pickers[i].attach(channels[i]);
			pickers[i].setNumberPickerListener(this);
		}

		findViewById(R.id.btn_style).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StyleListDialog.newInstance(-1, TEXT_SIZE).show(getSupportFragmentManager(), "style");
			}
		});
	}

	/**
	 * Builds a picker's channel. PR sizes the label text from the description, as TempoDialog and
	 * VolumeDialog build it.
	 */
	private Channel channel(int id, int min, int max, int value, int label) {
		String text = getString(label);
		return new Channel(id, min, max, value, text, text + " " + getString(R.string.picker_value_number_text_ref));
	}

	/**
	 * An id outside 10 to 15 changes no setting but still refreshes the graph; setStyle relies on
	 * this with -1.
	 */
	private void applyValue(int id, int value) {
		switch (id) {
		case 10:
			settings.setTonic(value);
			break;
		case 11:
			settings.setSpan(value);
			break;
		case 12:
			settings.setDense(value);
			break;
		case 13:
			settings.setUpdown(value);
			break;
		case 14:
			settings.setCaos(value);
			break;
		case 15:
			settings.setLength(value);
			break;
		}
		graph.setGraphDataActualizada(false);
		graph.invalidate();
	}

	@Override
	public void onValueChanged(int id, int value) {
		applyValue(id, value);
	}

	@Override
	public void onItemSelected(int id) {
		// Ids 10 to 14 have a theory screen; 15, the length, has none and is ignored here.
		if (id >= 10 && id <= 14) {
			graph.setScreenNow(id);
			graph.invalidate();
		}
	}

	/**
	 * Steps the setting of the screen shown by one, within its picker's range.
	 */
	@Override
	public void onDirection(int direction) {
		// Screen ids map to channel indices, e.g. screen 12 gives channels[2], density; any other
		// screen ignores the step.
		int index = graph.getScreenNow() - 10;
		if (index < 0 || index > 4)
			return;
		Channel channel = channels[index];
		int value = channel.getCounter() + direction;
		// A step past the range is dropped, not clamped: density at 100 plus 1 gives 101, above
		// the max, so nothing changes.
		if (value < channel.getMin() || value > channel.getMax())
			return;
		channel.setCounter(value);
		pickers[index].invalidate();
		applyValue(channel.getId(), value);
	}

	/**
	 * Applies the style's row of MusicTables.styleParams, in the presets' column order.
	 */
	public void setStyle(int style) {
		int[] values = MusicTables.styleParams[style];
		settings.setInstrGroup(values[0]);
		settings.setInstr(values[1]);
		settings.setBpm(values[2]);
		settings.setOctave(values[3]);
		settings.setTonic(values[4]);
		settings.setSpan(values[5]);
		settings.setCaos(values[6]);
		settings.setDense(values[7]);
		settings.setUpdown(values[8]);
		settings.setScale(values[9]);
		settings.setDrumPattern(values[10]);
		// Reorders row values into picker order: tonic, octaves, density, up/down, chaos. The
		// length picker keeps its value, and instrument, tempo, octave, scale and drum values have
		// no picker here.
		int[] shown = { values[4], values[5], values[7], values[8], values[6] };
		for (int i = 0; i < shown.length; i++) {
			channels[i].setCounter(shown[i]);
			pickers[i].invalidate();
		}
		// -1 matches no case in applyValue, so this only refreshes the graph once all settings are
		// set.
		applyValue(-1, 0);
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, MA.class);
		// With both flags the running MA instance receives this intent instead of a new copy being
		// created, and activities above it are closed.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtras(Utils.settingsToBundle(settings));
		startActivity(i);
		finish();
	}
}
