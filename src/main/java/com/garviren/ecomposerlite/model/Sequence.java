/*
 * Holds one sequence's note list, raw bytes, flat grid and two-dimensional grid as plain fields.
 * notes starts as an empty list, and the other three stay null until they are set. The getters
 * return the stored objects themselves, so any change a caller makes to them changes this
 * sequence.
 */
package com.garviren.ecomposerlite.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Sequence implements Serializable {
	private ArrayList<NoteEvent> notes;
	private byte[] bytes;
	private short[] flatGrid;
	private short[][] grid;

	public Sequence() {
		this.setNotes(new ArrayList<NoteEvent>());
	}

	public ArrayList<NoteEvent> getNotes() {
		return notes;
	}

	public void setNotes(ArrayList<NoteEvent> notes) {
		this.notes = notes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public void setFlatGrid(short[] flatGrid) {
		this.flatGrid = flatGrid;
	}

	public void setGrid(short[][] grid) {
		this.grid = grid;
	}

	public short[][] getGrid() {
		return grid;
	}

	public short[] getFlatGrid() {
		return flatGrid;
	}

	public byte[] getBytes() {
		return bytes;
	}

}
