/*
 * Builds a fixed 500 by 400 panel with a wrapped message, a video button and a rotating glow
 * behind it. Tapping the button logs an event and asks the platform for a rewarded video, and only
 * a paid-out reward reaches the listener set through setPassListener. On the first frame act finds
 * the group attached, it moves from None to Init and slides horizontally to the centre of the
 * 640-wide layout.
 */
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
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class PassLevelDialog extends Group {
    /**
     * None until the first frame with a parent and Init afterwards, so slideIn runs once.
     */
    BaseScreen.ScreenState state = BaseScreen.ScreenState.None;
    private LevelScreen game;
    /**
     * May be null until setPassListener is called, so the reward callback checks for it.
     */
    private AdCallbacks.Callback passListener;

    public PassLevelDialog(LevelScreen game) {
        this.game=game;
        buildDialog();
    }
    private void buildDialog() {
        Actor panel = UiFactory.createDialog(500,400);
        addActor(panel);
        // The group takes the panel's size so slideIn and the button centring can use getWidth.
        setSize(panel.getWidth(), panel.getHeight());

        TextLabel title = new TextLabel(Strings.getInstance().getText("pass_level"),"dialog_text");
        title.setWidth(panel.getWidth() - 20);
        title.setHeight(100);
        title.setWrap(true);
        title.setFontScale(Strings.getInstance().getFontScale("pass_level_text"));
        title.setAlignment(Align.center);
        title.setPosition(13, 130);
        addActor(title);

        ClickableButton videoButton = UiFactory.createVideoLabelButton(Strings.getInstance().getText("pass"));
        videoButton.setPosition((getWidth()-videoButton.getWidth())/2f,30);
        addActor(videoButton);

        videoButton.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "pass_level");
                App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.AdCallback() {
                    @Override
                    public void onRewarded() {
                        if(passListener!=null) {
                            passListener.call();
                        }
                    }

                    @Override
                    public void no() {

                    }
                });
            }
        }));

        Actor effect = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("win_item2"));
        effect.setOrigin(Align.center);
        // A repeat count of -1 repeats without end: 10 degrees every 0.15 seconds, about 67
        // degrees a second.
        effect.addAction(Actions.repeat(-1, Actions.rotateBy(10f,0.15f)));
        effect.setPosition(videoButton.getX()+(videoButton.getWidth()-effect.getWidth())/2,
                videoButton.getY()+(videoButton.getHeight()-effect.getHeight())/2f+9);
        effect.setScale(0.8f);
        // Added before the button so the glow draws behind it.
        addActorBefore(videoButton, effect);
    }

    protected void slideIn() {
        if(getStage()!=null) {
            // Only x changes: a width of 500 ends at x 70 after 0.4 seconds. Skipped when the
            // group has no stage.
            addAction(Actions.sequence(Actions.moveTo((640f - getWidth())/ 2, getY(), 0.4f)));
        }
    }

    public void setPassListener(AdCallbacks.Callback passListener) {
        this.passListener = passListener;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // slide in once the dialog has been added
        if(state==BaseScreen.ScreenState.None) {
            if (hasParent()) {
                state = BaseScreen.ScreenState.Init;
                slideIn();
            }
        }
    }
}
