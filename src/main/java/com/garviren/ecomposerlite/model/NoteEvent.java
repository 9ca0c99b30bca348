package com.garviren.ecomposerlite.model;

import java.io.Serializable;

/**
 * One melody note: MIDI note number, duration as an index into MusicTables.noteDurations, and
 * velocity.
 */
public class NoteEvent implements Serializable {
	private byte note;
	private byte duration;
	private byte velocity;

	public NoteEvent(byte note, byte duration, byte velocity) {
		this.note = note;
		this.duration = duration;
		this.velocity = velocity;
	}

	public byte getNote() {
		return note;
	}

	public void setNote(byte note) {
		this.note = note;
	}

	public byte getDuration() {
		return duration;
	}

	public void setDuration(byte duration) {
		this.duration = duration;
	}

	public byte getVelocity() {
		return velocity;
	}

	public void setVelocity(byte velocity) {
		this.velocity = velocity;
	}

	/**
	 * The duration read as an index into MusicTables.noteDurations.
	 */
	public int getLengthIndex() {
		return duration;
	}
}
