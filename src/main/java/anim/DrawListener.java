/*
 * Callbacks that SpriteSheet makes for part types 4 and 5, which it hands off instead of drawing
 * itself.
 */
package anim;

import app.render.Graphics;

public interface DrawListener {
    void drawSprite(Graphics g, SpriteSheet sheet, int sequence, int frame, int part, int x, int y, int flags);

    void drawSpriteEffect(Graphics g, SpriteSheet sheet, int sequence, int frame, int part, int x, int y, int width, int height, int flags);
}
