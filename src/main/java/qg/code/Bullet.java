package qg.code;

import qg.j2me.Graphics;

public class Bullet 
{
	public boolean destroyed;
	
	//位置
	public int bu_x;
	public int bu_y;
	
	/** constructor
	 * @param sx
	 * @param sy  
	 */
	public Bullet(int sx, int sy)
	{
		destroyed = false;
		
		//位置
		bu_x = sx;
		bu_y = sy;
	}
	
	/** 描画 */
	public void draw(Graphics g) 
	{
		int zx = MainCanvas.getzoomX(bu_x);
		int zy = MainCanvas.getzoomY(bu_y);
		// The zoomed y is then made relative to the screen.
		zy = MainCanvas.getScreenRelativeY(zy);
		Tool.drawImage_top_hcenter(g, MainCanvas.imgp5, zx, zy);
	}
	
	/** 移動
	* @param gx2 
	* @param gy2 
	*/	
	public void move(int gx2, int gy2)
	{
		// The step is SC_WIDTH/128, which gives 1 at 128 and 240, and 2 at 256.
		int[] next_p = Tool.trail(bu_x, bu_y, gx2, gy2, ((1*Device.SC_WIDTH)>>7));
		bu_x += next_p[0];
		bu_y += next_p[1];
	}

}
