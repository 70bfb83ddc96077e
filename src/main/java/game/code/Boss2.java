package game.code;

import anim.FramePlayer;
import anim.SpriteSheet;
import app.render.GameImage;
import app.render.Graphics;

/**
 * Stationary boss. Hits are checked only in STATE_ATTACK2, against a second animation played by
 * drawSecondPhase.
 */
public class Boss2 extends BossStage {

    // --- Constants ---
    public static final byte STATE_DOWN = 0;
    public static final byte STATE_ATTACK1 = 1;
    public static final byte STATE_ATTACK2 = 2;
    public static final byte STATE_LEAVE = 3;

    // Draw position (set per screen size)
    private static int drawX = 0;
    private static int drawY = 0;

    GameImage[] images;

    private int exitTimer;

    private int angle;           // cycled through 0..1439 while attacking
    private SpriteSheet phaseTwoData;
    private FramePlayer phaseTwoPlayer;

    // Attack pattern: each value is the sequence for phaseTwoPlayer,
    // mapRenderer plays the value + 2
    int[] attackDurations;
    int attackIndex;

    /**
     * Constructor for Boss2.
     * Sets up the attack sequence table and per-resolution position.
     */
    public Boss2(int hp) {
        super(hp);
        // Values 0 to 3 pick phaseTwoPlayer sequences, and mapRenderer plays those values plus 2.
        // Entry 3 plays sequences 3 and 5.
        this.attackDurations = new int[]{0, 3, 0, 3, 1, 2, 1, 2};
        this.attackIndex = 0;

        // Set draw position based on screen resolution
        if (GameConfig.screenWidth != 128) {
            if (GameConfig.screenWidth == 176) {
                drawX = 64;
                drawY = 80;
            } else if (GameConfig.screenWidth == 208) {
                drawX = 64;
                drawY = 82;
            } else if (GameConfig.screenWidth == 240) {
                drawX = 64;
                drawY = 82;
            } else if (GameConfig.screenWidth == 320) {
                drawX = 64;
                drawY = 110;
            } else if (GameConfig.screenWidth == 360) {
                drawX = 64;
                drawY = 65;
            }
        }

        changeState(STATE_DOWN);
        loadResources();
    }

    /**
     * Check if the hero is currently touching the second animation's
     * collision frames. Only checks while in state 2.
     *
     * @return true if the hero's bounding box intersects any of those
     *         collision frames, false otherwise
     */
    private boolean updateFlash() {
        // Only relevant in state 2 (attack mode)
        if (this.currentState != 2) {
            return false;
        }

        // Checks frame indices 0 and 1 of the current image, and a part from either counts. The
        // comparisons are strict, so touching an edge misses.
        for (int frameIdx = 0; frameIdx < 2; frameIdx++) {
            short[][] bounds = this.phaseTwoData.computeFrames(0,
                    this.phaseTwoPlayer.getCurrentImage(), frameIdx, 0, 0, 0, 0, 0);
            if (bounds != null && bounds.length != 0) {
                for (int partIdx = 0; partIdx < bounds.length; partIdx++) {
                    if (Hero.spriteX > this.posX + bounds[partIdx][0]
                            && Hero.spriteX < this.posX + bounds[partIdx][0] + bounds[partIdx][2]
                            && Hero.spriteY > this.posY + bounds[partIdx][1]
                            && Hero.spriteY - Hero.frameH < this.posY + bounds[partIdx][1] + bounds[partIdx][3]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Advance to the next attack in the boss's attack pattern.
     * Plays the current entry of attackDurations on both players and
     * moves on to the next entry, wrapping around at the end.
     */
    private void nextAttack() {
        this.mapRenderer.setSequence(this.attackDurations[this.attackIndex] + 2);
        this.mapRenderer.setLooping(true);
        this.phaseTwoPlayer.setSequence(this.attackDurations[this.attackIndex]);
        this.phaseTwoPlayer.setLooping(false);

        // The index runs 0 to 7 and wraps to 0 after the last entry.
        if (this.attackIndex < this.attackDurations.length - 1) {
            this.attackIndex++;
        } else {
            this.attackIndex = 0;
        }
    }

    /**
     * Load sprite sheet resources for Boss2.
     * Loads the boss2 image and two animation data files:
     * boss2_0.dat for the main animation, boss2_1.dat for the second one.
     */
    @Override
    public void loadResources() {
        this.images = null;
        this.images = new GameImage[1];

        try {
            int[] frameTable = new int[1];
            int[] extraTable = new int[0];

            // Load boss2 sprite sheet image
            this.images[0] = null;
            this.images[0] = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("boss2").toString());

            // Load main animation data (boss2_0.dat)
            this.mapLoader = new SpriteSheet();
            this.mapLoader.loadData(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("boss2_0.dat").toString(), frameTable, extraTable);
            for (int i = 0; i < this.images.length; i++) {
                this.mapLoader.setImage(i, this.images[i]);
            }
            this.mapRenderer = new FramePlayer(this.mapLoader);
            setFrame(0, true);

            // Load second animation data (boss2_1.dat)
            int[] frameTable2 = new int[1];
            int[] extraTable2 = new int[0];
            this.phaseTwoData = new SpriteSheet();
            this.phaseTwoData.loadData(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("boss2_1.dat").toString(), frameTable2, extraTable2);
            // Both sheets draw from the same single image.
            for (int i = 0; i < this.images.length; i++) {
                this.phaseTwoData.setImage(i, this.images[i]);
            }
            this.phaseTwoPlayer = new FramePlayer(this.phaseTwoData);
            // Loops until the first nextAttack, which switches to non-looping sequences.
            this.phaseTwoPlayer.setSequence(0);
            this.phaseTwoPlayer.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Override state change to handle Boss2-specific state initialization.
     * STATE_DOWN: position at resolution-based (drawX, drawY)
     * STATE_ATTACK1: set frame 1
     * STATE_ATTACK2: set attackIndex to 1, set frame 2
     * STATE_LEAVE: play sequence 6, reset exit timer
     *
     * @param newState the new state to transition to
     */
    @Override
    public void setState(byte newState) {
        switch (newState) {
            case STATE_DOWN:
                setPosition(drawX, drawY);
                return;
            case STATE_ATTACK1:
                setFrame(1, true);
                return;
            case STATE_ATTACK2:
                // The first nextAttack plays entry 1. Entry 0 is sequence 0, the one set in
                // loadResources.
                this.attackIndex = 1;
                setFrame(2, true);
                return;
            case STATE_LEAVE:
                // Same sequence 6 as non-fatal damage. Resetting exitTimer restarts the 32-update
                // countdown.
                this.mapRenderer.setSequence(6);
                this.mapRenderer.setLooping(true);
                this.exitTimer = 0;
                return;
            default:
                return;
        }
    }

    /**
     * Draw Boss2 sprite at its map position with scene and tile map offsets.
     * Uses the main mapRenderer (FramePlayer) for general drawing.
     */
    @Override
    public void draw(Graphics g) {
        if (this.mapRenderer != null) {
            // Drawn from map coordinates shifted by TileMap.offsetY plus the scene offsets.
            this.mapRenderer.draw(g, this.mapX + GameCanvas.shakeX, (this.mapY - TileMap.offsetY) + GameCanvas.shakeY);
            this.mapRenderer.advance();
        }
    }

    /**
     * Update Boss2 logic each frame.
     * Handles state transitions and player hit detection.
     */
    @Override
    public void update(byte updateType) {
        switch (updateType) {
            case STATE_DOWN:
                // Transition to attack when scene trigger fires (currentScene == 18)
                if (GameCanvas.currentScene == 18) {
                    changeState(STATE_ATTACK1);
                    break;
                }
                break;
            case STATE_ATTACK1:
                // After 20 frames, transition to attack phase
                if (this.charge >= 20) {
                    changeState(STATE_ATTACK2);
                    break;
                }
                break;
            case STATE_ATTACK2:
                // Advance the angle while not invulnerable
                if (!this.invulnerable) {
                    // 11 and 1440 share no factor, so angle visits all 1440 values before
                    // repeating.
                    this.angle = (this.angle + 11) % 1440;
                }
                break;
            case STATE_LEAVE:
                // After exit timer, trigger paused state
                if (this.exitTimer >= 32) {
                    GameCanvas.paused = true;
                }
                this.exitTimer++;
                break;
        }
        // With a nonzero findHitCell, the hero is hurt only while touching the phase-two boxes.
        if (updateType == (byte) 2) {
            int hitResult = findHitCell();
            if (hitResult == 0) {
                if (isPlayerInRange()) {
                    startAttack();
                    takeDamage(Hero.baseSpeed);
                } else {
                    retreat();
                }
            } else if (updateFlash()) {
                onPlayerHit();
            }
        }
    }

    /**
     * Apply damage to Boss2's health and play hit sound.
     * Calls win() on death or onPhaseEnd otherwise.
     */
    public void takeDamage(int amount) {
        // Ignored while invulnerable. Health is clamped at 0 on the killing blow.
        if (!this.invulnerable) {
            GameCanvas.playSound(7);
            this.flashTimer = 0;
            this.invulnerable = true;
            this.health -= amount;
            if (this.health <= 0) {
                this.health = 0;
                win();
            } else {
                onPhaseEnd();
            }
        }
    }

    /**
     * Draw the second animation using phaseTwoPlayer while in state 2.
     */
    public void drawSecondPhase(Graphics g) {
        if (this.currentState == 2) {
            // Clip to full screen
            g.setClipReplace(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            // Drawn at raw mapX, mapY, with no scene or tile offset. The animation stays frozen
            // while invulnerable.
            this.phaseTwoPlayer.draw(g, this.mapX, this.mapY);
            if (!this.invulnerable) {
                this.phaseTwoPlayer.advance();
            }
            // Advance to next attack when the animation reaches step 8
            if (this.phaseTwoPlayer.getStep() == 8) {
                nextAttack();
            }
            // Draw health bar only in specific scene2 value
            if (GameCanvas.currentScene == 18) {
                paintHealthBar(g);
            }
        }
    }

    /** Release all resources including the base class */
    @Override
    public void release() {
        super.release();
        // The bound of 1 matches the single image slot from loadResources.
        for (int i = 0; i < 1; i++) {
            this.images[i] = null;
        }
    }

    /** Play sequence 6 after non-fatal damage */
    @Override
    public void onPhaseEnd() {
        this.mapRenderer.setSequence(6);
        this.mapRenderer.setLooping(true);
    }

    /** Boss death: play death sound and switch to STATE_LEAVE */
    @Override
    public void onDeath() {
        GameCanvas.playSound(6);
        changeState(STATE_LEAVE);
        this.mapRenderer.setSequence(6);
        this.mapRenderer.setLooping(true);
    }
}
