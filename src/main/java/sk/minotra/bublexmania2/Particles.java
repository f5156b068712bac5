/*
 * Pools short-lived screen particles in fixed slots. createParticle claims a free slot, and the
 * explosion, candy and bubble spawners fill slots and attach a sprite and lifetime. paintParticles
 * and paintLogoParticles both advance and draw every live slot in one pass, so particles move only
 * while they are being painted. A slot whose life reaches zero is freed on the next pass, and
 * resetParticles empties all slots at once.
 */
package sk.minotra.bublexmania2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Fixed pool of particles kept as parallel arrays indexed by slot; a slot is in use while its
 * partX differs from INT_NULL.
 */
public class Particles {

	static final int MAX_PARTICLES = 250;

	int[] partX = new int[MAX_PARTICLES];
	int[] partY = new int[MAX_PARTICLES];
	int[] partY2 = new int[MAX_PARTICLES];
	int[] partVelX = new int[MAX_PARTICLES];
	int[] partVelY = new int[MAX_PARTICLES];
	int[] partAccX = new int[MAX_PARTICLES];
	int[] partAccY = new int[MAX_PARTICLES];
	int[] partCol = new int[MAX_PARTICLES];
	int[] partSize = new int[MAX_PARTICLES];
	int[] partLife = new int[MAX_PARTICLES];
	int[] partFrame = new int[MAX_PARTICLES];
	Sprite[] partSprite = new Sprite[MAX_PARTICLES];

	int iColorByLife = 0;
	
	final void resetParticles() {
		Arrays.resetIntsArray(partX);
		Arrays.resetObjectsArray(partSprite);
		Common.garbageCollect();
	}

	/**
	 * Scans down from the last slot, so the highest free index is reused first, and returns -1
	 * when every slot is taken. partLife is not written here; the spawners that attach a sprite
	 * set it afterwards.
	 */
	final int createParticle(int X, int Y, int VelX, int VelY, int AccX, int AccY, int Size, int Col, int iFrame) {
		// a slot is free when its X holds INT_NULL
		int i = partX.length - 1;
		while ((i >= 0) && (partX[i] != GameDef.INT_NULL))
			i--;
		if (i < 0) {
			return -1;
		}
		partSprite[i] = null;
		partFrame[i] = iFrame;
		partX[i] = X;
		partY[i] = Y;
		partVelX[i] = VelX;
		partVelY[i] = VelY;
		partAccX[i] = AccX;
		partAccY[i] = AccY;
		partSize[i] = Size;
		partCol[i] = Col;
		return i;
	}

	final void paintParticles(Graphics g, boolean onlyAbs) {
		for (int i = partX.length - 1; i >= 0; i--) {
			if (partX[i] == GameDef.INT_NULL) continue;
			// A slot at zero life is freed instead of drawn, so a particle spawned with life 14 is
			// drawn on exactly 14 passes.
			if (partLife[i] <= 0) {
				partX[i] = GameDef.INT_NULL;
			} else {
				partLife[i]--;

				// Velocities are tenths of a pixel per pass and move the position before
				// acceleration is added. Integer division truncates, so a velocity of 15 moves 1
				// pixel and any magnitude under 10 moves none.
				partX[i] += partVelX[i] / 10;
				partY[i] += partVelY[i] / 10;
				
				partVelX[i] += partAccX[i];
				partVelY[i] += partAccY[i];

				// Sprites are placed at the position plus this half size, while rectangles are
				// centred on the position.
				int tmp = partSize[i] / 2;
				int px = partX[i];
				int py = partY[i];

				if (partSprite[i] != null) {
					if (partSprite[i] == Resources.sprBubbles) {
						// Bubble and pointer frames are recomputed from the remaining life on each
						// pass, replacing the frame set at spawn.
						partFrame[i] = GameDef.barValue(partLife[i], 14, 3);
					}
					if (partSprite[i] == Resources.sprPointer) {
						partFrame[i] = GameDef.barValue(partLife[i], 14, 4);
					}
					partSprite[i].setPosition(px + tmp, py + tmp);
					// Level 29 and arcade type 2 force non-bubble sprites to frame 8, and any
					// stored frame of 17 or more is also drawn as frame 8.
					if ((WholeGame.level.iLevelNum == 29) && (partSprite[i] != Resources.sprBubbles)) {
						partFrame[i] = 8;
					}
					if ((WholeGame.level.bArcadeMode) &&  (WholeGame.level.iArcadeType == 2) && (partSprite[i] != Resources.sprBubbles)) {
						partFrame[i] = 8;
					}
					partSprite[i].setFrame(partFrame[i] >= 17 ? 8 : partFrame[i]);
					partSprite[i].paint(g);
				} else {
					g.setColor(partCol[i]);
					g.fillRect(px - tmp, py - tmp, partSize[i], partSize[i]);
				}
			}
		}

	}

	final void paintParticles(Graphics g) {
		paintParticles(g, false);
	}

	final int activeParticles() {
		return Arrays.intsInArray(partX);
	}

	/**
	 * Each acceleration takes the sign of its velocity, with zero counting as negative, so moving
	 * particles speed up along their direction. With a sprite, each particle gets a random frame
	 * of it and a life of 10; without one, it is a rectangle in colour 0.
	 */
	final void createExplosion(int xpos, int ypos, Sprite spr) {
		int particlesCount = 10;
		for (int i = particlesCount - 1; i >= 0; i--) {
			int tmpX = Common.getRandomInt(4) * 5;
			int tmpY = Common.getRandomInt(4) * 5;

			int idx = createParticle(xpos, ypos,
									 tmpX,
									 tmpY,
									 (tmpX <= 0 ? -1 : 1),
									 (tmpY <= 0 ? -1 : 1),
									 Common.getRandomUInt(4) + 2,
									 0,
									 0);
			// -1 means the pool is full, so the remaining spawns in this loop would fail too.
			if (idx == -1) break;

			if (spr != null) {
				partSprite[idx] = spr;
				partFrame[idx] = Common.getRandomUInt(partSprite[idx].getRawFrameCount());
				partLife[idx] = 10;
			}
		}
	}

	void createCandy(int xpos, int ypos) {
		int tmpX = Common.getRandomInt(1);
		int tmpY = -Common.getRandomUInt(4) * 2;
		int pidx = createParticle(xpos + Common.getRandomInt(Resources.sprPerlsWidth2),
								  ypos + Common.getRandomInt(Resources.sprPerlsWidth2),
								  tmpX,
								  tmpY,
								  0,
								  (tmpY <= 0 ? -1 : 1),
								  Common.getRandomUInt(4) + 2,
								  0xffffff,
								  0);
		if (pidx != -1) {
			partSprite[pidx] = Resources.sprPointer;
			partLife[pidx] = 14;
		}
	}

	int maxY = 0;

	/**
	 * Overwrites the floor that paintLogoParticles applies to every live particle, not only to
	 * these bubbles.
	 */
	void createBubbles(int xpos, int ypos, int cnt, int maxY) {
		this.maxY = maxY;

		for (int i =0; i < cnt; i++) {
			int tmpX = 0;
			int tmpY = -Common.getRandomUInt(5) * 2;
			int pidx = createParticle(xpos + Common.getRandomInt(8),
									  ypos + Common.getRandomInt(8),
									  tmpX,
									  tmpY,
									  0,
									  Common.getRandomUInt(6) + 2,
									  Common.getRandomUInt(4) + 2,
									  0xffffff,
									  Common.getRandomUInt(7));
			if (pidx != -1) {
				partSprite[pidx] = Resources.sprPointer;
				partLife[pidx] = 14;
			}
		}
	}

	/**
	 * Same step as paintParticles, except that y is clamped to maxY before acceleration is added,
	 * and sprite frames are drawn as stored, without the life-based or level overrides.
	 */
	void paintLogoParticles(Graphics g) {
		for (int i = partX.length - 1; i >= 0; i--) {
			if (partX[i] == GameDef.INT_NULL) continue;
			if (partLife[i] <= 0) {
				partX[i] = GameDef.INT_NULL;
			} else {
				partLife[i]--;

				partX[i] += partVelX[i] / 10;
				partY[i] += partVelY[i] / 10;

				if (partY[i] > maxY) partY[i] = maxY;
				
				partVelX[i] += partAccX[i];
				partVelY[i] += partAccY[i];

				int tmp = partSize[i] / 2;
				int px = partX[i];
				int py = partY[i];

				if (partSprite[i] != null) {
					partSprite[i].setPosition(px + tmp, py + tmp);
					partSprite[i].setFrame(partFrame[i] >= 17 ? 8 : partFrame[i]);
					partSprite[i].paint(g);
				} else {
					g.setColor(partCol[i]);
					g.fillRect(px - tmp, py - tmp, partSize[i], partSize[i]);
				}
			}
		}
	}

}
