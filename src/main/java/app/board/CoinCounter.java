package app.board;

import app.prefs.GameData;
import app.ui.AssetLoader;

public class CoinCounter extends x2.e_2 {

    // coin label
    private TextLabel countLabel;
    private int coins = 0;

    public CoinCounter() {
        buildLayout();
    }

    public void buildLayout() {
        RegionImage coinBg = new RegionImage(
                        AssetLoader.getDialogScreenPak()
                        .j("coin_bg2"));
        coinBg.k0(1);
        coinBg.m0(24, 3);
        coinBg.t0(x2.i_2.disabled);
        F0(coinBg);

        RegionImage coinIcon = new RegionImage(
                AssetLoader.getDialogScreenPak()
                        .j("coin"),
                58, 59);
        coinIcon.k0(1);
        coinIcon.t0(x2.i_2.disabled);
        coinIcon.m0(0, 0);
        F0(coinIcon);

        coins = GameData.getCoins();
        // A digit string, so TextLabel treats it as numeric and keeps this font for every later
        // setCoins.
        countLabel = new TextLabel("" + coins
                , "fnt_coin");
        countLabel.M0(0.9f);
        countLabel.t0(x2.i_2.disabled);
        countLabel.m0(coinIcon.J() + coinIcon.I() + 4, 14);
        F0(countLabel);

        r0(coinBg.J() + coinBg.I(), coinIcon.x());
    }

    /**
     * Only the label text changes. GameData's coin total is not written here.
     */
    public void setCoins(int coins) {
        this.coins = coins;
        countLabel.P0("" + coins);
    }
}
