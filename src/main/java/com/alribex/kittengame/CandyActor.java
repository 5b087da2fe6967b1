/*
 * A board candy that draws either its normal or its selected atlas region at the actor's bounds
 * and carries an integer type. It implements `Pool.Poolable`, so instances can be recycled:
 * `reset` returns one to a blank, visible state before the next `setCandyImage`/`setType`.
 */
package com.alribex.kittengame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class CandyActor extends Actor implements Pool.Poolable {
	TextureAtlas.AtlasRegion candyImage = null;
	TextureAtlas.AtlasRegion candyImageSelect = null;
	boolean bSelected = false;
	int type = 0;

	public CandyActor() {
	}

	public CandyActor(TextureAtlas.AtlasRegion candyRes,
			TextureAtlas.AtlasRegion candySelectRes) {
		this.candyImage = candyRes;
		this.candyImageSelect = candySelectRes;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (this.bSelected) {
			// A selected candy with no selected image draws nothing; it does not fall back to the
			// normal image.
			if (this.candyImageSelect != null) {
				batch.draw(this.candyImageSelect, this.getX(), this.getY(),
						this.getWidth(), this.getHeight());
			}
		} else {
			if (this.candyImage != null) {
				batch.draw(this.candyImage, this.getX(), this.getY(),
						this.getWidth(), this.getHeight());
			}
		}
	}

	public void setCandyImage(TextureAtlas.AtlasRegion candyRes,
			TextureAtlas.AtlasRegion candySelectRes) {
		this.candyImage = candyRes;
		this.candyImageSelect = candySelectRes;
	}

	public boolean isSelected() {
		return this.bSelected;
	}

	public void setSelected(boolean bIsSelected) {
		this.bSelected = bIsSelected;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	@Override
	public void reset() {
		// Dropping both regions means a recycled candy draws nothing until `setCandyImage` is
		// called again.
		this.candyImage = null;
		this.candyImageSelect = null;
		this.bSelected = false;
		this.type = 0;
		// Clears leftover actions from the previous use so they cannot keep moving or hiding the
		// reused instance.
		this.clearActions();
		this.setVisible(true);
	}
}
