package com.garviren.ecomposerlite.model;

/**
 * A cell represents the row and column on a grid
 * 
 */
public class Cell {
	private int row;
	private int column;

	/**
	 * Starts at row 0, column 0; the setters accept any value, including negative ones.
	 */
	public Cell() {
		this.column = 0;
		this.row = 0;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

}
