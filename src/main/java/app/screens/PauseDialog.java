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
import a3.ClickListener;
import g2.TextureRegion;
import sound.App;
import sound.Strings;
import x2.Actor;
import x2.Group;
import x2.InputEvent;
import x2.Touchable;
import y2.Actions;

/**
 * Pause menu. It offers sound and music toggles, shop, home, replay and continue, and a click on
 * the blurred background dismisses it.
 */
public class PauseDialog extends BaseScreen {
    private LevelScreen game;
    private int progress=0;
    private Level levelData;

    public PauseDialog(LevelScreen game) {
        this.game = game;
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();

        levelData =game.getLevel();
        progress= GameData.getProgress();
        // The mode code prefixes the per-level fail counter key. For example, code 1 on level 12
        // gives "1_Fail12".
        final int modeCode = Level.LevelMode.toCode(levelData.levelMode);

        float panelWidth = 480, panelHeight = 670;
        float panelY = 70;

        Actor panel = UiFactory.createDialog(panelWidth , panelHeight);
        panel.m0((640-panel.I())/ 2, panelY);
        content.F0(panel);

        Actor bigLight = new RegionImage(AssetLoader.getDialogScreenPak().j("light"), 589f, 593f);
        bigLight.m0((640-bigLight.I())/2, panel.L()+panel.x()-40-bigLight.x()/2 -120);
        // The light and the model are inserted relative to the panel rather than appended.
        content.I0(panel, bigLight);

        AnimationActor star = new AnimationActor("effects/halo_star.xml", AssetLoader.getPlayScreenPak());
        star.m0(bigLight.J()+bigLight.I()/2, bigLight.L()+ bigLight.x()/2+20f);
        content.G0(bigLight, star);
        star.start();

        TexturedActor model = new TexturedActor(AssetLoader.getCharacterPak().j("model_pause"));
        model.m0(panel.J()+129, panel.L()+panel.x()-14 -120);
        content.I0(panel, model);
        addDecor(model);
        TextLabel missionTitle = new TextLabel(Strings.getInstance().get("dlg_title_pause"), "fntTitle");
        missionTitle.w0(panel.I());
        missionTitle.m0(panel.J(), panel.L()+panel.x()-80 -102);
        missionTitle.K0(1);
        content.F0(missionTitle);

        ClickableButton runShopBtn;
        float posX = panel.L()+50f;
        // Each button's m0 second argument is the previous button's L() plus 102. Shop, home,
        // replay and continue therefore sit at +0, +102, +204 and +306 from posX.
        float buttonDelta = 102f;
        Actor soundBtn = new SoundButton(AssetLoader.getDialogScreenPak().j("btn_sound"),
                AssetLoader.getDialogScreenPak().j("btn_sound_off"));
        soundBtn.m0(170, (panel.L()-soundBtn.x()/2f));
        content.F0(soundBtn);

        MusicButton musicBtn = new MusicButton(AssetLoader.getDialogScreenPak().j("btn_music"),
                AssetLoader.getDialogScreenPak().j("btn_music_off"));
        musicBtn.m0(470-musicBtn.I(), soundBtn.L());
        content.F0(musicBtn);

        runShopBtn = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_button_bg_green"));
        runShopBtn.k0(1);
        addMenuButton(runShopBtn, AssetLoader.getDialogScreenPak().j("shop_icon"), Strings.getInstance().get("btn_shop"),"button");
        runShopBtn.m0(196, posX);
        content.F0(runShopBtn);
        runShopBtn.setClickAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                ShopDialog shopDialog = new ShopDialog(game);
                // The shop is added to this screen itself, not to content.
                F0(shopDialog);
            }
        }));

        ClickableButton homeBtn = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_button_bg"));
        homeBtn.k0(1);
        addMenuButton(homeBtn, AssetLoader.getDialogScreenPak().j("home_icon"), Strings.getInstance().get("btn_home"), "button_violet");
        homeBtn.m0(runShopBtn.J(), runShopBtn.L() + buttonDelta);
        content.F0(homeBtn);
        homeBtn.setClickAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                transitionThen(Actions.v(new Runnable() {
                    @Override
                    public void run() {
                        // The pause screen is closed before the level screen is shown.
                        closeScreen();
                        App.getInstance().showScreen(App.AppScreen.LEVEL);
                    }
                }));
            }
        }));

        ClickableButton restartBtn = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_button_bg"));
        restartBtn.k0(1);
        addMenuButton(restartBtn, AssetLoader.getDialogScreenPak().j("replay_icon"), Strings.getInstance().get("btn_replay"), "button_violet");
        restartBtn.m0(homeBtn.J(), homeBtn.L() + buttonDelta);
        content.F0(restartBtn);

        restartBtn.setClickAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                transitionThen(Actions.v(new Runnable() {
                    @Override
                    public void run() {
                        // count restarts of longer attempts as failures of this level
                        if(levelData.counter>10){
                            int fails = GameData.getInt(modeCode+"_Fail"+levelData.levelNumber,0);
                            GameData.putInt(modeCode+"_Fail"+levelData.levelNumber,fails+1);
                            // The count is flushed immediately, before the level is
                            // re-initialised.
                            GameData.flush();
                        }
                        closeScreen();
                        App.getInstance().getPlatform().logEvent("level_process", "process", "Retry");
                        game.initLevel();
                    }
                }));
                // The interstitial request is made right after the slide-out starts, not after it
                // ends.
                App.getInstance().getPlatform().showInterstitial();
            }
        }));

        ClickableButton continueBtn = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_button_bg_green"));
        continueBtn.k0(1);
        addMenuButton(continueBtn, AssetLoader.getDialogScreenPak().j("continue_icon"), Strings.getInstance().get("btn_continue"), "button");
        continueBtn.m0(runShopBtn.J(), restartBtn.L() + buttonDelta);
        content.F0(continueBtn);

        continueBtn.setClickAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                transitionThen(Actions.v(new Runnable() {
                    @Override
                    public void run() {
                        closeScreen();
                        // Continue resumes play with startTurn once the slide-out completes.
                        game.startTurn();
                    }
                }));
            }
        }));

        blurBackground.t0(Touchable.enabled);
        blurBackground.k(new ClickListener() {
            @Override
            public void l(InputEvent event, float x, float y) {
                dismiss();
            }
        });
    }


    private void addMenuButton(ClickableButton button, TextureRegion icon, String btnTitle,String style) {
        Group content = new Group();

        Actor bgImage = new RegionImage(icon);
        content.F0(bgImage);

        TextLabel title = new TextLabel(btnTitle, style);
        title.m0(bgImage.I()+5, (bgImage.x()-title.x())/2f);
        title.M0(Strings.getInstance().getScale("pause_button"));
        content.F0(title);
        // The inner group's width runs from 0 to the title's right edge, so icon and title are
        // centred together on the button, raised by 9.
        content.r0(title.J()+title.c(), title.x());

        content.m0((button.I() - content.I()) / 2, (button.x() - content.x()) / 2+9);

        button.F0(content);
    }

    private void addDecor(TexturedActor model){
        Actor icon1 = new RegionImage(AssetLoader.getMainIconPak().j("Type2"));
        icon1.k0(1);
        icon1.p0(0.8f);
        icon1.o0(-50);
        // All decor offsets include the -205 that matches this model's lowered placement.
        icon1.m0(model.J()-60-30,model.L()+232+-205); content.F0(icon1);

        Actor icon2 = new RegionImage(AssetLoader.getMainIconPak().j("Type6"));
        icon2.k0(1);
        icon2.p0(0.8f);
        icon2.o0(-33);
        icon2.m0(model.J()-50-30,model.L()+354+-205);content.F0(icon2);

        Actor icon3 = new RegionImage(AssetLoader.getMainIconPak().j("Type3"));
        icon3.k0(1);
        icon3.p0(0.8f);
        icon3.o0(29);
        icon3.m0(model.J()+185-45+30,model.L()+354+-205);content.F0(icon3);

        Actor icon4 = new RegionImage(AssetLoader.getMainIconPak().j("Type4"));
        icon4.k0(1);
        icon4.p0(0.8f);
        icon4.o0(-24);
        icon4.m0(model.J()+200-30+30,model.L()+238+-205);content.F0(icon4);
    }

    @Override
    protected void onClosed() {
        // game is checked for null here, unlike in the button handlers.
        if(game!=null) {
            game.startTurn();
        }
    }

    @Override
    protected void resetSound() {
        App.getInstance().getPlatform().onGamePaused();
    }
}
