/*
 * Drives the game's lifecycle: `create` loads the two texture atlases synchronously and shows the
 * loading screen, `asyncLoadResource` queues sounds, music and the font on an `AssetManager`, and
 * `isLoadingFinish` advances that queue. Once loading reports done, `initialResource` reads saved
 * settings, builds the shared resource bundles, creates the menu and main screens and switches to
 * the menu. Settings and high score live in static `gameContext` and `gameRecord` objects and are
 * stored in preferences under `LOG_TAG`. Navigation methods (`newGame`, `continueGame`,
 * `gotoMenuScreen`, `processBackPressed`) switch screens and keep the first-play and game-over
 * flags consistent for the next continue.
 */
package com.alribex.kittengame;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.alribex.model.GameContext;
import com.alribex.model.GameRecord;
import com.alribex.model.MainScreenRes;
import com.alribex.model.MenuScreenRes;

import java.util.ArrayList;

public class CandyCrashGame extends Game {

	public static final String LOG_TAG = "CandyCrash";
	/**
	 * Grade codes passed to `newGame` and forwarded to the main screen.
	 */
	public static final int EASY = 0;
	public static final int MEDIUM = 1;
	public static final int HARD = 2;

	public static GameRecord gameRecord = new GameRecord();
	public static GameContext gameContext = new GameContext();

	private LoadingScreen loadingScreen;
	private MenuScreen menuScreen;
	private MainScreen mainScreen;

	AssetManager resLoadManager;
	MainScreenRes mainScreenRes = null;
	MenuScreenRes menuScreenRes = null;
	CandyCrashGameActive gameActive = null;

	TextureAtlas textureAtlas = null;
	TextureAtlas gametextureAtlas = null;

	TextureAtlas.AtlasRegion gameBgRgn = null;
	TextureAtlas.AtlasRegion loadingTextRgn = null;
	TextureAtlas.AtlasRegion logoRgn = null;
	SpriteBatch batch = null;
	Music bgMusic = null;
	ParticleEffect particle =null;
	boolean bInitialFinish = false;
	/**
	 * Set by `gotoMenuScreen` and read by `continueGame` to decide whether continuing starts a
	 * fresh board.
	 */
	boolean bIsGameOver = false;
	/**
	 * Virtual screen size handed to every screen.
	 */
	float baseWidth = 480f;
	float baseHeight = 800f;
	public CandyCrashGame(CandyCrashGameActive activity) {
		this.gameActive = activity;
	}

	public void asyncLoadResource() {
		// Only queues the loads; nothing is available until `isLoadingFinish` has returned true.
		resLoadManager.load("sound/select.ogg", Sound.class);
		resLoadManager.load("sound/landing.ogg", Sound.class);
		resLoadManager.load("sound/clear.ogg", Sound.class);
		resLoadManager.load("sound/gameover.ogg", Sound.class);
		resLoadManager.load("sound/button_start.ogg", Sound.class);

		resLoadManager.load("sound/sweet.ogg", Sound.class);
		resLoadManager.load("sound/yummy.ogg", Sound.class);
		resLoadManager.load("sound/tasty.ogg", Sound.class);

		resLoadManager.load("sound/stage_clear.ogg", Sound.class);

		resLoadManager.load("sound/logo.ogg", Music.class);
				
		resLoadManager.load("fonts/font.fnt", BitmapFont.class);
	}

	private void loadResource() {
		this.mainScreenRes = new MainScreenRes();
		// Ordering matters: indices 0-4 hold the normal candy regions and 5-9 the selected ones,
		// so candy n's selected image sits five slots after its normal image.
		this.mainScreenRes.candyResArray = new ArrayList<TextureAtlas.AtlasRegion>();
		this.mainScreenRes.candyResArray.add(this.gametextureAtlas
				.findRegion("candy1"));
		this.mainScreenRes.candyResArray.add(this.gametextureAtlas
				.findRegion("candy2"));
		this.mainScreenRes.candyResArray.add(this.gametextureAtlas
				.findRegion("candy3"));
		this.mainScreenRes.candyResArray.add(this.gametextureAtlas
				.findRegion("candy4"));
		this.mainScreenRes.candyResArray.add(this.gametextureAtlas
				.findRegion("candy5"));
		this.mainScreenRes.candyResArray.add(this.gametextureAtlas
				.findRegion("candy_selected1"));
		this.mainScreenRes.candyResArray.add(this.gametextureAtlas
				.findRegion("candy_selected2"));
		this.mainScreenRes.candyResArray.add(this.gametextureAtlas
				.findRegion("candy_selected3"));
		this.mainScreenRes.candyResArray.add(this.gametextureAtlas
				.findRegion("candy_selected4"));
		this.mainScreenRes.candyResArray.add(this.gametextureAtlas
				.findRegion("candy_selected5"));

		this.mainScreenRes.particleArray = new ArrayList<ParticleEffect>();
		// The `particle` field is reused for each effect and ends up pointing only at the last
		// one; all five are reached for disposal through `particleArray`.
		this.particle = new ParticleEffect();
		// The second argument is the directory the effect's image files are loaded from.
		this.particle.load(Gdx.files.internal("particle/candy1.pl"),
				Gdx.files.internal("particle"));
		this.mainScreenRes.particleArray.add(this.particle);

		this.particle = new ParticleEffect();
		this.particle.load(Gdx.files.internal("particle/candy2.pl"),
				Gdx.files.internal("particle"));
		this.mainScreenRes.particleArray.add(this.particle);

		this.particle = new ParticleEffect();
		this.particle.load(Gdx.files.internal("particle/candy3.pl"),
				Gdx.files.internal("particle"));
		this.mainScreenRes.particleArray.add(this.particle);

		this.particle = new ParticleEffect();
		this.particle.load(Gdx.files.internal("particle/candy4.pl"),
				Gdx.files.internal("particle"));
		this.mainScreenRes.particleArray.add(this.particle);

		this.particle = new ParticleEffect();
		this.particle.load(Gdx.files.internal("particle/candy5.pl"),
				Gdx.files.internal("particle"));
		this.mainScreenRes.particleArray.add(this.particle);

		// `AssetManager.get` throws if the asset has not finished loading, so this method must
		// only run after `isLoadingFinish` returned true.
		this.mainScreenRes.bitmapFont = this.resLoadManager.get(
				"fonts/font.fnt", BitmapFont.class);
		// Linear filtering keeps the font smooth when it is scaled to the screen.
		this.mainScreenRes.bitmapFont.getRegion()
				.getTexture()
				.setFilter(Texture.TextureFilter.Linear,
						Texture.TextureFilter.Linear);

		this.mainScreenRes.labelStageClearRgn = this.gametextureAtlas
				.findRegion("stageClear");
		this.mainScreenRes.labelSweetRgn = this.gametextureAtlas
				.findRegion("sweet");
		this.mainScreenRes.labelYummyRgn = this.gametextureAtlas
				.findRegion("yummy");
		this.mainScreenRes.labelTastyRgn = this.gametextureAtlas
				.findRegion("tasty");
		this.mainScreenRes.gameBgRgn = this.gametextureAtlas
				.findRegion("bg_game");
		
		this.menuScreenRes = new MenuScreenRes();
		this.menuScreenRes.easyBtnRgn = this.textureAtlas
				.findRegion("btn_new_easy");
		this.menuScreenRes.mediumBtnRgn = this.textureAtlas
				.findRegion("btn_new_medium");
		this.menuScreenRes.hardBtnRgn = this.textureAtlas
				.findRegion("btn_new_hard");
		this.menuScreenRes.moreBtnRgn = this.textureAtlas
				.findRegion("btn_new_more");
		this.menuScreenRes.continueBtnRgn = this.textureAtlas
				.findRegion("btn_new_continue");
		this.menuScreenRes.leaderBoardBtnRgn = this.textureAtlas
				.findRegion("button_leaderboard");
		this.menuScreenRes.rateBtnRgn = this.textureAtlas
				.findRegion("button_rate");
		this.menuScreenRes.soundEnableBtnRgn = this.textureAtlas
				.findRegion("button_sound");
		this.menuScreenRes.soundDisabledBtnRgn = this.textureAtlas
				.findRegion("button_sound_nc");
		this.menuScreenRes.musicEnableBtnRgn = this.textureAtlas
				.findRegion("button_sound_enabled");
		this.menuScreenRes.musicDisabledBtnRgn = this.textureAtlas
				.findRegion("button_sound_disabled");
		this.menuScreenRes.gameBgRgn = this.textureAtlas
				.findRegion("bgmain");
		this.menuScreenRes.logoRgn = this.textureAtlas
				.findRegion("title");

		this.bgMusic = this.resLoadManager.get("sound/logo.ogg", Music.class);
		// Looping is set here once; `setMusicState`, `pause` and `resume` only play or pause it
		// afterwards.
		this.bgMusic.setLooping(true);

		this.mainScreenRes.selectSound = this.resLoadManager.get("sound/select.ogg", Sound.class);
		this.mainScreenRes.landSound = this.resLoadManager.get("sound/landing.ogg", Sound.class);
		this.mainScreenRes.crashSound = this.resLoadManager.get("sound/clear.ogg", Sound.class);
		this.mainScreenRes.gameOverSound = this.resLoadManager.get("sound/gameover.ogg", Sound.class);

		this.mainScreenRes.sweetSound = this.resLoadManager.get("sound/sweet.ogg", Sound.class);
		this.mainScreenRes.yummySound = this.resLoadManager.get("sound/yummy.ogg", Sound.class);
		this.mainScreenRes.tastySound = this.resLoadManager.get("sound/tasty.ogg", Sound.class);

		this.mainScreenRes.stageClear = this.resLoadManager.get("sound/stage_clear.ogg", Sound.class);
		
		this.menuScreenRes.buttonDownSound = this.resLoadManager.get("sound/button_start.ogg", Sound.class);

	}

	@Override
	public void create() {
		
		batch = new SpriteBatch();
		// The atlases are loaded directly rather than through the asset manager because the
		// loading screen needs the background, loading text and title regions before any queued
		// asset is ready.
		this.textureAtlas = new TextureAtlas(
				Gdx.files.internal("image.pack"));
		this.gametextureAtlas = new TextureAtlas(
				Gdx.files.internal("textureatlas.pack"));
		this.gameBgRgn = this.textureAtlas.findRegion("bgmain");
		this.loadingTextRgn = this.textureAtlas.findRegion("loading");
		this.logoRgn = this.textureAtlas.findRegion("title");
		this.resLoadManager = new AssetManager();
		this.loadingScreen = new LoadingScreen(this.gameBgRgn,
				this.loadingTextRgn, this.logoRgn, this, this.baseWidth,
				this.baseHeight);
		setScreen(this.loadingScreen);
	}

	public boolean isLoadingFinish() {
		// Each call loads the next piece of queued assets and returns true only once everything
		// queued has loaded.
		return this.resLoadManager.update();
	}

	public void initialResource() {
		// Settings are read before the record, so a failed record load can override the stored
		// first-play flag.
		this.loadContext();
		// When the record cannot be loaded, the game is treated as first played, which makes
		// `continueGame` start a new board.
		if (!this.gameRecord.loadRecord()) {
			this.gameContext.bIsFirstPlayGame = true;
		}
		

		this.loadResource();

		this.mainScreen = new MainScreen(this.mainScreenRes, this, this.baseWidth,
				this.baseHeight);
		this.menuScreen = new MenuScreen(this.menuScreenRes, this, this.baseWidth,
				this.baseHeight);

		setScreen(this.menuScreen);

		// Music starts only if the saved setting allows it; `bgMusic` is non-null from here on.
		if (this.gameContext.bIsPlayMusic) {
			this.bgMusic.play();
		}
	}

	public void loadContext() {
		Preferences prefs = Gdx.app.getPreferences(LOG_TAG);
		if (prefs == null) {
			this.gameRecord.setHighScore(0);
			this.gameContext.bIsFirstPlayGame = true;
			this.gameContext.bIsPlaySound = true;
			this.gameContext.bIsPlayMusic = true;
		} else {
			// Missing keys default to sound and music on, first play true and high score 0.
			this.gameContext.bIsFirstPlayGame = prefs.getBoolean("FIRST_PLAY",
					true);
			this.gameContext.bIsPlaySound = prefs.getBoolean("OPEN_SOUND",
					true);
			this.gameContext.bIsPlayMusic = prefs.getBoolean("OPEN_MUSIC",
					true);
			this.gameRecord.setHighScore(prefs.getInteger("HIGH_SCORE", 0));
		}
	}

	public void saveContext() {
		Preferences prefs = Gdx.app.getPreferences(LOG_TAG);
		prefs.putBoolean("FIRST_PLAY", this.gameContext.bIsFirstPlayGame);
		prefs.putBoolean("OPEN_SOUND", this.gameContext.bIsPlaySound);
		prefs.putBoolean("OPEN_MUSIC", this.gameContext.bIsPlayMusic);
		prefs.putInteger("HIGH_SCORE", this.gameRecord.getHighScore());
		// Without the flush, the put values are not written to storage.
		prefs.flush();
	}

	public boolean isSoundEnable() {
		return this.gameContext.bIsPlaySound;
	}

	public void setSoundState(boolean bIsPlaySound) {
		this.gameContext.bIsPlaySound = bIsPlaySound;
	}

	public boolean isMusicEnable() {
		return this.gameContext.bIsPlayMusic;
	}

	public void setMusicState(boolean bIsPlayMusic) {
		this.gameContext.bIsPlayMusic = bIsPlayMusic;
		if (this.gameContext.bIsPlayMusic) {
			this.bgMusic.play();
		} else {
			// Pausing rather than stopping lets the track resume where it left off.
			this.bgMusic.pause();
		}
	}

	public void newGame(int grade) {
		this.mainScreen.setIsNewGame(true, grade);
		if (this.getScreen() != this.mainScreen) {
			this.setScreen(this.mainScreen);
			// The first-play flag is cleared only when actually switching in from another screen.
			this.gameContext.bIsFirstPlayGame = false;
		}
	}

	public void continueGame() {
		// Once a game has been played, continuing resumes the old board unless the last exit was a
		// game over. Example: back from the main screen calls `gotoMenuScreen(false)`, so
		// `setIsNewGame(false, grade)` resumes; a game over sets first play to true, so the next
		// continue takes the new-game branch.
		if (!this.gameContext.bIsFirstPlayGame) {
			this.mainScreen.setIsNewGame(this.bIsGameOver,
					this.gameRecord.getGrade());
		} else {
			this.mainScreen.setIsNewGame(true, this.gameRecord.getGrade());
		}
		if (this.getScreen() != this.mainScreen) {
			this.setScreen(this.mainScreen);
			this.gameContext.bIsFirstPlayGame = false;
		}
	}

	public void gotoMenuScreen(boolean bIsGameOver) {
		this.bIsGameOver = bIsGameOver;
		if (this.bIsGameOver) {
			this.gameContext.bIsFirstPlayGame = true;
		}
		// `close` is sent only when leaving the main screen, not when the menu is re-shown from
		// elsewhere.
		if (this.getScreen() == this.mainScreen) {
			this.mainScreen.close(bIsGameOver);
		}
		this.setScreen(this.menuScreen);
	}

	public void processBackPressed() {
		if (this.getScreen() == this.menuScreen) {
			// Only backing out of the menu persists settings and record before exiting; exits from
			// any other screen do not save.
			saveContext();
			this.gameRecord.saveRecord();
			this.gameActive.gameExit();
		} else if (this.getScreen() == this.mainScreen) {
			this.gotoMenuScreen(false);
		} else {
			this.gameActive.gameExit();
		}
	}

	@Override
	public void resume() {
		super.resume();
		// The null check covers lifecycle calls that arrive before `initialResource` has set
		// `bgMusic`.
		if (this.gameContext.bIsPlayMusic && this.bgMusic != null) {
			this.bgMusic.play();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (this.gameContext.bIsPlayMusic && this.bgMusic != null) {
			this.bgMusic.pause();
		}
	}

	@Override
	public void dispose() {
		if (this.mainScreenRes != null) {
			if (this.mainScreenRes.particleArray != null) {
				// Particle effects are created outside the asset manager, so they must be disposed
				// by hand.
				for (ParticleEffect pe : this.mainScreenRes.particleArray) {
					if (pe != null) {
						pe.dispose();
					}
				}
			}
		}
		
		if(this.resLoadManager !=null){
			// Clearing unloads every managed sound, music and font before the manager itself is
			// disposed.
			this.resLoadManager.clear();
			this.resLoadManager.dispose();
		}
		
		// Both atlases were created directly, so the asset manager does not dispose them.
		if (this.textureAtlas != null) {
			this.textureAtlas.dispose();
		}
		if (this.gametextureAtlas != null) {
			this.gametextureAtlas.dispose();
		}
		if (this.batch != null) {
			this.batch.dispose();
		}

		super.dispose();

	}
}
