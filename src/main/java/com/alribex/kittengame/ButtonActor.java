/*
 * Draws a three-state button (down, up, disabled) that keeps itself centred on a stored centre
 * point while its size changes. The state picks which texture `draw` uses and which scale
 * `setState` applies: pressed buttons grow by `rate`, and the other states use `upScale`. Every
 * size change (`setState`, `setScale`) recomputes the bottom-left corner from `centerX`/`centerY`,
 * so callers position the button through the centre setters rather than `setX`/`setY`.
 */
package com.alribex.kittengame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ButtonActor extends Actor {
	public static final int BUTTON_DOWN = 1;
	public static final int BUTTON_UP = 2;
	public static final int BUTTON_DISABLED = 3;
	/**
	 * Starts in the up state, but the size set by the constructor is the unscaled down-region size
	 * until `setState` or `setScale` runs.
	 */
	int state = ButtonActor.BUTTON_UP;
	TextureRegion down = null;
	TextureRegion up = null;
	TextureRegion disabled = null;
	float width = 0;
	float height = 0;
	float centerX = 0;
	float centerY = 0;
	float rate = 1.2f;
	float upScale = 1.0f;
	/**
	 * Computed once at construction from the initial `upScale`; `setScale` recomputes it, so the
	 * pressed size always stays 1.2 times the current up size.
	 */
	float downScale = upScale * rate;

	public ButtonActor(TextureRegion down, TextureRegion up,
			TextureRegion disabled) {
		this.down = down;
		this.up = up;
		this.disabled = disabled;
		this.width = this.down.getRegionWidth();
		this.height = this.down.getRegionHeight();
		// The centre is still (0,0) here, so the button starts half off-screen until a centre
		// setter is called.
		this.setX(this.centerX - this.width / 2);
		this.setY(this.centerY - this.height / 2);
		this.setWidth(this.width);
		this.setHeight(this.height);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (this.state == ButtonActor.BUTTON_DOWN) {
			batch.draw(this.down, this.getX(), this.getY(), this.width,
					this.height);
		} else if (this.state == ButtonActor.BUTTON_UP) {
			batch.draw(this.up, this.getX(), this.getY(), this.width,
					this.height);
		} else {
			batch.draw(this.disabled, this.getX(), this.getY(), this.width,
					this.height);
		}
	}

	public void setState(int state) {
		this.state = state;
		// All three sizes are taken from the down region's dimensions, not from the image actually
		// drawn. Example: a 100x50 region at upScale 1 gives 100x50 up and 120x60 down; with
		// centre (240,400) the down corner lands at (180,370).
		if (this.state == ButtonActor.BUTTON_UP) {
			this.width = this.down.getRegionWidth() * this.upScale;
			this.height = this.down.getRegionHeight() * this.upScale;
		} else if (this.state == ButtonActor.BUTTON_DISABLED) {
			this.width = this.down.getRegionWidth() * this.upScale;
			this.height = this.down.getRegionHeight() * this.upScale;
		} else {
			this.width = this.down.getRegionWidth() * this.downScale;
			this.height = this.down.getRegionHeight() * this.downScale;
		}
		this.setX(this.centerX - this.width / 2);
		this.setY(this.centerY - this.height / 2);
		this.setWidth(this.width);
		this.setHeight(this.height);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		Actor actor = null;
		if (x >= 0 && x <= this.getWidth() && y >= 0 && y <= this.getHeight()) {
			actor = this;
		}
		return actor;
	}

	@Override
	public void setScale(float scale) {
		// Overrides Actor scaling: instead of setting a render scale, it rescales the stored width
		// and height directly and resizes to the up size.
		this.upScale = scale;
		this.downScale = this.upScale * this.rate;

		this.width = this.down.getRegionWidth() * this.upScale;
		this.height = this.down.getRegionHeight() * this.upScale;
		this.setWidth(this.width);
		this.setHeight(this.height);

		this.setX(this.centerX - this.width / 2);
		this.setY(this.centerY - this.height / 2);
	}

	public int getState() {
		return this.state;
	}

	public void setCenterX(float x) {
		this.centerX = x;
		// Uses the current width, so the button stays centred only if this runs after any size
		// change or the size is changed through `setState`/`setScale`, which re-centre it.
		this.setX(this.centerX - this.width / 2);
	}

	public void setCenterY(float y) {
		this.centerY = y;
		this.setY(this.centerY - this.height / 2);
	}

	public void setCenterPosition(float x, float y) {
		this.centerX = x;
		this.centerY = y;
		this.setX(this.centerX - this.width / 2);
		this.setY(this.centerY - this.height / 2);
	}

	public float getCenterX() {
		return this.centerX;
	}

	public float getCenterY() {
		return this.centerY;
	}
}
