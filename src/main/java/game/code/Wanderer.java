/*
 * A minion of a BossLevel5 that keeps moving to random points in the 0 to 127 range on both axes,
 * picks a new one whenever isReady reports true, and asks the owner to remove it once its lifetime
 * counter runs out. It draws one of two heart frames centred on its position and hits the hero
 * within 15 pixels on both axes.
 */
package game.code;

import app.render.Graphics;

public class Wanderer extends ScreenBase {
  private int frame;
  private BossLevel5 owner;
  private int animFrame;

  public Wanderer(int x, int y, BossLevel5 owner) {
    this.setPosition(x, y);
    this.setSpeed(1228);
    this.changeState((byte)0);
    this.owner = owner;
    this.animFrame = 0;
  }

  private void randomizePosition() {
    this.moveTo(RenderUtil.randomInt(0, 127), RenderUtil.randomInt(0, 127));
  }

  @Override
  public void draw(Graphics g) {
    g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    // animFrame runs from 0 to 5, so each of the two frames shows for three draw calls: 0, 0, 0,
    // 1, 1, 1.
    int frameIndex = this.animFrame / 3;
    int frameWidth = this.owner.heartImage.getWidth();
    int frameHeight = this.owner.heartImage.getHeight() / 2;
    RenderUtil.drawImageClipped(g, this.owner.heartImage, this.posX - frameWidth / 2, this.posY - frameHeight / 2, 0, frameIndex * frameHeight, frameWidth, frameHeight);
    this.animFrame = (this.animFrame + 1) % 6;
  }

  @Override
  public void setState(byte state) {
    switch (state) {
      case 0: {
        this.frame = RenderUtil.randomInt(64, 96);
        this.randomizePosition();
        this.animFrame = 0;
      }
    }
  }

  @Override
  public int findHitCell() {
    return Hero.spriteX > this.posX - 15 && Hero.spriteX < this.posX + 15 && Hero.spriteY > this.posY - 15 && Hero.spriteY < this.posY + 15?0:-1;
  }

  @Override
  public void update(byte state) {
    switch (state) {
      case 0: {
        if(this.frame <= 0) {
          this.owner.removeMinion(this);
        } else {
          if(this.isReady()) {
            this.randomizePosition();
          }

          --this.frame;
        }
      }
    }
  }
}
