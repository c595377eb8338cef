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

/**
 * Exit confirmation with a rate button, yes/no choices and, from the fifth launch on, an offer of
 * one background.
 */
public class ExitScreen extends BaseScreen {

    /**
     * Offers one background whose image is "backgrounds/pr_<name>.jpg"; clicking it only asks the
     * platform to select that name.
     */
    private void addBackgroundOption(String name, float y) {
        ClickableButton btn = new ClickableButton(AssetLoader.loadBackground("backgrounds/pr_" + name + ".jpg"), 550, 210);
        btn.m0((640 - btn.I()) / 2, y);
        btn.setClickAction(y2.a_2.v(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().selectBackground(name);
            }
        }));
        content.F0(btn);
    }

    @Override
    protected void playEnterAnimation() {
        UiFactory.slideInFromBottom(content, y2.a_2.v(new Runnable() {
            @Override
            public void run() {
                setActive();
            }
        }));
    }

    @Override
    protected void transitionThen(y2.l_2 onComplete) {
        UiFactory.slideOutToTop(content, onComplete);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        // Read once at build time; a missing key counts as 0, so new installs never get the
        // background offer.
        final int launchCount = GameData.getInt("launch_count", 0);
        x2.b_2 bgLayer = UiFactory.createMissionDialog(130);
        bgLayer.m0(F().e0() - 800, (F().b0() - bgLayer.x()) / 2);
        content.F0(bgLayer);

        x2.b_2 chocoCluster = UiFactory.createChocoCluster();
        chocoCluster.m0(2, bgLayer.L() + bgLayer.x() - chocoCluster.x() - 10);
        content.F0(chocoCluster);

        TextLabel titleLabel = new TextLabel(Strings.getInstance().getText("exit_game_dlg_title"), "fntTitle");
        titleLabel.w0(640);
        titleLabel.m0(0, bgLayer.L() + bgLayer.x() - 70);
        titleLabel.K0(1);
        titleLabel.M0(Strings.getInstance().getAltText("game_over_title"));
        content.F0(titleLabel);

        TextLabel contentLabel = new TextLabel(Strings.getInstance().getText("ask_exit_game"), "dialog_text");
        contentLabel.w0(640);
        contentLabel.m0(0, bgLayer.L() + 50);
        contentLabel.M0(Strings.getInstance().getAltText("game_over_content"));
        contentLabel.K0(1);
        content.F0(contentLabel);

        float row2Y = bgLayer.L();
        ClickableButton rateBtn = UiFactory.createVideoButton(Strings.getInstance().getText("rate_now"));
        rateBtn.m0(320 - rateBtn.I() / 2, row2Y - rateBtn.x() - 30);
        content.F0(rateBtn);
        rateBtn.setClickAction(y2.a_2.v(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().logEvent("my_game", "rate_dialog", "rate_exit");
                App.getInstance().getPlatform().rateApp();
            }
        }));

        ClickableButton yesBtn = UiFactory.createNegativeButton(Strings.getInstance().getText("yes"));
        yesBtn.m0(rateBtn.J() - yesBtn.I() - 40, rateBtn.L() + (rateBtn.x() - yesBtn.x()) / 2);
        content.F0(yesBtn);
        yesBtn.setClickAction(y2.a_2.v(new Runnable() {
            @Override
            public void run() {
                // The out animation runs first and the exit work waits for its callback, so the
                // screen is not removed mid-animation.
                transitionThen(y2.a_2.v(new Runnable() {
                    @Override
                    public void run() {
                        closeScreen();
                        // Saved before exitGame so the reset flag is stored even if the process
                        // ends straight after the call.
                        GameData.setBoolean("TurnOffPlusCoin", false);
                        GameData.save();
                        App.getInstance().getPlatform().exitGame();
                    }
                }));
            }
        }));

        ClickableButton noBtn = UiFactory.createActionLabelButton(Strings.getInstance().getText("no"));
        noBtn.m0(rateBtn.J() + rateBtn.I() + 40, yesBtn.L());
        content.F0(noBtn);
        noBtn.setClickAction(y2.a_2.v(new Runnable() {
            @Override
            public void run() {
                transitionThen(y2.a_2.v(new Runnable() {
                    @Override
                    public void run() {
                        closeScreen();
                    }
                }));
            }
        }));
        // Computed while the layout is built and captured by the action below, so the offer lands
        // 70 below it whenever the action runs.
        float row3Y = noBtn.L() - 180;
        // Only when launch_count is above 3, so the fourth launch still gets no offer.
        if (launchCount > 3) {
            // The offer is built inside this action on the screen rather than inline.
            j(y2.a_2.D(y2.a_2.e(0.2f), y2.a_2.v(new Runnable() {
                @Override
                public void run() {
                    // Works on a copy, so filtering never changes the list held by
                    // BackgroundDialog.
                    if (BackgroundDialog.getBackgroundIds().size() > 0) {
                        ArrayList<String> ids = new ArrayList<String>(BackgroundDialog.getBackgroundIds());
                        // Walks backwards so each removal only shifts entries already checked.
                        // That also keeps ids.get(i) equal to the source list's entry at i.
                        for (int i = ids.size() - 1; i >= 0; --i) {
                            // Drops ids whose image file is absent or whose GameData flag is true.
                            if (!UiFactory.fileExists(
                                    "backgrounds/pr_" + BackgroundDialog.getBackgroundIds().get(i) + ".jpg"
                            )) {
                                ids.remove(i);
                            } else if (GameData.getBoolean(ids.get(i))) {
                                ids.remove(i);
                            }
                        }

                        // Every candidate was filtered out, so no offer is shown.
                        if (ids.size() == 0) {
                            return;
                        }

                        // Any result from 0 to size-1 is a valid index into the filtered list.
                        int randomIndex = u2.g_2.n(0, ids.size() - 1);
                        String selectedBg = ids.get(randomIndex);
                        addBackgroundOption(selectedBg, row3Y - 70);
                    }
                }
            })));


        }

    }
}
