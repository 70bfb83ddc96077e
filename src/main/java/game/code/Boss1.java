/*
 * Drives a boss that moves between four waypoints and fires missiles, using BossStage helpers such
 * as changeState, moveTo, isReady and findHitCell. update receives the current state: the boss
 * enters from (150, 32), and in state 1 it fires bursts of 3 to 6 EdgeHazard missiles, one every 6
 * updates. Once charge reaches 32 it moves to the next waypoint in state 2 and returns to state 1
 * when isReady reports true. Missiles occupy a 16-slot array that update ticks, draw renders and
 * removeMissile clears by reference. takeDamage either ends the phase or calls win, and state 3
 * sends the boss off the top before pausing the game.
 */
package game.code;

import anim.FramePlayer;
import anim.SpriteSheet;
import app.render.GameImage;
import app.render.Graphics;

public class Boss1 extends BossStage {

    public static final byte STATE_DOWN = 0;
    public static final byte STATE_ATTACK1 = 1;
    public static final byte STATE_ATTACK2 = 2;

    /**
     * Read in pairs as the x, y target for moveTo, indexed by variant * 2: variant 0 gives (32,
     * 32), 1 gives (32, 96), 2 gives (96, 96) and 3 gives (96, 32).
     */
    private static final short[] frameSizes = new short[]{32, 32, 32, 96, 96, 96, 96, 32};

    GameImage[] images;
    /**
     * Cycles 0..5 between shots; a missile is fired whenever it is 0.
     */
    private int shotCounter;
    /**
     * Shots left in the current burst, set to randomInt(3, 6) on entering state 1.
     */
    private int shotsRemaining;
    public GameImage lightningBallImage;

    private EdgeHazard[] missiles;
    /**
     * Index of the current waypoint pair in frameSizes; each missile also receives it.
     */
    private byte variant;

    public Boss1(int hp) {
        super(hp);
        changeState(STATE_DOWN);
        this.missiles = new EdgeHazard[16];
        for (int i = 0; i < 16; i++) {
            this.missiles[i] = null;
        }
        this.variant = (byte) 0;
        loadResources();
    }

    private void updateFlash() {
        // Nothing advances while invulnerable, so a burst pauses and later resumes where it
        // stopped; e.g. a 4-shot burst fires on updates 1, 7, 13 and 19.
        if (!this.invulnerable && this.shotsRemaining > 0) {
            if (this.shotCounter == 0) {
                spawnMissile();
                // The shot is counted even when spawnMissile finds no free slot.
                this.shotsRemaining--;
            }
            this.shotCounter = (this.shotCounter + 1) % 6;
        }
    }

    private void spawnMissile() {
        int i = 0;
        // The first free slot is used; when all 16 are taken the shot is dropped.
        while (i < 16 && this.missiles[i] != null) {
            i++;
        }
        if (i < 16) {
            // Shifting by 10 divides by 1024, e.g. a worldX of 51200 gives x 50.
            this.missiles[i] = new EdgeHazard(this.worldX >> 10, (this.worldY >> 10) - 10, this.variant, this);
        }
    }

    @Override
    public void loadResources() {
        this.images = null;
        // A 128-wide screen loads only the boss1 image; larger screens also load lightning and
        // light2 into slots 1 and 2, and each slot goes to the sheet under the same index.
        if (GameConfig.screenWidth == 128) {
            this.images = new GameImage[1];
        } else {
            this.images = new GameImage[3];
        }
        try {
            int[] frameTable = new int[1];
            int[] extraTable = new int[0];
            this.images[0] = null;
            this.images[0] = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("boss1").toString());
            if (GameConfig.screenWidth != 128) {
                this.images[1] = null;
                this.images[1] = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("lightning").toString());
                this.images[2] = null;
                this.images[2] = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("light2").toString());
            }
            this.mapLoader = new SpriteSheet();
            this.mapLoader.loadData(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("boss1.dat").toString(), frameTable, extraTable);
            for (int i = 0; i < this.images.length; i++) {
                this.mapLoader.setImage(i, this.images[i]);
            }
            this.mapRenderer = new FramePlayer(this.mapLoader);
            setFrame(0, true);
            // Loaded last, so an exception earlier in the block leaves it null.
            this.lightningBallImage = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("lightningball").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by reference and clears only the first matching slot; a missile not in the array is
     * ignored.
     */
    public void removeMissile(EdgeHazard missile) {
        for (int i = 0; i < 16; i++) {
            if (this.missiles[i] == missile) {
                this.missiles[i] = null;
                break;
            }
        }
    }

    @Override
    public void setState(byte newState) {
        switch (newState) {
            case (byte) 0:
                // Enters from (150, 32) at speed 4096 toward the current waypoint; update lowers
                // the speed to 1024 once isReady reports true.
                setPosition(150, 32);
                setSpeed(4096);
                moveTo(frameSizes[this.variant * 2], frameSizes[(this.variant * 2) + 1]);
                return;
            case (byte) 1:
                this.shotCounter = 0;
                this.shotsRemaining = RenderUtil.randomInt(3, 6);
                // While invulnerable, only the frame and looping fields are assigned and setFrame
                // is not called.
                if (this.invulnerable) {
                    this.frame = 1;
                    this.looping = true;
                    return;
                }
                setFrame(1, true);
                return;
            case (byte) 2:
                setFrame(0, true);
                // Steps to the next waypoint, wrapping 3 back to 0, e.g. variant 3 becomes 0 and
                // the boss heads to (32, 32).
                this.variant = (byte) ((this.variant + 1) % 4);
                moveTo(frameSizes[this.variant * 2], frameSizes[(this.variant * 2) + 1]);
                return;
            case (byte) 3:
                // Keeps the current x and heads for y -10, above the top edge.
                moveTo(this.worldX >> 10, -10);
                return;
            default:
                return;
        }
    }

    @Override
    public void draw(Graphics g) {
        if (this.mapRenderer != null) {
            this.mapRenderer.draw(g, this.posX + GameCanvas.shakeX, this.posY + GameCanvas.shakeY);
            this.mapRenderer.advance();
        }
        for (int i = 0; i < 16; i++) {
            if (this.missiles[i] != null) {
                this.missiles[i].draw(g);
            }
        }
    }

    @Override
    public void update(byte updateType) {
        switch (updateType) {
            case (byte) 0:
                if (isReady()) {
                    setSpeed(1024);
                    changeState(STATE_ATTACK1);
                    break;
                }
                break;
            case (byte) 1:
                // If charge reaches 32 while invulnerable, the state is kept and updateFlash does
                // nothing either, so the boss waits until the flag clears.
                if (this.charge >= 32) {
                    if (!this.invulnerable) {
                        changeState(STATE_ATTACK2);
                        break;
                    }
                }
                updateFlash();
                break;
            case (byte) 2:
                if (isReady()) {
                    changeState(STATE_ATTACK1);
                    break;
                }
                break;
            case (byte) 3:
                if (isReady()) {
                    GameCanvas.paused = true;
                    break;
                }
                break;
        }
        // Missile animations tick in every state, including the exit.
        for (int i = 0; i < 16; i++) {
            if (this.missiles[i] != null) {
                this.missiles[i].tickAnimation();
            }
        }
        // Hits are checked only in the two attack states. With a nonzero findHitCell, onPlayerHit
        // runs only when a live missile's findHitCell returns 0, and the return ends update either
        // way.
        if (updateType == (byte) 1 || updateType == (byte) 2) {
            int hitResult = findHitCell();
            if (hitResult != 0) {
                int i2 = 0;
                while (i2 < 16) {
                    if (this.missiles[i2] == null || this.missiles[i2].findHitCell() != 0) {
                        i2++;
                    } else {
                        onPlayerHit();
                        return;
                    }
                }
                return;
            } else if (isPlayerInRange()) {
                startAttack();
                takeDamage(Hero.baseSpeed);
            } else {
                retreat();
            }
        }
    }

    public void takeDamage(int amount) {
        // The invulnerable flag allows only one hit until it clears; health is clamped, e.g. 3
        // minus 5 becomes 0 and win runs instead of onPhaseEnd.
        if (!this.invulnerable) {
        	GameCanvas.playSound(7);
            this.flashTimer = 0;
            this.invulnerable = true;
            this.health -= amount;
            if (this.health <= 0) {
                this.health = 0;
                win();
                return;
            }
            onPhaseEnd();
        }
    }

    @Override
    public void release() {
        System.out.println("release boss  2 ");
        super.release();
        if (this.images != null) {
            for (int i = 0; i < this.images.length; i++) {
                this.images[i] = null;
            }
            return;
        }
    }

    @Override
    public void onPhaseEnd() {
        this.mapRenderer.setSequence(2);
        this.mapRenderer.setLooping(true);
    }

    @Override
    public void onDeath() {
        // State 3 sends the boss up off-screen, and update pauses the game once isReady reports
        // true.
        changeState((byte) 3);
        GameCanvas.playSound(6);
        this.mapRenderer.setSequence(2);
        this.mapRenderer.setLooping(true);
    }
}
