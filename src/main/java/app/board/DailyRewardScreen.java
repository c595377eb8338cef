/*
 * Runs a one-time daily prize wheel inside a stage group. buildLayout needs the group to be on a
 * stage already. It loads the lucky pack, places the wheel, title, spin button, coin counter and
 * close button, and gives the spin button and the wheel centre one shared action. That action
 * disables both and calls spinWheel, which picks a weighted prize, stores it in prizeType and
 * prizeAmount, turns the wheel to its slot and then calls showReward. showReward credits the prize
 * to GameData and offers a video button that credits it a second time; remove unloads the pack
 * that buildLayout loaded.
 */
package app.board;

import app.prefs.AdCallbacks;
import app.prefs.GameData;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import com.cyrira.sweetcookiestime.CookieGame;
import java.util.ArrayList;
import sound.App;
import sound.SoundManager;
import sound.Strings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class DailyRewardScreen extends Group
{
    /**
     * Atlas loaded in buildLayout and unloaded by remove; the wheel, centre circle and title
     * regions come from it.
     */
    TextureAtlas luckyPack;
    Image wheel;
    TexturedActor blurBackground;
    ClickableButton spinButton;

    /**
     * Holds the result label and prize icon; showReward rebuilds it on each call.
     */
    Group rewardGroup;
    /**
     * Set by spinWheel to an item name or "Coin", and read by showReward to choose the icon and
     * the GameData key.
     */
    String prizeType;
    /**
     * 1 for items, or the coin value (10, 20, 30 or 40) when a coin slot wins.
     */
    int prizeAmount;

    float wheelOffset = 0;
    RegionImage hintIcon;
    boolean spinEnabled = true;

    boolean canClaim = true;
    boolean adWatching = false;

    /**
     * Cleared only when the rewarded video pays out.
     */
    boolean rewardPending = true;
    TextLabel titleLabel;
    ClickableButton centerCircle;
    CoinCounter coinCounter;
    RegionImage titleImage;
    /**
     * Created by spinWheel after the wheel stops; showReward takes this button's Y for the video
     * button, so it must exist before showReward runs.
     */
    ClickableButton continueButton;

    /**
     * Builds the prize line under the title, credits the prize once, then adds the video button
     * that credits it again. It must run after spinWheel has set prizeType, prizeAmount and the
     * continueButton field.
     */
    private void showReward()
    {
        // Drops an earlier result group so that repeated calls don't stack labels.
        if (rewardGroup != null) {
            rewardGroup.remove();
            rewardGroup = null;
        }

        rewardGroup = new Group();
        rewardGroup.setY(titleLabel.getY() - 20);
        addActor(rewardGroup);

        // For example, a 30-coin win shows the "you_got" text followed by " +30".
        TextLabel rewardLabel = new TextLabel(Strings.getInstance().getText("you_got") + " +" + prizeAmount, "fntTitle");
        rewardLabel.setAlignment(Align.left);
        rewardLabel.setWidth(240);
        rewardLabel.setPosition(titleLabel.getX() + 10, 22);
        rewardLabel.setFontScale(Strings.getInstance().getFontScale("reward_result_title"));
        rewardGroup.addActor(rewardLabel);

        float scale = 1;
        String iconName;
        String itemName;
        // Maps the prize to an icon region and a GameData key. "ThunderH" is stored under
        // "Thunder", and anything unmatched, including "Coin", counts as coins and gets a smaller
        // icon.
        if (prizeType.equals("Boom")) {
            iconName = "bomb"; itemName = "Boom";
        }
        else if (prizeType.equals("ThunderV")) {
            iconName = "thunderv"; itemName = "ThunderV";
        }
        else if (prizeType.equals("ThunderH")) {
            iconName = "thunder"; itemName = "Thunder";
        }
        else if (prizeType.equals("Color")) {
            iconName = "harvest"; itemName = "Color";
        }
        else if (prizeType.equals("Hammer")) {
            iconName = "collect_fruit"; itemName = "Hammer";
        }
        else {
            iconName = "coin"; itemName = "Coin";
            scale = 0.8f;
        }
        // Credits the prize at once, so leaving the screen without watching the video still keeps
        // the single reward.
        GameData.putInt(itemName, GameData.getInt(itemName) + prizeAmount);
        GameData.save();
        coinCounter.setCoins(GameData.getCoins());

        Actor prizeIcon = new RegionImage(AssetLoader.getDialogScreenPak().findRegion(iconName));
        prizeIcon.setOrigin(prizeIcon.getWidth() / 2, prizeIcon.getHeight() / 2);
        prizeIcon.setScale(scale);
        // Placed 10 units right of the label's preferred width, so a longer text pushes the icon
        // further right.
        prizeIcon.setX(rewardLabel.getX() + rewardLabel.getPrefWidth() + 10);
        if (iconName.equals("coin"))
            prizeIcon.setY(20);
        else
            prizeIcon.setY(20);
        rewardGroup.addActor(prizeIcon);

        // Button that doubles the reward after watching a video ad
        ClickableButton continueButton = createVideoButton(AssetLoader.getDialogScreenPak()
                .findRegion(iconName));
        // Left column of a two-button row. With a stage width of 720 and a button width of 150,
        // the video button lands at x=140, while spinWheel puts the continue button at 480-75=405.
        // Y is taken from the continue button.
        continueButton.setPosition((getStage().getWidth() - this.continueButton.getWidth() * 2) / 3,
                this.continueButton.getY());
        addActor(continueButton);
        continueButton.setClickAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the ad is requested.
                        adWatching = true;
                        App.getInstance().getPlatform().logEvent("my_ads",
                                "video_reward", "spin");
                        App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.AdCallback() {
                            @Override
                            public void onRewarded() {
                                // Reached only when the platform reports the reward; the button is
                                // removed so the reward can't be claimed twice.
                                rewardPending = false;
                                continueButton.remove();
                                int count = GameData.getInt(itemName);
                                // Adds prizeAmount a second time, which gives the x2 shown on the
                                // button, and saves before the counter refresh.
                                GameData.putInt(itemName, count + prizeAmount);
                                GameData.save();
                                coinCounter.setCoins(GameData.getCoins());
                                // Waits 2 seconds so the updated counter is seen before returning
                                // home.
                                DailyRewardScreen.this.addAction(Actions.sequence(Actions.delay
                                            (2), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        App.getInstance().setScreen(App.AppScreen.HOME);
                                    }
                                })));
                            }

                            @Override
                            public void no() {

                            }
                        });
                    }
                }));
    }

    /**
     * Shared by the spin button and the wheel centre, so either one starts the same spin.
     */
    private RunnableAction createSpinDoneAction()
    {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                // Hides and disables both triggers before spinning, so a second tap can't start
                // another spin mid-rotation.
                spinButton.setVisible(false);
                centerCircle.setTouchable(Touchable.disabled);
                spinButton.setTouchable(Touchable.disabled);
                spinWheel();
                if (hintIcon != null)
                    hintIcon.setVisible(false);
            }
        });
    }

    private ClickableButton createContinueButton()
    {
        ClickableButton continueButton = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_win_bg"));
        Actor continueIcon = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("continue_icon"));
        continueIcon.setPosition((continueButton.getWidth() - continueIcon.getWidth()) / 2, (continueButton.getHeight() - continueIcon.getHeight()) / 2);
        continueButton.addActor(continueIcon);
        return continueButton;
    }

    /**
     * Builds the "x2" video button. The passed region is drawn after the text, so the button shows
     * the prize being doubled rather than always a coin.
     */
    private ClickableButton createVideoButton(TextureRegion coinDrawable)
    {
        ClickableButton videoButton = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_video_free"));
        videoButton.setOrigin(Align.center);

        Actor videoIcon = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("video"), 37, 41);
        videoIcon.setPosition(14, 13);
        videoButton.addActor(videoIcon);

        TextLabel text = new TextLabel("x2", "button");
        text.setPosition(50, 6);
        text.setFontScale(0.65f);
        videoButton.addActor(text);

        Actor coinIcon = new RegionImage(coinDrawable);
        // Placed 7 units after the label's preferred width; the bottom-left origin makes the 0.6
        // scale shrink toward that anchor.
        coinIcon.setPosition(text.getX() + text.getPrefWidth() + 7, 14);
        coinIcon.setOrigin(Align.bottomLeft);
        coinIcon.setScale(0.6f);
        videoButton.addActor(coinIcon);

        return videoButton;
    }

    /**
     * Picks a prize, turns it into a rotation and animates the wheel; once the turn stops it adds
     * the continue button and calls showReward.
     */
    private void spinWheel()
    {
        // Resets rotation so the computed angle is measured from the wheel's rest position rather
        // than from any earlier turn.
        wheel.setRotation(0);

        // Weighted random
        String [] texts = new String [] {"10", "Color", "40", "Hammer",
                "30", "ThunderH", "20", "Boom", "20", "30", "Hammer", "20", "30"};
        // Duplicates in texts set the weights. Of the 13 entries, "20" and "30" each appear three
        // times, "Hammer" twice and the rest once, so a 30-coin prize comes up with odds of 3/13.
        int pickedIndex = MathUtils.random(0, texts.length - 1);

        // Slots in wheel order, one per 45 degrees.
        String slotValues [] = new String [] {"10", "ThunderH", "40", "Hammer",
                "30", "Boom", "20", "Color"};
        SoundManager.getInstance().playSound(SoundManager.SoundId.DailyReward);

        // Maps the picked text to its slot on the 8-slot wheel. Every value in texts appears in
        // slotValues, so the loop always finds a match.
        for (int i=0; i<slotValues.length; i++) {
            // Keeps the first matching slot index.
            if (slotValues[i].equals(texts[pickedIndex])) {
                pickedIndex = i;
                break;
            }
        }

        int spins = MathUtils.random(4, 8); // Full turns before stopping
        // Worked case: "30" maps to slot 4, so prizeAngle = 4 × 45 = 180. With 5 spins and an
        // offset of 3, totalRotation = -(180 + 1800) - 3 = -1983 degrees, a clockwise turn that
        // stops about 3 degrees past the slot.
        float prizeAngle = pickedIndex * (360.0f / slotValues.length);
        float offset = MathUtils.random(-10, 10); // Small random offset within the segment
        float totalRotation = -(prizeAngle + spins * 360) - offset;

        // Items win 1 unit. Numeric slots become "Coin" with their number as the amount; for
        // example, "40" gives prizeType "Coin" and prizeAmount 40.
        prizeType = slotValues[pickedIndex];
        prizeAmount = 1;
        if (prizeType.equals("10") || prizeType.equals("20")
        || prizeType.equals("30") || prizeType.equals("40")) {
            prizeAmount = Integer.parseInt(prizeType);
            prizeType = "Coin";
        }

        // A 3-second ease-out rotation, then the coin sound, a half-second pause and the result
        // UI.
        wheel.addAction(Actions.sequence(
                Actions.rotateBy(totalRotation, 3.0f, Interpolation.circleOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
                    }
                }),

                Actions.delay(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        continueButton = createContinueButton();
                        getStage().getWidth();
                        continueButton.getWidth();
                        // Centred on two thirds of the stage width, 50 units below the wheel.
                        continueButton.setPosition(getStage().getWidth() * 2 / 3 - continueButton.getWidth() / 2,
                                wheel.getY() - continueButton.getHeight() - 50);
                        addActor(continueButton);
                        continueButton.setClickAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                App.getInstance().setScreen(App.AppScreen.HOME);
                            }
                        }));

                        // Hidden so the result label, which is placed from this label's position,
                        // takes its place.
                        titleLabel.setVisible(false);
                        showReward();
                    }
                })
        ));
    }

    // Unloads the lucky pack when this screen is removed
    @Override
    public boolean remove() {
        // The pack is unloaded only if it is still registered. The parent's remove runs either way.
        if (((CookieGame) Gdx.app.getApplicationListener()).getAssetManager().isLoaded("lucky.pak"))
            ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager().unload("lucky.pak");
        return super.remove();
    }

    /**
     * Must be called once the group has a stage, because positions use getStage(). It builds
     * everything before any spin.
     */
    public void buildLayout()
    {
        TextureRegion blurDrawable = AssetLoader.getDialogScreenPak().findRegion("blur");
        blurBackground = new TexturedActor(blurDrawable);
        blurBackground.setPosition(0, 0);
        // Fixed 800×1344 cover behind the dialog, independent of the stage size.
        blurBackground.setSize(800, 1344);
        addActor(blurBackground);

        // Loaded here and unloaded in remove.
        luckyPack = AssetLoader.loadPak("lucky.pak");
        SoundManager.getInstance().updateScreenMusic(SoundManager.Screen.HomePage, true);

        wheel = new Image(luckyPack.findRegion("bonus"));
        wheel.setSize(575, 576);
        // Centred horizontally, with its bottom at one third of the remaining vertical space.
        wheel.setPosition((getStage().getWidth() - wheel.getWidth()) / 2, (getStage().getHeight() - wheel.getHeight()) / 3);
        // A centre origin makes the spin rotate around the wheel's middle.
        wheel.setOrigin(wheel.getWidth() / 2, wheel.getHeight() / 2);
        addActor(wheel);

        centerCircle = new ClickableButton(luckyPack.findRegion("center_circle"));
        centerCircle.setSize(94, 119);
        centerCircle.setPosition(wheel.getX() + (wheel.getWidth() - centerCircle.getWidth()) / 2,
                wheel.getY() + (wheel.getHeight() - centerCircle.getWidth()) / 2);
        addActor(centerCircle);

        titleImage = new RegionImage(luckyPack.findRegion("title"));
        titleImage.setPosition((getStage().getWidth() - titleImage.getWidth()) / 2, wheel.getY() + wheel.getHeight() + 20);
        addActor(titleImage);

        titleLabel = new TextLabel(Strings.getInstance().getText("daily_reward"), "fntTitle");
        titleLabel.setWidth(titleImage.getWidth() - 30);
        titleLabel.setAlignment(Align.center);
        titleLabel.setPosition(titleImage.getX() + 15, titleImage.getY() + 13);
        titleLabel.setFontScale(Strings.getInstance().getFontScale("game_over_title"));
        addActor(titleLabel);

        spinButton = UiFactory.createActionLabelButton(Strings.getInstance().getText("btn_spin"));
        spinButton.setPosition(wheel.getX() + (wheel.getWidth() - spinButton.getWidth()) / 2,
                wheel.getY() - spinButton.getHeight() - 20);
        addActor(spinButton);
        // One action instance serves both the spin button and the centre circle.
        RunnableAction spinAction = createSpinDoneAction();
        spinButton.setClickAction(spinAction);
        centerCircle.setClickAction(spinAction);

        coinCounter = new CoinCounter();
        coinCounter.setPosition(10, titleImage.getY());
        addActor(coinCounter);

        ClickableButton closeButton = UiFactory.createWinButton(AssetLoader.getDialogScreenPak().
                findRegion("next_icon"));
        closeButton.setPosition(getStage().getWidth() - closeButton.getWidth() - 10, coinCounter.getY());
        addActor(closeButton);

        // Closing goes home whether or not the wheel was spun.
        closeButton.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                App.getInstance().setScreen(App.AppScreen.HOME);
            }
        }));

        // Preloads the spin sound that spinWheel plays.
        ArrayList<SoundManager.SoundId> sounds = new ArrayList<>();
        sounds.add(SoundManager.SoundId.DailyReward);
        SoundManager.getInstance().preloadEffects(sounds);
    }
}
