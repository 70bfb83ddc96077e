/*
 * Runs the startup screens as a small state machine, where update advances a tick counter and
 * changes state and render draws what the current state holds. Images for each state are loaded
 * lazily on first use. The constructor starts at state 1, which shows one image for 35 ticks.
 * State 2 then waits for a key and passes control to scene 2 through GameCanvas.changeScene.
 * States 10 to 12 play a sprite animation whose sheet and player are static fields filled by
 * loadResources.
 */
package game.code;

import app.render.GameImage;
import app.render.Graphics;
import anim.FramePlayer;
import anim.SpriteSheet;

public class SplashScreen
{
    /**
     * Static, so the sheet loaded by loadResources is shared by every instance of this screen.
     */
    public static SpriteSheet library;
    public static FramePlayer player;
    private GameImage firstImage;
    private GameImage secondImage;
    /**
     * Counts update calls within the current state; every timed state resets it to 0 before
     * switching, so the next state's equality test starts fresh.
     */
    private int tick = 0;
    private GameCanvas game;
    private byte state;
    private int stateLength;
    
    public SplashScreen(final GameCanvas game) {
        this.game = game;
        this.state = 1;
        // Starting at 1 skips the first logo; 35 is how many updates states 0, 1 and 10 each wait.
        this.stateLength = 35;
    }
    
    // Draws a music-note icon with a drop shadow, centred slightly above the screen middle.
    private static void drawSoundIcon(final Graphics g, final int w, final int h) {
        // Centres the 64-pixel box horizontally and lifts it: with a 240x320 screen, cx is 88 and
        // cy is 112, so the box ends at 176, just above the prompt drawn at 180.
        final int cx = (w >> 1) - 32;
        final int cy = (h >> 1) - 48;
        g.setColor(5263440);
        // Three nested rounded frames at offsets -1, 0 and +2, sized 66, 64 and 60.
        g.drawRoundRect(cx - 1, cy - 1, 66, 66, 16, 16);
        g.setColor(16777215);
        g.drawRoundRect(cx, cy, 64, 64, 16, 16);
        g.setColor(22708);
        g.drawRoundRect(cx + 2, cy + 2, 60, 60, 16, 16);
        g.setColor(5263440);
        // The note is drawn twice, first in the shadow colour, then in the front colour shifted
        // two pixels up and left.
        g.drawArc(cx + 12, cy + 2 + 36, 16, 16, 0, 360);
        g.drawArc(cx + 36, cy + 2 + 32, 16, 16, 0, 360);
        // The horizontal strokes under each note head exist only in the shadow pass.
        g.drawLine(cx + 12 + 8, cy + 2 + 36 + 8, cx + 12 + 16, cy + 2 + 36 + 8);
        g.drawLine(cx + 36 + 8, cy + 2 + 32 + 8, cx + 36 + 16, cy + 2 + 32 + 8);
        // The left stem is 34 tall and the right 26, because the left head sits 4 pixels lower
        // than the right.
        g.fillRect(cx + 24, cy + 2 + 12, 4, 34);
        g.fillRect(cx + 24, cy + 2 + 12, 24, 4);
        g.fillRect(cx + 48, cy + 2 + 12, 4, 26);
        g.setColor(16777215);
        g.drawArc(cx - 2 + 12, cy + 36, 16, 16, 0, 360);
        g.drawArc(cx - 2 + 36, cy + 32, 16, 16, 0, 360);
        g.fillRect(cx - 2 + 24, cy + 12, 4, 34);
        g.fillRect(cx - 2 + 24, cy + 12, 24, 4);
        g.fillRect(cx - 2 + 48, cy + 12, 4, 26);
        final int vy = cy + 72;
    }
    
    private void loadResources() {
        // An empty index list goes to loadData; images are attached one by one afterwards.
        final int[] imageIndices = new int[0];
        (SplashScreen.library = new SpriteSheet()).loadData(String.valueOf(GameConfig.resourcePath) + "g_gj.dat", null, imageIndices);
        final GameImage[] imgs;
        // A 128-wide screen uses g_0 to g_6; any other width uses g_0 to g_11, each set at its own
        // index.
        if (GameConfig.screenWidth == 128) {
            imgs = new GameImage[7];
        }
        else {
            imgs = new GameImage[12];
        }
        for (int i = 0; i < imgs.length; ++i) {
            imgs[i] = RenderUtil.loadImage(String.valueOf(GameConfig.resourcePath) + "g_" + i);
            SplashScreen.library.setImage(i, imgs[i]);
        }
        SplashScreen.player = new FramePlayer(SplashScreen.library);
        // Sequence 0 plays once; state 11 switches to sequence 1 after a key press.
        SplashScreen.player.setSequence(0);
        SplashScreen.player.setLooping(false);
    }
    
    // States 0/1 show the logo images, 2 asks whether to enable sound, 10-12 play the intro animation.
    public void update() {
        switch (this.state) {
            case 0: {
                ++this.tick;
                if (this.firstImage == null) {
                    this.firstImage = RenderUtil.loadImage(String.valueOf(GameConfig.resourcePath) + "z1");
                }
                // Equality works only because tick was reset to 0 on entering this state.
                if (this.tick == this.stateLength) {
                    this.tick = 0;
                    this.state = 1;
                    break;
                }
                break;
            }
            case 1: {
                ++this.tick;
                // Drops the previous image so it can be reclaimed.
                this.firstImage = null;
                if (this.secondImage == null) {
                    this.secondImage = RenderUtil.loadImage(String.valueOf(GameConfig.resourcePath) + "z0");
                }
                if (this.tick == this.stateLength) {
                    this.tick = 0;
                    this.state = 2;
                    break;
                }
                break;
            }
            case 2: {
                this.secondImage = null;
                if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                    if (SoundManager.soundEnabled == 0) {
                        SoundManager.soundEnabled = 2;
                    }
                    GameCanvas.changeScene((byte)2, true);
                }
                // Not an else: if key 5 is down together with key 4 or 6, this also runs, leaving
                // sound at 0 and calling changeScene twice.
                if (KeyState.keyState[5] == 1) {
                    SoundManager.soundEnabled = 0;
                    GameCanvas.changeScene((byte)2, true);
                    break;
                }
                break;
            }
            case 10: {
                ++this.tick;
                // Loading happens on the first update of state 10, so render may draw once while
                // player is still null.
                if (this.tick == 1) {
                    this.loadResources();
                }
                if (this.tick == this.stateLength) {
                    this.tick = 0;
                    SplashScreen.player.setStep(1);
                    this.state = 11;
                }
                break;
            }
            case 11: {
                if (KeyState.keyState[4] == 1 || KeyState.keyState[6] == 1) {
                    SplashScreen.player.setSequence(1);
                    if (SoundManager.soundEnabled == 0) {
                        SoundManager.soundEnabled = 2;
                    }
                    this.state = 12;
                    // Music starts only on this path; key 5 moves to state 12 silently.
                    GameCanvas.soundPlayer.playMusic(GameConfig.musicIds[15], 1);
                }
                if (KeyState.keyState[5] == 1) {
                    SplashScreen.player.setSequence(1);
                    SoundManager.soundEnabled = 0;
                    this.state = 12;
                    break;
                }
                break;
            }
            case 12: {
                // This depends on render, which advances the player each frame in state 12.
                if (SplashScreen.player.isFinished()) {
                    GameCanvas.changeScene((byte)2, true);
                    break;
                }
                break;
            }
        }
    }
    
    public void render(final Graphics g) {
        switch (this.state) {
            case 0: {
                RenderUtil.fillBackground(g, 16777215);
                if (this.firstImage != null) {
                    RenderUtil.fillBackground(g, 16777215);
                    g.drawImage(this.firstImage, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 3);
                    break;
                }
                break;
            }
            case 1: {
                RenderUtil.fillBackground(g, 16777215);
                if (this.secondImage != null) {
                    g.drawImage(this.secondImage, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 3);
                    break;
                }
                break;
            }
            case 2: {
                RenderUtil.fillBackground(g, 16777215);
                g.setColor(0);
                g.drawString("\u662f", 1, GameConfig.screenHeight - 1, 36);
                g.drawString("\u5426", GameConfig.screenWidth - 1, GameConfig.screenHeight - 1, 40);
                g.drawString("\u5f00\u542f\u58f0\u97f3\uff1f", GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) + 20, 17);
                drawSoundIcon(g, GameConfig.screenWidth, GameConfig.screenHeight);
                break;
            }
            case 10: {
                RenderUtil.fillBackground(g, 0);
                if (SplashScreen.player != null) {
                    SplashScreen.player.draw(g, 0, 0);
                    break;
                }
                break;
            }
            case 11: {
                RenderUtil.fillBackground(g, 0);
                SplashScreen.player.draw(g, 0, 0);
                break;
            }
            case 12: {
                RenderUtil.fillBackground(g, 0);
                SplashScreen.player.draw(g, 0, 0);
                // Advancing here ties animation speed to render calls rather than update ticks.
                SplashScreen.player.advance();
                break;
            }
        }
    }
}
