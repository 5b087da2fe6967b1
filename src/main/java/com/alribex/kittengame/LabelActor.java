/*
 * Draws a text string, an optional background image, or both, as a scene2d actor placed from a
 * single anchor point. computeBound sizes the label. It uses the text's bounds, padded when there
 * is a background, or the image alone. computeDrawPosition then turns the stored x, y and anchor
 * into the image's bottom-left corner and the font's draw point. Every setter that changes size,
 * position, scale or anchor reruns one of these, so draw only reads the precomputed coordinates.
 */
package com.alribex.kittengame;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;

public class LabelActor extends Actor implements Disposable {
	private BitmapFont bitmapFont = null;
	private Image bgImage = null;
	/**
	 * bound holds the label's overall size, which getWidth, getHeight and the anchor math read;
	 * fontBound holds the text's own measured size.
	 */
	private BitmapFont.TextBounds bound = new BitmapFont.TextBounds();
	private BitmapFont.TextBounds fontBound = null;
	/**
	 * Position of the anchor point, kept in these fields rather than the Actor's, so getX and getY
	 * return the anchor and not the drawn corner.
	 */
	private float x = 0;
	private float y = 0;
	private float draw_image_x = 0;
	private float draw_image_y = 0;
	private float draw_font_x = 0;
	private float draw_font_y = 0;
	/**
	 * Padding per side as a fraction of the text height: at 0.5 each side gets half the text
	 * height, so the background adds one text height to both width and height.
	 */
	private float fontOffsetWidthRate = 0.5f;
	private float fontOffsetHeightRate = 0.5f;
	private String text = "";
	/**
	 * Which point of the label x and y name; a value outside 0 to 8 falls to the empty default
	 * case and leaves the draw positions as they were.
	 */
	private int anchor = TOP_LEFT;
	public static final int TOP_LEFT = 0;
	public static final int TOP_CENTER = 1;
	public static final int TOP_RIGHT = 2;
	public static final int MIDDLE_LEFT = 3;
	public static final int MIDDLE_CENTER = 4;
	public static final int MIDDLE_RIGHT = 5;
	public static final int BOTTOM_LEFT = 6;
	public static final int BOTTOM_CENTER = 7;
	public static final int BOTTOM_RIGHT = 8;
	
	public LabelActor(BitmapFont font, Image bgImage, String text) {
		// The font is rebuilt from its own copy of the font file's data, where the scale is kept,
		// and the shared region, so setFontScale here does not rescale the caller's font.
		// dispose() disposes only this copy.
		this.bitmapFont = new BitmapFont(new BitmapFont.BitmapFontData(font.getData().getFontFile(), false), font.getRegion(), false);
		this.bgImage = bgImage;
		this.text = text;
		computeBound();
	}
	
	public LabelActor(BitmapFont font, String text) {
		this.bitmapFont = new BitmapFont(new BitmapFont.BitmapFontData(font.getData().getFontFile(), false), font.getRegion(), false);
		this.text = text;
		this.bgImage = null;
		computeBound();
	}
	
	/**
	 * Image-only label: computeBound takes the size from the image, and draw skips the text.
	 */
	public LabelActor(Image bgImage) {
		this.bgImage = bgImage;
		this.bitmapFont = null;
		this.text = "";
		computeBound();
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The background is drawn first so the text lands on top of it.
		if (bgImage != null) {
			bgImage.draw(batch, 1.0f);
		}
		
		if (bitmapFont != null) {
			bitmapFont.draw(batch, text, draw_font_x, draw_font_y);
		}
	}
	
	public void setFontScale(float scale) {
		bitmapFont.setScale(scale);
		computeBound();
	}
	
	public void setText (String text, boolean bIsResize) {
		this.text = text;
		// When bIsResize is false, the size and draw positions stay those measured for the
		// previous text.
		if (bIsResize) computeBound(); 
	}
	
	public void setX(float x) {
		this.x = x;
		computeDrawPosition();
	}
	
	public void setY(float y) {
		this.y = y;
		computeDrawPosition();
	}
	
	public float getX() {
		return this.x;
	}
	
	public float getY() {
		return this.y;
	}
	
	public void setWidth(float width) {
		// Overrides the measured size until the next computeBound, which a font scale change or a
		// resizing setText would run.
		this.bound.width = width;
		if (bgImage != null) {
			bgImage.setWidth(width);
		}
		computeDrawPosition();
	}
	
	public void setHeight(float height) {
		this.bound.height = height;
		if (bgImage != null) {
			bgImage.setHeight(height);
		}
		computeDrawPosition();
	}
	
	public float getWidth() {
		return this.bound.width;
	}
	
	public float getHeight() {
		return this.bound.height;
	}
	
	private void computeBound() {
		// With a background, text bounds of 100 by 20 give a label 100 + 20 = 120 wide and 20 + 20
		// = 40 high, and the image is stretched to match. Without a background the label is
		// exactly the text bounds. Without a font it takes the image's current size.
		if (bitmapFont != null) {
			fontBound = bitmapFont.getBounds(text);
			
			if (bgImage != null) {
				bound.width = fontBound.width +  fontBound.height * 2f * fontOffsetWidthRate;
				bound.height = fontBound.height + fontBound.height * 2f * fontOffsetHeightRate;	
				bgImage.setWidth(bound.width);
				bgImage.setHeight(bound.height);
				
			} else {
				bound.width = fontBound.width;
				bound.height = fontBound.height;
			}
			
		} else {
			bound.width = bgImage.getWidth();
			bound.height = bgImage.getHeight();
		}
		
		computeDrawPosition();
	}
	
	public void setAnchor(int anchor) {
		this.anchor = anchor;
		computeDrawPosition();
	}
	
	private void computeDrawPosition() {
		
		// The image is placed by its bottom-left corner but the font is drawn from the top of the
		// text. So TOP anchors move the image down by the height and leave the font at y, and
		// BOTTOM anchors raise the font by the height and leave the image at y. Example: x = 200,
		// y = 100, size 120 by 40, MIDDLE_CENTER puts the image at (140, 80).
		switch (anchor) {
		case TOP_LEFT:
			if (bgImage != null) {
				draw_image_x = x;
				draw_image_y = y - bound.height;
			} else {
				draw_font_x = x;
				draw_font_y = y;
			}
			break;
		case TOP_CENTER:
			if (bgImage != null) {
				draw_image_x = x - (bound.width / 2f);
				draw_image_y = y - bound.height;
			} else {
				draw_font_x = x - (bound.width / 2f);
				draw_font_y = y;
			}
			break;
		case TOP_RIGHT:
			if (bgImage != null) {
				draw_image_x = x - bound.width;
				draw_image_y = y - bound.height;
			} else {
				draw_font_x = x - bound.width;
				draw_font_y = y;
			}
			break;
		case MIDDLE_LEFT:
			if (bgImage != null) {
				draw_image_x = x;
				draw_image_y = y - (bound.height/2f);
			} else {
				draw_font_x = x;
				draw_font_y = y + (bound.height/2f);
			}
			break;
		case MIDDLE_CENTER:
			if (bgImage != null) {
				draw_image_x = x - (bound.width/2f);
				draw_image_y = y - (bound.height/2f);
			} else {
				draw_font_x = x - (bound.width/2f);
				draw_font_y = y + (bound.height/2f);
			}
			break;
		case MIDDLE_RIGHT:
			if (bgImage != null) {
				draw_image_x = x - bound.width;
				draw_image_y = y - (bound.height/2f);
			} else {
				draw_font_x = x - bound.width;
				draw_font_y = y + (bound.height/2f);
			}
			break;
		case BOTTOM_LEFT:
			if (bgImage != null) {
				draw_image_x = x;
				draw_image_y = y;
			} else {
				draw_font_x = x;
				draw_font_y = y + bound.height;
			}
			break;
		case BOTTOM_CENTER:
			if (bgImage != null) {
				draw_image_x = x - (bound.width/2f);
				draw_image_y = y;
			} else {
				draw_font_x = x - (bound.width/2f);
				draw_font_y = y + bound.height;
			}
			break;
		case BOTTOM_RIGHT:
			if (bgImage != null) {
				draw_image_x = x - bound.width;
				draw_image_y = y;
			} else {
				draw_font_x = x - bound.width;
				draw_font_y = y + bound.height;
			}
			break;
		default:
			;
		}
		
		// with a background, the text is inset from the image's top-left corner
		if (bgImage != null && bitmapFont != null) {
			// Continuing the example with text height 20, the text starts at 140 + 10 = 150 and
			// its top sits at 80 + 40 - 10 = 110. That leaves 10 above and below the 20-high text.
			draw_font_x = draw_image_x + (fontBound.height * fontOffsetWidthRate);
			draw_font_y = draw_image_y + bound.height - (fontBound.height * fontOffsetHeightRate) ;
		}
		
		if (bgImage != null) {
			// The Image is moved to the computed corner so its own draw call lands there.
			bgImage.setX(draw_image_x);
			bgImage.setY(draw_image_y);
		}
		
	}
	
	public void debug() {
		
	}

	@Override
	public void dispose() {
		// Only the font copy made in the constructor is disposed; the background image is not
		// disposed here.
		if (this.bitmapFont != null) {
			this.bitmapFont.dispose();
		}
	}

}
