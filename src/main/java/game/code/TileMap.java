/*
 * Holds one tile map in static state: loadMap reads a binary file of tile indices and per-tile
 * flag bytes, optionally with a second overlay layer, and drawMap draws the overlay tiles that
 * fall inside the scroll area from the tile sheet. setTileSheet must run before loadMap, which
 * divides the sheet width by the tile width, and loadMap must run before initView and drawMap,
 * which size and step by that width. drawMap reads only the overlay arrays, so the map it draws
 * must be loaded with withOverlay true.
 */
package game.code;

import app.render.AppUtils;
import app.render.GameImage;
import app.render.Graphics;
import java.io.DataInputStream;
import java.io.InputStream;

public class TileMap  {
  public static int tileWidth;
  public static int tileHeight;

  public static int columns;
  public static int rows;

  public static int pixelWidth;
  public static int pixelHeight;

  public static int offsetX;
  public static int offsetY;
  private static int tilesPerRow;

  public static boolean loaded;
  private static boolean cached;
  public static GameImage tileSheet = null;

  /**
   * Tile indices in row-major order, at row * columns + col; a negative index marks an empty cell.
   */
  private static short[] tiles;
  private static short[] overlayTiles;

  private static byte[] tileFlags;
  private static byte[] overlayFlags;

  private static GameImage viewImage;
  private static Graphics viewGraphics;

  private static int viewX;
  private static int viewY;

  private static int scrollX;
  private static int scrollY;

  public static GameImage buffer;
  public static Graphics bufferGraphics;

  static int[] seedTable;
  int originX;
  int originY;
  public int panX;
  public int panY;
  static {
    cached = false;
    tiles = null;
    overlayTiles = null;
    tileFlags = null;
    overlayFlags = null;
    viewImage = null;
    viewGraphics = null;
    viewX = 0;
    viewY = 0;
    scrollX = 0;
    scrollY = 0;
    buffer = null;
    int[] table = new int[2];
    table[1] = -34;
    seedTable = table;
  }

  public TileMap() {
    originX = 0;
    originY = 0;

    panX = 0;
    panY = 0;
  }

  static void reset() {
    columns = 0;
    rows = 0;

    tileHeight = 0;
    tileWidth = 0;

    tiles = null;
    tileFlags = null;

    overlayTiles = null;
    overlayFlags = null;

    tilesPerRow = 0;

    RenderUtil.collectGarbage(13);
  }

  /**
   * The given width and height become the scroll size that drawMap uses to count visible tiles,
   * and the view adds two tiles to each. A buffer is made only when cached is set, and it is kept
   * across calls; otherwise bufferGraphics is the canvas graphics. Exceptions are printed and
   * swallowed.
   */
  public static void initView(int width, int height) {
    try {
      viewImage = GameImage.createMutable(tileWidth, tileWidth);
      viewGraphics = viewImage.getGraphics();

      scrollX = width;
      scrollY = height;

      viewX = scrollX + tileWidth * 2;
      viewY = scrollY + tileWidth * 2;

      if(cached) {
        if(buffer == null) {
          buffer = GameImage.createMutable(viewX, viewY);
        }

        bufferGraphics = buffer.getGraphics();
      } else {
        bufferGraphics = GameCanvas.currentGraphics;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void setTileSheet(GameImage image) {
    RenderUtil.collectGarbage(12);
    tileSheet = image;
  }

  static void drawTile(GameImage image, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y, int anchor) {
    GameCanvas.currentGraphics.drawRegion(image, srcX, srcY, srcWidth, srcHeight, transform, x, y, anchor);
  }

  /**
   * Layout: one skipped byte, then rows and columns as shorts and tile height and width as signed
   * bytes, then rows * columns tile shorts and as many flag bytes, with the same two blocks again
   * for the overlay. For example, 20 rows by 30 columns of 16-pixel tiles give 600 cells, a 480 by
   * 320 pixel map and 1807 bytes before the overlay. Any read error returns false.
   */
  static boolean loadMap(String path, boolean withOverlay) {
    DataInputStream data = null;
    try {
      InputStream stream = AppUtils.openAsset(path);
      data = new DataInputStream(stream);
      // the leading byte is not used
      data.readByte();
      rows = data.readShort();
      columns = data.readShort();
      tileHeight = data.readByte();
      tileWidth = data.readByte();
      int count = rows * columns;
      pixelWidth = tileWidth * columns;
      pixelHeight = tileHeight * rows;

      tiles = new short[count];

      tileFlags = new byte[count];

      for(int i = 0; i < count; ++i) {
        tiles[i] = data.readShort();
      }

      data.readFully(tileFlags);
      if(withOverlay) {
        overlayTiles = new short[count];
        overlayFlags = new byte[count];

        for(int i = 0; i < count; ++i) {
          overlayTiles[i] = data.readShort();
        }

        data.readFully(overlayFlags);
      }

      tilesPerRow = tileSheet.getWidth() / tileWidth;
      data.close();
      RenderUtil.collectGarbage(14);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      if(data != null) {
        try {
          data.close();
        } catch (Exception e) {
        }
      }
    }
  }

  // Draws the visible overlay tiles; the upper nibble of a tile's flags selects its flip transform.
  public static void drawMap(int cameraX, int cameraY) {
    // With no map loaded tileWidth is 0, and nothing is drawn.
    if(tileWidth != 0) {
      int startCol = cameraX / tileWidth;
      // The extra column and row cover partly visible tiles when the camera is not tile-aligned,
      // and the loops are inclusive. For example, camera x 40, 16-pixel tiles and scroll width 128
      // give columns 2 through 11, with the first drawn at x -8.
      int endCol = scrollX / tileWidth + startCol + 1;
      int startRow = cameraY / tileHeight;
      int endRow = scrollY / tileHeight + startRow + 1;
      int drawY = tileHeight * startRow - cameraY;
      int drawnCount = 0;

      for(int row = startRow; row <= endRow; ++row) {
        int drawX = tileWidth * startCol - cameraX;

        // Columns and rows past the map's right and bottom edges end the loop; columns left of the
        // map are skipped but still advance drawX.
        for(int col = startCol; col <= endCol && col < columns && row < rows; ++col) {
          if(col >= 0) {
            short tile = overlayTiles[columns * row + col];
            if(tile >= 0) {
              // The clip is set to the tile's cell and the whole sheet is drawn shifted by the
              // tile's source position, so only that tile shows. For example, tile 13 with 8 tiles
              // per row sits at column 5, row 1 of the sheet.
              GameCanvas.currentGraphics.setClipReplace(drawX, drawY, tileWidth, tileHeight);
              GameCanvas.currentGraphics.setClipIntersect(drawX, drawY, tileWidth, tileHeight);
              byte flags = overlayFlags[columns * row + col];
              int transform;
              int srcY = tile / tilesPerRow * tileHeight;
              int srcX = tile % tilesPerRow * tileWidth;
              if((flags & 240) == 0) {
                ++drawnCount;
                GameCanvas.currentGraphics.drawImage(tileSheet, drawX - srcX, drawY - srcY, 20);
              } else {
                ++drawnCount;
                switch (flags & 240) {
                  case 16:
                    // Because the whole sheet is mirrored, the tile's offset is measured from the
                    // opposite edge.
                    srcY = tileSheet.getHeight() - srcY - tileHeight;
                    srcX = tileSheet.getWidth() - srcX - tileWidth;
                    transform = 3;
                    break;
                  case 32:
                    srcY = tileSheet.getHeight() - srcY - tileHeight;
                    transform = 1;
                    break;
                  case 64:
                    srcX = tileSheet.getWidth() - srcX - tileWidth;
                    transform = 2;
                    break;
                  // Other flag values, such as two of these bits set together, draw with transform
                  // 0.
                  default:
                    transform = 0;
                }

                drawTile(tileSheet, 0, 0, tileSheet.getWidth(), tileSheet.getHeight(), transform, drawX - srcX, drawY - srcY, 20);
              }
            }

          }

          drawX = tileWidth + drawX;
        }

        drawY = tileHeight + drawY;
      }

    }
  }
}
