/*
 * Asks whether to switch between normal and challenge mode, describing the mode GameData reports
 * when the layout is built. Yes flips and saves the mode, logs an event, then slides out and
 * closes; No only slides out and closes.
 */
package app.screens;

import app.board.ClickableButton;
import app.board.TextLabel;
import app.prefs.GameData;
import app.ui.UiFactory;
import sound.App;
import sound.Strings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class ChallengeScreen extends BaseScreen {
    @Override
    protected void buildLayout() {
        super.buildLayout();

        Actor dialogBg = UiFactory.createDialog(552, 380);
        dialogBg.setPosition((640 - dialogBg.getWidth()) / 2, 200);
        content.addActor(dialogBg);

        TextLabel titleLabel = new TextLabel(
                Strings.getInstance().getText("challenge_mode"), "fntTitle");
        titleLabel.setWidth(dialogBg.getWidth());
        // The title sits 100 units below the dialog top.
        titleLabel.setPosition(dialogBg.getX(), dialogBg.getY() + dialogBg.getHeight() - 80 - 20);
        titleLabel.setAlignment(Align.center);
        titleLabel.setFontScale(Strings.getInstance().getFontScale("title_ask_challenge"));
        titleLabel.setAlignment(Align.center);
        content.addActor(titleLabel);

        // The text describes the current mode, chosen once when the layout is built.
        String description = GameData.isNormalMode()
                ? Strings.getInstance().getText("normal_mode_description")
                : Strings.getInstance().getText("challenge_mode_description");

        final TextLabel contentLabel = new TextLabel(description, "dialog_text");
        // Leaves a 15-unit margin on each side: width minus 30 and x plus 15.
        contentLabel.setWidth(dialogBg.getWidth() - 30);
        contentLabel.setHeight(dialogBg.getHeight() - 170);
        contentLabel.setFontScale(Strings.getInstance().getFontScale("content_ask_challenge"));
        contentLabel.setWrap(true);
        contentLabel.setDebug(true);
        contentLabel.setPosition(dialogBg.getX() + 15, dialogBg.getY() + 35);
        contentLabel.setAlignment(Align.left);
        content.addActor(contentLabel);

        ClickableButton yesBtn = UiFactory.createActionLabelButton(Strings.getInstance().getText("yes"));
        yesBtn.setPosition(dialogBg.getX() + 20, dialogBg.getY() - yesBtn.getHeight() - 20);
        content.addActor(yesBtn);
        yesBtn.setClickAction(Actions.run(new Runnable() {
            @Override public void run() {
                // Flips the mode and saves before logging, so the logged label depends on the new
                // value.
                GameData.setNormalMode(!GameData.isNormalMode());
                GameData.save();
                if (GameData.isNormalMode()) {
                    App.getInstance().getPlatform().logEvent("my_game", "challenge", "challenge");
                } else {
                    App.getInstance().getPlatform().logEvent("my_game", "challenge", "normal");
                }
                // Closing waits for the slide-out animation; closeScreen then removes the screen,
                // which also runs any close listener.
                transitionThen(Actions.run(new Runnable() {
                    @Override public void run() { closeScreen(); }
                }));
            }
        }));

        ClickableButton noBtn = UiFactory.createActionLabelButton(Strings.getInstance().getText("no"));
        // No is right-aligned with a 20-unit inset, level with Yes.
        noBtn.setPosition(dialogBg.getX() + dialogBg.getWidth() - noBtn.getWidth() - 20, yesBtn.getY());
        content.addActor(noBtn);
        noBtn.setClickAction(Actions.run(new Runnable() {
            @Override public void run() {
                transitionThen(Actions.run(new Runnable() {
                    @Override public void run() { closeScreen(); }
                }));
            }
        }));
    }
}
