/*
 * Runs a boss fight as a state machine driven by update(state). The boss drops in (state 0), waits
 * in 1 until charge reaches 16, then in 2 sweeps between x=32 and x=96 while cycling a shoot
 * cooldown and a 16-update burst. In 3 it moves to y=-10, sets GameCanvas.paused on arrival and
 * drops its bullets. setState prepares the moves and timers for a state, and update uses isReady()
 * to see when a move has ended. Up to three Monster bullets sit in fixed slots; every 160 updates
 * (tick wraps) empty slots are refilled, and bullets are updated, drawn and removed with the boss.
 */
package game.code;

import app.render.GameImage;
import app.render.Graphics;
import anim.FramePlayer;
import anim.SpriteSheet;

public class BossLevel4 extends BossStage {

	GameImage[] bossImages;
	/**
	 * Three x,y pairs, one per bullet slot: slot i spawns at (SPAWN_POS[2i], SPAWN_POS[2i+1]),
	 * that is (24,74), (56,74) and (88,74).
	 */
	private static final int[] SPAWN_POS = new int[] {
		24, 74, 56, 74, 88, 74};
	private byte phase;
	private int shootCooldown;
	private int burstTimer;
	private int tick;
	private Monster[] bullets;

	public BossLevel4(int id) {
		super(id);
		this.changeState((byte) 0);
		this.phase = 0;
		this.tick = 0;

		this.bullets = new Monster[3];

		for (int i = 0; i < 3; ++i) {
			this.bullets[i] = null;
		}

		this.loadResources();
	}

	/**
	 * Fills only empty slots, so a live bullet keeps its place and no more than three exist; the x
	 * value is passed twice to the Monster constructor.
	 */
	private void spawnBullets() {
		for (int i = 0; i < 3; ++i) {
			if (this.bullets[i] == null) {
				this.bullets[i] = new Monster(SPAWN_POS[i * 2],
					SPAWN_POS[i * 2 + 1], 14, SPAWN_POS[i * 2],
					GameCanvas.spriteCache[14]);
			}
		}

	}

	@Override
	public void loadResources() {
		this.bossImages = null;
		this.bossImages = new GameImage[1];

		try {
			int[] imageIndexes = new int[1];
			int[] options = new int[0];

			this.bossImages[0] = null;
			this.bossImages[0] = RenderUtil.loadImage(GameConfig.resourcePath
				+ "boss4");

			this.mapLoader = new SpriteSheet();
			this.mapLoader.loadData(GameConfig.resourcePath + "boss4.dat", imageIndexes,
				options);

			for (int i = 0; i < 1; ++i) {
				this.mapLoader.setImage(i, this.bossImages[i]);
			}

			this.mapRenderer = new FramePlayer(this.mapLoader);
			super.setFrame(0, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setState(byte state) {
		switch (state) {
		case 0:
			this.setPosition(32, -10);
			this.setSpeed(1024);
			this.moveTo(32, 48);
			this.phase = 0;
			break;
		case 2:
			this.shootCooldown = RenderUtil.randomInt(32, 80);
			this.burstTimer = 16;
			this.phase = 0;
			this.moveTo(96, 48);
			break;
		case 3:
			// fixed-point world position to pixels
			this.moveTo(this.worldX >> 10, -10);
		case 1:
		}

	}

	@Override
	public void draw(Graphics g) {
		if (this.mapRenderer != null) {
			this.mapRenderer.draw(g, this.posX + GameCanvas.shakeX,
				this.posY + GameCanvas.shakeY);
			this.mapRenderer.advance();
		}

		for (int i = 0; i < 3; ++i) {
			if (this.bullets[i] != null) {
				this.bullets[i].render(g);
				this.bullets[i].renderExtra(g);
			}
		}

	}

	@Override
	public void update(byte state) {
		switch (state) {
		case 0:
			if (this.isReady()) {
				this.changeState((byte) 1);
			}
			break;
		case 1:
			if (this.charge >= 16) {
				this.changeState((byte) 2);
			}
			break;
		case 2:
			if (this.isReady()) {
				// On each arrival the boss heads for the other side: phase 0 sends it to (32,48),
				// phase 1 back to (96,48), continuing from the (96,48) target set when state 2
				// began.
				if (this.phase == 0) {
					this.moveTo(32, 48);
					this.phase = 1;
				} else {
					this.moveTo(96, 48);
					this.phase = 0;
				}
			}

			// Shooting cycle: with a cooldown of 40, 40 updates count it down; on the next update
			// burstTimer is 16, so frame 1 is shown, and 16 updates later burstTimer reaches 0,
			// frame 0 returns and a new random cooldown starts. Frame changes are skipped while
			// invulnerable, so the looping sequence set by onPhaseEnd is not overwritten.
			if (this.shootCooldown > 0) {
				--this.shootCooldown;
			} else {
				if (this.burstTimer > 0) {
					if (this.burstTimer == 16 && !this.invulnerable) {
						super.setFrame(1, true);
					}

					--this.burstTimer;
				} else {
					if (!this.invulnerable) {
						super.setFrame(0, true);
					}

					this.shootCooldown = RenderUtil.randomInt(32, 80);
					this.burstTimer = 16;
				}
				break;
			}
			break;
		case 3:
			if (this.isReady()) {
				GameCanvas.paused = true;
			}

			for (int i = 0; i < 3; ++i) {
				this.bullets[i] = null;
			}
		}

		if (state != 3 && this.tick == 0) {
			this.spawnBullets();
		}

		this.tick = (this.tick + 1) % 160;
		if (state == 1 || state == 2) {
			if (this.findHitCell() == 0) {
				if (this.isPlayerInRange()) {
					this.startAttack();
					this.takeDamage(Hero.baseSpeed);
				} else {
					this.retreat();
				}
			}
		}

		for (int i = 0; i < 3; ++i) {
			if (this.bullets[i] != null) {
				this.bullets[i].update();
			}
		}

		for (int i = 0; i < 3; ++i) {
			if (this.bullets[i] != null && this.removeIfDone(this.bullets[i])) {
				this.bullets[i] = null;
			}
		}

	}

	/**
	 * Only a hit while invulnerable is false counts, and this sets it true; this class never
	 * clears it, so later calls do nothing until it is reset. Health is clamped at 0 and win() is
	 * called; any other hit goes to onPhaseEnd.
	 */
	public void takeDamage(int damage) {
		if (!this.invulnerable) {
			GameCanvas.playSound(7);
			this.flashTimer = 0;
			this.invulnerable = true;
			this.health -= damage;
			if (this.health <= 0) {
				this.health = 0;
				this.win();
			} else {
				this.onPhaseEnd();
			}
		}

	}

	@Override
	public void release() {
		System.out.println("release boss  4 ");
		super.release();

		for (int i = 0; i < 1; ++i) {
			this.bossImages[i] = null;
		}

	}

	@Override
	public void onPhaseEnd() {
		this.mapRenderer.setSequence(2);
		this.mapRenderer.setLooping(true);
	}

	@Override
	public void onDeath() {
		GameCanvas.playSound(6);
		this.changeState((byte) 3);
		this.mapRenderer.setSequence(2);
		this.mapRenderer.setLooping(true);
	}
}
