package game.code;

import anim.FramePlayer;
import anim.SpriteSheet;
import app.render.GameImage;
import app.render.Graphics;

/**
 * Stationary boss. Hit checks run in every state, and attack pacing follows the draw loop through
 * canAttack.
 */
public class Boss3 extends BossStage {

    // Animation state constants
    public static final byte STATE_DOWN = 0;
    public static final byte STATE_ATTACK = 1;
    public static final byte STATE_HIT = 2;

    // Draw position (set per screen size)
    private static int drawX = 0;
    private static int drawY = 0;

    GameImage[] images;

    private byte attackPhase;      // 0 or 1: selects attack sequence 1 or 2
    private int attackCounter;     // counts attack cycles
    private boolean canAttack;
    private int exitTimer;
    /**
     * Three effect slots of {frame, x, y}. A frame of -1 marks a free slot, and 0 to 2 mean the
     * effect is playing.
     */
    private int[][] effects;

    public Boss3(int hp) {
        super(hp);
        this.effects = new int[][]{new int[3], new int[3], new int[3]};

        // Set draw position based on screen resolution
        if (GameConfig.screenWidth != 128) {
            if (GameConfig.screenWidth == 176) {
                drawX = 104;
                drawY = 84;
            } else if (GameConfig.screenWidth == 208) {
                drawX = 103;
                drawY = 84;
            } else if (GameConfig.screenWidth == 240) {
                drawX = 104;
                drawY = 86;
            } else if (GameConfig.screenWidth == 320) {
                drawX = 103;
                drawY = 80;
            } else if (GameConfig.screenWidth == 360) {
                drawX = 103;
                drawY = 83;
            }
        }

        changeState(STATE_DOWN);
        this.attackPhase = (byte) 0;
        this.attackCounter = 0;
        this.canAttack = true;

        // Initialize visual effect slots as inactive
        for (int i = 0; i < 3; i++) {
            // For a free slot only the frame entry matters.
            this.effects[i][0] = -1;
        }

        loadResources();
    }

    /**
     * Add a hit visual effect at the given hero position.
     * Finds an empty slot in the effect pool and initializes it.
     *
     * @param heroX hero x position
     * @param heroY hero y position
     */
    private void addEffect(int heroX, int heroY) {
        for (int i = 0; i < 3; i++) {
            if (this.effects[i][0] == -1) {
                this.effects[i][0] = 0;
                this.effects[i][1] = heroX;
                this.effects[i][2] = heroY;
                return;
            }
        }
    }

    /**
     * Handle the periodic attack pattern. When not invulnerable and able to
     * attack, play attack sequence 1 or 2, switching between them after
     * each attack.
     */
    private void updateFlash() {
        // canAttack is cleared here and set again by draw when the non-looping sequence finishes,
        // so only one attack plays at a time.
        if (!this.invulnerable && this.canAttack) {
            this.canAttack = false;

            // After each attack cycle, reset and toggle phase
            if (this.attackCounter >= 1) {
                this.attackCounter = 0;
                this.attackPhase ^= 1;
            }
            this.attackCounter++;

            // Set the matching attack sequence
            if (this.attackPhase == 0) {
                this.mapRenderer.setSequence(1);
                this.mapRenderer.setLooping(false);
            } else {
                this.mapRenderer.setSequence(2);
                this.mapRenderer.setLooping(false);
            }
        }
    }

    /**
     * Load sprite sheet resources for Boss3.
     * Loads the boss3 sprite sheet image and animation data file.
     */
    @Override
    public void loadResources() {
        this.images = null;
        this.images = new GameImage[1];

        try {
            int[] frameTable = new int[1];
            int[] extraTable = new int[0];

            // Load boss3 sprite sheet image
            this.images[0] = null;
            this.images[0] = RenderUtil.loadImage(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("boss3").toString());

            // Load animation data file
            this.mapLoader = new SpriteSheet();
            this.mapLoader.loadData(new StringBuilder(String.valueOf(GameConfig.resourcePath)).append("boss3.dat").toString(), frameTable, extraTable);
            for (int i = 0; i < this.images.length; i++) {
                this.mapLoader.setImage(i, this.images[i]);
            }
            this.mapRenderer = new FramePlayer(this.mapLoader);
            setFrame(0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Override state change to handle Boss3-specific state initialization.
     * STATE_DOWN: position at resolution-based (drawX, drawY), set frame 0
     * STATE_ATTACK: enable canAttack, reset attack phase and counter
     * STATE_HIT: reset exit timer
     *
     * @param newState the new state to transition to
     */
    @Override
    public void setState(byte newState) {
        switch (newState) {
            case STATE_DOWN:
                setPosition(drawX, drawY);
                // Non-looping, so update moves to STATE_ATTACK once this sequence finishes.
                setFrame(0, false);
                return;
            case STATE_ATTACK:
                this.canAttack = true;
                this.attackPhase = (byte) 0;
                this.attackCounter = 0;
                return;
            case STATE_HIT:
                this.exitTimer = 0;
                return;
            default:
                return;
        }
    }

    /**
     * Draw Boss3 sprite at its current position with scene offsets,
     * plus any active visual effects.
     */
    @Override
    public void draw(Graphics g) {
        if (this.mapRenderer != null) {
            this.mapRenderer.draw(g, this.posX + GameCanvas.shakeX, this.posY + GameCanvas.shakeY);
            this.mapRenderer.advance();
            // Tied to draw, so no new attack starts while draw is not being called.
            if (this.mapRenderer.isFinished()) {
                this.canAttack = true;
            }
        }

        // Draw active visual effects (hit flashes)
        for (int i = 0; i < 3; i++) {
            if (this.effects[i][0] != -1) {
                // Effect frames are stacked vertically. Each is a quarter of the image height, or
                // half on 128 and 176 widths, and frame k starts at row k*h. A 96-px image gives h
                // 24 and rows 0, 24 and 48.
                int w = GameCanvas.backgroundImage2.getWidth();
                int h = GameCanvas.backgroundImage2.getHeight() / 4;
                if (GameConfig.screenWidth == 128 || GameConfig.screenWidth == 176) {
                    h = GameCanvas.backgroundImage2.getHeight() / 2;
                }
                RenderUtil.drawImageClipped(g,
                        GameCanvas.backgroundImage2,
                        GameCanvas.scaleWidth(this.effects[i][1]) - (w / 2),
                        GameCanvas.offsetY(GameCanvas.scaleHeight(this.effects[i][2])) - (h / 2),
                        0, this.effects[i][0] * h, w, h);

                // Each draw advances a slot one frame, and the slot frees itself after three
                // draws.
                this.effects[i][0]++;
                if (this.effects[i][0] == 3) {
                    this.effects[i][0] = -1; // reset slot
                }
            }
        }
    }

    /**
     * Update Boss3 logic each frame.
     * Handles state transitions and player hit detection.
     */
    @Override
    public void update(byte updateType) {
        switch (updateType) {
            case STATE_DOWN:
                if (this.mapRenderer.isFinished()) {
                    changeState(STATE_ATTACK);
                    break;
                }
                break;
            case STATE_ATTACK:
                updateFlash();
                break;
            case STATE_HIT:
                // Sets paused on every update from the 33rd on.
                if (this.exitTimer >= 32) {
                    GameCanvas.paused = true;
                }
                this.exitTimer++;
                break;
        }

        // The beaten boss in its exit countdown is not hit and hurts no one.
        int hitResult = updateType != STATE_HIT ? findHitCell() : -1;
        if (hitResult == 0) {
            if (isPlayerInRange()) {
                Hero.stomp();
                takeDamage(Hero.baseSpeed);
                // The effect and sound fire even when takeDamage ignores the hit during
                // invulnerability.
                addEffect(Hero.posX, Hero.posY);
                GameCanvas.playSound(7);
            } else {
                retreat();
            }
        } else if (hitResult == 2 || hitResult == 1) {
            onPlayerHit();
        }
    }

    /**
     * Apply damage to Boss3's health and play hit sound.
     * Calls win() on death or onPhaseEnd otherwise.
     */
    public void takeDamage(int amount) {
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

    /** Release all resources including the base class */
    @Override
    public void release() {
        super.release();
        for (int i = 0; i < 1; i++) {
            this.images[i] = null;
        }
    }

    /** Play sequence 3 after non-fatal damage and restart the attack pattern */
    @Override
    public void onPhaseEnd() {
        // Sequence 3 loops. takeDamage has already set invulnerable, so updateFlash won't replace
        // the sequence until that flag clears. Toggling the phase makes the next attack use the
        // other sequence.
        this.mapRenderer.setSequence(3);
        this.mapRenderer.setLooping(true);
        this.canAttack = true;
        this.attackCounter = 0;
        this.attackPhase ^= 1;
    }

    /** Boss death: play death sound and play sequence 3 */
    @Override
    public void onDeath() {
        GameCanvas.playSound(6);
        // STATE_HIT serves as the exit countdown, and paused is set 32 updates later.
        changeState(STATE_HIT);
        this.mapRenderer.setSequence(3);
        this.mapRenderer.setLooping(true);
    }
}
