/*
 * Tracks the shooter's aim and the single perl, which is either loaded or in flight. Each tick,
 * update reads the key bits, steers playerAngle, flags a shot, then moves the perl through the
 * walls, the top and bottom edges, figures and the perl field. The launch itself happens in
 * paintPerl, which sets the perl's velocity when the shooting animation finishes, so the velocity
 * stays zero until that paint. perlX and perlY hold sixteenths of a pixel and are mirrored in
 * perlXPx and perlYPx by a shift of 4.
 */
package sk.minotra.bublexmania2;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

class Player {

	static final int PMODE_IDLE = 0;
	static final int PMODE_SHOOTING = 1;
	static final int PMODE_HAPPY = 2;

	static final int HIT_DELAY = 5;

	/**
	 * Set when a type 901 perl touches a side wall. From the next tick, updateFall moves it
	 * opposite to its vertical speed until it passes the screen bottom, in place of normal
	 * movement.
	 */
	boolean bScrewHitGlass = false;

	int iScore;

	/**
	 * Mirror lines for the aim dots: the field edges moved inward by half a perl width, set in
	 * reset.
	 */
	int iTargetLeft;
	int iTargetRight;

	int playerXPx;
	int playerYPx;
	int playerFrame;
	int playerMode;
	int playerPointer;
	int playerAngle;
	/**
	 * Millisecond countdown, reduced by 1000/33 = 30 per tick. While playerPointer exceeds 10,
	 * every 101 ticks (100 to drain 3000, plus one to reload) remove one dot from the aiming line.
	 */
	int playerPointerDelay;
	int playerBounces;

	int perlAngle;
	int perlBaseXPx;
	int perlBaseYPx;
	int perlSpd;
	int perlSpdX;
	int perlSpdY;
	int perlType;
	int perlX;
	int perlXPx;
	int perlY;
	int perlYPx;

	boolean playerMovingLeft;
	boolean playerMovingRight;
	boolean playerMovingUp;
	boolean playerMovingDown;
	boolean playerPressingAttack;

	void reset() {
		Debug.trace("Player.reset() - in");
		initPlayerPos();
		playerMode = PMODE_IDLE;
		playerFrame = 0;
		playerAngle = 90;
		playerPointer = 8;
		// INT_NULL in perlType means no perl is loaded or in flight.
		perlType = GameDef.INT_NULL;
		iScore = 0;
		shootCounter = 0;
		screwCounter = 0;
		bombCounter = 0;

		iTargetLeft = WholeGame.level.perls.iLeft + Resources.sprPerlsWidth / 2;
		iTargetRight = WholeGame.level.perls.iRight - Resources.sprPerlsWidth / 2;

		playerPointerDelay = 3000;

		Debug.trace("Player.reset() - out");
	}

	void initPlayerPos() {
		playerXPx = Defs.POSX_PLAYER;
		playerYPx = Defs.POSY_PLAYER;

		int x, y;
		x = Defs.DSPX_PERL;
		y = Defs.DSPY_PERL;

		// The perl always starts from the horizontal screen centre, offset by Defs.DSPY_PERL from
		// the player's y.
		perlBaseXPx = GameDef._WIDTH >> 1;
		perlBaseYPx = playerYPx + y;
	}

	/**
	 * Loads a perl at its base with zero speed; a perlSpd of zero is what update and releasePerl
	 * treat as ready to fire.
	 */
	void initPerl(int nextPerlType) {
		perlXPx = perlBaseXPx;
		perlX = perlXPx << 4;
		perlYPx = perlBaseYPx;
		perlY = perlYPx << 4;
		perlSpdX = 0;
		perlSpdY = 0;
		perlSpd = 0;
		perlType = nextPerlType;
	}

	/**
	 * Writes 18 ints in exactly the order load reads them back, so adding a field means changing
	 * both methods together. Errors are only traced.
	 */
	void save(DataOutputStream data) {
		try {
			data.writeInt(playerXPx);
			data.writeInt(playerYPx);
			data.writeInt(playerAngle);
			data.writeInt(playerMode);
			data.writeInt(playerFrame);
			data.writeInt(playerPointer);
			data.writeInt(playerPointerDelay);
			data.writeInt(playerBounces);

			data.writeInt(perlX);
			data.writeInt(perlXPx);
			data.writeInt(perlY);
			data.writeInt(perlYPx);
			data.writeInt(perlAngle);
			data.writeInt(perlSpd);
			data.writeInt(perlSpdX);
			data.writeInt(perlSpdY);
			data.writeInt(perlType);
			data.writeInt(iScore);

		} catch (Throwable err) {
			Debug.trace(err.toString());
		}
	}

	/**
	 * A read failure is only traced: fields read so far keep their new values and the rest stay
	 * unchanged.
	 */
	void load(DataInputStream data) {
		try {
			playerXPx = data.readInt();
			playerYPx = data.readInt();
			playerAngle = data.readInt();
			playerMode = data.readInt();
			playerFrame = data.readInt();
			playerPointer = data.readInt();
			playerPointerDelay = data.readInt();
			playerBounces = data.readInt();

			perlX = data.readInt();
			perlXPx = data.readInt();
			perlY = data.readInt();
			perlYPx = data.readInt();
			perlAngle = data.readInt();
			perlSpd = data.readInt();
			perlSpdX = data.readInt();
			perlSpdY = data.readInt();
			perlType = data.readInt();
			iScore = data.readInt();

		} catch (Throwable err) {
			Debug.trace(err.toString());
		}
	}

	void incScore(int inc) {
		iScore += inc;
		if (iScore < 0) iScore = 0;
		WholeGame.level.bRefreshStatusScore = true;
	}

	/**
	 * Returns true while a glass-hit perl is falling, which makes updatePerlMovement skip all
	 * other movement that tick.
	 */
	boolean updateFall() {
		boolean falling = false;
		if (bScrewHitGlass) {
			falling = true;
			perlY -= perlSpdY;
			perlYPx = perlY >> 4;

			if (perlYPx >= GameDef._HEIGHT) {
				perlType = GameDef.INT_NULL;
				WholeGame.level.nextPerl();
				bScrewHitGlass = false;
			}
		}
		return falling;
	}

	void updatePerlMovement() {
		if (updateFall()) {
			return;
		}

		if (perlType == GameDef.INT_NULL) {

			if (WholeGame.level.perls.bNextPerlReady) {
				WholeGame.level.nextPerl();
				bScrewHitGlass = false;
			}
		} else if (perlSpd != 0) {

			perlX += perlSpdX;
			perlY += perlSpdY;

			perlXPx = perlX >> 4;
			perlYPx = perlY >> 4;

			int sprW2 = Resources.sprPerlsWidth / 2;

			// On touching a side wall, the horizontal speed is reversed and the perl is put back
			// exactly half a width inside the wall. perlX is resynced so the fixed-point and pixel
			// positions agree. Type 15 does not add to playerBounces, and the score label
			// multiplier is bounces plus one.
			if (perlXPx - sprW2 <= WholeGame.level.perls.iLeft) {
				if (perlType == 901) bScrewHitGlass = true;

				if (perlType != 15) {
					playerBounces++;
				}

				X.canvas.createScoreLabelMul(perlXPx, perlYPx, playerBounces + 1);
				perlSpdX = -perlSpdX;
				perlXPx = WholeGame.level.perls.iLeft + sprW2;
				perlX = perlXPx << 4;
				WholeGame.sounds.playSound_Bounce();
				
			} else if (perlXPx + sprW2 >= WholeGame.level.perls.iRight) {
				if (perlType == 901) bScrewHitGlass = true;
				if (perlType != 15) {
					playerBounces++;
				}
				X.canvas.createScoreLabelMul(perlXPx, perlYPx, playerBounces + 1);
				perlSpdX = -perlSpdX;
				perlXPx = WholeGame.level.perls.iRight - sprW2;
				perlX = perlXPx << 4;
				WholeGame.sounds.playSound_Bounce();
				
			} else {
				if (perlType != 901) {
					if (((perlXPx - sprW2 < WholeGame.level.perls.iLeft) || (perlXPx + sprW2 > WholeGame.level.perls.iRight) || (perlYPx + sprW2 < 0)) &&
							!WholeGame.level.perls.perlWasDestroyed()) {
						WholeGame.level.perls.resetChainCounter();
					}
				}

				// The perl's lower edge has passed above the screen top. Ordinary perls cost 2
				// points, clear the chain and set the octopus figure to state 2 with a timer of
				// 300. Type 901 requests a field shake, and type 11 runs the achievement check.
				if (perlYPx + sprW2 < 0) {

					if (perlType != 15 && perlType != 901) {
						incScore(-2);
						X.canvas.createScoreLabel(perlXPx, 3 * Resources.sprPerlsWidth, -2);

						// remove any chaing from player has missed some perl
						WholeGame.level.iChainCount = 0;
						WholeGame.level.perls.resetChainCounter();

						WholeGame.level.figState[WholeGame.level.idx_octopus] = 2;
						GameDef.figStateTimer[WholeGame.level.idx_octopus] = 300;
					}

					if (perlType == 901) {
						WholeGame.level.perls.bShakePerlsNeeded = true;
					}

					if (perlType == 11) {
						WholeGame.level.checkLameAch();
					}

					perlType = GameDef.INT_NULL;
					WholeGame.level.nextPerl();
					bScrewHitGlass = false;

				} else
				if (perlYPx + sprW2 > WholeGame.level.perls.getBottom() && perlSpdY > 0) {
					perlType = GameDef.INT_NULL;
					WholeGame.level.nextPerl();
					bScrewHitGlass = false;
				} else {

					// Hitting a figure consumes the perl, and a type 14 perl also clears
					// bBombReady.
					if (WholeGame.level.testFigureHit(perlXPx, perlYPx) != -1) {
						if (perlType == 14) {
							WholeGame.level.perls.bBombReady = false;
						}
						perlType = GameDef.INT_NULL;
						WholeGame.level.nextPerl();
						bScrewHitGlass = false;
					}

					// When testPerl accepts the perl into the field, the perl is cleared and
					// stopped, so the next tick waits on bNextPerlReady.
					if (WholeGame.level.perls.testPerl(perlX, perlY, perlSpd, perlSpdY, perlType)) {
						perlType = GameDef.INT_NULL;
						perlSpd = 0;
					}
				}
			}
		}
	}

	boolean perlCanBeAdd() {
		return perlSpdX == 0 && perlSpdY == 0;
	}

	void resetPlayerActions() {
		playerMovingLeft = false;
		playerMovingRight = false;
		playerMovingUp = false;
		playerMovingDown = false;
		playerPressingAttack = false;
		WholeGame.invalidateKeys();
	}

	/**
	 * Launch counters: paintPerl increments all three at each launch, and each is zeroed by its
	 * own reset method or together by reset.
	 */
	private int bombCounter = 0;
	private int screwCounter = 0;
	int getNextShootCnt() {
		return screwCounter;
	}
	void resetScrewCnt() {
		screwCounter = 0;
	}

	int getNextBombCnt() {
		return bombCounter;
	}
	void resetBombCnt() {
		bombCounter = 0;
	}

	private int shootCounter = 0;
	int getPlayerShootCount() {
		return shootCounter;
	}
	void resetShootCounter() {
		shootCounter = 0;
	}


	int iPointerNewAngle = 0;
	boolean bTouched = false;

	/**
	 * When the touch target equals playerAngle, as setPointerAngle leaves it, the touch is cleared
	 * at once. That also cancels the left and right key steering read earlier in the same tick.
	 */
	void updatePointer() {
		if (bTouched) {
			if (iPointerNewAngle > playerAngle) {
				playerMovingRight = true;
				playerMovingLeft = false;
			}

			if (iPointerNewAngle < playerAngle) {
				playerMovingRight = false;
				playerMovingLeft = true;
			}

			if (Math.abs(iPointerNewAngle - playerAngle) < 4) {
				playerAngle = iPointerNewAngle;
				bTouched = false;
				playerMovingRight = false;
				playerMovingLeft = false;
			}
		}
	}

	void resetPointer() {
		bTouched = false;
	}

	/**
	 * Only angles 26 to 154 are accepted; any other value is ignored.
	 */
	void setPointerAngle(int iAngle) {
		if (iAngle > 25 && iAngle < 155) {
			iPointerNewAngle = iAngle;
			playerAngle = iAngle;

			bTouched = true;
		}
	}

	/**
	 * Order matters here. Key bits are read first, then touch logic may override steering. The
	 * angle then moves 4 degrees per tick, so from 90 the keys reach 10 to 170. A fire press sets
	 * shooting mode only when a perl is loaded and stopped.
	 */
	void update(int time) {

		playerMovingLeft = (WholeGame.keyStates & GameDef.LEFT_PRESSED) != 0;
		playerMovingRight = (WholeGame.keyStates & GameDef.RIGHT_PRESSED) != 0;
		playerMovingUp = (WholeGame.keyStates & GameDef.UP_PRESSED) != 0;
		playerMovingDown = (WholeGame.keyStates & GameDef.DOWN_PRESSED) != 0;
		playerPressingAttack = (WholeGame.keyStates & GameDef.FIRE_PRESSED) != 0;

		updatePointer();

		if (playerMovingRight && playerAngle < 170) playerAngle += 4;
		if (playerMovingLeft && playerAngle > 10) playerAngle -= 4;
		if (playerPressingAttack && perlType != GameDef.INT_NULL && perlSpd == 0) {
			playerMode = PMODE_SHOOTING;
			playerPressingAttack = false;
		}

		if (playerPointer > 10) {
			if (playerPointerDelay > 0) {
				playerPointerDelay -= 1000 / 33;
			} else {
				playerPointerDelay = 3000;
				playerPointer--;
			}
		}

		updatePerlMovement();
	}

	void drawCircle(Graphics g, int cx, int cy, int size) {
		g.fillArc(cx - (size / 2), cy - (size / 2), size, size, 0, 360);
	}

	int getMaxPlayerFrames() {
		return (playerMode == PMODE_SHOOTING) ? 14 : 9;
	}

	void releasePerl() {
		if (playerAngle >= 0 && playerAngle <= 180) {
			if (perlType != GameDef.INT_NULL && perlSpd == 0) {
				playerMode = PMODE_SHOOTING;
				playerPressingAttack = false;
			}
		}
	}

	int	getBasePerlPosY() {
		return perlBaseYPx - (Resources.sprPerlsWidth >> 1);
	}

	int getBasePerlPosX() {
		return GameDef._WIDTH >> 1;
	}

	/**
	 * During the shooting animation the drawn perl is lifted: frames 6-8 and 12-14 by
	 * DSPY_PLAYER_PERL2, and frames 9-11 by DSPY_PLAYER_PERL3.
	 */
	int getRealPerlYPos() {
		int sprW2 = Resources.sprPerlsWidth / 2;
		int ypos = perlBaseYPx - sprW2;
		if (playerMode == PMODE_SHOOTING) {
			switch (playerFrame / 3) {
				case 2:
				case 4:
					ypos -= Defs.DSPY_PLAYER_PERL2;
					break;

				case 3:
					ypos -= Defs.DSPY_PLAYER_PERL3;
					break;
			}
		}

		return ypos;
	}
	
	/**
	 * Draws playerPointer dots along the aim line, each Defs.DSPR_TARGETING further out; the shift
	 * by 8 rescales the trig product to pixels. A dot past iTargetLeft or iTargetRight is mirrored
	 * back, so a left line at 20 turns x 12 into 28. If x is still left of the line after two
	 * mirrors, py becomes -100, which draws that dot off screen and ends the loop.
	 */
	void paintTargeting(Graphics g) {
		int sprW2 = Resources.sprPerlsWidth / 2;
		int i = Defines.WIDTH - sprW2;
		int dspx = Resources.sprPointerWidth / 2;

		Sprite spr = Resources.sprPointer;
		int idx = WholeGame.level.perls.getPerlVal(perlType);
		// Perl values 0 to 6 pick the matching dot frame, and any other value uses frame 8.
		if (idx < 0 || idx > 6) idx = 8;
		spr.setFrame(idx);

		int px = perlBaseXPx;
		int py = perlBaseYPx;

		for (int ptr = 0; ptr < playerPointer && py > 0; ptr++) {
			px = perlBaseXPx - ((Common.COS(playerAngle) * ((ptr + 1) * Defs.DSPR_TARGETING)) >> 8);
			py = perlBaseYPx - ((Common.SIN(playerAngle) * ((ptr + 1) * Defs.DSPR_TARGETING)) >> 8);

			if (px < iTargetLeft) px = iTargetLeft - (px - iTargetLeft);
			if (px > iTargetRight) px = iTargetRight - (px - iTargetRight);

			// second check for very bad shot
			if (px < iTargetLeft) px = iTargetLeft - (px - iTargetLeft);
			if (px > iTargetRight) px = iTargetRight - (px - iTargetRight);
			if (px < iTargetLeft) {
				py = -100;
			}


			spr.setPosition(px - dspx, py - dspx);
			spr.paint(g);
		}
	}

	void paintPerl(Graphics g) {
		g.setClip(0, WholeGame.level.perls.iTop, GameDef._WIDTH, GameDef._HEIGHT);

		int realPerlYPos = getRealPerlYPos();

		// Each paint advances the animation one frame. On the frame after the last, a pending shot
		// launches: the counters rise, and the perl restarts at base height with perlSpd 2. Its
		// velocity is the negated cosine and sine of the angle, scaled by 2/5 on 240-wide screens.
		if (playerFrame < getMaxPlayerFrames()) {
			playerFrame++;
		} else {

			if (playerMode == PMODE_SHOOTING) {

				shootCounter++;
				screwCounter++;
				bombCounter++;

				playerMode = PMODE_IDLE;
				perlYPx = perlBaseYPx;
				perlY = perlYPx << 4;
				perlSpd = 2;
				perlAngle = playerAngle;

				if (Resources.REAL_W == 240) {
					perlSpdX = -(Common.COS(perlAngle) * 2 / 5);
					perlSpdY = -(Common.SIN(perlAngle) * 2 / 5);
				} else
				if (Resources.REAL_W == 480) {
					perlSpdX = -Common.COS(perlAngle);
					perlSpdY = -Common.SIN(perlAngle);
				}
			}
			playerFrame = 0;
		}

		if (perlType != GameDef.INT_NULL) {

			int sprW2 = Resources.sprPerlsWidth / 2;
			int ypos = perlYPx - sprW2;
			if (playerMode == PMODE_SHOOTING) {
				ypos = realPerlYPos;
			}
			int v = WholeGame.level.perls.getPerlVal(perlType);

			// Type ranges add overlays: the 600s get an animated pointer cycling frames 0 to 2,
			// the 700s bomb frame 14 and the 800s stop frame 12.
			boolean bPointer = (perlType >= 600) && (perlType < 700);
			boolean bBomb = (perlType >= 700) && (perlType < 800);
			boolean bStop = (perlType >= 800) && (perlType < 900);

			Sprite spr = Resources.sprPerls;
			if (v == 901) {
				WholeGame.level.perls.paintInk(g, perlXPx - sprW2, ypos);
			} else {
				if (v == 902) {
					WholeGame.level.perls.paintElectric(g, perlXPx - sprW2, ypos);
				} else {

					spr.setFrame(v);
					spr.setPosition(perlXPx - sprW2, ypos);
					spr.paint(g);

					if (bPointer) {
						Sprite sprP = Resources.sprPtr;
						sprP.setPosition(perlXPx - sprW2,ypos);
						sprP.setFrame(Math.abs((int) (WholeGame.lRunCounter % 12) / 4));
						sprP.paint(g);
					}

					if (bBomb) {
						spr.setFrame(14);
						spr.paint(g);
					}
					if (bStop) {
						spr.setFrame(12);
						spr.paint(g);
					}
				}
			}

		}
	}

	void paint(Graphics g) {
		paintTargeting(g);
	}

}
