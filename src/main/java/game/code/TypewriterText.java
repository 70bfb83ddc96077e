/*
 * Reveals a list of text pages one character at a time, wraps the shown part of the current page
 * and draws it outlined, line by line. advance first completes the page, then moves to the next
 * one, and reports true once the last page is complete.
 */
package game.code;

import app.render.Graphics;

public class TypewriterText {
  public int pageIndex;
  private int tick;
  private int tickDelay;
  private String visibleText;
  private int visibleLength;
  private int lineSpacing;
  private int x;
  private int y;
  private int wrapWidth;
  private String[] pages;

  public TypewriterText(String[] pages, int x, int y, int wrapWidth) {
    this.lineSpacing = RenderUtil.getLineHeight();
    this.x = x;
    this.y = y;
    this.wrapWidth = wrapWidth;
    this.pages = pages;
  }

  public void setLineSpacing(int lineSpacing) {
    this.lineSpacing = lineSpacing;
  }

  /**
   * setTickDelay must first set a non-zero delay, since the tick count is taken modulo it; a delay
   * of 3 shows one more character on every third call.
   */
  public void draw(Graphics g) {
    ++this.tick;
    g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    if(this.tick % this.tickDelay == 0) {
      ++this.visibleLength;
    }

    if(this.visibleLength > this.pages[this.pageIndex].length()) {
      this.visibleLength = this.pages[this.pageIndex].length();
    }

    this.visibleText = this.pages[this.pageIndex].substring(0, this.visibleLength);
    String[] lines = RenderUtil.wrapText(this.visibleText, this.wrapWidth);

    for(int i = 0; i < lines.length; ++i) {
      String line = lines[i];
      int lineX = this.x;
      int lineY = this.y;
      RenderUtil.drawOutlinedText(g, line, lineX, this.lineSpacing * i + lineY, 7364673, 16777215, 20);
    }

  }

  public boolean advance() {
    if(this.visibleLength < this.pages[this.pageIndex].length()) {
      this.visibleLength = this.pages[this.pageIndex].length();
    } else {
      if(this.pageIndex >= this.pages.length - 1) {
        return true;
      }

      // The next page starts empty and is revealed again from its first character.
      this.visibleLength = 0;
      ++this.pageIndex;
    }

    return false;
  }

  public void setTickDelay(int tickDelay) {
    this.tickDelay = tickDelay;
  }
}
