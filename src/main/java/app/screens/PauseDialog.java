/*
 * Builds the pause panel: a light and star behind a character, a title, sound and music toggles on
 * the panel's bottom edge, and four stacked buttons for shop, home, replay and continue. Home and
 * continue slide the screen out before acting. Home closes and switches the app to the LEVEL
 * screen, while continue closes and resumes the turn. Replay may bump a stored per-level failure
 * count, then closes, logs and restarts the level, and it requests an interstitial at click time.
 * Tapping the blurred backdrop calls dismiss, and onClosed resumes the turn when a game is set.
 */
package app.screens;

import app.board.AnimationActor;
import app.board.ClickableButton;
import app.board.MusicButton;
import app.board.RegionImage;
import app.board.SoundButton;
import app.board.TextLabel;
import app.board.TexturedActor;
import app.level.LevelScreen;
import app.prefs.GameData;
import app.prefs.Level;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import sound.App;
import sound.Strings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class PauseDialog extends BaseScreen {
    private LevelScreen game;
    private int progress=0;
    /**
     * Captured when the layout is built and read later by the replay callback for its counter and
     * level number.
     */
    private Level levelData;

    public PauseDialog(LevelScreen game) {
        this.game = game;
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        levelData =game.getLevel();
        progress= GameData.getPassedLevels(GameData.getCurrentWorld());
        // Made final so the replay callback can build the stored key: mode code 1 and level 12
        // give "1_Fail12".
        final int modeCode = Level.LevelMode.toCode(levelData.levelMode);

        float panelWidth = 480, panelHeight = 670;
        float panelY = 70;

        Actor panel = UiFactory.createDialog(panelWidth , panelHeight);
        // Centres the panel in the 640-wide layout: a width of 480 gives x 80.
        panel.setPosition((640-panel.getWidth())/ 2, panelY);
        content.addActor(panel);

        Actor bigLight = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("light"), 589f, 593f);
        // The light's y is the panel's top minus 40, half the light's height and 120. With the
        // panel at 70 and 670 high, 740 − 40 − 296.5 − 120 gives 283.5.
        bigLight.setPosition((640-bigLight.getWidth())/2, panel.getY()+panel.getHeight()-40-bigLight.getHeight()/2 -120);
        content.addActorBefore(panel, bigLight);

        AnimationActor star = new AnimationActor("effects/halo_star.xml", AssetLoader.getPlayScreenPak());
        // Places the star at the light's centre, 20 higher.
        star.setPosition(bigLight.getX()+bigLight.getWidth()/2, bigLight.getY()+ bigLight.getHeight()/2+20f);
        content.addActorAfter(bigLight, star);
        star.start();

        TexturedActor model = new TexturedActor(AssetLoader.getCharacterPak().findRegion("model_pause"));
        model.setPosition(panel.getX()+129, panel.getY()+panel.getHeight()-14 -120);
        // The model and the light are both inserted before the panel so they draw behind it.
        content.addActorBefore(panel, model);
        addDecor(model);
        TextLabel titleLabel = new TextLabel(Strings.getInstance().getText("dlg_title_pause"), "fntTitle");
        titleLabel.setWidth(panel.getWidth());
        titleLabel.setPosition(panel.getX(), panel.getY()+panel.getHeight()-80 -102);
        titleLabel.setAlignment(Align.center);
        content.addActor(titleLabel);

        ClickableButton shopBtn;
        float posY = panel.getY()+50f;
        // Each button's setPosition second argument is the previous button's getY() plus 102. Shop, home,
        // replay and continue therefore sit at +0, +102, +204 and +306 from posY.
        float buttonDelta = 102f;
        Actor soundBtn = new SoundButton(AssetLoader.getDialogScreenPak().findRegion("btn_sound"),
                AssetLoader.getDialogScreenPak().findRegion("btn_sound_off"));
        // The sound button is centred vertically on the panel's bottom edge. Music sits at the
        // same y with its right edge at 470.
        soundBtn.setPosition(170, (panel.getY()-soundBtn.getHeight()/2f));
        content.addActor(soundBtn);

        MusicButton musicBtn = new MusicButton(AssetLoader.getDialogScreenPak().findRegion("btn_music"),
                AssetLoader.getDialogScreenPak().findRegion("btn_music_off"));
        musicBtn.setPosition(470-musicBtn.getWidth(), soundBtn.getY());
        content.addActor(musicBtn);

        shopBtn = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_button_bg_green"));
        shopBtn.setOrigin(Align.center);
        addMenuButton(shopBtn, AssetLoader.getDialogScreenPak().findRegion("shop_icon"), Strings.getInstance().getText("btn_shop"),"button");
        shopBtn.setPosition(196, posY);
        content.addActor(shopBtn);
        shopBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Opening the shop does not close the pause screen, because the shop is added on
                // top of it as a child.
                ShopDialog shopDialog = new ShopDialog(game);
                addActor(shopDialog);
            }
        }));

        ClickableButton homeBtn = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_button_bg"));
        homeBtn.setOrigin(Align.center);
        addMenuButton(homeBtn, AssetLoader.getDialogScreenPak().findRegion("home_icon"), Strings.getInstance().getText("btn_home"), "button_violet");
        homeBtn.setPosition(shopBtn.getX(), shopBtn.getY() + buttonDelta);
        content.addActor(homeBtn);
        homeBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // The switch happens only after the slide-out finishes and this screen is closed.
                transitionThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        closeScreen();
                        App.getInstance().setScreen(App.AppScreen.LEVEL);
                    }
                }));
            }
        }));

        ClickableButton restartBtn = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_button_bg"));
        restartBtn.setOrigin(Align.center);
        addMenuButton(restartBtn, AssetLoader.getDialogScreenPak().findRegion("replay_icon"), Strings.getInstance().getText("btn_replay"), "button_violet");
        restartBtn.setPosition(homeBtn.getX(), homeBtn.getY() + buttonDelta);
        content.addActor(restartBtn);

        restartBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                transitionThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // count restarts of longer attempts as failures of this level
                        if(levelData.counter>10){
                            // A missing key reads as 0, so the first counted restart stores 1. The
                            // value is saved at once.
                            int fails = GameData.getInt(modeCode+"_Fail"+levelData.levelNumber,0);
                            GameData.putInt(modeCode+"_Fail"+levelData.levelNumber,fails+1);
                            GameData.save();
                        }
                        closeScreen();
                        App.getInstance().getPlatform().logEvent("level_process", "process", "Retry");
                        game.initLevel();
                    }
                }));
                // Requested right away on click, while the slide-out and restart run later as the
                // transition's end action.
                App.getInstance().getPlatform().showInterstitial();
            }
        }));

        ClickableButton continueBtn = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_button_bg_green"));
        continueBtn.setOrigin(Align.center);
        addMenuButton(continueBtn, AssetLoader.getDialogScreenPak().findRegion("continue_icon"), Strings.getInstance().getText("btn_continue"), "button");
        continueBtn.setPosition(shopBtn.getX(), restartBtn.getY() + buttonDelta);
        content.addActor(continueBtn);

        continueBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                transitionThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        closeScreen();
                        // Resumes play by starting the turn once this screen has closed.
                        game.startTurn();
                    }
                }));
            }
        }));

        // Making the backdrop touchable lets a tap outside the panel reach this listener.
        blurBackground.setTouchable(Touchable.enabled);
        blurBackground.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dismiss();
            }
        });
    }


    /**
     * Builds an icon with its label to the right, 5 apart and vertically centred on the icon, and
     * centres that pair on the button 9 above centre. The label's font scale comes from the
     * pause_button setting.
     */
    private void addMenuButton(ClickableButton button, TextureRegion icon, String btnTitle,String style) {
        Group inner = new Group();

        Actor iconImage = new RegionImage(icon);
        inner.addActor(iconImage);

        TextLabel title = new TextLabel(btnTitle, style);
        title.setPosition(iconImage.getWidth()+5, (iconImage.getHeight()-title.getHeight())/2f);
        title.setFontScale(Strings.getInstance().getFontScale("pause_button"));
        inner.addActor(title);
        // The width ends at the label's preferred right edge so the centring below counts the full
        // text.
        inner.setSize(title.getX()+title.getPrefWidth(), title.getHeight());

        inner.setPosition((button.getWidth() - inner.getWidth()) / 2, (button.getHeight() - inner.getHeight()) / 2+9);

        button.addActor(inner);
    }

    /**
     * Places four icons at 0.8 scale, rotated about their centres, at fixed offsets from the
     * model. Each y offset subtracts 205 from a base value.
     */
    private void addDecor(TexturedActor model){
        Actor icon1 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type2"));
        icon1.setOrigin(Align.center);
        icon1.setScale(0.8f);
        icon1.setRotation(-50);
        icon1.setPosition(model.getX()-60-30,model.getY()+232+-205); content.addActor(icon1);

        Actor icon2 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type6"));
        icon2.setOrigin(Align.center);
        icon2.setScale(0.8f);
        icon2.setRotation(-33);
        icon2.setPosition(model.getX()-50-30,model.getY()+354+-205);content.addActor(icon2);

        Actor icon3 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type3"));
        icon3.setOrigin(Align.center);
        icon3.setScale(0.8f);
        icon3.setRotation(29);
        icon3.setPosition(model.getX()+185-45+30,model.getY()+354+-205);content.addActor(icon3);

        Actor icon4 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type4"));
        icon4.setOrigin(Align.center);
        icon4.setScale(0.8f);
        icon4.setRotation(-24);
        icon4.setPosition(model.getX()+200-30+30,model.getY()+238+-205);content.addActor(icon4);
    }

    @Override
    protected void onClosed() {
        if(game!=null) {
            // Skipped when no game was given.
            game.startTurn();
        }
    }

    /**
     * Tells the platform the game is paused when the sound reset is requested.
     */
    @Override
    protected void resetSound() {
        App.getInstance().getPlatform().onGamePaused();
    }
}
