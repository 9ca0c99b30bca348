/*
 * Holds four public float edges; the no-argument constructor leaves all four at 0.
 */
package com.garviren.ecomposerlite.model;

public class Rect4 {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public Rect4() {
	}

	public Rect4(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
