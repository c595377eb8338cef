/*
 * Mission screen that loads the board for the world and level GameData marks as current, which the
 * level pages set just before switching here. After the base load it calls initLevel.
 */
package app.level;

import app.prefs.GameData;
import app.prefs.Level;
import sound.App;

public class OneMissionPage extends LevelScreen {

    public OneMissionPage() {
        super();
        App.getInstance().getPlatform().logEvent("visit_page", "page", "OneMissionStage");
    }

    @Override
    protected void initBoard() {
        // The world is read first because the current level is stored per world.
        int worldId = GameData.getCurrentWorld();
        int levelNo = GameData.getCurrentLevel(worldId);
        level = new Level();
        level.load(levelNo, worldId);
    }

    @Override
    protected void onLoadComplete() {
        super.onLoadComplete();
        initLevel();
    }

}
