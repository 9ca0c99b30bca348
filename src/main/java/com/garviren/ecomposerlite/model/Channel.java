/*
 * Holds a numbered channel with a min and max, a counter, a label and a description. Every field
 * except counter is set only once, by the constructor, because those setters are private. counter
 * can change later through setCounter, increment and decrement.
 */
package com.garviren.ecomposerlite.model;

public class Channel {
	private int id;
	private int min;
	private int max;
	private int counter;
	private String label;
	private String description;

	public Channel(int id, int min, int max, int counter, String label, String description) {
		this.setId(id);
		this.setMin(min);
		this.setMax(max);
		this.setCounter(counter);
		this.setLabel(label);
		this.setDescription(description);

	}

	private void setLabel(String label) {
		this.label = label;
	}

	private void setId(int id) {
		this.id = id;
	}

	private void setDescription(String description) {
		this.description = description;
	}

	private void setMax(int max) {
		this.max = max;
	}

	private void setMin(int min) {
		this.min = min;
	}

	/**
	 * increment and decrement change counter by one and do not compare it with min or max.
	 */
	public void increment() {
		counter++;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void decrement() {
		counter--;
	}

	public int getId() {
		return id;
	}

	public int getMax() {
		return max;
	}

	public int getMin() {
		return min;
	}

	public int getCounter() {
		return counter;
	}

	public String getCounterText() {
		return Integer.toString(counter);
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}
}
