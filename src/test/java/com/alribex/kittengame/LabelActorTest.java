/*
 * Checks how LabelActor places its image around an anchor point and sizes itself from its text,
 * with and without a padded image.
 */
package com.alribex.kittengame;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LabelActorTest extends PlayedGame {
	@Test
	public void anchorsPlaceTheImageAroundThePoint() {
		// The test reads anchor % 3 as the column (left, centre or right) and anchor / 3 as the
		// row (top, middle or bottom); e.g. anchor % 3 = 1 with anchor / 3 = 0 puts the 120x40
		// image at x 200 - 60 = 140 and y 300 - 40 = 260.
		float[] fromLeft = {0, 0.5f, 1};
		float[] fromBottom = {1, 0.5f, 0};
		for (int anchor = LabelActor.TOP_LEFT; anchor <= LabelActor.BOTTOM_RIGHT; anchor++) {
			Image image = new Image();
			image.setSize(120, 40);
			LabelActor label = new LabelActor(image);
			label.setAnchor(anchor);
			label.setX(200);
			label.setY(300);
			assertEquals(200 - 120 * fromLeft[anchor % 3], image.getX(), 0.001f);
			assertEquals(300 - 40 * fromBottom[anchor / 3], image.getY(), 0.001f);
		}
	}

	@Test
	public void textIsPaddedByItsHeightInsideTheImage() throws Exception {
		launchToMenu();
		read(() -> {
			BitmapFont font = game.mainScreenRes.bitmapFont;
			// Copied because getBounds hands back the font's own bounds object, which later calls
			// reuse.
			BitmapFont.TextBounds text = new BitmapFont.TextBounds(font.getBounds("SCORE"));
			Image image = new Image();
			LabelActor boxed = new LabelActor(font, image, "SCORE");
			assertEquals(text.width + text.height, boxed.getWidth(), 0.001f);
			assertEquals(2 * text.height, boxed.getHeight(), 0.001f);
			assertEquals(boxed.getWidth(), image.getWidth(), 0.001f);

			LabelActor plain = new LabelActor(font, "SCORE");
			assertEquals(text.width, plain.getWidth(), 0.001f);
			// With false the width stays at the old text's; with true the new text is measured.
			plain.setText("SCORE AND MORE", false);
			assertEquals(text.width, plain.getWidth(), 0.001f);
			plain.setText("SCORE AND MORE", true);
			assertEquals(font.getBounds("SCORE AND MORE").width, plain.getWidth(), 0.001f);

			// scaling one label leaves the font and the other labels as they were
			boxed.setFontScale(2);
			assertEquals(1, font.getScaleX(), 0);
			plain.setText("SCORE", true);
			assertEquals(text.width, plain.getWidth(), 0.001f);
			return null;
		});
	}
}
