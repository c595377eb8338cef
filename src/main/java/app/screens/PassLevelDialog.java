package app.screens;

import app.board.ClickableButton;
import app.board.RegionImage;
import app.board.TextLabel;
import app.level.LevelScreen;
import app.prefs.AdCallbacks;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import sound.App;
import sound.Strings;
import x2.Actor;
import x2.Group;
import y2.Actions;

/**
 * Offers passing the level in exchange for a rewarded video. What a pass does is left to the
 * listener set through setPassListener.
 */
public class PassLevelDialog extends Group {
    BaseScreen.ScreenState state = BaseScreen.ScreenState.None;
    private LevelScreen game;
    private AdCallbacks.Callback passListener;

    public PassLevelDialog(LevelScreen game) {
        this.game=game;
        buildDialog();
    }
    private void buildDialog() {
        Actor panel = UiFactory.createDialog(500,400);
        F0(panel);
        // The group takes its size from the panel, so later positions centre against 500 by 400.
        r0(panel.I(), panel.x());

        TextLabel title = new TextLabel(Strings.getInstance().get("pass_level"),"dialog_text");
        // The title is 20 narrower than the panel and placed 13 in, which leaves a small margin on
        // each side.
        title.w0(panel.I() - 20);
        title.i0(100);
        title.R0(true);
        title.M0(Strings.getInstance().getScale("pass_level_text"));
        title.K0(1);
        title.m0(13, 130);
        F0(title);

        ClickableButton videoButton = UiFactory.createVideoLabelButton(Strings.getInstance().get("pass"));
        videoButton.m0((I()-videoButton.I())/2f,30);
        F0(videoButton);

        videoButton.setClickAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "pass_level");
                App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.AdCallback() {
                    @Override
                    public void onRewarded() {
                        // Without a listener the reward is dropped. A declined video does nothing
                        // and the dialog stays open.
                        if(passListener!=null) {
                            passListener.onAction();
                        }
                    }

                    @Override
                    public void no() {

                    }
                });
            }
        }));

        Actor effect = new RegionImage(AssetLoader.getMainIconEffectPak().j("win_item2"));
        effect.k0(1);
        effect.j(Actions.p(-1, Actions.q(10f,0.15f)));
        effect.m0(videoButton.J()+(videoButton.I()-effect.I())/2,
                videoButton.L()+(videoButton.x()-effect.x())/2f+9);
        effect.p0(0.8f);
        I0(videoButton, effect);
    }

    protected void slideIn() {
        if(F()!=null) {
            // 640 is the width the dialog is centred in. A 500-wide panel ends up at 70.
            j(Actions.C(Actions.k((640f - I())/ 2, L(), 0.4f)));
        }
    }

    public void setPassListener(AdCallbacks.Callback passListener) {
        this.passListener = passListener;
    }

    @Override
    public void i(float delta) {
        super.i(delta);
        // slide in once the dialog has been added
        if(state==BaseScreen.ScreenState.None) {
            if (O()) {
                state = BaseScreen.ScreenState.Init;
                slideIn();
            }
        }
    }
}
