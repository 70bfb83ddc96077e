/*
 * Screen subclass that owns the one GameCanvas: onShow creates it on first show, registers it as
 * display listener and starts its thread. exitGame raises GameCanvas.interrupted and quits through
 * onVisibilityChanged, and the next onShow then sends any scene but 0 and 2 to scene 38.
 */
package game.code;

import app.render.AppUtils;
import app.render.DisplayManager;
import app.render.Screen;

public class Main extends Screen {
    private static String TAG = "Main";
    public static Main instance;
    public static GameCanvas gameScreen;

    public Main() {
        instance = this;
    }


    /**
     * Needs instance set by the constructor, and clears it afterwards.
     */
    public static void exitGame() {
        GameCanvas.interrupted = true;
        instance.onVisibilityChanged(false);
        instance = null;
    }

    @Override
    public void onShow() {

        AppUtils.report(TAG, "startApp()");

        if (gameScreen == null) {
            gameScreen = new GameCanvas(this);

            DisplayManager.getInstance(this).setListener(gameScreen);

            gameScreen.startThread();
        }
        if (GameCanvas.interrupted) {

            if (GameCanvas.currentScene != 0 && GameCanvas.currentScene != 2) {
                GameCanvas.nextScene = 38;
                GameCanvas.currentScene = GameCanvas.nextScene;

            }

        }
        GameCanvas.interrupted = false;
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // GameConfig.portalUrl is logged only in scene 34 or 39 once the game has finished.
        if ((GameCanvas.currentScene == 34 || GameCanvas.currentScene == 39) && GameCanvas.finished) {
            RenderUtil.logMessage(GameConfig.portalUrl);
        }
        quit();
    }

}
