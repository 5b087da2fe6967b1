/*
 * Draws a list of particle effects as one scene2d actor and reports when every effect has
 * finished.
 */
package com.alribex.kittengame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

public class ParticleActor extends Actor {
	
	ArrayList<ParticleEffect> particleList = null;
	int type = 0;

	public ParticleActor() {

	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (particleList != null) {
			for (int i=0 ; i<particleList.size() ; i++) {
				// Drawing with a delta also advances the effect, so each frame both updates and
				// renders it.
				particleList.get(i).draw(batch, Gdx.graphics.getDeltaTime());
			}
		}	
	}

	public void setParticleList(ArrayList<ParticleEffect> particleList) {
		this.particleList = particleList;
		for (int i=0 ; i<particleList.size() ; i++) {
			particleList.get(i).setDuration(80);
		}	
	}

	public boolean isComplete() {
		boolean bComplete = true;
		// True only if every effect is complete; an empty list counts as complete.
		for (int i=0 ; i<particleList.size() ; i++) {
			if (!particleList.get(i).isComplete()) {
				bComplete = false;
				break;
			}
		}
		
		return bComplete;
	}
}
