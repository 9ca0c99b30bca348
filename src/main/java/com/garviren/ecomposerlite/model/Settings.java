/*
 * Holds the settings of one composition: name, pitch and rhythm values, bpm, instrument, drum
 * choice, length, and three volumes with their previous values. getDrumPattern packs drum kit and
 * style with rowWidth, and getInstrCode packs group and instrument with 8. Each volume setter
 * moves the old value into its "last" field, so one step of history is kept. The copy constructor
 * copies every field except rowWidth. copyFrom copies the preset fields and sets composedBpm from
 * bpm.
 */
package com.garviren.ecomposerlite.model;

import java.io.Serializable;

public class Settings implements Serializable {
	private String name;
	private int span;
	private int octave;
	private int tonic;
	private int updown;
	private int dense;
	private int bpm;
	/**
	 * copyFrom sets this to the source's bpm, while the copy constructor copies the source's
	 * composedBpm.
	 */
	private int composedBpm;
	private long length;
	private int instrGroup;
	private int instr;
	private int drumKit;
	private int drumStyle;
	private int drumBreak;
	private int scale;
	private int masterVolume;
	private int lastMasterVolume;
	private int melodyVolume;
	private int drumsVolume;
	private int lastMelodyVolume;
	private int lastDrumsVolume;
	/**
	 * Starts at 1, while the other int fields start at 0.
	 */
	private int caos = 1;
	/**
	 * Multiplier used by getDrumPattern. It starts at 8, changes only through setRowWidth, and
	 * neither copy method copies it.
	 */
	private int rowWidth = 8;

	public Settings() {
	}

	/*
	 * Creates a new Settings object holding a copy of the values of another
	 * Settings object.
	 */
	public Settings(Settings settings) {
		this.setName(settings.getName());
		this.setSpan(settings.getSpan());
		this.setOctave(settings.getOctave());
		this.setTonic(settings.getTonic());
		this.setCaos(settings.getCaos());
		this.setUpdown(settings.getUpdown());
		this.setDense(settings.getDense());
		this.setBpm(settings.getBpm());
		this.setComposedBpm(settings.getComposedBpm());
		this.setLength(settings.getLength());
		this.setInstrGroup(settings.getInstrGroup());
		this.setInstr(settings.getInstr());
		this.setDrumKit(settings.getDrumKit());
		this.setDrumStyle(settings.getDrumStyle());
		this.setDrumBreak(settings.getDrumBreak());
		this.setMasterVolume(settings.getMasterVolume());
		this.setMelodyVolume(settings.getMelodyVolume());
		this.setDrumsVolume(settings.getDrumsVolume());
		// The last volumes are copied after the volumes. This overwrites
		// the values that those setters shift into them, so the source values win.
		this.setLastMasterVolume(settings.getLastMasterVolume());
		this.setLastMelodyVolume(settings.getLastMelodyVolume());
		this.setLastDrumsVolume(settings.getLastDrumsVolume());
		this.setScale(settings.getScale());
	}

	/**
	 * Example: with kit 2, style 3 and rowWidth 8, this gives 2 * 8 + 3 = 19. This packed value is
	 * what the presets table stores in drumkit.
	 */
	public int getDrumPattern() {
		return this.getDrumKit() * this.rowWidth + this.getDrumStyle();
	}

	/**
	 * Splits with a fixed width of 8, so 19 gives row 2, column 3. It matches getDrumPattern only
	 * while rowWidth is 8.
	 */
	public void setDrumPattern(int drumPattern) {
		int row = drumPattern / 8;
		int column = drumPattern % 8;
		this.setDrumKit(row);
		this.setDrumStyle(column);
	}

	public void setLength(long length) {
		this.length = length;
	}

	/**
	 * Copies only these fields; the length, drum break, volumes and rowWidth keep their current
	 * values.
	 */
	public void copyFrom(Settings settings) {
		this.setName(settings.getName());
		this.setSpan(settings.getSpan());
		this.setOctave(settings.getOctave());
		this.setTonic(settings.getTonic());
		this.setCaos(settings.getCaos());
		this.setUpdown(settings.getUpdown());
		this.setDense(settings.getDense());
		this.setBpm(settings.getBpm());
		// Taking bpm here, rather than the source's composedBpm, makes composedBpm match the bpm
		// just copied.
		this.setComposedBpm(settings.getBpm());
		this.setInstrGroup(settings.getInstrGroup());
		this.setInstr(settings.getInstr());
		this.setDrumKit(settings.getDrumKit());
		this.setDrumStyle(settings.getDrumStyle());
		this.setScale(settings.getScale());
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSpan(int span) {
		this.span = span;
	}

	public int getSpan() {
		return span;
	}

	public void setOctave(int octave) {
		this.octave = octave;
	}

	public int getOctave() {
		return octave;
	}

	public void setTonic(int tonic) {
		this.tonic = tonic;
	}

	public int getTonic() {
		return tonic;
	}

	public void setDense(int dense) {
		this.dense = dense;
	}

	public int getDense() {
		return dense;
	}

	public void setCaos(int caos) {
		this.caos = caos;
	}

	public int getCaos() {
		return caos;
	}

	public void setUpdown(int updown) {
		this.updown = updown;
	}

	public int getUpdown() {
		return updown;
	}

	public void setBpm(int bpm) {
		this.bpm = bpm;
	}

	public int getBpm() {
		return bpm;
	}

	public void setComposedBpm(int composedBpm) {
		this.composedBpm = composedBpm;
	}

	public int getComposedBpm() {
		return composedBpm;
	}

	public void setInstrGroup(int instrGroup) {
		this.instrGroup = instrGroup;
	}

	public long getLength() {
		return length;
	}

	public void setInstr(int instr) {
		this.instr = instr;
	}

	// combined code: instrument group * 8 + instrument
	public int getInstrCode() {
		// Example: group 1 and instrument 5 give 1 * 8 + 5 = 13.
		return this.getInstrGroup() * 8 + this.getInstr();
	}

	/**
	 * Example: with width 10, kit 1 and style 3 pack to 13, which setDrumPattern then splits into
	 * kit 1 and style 5.
	 */
	public void setRowWidth(int newWidth) {
		this.rowWidth = newWidth;
	}

	public int getInstrGroup() {
		return instrGroup;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getInstr() {
		return instr;
	}

	public void setDrumKit(int drumKit) {
		this.drumKit = drumKit;
	}

	public int getScale() {
		return scale;
	}

	public void setDrumStyle(int drumStyle) {
		this.drumStyle = drumStyle;
	}

	public int getDrumKit() {
		return drumKit;
	}

	/**
	 * The previous masterVolume moves into lastMasterVolume before the new value is stored.
	 */
	public void setMasterVolume(int masterVolume) {
		// The old value must be read before the field is written. If the steps were swapped, the
		// new value would go into both fields. Example: with masterVolume at 50, setting 70 leaves
		// masterVolume 70 and lastMasterVolume 50.
		this.setLastMasterVolume(this.getMasterVolume());
		this.masterVolume = masterVolume;
	}

	public int getDrumStyle() {
		return drumStyle;
	}

	public void setLastMasterVolume(int lastMasterVolume) {
		this.lastMasterVolume = lastMasterVolume;
	}

	public int getMasterVolume() {
		return masterVolume;
	}

	/**
	 * The previous melodyVolume moves into lastMelodyVolume before the new value is stored.
	 */
	public void setMelodyVolume(int melodyVolume) {
		// Setting the same value twice makes lastMelodyVolume equal melodyVolume.
		this.setLastMelodyVolume(this.getMelodyVolume());
		this.melodyVolume = melodyVolume;
	}

	public int getLastMasterVolume() {
		return lastMasterVolume;
	}

	/**
	 * The previous drumsVolume moves into lastDrumsVolume before the new value is stored.
	 */
	public void setDrumsVolume(int drumsVolume) {
		// Each call moves the old value into lastDrumsVolume, so only the most recent earlier
		// value is kept.
		this.setLastDrumsVolume(this.getDrumsVolume());
		this.drumsVolume = drumsVolume;
	}

	public int getMelodyVolume() {
		return melodyVolume;
	}

	public void setLastMelodyVolume(int lastMelodyVolume) {
		this.lastMelodyVolume = lastMelodyVolume;
	}

	public int getDrumsVolume() {
		return drumsVolume;
	}

	public void setLastDrumsVolume(int lastDrumsVolume) {
		this.lastDrumsVolume = lastDrumsVolume;
	}

	public int getLastMelodyVolume() {
		return lastMelodyVolume;
	}

	/**
	 * drumBreak has no column in the presets table, so toContentValues does not save it with a
	 * preset.
	 */
	public void setDrumBreak(int drumBreak) {
		this.drumBreak = drumBreak;
	}

	public int getLastDrumsVolume() {
		return lastDrumsVolume;
	}

	public int getDrumBreak() {
		return drumBreak;
	}
}
