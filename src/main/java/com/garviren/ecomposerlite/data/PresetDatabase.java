/*
 * Stores named music presets in one SQLite table, "presets", through a single shared
 * SQLiteOpenHelper. When the database is first created, the table is built and filled with one row
 * per entry of MusicTables.styleNames, using the matching row of MusicTables.styleParams. Each
 * public method opens the writable database, runs one query or change, and closes it before
 * returning. A Settings object is turned into column values by toContentValues and read back by
 * getPreset, which use the same column order.
 */
package com.garviren.ecomposerlite.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garviren.ecomposerlite.model.PresetInfo;
import com.garviren.ecomposerlite.model.Settings;
import com.garviren.ecomposerlite.tables.MusicTables;

import java.util.ArrayList;
import java.util.List;

public class PresetDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "ecomposer.db";
	private static final int DB_VERSION = 3;
	private boolean dbClosed = false;
	/**
	 * Created lazily by getInstance and then reused for the life of the process.
	 */
	private static PresetDatabase instance;

	private PresetDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Only the first call's context is used; every later call returns the same helper, whatever
	 * context it passes.
	 */
	public static PresetDatabase getInstance(Context context) {
		if (instance == null) {
			// only the application context is kept by the shared instance
			instance = new PresetDatabase(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The insert lists its values by position, so they must follow the create statement's column
	 * order: null for _id so autoincrement assigns it, then name, then values[0] to values[10] for
	 * instrgroup through drumkit. styleNames and styleParams are read with the same index, so each
	 * name needs a params row of at least 11 entries.
	 */
	private void populateDefaults(SQLiteDatabase db) {
		// create the table and insert the default presets
		db.execSQL(
				"create table presets(_id integer primary key autoincrement, name text not null, instrgroup integer, instr integer, bpm integer, oct integer, tonic integer, span integer, caos integer, dense integer, updown integer, escala integer, drumkit integer);");

		for (int index = 0; index < MusicTables.styleNames.length; index++) {
			String name = MusicTables.styleNames[index];
			int[] values = MusicTables.styleParams[index];

			db.execSQL("insert into presets values(null, \"" + name + "\", " + values[0] + ", " + values[1] + ", " + values[2] + ", " + values[3] + ", " + values[4] + ", " + values[5] + ", " + values[6] + ", " + values[7]
					+ ", " + values[8] + ", " + values[9] + ", " + values[10] + ")");
		}
	}

	/**
	 * Values are put by column name, so their order does not matter. _id is left out, so an insert
	 * gets a new id and an update keeps the row's id.
	 */
	private ContentValues toContentValues(Settings settings) {
		ContentValues value = new ContentValues();
		value.put("name", settings.getName());
		value.put("instrgroup", settings.getInstrGroup());
		value.put("instr", settings.getInstr());
		value.put("bpm", settings.getBpm());
		value.put("oct", settings.getOctave());
		value.put("tonic", settings.getTonic());
		value.put("span", settings.getSpan());
		value.put("caos", settings.getCaos());
		value.put("dense", settings.getDense());
		value.put("updown", settings.getUpdown());
		value.put("escala", settings.getScale());
		// The drumkit column stores the combined step index, which getPreset splits again with
		// setDrumPattern.
		value.put("drumkit", settings.getDrumPattern());
		return value;
	}

	/**
	 * Returns the number of rows changed, which is 0 when no row has presetId.
	 */
	public int updatePreset(Settings settings, int presetId) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = toContentValues(settings);
		int rowsAffected = db.update("presets", cv, "_id = ?", new String[] { String.valueOf(presetId) });
		db.close();
		return rowsAffected;
	}

	/**
	 * Returns the _id in column 0 of one row whose name matches exactly, or 0 when none matches.
	 * Autoincrement ids start at 1, so 0 cannot be a stored id. If several rows share the name,
	 * limit 1 returns only one of them.
	 */
	public int findIdByName(String presetName) {
		int id = 0;
		String selectQuery = "Select * FROM presets WHERE name = ? limit 1";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { presetName });

		if (cursor.moveToFirst())
			id = cursor.getInt(0);

		cursor.close();
		db.close();
		return id;
	}

	/**
	 * Returns one PresetInfo with id and name per row, sorted by name. The list is empty when the
	 * table has no rows.
	 */
	public List<PresetInfo> listPresets() {
		List<PresetInfo> result = new ArrayList<PresetInfo>();
		Cursor cursor;
		PresetInfo record;
		String selectQuery = "Select _id,name FROM presets order by  name";
		SQLiteDatabase db = getWritableDatabase();

		cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst())
			do {
				record = new PresetInfo();
				record.setPresetId(Integer.parseInt(cursor.getString(0)));
				record.setName(cursor.getString(1));
				result.add(record);
			} while (cursor.moveToNext());

		cursor.close();
		db.close();
		return result;
	}

	public void deletePreset(int presetId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("presets", "_id = ?", new String[] { String.valueOf(presetId) });
		db.close(); // Closing database connection
	}

	/**
	 * A null name breaks the not null rule on the name column. insertOrThrow then throws
	 * SQLException, no row is added, and the method still returns normally.
	 */
	public void insertPreset(Settings settings) {
		ContentValues initialValues = toContentValues(settings);
		SQLiteDatabase db = getWritableDatabase();

		try {
			db.insertOrThrow("presets", null, initialValues);
		} catch (SQLException e) {
			// a failed insert is ignored
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Returns true only when it closed the database. When keepOpen is true it returns false and
	 * leaves the database as it is. getWritableDatabase opens the database first if it is not
	 * already open.
	 */
	public boolean closeDatabase(boolean keepOpen) {
		if (keepOpen)
			return false;

		getWritableDatabase().close();
		return true;
	}

	/**
	 * Returns null when no row has presetId. Columns 1 to 12 are read by position in
	 * create-statement order and parsed from strings, so every column must hold a number, as
	 * toContentValues and the default inserts provide. Column 12 is split back into drum kit and
	 * style by setDrumPattern.
	 */
	public Settings getPreset(int presetId) {
		String selectQuery = "Select * FROM presets WHERE _id =  " + presetId + " limit 1";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		Settings settings = null;
		if (cursor.moveToFirst()) {
			settings = new Settings();
			settings.setName(cursor.getString(1));
			settings.setInstrGroup(Integer.parseInt(cursor.getString(2)));
			settings.setInstr(Integer.parseInt(cursor.getString(3)));
			settings.setBpm(Integer.parseInt(cursor.getString(4)));
			settings.setOctave(Integer.parseInt(cursor.getString(5)));
			settings.setTonic(Integer.parseInt(cursor.getString(6)));
			settings.setSpan(Integer.parseInt(cursor.getString(7)));
			settings.setCaos(Integer.parseInt(cursor.getString(8)));
			settings.setDense(Integer.parseInt(cursor.getString(9)));
			settings.setUpdown(Integer.parseInt(cursor.getString(10)));
			settings.setScale(Integer.parseInt(cursor.getString(11)));
			settings.setDrumPattern(Integer.parseInt(cursor.getString(12)));
			cursor.close();
		}
		cursor.close();
		db.close();
		return settings;
	}

	/**
	 * SQLiteOpenHelper calls this when the database file has no tables yet. The drop lets the
	 * default rows be rebuilt on a clean table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("DROP TABLE IF EXISTS presets");
			populateDefaults(db);
		} catch (SQLException e) {
			// errors while creating the table are ignored
		}
	}

	/**
	 * The body is empty, so raising DB_VERSION keeps an existing table with its current columns
	 * and rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
