/*
 * Runs a boss encounter as a four-state machine driven by update, which copies pendingState into
 * the static state at the start of each call, so a transition chosen during one update takes
 * effect only on the next. The boss rises into place, then drifts side to side; contact while the
 * hero is in state 5 or 6 damages it and opens a hit window, and at zero health it sinks out and
 * pauses the game. Every update also spawns, moves and culls up to four falling Monster objects.
 * draw renders the sprite, those monsters and a health bar that flashes during the hit window,
 * recomputing the same screen and hit coordinates that update sets. release leaves the animation
 * objects null, so no update or draw may follow it.
 */
package game.code;

import anim.FramePlayer;
import anim.SpriteSheet;
import app.render.GameImage;
import app.render.Graphics;

public class Boss0 {

    public static final byte STATE_DOWN = 0;
    public static final byte STATE_ATTACK = 1;
    public static final byte STATE_HIT = 2;
    public static final byte STATE_DIE_ANIM = 3;

    public int health;
    public int maxHealth;

    public short height;
    /**
     * Static, so every instance shares it and each constructor resets it; draw reads it to decide
     * whether the health bar flashes.
     */
    public static byte state;
    public int timer;

    public short screenX;
    public short screenY;
    public short hitX;
    public short hitY;

    public int fadeTimer;
    /**
     * Next state, written by transitions and copied into state at the start of each update; it
     * starts at 0, so the first update runs STATE_DOWN.
     */
    public byte pendingState;

    public SpriteSheet animData;
    public FramePlayer animPlayer;
    GameImage[] images;

    public int[] frameTable = new int[1];
    public int[] extraTable = new int[0];

    /**
     * Fixed pool of four monster slots; a null slot is free and gets refilled on the next spawn
     * tick.
     */
    private Monster[] bullets = new Monster[4];
    /**
     * Starts at 80 so the very first updateBullets call already passes the > 80 test and spawns at
     * once.
     */
    private int spawnTimer = 80;

    public short bobOffset;
    public byte bobDirection;

    public Boss0(int hp) {
        health = hp;
        maxHealth = hp;
        state = STATE_DOWN;
        bobOffset = 64;
        height = -10;
        // loadResources sets bobDirection to 0 once loading succeeds, so this random choice only
        // remains when loading throws before that step.
        bobDirection = (byte) RenderUtil.randomInt(0, 1);
        loadResources();
    }

    private void drawHealthBar(Graphics g) {
        if (GameCanvas.healthBar1 == null || GameCanvas.coinImage == null) {
            // Fallback when either image is missing: a half-screen-wide strip centred horizontally
            // 11 pixels above the bottom, with the fill inset by 2 pixels; the next draw resets
            // the clip to the full screen.
            g.setClipReplace(GameConfig.screenWidth >> 2, GameConfig.screenHeight - 11, GameConfig.screenWidth >> 1, 8);
            g.setColor(0x64);
            g.fillRect(GameConfig.screenWidth >> 2, GameConfig.screenHeight - 11, GameConfig.screenWidth >> 1, 8);
            g.setColor(0xff0000);
            // Multiplying before dividing keeps precision, e.g. on a 176-wide screen the inner
            // width is 84, and health 30 of 60 gives 84 * 30 / 60 = 42 pixels.
            g.fillRect((GameConfig.screenWidth >> 2) + 2, GameConfig.screenHeight - 9, (((GameConfig.screenWidth >> 1) - 4) * health) / maxHealth, 4);
        } else {
            int barWidth = GameCanvas.healthBar1.getWidth();
            RenderUtil.drawImage(g, GameCanvas.coinImage, ((GameConfig.screenWidth - barWidth) / 2) + 4 - GameCanvas.coinImage.getWidth(), GameConfig.screenHeight - 20);
            // The frame is the top 14 rows of healthBar1, and the fill is taken from rows 20 to 24
            // of the same image, cut to health * barWidth / maxHealth pixels.
            RenderUtil.drawImageClipped(g, GameCanvas.healthBar1, (GameConfig.screenWidth - barWidth) / 2, GameConfig.screenHeight - 20, 0, 0, barWidth, 14);
            RenderUtil.drawImageClipped(g, GameCanvas.healthBar1, (GameConfig.screenWidth - barWidth) / 2, GameConfig.screenHeight - 15, 0, 20, (health * barWidth) / maxHealth, 5);
        }
    }

    /**
     * Same layout as drawHealthBar; only the fallback colours differ, and the frame comes from row
     * 25 of healthBar1 instead of row 0, so alternating the two makes the bar flash.
     */
    private void drawAlternateHealthBar(Graphics g) {
        if (GameCanvas.healthBar1 == null || GameCanvas.coinImage == null) {
            g.setClipReplace(GameConfig.screenWidth >> 2, GameConfig.screenHeight - 11, GameConfig.screenWidth >> 1, 8);
            g.setColor(0xffff9c);
            g.fillRect(GameConfig.screenWidth >> 2, GameConfig.screenHeight - 11, GameConfig.screenWidth >> 1, 8);
            g.setColor(0xffff);
            g.fillRect((GameConfig.screenWidth >> 2) + 2, GameConfig.screenHeight - 9, (((GameConfig.screenWidth >> 1) - 4) * health) / maxHealth, 4);
        } else {
            int barWidth = GameCanvas.healthBar1.getWidth();
            RenderUtil.drawImage(g, GameCanvas.coinImage, ((GameConfig.screenWidth - barWidth) / 2) + 4 - GameCanvas.coinImage.getWidth(), GameConfig.screenHeight - 20);
            RenderUtil.drawImageClipped(g, GameCanvas.healthBar1, (GameConfig.screenWidth - barWidth) / 2, GameConfig.screenHeight - 20, 0, 25, barWidth, 14);
            RenderUtil.drawImageClipped(g, GameCanvas.healthBar1, (GameConfig.screenWidth - barWidth) / 2, GameConfig.screenHeight - 15, 0, 20, (health * barWidth) / maxHealth, 5);
        }
    }

    /**
     * Any exception is only printed, which can leave animData or animPlayer null for later calls.
     */
    private void loadResources() {
        try {
            this.images = null;
            this.images = new GameImage[1];
            this.images[0] = null;
            this.images[0] = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("boss0").toString());
            this.animData = new SpriteSheet();
            this.animData.loadData(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("boss0.dat").toString(), this.frameTable, this.extraTable);
            this.animData.setImage(0, this.images[0]);
            this.animPlayer = new FramePlayer(this.animData);
            this.animPlayer.setSequence(0);
            this.animPlayer.setLooping(true);
            this.bobDirection = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawBullets(Graphics g) {
        for (int i = 0; i < this.bullets.length; i++) {
            if (this.bullets[i] != null) {
                this.bullets[i].render(g);
                this.bullets[i].renderExtra(g);
            }
        }
    }

    /**
     * A spawn tick happens every 81 calls: spawnTimer climbs to 81, passes the test, every empty
     * slot is refilled and the timer drops back to 0.
     */
    private void updateBullets() {
        this.spawnTimer++;
        if (this.spawnTimer > 80) {
            for (int j = 0; j < this.bullets.length; j++) {
                if (this.bullets[j] == null) {
                    int startY = RenderUtil.randomInt(50, 80);
                    // One random index picks matching entries from both arrays, e.g. index 2 gives
                    // start x 128 with 10 as the fourth constructor argument; startY is drawn anew
                    // for each slot.
                    int typeIdx = RenderUtil.randomInt(0, 3);
                    int[] startXArr = {-30, -50, 128, 148};
                    int[] speedArr = {108, 118, 10, 20};
                    this.bullets[j] = new Monster(startXArr[typeIdx], startY, 10, speedArr[typeIdx], GameCanvas.spriteCache[10]);
                }
            }
            this.spawnTimer = 0;
        }
        for (int j = 0; j < this.bullets.length; j++) {
            if (this.bullets[j] != null) {
                this.bullets[j].update();
            }
        }
        // A monster is freed once its y, scaled and offset into screen space, passes the bottom
        // edge.
        for (int j = 0; j < this.bullets.length; j++) {
            if (this.bullets[j] != null && GameCanvas.offsetY(GameCanvas.scaleHeight(this.bullets[j].posY)) > GameConfig.screenHeight) {
                this.bullets[j] = null;
            }
        }
    }

    /**
     * bobOffset feeds the horizontal screen position; moving in steps of 2 from 64, it falls to
     * 24, flips, climbs to 104 and flips again.
     */
    private void bobVertically() {
        if (this.bobDirection == 0) {
            this.bobOffset -= 2;
            if (this.bobOffset < 25) {
                this.bobDirection = 1;
            }
        } else {
            this.bobOffset += 2;
            if (this.bobOffset > 102) {
                this.bobDirection = 0;
            }
        }
    }

    public void update() {
        state = this.pendingState;
        switch (state) {
            case STATE_DOWN:
                // Starting at -10, height reaches 34 after 22 updates and passes > 32; it then
                // stays at 34 through the attack and hit states.
                this.height += 2;
                if (this.height > 32) {
                    this.pendingState = STATE_ATTACK;
                    break;
                }
                break;
            case STATE_ATTACK:
                // Contact damages the boss only in hero states 5 and 6; in hero state 10 it forces
                // the hero into state 11, and other hero states ignore contact.
                if (checkPlayerHit()) {
                    if (Hero.state == 5 || Hero.state == 6) {
                        Hero.hop();
                        // Damage is Hero.baseSpeed and health is not clamped here, so it can drop
                        // below zero.
                        this.health -= Hero.baseSpeed;
                        this.timer = 0;
                        this.animPlayer.setSequence(1);
                        this.animPlayer.setLooping(true);
                        this.pendingState = STATE_HIT;
                        GameCanvas.playSound(7);
                    } else if (Hero.state == 10) {
                        Hero.stateFrame = 0;
                        Hero.nextState = 11;
                        Hero.state = 11;
                    }
                }
                bobVertically();
                break;
            case STATE_HIT:
                // No contact check runs in this state, so each hit window deals one hit; after 21
                // updates the attack state resumes.
                this.timer++;
                if (this.timer > 20) {
                    this.animPlayer.setSequence(0);
                    this.animPlayer.setLooping(true);
                    this.pendingState = STATE_ATTACK;
                }
                // Death is noticed here, one update after the damaging hit; because this test
                // comes after the timer test, it overrides a return to STATE_ATTACK chosen in the
                // same update.
                if (this.health <= 0) {
                    this.fadeTimer = 0;
                    Hero.kills += 10000;
                    this.pendingState = STATE_DIE_ANIM;
                    GameCanvas.playSound(6);
                    GameCanvas.shaking = true;
                    break;
                } else {
                    bobVertically();
                    break;
                }
            case STATE_DIE_ANIM:
                this.fadeTimer++;
                Hero.paused = true;
                for (int i = 0; i < this.bullets.length; i++) {
                    this.bullets[i] = null;
                }
                // After 20 waiting updates the boss sinks by 1 per update; from height 34 it takes
                // 45 more to reach -11, and then GameCanvas.paused is set.
                if (this.fadeTimer > 20) {
                    this.height--;
                    if (this.height < -10) {
                        GameCanvas.paused = true;
                        break;
                    }
                }
                break;
        }
        updateBullets();
        // hitX and hitY are the origin to which checkPlayerHit adds the frame bounds.
        this.screenX = (short) GameCanvas.scaleWidth(this.bobOffset);
        this.screenY = (short) GameCanvas.scaleHeight(this.height);
        this.hitX = this.screenX;
        this.hitY = (short) GameCanvas.offsetY(this.screenY);
    }

    public void draw(Graphics g) {
        this.screenX = (short) GameCanvas.scaleWidth(this.bobOffset);
        this.screenY = (short) GameCanvas.scaleHeight(this.height);
        this.hitX = this.screenX;
        this.hitY = (short) GameCanvas.offsetY(this.screenY);
        // Resets the clip to the whole screen, undoing the smaller clip the fallback health bar
        // may have left.
        g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.animPlayer.draw(g, this.screenX + GameCanvas.shakeX, this.screenY + GameCanvas.shakeY);
        // The animation advances once per draw call, not per update.
        this.animPlayer.advance();
        drawBullets(g);
        if (state == STATE_HIT) {
            if (this.timer % 2 == 0) {
                drawHealthBar(g);
            } else {
                drawAlternateHealthBar(g);
            }
        } else {
            drawHealthBar(g);
        }
    }

    public boolean checkPlayerHit() {
        // The bounds hold x, y, width and height relative to hitX and hitY; null means the frame
        // has no box, so there is no hit.
        short[] bounds = this.animData.computeFrame(0, this.animPlayer.getCurrentImage(), 0, 0, 0, 0, 0, 0, 0);
        if (bounds == null) {
            return false;
        }
        // All edges are exclusive: the hero's x must lie strictly inside the box, and its vertical
        // span from spriteY - frameH to spriteY must overlap it.
        if (Hero.spriteX <= this.hitX + bounds[0] || Hero.spriteX >= this.hitX + bounds[0] + bounds[2] || Hero.spriteY <= this.hitY + bounds[1] || Hero.spriteY - Hero.frameH >= this.hitY + bounds[1] + bounds[3]) {
            return false;
        }
        return true;
    }

    /**
     * Afterwards animData and animPlayer are null, so update, draw and checkPlayerHit must not be
     * called again.
     */
    public void release() {
        System.out.println("release boss  0 ");
        for (int i = 0; i < this.images.length; i++) {
            this.images[i] = null;
        }
        this.animData.releaseImages();
        this.animData = null;
        this.animPlayer = null;
    }
}
