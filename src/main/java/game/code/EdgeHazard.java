/*
 * A projectile of a Boss1 that flies from its spawn point along a 45-degree diagonal toward x 148
 * or x -20, draws the owner's lightning ball centred on its position, and counts as a hit when the
 * hero's sprite is within 20 pixels on both axes. In state 0 it asks the owner to remove it once
 * isReady reports true.
 */
package game.code;

import app.render.Graphics;

public class EdgeHazard extends ScreenBase {
  private Boss1 owner;
  private int animFrame;

  public EdgeHazard(int x, int y, int edge, Boss1 owner) {
    this.setPosition(x, y);
    this.setSpeed(4096);
    this.placeAtEdge(x, y, edge);
    this.owner = owner;
    this.animFrame = 0;
    this.changeState((byte)0);
  }

  // Sets the target on the given edge along a diagonal from the start point.
  private void placeAtEdge(int x, int y, int edge) {
    int targetY = 0;
    int targetX = -20;
    switch (edge) {
      case 0: {
        targetY = 148 - x + y;
        targetX = 148;
        break;
      }
      case 1: {
        targetY = y - (148 - x);
        targetX = 148;
        break;
      }
      case 2: {
        targetY = y - (x - -20);
        break;
      }
      case 3: {
        targetY = x - -20 + y;
        break;
      }
      default: {
        targetX = 0;
      }
    }

    this.moveTo(targetX, targetY);
  }

  @Override
  public void draw(Graphics g) {
    g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    int frameWidth = this.owner.lightningBallImage.getWidth();
    int frameHeight = this.owner.lightningBallImage.getHeight() / 3;
    // The image holds three frames stacked vertically, and each draw call moves on to the next,
    // cycling 0, 1, 2.
    RenderUtil.drawImageClipped(g, this.owner.lightningBallImage, this.posX - frameWidth / 2, this.posY - frameHeight / 2, 0, this.animFrame * frameHeight, frameWidth, frameHeight);
    this.animFrame = (this.animFrame + 1) % 3;
  }

  @Override
  public void setState(byte state) {
    switch (state) {
      case 0: {
        this.animFrame = 0;
      }
    }
  }

  @Override
  public int findHitCell() {
    return Hero.spriteX > this.posX - 20 && Hero.spriteX < this.posX + 20 && Hero.spriteY > this.posY - 20 && Hero.spriteY < this.posY + 20?0:-1;
  }

  @Override
  public void update(byte state) {
    switch (state) {
      case 0: {
        if(this.isReady()) {
          this.owner.removeMissile(this);
        }
      }
    }
  }
}
