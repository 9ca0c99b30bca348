package com.garviren.ecomposerlite.model;

/**
 * A timestamp paired with a channel; both stay 0 until set.
 */
public class TimePoint {
	private long timestamp;
	private int channel;

	public long getTimestamp() {
		return timestamp;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getChannel() {
		return channel;
	}
}
