/*
 * Lists stored presets by name from PresetDatabase and keeps the PresetInfo list in the same
 * order, so a row position picks its preset. A tap hands the choice to MA; a long press opens a
 * delete dialog whose answer comes back through onPresetDeleted, which deletes and reloads the
 * list.
 */
package com.garviren.ecomposerlite;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garviren.ecomposerlite.data.PresetDatabase;
import com.garviren.ecomposerlite.dialogs.DeletePresetDialog;
import com.garviren.ecomposerlite.model.PresetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Preset list started by MA.openPresets. A tap stores the preset id in MA's preferences under
 * "b_pi" and returns RESULT_OK; a long press asks through DeletePresetDialog to delete it.
 */
public class LA extends FragmentActivity {

	/**
	 * The same preferences file MA uses, so MA can read the chosen id.
	 */
	private static final String MA_PREFS = "com.garviren.ecomposerlite";
	private static final String BUNDLED_TEXT_SIZE = "b_s_w";

	private List<PresetInfo> presets;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_lista);
		// Defaults to 14 when the extra is missing; only the delete dialog uses it.
		final float textSize = getIntent().getFloatExtra(BUNDLED_TEXT_SIZE, 14);
		list = findViewById(R.id.listview);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// commit writes synchronously, so the id is stored before the result reaches MA.
				getSharedPreferences(MA_PREFS, MODE_PRIVATE).edit()
						.putInt("b_pi", presets.get(position).getPresetId()).commit();
				setResult(RESULT_OK);
				finish();
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				DeletePresetDialog.newInstance(position, presets.get(position).getName(), textSize)
						.show(getSupportFragmentManager(), "delete-preset");
				// Returning true consumes the long press so no item click follows it.
				return true;
			}
		});
		refreshList();
	}

	private void refreshList() {
		presets = PresetDatabase.getInstance(this).listPresets();
		List<String> names = new ArrayList<>();
		for (PresetInfo preset : presets)
			names.add(preset.getName());
		list.setAdapter(new ArrayAdapter<>(this, R.layout.lista_estilos_row, R.id.text1, names));
	}

	/**
	 * index is the position given to the dialog, read against the presets list as last loaded; the
	 * reload keeps positions matched to rows.
	 */
	public void onPresetDeleted(String name, int index) {
		PresetDatabase.getInstance(this).deletePreset(presets.get(index).getPresetId());
		refreshList();
	}
}
