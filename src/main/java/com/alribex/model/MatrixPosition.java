/*
 * Mutable row and column pair addressing one cell of a grid.
 */
package com.alribex.model;

public class MatrixPosition {
	public int row;
	public int col;
	
	public MatrixPosition(int row, int col) {
		this.row = row;
		this.col = col;
	}
}
