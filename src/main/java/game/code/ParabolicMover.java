package game.code;

import app.render.Graphics;

/**
 * Moves a sprite along a hop arc. Each update steps x by speed, to the left or right depending on
 * direction.
 */
public class ParabolicMover {
  private int startX;
  private int startY;
  private int width;
  private int height;
  private int speed;
  private int curveA;
  private int curveB;
  private int curveC;
  private int scale = 100;
  private int[] position = new int[2];
  private byte direction;
  private int variant;

  public ParabolicMover(int x, int y) {
    this.fitCurve(x, y, RenderUtil.randomInt(5, 60), RenderUtil.randomInt(5, 60), RenderUtil.randomInt(6, 12));
    this.direction = (byte)RenderUtil.randomInt(0, 1);
    this.variant = RenderUtil.randomInt(0, 3);
  }

  // Fits y = a*x^2 + b*x + c (coefficients multiplied by scale) through the start point,
  // the apex at half the width and the end point at the start height.
  private void fitCurve(int x, int y, int width, int height, int speed) {
    this.position[0] = x;
    this.startX = x;
    this.startY = y;
    this.width = width;
    this.height = height;
    this.speed = speed;
    int x0 = this.startX;
    int y0 = this.startY;
    int xMid = this.startX + this.width / 2;
    int yPeak = this.startY - this.height;
    int xEnd = this.startX + this.width;
    // scale is the common denominator, so the coefficients stay whole. For example, start
    // (0, 100), width 10 and height 20 give scale -25, a = -20, b = 200 and c = -2500. That puts y
    // at 100 for x 0 and x 10, and at 80 for x 5.
    this.scale = (xMid - x0) * (xMid - xEnd);
    this.curveA = yPeak - y0;
    this.curveB = -(yPeak - y0) * (x0 + xEnd);
    this.curveC = y0 * this.scale + (yPeak - y0) * x0 * xEnd;
  }

  private void advanceStep() {
    // The curve is read at startX, which always grows, so the arc keeps its shape whichever way
    // position[0] moves. y is taken before the step, and the motion continues past the end point.
    this.position[1] = (this.curveA * this.startX * this.startX + this.curveB * this.startX + this.curveC) / this.scale;
    this.startX += this.speed;
    if(this.direction == 0) {
      this.position[0] -= this.speed;
    } else {
      this.position[0] += this.speed;
    }

  }

  public void update() {
    this.advanceStep();
    this.position = this.getPosition();
  }

  public void draw(Graphics g) {
    int frameWidth = GameCanvas.panelImage.getWidth();
    int frameHeight = GameCanvas.panelImage.getHeight() / 3;
    // The panel image holds three stacked frames. variant shifts the phase so that movers animate
    // out of step.
    RenderUtil.drawImageClipped(g, GameCanvas.panelImage, this.position[0], this.position[1], 0, (GameCanvas.frameCount2 + this.variant) % 3 * frameHeight, frameWidth, frameHeight);
  }

  public int[] getPosition() {
    return this.position;
  }
}
