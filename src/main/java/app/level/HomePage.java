/*
 * Home screen: it starts the home music, centres an 800 by 1344 background that may overhang the
 * stage, and opens the daily reward screen over it. Back leads to the level screen.
 */
package app.level;

import app.board.DailyRewardScreen;
import app.board.TexturedActor;
import app.ui.AssetLoader;
import sound.App;
import sound.SoundManager;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class HomePage extends GameScene {

    public HomePage() {
        super();
    }

    @Override
    public void onLoadComplete() {
        super.onLoadComplete();

        SoundManager.getInstance().updateScreenMusic(SoundManager.Screen.HomePage, true);

        Actor bg = new TexturedActor(AssetLoader.loadPlayBackground());
        float bgWidth = 800;
        float bgHeight = 1344;
        bg.setSize(bgWidth, bgHeight);
        // E.g. a 720 by 1280 stage gives x = -40 and y = -32.
        bg.setPosition(-(bgWidth - getWidth()) / 2, -(bgHeight - getHeight()) / 2);

        addActor(bg);

        final DailyRewardScreen dialog = new DailyRewardScreen();
        addActor(dialog);
        dialog.buildLayout();
    }

    @Override
    protected void onFinish() {
        App.getInstance().setScreen(App.AppScreen.LEVEL);
    }

}
