package com.garviren.ecomposerlite.model;

/**
 * Only the counter changes after construction. Increment and decrement have no bounds, so the
 * counter can go negative.
 */
public class Channel {
	private int groupIndex;
	private int stepCount;
	private int offset;
	private int counter;
	private String label;
	private String description;

	public Channel(int groupIndex, int stepCount, int offset, int counter, String label, String description) {
		this.setGroupIndex(groupIndex);
		this.setStepCount(stepCount);
		this.setOffset(offset);
		this.setCounter(counter);
		this.setLabel(label);
		this.setDescription(description);

	}

	private void setLabel(String label) {
		this.label = label;
	}

	private void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	private void setDescription(String description) {
		this.description = description;
	}

	private void setOffset(int offset) {
		this.offset = offset;
	}

	private void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	public void increment() {
		counter++;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void decrement() {
		counter--;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public int getOffset() {
		return offset;
	}

	public int getStepCount() {
		return stepCount;
	}

	public int getCounter() {
		return counter;
	}

	/**
	 * Decimal text of the counter, for example "-2" after two decrements from 0.
	 */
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
