package app.level;

import app.board.ClickableButton;
import app.board.MusicButton;
import app.board.RegionImage;
import app.board.SoundButton;
import app.board.TexturedActor;
import app.screens.ExitScreen;
import app.ui.AssetLoader;
import sound.App;
import sound.SoundManager;
import x2.Actor;
import x2.Group;
import y2.Actions;

public class HomeScene extends GameScene {
    /**
     * Starts false to match the initial values set on uiSetting.
     */
    private boolean settingsOpen = false;

    public HomeScene() {
        // The screen name is reported in the constructor, before startLoading builds the scene.
        App.getInstance().getPlatform().setCurrentScreen("Page_HomeStage");
    }

    @Override
    public void onLoadComplete() {
        U();
        App.getInstance().getPlatform().showBanner();
        SoundManager.getInstance().updateScreenMusic(SoundManager.Screen.HomePage, true);

        Actor bg = new TexturedActor(AssetLoader.loadHomeBackground());
        bg.r0(800f, 1344f);
        // Shifts the 800x1344 image by half its excess over e0() and b0(). With 640 and 1066 that
        // gives -80 and -139.
        bg.m0(-(800f - e0()) / 2, -(1344f - b0()) / 2);
        O(bg);

        Actor alice = new RegionImage(AssetLoader.getCharacterPak().j("alex_home"));
        alice.m0(e0(), 0);
        alice.j(Actions.D(Actions.f(1, Actions.k(e0() - alice.I(), 0, 0.5f)), Actions.v(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().getEffect(SoundManager.SoundId.AliceAppear);
            }
        })));
        O(alice);

        Group menu = new Group();
        // All menu coordinates below are relative to this group. With e0() at 800 the x offset is
        // (800-640)/2 = 80.
        menu.m0((e0() - 640) / 2, (b0() - 1066) / 2);
        O(menu);

        ClickableButton btnPlay = new ClickableButton(AssetLoader.getLevelPak().j("play_home"));
        btnPlay.m0(207, 364);
        btnPlay.setClickAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                App.getInstance().setScreen(App.AppScreen.LEVEL);
            }
        }));
        menu.F0(btnPlay);

        Actor halo = new RegionImage(AssetLoader.getLevelPak().j("halo_home"), 394, 375);
        halo.m0(btnPlay.J() - 107, btnPlay.L() - 62);
        // 1 = center alignment
        halo.k0(1);
        halo.j(Actions.g(Actions.m(Actions.D(Actions.z(1.1f, 1.1f, 2), Actions.z(0.9f, 0.9f, 2)))));
        menu.I0(btnPlay, halo);

        Actor title = new RegionImage(AssetLoader.getLevelPak().j("title_home"));
        title.m0(65, 638);
        title.j(Actions.g(Actions.D(Actions.z(1.01f, 1.01f, 2), Actions.z(0.99f, 0.99f, 3))));
        menu.F0(title);

        // Declared final because the toggle Runnable captures it.
        final Group uiSetting = new Group();
        O(uiSetting);
        Actor btnSetting = new RegionImage(AssetLoader.getLevelPak().j("settingBg"));
        uiSetting.F0(btnSetting);
        uiSetting.r0(btnSetting.I(), btnSetting.x());
        uiSetting.j0(0, 0);
        // The values 0 and 0.1 match what the closing branch animates to, so the panel starts in
        // its closed state.
        uiSetting.g0(1, 1, 1, 0);
        uiSetting.q0(0.1f, 0.1f);

        Actor btnSound = new SoundButton(AssetLoader.getLevelPak()
                .j("home_sound_on"), AssetLoader.getLevelPak().j("home_sound_off"));
        btnSound.m0(14, 141);
        uiSetting.F0(btnSound);

        Actor btnMusic = new MusicButton(AssetLoader.getLevelPak()
                .j("home_music_on"), AssetLoader.getLevelPak().j("home_music_off"));
        btnMusic.m0(98, 91);
        uiSetting.F0(btnMusic);

        ClickableButton btnQuestion = new ClickableButton(AssetLoader
                .getLevelPak().j("btn_home_rate"));
        btnQuestion.m0(139, 6);
        btnQuestion.setClickAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().requestRating();
            }
        }));
        uiSetting.F0(btnQuestion);

        Actor home = new TexturedActor(AssetLoader.getLevelPak()
                .j("button_home"));
        home.r0(home.I() + 25, home.x() + 25);
        O(home);

        ClickableButton iconSetting = new ClickableButton(AssetLoader.
                getLevelPak().j("icon_setting_home"));
        iconSetting.m0(10, 10);
        iconSetting.setTouchArea(60, 60);
        // 1 = center alignment
        iconSetting.k0(1);
        iconSetting.setClickEffect(Actions.C(Actions.q(-90, 0.3f)));
        O(iconSetting);

        iconSetting.setClickAction(Actions.v(new Runnable() {
            @Override
            public void run() {
                // The flag flips before the branch, so each branch sets the click effect for the
                // next click: 90 after opening, -90 after closing.
                settingsOpen = !settingsOpen;
                if (settingsOpen) {
                    uiSetting.j(Actions.D(Actions.c(1f, 0), Actions.z(1, 1, 0.4f)));
                    iconSetting.setClickEffect(Actions.C(Actions.q(90, 0.3f)));
                } else {
                    iconSetting.setClickEffect(Actions.C(Actions.q(-90, 0.3f)));
                    uiSetting.j(Actions.D(Actions.z(0.1f, 0.1f, 0.3f), Actions.c(0f, 0.1f)));
                }
            }
        }));
    }

    @Override
    protected void onFinish() {
        // Reached when popScreen finds no screen left to dismiss.
        O(new ExitScreen());
    }

    @Override
    protected void onHidden() {
    }
}
