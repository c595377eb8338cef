package app.screens;

import app.board.ClickableButton;
import app.board.RegionImage;
import app.board.TextLabel;
import app.prefs.AdCallbacks;
import app.ui.AssetLoader;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * The "video: +100 coins" button of the win and shop dialogs. A tap hands over to the listener,
 * which shows the video; once the reward is paid the button is used up and hides.
 */
public class AdButton extends ClickableButton {

    public AdButton() {
        super(AssetLoader.getDialogScreenPak().findRegion("btn_video_free"));
        RegionImage video = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("video"));
        video.setPosition(17, 12);
        addActor(video);
        TextLabel label = new TextLabel("+100", "button");
        label.setPosition(video.getX() + video.getWidth() + 5, 10);
        addActor(label);
        RegionImage coin = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("coin"), 36, 35);
        coin.setPosition(label.getX() + label.getPrefWidth() + 3, 14);
        addActor(coin);
    }

    public void setOnClick(AdCallbacks.Callback listener) {
        setClickAction(Actions.run(listener::call));
    }

    public void markUsed() {
        setVisible(false);
    }
}
