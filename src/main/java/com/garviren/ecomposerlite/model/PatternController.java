package com.garviren.ecomposerlite.model;

import java.util.ArrayList;
import java.util.List;

import com.garviren.ecomposerlite.tables.MusicTables;
import com.garviren.ecomposerlite.tables.ShortLookupTables;
import com.garviren.ecomposerlite.util.Utils;

/**
 * Wraps one Sequence and converts between its flat and 2D grids. The grid width is the length of
 * the sequence's flat grid, so a flat grid must be set (see loadPreset) before any grid-building
 * or indexing method runs.
 */
public class PatternController {
	private Sequence sequence;

	public PatternController() {
		this.setSequence(new Sequence());
	}

	/**
	 * Assigns 2D short grid containing music notes
	 * 
	 * @param bytes
	 *            2D short array
	 */
	private void applyGrid(short[][] bytes) {
		getSequence().setGrid(bytes);
	}

	/**
	 * The result is indexed [column][row] and its height is the flat length divided by the width.
	 * Example: width 4 and 12 values give grid[4][3], and index 9 lands at column 1, row 2.
	 */
	private short[][] toGrid(short[] flatGrid) {
		int width = gridWidth();
		int height = flatGrid.length / gridWidth();
		short[][] grid = new short[width][height];

		for (int index = 0; index < flatGrid.length; index++) {
			int column = columnOf(index);
			int row = rowOf(index);
			grid[column][row] = flatGrid[index];
		}
		return grid;
	}

	private void applyFlatGrid(short[] flatGrid) {
		getSequence().setFlatGrid(flatGrid);
	}

	private short[][] buildPresetGrid(int patternIndex) {
		// The flat grid holds 32 times the width. Offsets must be ascending, because each search
		// starts just past the previous hit and a lower offset is never found. Cells past the last
		// hit keep Java's default of 0.
		short[] flatGrid = new short[16 * gridWidth() * 2];
		int previousOffset = 0;

		for (int tableIndex = 0; tableIndex < ShortLookupTables.patternOffsets[patternIndex].length; tableIndex++) {
			for (int index = previousOffset; index < flatGrid.length; index++) {

				if (index == ShortLookupTables.patternOffsets[patternIndex][tableIndex]) {
					flatGrid[index] = 1;
					index++;// resume the search after the cell just set
					previousOffset = index;

					break;
				} else
					flatGrid[index] = 0;
			}
		}
		short[][] grid = toGrid(flatGrid);
		return grid;
	}

	private int rowOf(int index) {
		return index / gridWidth();
	}

	private int columnOf(int index) {
		return index % gridWidth();
	}

	private int gridWidth() {
		return getFlatGrid().length;
	}

	/**
	 * Counts backwards from the end of the selected half of the sequence and
	 * returns a count of how many empty columns there are in a row.
	 * 
	 * 
	 * @param countTo32
	 *            Set to true to count over columns 31 down to 16. Set to false
	 *            to count over columns 15 down to 0
	 * 
	 * @return Returns integer indicating how many empty columns in a row there
	 *         are.
	 */
	public int measureEmptyTail(boolean countTo32) {
		// Here the second index of the grid is the column, so every row must have at least 32
		// entries when countTo32 is set. An all-empty half returns 16.
		final int outerLoopStep = -1;
		int counter = 0;

		final short[][] grid = getGrid();
		final int gridLength = grid.length;
		final int startingColumn = countTo32 ? 31 : 15;
		final int endingColumn = countTo32 ? 16 : 0;

		// count backwards until a non-empty column is found
		for (int x = startingColumn; x >= endingColumn; x += outerLoopStep) {
			final int innerLoopStep = 1;

			// for each time point, evaluate key values
			for (int y = 0; y < gridLength; y += innerLoopStep)
				if (grid[y][x] > 0)
					return counter;

			// the above for loop didn't find a non-zero value, so add one to
			// counter and continue evaluating the next column in the sequence
			counter++;
		}
		return counter;
	}

	/**
	 * Keeps the notes whose running end time stays below duration. Each note lasts
	 * MusicTables.noteDurations[its duration] steps of stepInMilliseconds. If the first note that
	 * crosses the limit overshoots by at least one step, the overshoot is split by
	 * Utils.toDigitList. Its digits are written as new durations onto that note and the ones after
	 * it, which are changed in place and appended. Example: duration 1000 and the running total
	 * reaching 1250 with 100 ms steps gives an overshoot of 250, which is at least 100, so the
	 * split runs.
	 */
	public ArrayList<NoteEvent> selectNotes(long duration, double stepInMilliseconds) {
		final double milliseconds;
		final ArrayList<NoteEvent> inBounds = new ArrayList<NoteEvent>();
		final ArrayList<NoteEvent> allNotes = getNotes();
		double outOfBounds = 0;
		boolean useBandage = false;
		double elapsed = 0;
		int index = 0;
		int tripletDigit;

		for (NoteEvent event : allNotes) {
			double tickWidth = MusicTables.noteDurations[event.getDuration()];
			elapsed += tickWidth * (double) stepInMilliseconds;

			if (elapsed < duration) {
				inBounds.add(event);
				index++;
			} else {
				milliseconds = (double) duration;
				outOfBounds = elapsed - milliseconds;
				if (outOfBounds >= stepInMilliseconds)
					useBandage = true;
				break;
			}
		}

		if (useBandage) {
			List<Integer> timeBases = Utils.toDigitList(outOfBounds, stepInMilliseconds);
			for (Integer tupletDigit : timeBases) {
				tripletDigit = tupletDigit.intValue();
				// Stops rewriting when there are more digits than notes left.
				if (index < getNotes().size()) {
					NoteEvent note = getNotes().get(index);
					note.setDuration((byte) tripletDigit);
					inBounds.add(note);
				}
				index++;
			}
		}

		return inBounds;
	}

	public ArrayList<NoteEvent> getNotes() {
		return getSequence().getNotes();
	}

	public void loadPreset(int index) {
		applyFlatGrid(ShortLookupTables.patternGroups[index]);
	}

	public void setSequence(Sequence sequence) {
		this.sequence = sequence;
	}

	public void setBytes(byte[] bytes) {
		sequence.setBytes(bytes);
	}

	/**
	 * Replaces only the 2D grid; the flat grid is left as it was.
	 */
	public void applyPattern(int pattern) {
		short[][] flatShorts = buildPresetGrid(pattern);

		applyGrid(flatShorts);
	}

	public short[][] getGrid() {
		return getSequence().getGrid();
	}

	public short[] getFlatGrid() {
		return getSequence().getFlatGrid();
	}

	public byte[] getBytes() {
		return sequence.getBytes();
	}

	public Sequence getSequence() {
		return sequence;
	}
}
