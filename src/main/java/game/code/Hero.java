/*
 * Holds the player character as static state and drives it one tick at a time. `update()` first
 * copies `nextState` into `state` and then runs that state's physics: launch, jump, air jump,
 * fall, hit and death fall. `render()` then draws the frame that `state`, `stateFrame`, `formType`
 * and `facing` select from `GameConfig.trapLayouts`, along with overlays, effects, bullets and a
 * floating message. `start()` or `reset()` must run before the first tick. `bullets` and `targets`
 * are parallel vectors: bullet i homes on target i, so they are only ever added to and cleared
 * together.
 */
package game.code;

import app.render.GameImage;
import app.render.Graphics;
import java.util.Vector;

public class Hero {

	public static boolean active;

	/**
	 * State that `update()` copies into `state` at its next call, so a transition set during a
	 * tick takes effect one tick later.
	 */
	public static short nextState;

	/**
	 * Logical x, clamped to 5..123 by `handleInput()` and turned into screen pixels by
	 * `GameCanvas.scaleWidth`.
	 */
	public static int posX;

	public static int posY;

	public static int screenX;

	public static int screenY;

	public static int spriteX;

	public static int spriteY;

	public static int facing;

	public static short state;

	/**
	 * Ticks spent in the current state. Transitions set it to 0 and each state increments it
	 * first, so 1 marks the entry tick.
	 */
	public static int stateFrame;

	/**
	 * Counted down on every update and may go negative; every check uses > 0. While positive it
	 * allows a second air jump for formType 0, a higher hop for formType 1, homing bullets for
	 * formType 3, and overlay images in `render()`.
	 */
	public static int effectTimer;

	public static int messageTimer;

	/**
	 * Air jumps used since the last launch. States 5, 8 and 9 zero it on entry, and `tryAirJump()`
	 * compares it with a limit of 1 or 2.
	 */
	private static short airJumps;

	public static GameImage spriteSheet;

	public static boolean isAlive;

	public static int frameW;

	public static int frameH;

	public static int energy;

	public static int startEnergy = 300;

	public static short comboA;

	/**
	 * On entering state 11, 10 or more spawns 10 effects and 1..9 spawns 4. It then drops by 10,
	 * floored at 0; at 0 the hit becomes a death fall.
	 */
	public static short ammo;

	public static int goal = 12000;

	public static int kills;

	public static int depth;

	public static int noneId = -1;

	public static boolean skipInput;

	public static short maxLives = 3;

	public static short noChannel = -1;

	public static ParabolicMover[] effects;

	public static int blinkTimer;

	public static int lives;

	public static int hitTimer;

	public static int cursorX;

	public static int rewardAmount;

	public static short formType;

	public static short baseSpeed = 10;

	public static int velX;

	public static int velY;

	/**
	 * Held ticks a direction needs, after its counter was re-armed, before `velX` rises from 2 to
	 * 4.
	 */
	private static int holdFrames = 8;

	/**
	 * Countdown for keys 2 and 8, which set facing 0 and negative `velX`.
	 */
	public static int upHold = holdFrames;

	/**
	 * Countdown for keys 3 and 9, which set facing 1 and positive `velX`.
	 */
	public static int rightHold = holdFrames;

	public static int powerLevel;

	public static boolean paused;

	public static int hintX;

	public static int hintY;

	public static int msgX;

	public static int msgY;

	public static int msgVel;

	public static String message = "";

	public static int messageDuration = 30;

	public static Vector targets = new Vector();

	public static Vector bullets = new Vector();

	public static int[] keyTimers = new int[16];

	/**
	 * Vertical speeds are negative upward: `posY += velY` and gravity adds 1 per tick.
	 */
	public static int strongJumpVel = -19;

	public static int stompVel = -13;

	public static int hopVel = -9;

	public static int hurtVel = -5;

	public static int damageVel = -6;

	/**
	 * Restores only `maxLives` and `noChannel`; energy, ammo and position are left as they are.
	 */
	public static void resetLives() {
		maxLives = 3;
		noChannel = -1;
	}

	public static void start(byte newState, int newFacing, int x, int y) {
		comboA = 0;
		ammo = 0;
		kills = 0;
		reset(newState, newFacing, x, y);
	}

	/**
	 * Screen coordinates are recomputed here as in `update()`, so the sprite matches `posX`/`posY`
	 * even if they changed between calls.
	 */
	public static void render(Graphics graphics) {
		screenX = GameCanvas.scaleWidth(posX);
		screenY = GameCanvas.scaleHeight(posY);
		spriteX = screenX;
		spriteY = GameCanvas.offsetY(screenY);
		int frameHeight;
		// The banner is drawn before the sprite so it sits behind it; bgSprite is drawn after
		// the sprite.
		if (effectTimer > 0 && GameCanvas.bannerImage != null) {
			frameHeight = GameCanvas.bannerImage.getHeight() / 4;
			RenderUtil.drawImageAnchored(graphics, GameCanvas.bannerImage, spriteX, spriteY + 5, 0, frameHeight * (GameCanvas.frameCount2 % 4), GameCanvas.bannerImage.getWidth(), frameHeight);
		}

		// each form/facing has 9 frames; column 0..3 is the source rectangle
		switch (state) {
		// Each layout row holds source x, y, width and height, and `frameW`/`frameH` record the
		// size drawn; a formType/facing pair owns 9 rows starting at facing*9.
		case 0:
			RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9][0], GameConfig.trapLayouts[formType][facing * 9][1],
					GameConfig.trapLayouts[formType][facing * 9][2], GameConfig.trapLayouts[formType][facing * 9][3]);
			frameW = GameConfig.trapLayouts[formType][facing * 9][2];
			frameH = GameConfig.trapLayouts[formType][facing * 9][3];
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 3][0], GameConfig.trapLayouts[formType][facing * 9 + 3][1],
					GameConfig.trapLayouts[formType][facing * 9 + 3][2], GameConfig.trapLayouts[formType][facing * 9 + 3][3]);
			frameW = GameConfig.trapLayouts[formType][facing * 9 + 3][2];
			frameH = GameConfig.trapLayouts[formType][facing * 9 + 3][3];
			break;
		case 5:
		case 6:
		case 8:
			// Cycles rows 5, 8, 7 by `stateFrame`; for example stateFrame 4 gives 4 % 3 = 1, so
			// row 8.
			switch (stateFrame % 3) {
			case 0:
				RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 5][0], GameConfig.trapLayouts[formType][facing * 9 + 5][1],
						GameConfig.trapLayouts[formType][facing * 9 + 5][2], GameConfig.trapLayouts[formType][facing * 9 + 5][3]);
				frameW = GameConfig.trapLayouts[formType][facing * 9 + 5][2];
				frameH = GameConfig.trapLayouts[formType][facing * 9 + 5][3];
				break;
			case 1:
				RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 8][0], GameConfig.trapLayouts[formType][facing * 9 + 8][1],
						GameConfig.trapLayouts[formType][facing * 9 + 8][2], GameConfig.trapLayouts[formType][facing * 9 + 8][3]);
				frameW = GameConfig.trapLayouts[formType][facing * 9 + 8][2];
				frameH = GameConfig.trapLayouts[formType][facing * 9 + 8][3];
				break;
			case 2:
				RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 7][0], GameConfig.trapLayouts[formType][facing * 9 + 7][1],
						GameConfig.trapLayouts[formType][facing * 9 + 7][2], GameConfig.trapLayouts[formType][facing * 9 + 7][3]);
				frameW = GameConfig.trapLayouts[formType][facing * 9 + 7][2];
				frameH = GameConfig.trapLayouts[formType][facing * 9 + 7][3];
			}
			break;
		case 9:
			// hopVel is -9, so after the strong jump (velY starting at -19) row 1 is shown until
			// velY climbs above -9, and the cycle is shown after that.
			if (velY > hopVel) {
				switch (stateFrame % 3) {
				case 0:
					RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 5][0], GameConfig.trapLayouts[formType][facing * 9 + 5][1],
							GameConfig.trapLayouts[formType][facing * 9 + 5][2], GameConfig.trapLayouts[formType][facing * 9 + 5][3]);
					frameW = GameConfig.trapLayouts[formType][facing * 9 + 5][2];
					frameH = GameConfig.trapLayouts[formType][facing * 9 + 5][3];
					break;
				case 1:
					RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 8][0], GameConfig.trapLayouts[formType][facing * 9 + 8][1],
							GameConfig.trapLayouts[formType][facing * 9 + 8][2], GameConfig.trapLayouts[formType][facing * 9 + 8][3]);
					frameW = GameConfig.trapLayouts[formType][facing * 9 + 8][2];
					frameH = GameConfig.trapLayouts[formType][facing * 9 + 8][3];
					break;
				case 2:
					RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 7][0], GameConfig.trapLayouts[formType][facing * 9 + 7][1],
							GameConfig.trapLayouts[formType][facing * 9 + 7][2], GameConfig.trapLayouts[formType][facing * 9 + 7][3]);
					frameW = GameConfig.trapLayouts[formType][facing * 9 + 7][2];
					frameH = GameConfig.trapLayouts[formType][facing * 9 + 7][3];
				}
			} else {
				RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 1][0], GameConfig.trapLayouts[formType][facing * 9 + 1][1],
						GameConfig.trapLayouts[formType][facing * 9 + 1][2], GameConfig.trapLayouts[formType][facing * 9 + 1][3]);
			}

			// Set from row 1 for every state-9 tick, whichever row was drawn above.
			frameW = GameConfig.trapLayouts[formType][facing * 9 + 1][2];
			frameH = GameConfig.trapLayouts[formType][facing * 9 + 1][3];
			break;
		case 10:
			RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 2][0], GameConfig.trapLayouts[formType][facing * 9 + 2][1],
					GameConfig.trapLayouts[formType][facing * 9 + 2][2], GameConfig.trapLayouts[formType][facing * 9 + 2][3]);
			frameW = GameConfig.trapLayouts[formType][facing * 9 + 2][2];
			frameH = GameConfig.trapLayouts[formType][facing * 9 + 2][3];
			break;
		case 11:
			// Drawn only on positive even `blinkTimer` values, so the sprite flickers for the 50
			// ticks set on entering state 11.
			if (blinkTimer > 0 && blinkTimer % 2 == 0) {
				RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 4][0], GameConfig.trapLayouts[formType][facing * 9 + 4][1],
						GameConfig.trapLayouts[formType][facing * 9 + 4][2], GameConfig.trapLayouts[formType][facing * 9 + 4][3]);
				frameW = GameConfig.trapLayouts[formType][facing * 9 + 4][2];
				frameH = GameConfig.trapLayouts[formType][facing * 9 + 4][3];
			}
			break;
		case 12:
			RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 6][0], GameConfig.trapLayouts[formType][facing * 9 + 6][1],
					GameConfig.trapLayouts[formType][facing * 9 + 6][2], GameConfig.trapLayouts[formType][facing * 9 + 6][3]);
			frameW = GameConfig.trapLayouts[formType][facing * 9 + 6][2];
			frameH = GameConfig.trapLayouts[formType][facing * 9 + 6][3];
			break;
		case 13:
			switch (stateFrame % 3) {
			case 0:
				RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 5][0], GameConfig.trapLayouts[formType][facing * 9 + 5][1],
						GameConfig.trapLayouts[formType][facing * 9 + 5][2], GameConfig.trapLayouts[formType][facing * 9 + 5][3]);
				frameW = GameConfig.trapLayouts[formType][facing * 9 + 5][2];
				frameH = GameConfig.trapLayouts[formType][facing * 9 + 5][3];
				break;
			case 1:
				RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 8][0], GameConfig.trapLayouts[formType][facing * 9 + 8][1],
						GameConfig.trapLayouts[formType][facing * 9 + 8][2], GameConfig.trapLayouts[formType][facing * 9 + 8][3]);
				frameW = GameConfig.trapLayouts[formType][facing * 9 + 8][2];
				frameH = GameConfig.trapLayouts[formType][facing * 9 + 8][3];
				break;
			case 2:
				RenderUtil.drawImageAnchored(graphics, spriteSheet, spriteX, spriteY, GameConfig.trapLayouts[formType][facing * 9 + 7][0], GameConfig.trapLayouts[formType][facing * 9 + 7][1],
						GameConfig.trapLayouts[formType][facing * 9 + 7][2], GameConfig.trapLayouts[formType][facing * 9 + 7][3]);
				frameW = GameConfig.trapLayouts[formType][facing * 9 + 7][2];
				frameH = GameConfig.trapLayouts[formType][facing * 9 + 7][3];
			}
			break;
		// State 7 and any other value draw no sprite.
		default:
			break;
		}

		if (effects != null) {
			for (int i = 0; i < effects.length; ++i) {
				if (effects[i] != null) {
					effects[i].draw(graphics);
				}
			}
		}

		if (effectTimer > 0 && GameCanvas.bgSprite != null) {
			// At width 176, `bgSprite` has 2 frames changing every 2 ticks; otherwise it has 4
			// frames changing every tick. With frameCount2 = 5 that is 5 / 2 % 2 = 0, versus 5 % 4
			// = 1.
			if (GameConfig.screenWidth == 176) {
				frameHeight = GameCanvas.bgSprite.getHeight() / 2;
				RenderUtil.drawImageAnchored(graphics, GameCanvas.bgSprite, spriteX, spriteY + 5, 0, frameHeight * (GameCanvas.frameCount2 / 2 % 2), GameCanvas.bgSprite.getWidth(), frameHeight);
			} else {
				frameHeight = GameCanvas.bgSprite.getHeight() / 4;
				RenderUtil.drawImageAnchored(graphics, GameCanvas.bgSprite, spriteX, spriteY + 5, 0, frameHeight * (GameCanvas.frameCount2 % 4), GameCanvas.bgSprite.getWidth(), frameHeight);
			}
		}

		if (state == 6) {
			// airJumps 0 or 1 shows jumpImage. airJumps 2 shows frameImage, whose column is
			// chosen by facing.
			if (airJumps != 0 && airJumps != 1) {
				if (airJumps == 2 && GameCanvas.frameImage != null) {
					frameHeight = GameCanvas.frameImage.getHeight() / 4;
					int frameWidth = GameCanvas.frameImage.getWidth() / 2;
					// The frame's left edge is facing * frameWidth, so facing 0 takes the left
					// column and facing 1 the right.
					RenderUtil.drawImageAnchored(graphics, GameCanvas.frameImage, spriteX, spriteY + 5, facing * frameWidth, frameHeight * (GameCanvas.frameCount2 % 4), frameWidth, frameHeight);
				}
			} else if (GameCanvas.jumpImage != null) {
				int frameWidth;
				if (GameConfig.screenWidth == 176) {
					frameWidth = GameCanvas.jumpImage.getWidth();
					frameHeight = GameCanvas.jumpImage.getHeight() / 2;
					RenderUtil.drawImageAnchored(graphics, GameCanvas.jumpImage, spriteX, spriteY + 5, 0, frameHeight * (GameCanvas.frameCount2 / 2 % 2), frameWidth, frameHeight);
				} else {
					frameWidth = GameCanvas.jumpImage.getWidth() / 2;
					frameHeight = GameCanvas.jumpImage.getHeight() / 4;
					RenderUtil.drawImageAnchored(graphics, GameCanvas.jumpImage, spriteX, spriteY + 5, facing * frameWidth, frameHeight * (GameCanvas.frameCount2 % 4), frameWidth, frameHeight);
				}
			}
		}

		renderBullets(graphics);
		// The message is anchored 26 pixels above the sprite.
		drawMessage(graphics, spriteX, spriteY - 26);
	}

	/**
	 * Draws one frame of the floating message. It must be called once per rendered frame because
	 * it also counts `messageTimer` down.
	 */
	private static void drawMessage(Graphics graphics, int x, int y) {
		--messageTimer;
		int textWidth = message.length() * 13;
		// True on the first frame after a caller sets `messageTimer` to `messageDuration`. The
		// text then rises by 20, 15, 10, 5 and 0 pixels per frame as msgVel gains 5 each frame,
		// then falls.
		if (messageTimer == messageDuration - 1) {
			msgVel = -20;
			msgX = x;
			msgY = y;
		}

		msgY += msgVel;
		msgVel += 5;
		if (messageTimer > 0) {
			// Glyphs are 13 pixels wide; text that would pass the right edge is instead
			// right-aligned 10 pixels inside the screen.
			if (msgX + textWidth > GameConfig.screenWidth) {
				RenderUtil.drawImageText(GameCanvas.dialogImage, GameText.digitCharsWithX, graphics, message, GameConfig.screenWidth - textWidth - 10, msgY, 13, 21, 11, 0, 20, 0);
			} else {
				RenderUtil.drawImageText(GameCanvas.dialogImage, GameText.digitCharsWithX, graphics, message, msgX - 6, msgY, 13, 21, 11, 0, 20, 0);
			}
		}

		// The hint position is cleared once the message has dropped below the screen.
		if (msgY > GameConfig.screenHeight) {
			hintX = 0;
			hintY = 0;
		}

	}

	public static void update() {
		state = nextState;
		// Both timers fall every tick, even in states that never read them.
		blinkTimer--;
		effectTimer--;
		switch (state) {
		case 0:
			clearHoldUp();
			break;
		// States 1–4 last one tick each: 2 leads to 1 and then 5, and 4 leads to 3 and then 8,
		// with 2 and 4 also stopping horizontal motion. The increment is cancelled at once, so
		// stateFrame stays 0.
		case 1:
			clearHoldUp();
			updateTargets();
			stateFrame++;
			stateFrame = 0;
			nextState = 5;
			break;
		case 2:
			clearHoldUp();
			updateTargets();
			stateFrame++;
			stateFrame = 0;
			velX = 0;
			nextState = 1;
			break;
		case 3:
			clearHoldUp();
			updateTargets();
			stateFrame++;
			stateFrame = 0;
			nextState = 8;
			break;
		case 4:
			clearHoldUp();
			updateTargets();
			stateFrame++;
			stateFrame = 0;
			velX = 0;
			nextState = 3;
			break;
		case 5:
			updateTargets();
			++stateFrame;
			// Entry tick: the sound and jump speed are chosen and the first rise applied. Gravity
			// starts after tick 2, so with hopVel the hero rises 9, 9, 8, 7, … and hands over to
			// falling (state 10) once velY exceeds 1.
			if (stateFrame == 1) {
				if (formType == 1) {
					GameCanvas.playSound(16);
				} else if (powerLevel == 1) {
					GameCanvas.playSound(18);
				} else {
					GameCanvas.playSound(9);
				}

				clearHoldUp();
				airJumps = 0;
				if (formType == 1 && effectTimer > 0) {
					velY = -11;
				} else {
					velY = hopVel;
				}

				posY += velY;
			} else {
				handleInput();
				if (!tryAirJump()) {
					if (stateFrame > 2) {
						++velY;
					}

					posY += velY;
					if (velY > 1) {
						stateFrame = 0;
						nextState = 10;
					}
				}
			}
			break;
		case 6:
			updateTargets();
			++stateFrame;
			handleInput();
			// `tryAirJump()` already lifted `posY` by 5; here the entry speed is -5, or -7 on the
			// second air jump.
			if (stateFrame == 1) {
				velY = hurtVel;
				if (airJumps == 2) {
					velY = -7;
				}
			}

			if (!tryAirJump()) {
				posY += velY;
				++velY;
				if (velY > 1) {
					stateFrame = 0;
					nextState = 10;
				}
			}
			break;
		case 8:
			updateTargets();
			++stateFrame;
			handleInput();
			if (stateFrame == 1) {
				GameCanvas.playSound(17);
				airJumps = 0;
				velY = stompVel;
				posY += velY;
			} else if (!tryAirJump()) {
				if (stateFrame > 2) {
					++velY;
				}

				posY += velY;
				if (velY > 1) {
					stateFrame = 0;
					nextState = 10;
				}
			}
			break;
		case 9:
			updateTargets();
			handleInput();
			++stateFrame;
			if (stateFrame == 1) {
				// The entry tick applies the -19 launch and one unit of gravity at once.
				airJumps = 0;
				velY = strongJumpVel;
				posY += velY;
				++velY;
			} else if (!tryAirJump()) {
				posY += velY;
				++velY;
				if (velY > 1) {
					stateFrame = 0;
					nextState = 10;
				}
			}
			break;
		case 10:
			updateTargets();
			++stateFrame;
			handleInput();
			if (!tryAirJump()) {
				if (stateFrame == 1) {
					++velY;
					posY += velY;
				} else {
					++velY;
					// Fall speed is capped at 7 per tick. The off-screen test reads `spriteY` as
					// computed at the end of the previous update, so it lags one tick.
					if (velY > 7) {
						velY = 7;
					}

					posY += velY;
					if (spriteY > GameConfig.screenHeight + 20) {
						stateFrame = 0;
						nextState = 12;
					}
				}
			}
			break;
		case 11:
			++stateFrame;
			handleInput();
			// The entry tick plays the hit feedback, starts blinking, knocks the hero up by
			// damageVel and scatters one effect per ammo band.
			if (stateFrame == 1) {
				GameCanvas.playSound(formType);
				RenderUtil.playTone();
				blinkTimer = 50;
				velY = damageVel;
				if (ammo >= 10) {
					effects = new ParabolicMover[10];
				} else if (ammo > 0) {
					effects = new ParabolicMover[4];
				}

				if (effects != null) {
					for (int i = 0; i < effects.length; ++i) {
						effects[i] = new ParabolicMover(spriteX, spriteY);
					}
				}

				if (ammo == 0) {
					stateFrame = 0;
					nextState = 12;
				} else {
					ammo -= 10;
					if (ammo < 0) {
						ammo = 0;
					}
				}
			} else {
				++velY;
				if (velY > 7) {
					velY = 7;
				}

				posY += velY;
				if (spriteY > GameConfig.screenHeight + 20) {
					stateFrame = 0;
					nextState = 12;
				}
			}
			break;
		case 12:
			++stateFrame;
			if (stateFrame == 1) {
				// The death fall begins with an upward toss of 13 before falling.
				velY = stompVel;
			} else {
				++velY;
				if (velY > 7) {
					velY = 7;
					// A life is lost only once fall speed is capped and the sprite is 20 below the
					// screen. maxLives never goes below 0.
					if (spriteY > GameConfig.screenHeight + 20) {
						stateFrame = 0;
						--maxLives;
						if (maxLives <= 0) {
							maxLives = 0;
						}

						// Runs on every tick after the condition first holds, since the state
						// stays 12 until the scene change stops updates.
						GameCanvas.changeScene((byte) 20, true);
					}
				}

				posY += velY;
			}
			break;
		case 13:
			++stateFrame;
			handleInput();
			// Rises 5 per tick and switches to falling once `GameCanvas.endMarker` exists and
			// frameCount is at most a quarter of the screen height.
			posY -= 5;
			if (GameCanvas.endMarker != null && GameCanvas.frameCount <= GameConfig.screenHeight / 4) {
				stateFrame = 0;
				nextState = 10;
			}
			break;
		default:
			break;
		}

		// Effects move before the cleanup check, so an effect is judged at its new position.
		updateEffects();
		clearEffects();
		// Refreshes the screen position used by the next tick's off-screen checks and the overlay
		// anchors.
		screenX = GameCanvas.scaleWidth(posX);
		screenY = GameCanvas.scaleHeight(posY);
		spriteX = screenX;
		spriteY = GameCanvas.offsetY(screenY);
	}

	/**
	 * Starts a life at the given state and position. maxLives, ammo and the counters are not touched
	 * here; start() zeroes comboA, ammo and kills first.
	 */
	public static void reset(byte newState, int newFacing, int x, int y) {
		active = true;
		paused = false;
		isAlive = true;
		effectTimer = 0;
		velX = 0;
		state = newState;
		nextState = newState;
		stateFrame = 0;
		facing = newFacing;
		posX = x;
		posY = y;
		energy = startEnergy;
		velY = 0;
		// Clearing both vectors in the same step keeps bullet i paired with target i.
		bullets.removeAllElements();
		targets.removeAllElements();
	}

	private static void renderBullets(Graphics graphics) {
		for (int i = 0; i < bullets.size(); ++i) {
			Position bullet = (Position) bullets.elementAt(i);
			// Bullets that already hit stay in the vector to keep the pairing but are no longer
			// drawn.
			if (!bullet.changed) {
				bullet.draw(graphics);
			}
		}

	}

	/**
	 * Bounces away from the current horizontal motion: moving right gives velX -6, otherwise +6.
	 * Setting `state` as well as `nextState` keeps state 6 through the next update, whose entry
	 * tick applies the upward speed. `skipInput` makes the next `handleInput()` ignore keys, and
	 * the hold reset means an already held key needs holdFrames ticks before reaching speed 4.
	 */
	public static void hop() {
		if (velX > 0) {
			skipInput = true;
			stateFrame = 0;
			nextState = 6;
			state = 6;
			velX = -6;
			rightHold = holdFrames;
		} else {
			skipInput = true;
			stateFrame = 0;
			nextState = 6;
			state = 6;
			velX = 6;
			upHold = holdFrames;
		}

	}

	/**
	 * Same as the rightward case of `hop()`, whatever the current velX.
	 */
	public static void stomp() {
		skipInput = true;
		stateFrame = 0;
		nextState = 6;
		state = 6;
		velX = -6;
		rightHold = holdFrames;
	}

	private static void updateEffects() {
		if (effects == null) {
			return;
		}

		for (int i = 0; i < effects.length; ++i) {
			if (effects[i] != null) {
				effects[i].update();
			}
		}

	}

	// drops the effects once every one of them has fallen below the screen
	private static void clearEffects() {
		if (effects == null) {
			return;
		}

		for (int i = 0; i < effects.length; ++i) {
			// Any effect still above screenHeight + 30 keeps the whole array alive.
			if (effects[i] != null && effects[i].getPosition()[1] < GameConfig.screenHeight + 30) {
				return;
			}
		}

		effects = null;
	}

	/**
	 * Allows 2 air jumps for formType 0 while effectTimer is positive, otherwise 1. The test velY
	 * > hurtVel blocks an air jump while still rising faster than 5; after a strong jump it is
	 * blocked until velY reaches -4.
	 */
	private static boolean tryAirJump() {
		int maxJumps = formType == 0 && effectTimer > 0 ? 2 : 1;
		boolean jumped = false;
		if (airJumps < maxJumps && (KeyState.keyState[4] == 1 || KeyState.keyState[0] == 1 || KeyState.keyState[8] == 1 || KeyState.keyState[9] == 1)
				&& velY > hurtVel) {
			GameCanvas.playSound(14);
			++airJumps;
			stateFrame = 0;
			nextState = 6;
			posY += hurtVel;
			jumped = true;
		}

		return jumped;
	}

	/**
	 * With formType 3 and a positive effectTimer, each on-screen inactive actor of kind 10..16 is
	 * marked active, which prevents it being added twice, and gets a bullet starting at the hero.
	 */
	private static void updateTargets() {
		int i;
		if (formType == 3 && effectTimer > 0) {
			for (i = 0; i < GameCanvas.actors.length; ++i) {
				if (GameCanvas.actors[i] != null && GameCanvas.actors[i].kind >= 10 && GameCanvas.actors[i].kind <= 16
						&& GameCanvas.actors[i].isOnScreen(GameConfig.screenHeight / 10, 0) && !GameCanvas.actors[i].active) {
					GameCanvas.actors[i].active = true;
					targets.addElement(GameCanvas.actors[i]);
					bullets.addElement(new Position(posX, posY));
				}
			}
		}

		for (i = 0; i < bullets.size(); ++i) {
			Position bullet = (Position) bullets.elementAt(i);
			if (!bullet.changed) {
				Monster target = (Monster) targets.elementAt(i);
				// Actor sizes are screen pixels and are scaled into the 128-unit logical space
				// before aiming at the centre; with screenWidth 176 and width 22, 22 / 2 * 128 /
				// 176 = 8.
				bullet.move(target.posX + target.width / 2 * 128 / GameConfig.screenWidth, target.posY + target.height / 2 * 128 / GameConfig.screenHeight);
				// A hit needs the bullet inside the target box (with 5 units of slack on the left
				// and top) and the target in state 0; the target then starts dying and the bullet
				// is retired.
				if (bullet.posX > target.posX - 5 && bullet.posX < target.posX + target.width * 128 / GameConfig.screenWidth && bullet.posY > target.posY - 5
						&& bullet.posY < target.posY + target.height * 128 / GameConfig.screenHeight && target.state == 0) {
					target.startDeath();
					bullet.changed = true;
				}
			}
		}

	}

	/**
	 * In grounded and launch states, a key with value 1 zeroes its hold counter so a held key goes
	 * straight to speed 4.
	 */
	private static void clearHoldUp() {
		if (KeyState.keyState[2] == 1 || KeyState.keyState[8] == 1) {
			upHold = 0;
		}

		if (KeyState.keyState[3] == 1 || KeyState.keyState[9] == 1) {
			rightHold = 0;
		}

	}

	private static void handleInput() {
		if (!skipInput) {
			// Value -1 re-arms the countdown and value 1 sets speed 2 and clears it. While the key
			// holds value 2, speed 4 comes once the counter is used up; until then the counter
			// just counts down.
			if (KeyState.keyState[2] == -1 || KeyState.keyState[8] == -1) {
				upHold = holdFrames;
			}

			if (KeyState.keyState[3] == -1 || KeyState.keyState[9] == -1) {
				rightHold = holdFrames;
			}

			if (KeyState.keyState[2] == 1 || KeyState.keyState[8] == 1) {
				facing = 0;
				velX = -2;
				upHold = 0;
			}

			if (KeyState.keyState[2] == 2 || KeyState.keyState[8] == 2) {
				if (upHold <= 0) {
					facing = 0;
					velX = -4;
				} else {
					--upHold;
				}
			}

			if (KeyState.keyState[3] == 1 || KeyState.keyState[9] == 1) {
				facing = 1;
				velX = 2;
				rightHold = 0;
			}

			if (KeyState.keyState[3] == 2 || KeyState.keyState[9] == 2) {
				if (rightHold <= 0) {
					facing = 1;
					velX = 4;
				} else {
					--rightHold;
				}
			}

			posX += velX;
			// Friction moves velX one step toward 0 on every even frameCount2, so a speed of 4
			// dies out over about 8 ticks.
			if (velX > 0) {
				if (GameCanvas.frameCount2 % 2 == 0) {
					--velX;
				}
			} else if (velX < 0 && GameCanvas.frameCount2 % 2 == 0) {
				++velX;
			}
		}

		// Cleared here so `skipInput` suppresses only one call.
		skipInput = false;
		if (posX <= 5) {
			posX = 5;
		} else if (posX >= 123) {
			posX = 123;
		}

	}
}
