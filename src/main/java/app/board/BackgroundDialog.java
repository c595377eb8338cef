/*
 * Builds a dismissable promotional picture for another app. A shared static list of package ids,
 * filled through platform checks, is walked by pickBackground using per-id display counts kept in
 * GameData. The chosen id's image becomes a button that opens that app. Ids whose image file is
 * missing are skipped, the counts are saved, and the group hides itself when no id has an image.
 */
package app.board;

import app.prefs.AdCallbacks;
import app.prefs.GameData;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import java.util.ArrayList;
import java.util.List;
import sound.App;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class BackgroundDialog extends Group
{
    /**
     * Shared by every dialog and filled only by the checkApp callbacks, so its contents depend on
     * when the platform invokes them.
     */
    private static final List<String>        backgroundIds = new ArrayList<>();

    public BackgroundDialog()
    {
        if (backgroundIds.size() == 0) {
            registerBackgrounds();
        }

        // Picking raises the chosen id's display count even if its image turns out to be missing.
        final String pickedId = pickBackground(backgroundIds);
        // Working on a copy means that removing ids without images below leaves the shared list
        // intact.
        List<String> backgrounds = new ArrayList<>(
                backgroundIds
        );

        // skip backgrounds without an image file
        String currentBackground = pickedId;
        // pickBackground returns null only when the list it picks from is empty, which is the only
        // way this loop ends without an existing file.
        while (!UiFactory.fileExists("backgrounds/" +
                        currentBackground +
                        ".png")) {
            backgrounds.remove(currentBackground);
            currentBackground = pickBackground(backgrounds);
            if (currentBackground == null) {
                // GameData.save runs on both exits, after the putInt calls made by
                // pickBackground.
                GameData.save();
                setVisible(false);
                return;
            }
        }

        GameData.save();
        if (currentBackground != null) {
            ClickableButton backGamePicture = new ClickableButton(
                    AssetLoader.loadBackground
                        ("backgrounds/" + currentBackground + ".png"));

            final String background = currentBackground;
            backGamePicture.setClickAction(
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    App.getInstance().getPlatform().openApp(background);
                }
            }));
            addActor(backGamePicture);

            ClickableButton closeBtn = new ClickableButton(
                    AssetLoader.getDialogScreenPak().findRegion("btn_close"),
                            58, 57);
            // Places the close button so it overhangs the picture's right edge by half its width,
            // flush with the top.
            closeBtn.setPosition(
                    backGamePicture.getWidth() - closeBtn.getWidth()/2,
                    backGamePicture.getHeight() - closeBtn.getHeight());

            closeBtn.setClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    remove();
                }
            }));

            addActor(closeBtn);

            setSize(backGamePicture.getWidth(),
                    backGamePicture.getHeight());
            // Scaling by 0.8 about the right-edge midpoint keeps that edge in place while the rest
            // shrinks toward it.
            setOrigin(Align.right);
            setScale(0.8f);
        } else {
            // add nothing
            setVisible(false);
            setTouchable(Touchable.disabled);
        }
    }

    private static void registerBackground(
            final String gamePack)
    {
        App.getInstance().getPlatform().checkApp(gamePack,
            new AdCallbacks.Callback() {
                @Override
                public void call()
                {
                    // Ids of installed packages are never added.
                    if (!GameData.isInstalled(
                            gamePack)) {
                        backgroundIds.add(gamePack);
                    }
                }
            });
    }

    public static void registerBackgrounds()
    {
        registerBackground("com.example.witchforest");
        registerBackground("com.example.fruitblock");

        registerBackground("com.example.jewelsblock");
        registerBackground("com.example.jewelsancient");
        registerBackground("com.example.jewelsancient2");

        registerBackground("com.example.fruitwonderland");
    }

    /**
     * Returns the first id in list order with fewer than 3 displays that isn't installed, and
     * raises its count. When none qualifies, all counts reset. Example: ids A and B both at 3 are
     * reset to 0 and A is returned with its count still 0, so the next call picks A again and
     * raises it to 1.
     */
    private String pickBackground(List<String> backgroundIds)
    {
        String pick = null;
        for (String background: backgroundIds) {
            // don't show more than 3 times
            if (GameData.getInt("display_" + background) < 3
                    // don't show already installed games
                    && !GameData.isInstalled(
                            background
                    )) {
                GameData.putInt("display_" + background,
                        GameData.getInt("display_" + background) + 1);
                pick = background;

                break;
            }
        }

        if (backgroundIds.size() > 0 && pick == null) {
            // reset display count
            for (String background: backgroundIds) {
                GameData.putInt("display_" + background, 0);
            }
            // This fallback pick skips both the installed check and the count increment.
            pick = backgroundIds.get(0);
        }

        return pick;
    }

    /**
     * Returns the shared list itself. An empty list reruns the platform checks on every call.
     */
    public static List<String> getBackgroundIds() {
        if (backgroundIds.size() == 0) {
            registerBackgrounds();
        }

        return backgroundIds;
    }
}
