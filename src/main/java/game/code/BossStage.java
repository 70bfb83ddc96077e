/*
 * Shared base for boss stages: it holds the sprite sheet and frame player, health, and an
 * invulnerability window after each hit. Subclasses load images into mapLoader and mapRenderer,
 * then override draw and the hooks. step must be called each tick to end the flash, and paint
 * draws the boss and, in scene 18, a health bar. win ends the fight, rewards the hero and calls
 * the onDeath hook.
 */
package game.code;

import anim.FramePlayer;
import anim.SpriteSheet;
import app.render.Graphics;

public class BossStage extends ScreenBase
{
	public SpriteSheet mapLoader;
	public FramePlayer mapRenderer;
	/**
	 * Sequence and loop flag last set through setFrame. Subclasses that change mapRenderer
	 * directly leave these values intact, so the flash reset returns to them.
	 */
	public int frame;
	public boolean looping;
	public int health;
	public int maxHealth;
	/**
	 * Counts steps since the last hit and matters only while invulnerable.
	 */
	public short flashTimer;
	public boolean invulnerable;

	public BossStage(int health) 
	{
		this.health = health;
		this.maxHealth = health;
		this.flashTimer = 0;
		this.invulnerable = false;
	}

	private void updateFlash()
	{
		if (invulnerable) 
		{
			flashTimer += 1;
			// After 32 steps the hit window ends and the saved sequence is restored, which undoes
			// a switch made in onPhaseEnd.
			if (flashTimer >= 32) 
			{
				invulnerable = false;
				flashTimer = 0;
				setFrame(frame, looping);
			}
		}
	}
	
	public void setFrame(int frame, boolean loop) 
	{
		this.frame = frame;
		this.looping = loop;
		if (mapRenderer != null) {
			mapRenderer.setSequence(this.frame);
			mapRenderer.setLooping(this.looping);
		}
	}

	public void draw(Graphics g)
	{
	}

	/**
	 * Only checked in hero states 5, 6, 8 and 10. Returns the first of layers 0 to 4 whose
	 * rectangle [x, y, w, h], offset by base, strictly contains the hero, else -1. With posX 100,
	 * x 10 and w 20, spriteX must be 111 to 129. The hero spans spriteY - frameH to spriteY.
	 */
	@Override
	public int findHitCell() {
		if ((Hero.state == 5) || (Hero.state == 6) || (Hero.state == 10) || (Hero.state == 8))
		{
			for (int i = 0; i < 5; i++) {
				// Each row is one rectangle of layer i for the current image; a null or empty
				// result skips the layer.
				short[][] arrayOfShort = mapLoader.computeFrames(0, mapRenderer.getCurrentImage(), i, 0, 0, 0, 0, 0);

				if ((arrayOfShort != null) && (arrayOfShort.length != 0)) {
					for (int j = 0; j < arrayOfShort.length; j++)
					{
						if ((Hero.spriteX > this.posX + arrayOfShort[j][0]) && (Hero.spriteX < this.posX + (arrayOfShort[j][0]) + (arrayOfShort[j][2])) && (Hero.spriteY > this.posY + (arrayOfShort[j][1])) && (Hero.spriteY - Hero.frameH < this.posY + (arrayOfShort[j][1]) + (arrayOfShort[j][3])))
						{
							return i;
						}
					}
				}
			}
		}
		return -1;
	}

	public void paint(Graphics g) {
		g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		draw(g);
		if (GameCanvas.currentScene == 18) paintHealthBar(g);

	}

	public void paintHealthBar(Graphics g) {
		g.setClipReplace(GameConfig.screenWidth >> 2, GameConfig.screenHeight - 11, GameConfig.screenWidth >> 1, 8);
		int width;
		// Odd flash counts pick the alternate look, so the bar blinks every other step while
		// invulnerable.
		if(invulnerable && (flashTimer % 2) == 1)
		{
			if(GameCanvas.healthBar1 == null || GameCanvas.coinImage == null) 
			{
				// The fill is proportional to health and needs a positive maxHealth: a 240-wide
				// screen at half health gives (120 - 4) * 50 / 100 = 58.
				width = ((GameConfig.screenWidth >> 1) - 4) * health / maxHealth;
				
				g.setClipReplace(GameConfig.screenWidth >> 2, GameConfig.screenHeight - 11, GameConfig.screenWidth >> 1, 8);
				g.setColor(0xFFFF9C);
				g.fillRect(GameConfig.screenWidth >> 2, GameConfig.screenHeight - 11, GameConfig.screenWidth >> 1, 8);
				g.setColor(0xFFFF);
				g.fillRect((GameConfig.screenWidth >> 2) + 2, GameConfig.screenHeight - 9, width, 4);
			}
			else
			{
				int screenwidth = GameCanvas.healthBar1.getWidth();
				// The coin sits left of the centred bar image and overlaps it by 4 pixels. The
				// frame comes from source row 25 here and row 0 when not flashing, and the fill
				// comes from row 20.
				RenderUtil.drawImage(g, GameCanvas.coinImage, (GameConfig.screenWidth - screenwidth) / 2 - GameCanvas.coinImage.getWidth() + 4,GameConfig.screenHeight - 20);
				RenderUtil.drawImageClipped(g,  GameCanvas.healthBar1, (GameConfig.screenWidth - screenwidth) / 2 , GameConfig.screenHeight - 20, 0, 25, screenwidth, 14);
				RenderUtil.drawImageClipped(g,  GameCanvas.healthBar1, (GameConfig.screenWidth - screenwidth) / 2 , GameConfig.screenHeight - 15, 0, 20, health * screenwidth / maxHealth , 5);
			}
		}
		else
		{
			if(GameCanvas.healthBar1 == null || GameCanvas.coinImage == null) 
			{
				width = ((GameConfig.screenWidth >> 1) - 4) * health / maxHealth;
				
				g.setClipReplace(GameConfig.screenWidth >> 2, GameConfig.screenHeight - 11, GameConfig.screenWidth >> 1, 8);
				g.setColor(0x64);
				g.fillRect(GameConfig.screenWidth >> 2, GameConfig.screenHeight - 11, GameConfig.screenWidth >> 1, 8);
				g.setColor(0xFF0000);
				g.fillRect((GameConfig.screenWidth >> 2) + 2, GameConfig.screenHeight - 9, width, 4);
			}
			else
			{
				int screenwidth = GameCanvas.healthBar1.getWidth();
				RenderUtil.drawImage(g, GameCanvas.coinImage, (GameConfig.screenWidth - screenwidth) / 2 - GameCanvas.coinImage.getWidth() + 4,GameConfig.screenHeight - 20);
				RenderUtil.drawImageClipped(g,  GameCanvas.healthBar1, (GameConfig.screenWidth - screenwidth) / 2 , GameConfig.screenHeight - 20, 0, 0, screenwidth, 14);
				RenderUtil.drawImageClipped(g,  GameCanvas.healthBar1, (GameConfig.screenWidth - screenwidth) / 2 , GameConfig.screenHeight - 15, 0, 20, health * screenwidth / maxHealth , 5);
			}
		}
	}

	public void release() 
	{
		// Drops the sheet and the player; subclasses clear their own image arrays after calling
		// this.
		mapLoader.releaseImages();
		mapLoader = null;
		mapRenderer = null;
	}

	public void onPhaseEnd() 
	{
	}

	public void onDeath() 
	{
		GameCanvas.playSound(6);
	}
	
	public void step() 
	{
		updateFlash();
		tickAnimation();
	}

	public void win() 
	{
		// Clearing the flag ends any flash, so the health bar stops blinking.
		invulnerable = false;
		flashTimer = 0;
		Hero.paused = true;
		Hero.kills += 10000;
		GameCanvas.shaking = true;
		onDeath();
	}
}
