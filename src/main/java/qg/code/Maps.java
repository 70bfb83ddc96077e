/*
 * Loads a two-layer tile map from a resource, draws it, and resolves box collisions against tile
 * flags. The bottom layer is painted into a wrap-around buffer one tile larger than the screen on
 * each side, so scrolling repaints only newly exposed tile columns or rows before up to four
 * strips are copied to the screen. The top layer is drawn straight to MainCanvas.gg on every call.
 * Calls must run in order: setMapImg, then loadingMapFromNewData, which needs the tileset width,
 * then init, which needs the tile size, then drawing.
 */
package qg.code;

import java.io.DataInputStream;
import java.io.InputStream;

import qg.j2me.ATool;
import qg.j2me.Graphics;
import qg.j2me.Image;

public class Maps {
	/**
	 * Map size in pixels, set on load as tile size times tile count.
	 */
	public static int mapWidth, mapHeight;
	/**
	 * When set, the next drawGameMap repaints every visible tile into the buffer and clears the
	 * flag.
	 */
	public static boolean fullScreenRefresh;

	/**
	 * Position in fixed point with 8 fraction bits; the collision code uses sx >> 8 as the pixel.
	 */
	int sx = 0, sy = 0;
	public int screenOffsetX = 0;

	public int screenOffsetY = 0;
	private static boolean BUFFER = false;
	public static int mapx, mapy;

	public static Image tileImage = null;
	public static int tileWidth, tileHeight;
	public static int tileHNum, tileVNum; // 地图块的横向数目，纵向数目
	/**
	 * Tile arrays are row-major, indexed y * tileHNum + x; a negative tile index draws nothing.
	 */
	private static short[] mapBottomData = null; // 地图下层数据
	private static short[] mapTopData = null; // 地图上层数据
	/**
	 * High nibble holds flip flags 0x10, 0x20 and 0x40; the low nibble of the bottom layer holds
	 * the passability read by getMapButtonTileFlag.
	 */
	private static byte[] mapBottomType = null; // 地图下层类型
	private static byte[] mapTopType = null; // 地图上层类型
	/**
	 * Tiles per row in the tileset, used to turn a tile index into a row and column.
	 */
	private static int tileImageWidthNum;
	/**
	 * One-tile scratch image holding a flipped bottom tile before it is drawn transformed.
	 */
	private static Image tileOffScreen = null;
	private static Graphics tileOffScreenG = null;

	private static int offScreenW = 0;
	private static int offScreenH = 0;
	/**
	 * Tile column and row range currently held in the buffer, compared against the new view to
	 * find what to repaint.
	 */
	private static int Min_X, Max_X, Min_Y, Max_Y;

	private static int SCREEN_WIDTH = 0, SCREEN_HEIGHT = 0;

	public static Image offScreenImage = null;
	public static Graphics offScreenGraphics = null;

	static int[] screenOffsetArray = new int[] { 0, -34 };// 游戏屏幕偏移数组
	/**
	 * Collision box edges relative to sx >> 8 and sy >> 8: [0] left, [1] top, [2] right, [3]
	 * bottom.
	 */
	byte[] frameCollidesBase;

	/**
	 * Flag of the tile found by the last probe on each side: 2 for blocking, otherwise 1 or 3.
	 */
	byte collisionLeft;
	byte collisionRight;
	byte collisionUp;
	byte collisionDown;

	/**
	 * Pending step added straight to sx and sy, so it uses the same fixed-point units.
	 */
	int xOffset;
	int yOffset;

	public Maps() {

	}

	/**
	 * Drops size and tile data but keeps tileImage and the buffers; drawGameMapPhy then draws
	 * nothing because tileWidth is 0.
	 */
	static void clearMapArgs() {
		tileHNum = tileVNum = tileHeight = tileWidth = 0;
		mapBottomData = null;
		mapBottomType = null;
		mapTopData = null;
		mapTopType = null;

		tileImageWidthNum = 0;
		Tool.gc(13);
	}

	// 游戏地图绘制，refreshScreen(背景刷新式绘制)
	static void drawGameMap(int x, int y) {
		// 计算用户可见地图区域
		int tlx = x / tileWidth;
		// The extra column covers a partly visible tile. For example, width 176, tile 16 and x 40
		// give tlx 2 and trx 14, which is 13 columns, exactly offScreenW / tileWidth when
		// offScreenW is 208.
		int trx = tlx + SCREEN_WIDTH / tileWidth + 1;
		int tly = y / tileHeight;
		int tby = tly + SCREEN_HEIGHT / tileHeight + 1;

		if (fullScreenRefresh) {
			fullScreenRefresh = false;
			drawMapTile(offScreenGraphics, tlx, tly, trx, tby, true);
			Min_X = tlx;
			Max_X = trx;
			Min_Y = tly;
			Max_Y = tby;
		}
		// Scrolling right repaints only columns Max_X+1..trx; scrolling left repaints
		// tlx..Min_X-1. Buffer columns are placed at col * tileWidth % offScreenW, so new columns
		// overwrite the ones that scrolled off.
		if (Min_X != tlx) {
			int _tlx, _trx;
			// left pre
			if (Min_X < tlx) {
				_tlx = Max_X + 1;
				_trx = trx;
			} else {
				_tlx = tlx;
				_trx = Min_X - 1;
			}
			drawMapTile(offScreenGraphics, _tlx, tly, _trx, tby, true);
			Min_X = tlx;
			Max_X = trx;
		}
		// down pre
		if (Min_Y != tly) {
			int _tly, _tby;
			// Same as the columns: down repaints rows Max_Y+1..tby, up repaints tly..Min_Y-1.
			if (Min_Y < tly) {
				_tly = Max_Y + 1;
				_tby = tby;
			} else {
				_tly = tly;
				_tby = Min_Y - 1;
			}
			drawMapTile(offScreenGraphics, tlx, _tly, trx, _tby, true);
			Min_Y = tly;
			Max_Y = tby;
		}

		// offX and offY locate the view's top-left inside the wrapped buffer; cornerX and cornerY
		// locate its far edge.
		int offX = x % offScreenW;
		int offY = y % offScreenH;
		int cornerX = (SCREEN_WIDTH + x) % offScreenW;
		int cornerY = (SCREEN_HEIGHT + y) % offScreenH;

		// If the far edge lies beyond offX, the view does not wrap horizontally. Otherwise it
		// splits in two: with offScreenW 208, width 176 and x 100, offX is 100 and cornerX is 68,
		// so buffer 100..207 (108 px) goes to screen x 0 and buffer 0..67 goes to screen x 108.
		if (cornerX > offX)
		// corner x > offX
		{
			if (cornerY > offY)
				// corner y > offY
				drawOffScreen(true, offX, offY, SCREEN_WIDTH, SCREEN_HEIGHT, 0,
						0);
			else {
				drawOffScreen(true, offX, offY, SCREEN_WIDTH, SCREEN_HEIGHT
						- cornerY, 0, 0);
				drawOffScreen(true, offX, 0, SCREEN_WIDTH, cornerY, 0,
						SCREEN_HEIGHT - cornerY);
			}
		} else
		// corner x <= offX
		{
			// Both axes wrap when both corners fall at or below the offsets, giving four pieces.
			if (cornerY > offY) {
				drawOffScreen(true, offX, offY, SCREEN_WIDTH - cornerX,
						SCREEN_HEIGHT, 0, 0);
				drawOffScreen(true, 0, offY, cornerX, SCREEN_HEIGHT,
						SCREEN_WIDTH - cornerX, 0);
			} else {
				drawOffScreen(true, offX, offY, SCREEN_WIDTH - cornerX,
						SCREEN_HEIGHT - cornerY, 0, 0);
				drawOffScreen(true, offX, 0, SCREEN_WIDTH - cornerX, cornerY, 0,
						SCREEN_HEIGHT - cornerY);
				drawOffScreen(true, 0, offY, cornerX, SCREEN_HEIGHT - cornerY,
						SCREEN_WIDTH - cornerX, 0);
				drawOffScreen(true, 0, 0, cornerX, cornerY, SCREEN_WIDTH
						- cornerX, SCREEN_HEIGHT - cornerY);
			}
		}
	}

	// 绘制手机编辑器格式地图几何层的元素
	public static void drawGameMapPhy(int x, int y) {
		// tileWidth is 0 before a load or after clearMapArgs, which would otherwise divide by
		// zero.
		if (tileWidth != 0) {

			int mapTiles = 0;
			// 计算用户可见地图区域
			int tlx = x / tileWidth;
			int trx = tlx + SCREEN_WIDTH / tileWidth + 1;
			int tly = y / tileHeight;
			int tby = tly + SCREEN_HEIGHT / tileHeight + 1;
			int mTileY = 0;
			mTileY = tileHeight * tly - y;
			for (int TileY = tly; TileY <= tby; TileY++) {
				int mTileX = 0;
				mTileX = tileWidth * tlx - x;
				// Columns past the map's right edge stop the row, and rows past the bottom draw
				// nothing.
				for (int TileX = tlx; (TileX <= trx) && (TileX < tileHNum)
						&& (TileY < tileVNum); TileX++) {
					if (TileX >= 0) {
						short tile = mapTopData[TileY * tileHNum + TileX];
						if (tile >= 0) {
							MainCanvas.gg.setClip(mTileX, mTileY, tileWidth,
									tileHeight);
							MainCanvas.gg.clipRect(mTileX, mTileY, tileWidth,
									tileHeight);
							byte transform = mapTopType[TileY * tileHNum
									+ TileX];
							// Pixel offset of the tile in the tileset. With 8 tiles per row, tile
							// 19 is row 2, column 3, giving l = 2 * tileHeight and m = 3 *
							// tileWidth. Drawing the whole tileset shifted by -m, -l inside the
							// tile clip shows just that tile.
							int l = tile / tileImageWidthNum * tileHeight;
							int m = tile % tileImageWidthNum * tileWidth;
							// For flipped tiles the whole tileset is drawn transformed, so the
							// offset on each flipped axis is measured from the opposite edge of
							// the image.
							if ((transform & 0xF0) == 0) {
								mapTiles++;
								MainCanvas.gg.drawImage(tileImage, mTileX - m,
										mTileY - l, 20);
							} else {
								mapTiles++;
								int quadrant = 0;
								switch (transform & 0xf0) {
								case 0x10: // 两个
									quadrant = 3;
									l = tileImage.getHeight() - l - tileHeight;
									m = tileImage.getWidth() - m - tileWidth;
									break;
								case 0x20: // 垂直
									quadrant = 1;
									l = tileImage.getHeight() - l - tileHeight;
									break;
								case 0x40: // 水平
									quadrant = 2;
									m = tileImage.getWidth() - m - tileWidth;
									break;
								}
								Maps.drawRegionMap(tileImage, 0, 0, tileImage
										.getWidth(), tileImage.getHeight(),
										quadrant, mTileX - m, mTileY - l, 20);
							}
						}
					}
					mTileX = mTileX + tileWidth;
				}
				mTileY = mTileY + tileHeight;

			}
		}
	}

	// 包着整个地图的mapbuffer中一块区域的绘制（可见区域内）
	static void drawMapTile(Graphics g, int tlx, int tly, int trx, int tby,
			boolean onBuffer) {
		// pixelY and pixelX are buffer positions taken modulo the buffer size, matching where
		// drawGameMap expects each tile.
		int pixelY = (tly * tileHeight) % offScreenH;
		for (; tly <= tby; tly++) { // tly始终代表绘制的地图具体位置
			int pixelX = (tlx * tileWidth) % offScreenW;
			for (int j = tlx; j <= trx; j++) {
				if ((j < tileHNum) && (tly < tileVNum)) {
					if (j >= 0) {
						short tile = mapBottomData[tly * tileHNum + j];
						g.setClip(pixelX, pixelY, tileWidth, tileHeight);
						g.clipRect(pixelX, pixelY, tileWidth, tileHeight);
						if (tile >= 0) {
							byte transform = mapBottomType[tly * tileHNum + j];
							int l = tile / tileImageWidthNum * tileHeight;
							int m = tile % tileImageWidthNum * tileWidth;
							if ((transform & 0xf0) == 0) {
								g.drawImage(tileImage, pixelX - m, pixelY - l,
										20);
							} else {
								// The tile is first copied into the one-tile scratch image so that
								// only that tile is transformed, rather than the whole tileset as
								// in drawGameMapPhy.
								tileOffScreenG.drawImage(tileImage, -m, -l, 20);
								int quadrant = 0;
								switch (transform & 0xf0) {
								case 0x10: // 两个
									quadrant = 3;
									break;
								case 0x20: // 垂直
									quadrant = 1;
									break;
								case 0x40: // 水平
									quadrant = 2;
									break;
								}

								Maps.drawRegion1(tileOffScreen, 0, 0,
										tileOffScreen.getWidth(), tileOffScreen
												.getHeight(), quadrant,
										pixelX, pixelY, 20);
							}

						}
						pixelX = pixelX + tileWidth;
						// Wraps back to the buffer's left edge once a tile would start past its
						// width.
						if (pixelX >= offScreenW) {
							pixelX = pixelX - offScreenW;
						}
					}
				}
			}
			pixelY = pixelY + tileHeight;
			if (pixelY >= offScreenH) {
				pixelY = pixelY - offScreenH;
			}

		}

	}

	private static void drawOffScreen(boolean draw, int offX, int offY,
			int width, int height, int x, int y) {

		// The clip limits the full buffer image to this destination rectangle; the image is drawn
		// shifted so that buffer point offX, offY lands at x, y. With BUFFER false only the clip
		// is set.
		MainCanvas.gg.setClip(x, y, width, height);
		MainCanvas.gg.clipRect(x, y, width, height);
		if (BUFFER)
			MainCanvas.gg.drawImage(offScreenImage, x - offX, y - offY, 20);
	}

	static void drawRegion1(Image image, int x_src, int y_src, int width,
			int height, int transform, int x_dest, int y_dest, int anchor) {
		offScreenGraphics.drawRegion(image, x_src, y_src, width, height,
				transform, x_dest, y_dest, anchor);

	}

	static void drawRegionMap(Image image, int x_src, int y_src, int width,
			int height, int transform, int x_dest, int y_dest, int anchor) {
		MainCanvas.gg.drawRegion(image, x_src, y_src, width, height, transform,
				x_dest, y_dest, anchor);
	}

	// 获得指定地图区域的属性
	static byte getMapButtonTileFlag(int x, int y) { // 获取标志位置处的数据
		// Returns 1 for passable, 2 for blocking and 3 for low nibble 3. Any cell outside the map
		// counts as blocking, so map edges stop movement.
		byte tileFlag = 1; // 1为可移动
		if ((x >= 0) && (x < tileHNum) && (y >= 0) && (y < tileVNum)) {
			switch (mapBottomType[y * tileHNum + x] & 0x0000000f) {
			case 2: // 不可穿透
				tileFlag = 2;
				break;
			case 3:
				tileFlag = 3;
				break;
			default:
				break;
			}
		} else
			tileFlag = 2;
		return tileFlag;
	}

	public static void init(int screen_width, int screen_height) {
		try {

			// Must run after a map is loaded, because every size here derives from the tile size. The
			// buffer is the screen plus two tiles on each axis.
			tileOffScreen = Image.createImage(tileWidth, tileHeight);
			tileOffScreenG = tileOffScreen.getGraphics();

			SCREEN_WIDTH = screen_width;
			SCREEN_HEIGHT = screen_height;
			offScreenW = SCREEN_WIDTH + tileWidth * 2;
			offScreenH = SCREEN_HEIGHT + tileHeight * 2;

			// The buffer image is created only once; later calls reuse it.
			if (BUFFER) {
				if (offScreenImage == null)
					offScreenImage = Image.createImage(offScreenW, offScreenH);
				offScreenGraphics = offScreenImage.getGraphics();
			} else {
				offScreenGraphics = MainCanvas.gg;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 从新版本数据中读取地图数据
	static boolean loadingMapFromNewData(String src, boolean newData) {
		boolean done = false;
		DataInputStream dis = null;
		try {

			// Stream layout, read big-endian: one skipped byte, row count, column count, tile
			// height and width, rows*cols bottom indices and type bytes, then the same for the top
			// layer when newData.
			InputStream is = ATool.getResourceAsStream(src);
			dis = new DataInputStream(is);
			dis.readByte();
			tileVNum = dis.readShort();
			tileHNum = dis.readShort();
			tileHeight = dis.readByte();
			tileWidth = dis.readByte();
			int k = tileVNum * tileHNum;
			mapWidth = tileWidth * tileHNum;
			mapHeight = tileHeight * tileVNum;

			mapBottomData = new short[k];
			mapBottomType = new byte[k];
			for (int i = 0; i < k; i++) {
				mapBottomData[i] = dis.readShort();
			}
			dis.readFully(mapBottomType);
			if (newData) {// 读取上层数据
				mapTopData = new short[k];
				mapTopType = new byte[k];
				for (int i = 0; i < k; i++) {
					mapTopData[i] = dis.readShort();
				}
				dis.readFully(mapTopType);
			}
			// Needs tileImage from setMapImg; a null image throws here, is caught, and makes the
			// load return false.
			tileImageWidthNum = tileImage.getWidth() / tileWidth;
			dis.close();
			done = true;
			Tool.gc(14);
		} catch (Exception e) {
			done = false;
			e.printStackTrace();
		} finally {
			// Also closes the stream when an exception stopped the read midway.
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
				}
			}
		}

		return done;
	}

	public static void setMapImg(Image image) {
		Tool.gc(12);
		tileImage = image;
	}

	boolean Collision(boolean flag) {
		boolean done = false;
		if ((flag) || (xOffset != 0) || (yOffset != 0)) { // 移动
			// With no vertical step, a row check first runs at the unshifted sx, with no box
			// offset and no outward pixel.
			boolean collisionYFirst = yOffset == 0 ? true : false;
			// 临时记录X,Y偏移值
			int temXOffset = xOffset, tmpYOffset = yOffset;

			if (collisionYFirst) {
				CollisionLeft_Right(0, false);
			}
			// Each axis moves first and then probes its leading side one pixel further out. A
			// blocking tile snaps the position back, zeros that step and clears the pending
			// offset.
			sx += temXOffset;
			if (xOffset != 0)
				temXOffset = (xOffset > 0) ? (!CollisionLeft_Right(1, true) ? temXOffset
						: 0)
						: (!CollisionLeft_Right(-1, true) ? temXOffset : 0);
			if (temXOffset == 0)
				xOffset = 0;
			sy += tmpYOffset;
			if (yOffset != 0)
				tmpYOffset = (yOffset > 0) ? (!CollisionUp_Down(1, true) ? tmpYOffset
						: 0)
						: (!CollisionUp_Down(-1, true) ? tmpYOffset : 0);
			if (tmpYOffset == 0)
				yOffset = 0;

			// Final probes one pixel outside every side refresh collisionLeft, collisionRight,
			// collisionUp and collisionDown and snap any remaining overlap.
			CollisionLeft_Right(-1, true);
			CollisionLeft_Right(1, true);
			CollisionUp_Down(-1, true);
			CollisionUp_Down(1, true);
			done = true;
		}
		return done;
	}

	// 行碰撞检测
	boolean CollisionLeft_Right(int i, boolean flag) {
		boolean done = true;
		// Rows spanned by the box; the -1 keeps an edge that lies exactly on a tile boundary out
		// of the next row.
		int yStart = (((sy >> 8) + frameCollidesBase[1]) - 1) / tileHeight;
		int yEnd = (((sy >> 8) + frameCollidesBase[3]) - 1) / tileHeight;
		int _x = sx >> 8;
		if (i == -1) {
			_x += frameCollidesBase[0];
			if (flag)
				_x--;
		}
		if (i == 1) {
			_x += frameCollidesBase[2];
			if (flag)
				_x++;
		}
		int xIn = -1;

		// Java division truncates toward zero, so -5 / 16 would give column 0; -1 instead reaches
		// getMapButtonTileFlag as off-map and blocks.
		if (_x >= 0) {
			xIn = _x / tileWidth;
		}
		byte flagType = 0;

		// Scans rows from bottom to top and stops at the first blocking tile.
		for (int yIn = yEnd; yIn >= yStart; yIn--) {// 取碰撞框子的左下角纵坐标
			flagType = Maps.getMapButtonTileFlag(xIn, yIn);
			if (flagType == 2) {
				// Snaps the box beside the tile. With tile width 16, left offset -8 and blocking
				// column 3 (pixels 48..63), sx >> 8 becomes 73, so the box's left edge sits at 65.
				if (i == -1) {
					sx = ((xIn + 1) * tileWidth + 1 - frameCollidesBase[0]) << 8;
				} else
					sx = (xIn * tileWidth - 1 - frameCollidesBase[2]) << 8;
				flag = true;
				break;
			}
		}
		// The side flag is stored only for outward probes or when a block was found. Without a
		// block it holds the flag of the last row scanned, yStart.
		if (flag) {
			if (i == -1)
				collisionLeft = flagType;
			else if (i == 1)
				collisionRight = flagType;
		}
		if (flagType != 2)
			done = false;
		return done;
	}

	// 列的碰撞检测
	boolean CollisionUp_Down(int i, boolean flag) {
		boolean done = true;
		// Columns spanned by the box, checked from left to right.
		int xStart = ((sx >> 8) + frameCollidesBase[0]) / tileWidth;
		int xEnd = ((sx >> 8) + frameCollidesBase[2]) / tileWidth;
		int _y = sy >> 8;
		if (i == -1) {
			_y += frameCollidesBase[1];
			if (flag)
				_y--;
		} else {
			_y += frameCollidesBase[3];
			if (flag)
				_y++;
		}
		// Same truncation guard as in CollisionLeft_Right: negative pixels map to row -1, which
		// counts as off-map and blocking.
		int yIn = _y >= 0 ? _y / tileHeight : -1;
		byte flagType = 0;
		for (int xIn = xStart; xIn <= xEnd; xIn++) {
			flagType = Maps.getMapButtonTileFlag(xIn, yIn);
			if (flagType == 2) {
				// With tile height 16, bottom offset 20 and blocking row 5, sy >> 8 becomes 60,
				// putting the box bottom on pixel 80, the tile's top row. The next outward probe
				// at 81 hits the same row, so collisionDown stays 2 while standing.
				if (i == -1) {
					sy = ((yIn + 1) * tileHeight - frameCollidesBase[1]) << 8;
				} else
					sy = (yIn * tileHeight - frameCollidesBase[3]) << 8;
				flag = true;
				break;
			}
		}
		if (flag)
			if (i == -1)
				collisionUp = flagType;
			else
				collisionDown = flagType;
		if (flagType != 2)
			done = false;
		return done;
	}
}
