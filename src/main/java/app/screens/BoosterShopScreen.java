/*
 * Sells one booster type in packs for coins, plus a free pack earned by watching a rewarded video.
 * The constructor fixes the base price and pack multiplier. buildLayout lays out three paid rows
 * through addBoosterRow, and a fourth free row while "one_booster_free" is unset. Every purchase,
 * paid or free, goes through purchaseBooster, which updates GameData and refreshes every row's
 * count label and the coin counter. countLabels must exist before the first addBoosterRow call,
 * and coinCounter is created last, so paid purchases rely on buildLayout having finished.
 */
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

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * Shop công cụ (booster).
 * Layout: dialog panel + model công cụ + các hàng gói booster.
 * Loại booster được truyền vào khi khởi tạo.
 */
public class BoosterShopScreen extends BaseScreen {

    /**
     * Called after each completed purchase, paid or free; the screen stays open afterwards.
     */
    AdCallbacks.Callback onDoneCallback;
    String boosterType;
    String boosterKey;
    /**
     * Coin price of a single pack; buildLayout derives the larger packs' prices from it.
     */
    int basePrice = 150;
    /**
     * Units per pack step: the rows grant 4x, 2x and 1x this many.
     */
    int amountMultiplier = 1;
    CoinCounter coinCounter;
    /**
     * One label per row, all showing the stock of the same booster, so a purchase refreshes them
     * together.
     */
    private ArrayList<TextLabel> countLabels;
    public BoosterShopScreen(String boosterKey, String boosterType, AdCallbacks.Callback callback) {
        this.onDoneCallback = callback;
        this.boosterType = boosterType;
        this.boosterKey = boosterKey;
        // Hammer packs hold twice as many units at the same price, and Color costs 250 per single
        // pack instead of 150; any other type keeps 150 and 1.
        if (boosterType.equals("Hammer")) {
            this.amountMultiplier = 2;
        }
        else if (boosterType.equals("Color")) {
            this.basePrice = 250;
        }
    }
    /**
     * Places four tilted booster icons around the shop model; every position is an offset from the
     * model's x and y, so moving the model moves the decoration with it.
     */
    private void addModelDecor(TexturedActor model) {
        Actor icon1 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type2"));
        icon1.setOrigin(Align.center);
        icon1.setScale(0.8f);
        icon1.setRotation(-50);
        icon1.setPosition(model.getX() - 25 - 30, model.getY() + 242 - 200);
        content.addActor(icon1);

        Actor icon2 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type6"));
        icon2.setOrigin(Align.center);
        icon2.setScale(0.8f);
        icon2.setRotation(-33);
        icon2.setPosition(model.getX() - 60 - 30, model.getY() + 354 - 200);
        content.addActor(icon2);

        Actor icon3 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type3"));
        icon3.setOrigin(Align.center);
        icon3.setScale(0.8f);
        icon3.setRotation(29);
        icon3.setPosition(model.getX() + 185 - 15 + 30, model.getY() + 354 - 200);
        content.addActor(icon3);

        Actor icon4 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type4"));
        icon4.setOrigin(Align.center);
        icon4.setScale(0.8f);
        icon4.setRotation(-24);
        icon4.setPosition(model.getX() + 180 - 15 + 30, model.getY() + 248 - 200);
        content.addActor(icon4);
    }

    /**
     * Adds amount to the stored count for boosterName, takes price coins off the balance, adds
     * price to the spent total, then saves. With price 0 (the free video reward) the coin calls
     * change nothing, and the coin counter and analytics event are skipped; otherwise coinCounter
     * must already exist.
     */
    final void purchaseBooster(int amount, int price, String boosterName) {
        int oldAmount = GameData.getInt(boosterName);
        int newAmount = oldAmount + amount;
        GameData.putInt(boosterName, newAmount);
        GameData.addCoins(-price);
        GameData.addSpentCoins(price);
        GameData.save();
        // Every row uses the same booster name, so all labels get the same new count.
        if (countLabels != null) {
            for (TextLabel label : countLabels) {
                label.setText("" + GameData.getInt(boosterName, 0));
            }
        }
        if (price > 0) {
            coinCounter.setCoins(GameData.getCoins());
            App.getInstance().getPlatform().logEvent("my_game", "buy_booster", boosterName);
        }
    }

    /**
     * Builds one pack row at (startX + 10, startY): a slot with the item icon, the stock count
     * over a coin frame, an "x" quantity label and a buy button at x 290. A price of 0 makes the
     * button a free video-reward button instead of a coin button.
     */
    private void addBoosterRow(float startX, float startY, int price, int amount, String boosterName, String imageName) {
        Group row = new Group();
        row.setPosition(startX + 10, startY);
        content.addActor(row);

        Actor slot = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("booster_bg"), 73, 71);
        row.addActor(slot);

        Actor itemIcon = new RegionImage(AssetLoader.getDialogScreenPak().findRegion(imageName));
        // Centers the icon horizontally over the 73-wide slot.
        itemIcon.setPosition((slot.getWidth() - itemIcon.getWidth()) / 2, 0);
        row.addActor(itemIcon);

        Actor coinFrame = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("bg_number_coin"));
        coinFrame.setTouchable(Touchable.disabled);
        coinFrame.setPosition(slot.getWidth() - 10, 0);
        row.addActor(coinFrame);

        TextLabel countLabel = new TextLabel("" + GameData.getInt(boosterName, 0), "fntScore");
        countLabel.setFontScale(0.57f);
        countLabel.setSize(coinFrame.getWidth(), coinFrame.getHeight());
        countLabel.setPosition(coinFrame.getX(), coinFrame.getY() + 3);
        countLabel.setAlignment(Align.center);
        row.addActor(countLabel);

        // countLabels must have been created before this call, as buildLayout does.
        countLabels.add(countLabel);

        Actor qtyLabel = new TextLabel("x" + amount, "button");
        qtyLabel.setPosition(97, 26);
        row.addActor(qtyLabel);

        // Free row: the click goes to VideoRewardRunnable, and FreeBoosterCallback grants the
        // reward later.
        if (price == 0) {
            ClickableButton freeBtn = UiFactory.createFreeButton();
            freeBtn.setPosition(290, 10);
            freeBtn.setOrigin(Align.bottomLeft);
            freeBtn.setScale(0.91f);
            freeBtn.setClickAction(Actions.run(new VideoRewardRunnable(this, freeBtn, boosterName)));
            row.addActor(freeBtn);

            Actor freeBurst = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("win_item2"));
            freeBurst.setOrigin(Align.center);
            // Spins forever, 10 degrees every 0.15 seconds.
            freeBurst.addAction(Actions.repeat(-1, Actions.rotateBy(10, 0.15f)));
            freeBurst.setPosition((freeBtn.getWidth() - freeBurst.getWidth())/2, (freeBtn.getHeight()-freeBurst.getHeight())/2+9);
            freeBurst.setScale(0.8f);
            freeBurst.setTouchable(Touchable.disabled);
            // Index 0 puts the burst behind the button's own children.
            freeBtn.addActorAt(0, freeBurst);
        } else {
            ClickableButton coinBuyBtn = UiFactory.createCoinCountButton(price);
            coinBuyBtn.setOrigin(Align.bottomLeft);
            coinBuyBtn.setScale(0.91f);
            coinBuyBtn.setPosition(290, 10);
            coinBuyBtn.setClickAction(Actions.run(new Runnable() {
                @Override public void run() {
                    // With too few coins the click does nothing and shows no message.
                    if (GameData.getCoins() < price) return;

                    TextLabel flyLabel = new TextLabel("-" + price + " " + Strings.getInstance().getText("coins"), "dialog_text");
                    flyLabel.setFontScale(0.8f);
                    // Converts the button's local origin into content coordinates, so the "-price
                    // coins" label starts over the button.
                    Vector2 labelSourcePos = coinBuyBtn.localToActorCoordinates(content, new Vector2(0, 0));
                    flyLabel.setPosition(labelSourcePos.x, labelSourcePos.y);

                    UiFactory.flyInAndRemoveLabel(flyLabel, 0.7f, 100);
                    content.addActor(flyLabel);

                    purchaseBooster(amount, price, boosterName);
                    if (onDoneCallback != null) onDoneCallback.call();
                }
            }));
            row.addActor(coinBuyBtn);
        }
    }

    /**
     * Runs after the base layout so that content exists; the dialog is 540 high with the free row
     * and 440 without it, one 100-unit row less.
     */
    @Override
    protected void buildLayout() {
        super.buildLayout();
        Actor dialog = UiFactory.createDialog(579, GameData.getBoolean("one_booster_free") ? 440 : 540);
        dialog.setPosition((640 - dialog.getWidth()) / 2, 150);
        content.addActor(dialog);

        Actor light = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("light"), 589, 593);
        light.setPosition((640-light.getWidth())/2, dialog.getY() + dialog.getHeight() - 40 - light.getHeight()/2);
        // addActorBefore puts the light, and below the model, behind the dialog in draw order.
        content.addActorBefore(dialog, light);

        TexturedActor model = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("model_shop"));
        model.setPosition(dialog.getX() + 129, dialog.getY() + dialog.getHeight() - 14);
        content.addActorBefore(dialog, model);
        addModelDecor(model);
        TextLabel titleLabel = new TextLabel(Strings.getInstance().getText("buy_booster"), "fntTitle");
        titleLabel.setWidth(dialog.getWidth());
        titleLabel.setPosition(dialog.getX(), dialog.getY() + dialog.getHeight() - 80);
        titleLabel.setAlignment(Align.center);
        titleLabel.setFontScale(Strings.getInstance().getFontScale("shop_title"));
        content.addActor(titleLabel);

        // Flips a copy of the region so the icon points the other way without changing the atlas
        // region.
        TextureRegion nextDrawable = new TextureRegion(AssetLoader.getDialogScreenPak().findRegion("next_icon"));
        nextDrawable.flip(true, false);
        ClickableButton nextBtn = UiFactory.createWinButton(nextDrawable);
        nextBtn.setPosition(17, dialog.getY() + dialog.getHeight() + 10);
        content.addActor(nextBtn);
        // Closes with the exit animation and then closeScreen, without calling onClosed as dismiss
        // does.
        nextBtn.setClickAction(Actions.run(new Runnable() {
            @Override public void run() {
                transitionThen(Actions.run(new Runnable() {
                    @Override public void run() { closeScreen(); }
                }));
            }
        }));

        // Must be created before the addBoosterRow calls below, which add to it.
        countLabels = new ArrayList<TextLabel>(3);
        float rowX = dialog.getX() + 25;
        float rowY = dialog.getY() + 32;
        // Largest pack: 4 x multiplier units at 80 percent of four singles, e.g. (int)(150 * 4 *
        // 0.8) = 480 coins, or 800 for Color.
        addBoosterRow(rowX, rowY, (int) (basePrice * 4 * 0.8), amountMultiplier * 4, boosterType, boosterKey);

        Actor sep1 = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("shop_line"));
        sep1.setPosition((640 - sep1.getWidth()) / 2, rowY + 82);
        content.addActor(sep1);

        // Each further row sits 100 units higher, its separator 82 units above the previous row's
        // start.
        rowY += 100;
        // Middle pack: 2 x multiplier units at 90 percent, e.g. (int)(150 * 2 * 0.9) = 270 coins.
        addBoosterRow(rowX, rowY, (int) (basePrice * 2 * 0.9), amountMultiplier * 2, boosterType, boosterKey);

        Actor sep2 = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("shop_line"));
        sep2.setPosition((640 - sep2.getWidth()) / 2, rowY + 82);
        content.addActor(sep2);

        rowY += 100;
        addBoosterRow(rowX, rowY, basePrice, amountMultiplier, boosterType, boosterKey);

        // Once a free pack has been earned this flag is set, so later openings omit the free row.
        if (!GameData.getBoolean("one_booster_free")) {
            Actor sep3 = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("shop_line"));
            sep3.setPosition((640 - sep3.getWidth()) / 2, rowY + 82);
            content.addActor(sep3);

            rowY += 100;
            // Price 0 and one unit: the video-reward row.
            addBoosterRow(rowX, rowY, 0, 1, boosterType, boosterKey);
        }
        // Created last; paid purchases update it through purchaseBooster.
        coinCounter = new CoinCounter();
        coinCounter.setPosition(475, dialog.getY() + dialog.getHeight() + 10);
        content.addActor(coinCounter);
    }

    /**
     * Only stops the platform sound; unlike the base version, which buildLayout calls, it leaves
     * sound enabled.
     */
    @Override
    protected void resetSound() {
        App.getInstance().getPlatform().stop();
    }
}
