package app.screens;

import app.board.ClickableButton;
import app.board.TextLabel;
import app.prefs.GameData;
import app.ui.UiFactory;
import sound.App;
import sound.Strings;

/**
 * Confirms switching between normal and challenge mode. Only Yes changes anything.
 */
public class ChallengeScreen extends BaseScreen {
    @Override
    protected void buildLayout() {
        super.buildLayout();

        x2.b_2 dialogBg = UiFactory.createDialog(552, 380);
        dialogBg.m0((640 - dialogBg.I()) / 2, 200);
        content.F0(dialogBg);

        TextLabel titleLabel = new TextLabel(
                Strings.getInstance().getText("challenge_mode"), "fntTitle");
        titleLabel.w0(dialogBg.I());
        titleLabel.m0(dialogBg.J(), dialogBg.L() + dialogBg.x() - 80 - 20);
        titleLabel.K0(1);
        titleLabel.M0(Strings.getInstance().getAltText("title_ask_challenge"));
        titleLabel.K0(1);
        content.F0(titleLabel);

        // Picks the description from the mode in force when the screen is built, before any
        // toggle.
        String description = GameData.isNormalMode()
                ? Strings.getInstance().getText("normal_mode_description")
                : Strings.getInstance().getText("challenge_mode_description");

        final TextLabel contentLabel = new TextLabel(description, "dialog_text");
        contentLabel.w0(dialogBg.I() - 30);
        contentLabel.i0(dialogBg.x() - 170);
        contentLabel.M0(Strings.getInstance().getAltText("content_ask_challenge"));
        contentLabel.R0(true);
        contentLabel.h0(true);
        contentLabel.m0(dialogBg.J() + 15, dialogBg.L() + 35);
        contentLabel.K0(8);
        content.F0(contentLabel);

        ClickableButton yesBtn = UiFactory.createActionLabelButton(Strings.getInstance().getText("yes"));
        yesBtn.m0(dialogBg.J() + 20, dialogBg.L() - yesBtn.x() - 20);
        content.F0(yesBtn);
        yesBtn.setClickAction(y2.a_2.v(new Runnable() {
            @Override public void run() {
                // Flips the current mode and saves it right away, before the closing animation
                // starts.
                GameData.setNormalMode(!GameData.isNormalMode());
                GameData.save();
                if (GameData.isNormalMode()) {
                    App.getInstance().getPlatform().logEvent("my_game", "challenge", "challenge");
                } else {
                    App.getInstance().getPlatform().logEvent("my_game", "challenge", "normal");
                }
                transitionThen(y2.a_2.v(new Runnable() {
                    @Override public void run() { closeScreen(); }
                }));
            }
        }));

        ClickableButton noBtn = UiFactory.createActionLabelButton(Strings.getInstance().getText("no"));
        noBtn.m0(dialogBg.J() + dialogBg.I() - noBtn.I() - 20, yesBtn.L());
        content.F0(noBtn);
        // Closes without touching the stored mode.
        noBtn.setClickAction(y2.a_2.v(new Runnable() {
            @Override public void run() {
                transitionThen(y2.a_2.v(new Runnable() {
                    @Override public void run() { closeScreen(); }
                }));
            }
        }));
    }
}
