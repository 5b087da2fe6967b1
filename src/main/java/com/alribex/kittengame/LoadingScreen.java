/*
 * Shows a background, a loading caption and a scaled logo on a stage while the game loads its
 * resources. It moves on only when loading is done and a minimum display time has passed. The
 * constructor starts the asynchronous load and builds a stopped timer, and show resets the
 * counters and starts it. The timer then ticks once a second. render polls both conditions each
 * frame, stops the timer and calls initialResource once.
 */
package com.alribex.kittengame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;

public class LoadingScreen implements Screen {

	CandyCrashGame game = null;
	Image bgImage = null;
	Image logo = null;
	Image loadingText = null;	
	float loadTxtX = 0;
	float loadTxtY = 0;
	
	float logoX = 0;
	float logoY = 0;
	float logoWidth = 0;
	float logoHeight = 0;	
	/**
	 * Guards render so initialResource runs only once per show, even though the conditions stay
	 * true on later frames.
	 */
	boolean bLoading = true;
	
	private Timer timer = null;
	private boolean bPassMinTime = false;
	private int second = 0;
	private int minDelaySecond = 5;
	
	float screenBaseWidth = 0;
	float screenBaseHeight = 0;
	Stage stage = null;
	private boolean floading = false;
	
	public LoadingScreen(TextureAtlas.AtlasRegion gameBgRgn,
						 TextureAtlas.AtlasRegion loadingTextRgn,
						 TextureAtlas.AtlasRegion logoRgn,
						 CandyCrashGame game,
						 float width, float height) {
		
		this.game = game;
		stage = new Stage(width, height, true);
		
		screenBaseWidth = stage.getWidth();
		screenBaseHeight = stage.getHeight();
		
		bgImage = new Image(gameBgRgn);
		bgImage.setPosition(0, 0);
		bgImage.setWidth(screenBaseWidth);
		bgImage.setHeight(screenBaseHeight);
		bgImage.setZIndex(0);
		stage.addActor(bgImage);
		
		loadingText = new Image(loadingTextRgn);
		// Centers the caption horizontally and places it a third of the free height above the
		// bottom: a 480 by 800 stage with a 200 by 50 caption gives (140, 250).
		loadTxtX = (screenBaseWidth - loadingText.getWidth()) / 2.0f;
		loadTxtY = (screenBaseHeight - loadingText.getHeight()) / 3.0f;
		loadingText.setPosition(loadTxtX, loadTxtY);
		stage.addActor(loadingText);
		
		// The logo spans 25/30 of the stage width with its aspect ratio kept; on a 480-wide stage
		// it becomes 400 wide.
		float sizeRate = 25.0f / 30.0f;
		float logoScale = (screenBaseWidth * sizeRate) / logoRgn.getRegionWidth();
		logoWidth = logoRgn.getRegionWidth() * logoScale;
		logoHeight = logoRgn.getRegionHeight() * logoScale;
		logoX = (screenBaseWidth - logoWidth) / 2.0f;
		// Three quarters of the free height plus 60: a 200-high logo on an 800-high stage sits at
		// 600 / 4 * 3 + 60 = 510.
		logoY = (screenBaseHeight - logoHeight) / 4.0f*3.0f + 60.0f;
		logo = new Image(logoRgn);
		logo.setX(logoX);
		logo.setY(logoY);
		logo.setWidth(logoWidth);
		logo.setHeight(logoHeight);
		stage.addActor(logo);
		
		this.game.asyncLoadResource();
		registerTimer();
	}
	
	
	@Override
    public void render (float delta) {
    	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    	Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);    	  	
    	
    	stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        
    	if (bLoading && this.game.isLoadingFinish() && bPassMinTime) {
    		bLoading = false;
    		timer.stop();
    		this.game.initialResource();    		
    	}
    }

	@Override
	public void resize(int width, int height) {	
		
	}
	
	@Override
	public void show() {	
		bPassMinTime = false;
		bLoading = true;
		second = 0;
		timer.start();
	}

	@Override
	public void hide() {		
		
	}

	@Override
	public void pause() {
	
	}

	@Override
	public void resume() {		
		
	}

	@Override
	public void dispose() {
		if (timer != null) {
			timer.clear();
		}		
		stage.dispose();
	}

	// counts seconds so the loading screen stays up for at least minDelaySecond
	private void registerTimer() {
		// Ticks every second after a one-second delay; it is stopped right away so counting begins
		// only when show starts it.
		timer = new Timer();
		timer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				second++;
				if (second >= minDelaySecond) {
					bPassMinTime = true;
				}
			}
		}, 1f, 1f);	
		timer.stop();
	}
	
}
