package app.screens;

import app.board.ClickableButton;
import app.board.CoinCounter;
import app.board.RegionImage;
import app.board.TextLabel;
import app.board.TexturedActor;
import app.prefs.AdCallbacks;
import app.prefs.GameData;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import sound.App;
import sound.Strings;

import java.util.ArrayList;

/**
 * Shop công cụ (booster).
 * Layout: dialog panel + model công cụ + các hàng gói booster.
 * Loại booster được truyền vào khi khởi tạo.
 */
public class BoosterShopScreen extends BaseScreen {

    AdCallbacks.Callback onDoneCallback;
    String boosterType;
    String boosterKey;
    int basePrice = 150;
    int amountMultiplier = 1;
    CoinCounter coinCounter;
    private ArrayList<TextLabel> countLabels;
    /**
     * boosterType becomes the GameData key for counts and boosterKey the row image name. Hammer
     * doubles every pack size; Color raises the base price to 250; all else uses 150.
     */
    public BoosterShopScreen(String boosterKey, String boosterType, AdCallbacks.Callback callback) {
        this.onDoneCallback = callback;
        this.boosterType = boosterType;
        this.boosterKey = boosterKey;
        if (boosterType.equals("Hammer")) {
            this.amountMultiplier = 2;
        }
        else if (boosterType.equals("Color")) {
            this.basePrice = 250;
        }
    }
    private void addModelDecor(TexturedActor model) {
        x2.b_2 icon1 = new RegionImage(AssetLoader.getMainIconPak().j("Type2"));
        icon1.k0(1);
        icon1.p0(0.8f);
        icon1.o0(-50);
        icon1.m0(model.J() - 25 - 30, model.L() + 242 - 200);
        content.F0(icon1);

        x2.b_2 icon2 = new RegionImage(AssetLoader.getMainIconPak().j("Type6"));
        icon2.k0(1);
        icon2.p0(0.8f);
        icon2.o0(-33);
        icon2.m0(model.J() - 60 - 30, model.L() + 354 - 200);
        content.F0(icon2);

        x2.b_2 icon3 = new RegionImage(AssetLoader.getMainIconPak().j("Type3"));
        icon3.k0(1);
        icon3.p0(0.8f);
        icon3.o0(29);
        icon3.m0(model.J() + 185 - 15 + 30, model.L() + 354 - 200);
        content.F0(icon3);

        x2.b_2 icon4 = new RegionImage(AssetLoader.getMainIconPak().j("Type4"));
        icon4.k0(1);
        icon4.p0(0.8f);
        icon4.o0(-24);
        icon4.m0(model.J() + 180 - 15 + 30, model.L() + 248 - 200);
        content.F0(icon4);
    }

    /**
     * Does not check the balance; the coin button checks before calling. A price of 0 is the free
     * reward path.
     */
    final void purchaseBooster(int amount, int price, String boosterName) {
        int oldAmount = GameData.getInt(boosterName);
        int newAmount = oldAmount + amount;
        GameData.setInt(boosterName, newAmount);
        GameData.addCoins(-price);
        GameData.addSpent(price);
        GameData.save();
        // Every row shares the same booster key, so all count labels are set to the same total.
        if (countLabels != null) {
            for (TextLabel label : countLabels) {
                label.setText("" + GameData.getInt(boosterName, 0));
            }
        }
        // Free grants skip the coin counter refresh and the purchase event.
        if (price > 0) {
            coinCounter.setCoins(GameData.getCoins());
            App.getInstance().getPlatform().logEvent("my_game", "buy_booster", boosterName);
        }
    }

    /**
     * countLabels must already exist; buildLayout creates it before the first row.
     */
    private void addBoosterRow(float startX, float startY, int price, int amount, String boosterName, String imageName) {
        x2.e_2 row = new x2.e_2();
        row.m0(startX + 10, startY);
        content.F0(row);

        x2.b_2 slot = new RegionImage(AssetLoader.getPlayScreenPak().j("booster_bg"), 73, 71);
        row.F0(slot);

        x2.b_2 itemIcon = new RegionImage(AssetLoader.getDialogScreenPak().j(imageName));
        itemIcon.m0((slot.I() - itemIcon.I()) / 2, 0);
        row.F0(itemIcon);

        x2.b_2 coinFrame = new RegionImage(AssetLoader.getDialogScreenPak().j("bg_number_coin"));
        coinFrame.t0(x2.i_2.disabled);
        coinFrame.m0(slot.I() - 10, 0);
        row.F0(coinFrame);

        TextLabel coinCountLabel = new TextLabel("" + GameData.getInt(boosterName, 0), "fntScore");
        coinCountLabel.M0(0.57f);
        coinCountLabel.r0(coinFrame.I(), coinFrame.x());
        coinCountLabel.m0(coinFrame.J(), coinFrame.L() + 3);
        coinCountLabel.K0(1);
        row.F0(coinCountLabel);

        countLabels.add(coinCountLabel);

        x2.b_2 qtyLabel = new TextLabel("x" + amount, "button");
        qtyLabel.m0(97, 26);
        row.F0(qtyLabel);

        // Price 0 marks the video-reward row; any other price gets a coin purchase button.
        if (price == 0) {
            ClickableButton freeBtn = UiFactory.createFreeButton();
            freeBtn.m0(290, 10);
            freeBtn.k0(12);
            freeBtn.p0(0.91f);
            freeBtn.setClickAction(y2.a_2.v(new VideoRewardRunnable(this, freeBtn, boosterName)));
            row.F0(freeBtn);

            x2.b_2 freeBurst = new RegionImage(AssetLoader.getMainIconEffectPak().j("win_item2"));
            freeBurst.k0(1);
            freeBurst.j(y2.a_2.p(-1, y2.a_2.q(10, 0.15f)));
            freeBurst.m0((freeBtn.I() - freeBurst.I())/2, (freeBtn.x()-freeBurst.x())/2+9);
            freeBurst.p0(0.8f);
            freeBurst.t0(x2.i_2.disabled);
            freeBtn.H0(0, freeBurst);
        } else {
            ClickableButton coinBuyBtn = UiFactory.createCoinCountButton(price);
            coinBuyBtn.k0(12);
            coinBuyBtn.p0(0.91f);
            coinBuyBtn.m0(290, 10);
            coinBuyBtn.setClickAction(y2.a_2.v(new Runnable() {
                @Override public void run() {
                    // Clicks are ignored when coins are short; an exact balance is enough.
                    if (GameData.getCoins() < price) return;

                    TextLabel flyLabel = new TextLabel("-" + price + " " + Strings.getInstance().getText("coins"), "dialog_text");
                    flyLabel.T0(0.8f);
                    u2.m_2 labelSourcePos = coinBuyBtn.S(content, new u2.m_2(0, 0));
                    flyLabel.m0(labelSourcePos.a, labelSourcePos.b);

                    UiFactory.flyInAndRemoveLabel(flyLabel, 0.7f, 100);
                    content.F0(flyLabel);

                    purchaseBooster(amount, price, boosterName);
                    if (onDoneCallback != null) onDoneCallback.call();
                }
            }));
            row.F0(coinBuyBtn);
        }
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        // The dialog is 100 shorter once the free row is gone, matching one row step.
        x2.b_2 dialog = UiFactory.createDialog(579, GameData.getBoolean("one_booster_free") ? 440 : 540);
        dialog.m0((640 - dialog.I()) / 2, 150);
        content.F0(dialog);

        x2.b_2 light = new RegionImage(AssetLoader.getDialogScreenPak().j("light"), 589, 593);
        light.m0((640-light.I())/2, dialog.L() + dialog.x() - 40 - light.x()/2);
        content.I0(dialog, light);

        TexturedActor model = new TexturedActor(AssetLoader.getDialogScreenPak().j("model_shop"));
        model.m0(dialog.J() + 129, dialog.L() + dialog.x() - 14);
        content.I0(dialog, model);
        addModelDecor(model);
        TextLabel titleLabel = new TextLabel(Strings.getInstance().getText("buy_booster"), "fntTitle");
        titleLabel.w0(dialog.I());
        titleLabel.m0(dialog.J(), dialog.L() + dialog.x() - 80);
        titleLabel.K0(1);
        titleLabel.M0(Strings.getInstance().getAltText("shop_title"));
        content.F0(titleLabel);

        g2.n_2 nextDrawable = new g2.n_2(AssetLoader.getDialogScreenPak().j("next_icon"));
        nextDrawable.a(true, false);
        ClickableButton nextBtn = UiFactory.createWinButton(nextDrawable);
        nextBtn.m0(17, dialog.L() + dialog.x() + 10);
        content.F0(nextBtn);
        nextBtn.setClickAction(y2.a_2.v(new Runnable() {
            @Override public void run() {
                transitionThen(y2.a_2.v(new Runnable() {
                    @Override public void run() { closeScreen(); }
                }));
            }
        }));

        // Must be created before the rows below, which add their count labels to it.
        countLabels = new ArrayList<TextLabel>(3);
        float rowX = dialog.J() + 25;
        float rowY = dialog.L() + 32;
        // With base 150 this is 480 coins for 4, then 270 for 2, then 150 for 1. Hammer gives 8, 4
        // and 2; Color costs 800, 450 and 250. The int cast drops any fraction.
        addBoosterRow(rowX, rowY, (int) (basePrice * 4 * 0.8), amountMultiplier * 4, boosterType, boosterKey);

        x2.b_2 sep1 = new RegionImage(AssetLoader.getDialogScreenPak().j("shop_line"));
        sep1.m0((640 - sep1.I()) / 2, rowY + 82);
        content.F0(sep1);

        // Rows are 100 apart; each separator sits 82 below its row.
        rowY += 100;
        addBoosterRow(rowX, rowY, (int) (basePrice * 2 * 0.9), amountMultiplier * 2, boosterType, boosterKey);

        x2.b_2 sep2 = new RegionImage(AssetLoader.getDialogScreenPak().j("shop_line"));
        sep2.m0((640 - sep2.I()) / 2, rowY + 82);
        content.F0(sep2);

        rowY += 100;
        addBoosterRow(rowX, rowY, basePrice, amountMultiplier, boosterType, boosterKey);

        // The free row disappears for good once a video reward sets one_booster_free.
        if (!GameData.getBoolean("one_booster_free")) {
            x2.b_2 sep3 = new RegionImage(AssetLoader.getDialogScreenPak().j("shop_line"));
            sep3.m0((640 - sep3.I()) / 2, rowY + 82);
            content.F0(sep3);

            rowY += 100;
            addBoosterRow(rowX, rowY, 0, 1, boosterType, boosterKey);
        }
        // Created last; purchaseBooster only touches it for paid purchases, which need a click
        // after the layout exists.
        coinCounter = new CoinCounter();
        coinCounter.m0(475, dialog.L() + dialog.x() + 10);
        content.F0(coinCounter);
    }

    /**
     * Stops playback but, unlike the base, leaves the sound-enabled setting alone.
     */
    @Override
    protected void resetSound() {
        App.getInstance().getPlatform().stop();
    }
}
