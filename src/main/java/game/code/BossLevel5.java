/*
 * Runs a boss fight as a state machine driven by update(state). The boss drops in (state 0), waits
 * in 1 until charge reaches 16 or in 2 until it reaches 48, then in 3 walks a four-leg route that
 * spawns minions. In 4 it moves to y=-10 and sets GameCanvas.paused on arrival. Up to eight
 * Wanderer minions sit in fixed slots; they are animated and drawn with the boss and checked for
 * contact each update. removeMinion clears a minion's slot by reference.
 */
package game.code;

import app.render.GameImage;
import app.render.Graphics;
import anim.FramePlayer;
import anim.SpriteSheet;

public class BossLevel5 extends BossStage {

	GameImage[] bossImages;
	private byte phase;
	public GameImage heartImage;
	private Wanderer[] minions;

	public BossLevel5(int id) {
		super(id);
		this.changeState((byte) 0);
		this.phase = 0;

		this.minions = new Wanderer[8];
		for (int i = 0; i < 8; ++i) {
			this.minions[i] = null;
		}

		this.loadResources();
	}

	/**
	 * Adds up to three minions at the boss's pixel position (world coordinates shifted right by
	 * 10), each in the lowest free slot; if only one slot is free, one is added and the loop
	 * stops.
	 */
	private void spawnMinions() {
		for (int count = 0; count < 3; ++count) {
			int slot;
			// find the first free slot
			for (slot = 0; slot < 8 && this.minions[slot] != null; ++slot) {
				;
			}

			if (slot >= 8) {
				break;
			}

			this.minions[slot] = new Wanderer(this.worldX >> 10,
				this.worldY >> 10,
				this);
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
				+ "boss5");

			this.mapLoader = new SpriteSheet();
			this.mapLoader.loadData(GameConfig.resourcePath + "boss5.dat", imageIndexes,
				options);

			for (int i = 0; i < 1; ++i) {
				this.mapLoader.setImage(i, this.bossImages[i]);
			}

			this.mapRenderer = new FramePlayer(this.mapLoader);
			super.setFrame(0, true);

			this.heartImage = RenderUtil.loadImage(GameConfig.resourcePath + "heart");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Matches by reference, not equals, and clears only the first matching slot; a minion not held
	 * here changes nothing.
	 */
	public void removeMinion(Wanderer minion) {
		for (int i = 0; i < 8; ++i) {
			if (this.minions[i] == minion) {
				this.minions[i] = null;
				break;
			}
		}

	}

	@Override
	public void setState(byte state) {
		switch (state) {
		case 0:
			this.phase = 0;
			this.setPosition(64, -10);
			this.setSpeed(1024);
			this.moveTo(64, 32);
			break;
		case 3:
			this.phase = 0;
			this.moveTo(96, 64);
			break;
		case 4:
			this.moveTo(this.worldX >> 10, -10);
		case 1:
		case 2:
		}

	}

	@Override
	public void draw(Graphics g) {
		if (this.mapRenderer != null) {
			this.mapRenderer.draw(g, this.posX + GameCanvas.shakeX,
				this.posY + GameCanvas.shakeY);
			this.mapRenderer.advance();
		}

		for (int i = 0; i < 8; ++i) {
			if (this.minions[i] != null) {
				this.minions[i].draw(g);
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
				this.changeState((byte) 3);
				this.spawnMinions();
				super.setFrame(1, true);
			}
			break;
		case 2:
			if (this.charge >= 48) {
				this.changeState((byte) 3);
				this.spawnMinions();
				super.setFrame(1, true);

			}
			break;
		// Route after entering state 3 at (96,64), with phase reset to 0 by setState: successive
		// arrivals send it to (64,96), then (32,64), then (64,32) with a second group of minions,
		// and the fourth returns it to state 2 with frame 0. phase is still incremented after
		// changeState(2), but setState(3) resets it on the next visit.
		case 3:
			if (this.isReady()) {
				if (this.phase == 0) {
					this.moveTo(64, 96);
				} else if (this.phase == 1) {
					this.moveTo(32, 64);
				} else if (this.phase == 2) {
					this.moveTo(64, 32);
					this.spawnMinions();
				} else {
					this.changeState((byte) 2);
					super.setFrame(0, true);
				}

				++this.phase;
			}
			break;
		case 4:
			if (this.isReady()) {
				GameCanvas.paused = true;
			}

			for (int i = 0; i < 8; ++i) {
				this.minions[i] = null;
			}
		}

		for (int i = 0; i < 8; ++i) {
			if (this.minions[i] != null) {
				this.minions[i].tickAnimation();
			}
		}

		// Unlike BossLevel4, this check runs in every state but the exit state 4. On a hit, the
		// first minion whose findHitCell is 0 hurts the hero through onPlayerHit and ends this
		// update early.
		int hitCell = state != 4 ? this.findHitCell() : -1;
		
		// In state 4 hitCell is -1, so this minion loop runs, but the minions were already cleared
		// above and none is found.
		if (hitCell != 0) {
			for (int i = 0; i < 8; ++i) {
				if (this.minions[i] != null
					&& this.minions[i].findHitCell() == 0) {
					this.onPlayerHit();
					return;
				}
			}

		}else{
			if (this.isPlayerInRange()) {
				this.startAttack();
				this.takeDamage(Hero.baseSpeed);
			} else {
				this.retreat();
			}
		}

	}

	/**
	 * Works as in BossLevel4: a hit counts only while invulnerable is false, health is clamped at
	 * 0 with win(), otherwise onPhaseEnd switches the animation.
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
		System.out.println("release boss  5 ");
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
		this.changeState((byte) 4);
		this.mapRenderer.setSequence(2);
		this.mapRenderer.setLooping(true);
	}
}
