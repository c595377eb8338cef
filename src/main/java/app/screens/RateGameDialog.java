/*
 * Asks the player to rate the game. Constructing the dialog stores the current time in
 * milliseconds and saves it. buildLayout centres a 500 by 400 panel with a title, a wrapped
 * message and two buttons. Each button logs its choice, slides the content out and then closes the
 * dialog, and rate now also opens the platform's rating flow after the close.
 */
package app.screens;

import app.board.ClickableButton;
import app.board.TextLabel;
import app.prefs.GameData;
import app.ui.UiFactory;
import sound.App;
import sound.Strings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class RateGameDialog extends BaseScreen {
    @Override
    protected void playEnterAnimation() {
        // setActive runs only when the slide-in has finished.
        UiFactory.slideInFromBottom(content, Actions.run(() -> setActive()));
    }

    @Override
    protected void transitionThen(RunnableAction next) {
        // Slides the content out and then runs the given action, which both buttons use to close.
        UiFactory.slideOutToTop(content, next);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        float panelHeight = 400f;
        float panelWidth = 500f;
        float panelY = 200f;
        // Without a parent the panel falls back to y 200. Otherwise it is centred with (getHeight() -
        // 400)/2; for example, a getHeight() of 1136 gives 368.
        if (getStage() != null) {
            panelY = (getStage().getHeight() - panelHeight) / 2f;
        }

        Actor panel = UiFactory.createDialog(panelWidth, panelHeight);
        // Centred in the 640-wide layout: a width of 500 gives x 70.
        panel.setPosition((640f - panel.getWidth()) / 2f, panelY);
        content.addActor(panel);

        TextLabel title = new TextLabel(Strings.getInstance().getText("dlg_title_rate_game"),
                "fntTitle");
        title.setWidth(panel.getWidth());
        // The title sits 130 below the panel's top edge.
        title.setPosition(panel.getX(), panel.getY() + panel.getHeight() - 80f - 50f);
        title.setAlignment(Align.center);
        content.addActor(title);

        // The game name is passed as the format argument of the localized rate_us text.
        TextLabel text = new TextLabel(String.format(Strings.getInstance().getText("rate_us"), "Sweet Cookies Time"),
                "dialog_text");
        text.setWidth(400);
        text.setPosition(panel.getX() + 15, panel.getY() + 115);
        text.setAlignment(Align.center);
        text.setWrap(true);
        text.setFontScale(Strings.getInstance().getFontScale("rate_dialog_content"));
        content.addActor(text);

        ClickableButton rateNow = UiFactory.createVideoButton(Strings.getInstance().getText("rate_now"));
            // Rate now sits 239 in from the panel's left and later sits 35 in, both 35 above the
            // panel's bottom.
            rateNow.setPosition(panel.getX() + 239, panel.getY() + 35f);
            content.addActor(rateNow);
            rateNow.setClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    App.getInstance().getPlatform().logEvent("my_game", "rate_dialog", "yes");
                    transitionThen(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            closeScreen();
                            // The rating flow opens after the dialog is closed.
                            App.getInstance().getPlatform().rateApp();
                        }
                    }));
                }
            }));

        ClickableButton later = UiFactory.createNegativeButton(Strings.getInstance().getText("later"));
        later.setPosition(panel.getX() + 35, rateNow.getY());
        content.addActor(later);
        later.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().logEvent("my_game", "rate_dialog", "no");
                transitionThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        closeScreen();
                    }
                }));
            }
        }));
    }

    public RateGameDialog() {
        // remember when the rate dialog was last shown
        GameData.putLong("date_firstlaunch", System.currentTimeMillis());
        GameData.save();
    }
}
