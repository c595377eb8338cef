/*
 * A ClickableButton that toggles music through SoundManager on each click and swaps its icon to
 * match the new state. It then asks SoundManager to update music for either the play screen or the
 * home page, depending on the stage it sits in. Both constructors pick the starting icon from the
 * current music state and install the same click action.
 */
package app.board;

import app.level.LevelScreen;
import app.ui.AssetLoader;
import sound.SoundManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MusicButton extends ClickableButton {

    private TextureRegion onIcon;
    private TextureRegion offIcon;

    public MusicButton(float x, float y) {
        super(SoundManager.getInstance().isMusicOn() ?
                        AssetLoader.getDialogScreenPak().findRegion("btn_music") :
                        AssetLoader.getDialogScreenPak().findRegion("btn_music_off")
        , x, y);

        // Kept so the click action can swap icons after toggling.
        onIcon = AssetLoader.getDialogScreenPak().findRegion("btn_music");
        offIcon = AssetLoader.getDialogScreenPak().findRegion("btn_music_off");

        addToggleAction();
    }

    private void addToggleAction() {
        setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().toggleMusic();

                // The icon follows isMusicOn() read after toggling, so it shows the resulting
                // state.
                setImage(SoundManager.getInstance().isMusicOn() ? onIcon
                        : offIcon);

                // Any getStage() that isn't a LevelScreen, null included, falls through to HomePage
                // music.
                if (getStage() instanceof LevelScreen) {
                    SoundManager.getInstance().updateScreenMusic(
                            SoundManager.Screen.Play,
                            SoundManager.getInstance().isMusicOn());
                } else {
                    SoundManager.getInstance().updateScreenMusic(
                            SoundManager.Screen.HomePage,
                            SoundManager.getInstance().isMusicOn());
                }
            }
        }));
    }

    /**
     * Uses caller-supplied icons instead of the dialog atlas regions, and passes no position.
     */
    public MusicButton(TextureRegion onIcon, TextureRegion offIcon) {
        super(SoundManager.getInstance().isMusicOn() ?
            onIcon : offIcon);

        this.onIcon = onIcon;
        this.offIcon = offIcon;

        addToggleAction();
    }
}
