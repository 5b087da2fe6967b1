/*
 * Plain holder of the atlas regions, bitmap font, particle effects and sounds handed to the main
 * game screen. Every field is public and stays null until something assigns it, so readers must
 * not assume any resource is present. The particle list has the type ParticleActor.setParticleList
 * accepts.
 */
package com.alribex.model;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;

public class MainScreenRes {
	public ArrayList<TextureAtlas.AtlasRegion> candyResArray = null;
	public BitmapFont bitmapFont = null;
	public ArrayList<ParticleEffect> particleArray = null;	
	public TextureAtlas.AtlasRegion gameBgRgn = null;
	public TextureAtlas.AtlasRegion labelStageClearRgn = null;
	public TextureAtlas.AtlasRegion labelSweetRgn = null;
	public TextureAtlas.AtlasRegion labelYummyRgn = null;
	public TextureAtlas.AtlasRegion labelTastyRgn = null;
	public Sound selectSound = null;
	public Sound crashSound = null;
	public Sound landSound = null;
	public Sound gameOverSound = null;
	public Sound sweetSound = null;
	public Sound yummySound = null;
	public Sound tastySound = null;
	public Sound stageClear = null;
}
