/*
 * Groups candy actors so that one actor draws them all in insertion order, each at its own
 * coordinates, with later candies drawn on top. `removeFront` drops the oldest entry and does
 * nothing on an empty list.
 */
package com.alribex.kittengame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

public class CandySetActor extends Actor {
	ArrayList<CandyActor> candyList = new ArrayList<CandyActor>();

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		for (int i = 0; i < this.candyList.size(); i++) {
			this.candyList.get(i).draw(batch, parentAlpha);
		}
	}

	public void addCandy(CandyActor candy) {
		this.candyList.add(candy);
	}

	/**
	 * Overrides `Actor.clear`, so calling it only empties the candy list.
	 */
	public void clear() {
		this.candyList.clear();
	}

	public void removeFront() {
		if (this.candyList.size() > 0) {
			this.candyList.remove(0);
		}
	}

	public void removeAll() {
		this.candyList.clear();
	}
}
