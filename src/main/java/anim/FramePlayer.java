/*
 * Plays one animation of a SpriteSheet. Callers pick a sequence and an animation, call advance
 * once per tick to move through its timed steps, and call draw to render the current step through
 * the sheet. All playback state lives in one short array that the setters, advance and draw share.
 * Every setter that changes the position also clears the tick counter and the paused, finished and
 * hidden flags.
 */
package anim;

import app.render.GameImage;
import app.render.Graphics;

public class FramePlayer {
    SpriteSheet sheet;
    GameImage[] images;
    // [0] sequence, [1] animation, [2] step, [4] tick counter, [5] draw flags,
    // [6] paused, [7] finished, [8] stop at last step, [9] hidden when nonzero
    short[] state;

    public FramePlayer(SpriteSheet sheet) {
        this.state = new short[12];
        this.sheet = sheet;
        // Sized from the sheet's image cache, so the sheet must already be loaded; entries left
        // null make the sheet fall back to its own images.
        this.images = new GameImage[sheet.loadedImages.length];
    }

    public int getFrame() {
        return this.state[0];
    }

    public void setFrame(int frame) {
        this.state[0] = (short) frame;
        this.setSequence(0);
    }

    public void draw(Graphics g, int x, int y) {
        if (this.state[9] == 0) {
            this.sheet.drawSequenceFrame(g, x, y, this.images, this.state[0], this.state[1], this.state[2], this.state[5]);
        }
    }

    public void setLooping(boolean looping) {
        this.state[8] = (short) (looping ? 0 : 1);
    }

    public int getSequence() {
        return this.state[1];
    }

    public void setSequence(int sequence) {
        this.state[1] = (short) sequence;
        this.setStep(0);
    }

    public void setPaused(boolean paused) {
        this.state[6] = (short) (paused ? 1 : 0);
    }

    public int getStep() {
        return this.state[2];
    }

    public void setStep(int step) {
        this.state[2] = (short) step;
        this.state[4] = 0;
        this.state[7] = 0;
        this.state[6] = 0;
        this.state[9] = 0;
        // Every position change leaves playback set to stop on the last step, so call
        // setLooping(true) afterwards to loop.
        this.setLooping(false);
    }

    public int getCurrentImage() {
        // Returns the frame index stored in the current step's first byte, read as 0 to 255.
        return ((byte[]) ((Object[][]) ((Object[]) this.sheet.sequences[this.state[0]][1])[this.state[1]])[this.state[2]][0])[0] & 255;
    }

    public boolean isFinished() {
        return this.state[7] != 0;
    }

    public void advance() {
        Object[] animations = (Object[]) this.sheet.sequences[this.state[0]][1];
        if (this.state[1] < animations.length) {
            Object[][] steps = (Object[][]) animations[this.state[1]];
            if (this.state[2] < steps.length && this.state[6] == 0 && this.state[7] == 0) {
                // A step lasts its duration plus one calls: with duration 2 the counter goes 0, 1,
                // 2 and the third call moves on, while duration 0 moves on every call.
                if (this.state[4] >= (((byte[]) steps[this.state[2]][0])[1] & 255)) {
                    this.state[4] = 0;
                    if (this.state[2] >= steps.length - 1) {
                        this.state[2] = 0;
                        // When stopping, the player holds the last step with a full counter and
                        // marks itself finished, so further calls change nothing.
                        if (this.state[8] == 1) {
                            this.state[2] = (short) (steps.length - 1);
                            this.state[4] = (short) (((byte[]) steps[this.state[2]][0])[1] & 255);
                            this.state[7] = 1;
                        }
                    } else {
                        ++this.state[2];
                    }
                } else {
                    ++this.state[4];
                }
            }
        }
    }
}
