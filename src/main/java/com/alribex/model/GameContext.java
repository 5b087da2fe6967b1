/*
 * Public settings flags for first play, sound and music, all on by default.
 */
package com.alribex.model;

public class GameContext {
	
	public boolean bIsFirstPlayGame = true;
	public boolean bIsPlaySound = true;
	public boolean bIsPlayMusic = true;
	
	
}
