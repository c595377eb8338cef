package app.screens;

import app.board.ClickableButton;
import app.board.TextLabel;
import app.prefs.GameData;
import app.ui.UiFactory;
import sound.App;
import sound.Strings;
import x2.Actor;
import y2.RunnableAction;
import y2.Actions;

/**
 * Asks the player to rate the game, with a "rate now" and a "later" button. Both log their choice
 * before sliding out.
 */
public class RateGameDialog extends BaseScreen {
    @Override
    protected void playEnterAnimation() {
        UiFactory.slideInFromBottom(content, Actions.v(() -> setActive()));
    }

    @Override
    protected void transitionThen(RunnableAction next) {
        UiFactory.slideOutToTop(content, next);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        float panelHeight = 400f;
        float panelWidth = 500f;
        float panelY = 200f;
        // Without a parent the panel falls back to y 200. Otherwise it is centred with (b0() -
        // 400)/2; for example, a b0() of 1136 gives 368.
        if (F() != null) {
            panelY = (F().b0() - panelHeight) / 2f;
        }

        Actor panel = UiFactory.createDialog(panelWidth, panelHeight);
        panel.m0((640f - panel.I()) / 2f, panelY);
        content.F0(panel);

        TextLabel title = new TextLabel(Strings.getInstance().get("dlg_title_rate_game"),
                "fntTitle");
        title.w0(panel.I());
        title.m0(panel.J(), panel.L() + panel.x() - 80f - 50f);
        title.K0(1);
        content.F0(title);

        // String.format ignores the extra argument when the localized text has no placeholder, so
        // the game name is then simply not shown.
        TextLabel text = new TextLabel(String.format(Strings.getInstance().get("rate_us"), "Sweet Cookies Time"),
                "dialog_text");
        text.w0(400);
        text.m0(panel.J() + 15, panel.L() + 115);
        text.K0(1);
        text.R0(true);
        text.M0(Strings.getInstance().getScale("rate_dialog_content"));
        content.F0(text);

        ClickableButton rateNow = UiFactory.createVideoButton(Strings.getInstance().get("rate_now"));
            rateNow.m0(panel.J() + 239, panel.L() + 35f);
            content.F0(rateNow);
            rateNow.setClickAction(Actions.v(new Runnable() {
                @Override
                public void run() {
                    App.getInstance().getPlatform().logEvent("my_game", "rate_dialog", "yes");
                    transitionThen(Actions.v(new Runnable() {
                        @Override
                        public void run() {
                            // The screen closes before the store rating is requested.
                            closeScreen();
                            App.getInstance().getPlatform().rateGame();
                        }
                    }));
                }
            }));

        ClickableButton later = UiFactory.createNegativeButton(Strings.getInstance().get("later"));
        later.m0(panel.J() + 35, rateNow.L());
        content.F0(later);
        later.setClickAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().logEvent("my_game", "rate_dialog", "no");
                transitionThen(Actions.v(new Runnable() {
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
        GameData.flush();
    }
}
