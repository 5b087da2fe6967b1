/*
 * Plain holder for the menu screen's atlas regions and button sound, all public and null until
 * assigned. Sound and music each have two regions, one enabled and one disabled, while every other
 * button has a single region.
 */
package com.alribex.model;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class MenuScreenRes {
	public TextureAtlas.AtlasRegion easyBtnRgn = null;
	public TextureAtlas.AtlasRegion mediumBtnRgn = null;
	public TextureAtlas.AtlasRegion hardBtnRgn = null;
	public TextureAtlas.AtlasRegion continueBtnRgn = null;
	public TextureAtlas.AtlasRegion moreBtnRgn = null;
	public TextureAtlas.AtlasRegion rateBtnRgn = null;
	public TextureAtlas.AtlasRegion leaderBoardBtnRgn = null;
	public TextureAtlas.AtlasRegion soundEnableBtnRgn = null;
	public TextureAtlas.AtlasRegion soundDisabledBtnRgn = null;
	public TextureAtlas.AtlasRegion musicEnableBtnRgn = null;
	public TextureAtlas.AtlasRegion musicDisabledBtnRgn = null;
	public TextureAtlas.AtlasRegion gameBgRgn = null;
	public TextureAtlas.AtlasRegion logoRgn = null;
	public Sound buttonDownSound = null;
	
}
