/*
 * Holds a point in unscaled game coordinates. move steps it toward a target by a small fixed
 * distance per call, and draw scales it to the screen and draws the shared button image centred on
 * it.
 */
package game.code;

import app.render.Graphics;

public class Position {
    public int posX;
    public int posY;
    public boolean changed;

    public Position(int x, int y) {
        this.changed = false;
        this.posX = x;
        this.posY = y;
    }

    public void move(int targetX, int targetY) {
        // Step length is screenWidth >> 7, because * binds tighter than >>; screenWidth 360 gives 2.
        final int moved[] = RenderUtil.computeStep(this.posX, this.posY, targetX, targetY, GameConfig.screenWidth * 1 >> 7);
        this.posX += moved[0];
        this.posY += moved[1];
    }


    public void draw(Graphics self) {
        int x = GameCanvas.scaleWidth(this.posX);
        int y = GameCanvas.offsetY(GameCanvas.scaleHeight(this.posY));
        RenderUtil.drawImageCenterX(self, GameCanvas.buttonImage, x, y);
    }
}
