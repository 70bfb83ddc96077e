/*
 * Public mutable fields for a box: position, size, dx, dy and an active flag.
 */
package game.code;

public class HitBox {

    public int x;
    public int y;
    public int width;
    public int height;
    public int dx;
    public int dy;
    public boolean active;
}
