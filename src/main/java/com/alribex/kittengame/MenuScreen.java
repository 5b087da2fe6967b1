/*
 * Builds and runs the main menu: a stage holding a full-screen background, a logo, five stacked
 * buttons (continue, three difficulty levels, more) and a bottom row of sound, music, leaderboard
 * and rate buttons. The constructor sizes the logo first, and the button layout is then derived
 * from the logo's resulting height. Each button's touchDown and touchUp listener forwards to a
 * matching pair of Down/Up methods, gated by the shared bResponse flag. Actions that change
 * screens or settings run after a 0.3 s delay on the stage. Those delayed actions only fire while
 * render keeps calling stage.act.
 */
package com.alribex.kittengame;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alribex.model.MenuScreenRes;

/**
 * Screen implementation whose whole lifetime is the stage built in the constructor; show hands
 * input to that stage and dispose releases it.
 */
public class MenuScreen implements Screen
{

	/**
	 * Owns every actor on this screen; it is the input processor while the screen is shown, and
	 * its act call drives every delayed button action.
	 */
	Stage stage = null;
	/**
	 * Game object that receives newGame, continueGame and the sound and music settings, and whose
	 * gameContext flags gate sounds and the continue button.
	 */
	CandyCrashGame	game = null;
	
	ButtonActor easyBtn = null;
	ButtonActor mediumBtn = null;
	ButtonActor hardBtn = null;
	
	ButtonActor continueBtn = null;
	ButtonActor moreBtn = null;
	
	/**
	 * Each enable/disable pair sits at the same spot, and exactly one of the two is visible at a
	 * time; the Up handlers swap them.
	 */
	ButtonActor soundEnableBtn = null;
	ButtonActor soundDisableBtn = null;
	ButtonActor musicEnableBtn = null;
	ButtonActor musicDisableBtn = null;
	
	ButtonActor leaderBoardBtn = null;
	ButtonActor rateBtn = null;
		
	Image logo = null;
	Image bgImage = null;
	
	/**
	 * Supplies the texture regions and the button-down sound; this screen never disposes them.
	 */
	MenuScreenRes menuScreenRes = null;

	/**
	 * Logo bounds in stage units, filled by setLogoPosition; logoY also sets the vertical scale of
	 * the whole button layout.
	 */
	float logoX = 0.0f;
	float logoY = 0.0f;
	float logoWidth = 0.0f;
	float logoHeight = 0.0f;

	/**
	 * Stage size after construction, used for every layout computation.
	 */
	float screenBaseWidth = 0.0f;
	float screenBaseHeight = 0.0f;
	
	/**
	 * Shared input gate: any Up handler that schedules a delayed action sets it false, and the
	 * action's runnable sets it true again; while false, touchDown returns false and touchUp
	 * returns at once, so no second press is taken before the first one finishes.
	 */
	boolean bResponse = true;
	/**
	 * Upward offset in stage units added to the logo and to every button's y position.
	 */
	private float MoveY = 60;
	
	/**
	 * Order matters here: setLogoPosition must run before setButtonPosition, because button
	 * heights are computed from logoY, and initialButtons must run before it too, because the
	 * layout reads button widths.
	 */
	public MenuScreen(MenuScreenRes menuScreenRes,CandyCrashGame game,float virtualWidth,float virtualHeight)
	{
		this.menuScreenRes = menuScreenRes;
		this.game = game;
		// The third argument asks the stage to keep the aspect ratio of the virtual size when the
		// viewport is fitted to the screen.
		stage = new Stage(virtualWidth, virtualHeight, true);

		screenBaseWidth = stage.getWidth();
		screenBaseHeight = stage.getHeight();
		
		// Background stretched to the full stage size and added first, so every later actor draws
		// over it.
		bgImage = new Image(this.menuScreenRes.gameBgRgn);
		bgImage.setPosition(0,0);
		bgImage.setWidth(screenBaseWidth);
		bgImage.setHeight(screenBaseHeight);
		bgImage.setZIndex(0);
		stage.addActor(bgImage);
		
		// Linear filtering smooths the logo when it is scaled to five sixths of the stage width.
		this.menuScreenRes.logoRgn.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		logo = new Image(this.menuScreenRes.logoRgn);
		setLogoPosition();
		logo.setX(logoX);
		// Logo is raised by MoveY like the buttons, so the gap between them stays at the computed
		// layout.
		logo.setY(logoY+MoveY);
		logo.setWidth(logoWidth);
		logo.setHeight(logoHeight);
		stage.addActor(logo);
		
		menuScreenRes.easyBtnRgn.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		initialButtons();
		setButtonPosition();
	}
	
/**
 * Creates all eleven buttons, each given the same region for its three constructor slots, and
 * attaches a ClickListener that forwards to the matching Down/Up method only while bResponse is
 * true.
 */
private void initialButtons() 
{
	easyBtn = new ButtonActor(menuScreenRes.easyBtnRgn,menuScreenRes.easyBtnRgn,menuScreenRes.easyBtnRgn);
		easyBtn.addListener(new ClickListener(){
			
			 @Override
			   public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) 
			      {
					// Returning false leaves the touch unclaimed, so this listener also gets no
					// touchUp for it while a delayed action is pending.
					if (bResponse == false)
					{
						return false;
					}else
					{
						 easyBtnDown(x,y);
						 return super.touchDown(event, x, y, pointer, button);
					}
			       
			      }
			 
			 @Override
			 public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			 {
				 if (bResponse == false)
				 {
					 return;
				 }else
				 {
					 easyBtnUp(x,y);
					 super.touchUp(event, x, y, pointer, button);
				 }
			       
			      }
		});
		
		mediumBtn = new ButtonActor(menuScreenRes.mediumBtnRgn,menuScreenRes.mediumBtnRgn,menuScreenRes.mediumBtnRgn);
		mediumBtn.addListener(new ClickListener(){
			
			 @Override
			   public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) 
			      {
					if (bResponse == false)
					{
						return false;
					}else
					{
						 mediumBtnDown(x,y);
						 return super.touchDown(event, x, y, pointer, button);
					}
			       
			      }
			 
			 @Override
			 public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			 {
				 if (bResponse == false)
				 {
					 return;
				 }else
				 {
					 mediumBtnUp(x,y);
					 super.touchUp(event, x, y, pointer, button);
				 }
			       
			      }
		});
	
		hardBtn = new ButtonActor(menuScreenRes.hardBtnRgn,menuScreenRes.hardBtnRgn,menuScreenRes.hardBtnRgn);
		hardBtn.addListener(new ClickListener(){
			
			 @Override
			   public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) 
			      {
					if (bResponse == false)
					{
						return false;
					}else
					{
						hardBtnDown(x,y);
						return super.touchDown(event, x, y, pointer, button);
					}
			       
			      }
			 
			 @Override
			 public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			 {
				 if (bResponse == false)
				 {
					 return;
				 }else
				 {
					 hardBtnUp(x,y);
					 super.touchUp(event, x, y, pointer, button);
				 }
			       
			      }
		});
		
		continueBtn = new ButtonActor(menuScreenRes.continueBtnRgn,menuScreenRes.continueBtnRgn,menuScreenRes.continueBtnRgn);
		continueBtn.addListener(new ClickListener(){
			
			 @Override
			   public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) 
			      {
					if (bResponse == false)
					{
						return false;
					}else
					{
						continueBtnDown(x,y);
						return super.touchDown(event, x, y, pointer, button);
					}
			       
			      }
			 
			 @Override
			 public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			 {
				 if (bResponse == false)
				 {
					 return;
				 }else
				 {
					 continueBtnUp(x,y);
					 super.touchUp(event, x, y, pointer, button);
				 }
			       
			      }
		});
		
		moreBtn = new ButtonActor(menuScreenRes.moreBtnRgn,menuScreenRes.moreBtnRgn,menuScreenRes.moreBtnRgn);
		moreBtn.addListener(new ClickListener(){
			
			 @Override
			   public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) 
			      {
					if (bResponse == false)
					{
						return false;
					}else
					{
						moreBtnDown(x,y);
						return super.touchDown(event, x, y, pointer, button);
					}
			       
			      }
			 
			 @Override
			 public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			 {
				 if (bResponse == false)
				 {
					 return;
				 }else
				 {
					 // Release of the more button always calls showMoreApps on the app's cb
					 // object, with no check of the button state and no delay.
					 moreBtnUp(x,y);
					 ((CandyCrashGameActive)Gdx.app).cb.showMoreApps();
					 super.touchUp(event, x, y, pointer, button);
				 }
			       
			      }
		});
		
		soundEnableBtn = new ButtonActor(menuScreenRes.soundEnableBtnRgn,menuScreenRes.soundEnableBtnRgn,menuScreenRes.soundEnableBtnRgn);
		soundEnableBtn.addListener(new ClickListener(){
			
			 @Override
			   public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) 
			      {
					if (bResponse == false)
					{
						return false;
					}else
					{
						 soundEnableBtnDown(x,y);
						 return super.touchDown(event, x, y, pointer, button);
					}
			       
			      }
			 
			 @Override
			 public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			 {
				 if (bResponse == false)
				 {
					 return;
				 }else
				 {
					 soundEnableBtnUp(x,y);
					 super.touchUp(event, x, y, pointer, button);
				 }
			       
			      }
		});
		
	soundDisableBtn = new ButtonActor(menuScreenRes.soundDisabledBtnRgn,menuScreenRes.soundDisabledBtnRgn,menuScreenRes.soundDisabledBtnRgn);
		soundDisableBtn.addListener(new ClickListener(){
			
			 @Override
			   public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) 
			      {
					if (bResponse == false)
					{
						return false;
					}else
					{
						 soundDisableBtnDown(x,y);
						 return super.touchDown(event, x, y, pointer, button);
					}
			       
			      }
			 
			 @Override
			 public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			 {
				 if (bResponse == false)
				 {
					 return;
				 }else
				 {
					 soundDisableBtnUp(x,y);
					 super.touchUp(event, x, y, pointer, button);
				 }
			       
			      }
		});
		
		musicEnableBtn = new ButtonActor(menuScreenRes.musicEnableBtnRgn,menuScreenRes.musicEnableBtnRgn,menuScreenRes.musicEnableBtnRgn);
		musicEnableBtn.addListener(new ClickListener(){
			
			 @Override
			   public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) 
			      {
					if (bResponse == false)
					{
						return false;
					}else
					{
						musicEnableBtnDown(x,y);
						return super.touchDown(event, x, y, pointer, button);
					}
			       
			      }
			 
			 @Override
			 public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			 {
				 if (bResponse == false)
				 {
					 return;
				 }else
				 {
					 musicEnableBtnUp(x,y);
					 super.touchUp(event, x, y, pointer, button);
				 }
			       
			      }
		});
		
		musicDisableBtn = new ButtonActor(menuScreenRes.musicDisabledBtnRgn,menuScreenRes.musicDisabledBtnRgn,menuScreenRes.musicDisabledBtnRgn);
		musicDisableBtn.addListener(new ClickListener(){
			
			 @Override
			   public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) 
			      {
					if (bResponse == false)
					{
						return false;
					}else
					{
						musicDisableBtnDown(x,y);
						return super.touchDown(event, x, y, pointer, button);
					}
			       
			      }
			 
			 @Override
			 public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			 {
				 if (bResponse == false)
				 {
					 return;
				 }else
				 {
					 musicDisableBtnUp(x,y);
					 super.touchUp(event, x, y, pointer, button);
				 }
			       
			      }
		});
		
		leaderBoardBtn = new ButtonActor(menuScreenRes.leaderBoardBtnRgn,menuScreenRes.leaderBoardBtnRgn,menuScreenRes.leaderBoardBtnRgn);
		leaderBoardBtn.addListener(new ClickListener(){
			
			 @Override
			   public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) 
			      {
					if (bResponse == false)
					{
						return false;
					}else
					{
						leaderBoardBtnDown(x,y);
						return super.touchDown(event, x, y, pointer, button);
					}
			       
			      }
			 
			 @Override
			 public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			 {
				 if (bResponse == false)
				 {
					 return;
				 }else
				 {
					 // The leaderboard is opened on every accepted release, after the button is
					 // shown released.
					 leaderBoardBtnUp(x,y);
					 submitScore();
					 super.touchUp(event, x, y, pointer, button);
				 }
			       
			      }
		});
		
		rateBtn = new ButtonActor(menuScreenRes.rateBtnRgn,menuScreenRes.rateBtnRgn,menuScreenRes.rateBtnRgn);
		rateBtn.addListener(new ClickListener(){
			
			 @Override
			   public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) 
			      {
					if (bResponse == false)
					{
						return false;
					}else
					{
						rateBtnDown(x,y);
						return super.touchDown(event, x, y, pointer, button);
					}
			       
			      }
			 
			 @Override
			 public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			 {
				 if (bResponse == false)
				 {
					 return;
				 }else
				 {
					 // Opens the store page on every accepted release, whether or not the press
					 // began on this button.
					 rateBtnUp(x,y);
					 rate();
					 super.touchUp(event, x, y, pointer, button);
				 }
			       
			      }
		});
		
		// Starting visibility of each toggle pair comes from the game's current settings, so
		// exactly one button of each pair is visible.
		soundDisableBtn.setVisible(!game.isSoundEnable());
		soundEnableBtn.setVisible(game.isSoundEnable());
		musicDisableBtn.setVisible(!game.isMusicEnable());
		musicEnableBtn.setVisible(game.isMusicEnable());
	
		this.stage.addActor(easyBtn);
		this.stage.addActor(mediumBtn);
		this.stage.addActor(hardBtn);
			
		this.stage.addActor(continueBtn);
		this.stage.addActor(moreBtn);
		
		stage.addActor(soundEnableBtn);
		stage.addActor(soundDisableBtn);
		stage.addActor(musicEnableBtn);
		stage.addActor(musicDisableBtn);
		
		stage.addActor(leaderBoardBtn);
		stage.addActor(rateBtn);
	}
	
/**
 * Lays out buttons relative to logoY: the five main buttons are centered horizontally at fractions
 * 0.914 down to 0.25 of logoY, each step 0.166, and the bottom row sits at 0.083. Example: logoY
 * 450 puts continue at 450*0.914+60 = 471.3 and the bottom row at 450*0.083+60 = 97.35.
 */
private void setButtonPosition()
{
	float width = screenBaseWidth;
	float height = logoY;
	// Horizontal shift applied to the whole bottom row, 30% of the sound button width; with a
	// width of 60 this moves the row 18 units left.
	final float MOVEX = soundEnableBtn.getWidth()*0.3f;
	
	float scale = 1.0f;
	// Shrinks buttons that are wider than a third of the stage. Example: stage width 480 gives a
	// limit of 160, so an easy button 200 wide gets scale 160/200 = 0.8; every button uses the
	// scale computed from the easy button.
	if (easyBtn.getWidth() > (width/3.0f))
	{
		scale = (width/3.0f)/easyBtn.getWidth();
	}
	
	continueBtn.setCenterPosition(width*0.5f, height*0.914f+MoveY);
	continueBtn.setScale(scale);
	
	easyBtn.setCenterPosition(width*0.5f, height*0.748f+MoveY);
	easyBtn.setScale(scale);
	
	mediumBtn.setCenterPosition(width*0.5f, height*0.582f+MoveY);
	mediumBtn.setScale(scale);
	
	hardBtn.setCenterPosition(width*0.5f, height*0.416f+MoveY);
	hardBtn.setScale(scale);
	
	
	moreBtn.setCenterPosition(width*0.5f, height*0.25f+MoveY);
	moreBtn.setScale(scale);
	
	soundEnableBtn.setScale(scale);
	// Right-aligns the sound button with the more button's right edge, then applies MOVEX.
	// Example: more centered at 240 and 200 wide, sound 60 wide: 240+100-30-18 = 292.
	soundEnableBtn.setCenterPosition(-MOVEX + moreBtn.getCenterX()+moreBtn.getWidth()*0.5f-soundEnableBtn.getWidth()*0.5f, height*0.083f+MoveY);
	
	soundDisableBtn.setScale(scale);
	// Uses soundEnableBtn's width, so both sound buttons get exactly the same center.
	soundDisableBtn.setCenterPosition(-MOVEX+moreBtn.getCenterX()+moreBtn.getWidth()*0.5f-soundEnableBtn.getWidth()*0.5f, height*0.083f+MoveY);
	
	leaderBoardBtn.setScale(scale);
	// Left-aligns the leaderboard button with the more button's left edge; same example with a
	// width of 60: 240-100+30-18 = 152.
	leaderBoardBtn.setCenterPosition(-MOVEX+moreBtn.getCenterX()-moreBtn.getWidth()*0.5f+ leaderBoardBtn.getWidth()*0.5f, height*0.083f+MoveY);
	
	rateBtn.setScale(scale);
	// Rate sits at the stage center minus MOVEX, 222 in the example.
	rateBtn.setCenterPosition(-MOVEX+width*0.5f, height*0.083f+MoveY);
	
	musicEnableBtn.setScale(scale);
	// Placed one sound-button width plus 25 units right of the sound center; example: 292+60+25-18
	// = 359, which depends on the sound button already being positioned above.
	musicEnableBtn.setCenterPosition(-MOVEX+ soundEnableBtn.getCenterX()+soundEnableBtn.getWidth()+25, height*0.083f+MoveY);
	
	musicDisableBtn.setScale(scale);
	musicDisableBtn.setCenterPosition(-MOVEX+soundEnableBtn.getCenterX()+soundEnableBtn.getWidth()+25, height*0.083f+MoveY);
	
}

/**
 * Scales the logo to five sixths of the stage width, keeping its aspect ratio, then centers it
 * horizontally and places it three quarters of the way up the free vertical space. Example: stage
 * 480x800 with a 400x200 region gives scale 1.0, a 400x200 logo, x = 40 and y = (800-200)/4*3 =
 * 450.
 */
private void setLogoPosition()
{
	float sizeRate = 5.0f/6.0f;
	
	float logoScale = screenBaseWidth*sizeRate/menuScreenRes.logoRgn.getRegionWidth();
	logoWidth = menuScreenRes.logoRgn.getRegionWidth() * logoScale;
	logoHeight =  menuScreenRes.logoRgn.getRegionHeight() * logoScale;
	
	logoX = (screenBaseWidth - logoWidth)/2;
	logoY  = (screenBaseHeight - logoHeight)/4*3;
}

/**
 * The sound plays only on a change from up to down, so a repeated down does not replay it.
 */
private void easyBtnDown(float x,float y)
{
	if (easyBtn.getState() == ButtonActor.BUTTON_UP)
	{
		easyBtn.setState(ButtonActor.BUTTON_DOWN);
		
		if (game.gameContext.bIsPlaySound)
		{
			menuScreenRes.buttonDownSound.play();
		}
	}
}

/**
 * Acts only if the press began on this button. It blocks input, then starts a new EASY game
 * after 0.3 s so the released look and sound show first.
 */
private void easyBtnUp(float x,float y)
{
	if (easyBtn.getState() == ButtonActor.BUTTON_DOWN)
	{
		bResponse = false;
		easyBtn.setState(ButtonActor.BUTTON_UP);
		
		easyBtn.addAction(Actions.sequence(Actions.delay(0.3f),Actions.run(new Runnable(){
		
			  public void run()	  
			   {  
				  easyBtn.getActions().clear();
				  game.newGame(CandyCrashGame.EASY); 
				  bResponse = true;
			   }  
		})));
	}
}

/**
 * Same press handling as easyBtnDown, for the medium button.
 */
private void mediumBtnDown(float x,float y)
{
	if (mediumBtn.getState() == ButtonActor.BUTTON_UP)
	{
		mediumBtn.setState(ButtonActor.BUTTON_DOWN);
		
		if (game.gameContext.bIsPlaySound)
		{
			menuScreenRes.buttonDownSound.play();
		}
	}
}

/**
 * Same flow as easyBtnUp but starts a MEDIUM game.
 */
private void mediumBtnUp(float x,float y)
{
	// The state check ignores releases whose press did not go down on this button.
	if (mediumBtn.getState() == ButtonActor.BUTTON_DOWN)
	{
		bResponse = false;
		mediumBtn.setState(ButtonActor.BUTTON_UP);
		
		// The runnable clears the button's actions before switching screens, and then reopens
		// input.
		mediumBtn.addAction(Actions.sequence(Actions.delay(0.3f),Actions.run(new Runnable(){
			  public void run()	  
			   {  
				  mediumBtn.getActions().clear();
				  game.newGame(CandyCrashGame.MEDIUM); 
				  bResponse = true;
			   }  
		})));
	}
}

/**
 * Same press handling as easyBtnDown, for the hard button.
 */
private void hardBtnDown(float x,float y)
{
	if (hardBtn.getState() == ButtonActor.BUTTON_UP)
	{
		hardBtn.setState(ButtonActor.BUTTON_DOWN);
		
		if (game.gameContext.bIsPlaySound)
		{
			menuScreenRes.buttonDownSound.play();
		}
	}
}

/**
 * Same flow as easyBtnUp but starts a HARD game.
 */
private void hardBtnUp(float x,float y)
{
	if (hardBtn.getState() == ButtonActor.BUTTON_DOWN)
	{
		bResponse = false;
		hardBtn.setState(ButtonActor.BUTTON_UP);
		
		hardBtn.addAction(Actions.sequence(Actions.delay(0.3f),Actions.run(new Runnable(){
			  public void run()	  
			   {  
				  hardBtn.getActions().clear();
				  game.newGame(CandyCrashGame.HARD); 
				  bResponse = true;
			   }  
		})));
	}
}

/**
 * Unlike the difficulty buttons, this checks no button state and responds only when a game has
 * already been played, the same condition under which show makes the button visible.
 */
private void continueBtnDown(float x,float y)
{
	if (game.gameContext.bIsFirstPlayGame == false)
	{
		{
			continueBtn.setState(ButtonActor.BUTTON_DOWN);
			
			if (game.gameContext.bIsPlaySound)
			{
				menuScreenRes.buttonDownSound.play();
			}
		}
	}
}

/**
 * When the condition holds, it blocks input and resumes the saved game after 0.3 s; otherwise the
 * release does nothing and bResponse is left as it was.
 */
private void continueBtnUp(float x,float y)
{
	if (game.gameContext.bIsFirstPlayGame == false)
	{
		{
			bResponse = false;
			continueBtn.setState(ButtonActor.BUTTON_UP);
			
			continueBtn.addAction(Actions.sequence(Actions.delay(0.3f),Actions.run(new Runnable(){
			
				  public void run()	  
				   {  
					  continueBtn.getActions().clear();
					  game.continueGame();
					  bResponse = true;
				   }  
			})));
		}
	}
}

/**
 * Always marks the button down and plays the click sound if sound is on.
 */
private void moreBtnDown(float x,float y)
{
	{
		moreBtn.setState(ButtonActor.BUTTON_DOWN);
		
		if (game.gameContext.bIsPlaySound)
		{
			menuScreenRes.buttonDownSound.play();
		}
	}
}

/**
 * Only resets the look; the action for this button is taken directly in its listener.
 */
private void moreBtnUp(float x,float y)
{
		moreBtn.setState(ButtonActor.BUTTON_UP);
}

/**
 * Sound plays here when the sound setting is on, which it must be for this button to be visible.
 */
private void soundEnableBtnDown(float x,float y)
{
	{
		soundEnableBtn.setState(ButtonActor.BUTTON_DOWN);
		
		if (game.gameContext.bIsPlaySound)
		{
			menuScreenRes.buttonDownSound.play();
		}
	}
}

/**
 * Swaps the pair right away so the user sees the new state, but the game's sound setting only
 * changes when the delayed action runs 0.3 s later.
 */
private void soundEnableBtnUp(float x,float y)
{
	{
		bResponse = false;
		
		soundEnableBtn.setState(ButtonActor.BUTTON_UP);
		
		soundEnableBtn.setVisible(false);
		soundDisableBtn.setVisible(true);
		
		soundEnableBtn.addAction(Actions.sequence(Actions.delay(0.3f),Actions.run(new Runnable(){
			  public void run()	  
			   { 
				  soundEnableBtn.getActions().clear();
				  game.setSoundState(false); 
				  bResponse = true;
			   }  
		})));
	}
}

/**
 * Plays no click sound, since sound is off whenever this button is visible.
 */
private void soundDisableBtnDown(float x,float y)
{
	{
		soundDisableBtn.setState(ButtonActor.BUTTON_DOWN);
	}
}

/**
 * Mirror of soundEnableBtnUp: it shows the enable button and turns sound on after the delay.
 */
private void soundDisableBtnUp(float x,float y)
{
	{
		bResponse = false;
		
		soundDisableBtn.setState(ButtonActor.BUTTON_UP);
		
		soundEnableBtn.setVisible(true);
		soundDisableBtn.setVisible(false);
		
		soundDisableBtn.addAction(Actions.sequence(Actions.delay(0.3f),Actions.run(new Runnable(){
			  public void run()	  
			   { 
				  soundDisableBtn.getActions().clear();
				  game.setSoundState(true); 
				  bResponse = true;
			   }  
		})));
	}
}

private void musicEnableBtnDown(float x,float y)
{
	{
		musicEnableBtn.setState(ButtonActor.BUTTON_DOWN);
		
		if (game.gameContext.bIsPlaySound)
		{
			menuScreenRes.buttonDownSound.play();
		}
	}
}

/**
 * Same deferred toggle as the sound buttons, turning music off via setMusicState(false).
 */
private void musicEnableBtnUp(float x,float y)
{
	{
		bResponse = false;
		
		musicEnableBtn.setState(ButtonActor.BUTTON_UP);
		
		musicEnableBtn.setVisible(false);
		musicDisableBtn.setVisible(true);
		
		{
			musicEnableBtn.addAction(Actions.sequence(Actions.delay(0.3f),Actions.run(new Runnable(){
				  public void run()	  
			   { 
				  musicEnableBtn.getActions().clear();
				  game.setMusicState(false); 
				  bResponse = true;
			   }  
			})));
		}
	}
}

/**
 * No click sound here, unlike the music enable button.
 */
private void musicDisableBtnDown(float x,float y)
{
	{
		musicDisableBtn.setState(ButtonActor.BUTTON_DOWN);
	}
}

/**
 * Shows the enable button and turns music on after the 0.3 s delay.
 */
private void musicDisableBtnUp(float x,float y)
{
	{
		bResponse = false;
		
		musicDisableBtn.setState(ButtonActor.BUTTON_UP);
		
		musicEnableBtn.setVisible(true);
		musicDisableBtn.setVisible(false);
		
		{
			musicDisableBtn.addAction(Actions.sequence(Actions.delay(0.3f),Actions.run(new Runnable(){
				  public void run()	  
			   { 
				  musicDisableBtn.getActions().clear();
				  game.setMusicState(true); 
				  bResponse = true;
			   }  
			})));
		}
	}
}

private void leaderBoardBtnDown(float x,float y)
{
	{
		leaderBoardBtn.setState(ButtonActor.BUTTON_DOWN);
		
		if (game.gameContext.bIsPlaySound)
		{
			menuScreenRes.buttonDownSound.play();
		}
	}
}

/**
 * Only resets the look; the listener opens the leaderboard after this.
 */
private void leaderBoardBtnUp(float x,float y)
{
	{
		leaderBoardBtn.setState(ButtonActor.BUTTON_UP);
	}
}

private void rateBtnDown(float x,float y)
{
	{
		rateBtn.setState(ButtonActor.BUTTON_DOWN);
		
		if (game.gameContext.bIsPlaySound)
		{
			menuScreenRes.buttonDownSound.play();
		}
	}
}

private void rateBtnUp(float x,float y)
{
	{
		rateBtn.setState(ButtonActor.BUTTON_UP);
	}
}

/**
 * Asks the running application, cast to its activity type, to open the leaderboard.
 */
private void submitScore()
{
	((CandyCrashGameActive)Gdx.app).toLeaderBoard();
}

/**
 * Posts the work to the Android UI thread, where the activity start and the Toast run, and builds
 * a view intent for the store details page of this app's package name.
 */
private void rate()
{
	((CandyCrashGameActive)Gdx.app).runOnUiThread(new Runnable()
	{
		@Override
		public void run() 
		{
			Intent intent=new Intent(Intent.ACTION_VIEW);
	        String str="market://details?id="+ ((CandyCrashGameActive)Gdx.app).getPackageName();
	        intent.setData(Uri.parse(str));
	        // The RATE preference is written and flushed only if startActivity returns normally;
	        // if it throws, for example when no app handles the store URI, a long toast is shown
	        // and nothing is saved.
	        try 
	        {
	        	((CandyCrashGameActive)Gdx.app).startActivity(intent);
	        	
	    		Preferences preferences = Gdx.app.getPreferences(CandyCrashGame.LOG_TAG);
	    		preferences.putBoolean("RATE", true);
	    		preferences.flush();
	        } catch (Exception e) 
	        {
	        	Toast toast = Toast.makeText(((CandyCrashGameActive)Gdx.app).getBaseContext(), "Market Not Work", Toast.LENGTH_LONG);
	        	toast.show();
	        }  
		}
		
	});
	
}


/**
 * Left empty; the stage keeps the virtual size it was given in the constructor.
 */
public void resize(int width, int height) 
{
	
}

/**
 * Stage.act advances all actor actions, so the delayed button runnables, and with them the reset
 * of bResponse, depend on this being called each frame.
 */
public void render(float delta)
{
	Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	Gdx.gl.glClearColor(0, 0, 0, 0);  
	
	stage.act(Gdx.graphics.getDeltaTime());
	stage.draw();	
}

/**
 * Makes the stage receive input each time the menu is shown, and rechecks the first-play flag so
 * continue appears only after a game has been played.
 */
public void show() 
{
	Gdx.input.setInputProcessor(stage);
	
	if (game.gameContext.bIsFirstPlayGame)
	{
		continueBtn.setVisible(false);
	}else
	{
		continueBtn.setVisible(true);
	}
}

public void hide() {
	
}

public void pause() {
	
}

public void resume() {
	
}

/**
 * Releases only the stage; the regions and sound in menuScreenRes are not disposed here.
 */
public void dispose() {
	stage.dispose();
}

}
