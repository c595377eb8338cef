package app.board;

import app.level.LevelScreen;
import app.ui.AssetLoader;
import sound.SoundManager;

public class MusicButton extends ClickableButton {

    private g2.n_2 onIcon;
    private g2.n_2 offIcon;

    public MusicButton(float x, float y) {
        // The starting icon follows the music state at construction. Both icons are kept for later
        // toggles.
        super(SoundManager.getInstance().isMusicOn() ?
                        AssetLoader.getDialogScreenPak().j("btn_music") :
                        AssetLoader.getDialogScreenPak().j("btn_music_off")
        , x, y);

        onIcon = AssetLoader.getDialogScreenPak().j("btn_music");
        offIcon = AssetLoader.getDialogScreenPak().j("btn_music_off");

        addToggleAction();
    }

    private void addToggleAction() {
        setClickAction(y2.a_2.v(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().toggleMusic();

                // Read after toggleMusic, so the icon shows the new state.
                setImage(SoundManager.getInstance().isMusicOn() ? onIcon
                        : offIcon);

                // Any F() that isn't a LevelScreen, null included, falls through to HomePage
                // music.
                if (F() instanceof LevelScreen) {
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

    public MusicButton(g2.n_2 onIcon, g2.n_2 offIcon) {
        super(SoundManager.getInstance().isMusicOn() ?
            onIcon : offIcon);

        this.onIcon = onIcon;
        this.offIcon = offIcon;

        addToggleAction();
    }
}
