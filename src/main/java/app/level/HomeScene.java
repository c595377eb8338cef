/*
 * Builds the home page once loading completes: a background, a character that slides in with a
 * sound, a centered menu with a pulsing play button and title, and a settings panel that the gear
 * icon toggles open and closed. Earlier actors are cleared before the page is built. Back on an
 * empty screen stack adds an ExitScreen instead of leaving.
 */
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
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class HomeScene extends GameScene {
    private boolean settingsOpen = false;

    public HomeScene() {
        App.getInstance().getPlatform().trackScreen("Page_HomeStage");
    }

    @Override
    public void onLoadComplete() {
        // Clearing first lets a repeated load rebuild the page without duplicating actors.
        clear();
        App.getInstance().getPlatform().showBanner();
        SoundManager.getInstance().updateScreenMusic(SoundManager.Screen.HomePage, true);

        Actor bg = new TexturedActor(AssetLoader.loadHomeBackground());
        bg.setSize(800f, 1344f);
        // Shifts the 800x1344 image by half its excess over getWidth() and getHeight(). With 640 and 1066 that
        // gives -80 and -139.
        bg.setPosition(-(800f - getWidth()) / 2, -(1344f - getHeight()) / 2);
        addActor(bg);

        Actor alice = new RegionImage(AssetLoader.getCharacterPak().findRegion("alex_home"));
        // The character starts just past the right edge, waits one second, then slides in over 0.5
        // s until its right edge meets the stage's, then plays the appear sound.
        alice.setPosition(getWidth(), 0);
        alice.addAction(Actions.sequence(Actions.delay(1, Actions.moveTo(getWidth() - alice.getWidth(), 0, 0.5f)), Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().playSound(SoundManager.SoundId.AliceAppear);
            }
        })));
        addActor(alice);

        Group menu = new Group();
        // All menu coordinates below are relative to this group. With getWidth() at 800 the x offset is
        // (800-640)/2 = 80.
        menu.setPosition((getWidth() - 640) / 2, (getHeight() - 1066) / 2);
        addActor(menu);

        ClickableButton btnPlay = new ClickableButton(AssetLoader.getLevelPak().findRegion("play_home"));
        btnPlay.setPosition(207, 364);
        btnPlay.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                App.getInstance().setScreen(App.AppScreen.LEVEL);
            }
        }));
        menu.addActor(btnPlay);

        Actor halo = new RegionImage(AssetLoader.getLevelPak().findRegion("halo_home"), 394, 375);
        // The halo is offset left and down from the play button so its 394x375 frame surrounds the
        // button. It pulses between 1.1 and 0.9 scale, four seconds per cycle.
        halo.setPosition(btnPlay.getX() - 107, btnPlay.getY() - 62);
        halo.setOrigin(Align.center);
        halo.addAction(Actions.forever(Actions.parallel(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 2), Actions.scaleTo(0.9f, 0.9f, 2)))));
        // Inserting the halo before btnPlay draws it behind the button.
        menu.addActorBefore(btnPlay, halo);

        Actor title = new RegionImage(AssetLoader.getLevelPak().findRegion("title_home"));
        title.setPosition(65, 638);
        // The title breathes between 1.01 and 0.99 scale on a five-second loop.
        title.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.01f, 1.01f, 2), Actions.scaleTo(0.99f, 0.99f, 3))));
        menu.addActor(title);

        // The settings panel starts transparent at 0.1 scale around its bottom-left origin, so
        // opening grows it out of the corner where the gear sits.
        final Group uiSetting = new Group();
        addActor(uiSetting);
        Actor btnSetting = new RegionImage(AssetLoader.getLevelPak().findRegion("settingBg"));
        uiSetting.addActor(btnSetting);
        uiSetting.setSize(btnSetting.getWidth(), btnSetting.getHeight());
        uiSetting.setOrigin(0, 0);
        uiSetting.setColor(1, 1, 1, 0);
        uiSetting.setScale(0.1f, 0.1f);

        Actor btnSound = new SoundButton(AssetLoader.getLevelPak()
                .findRegion("home_sound_on"), AssetLoader.getLevelPak().findRegion("home_sound_off"));
        // The sound, music and rate buttons are placed in the panel's own coordinates.
        btnSound.setPosition(14, 141);
        uiSetting.addActor(btnSound);

        Actor btnMusic = new MusicButton(AssetLoader.getLevelPak()
                .findRegion("home_music_on"), AssetLoader.getLevelPak().findRegion("home_music_off"));
        btnMusic.setPosition(98, 91);
        uiSetting.addActor(btnMusic);

        ClickableButton btnRate = new ClickableButton(AssetLoader
                .getLevelPak().findRegion("btn_home_rate"));
        btnRate.setPosition(139, 6);
        btnRate.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().rateApp();
            }
        }));
        uiSetting.addActor(btnRate);

        Actor home = new TexturedActor(AssetLoader.getLevelPak()
                .findRegion("button_home"));
        // Grows the backdrop 25 units wider and taller than its starting size.
        home.setSize(home.getWidth() + 25, home.getHeight() + 25);
        addActor(home);

        ClickableButton iconSetting = new ClickableButton(AssetLoader.
                getLevelPak().findRegion("icon_setting_home"));
        iconSetting.setPosition(10, 10);
        iconSetting.setSize(60, 60);
        iconSetting.setOrigin(Align.center);
        // Gives the gear a -90 degree turn; each click later sets a +90 or -90 turn, so opening
        // and closing cancel out.
        iconSetting.setAction(Actions.sequence(Actions.rotateBy(-90, 0.3f)));
        addActor(iconSetting);

        iconSetting.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Toggling first means the branch below sees the new state: true opens the panel,
                // false closes it.
                settingsOpen = !settingsOpen;
                if (settingsOpen) {
                    // Opening snaps alpha to 1 at once, then scales the panel up to full size over
                    // 0.4 s.
                    uiSetting.addAction(Actions.sequence(Actions.alpha(1f, 0), Actions.scaleTo(1, 1, 0.4f)));
                    iconSetting.setAction(Actions.sequence(Actions.rotateBy(90, 0.3f)));
                } else {
                    iconSetting.setAction(Actions.sequence(Actions.rotateBy(-90, 0.3f)));
                    // Closing shrinks over 0.3 s and only then fades over 0.1 s, so the panel
                    // stays visible while it shrinks.
                    uiSetting.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.3f), Actions.alpha(0f, 0.1f)));
                }
            }
        }));
    }

    @Override
    protected void onFinish() {
        // With no screen left to pop, an ExitScreen actor is shown on this stage.
        addActor(new ExitScreen());
    }

    @Override
    protected void onHidden() {
    }
}
