/*
 * Shows a coin icon over a background strip with the coin count beside it. The count is read from
 * GameData once when the layout is built, and setCoins changes only the cached value and the label
 * text.
 */
package app.board;

import app.prefs.GameData;
import app.ui.AssetLoader;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public class CoinCounter extends Group {

    // coin label
    private TextLabel countLabel;
    private int coins = 0;

    public CoinCounter() {
        buildLayout();
    }

    public void buildLayout() {
        RegionImage coinBg = new RegionImage(
                        AssetLoader.getDialogScreenPak()
                        .findRegion("coin_bg2"));
        coinBg.setOrigin(Align.center);
        // Added first, so the strip is drawn beneath the icon, starting 24 units in from the
        // icon's left edge.
        coinBg.setPosition(24, 3);
        coinBg.setTouchable(Touchable.disabled);
        addActor(coinBg);

        RegionImage coinIcon = new RegionImage(
                AssetLoader.getDialogScreenPak()
                        .findRegion("coin"),
                58, 59);
        coinIcon.setOrigin(Align.center);
        coinIcon.setTouchable(Touchable.disabled);
        coinIcon.setPosition(0, 0);
        addActor(coinIcon);

        coins = GameData.getCoins();
        countLabel = new TextLabel("" + coins
                , "fnt_coin");
        countLabel.setFontScale(0.9f);
        countLabel.setTouchable(Touchable.disabled);
        // The label starts 4 units right of the icon: 0 + 58 + 4 = 62.
        countLabel.setPosition(coinIcon.getX() + coinIcon.getWidth() + 4, 14);
        addActor(countLabel);

        // Width runs to the strip's right end, and height matches the 59-unit icon.
        setSize(coinBg.getX() + coinBg.getWidth(), coinIcon.getHeight());
    }

    public void setCoins(int coins) {
        this.coins = coins;
        countLabel.setText("" + coins);
    }
}
