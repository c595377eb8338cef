/*
 * Base stage for the game's scenes, using an extend viewport and holding a phase, a pause flag and
 * one popup group. startLoading sets the Loading phase, shows the banner and calls the
 * onLoadComplete hook, and hide sets Hide and calls onHidden. Back or Escape pops the shared
 * ScreenStack, and the onFinish hook runs when no screen is left. Subclasses fill in the empty
 * hooks.
 */
package app.level;

import app.screens.BaseScreen;
import app.ui.AssetLoader;
import com.cyrira.sweetcookiestime.CookieGame;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import sound.App;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.assets.AssetManager;

public class GameScene extends Stage {
    enum Phase {None, Loading, Wait, Finish, Pause, GameOver, Mission, Shop, Hide, AskExtraMove, WinDlg, BuyBooster, SaleDialog}

    protected Phase state;
    protected boolean paused = false;
    protected Group popup;
    protected Vector3 effects = new Vector3();
    /** True from startLoading until hide. */
    protected boolean isShown = false;

    public GameScene() {
        // The world stays at least 640x1066 and extends up to 800x1344 to fill other aspect
        // ratios.
        super(new ExtendViewport(640f, 1066f, 800f, 1344f));
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            popScreen();
            // Returning false leaves the key reported as unhandled even though a screen was
            // popped.
            return false;
        }
        return super.keyDown(keycode);
    }

    protected AssetManager getAssetManager() {
        return ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();
    }

    public void dismissPopup() {
        paused = true;
        if (popup != null) {
            popup.remove();
            popup = null;
        }
    }

    public void startLoading() {
        AssetLoader.clearPaks();
        state = Phase.Loading;
        App.getInstance().getPlatform().showBanner();
        App.getInstance().getPlatform().setBannerPosition(false);
        // The hook runs synchronously, so isShown is still false while it builds the scene.
        onLoadComplete();
        isShown = true;
    }

    public void resetStage() {
        getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    protected void onLoadComplete() {
    }

    public void onEnter() {
    }

    public void onResume() {
    }

    public void onLeave() {
    }

    /** The application is paused. */
    public void onPause() {
        onLeave();
    }

    public void onUpdate() {
    }

    public void popScreen() {
        BaseScreen popped = null;
        if (ScreenStack.screens.size() > 0) {
            int idx = ScreenStack.screens.size() - 1;
            popped = ScreenStack.screens.get(idx);
            ScreenStack.screens.remove(idx);
            // Null entries are discarded until a screen is found or the stack empties. For
            // example, [A, null] pops null, then A.
            while (popped == null && (ScreenStack.screens.size() > 0)) {
                idx = ScreenStack.screens.size() - 1;
                popped = ScreenStack.screens.get(idx);
                ScreenStack.screens.remove(idx);
            }
        }
        boolean ok = popped != null;
        if (ok) {
            popped.dismiss();
        }
        // An empty or all-null stack leaves nothing to go back to, so the scene finishes.
        if (!ok) {
            onFinish();
        }
    }

    protected void onFinish() {
    }

    public void openPopup() {
        paused = false;
        popup = new Group();
        addActor(popup);
    }

    public void hide() {
        state = Phase.Hide;
        isShown = false;
        onHidden();
    }

    protected void onHidden() {
    }
}
