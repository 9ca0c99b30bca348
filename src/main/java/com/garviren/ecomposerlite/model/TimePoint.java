package com.garviren.ecomposerlite.model;

/**
 * A timestamp paired with a position; both stay 0 until set.
 */
public class TimePoint {
	private long timestamp;
	private int position;

	public long getTimestamp() {
		return timestamp;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getPosition() {
		return position;
	}
}
