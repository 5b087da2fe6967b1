/*
 * Holds a saved game's level, scores, grade and candy grid, and writes or reads them as one
 * comma-separated line in a local file. saveRecord serializes with dataToString and overwrites the
 * file. loadRecord reads it back through parseData and reports whether every field came through.
 */
package com.alribex.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class GameRecord {
	int[][] candyMatrix = null;
	int level = 0;
	int score = 0;
	int highScore = 0;
	int grade = 0;
	int rows = 0;
	int cols = 0;
	final String filename = "gameRecord.dat";
	
	public void setCandyMatrix(int[][] candyMatrix, int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		if (candyMatrix != null) {			
			// Copies into a fresh rows-by-cols array, so later changes to the caller's grid do not
			// reach the record; the source must be at least that large.
			this.candyMatrix = new int[rows][cols];
			for (int i=0 ; i<rows ; i++) {
				for (int j=0 ; j<cols ; j++) {
					this.candyMatrix[i][j] = candyMatrix[i][j];
				}
			}	
		} else {
			this.candyMatrix = null;
		}
	}
	
	public int[][] getCandyMatrix() {
		return candyMatrix;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public int getScore() {
		return this.score;
	}
	
	public void setHighScore(int highScore) {
		this.highScore = highScore;
	}
	
	public int getHighScore() {
		return this.highScore;
	}
	
	public void setGrade(int grade) {
		this.grade = grade;
	}
	
	public int getGrade() {
		return this.grade;
	}

	public void saveRecord() {
		FileHandle file = Gdx.files.local(filename);
		if (file != null) {
			file.writeBytes(dataToString().getBytes(), false);
		}
	}
	
	public boolean loadRecord() {
		String data = null;
		boolean bResult = false;
		FileHandle file = Gdx.files.local(filename);
		if (file != null) {
			if (file.exists()) {
				data = file.readString();
				bResult = parseData(data);
			}
		}
		
		return bResult;
	}
	
	// format: level,score,grade[,rows,cols,cell...] with cells in row-major order
	private String dataToString() {
		StringBuffer buf = new StringBuffer();
		buf.append(String.valueOf(level));
		buf.append(",");
		buf.append(String.valueOf(score));
		buf.append(",");
		buf.append(String.valueOf(grade));
		buf.append(",");
		
		if (candyMatrix != null) {
			buf.append(String.valueOf(rows));
			buf.append(",");
			buf.append(String.valueOf(cols));
			buf.append(",");
			for (int i=0 ; i<rows ; i++) {
				for (int j=0 ; j<cols ; j++) {
					buf.append(String.valueOf(candyMatrix[i][j]));
					// The last cell gets no trailing comma: a 2 by 3 grid writes six values
					// separated by five commas.
					if ((i != candyMatrix.length-1) || (j != candyMatrix[i].length-1)) {
						buf.append(",");
					}
				}
			}
		}
		return buf.toString();
	}
	
	private boolean parseData(String dataStr) {
		boolean rc = true;
		
		try {
			String[] data = dataStr.split(",");
			// Needs level, score, grade, rows and cols; a record saved with no grid splits into
			// three fields and returns false here.
			if (data.length < 5) {
				rc = false;
			} else {
				level = Integer.valueOf(data[0]);
				score = Integer.valueOf(data[1]);
				grade = Integer.valueOf(data[2]);
				rows = Integer.valueOf(data[3]);
				cols = Integer.valueOf(data[4]);
				// Cell (i, j) is field i*cols + j + 5; for a 2 by 3 grid the last cell (1, 2) is
				// field 10 of 11. Fields read before a failure keep their new values.
				if (data.length >= rows * cols + 5) {
					candyMatrix = new int[rows][cols];
					for (int i=0 ; i<rows ; i++) {
						for (int j=0 ; j<cols ; j++) {
							candyMatrix[i][j] = Integer.valueOf(data[i*cols +j+5]);
						}
					}
				} else {
					rc = false;
				}
			}
			
		} catch (Exception e) {
			// A non-numeric field makes Integer.valueOf throw, which ends here as a logged false
			// result.
			Gdx.app.error("CandyCrash", e.getMessage());
			rc = false;
		}
		
		return rc;
	}
	
}
