package com.alribex.model;

/**
 * Screen position of a candy, in stage units.
 */
public class Position {
	/**
	 * The fields are public and mutable, so any holder can move the candy.
	 */
	public float x;
	public float y;

	public Position(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
