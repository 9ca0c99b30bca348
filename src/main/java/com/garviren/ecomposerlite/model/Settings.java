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
	private int swing;
	private long seed;
	private int instrGroup;
	private int instr;
	private int stepRow;
	private int stepColumn;
	private int pitch;
	private int scale;
	private int delay1;
	private int delay2;
	private int delay3;
	private int delay4;
	private int delay5;
	private int delay6;
	/**
	 * caos starts at 1 and rowWidth at 8.
	 */
	private int caos = 1;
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
		this.setSwing(settings.getSwing());
		this.setSeed(settings.getSeed());
		this.setInstrGroup(settings.getInstrGroup());
		this.setInstr(settings.getInstr());
		this.setStepRow(settings.getStepRow());
		this.setStepColumn(settings.getStepColumn());
		this.setPitch(settings.getPitch());
		this.setDelay1(settings.getDelay1());
		this.setDelay3(settings.getDelay3());
		this.setDelay4(settings.getDelay4());
		// delay2, delay5 and delay6 are copied after delay1, delay3 and delay4. This overwrites
		// the values that those setters shift into them, so the source values win.
		this.setDelay2(settings.getDelay2());
		this.setDelay5(settings.getDelay5());
		this.setDelay6(settings.getDelay6());
		this.setScale(settings.getScale());
	}

	/**
	 * Combined index is row * rowWidth + column; with width 8, row 2 and column 3 give 19.
	 */
	public int getStepIndex() {
		return this.getStepRow() * this.rowWidth + this.getStepColumn();
	}

	/**
	 * Splits with a fixed width of 8, so 19 gives row 2, column 3. It matches getStepIndex only
	 * while rowWidth is 8.
	 */
	public void setStepIndex(int stepIndex) {
		int row = stepIndex / 8;
		int column = stepIndex % 8;
		this.setStepRow(row);
		this.setStepColumn(column);
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}

	/**
	 * Copies only these fields; seed, pitch, the delays and rowWidth keep their current values.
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
		this.setSwing(settings.getBpm());
		this.setInstrGroup(settings.getInstrGroup());
		this.setInstr(settings.getInstr());
		this.setStepRow(settings.getStepRow());
		this.setStepColumn(settings.getStepColumn());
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

	public void setSwing(int swing) {
		this.swing = swing;
	}

	public int getSwing() {
		return swing;
	}

	public void setInstrGroup(int instrGroup) {
		this.instrGroup = instrGroup;
	}

	public long getSeed() {
		return seed;
	}

	public void setInstr(int instr) {
		this.instr = instr;
	}

	// combined code: instrument group * 8 + instrument
	public int getInstrCode() {
		return this.getInstrGroup() * 8 + this.getInstr();
	}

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

	public void setStepRow(int stepRow) {
		this.stepRow = stepRow;
	}

	public int getScale() {
		return scale;
	}

	public void setStepColumn(int stepColumn) {
		this.stepColumn = stepColumn;
	}

	public int getStepRow() {
		return stepRow;
	}

	/**
	 * The previous delay1 moves into delay2 before the new value is stored.
	 */
	public void setDelay1(int delay1) {
		this.setDelay2(this.getDelay1());
		this.delay1 = delay1;
	}

	public int getStepColumn() {
		return stepColumn;
	}

	public void setDelay2(int delay2) {
		this.delay2 = delay2;
	}

	public int getDelay1() {
		return delay1;
	}

	/**
	 * The previous delay3 moves into delay5 before the new value is stored.
	 */
	public void setDelay3(int delay3) {
		this.setDelay5(this.getDelay3());
		this.delay3 = delay3;
	}

	public int getDelay2() {
		return delay2;
	}

	/**
	 * The previous delay4 moves into delay6 before the new value is stored.
	 */
	public void setDelay4(int delay4) {
		this.setDelay6(this.getDelay4());
		this.delay4 = delay4;
	}

	public int getDelay3() {
		return delay3;
	}

	public void setDelay5(int delay5) {
		this.delay5 = delay5;
	}

	public int getDelay4() {
		return delay4;
	}

	public void setDelay6(int delay6) {
		this.delay6 = delay6;
	}

	public int getDelay5() {
		return delay5;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	public int getDelay6() {
		return delay6;
	}

	public int getPitch() {
		return pitch;
	}
}
