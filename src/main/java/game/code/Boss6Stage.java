/*
 * Runs the sixth boss: it drops in from above, waits for charge to reach 16, then shuttles between
 * x 32 and 96 while keeping up to two bolt monsters alive. Each update runs the stage passed in,
 * refills empty bolt slots every 80 ticks, checks hero contact against hit layer 0, then advances
 * and prunes the bolts. Damage is applied in hit, which starts BossStage's invulnerability flash
 * and, at zero health, calls win, whose onDeath hook moves to the exit stage 3.
 */
package game.code;

import anim.FramePlayer;
import anim.SpriteSheet;
import app.render.GameImage;
import app.render.Graphics;

public class Boss6Stage extends BossStage
{
	GameImage[] sprites;
	/**
	 * Side toggle for stage 2: 0 sends the next arrival to (32, 32), 1 sends it to (96, 32).
	 */
	private byte state;
	/**
	 * Read in pairs by slot: slot 0 uses 24 and 40, slot 1 uses 96 and 64.
	 */
	private static final int[] spawnOffsets = { 24, 40, 96, 64, 64, 80 };
	private int tick;
	private Monster[] bolts;

	public Boss6Stage(int health) 
	{
		super(health);
		changeState((byte) 0);
		state = 0;
		tick = 0;
		bolts = new Monster[2];
		for (int i = 0; i < 2; i++)
		{
			bolts[i] = null;
		}
		loadResources();
	}

	private void updateFlash() {
		for (int i = 0; i < 2; i++) {
			// Slot 1 gets Monster(96, 64, 16, 96, spriteCache[16]); filled slots are left alone.
			if (bolts[i] == null) {
				bolts[i] = new Monster(spawnOffsets[i * 2], spawnOffsets[i * 2 + 1], 16,
						spawnOffsets[i * 2], GameCanvas.spriteCache[16]);
			}
		}

	}

	@Override
	public void loadResources()
	{
		this.sprites = null;
		this.sprites = new GameImage[1];
		try
		{
			int[] sheetParams = new int[1];
			int[] imageFlags = new int[0];
			this.sprites[0] = null;
			this.sprites[0] = RenderUtil.loadImage(GameConfig.resourcePath + "boss6");
			this.mapLoader = new SpriteSheet();
			this.mapLoader.loadData(GameConfig.resourcePath + "boss6.dat", sheetParams, imageFlags);

			for (int i = 0; i < sprites.length; i++)
			{
				this.mapLoader.setImage(i, this.sprites[i]);
			}

			this.mapRenderer = new FramePlayer(this.mapLoader);
			setFrame(0, true);
		}
		catch(Exception e)
		{
			// A failed load is only printed, and mapRenderer can then stay null, which draw checks
			// for.
			e.printStackTrace();
		}
	}

	/**
	 * 0 starts at (32, 32) and resets the side toggle. 2 moves to (96, 32) with the toggle at 0,
	 * so the next arrival in update heads to (32, 32). 3 keeps x (worldX >> 10, e.g. 32768 gives
	 * 32) and leaves upward to y -10.
	 */
	@Override
	public void setState(byte newState) 
	{
		switch (newState) 
		{
		case 0: 
			setPosition(32, -10);
			setSpeed(1024);
			moveTo(32, 32);
			state = 0;
			break;
		case 2: 
			state = 0;
			moveTo(96, 32);
			break;
		case 3: 
			moveTo(this.worldX >> 10, -10);
		}
	}
	
	@Override
	public void draw(Graphics g) 
	{
		// Bolts are drawn first so the boss image is painted over them.
		for (int i = 0; i < 2; i++) 
		{
			if (bolts[i] != null) {
				bolts[i].render(g);
				bolts[i].renderExtra(g);
			}
		}
		
		if (this.mapRenderer != null) 
		{
			g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			this.mapRenderer.draw(g, this.posX + GameCanvas.shakeX, this.posY + GameCanvas.shakeY);
			this.mapRenderer.advance();
		}
	}
	
	@Override
	public void update(byte paramByte)  
	{
		// 0 waits for arrival, then goes to 1. 1 moves to 2 once charge reaches 16. 2
		// alternates x 32 and 96 on each arrival. 3 pauses the game on arrival and clears the
		// bolts every update.
		switch (paramByte) 
		{
		case 0: 
			if (this.isReady()) {
				changeState((byte) 1);
			}
			break;
		case 1: 
			if (this.charge >= 16) {
				changeState((byte) 2);
			}
			break;
		case 2: 
			if (isReady()) 
			{
				if (state == 0)
				{
					moveTo(32, 32);
					state = 1;
				}
				else
				{
					moveTo(96, 32);
					state = 0;
				}
			}
			break;
		case 3: 
			if (isReady()) {
				GameCanvas.paused = true;
			}
			// This runs on every update in stage 3, so the bolt loops below find only empty slots.
			for (int i = 0; i < 2; i++) {
				bolts[i] = null;
			}
			break;
		}
		
		if ((paramByte != 3) && (tick == 0)) updateFlash(); 
			
		tick = (tick + 1) % 80;
		
		// Contact with layer 0 counts only in stages 1 and 2: a hero in range attacks and deals
		// Hero.baseSpeed to the boss, otherwise retreat runs.
		if (((paramByte == 1) || (paramByte == 2)) && (findHitCell() == 0)) {
			if (isPlayerInRange()) {
				startAttack();
				hit(Hero.baseSpeed);
			} else {
				retreat();
			}
		}
		
		int[][] arrayOfInt = GameCanvas.findNearbyTargets();
		for (int i = 0; i < 2; i++) 
		{
			if (bolts[i] != null) {
				this.bolts[i].update();
				// A bolt in state 0 is pinned to the matching row of findNearbyTargets, read as x
				// then y.
				if (this.bolts[i].state == 0) {
					this.bolts[i].posX = ((short) arrayOfInt[i][0]);
					this.bolts[i].posY = ((short) arrayOfInt[i][1]);
				}
			}
		}
		for (int i = 0; i < 2; i++) 
		{
			// Pruning runs after the update, so a bolt that finishes this tick is dropped at once.
			if ((this.bolts[i] != null) && (removeIfDone(this.bolts[i]))) {
				this.bolts[i] = null;
			}
		}
	}
	
	public void hit(int damage) 
	{
		// While invulnerable, hits are ignored until BossStage's flash timer clears the flag.
		if (!invulnerable) 
		{
			GameCanvas.playSound(7);
			flashTimer = 0;
			invulnerable = true;
			health -= damage;
			// Health is clamped to 0 before win; a surviving boss switches to sequence 1 through
			// onPhaseEnd.
			if (health <= 0) {
				health = 0;
				win();
			} else 
				onPhaseEnd();
		}
	}

	@Override
	public void release()
	{
		System.out.println("release boss  6 ");
		super.release();
		for (int i = 0; i < sprites.length; i++)
		{
			sprites[i] = null;
		}
	}

	@Override
	public void onPhaseEnd()
	{
		this.mapRenderer.setSequence(1);
		this.mapRenderer.setLooping(true);
	}
	
	@Override
	public void onDeath()
	{
		GameCanvas.playSound(6);
		changeState((byte) 3);
		this.mapRenderer.setSequence(1);
		this.mapRenderer.setLooping(true);
	}
}
