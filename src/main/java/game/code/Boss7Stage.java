/*
 * Runs the seventh boss on top of Boss1's behaviour, adding two bolt monsters that are spawned
 * every 160 ticks and cleared in stage 3. Images depend on screen width: 128-pixel screens load
 * only the boss image and the e0 bolt image, while other widths also load lightning and use e1.
 */
package game.code;

import anim.FramePlayer;
import anim.SpriteSheet;
import app.render.GameImage;
import app.render.Graphics;

public class Boss7Stage extends Boss1
{
	GameImage[] sprites;
	/**
	 * Three values per slot; the third scales with screen width, so a 240-wide screen gives 129
	 * for slot 0 and 45 for slot 1.
	 */
	private static final int[] boltOffsets=
	{
		-30, 40, GameConfig.screenWidth*54/100, 
		168, 80, GameConfig.screenWidth*19/100
	};
	
	private int tick;
	private Monster[] bolts; 
	
	public Boss7Stage(int health) 
	{
		super(health);
		tick = 0;
		bolts = new Monster[2];
		for (int i = 0; i < 2; i++)
		{
			bolts[i] = null;
		}
		loadResources(); //非static 在此处加载
	}

	private void updateFlash() {
		for (int i = 0; i < 2; i++) {
			if (bolts[i] == null)
			{
				// The bolt image is loaded once into the shared cache and reused by later spawns.
				if (GameCanvas.spriteCache[11] == null) {
					if(GameConfig.screenWidth == 128)
						GameCanvas.spriteCache[11] = RenderUtil.loadImage(GameConfig.resourcePath + "e0");
					else
						GameCanvas.spriteCache[11] = RenderUtil.loadImage(GameConfig.resourcePath + "e1");
				}
				
				bolts[i] = new Monster(boltOffsets[i * 3], boltOffsets[i * 3 + 1], 11, boltOffsets[i * 3 + 2] ,GameCanvas.spriteCache[11]);
			}
		}

	}
	
	@Override
	public void loadResources()
	{
		try{
			if(GameConfig.screenWidth == 128)
			{
				sprites = null;
				sprites = new GameImage[1];
				sprites[0] = null;
				sprites[0] = RenderUtil.loadImage(GameConfig.resourcePath + "boss7");
			}
			else
			{
				sprites = null;
				sprites = new GameImage[2];
				sprites[0] = null;
				sprites[0] = RenderUtil.loadImage(GameConfig.resourcePath + "boss7");
				sprites[1] = null;
				sprites[1] = RenderUtil.loadImage(GameConfig.resourcePath + "lightning");
			}
			
			int[] sheetParams = new int[1];
			int[] imageFlags = new int[0];
			mapLoader = new SpriteSheet();
			mapLoader.loadData(GameConfig.resourcePath + "boss7.dat", sheetParams, imageFlags);
			
			// Image index i is bound to sheet slot i, so the sheet gets one or two images
			// depending on width.
			for (int i = 0; i < sprites.length; i++)
			{
				mapLoader.setImage(i, sprites[i]);
			}
			
			mapRenderer = new FramePlayer(mapLoader);
			setFrame(0, true);
			
			lightningBallImage = RenderUtil.loadImage(GameConfig.resourcePath + "lightningball");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void draw(Graphics g) 
	{
		super.draw(g);
		for (int i = 0; i < 2; i++) {
			if (bolts[i] != null) {
				bolts[i].render(g);
				bolts[i].renderExtra(g);
			}
		}
	}
	
	@Override
	public void update(byte paramByte) 
	{
		super.update(paramByte);
		switch (paramByte) 
		{
			case 3: 
				for (int i = 0; i < 2; i++)
				bolts[i] = null;
				break;
		default:
			if (tick == 0) updateFlash();
			break;
		}
		// The cycle is twice Boss6Stage's, so outside stage 3 empty slots refill once every 160
		// updates.
		tick = (tick + 1) % 160;
		for (int i = 0; i < 2; i++) 
		{
			if (bolts[i] != null) {
				bolts[i].update();
			}
		}

		for (int i = 0; i < 2; i++) 
		{
			// Finished bolts are dropped after their update, which frees the slot for the next
			// refill.
			if ((bolts[i] != null) && (removeIfDone(bolts[i]))) {
				bolts[i] = null;
			}
		}
	}
	
	@Override
	public void takeDamage(int damage) 
	{
		// Same damage rule as Boss6Stage.hit: ignored while flashing, clamped at 0 before win,
		// otherwise onPhaseEnd.
		if (!invulnerable) {
			GameCanvas.playSound(7);
			flashTimer = 0;
			invulnerable = true;
			health -= damage;
			if (health <= 0) {
				health = 0;
				win();
			} else {
				onPhaseEnd();
			}
		}
	}
	
	@Override
	public void release()
	{
		super.release();
		for (int i = 0; i < sprites.length; i++)
		{
			sprites[i] = null;
		}
	}
}
