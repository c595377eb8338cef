/*
 * Confirms quitting the game: content slides in from the bottom and out to the top, with rate, Yes
 * and No buttons under a title and question. Rate logs an event and calls rateApp without closing.
 * Yes closes the screen, clears "TurnOffPlusCoin", saves and asks the platform to exit, and No
 * only closes. After more than three launches, it may add one randomly chosen background offer
 * from BackgroundDialog's ids, 0.2 seconds after layout.
 */
package app.screens;

import app.board.BackgroundDialog;
import app.board.ClickableButton;
import app.board.TextLabel;
import app.prefs.GameData;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import sound.App;
import sound.Strings;

import java.util.ArrayList;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;

public class ExitScreen extends BaseScreen {

    /**
     * Offers one background whose image is "backgrounds/pr_<name>.jpg"; clicking it asks the
     * platform to select that name, the package of another game, which the platform opens.
     */
    private void addBackgroundOption(String name, float y) {
        ClickableButton btn = new ClickableButton(AssetLoader.loadBackground("backgrounds/pr_" + name + ".jpg"), 550, 210);
        btn.setPosition((640 - btn.getWidth()) / 2, y);
        btn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().selectBackground(name);
            }
        }));
        content.addActor(btn);
    }

    /**
     * Replaces the base slide from the left; setActive runs once the slide-in ends.
     */
    @Override
    protected void playEnterAnimation() {
        UiFactory.slideInFromBottom(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                setActive();
            }
        }));
    }

    /**
     * Paired with the enter animation: the content leaves upward, then onComplete runs.
     */
    @Override
    protected void transitionThen(RunnableAction onComplete) {
        UiFactory.slideOutToTop(content, onComplete);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        // Read once here; the delayed block below uses this value.
        final int launchCount = GameData.getInt("launch_count", 0);
        Actor bgLayer = UiFactory.createMissionDialog(130);
        // Centers the panel vertically on the stage, which needs getStage() to be non-null at this
        // point.
        bgLayer.setPosition((640 - bgLayer.getWidth()) / 2, (getStage().getHeight() - bgLayer.getHeight()) / 2);
        content.addActor(bgLayer);

        Actor chocoCluster = UiFactory.createChocoCluster();
        chocoCluster.setPosition(2, bgLayer.getY() + bgLayer.getHeight() - chocoCluster.getHeight() - 10);
        content.addActor(chocoCluster);

        TextLabel titleLabel = new TextLabel(Strings.getInstance().getText("exit_game_dlg_title"), "fntTitle");
        titleLabel.setWidth(640);
        titleLabel.setPosition(0, bgLayer.getY() + bgLayer.getHeight() - 70);
        titleLabel.setAlignment(Align.center);
        titleLabel.setFontScale(Strings.getInstance().getFontScale("game_over_title"));
        content.addActor(titleLabel);

        TextLabel contentLabel = new TextLabel(Strings.getInstance().getText("ask_exit_game"), "dialog_text");
        contentLabel.setWidth(640);
        contentLabel.setPosition(0, bgLayer.getY() + 50);
        contentLabel.setFontScale(Strings.getInstance().getFontScale("game_over_content"));
        contentLabel.setAlignment(Align.center);
        content.addActor(contentLabel);

        float row2Y = bgLayer.getY();
        ClickableButton rateBtn = UiFactory.createVideoButton(Strings.getInstance().getText("rate_now"));
        // x 320 is the middle of the 640-wide content, so the rate button is centered.
        rateBtn.setPosition(320 - rateBtn.getWidth() / 2, row2Y - rateBtn.getHeight() - 30);
        content.addActor(rateBtn);
        rateBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().logEvent("my_game", "rate_dialog", "rate_exit");
                App.getInstance().getPlatform().rateApp();
            }
        }));

        ClickableButton yesBtn = UiFactory.createNegativeButton(Strings.getInstance().getText("yes"));
        // Yes sits 40 units left of the rate button and is vertically centered on it.
        yesBtn.setPosition(rateBtn.getX() - yesBtn.getWidth() - 40, rateBtn.getY() + (rateBtn.getHeight() - yesBtn.getHeight()) / 2);
        content.addActor(yesBtn);
        yesBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                transitionThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // closeScreen runs first, so removal and any close listener happen before
                        // the flag is reset and the exit request is sent.
                        closeScreen();
                        GameData.putBoolean("TurnOffPlusCoin", false);
                        GameData.save();
                        App.getInstance().getPlatform().exitGame();
                    }
                }));
            }
        }));

        ClickableButton noBtn = UiFactory.createActionLabelButton(Strings.getInstance().getText("no"));
        noBtn.setPosition(rateBtn.getX() + rateBtn.getWidth() + 40, yesBtn.getY());
        content.addActor(noBtn);
        noBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                transitionThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        closeScreen();
                    }
                }));
            }
        }));
        // Offer position: 180 below the No button, and the option itself goes 70 lower still.
        float row3Y = noBtn.getY() - 180;
        if (launchCount > 3) {
            // The offer is added 0.2 seconds after layout, as an action on this screen.
            addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (BackgroundDialog.getBackgroundIds().size() > 0) {
                        // Works on a copy so the shared id list is not changed.
                        ArrayList<String> ids = new ArrayList<String>(BackgroundDialog.getBackgroundIds());
                        // Walks from the end so remove(i) only shifts entries already checked; an
                        // id is dropped when its image file is missing or GameData has its boolean
                        // set.
                        for (int i = ids.size() - 1; i >= 0; --i) {
                            if (!UiFactory.fileExists(
                                    "backgrounds/pr_" + BackgroundDialog.getBackgroundIds().get(i) + ".jpg"
                            )) {
                                ids.remove(i);
                            } else if (GameData.getBoolean(ids.get(i))) {
                                ids.remove(i);
                            }
                        }

                        // With nothing left, no offer is shown.
                        if (ids.size() == 0) {
                            return;
                        }

                        // MathUtils.random(0, n - 1) is inclusive at both ends, so any remaining
                        // id can be picked.
                        int randomIndex = MathUtils.random(0, ids.size() - 1);
                        String selectedBg = ids.get(randomIndex);
                        addBackgroundOption(selectedBg, row3Y - 70);
                    }
                }
            })));


        }

    }
}
