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

public class DailyRewardScreen extends x2.e_2
{
    g2.m_2 luckyPack;
    z2.e_2 wheel;
    TexturedActor blurBackground;
    ClickableButton spinButton;

    x2.e_2 rewardGroup;
    String prizeType;
    int prizeAmount;

    float wheelOffset = 0;
    RegionImage hintIcon;
    boolean spinEnabled = true;

    boolean canClaim = true;
    boolean adWatching = false;

    boolean rewardPending = true;
    TextLabel titleLabel;
    ClickableButton centerCircle;
    CoinCounter coinCounter;
    RegionImage titleImage;
    ClickableButton continueButton;

    /**
     * Needs continueButton and titleLabel to be set already; spinWheel creates continueButton just
     * before calling this.
     */
    private void showReward()
    {
        // Any earlier reward group is removed first, so repeated calls never stack two results.
        if (rewardGroup != null) {
            rewardGroup.a0();
            rewardGroup = null;
        }

        rewardGroup = new x2.e_2();
        rewardGroup.y0(titleLabel.L() - 20);
        F0(rewardGroup);

        TextLabel rewardLabel = new TextLabel(Strings.getInstance().getText("you_got") + " +" + prizeAmount, "fntTitle");
        rewardLabel.K0(8);
        rewardLabel.w0(240);
        rewardLabel.m0(titleLabel.J() + 10, 22);
        rewardLabel.M0(Strings.getInstance().getFontScale("reward_result_title"));
        rewardGroup.F0(rewardLabel);

        float scale = 1;
        String iconName;
        String itemName;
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
        // The prize is credited and saved here, before any ad is offered.
        GameData.setItemCount(itemName, GameData.getItemCount(itemName) + prizeAmount);
        GameData.save();
        coinCounter.setCoins(GameData.getCoins());

        x2.b_2 prizeIcon = new RegionImage(AssetLoader.getDialogScreenPak().j(iconName));
        prizeIcon.j0(prizeIcon.I() / 2, prizeIcon.x() / 2);
        prizeIcon.p0(scale);
        prizeIcon.x0(rewardLabel.J() + rewardLabel.c() + 10);
        if (iconName.equals("coin"))
            prizeIcon.y0(20);
        else
            prizeIcon.y0(20);
        rewardGroup.F0(prizeIcon);

        // Button that doubles the reward after watching a video ad
        ClickableButton continueButton = createVideoButton(AssetLoader.getDialogScreenPak()
                .j(iconName));
        // Reads the field continueButton, not the local one, for width and y, so the field must
        // already hold the button built in spinWheel.
        continueButton.m0((F().e0() - this.continueButton.I() * 2) / 3,
                this.continueButton.L());
        F0(continueButton);
        // Copy for the ad callback, which can only capture an effectively final local variable.
        String finalItemName = itemName;
        continueButton.setClickAction(y2.a_2.v(new Runnable() {
                    @Override
                    public void run() {
                        adWatching = true;
                        App.getInstance().getPlatform().logEvent("my_ads",
                                "video_reward", "spin");
                        App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.AdCallback() {
                            @Override
                            public void yes() {
                                rewardPending = false;
                                continueButton.a0();
                                // Adds prizeAmount a second time, so the total gain is twice the
                                // prize, e.g. 20 coins become 40.
                                int count = GameData.getItemCount(finalItemName);
                                GameData.setItemCount(finalItemName, count + prizeAmount);
                                GameData.save();
                                coinCounter.setCoins(GameData.getCoins());
                                DailyRewardScreen.this.j(y2.a_2.D(y2.a_2.e
                                            (2), y2.a_2.v(new Runnable() {
                                    @Override
                                    public void run() {
                                        App.getInstance().showScreen(App.AppScreen.HOME);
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
     * The spin button and the center circle share this one action, so both are switched to
     * disabled before spinning. That keeps either of them from starting a second spin.
     */
    private y2.l_2 createSpinDoneAction()
    {
        return y2.a_2.v(new Runnable() {
            @Override
            public void run() {
                spinButton.v0(false);
                centerCircle.t0(x2.i_2.disabled);
                spinButton.t0(x2.i_2.disabled);
                spinWheel();
                if (hintIcon != null)
                    hintIcon.v0(false);
            }
        });
    }

    private ClickableButton createContinueButton()
    {
        ClickableButton continueButton = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_win_bg"));
        x2.b_2 continueIcon = new RegionImage(AssetLoader.getDialogScreenPak().j("continue_icon"));
        continueIcon.m0((continueButton.I() - continueIcon.I()) / 2, (continueButton.x() - continueIcon.x()) / 2);
        continueButton.F0(continueIcon);
        return continueButton;
    }

    private ClickableButton createVideoButton(g2.n_2 coinDrawable)
    {
        ClickableButton videoButton = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_video_free"));
        videoButton.k0(1);

        x2.b_2 videoIcon = new RegionImage(AssetLoader.getDialogScreenPak().j("video"), 37, 41);
        videoIcon.m0(14, 13);
        videoButton.F0(videoIcon);

        TextLabel text = new TextLabel("x2", "button");
        text.m0(50, 6);
        text.M0(0.65f);
        videoButton.F0(text);

        x2.b_2 coinIcon = new RegionImage(coinDrawable);
        coinIcon.m0(text.J() + text.c() + 7, 14);
        coinIcon.k0(12);
        coinIcon.p0(0.6f);
        videoButton.F0(coinIcon);

        return videoButton;
    }

    /**
     * Picks a prize slot, rotates the wheel to it and shows the result when the wheel stops.
     */
    private void spinWheel()
    {
        wheel.o0(0);

        // Weighted random
        String [] texts = new String [] {"10", "Color", "40", "Hammer",
                "30", "ThunderH", "20", "Boom", "20", "30", "Hammer", "20", "30"};
        // Each value repeated in texts adds one more index that lands on the same wheel slot. "20"
        // and "30" each have three entries, "Hammer" two, and the rest one.
        int pickedIndex = u2.g_2.n(0, texts.length - 1);

        String coinValues [] = new String [] {"10", "ThunderH", "40", "Hammer",
                "30", "Boom", "20", "Color"};
        SoundManager.getInstance().getEffect(SoundManager.SoundId.DailyReward);

        // Maps the picked text to its slot on the 8-slot wheel. Every value in texts appears in
        // coinValues, so the loop always finds a match.
        for (int i=0; i<coinValues.length; i++) {
            if (coinValues[i].equals(texts[pickedIndex])) {
                pickedIndex = i;
                break;
            }
        }

        int spins = u2.g_2.n(4, 8); // Full turns before stopping
        // 8 slots give 45 degrees each; slot 3 ("Hammer") sits at 135.
        float prizeAngle = pickedIndex * (360.0f / coinValues.length);
        float offset = u2.g_2.n(-10, 10); // Small random offset within the segment
        // Negative, so the turn runs the opposite way. The -10 and 10 bounds of the offset are
        // both under half of a 45-degree slot.
        float totalRotation = -(prizeAngle + spins * 360) - offset;

        prizeType = coinValues[pickedIndex];
        prizeAmount = 1;
        // Numeric slots pay that many coins, e.g. "30" pays 30. Every other slot pays one of the
        // named item.
        if (prizeType.equals("10") || prizeType.equals("20")
        || prizeType.equals("30") || prizeType.equals("40")) {
            prizeAmount = Integer.parseInt(prizeType);
            prizeType = "Coin";
        }

        wheel.j(y2.a_2.F(
                y2.a_2.r(totalRotation, 3.0f, u2.f_2.I),
                y2.a_2.v(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().getEffect(SoundManager.SoundId.GetCoin);
                    }
                }),

                y2.a_2.e(0.5f),
                y2.a_2.v(new Runnable() {
                    @Override
                    public void run() {
                        // Assigning the field here is what lets showReward lay out the video
                        // button from it.
                        continueButton = createContinueButton();
                        F().e0();
                        continueButton.I();
                        continueButton.m0(F().e0() * 2 / 3 - continueButton.I() / 2,
                                wheel.L() - continueButton.x() - 50);
                        F0(continueButton);
                        continueButton.setClickAction(y2.a_2.v(new Runnable() {
                            @Override
                            public void run() {
                                App.getInstance().showScreen(App.AppScreen.HOME);
                            }
                        }));

                        titleLabel.v0(false);
                        showReward();
                    }
                })
        ));
    }

    // Unloads the lucky pack when this screen is removed
    @Override
    public boolean a0() {
        // The pack is unloaded only if it is still registered. The parent's a0 runs either way.
        if (((CookieGame) x1.i_2.a.m()).getStage().V("lucky.pak"))
            ((CookieGame) x1.i_2.a.m()).getStage().d0("lucky.pak");
        return super.a0();
    }

    /**
     * Must run before any spin, since it creates the wheel, the labels and the buttons that the
     * spin and reward code use.
     */
    public void buildLayout()
    {
        g2.n_2 blurDrawable = AssetLoader.getDialogScreenPak().j("blur");
        blurBackground = new TexturedActor(blurDrawable);
        blurBackground.m0(0, 0);
        blurBackground.r0(800, 1344);
        F0(blurBackground);

        // Loaded here and unloaded in a0.
        luckyPack = AssetLoader.loadPak("lucky.pak");
        SoundManager.getInstance().updateScreenMusic(SoundManager.Screen.HomePage, true);

        wheel = new z2.e_2(luckyPack.j("bonus"));
        wheel.r0(575, 576);
        wheel.m0((F().e0() - wheel.I()) / 2, (F().b0() - wheel.x()) / 3);
        wheel.j0(wheel.I() / 2, wheel.x() / 2);
        F0(wheel);

        centerCircle = new ClickableButton(luckyPack.j("center_circle"));
        centerCircle.r0(94, 119);
        centerCircle.m0(wheel.J() + (wheel.I() - centerCircle.I()) / 2,
                wheel.L() + (wheel.x() - centerCircle.I()) / 2);
        F0(centerCircle);

        titleImage = new RegionImage(luckyPack.j("title"));
        titleImage.m0((F().e0() - titleImage.I()) / 2, wheel.L() + wheel.x() + 20);
        F0(titleImage);

        titleLabel = new TextLabel(Strings.getInstance().getText("daily_reward"), "fntTitle");
        titleLabel.w0(titleImage.I() - 30);
        titleLabel.K0(1);
        titleLabel.m0(titleImage.J() + 15, titleImage.L() + 13);
        titleLabel.T0(Strings.getInstance().getFontScale("game_over_title"));
        F0(titleLabel);

        spinButton = UiFactory.createActionLabelButton(Strings.getInstance().getText("btn_spin"));
        spinButton.m0(wheel.J() + (wheel.I() - spinButton.I()) / 2,
                wheel.L() - spinButton.x() - 20);
        F0(spinButton);
        y2.l_2 spinAction = createSpinDoneAction();
        spinButton.setClickAction(spinAction);
        centerCircle.setClickAction(spinAction);

        coinCounter = new CoinCounter();
        coinCounter.m0(10, titleImage.L());
        F0(coinCounter);

        ClickableButton closeButton = UiFactory.createWinButton(AssetLoader.getDialogScreenPak().
                j("next_icon"));
        closeButton.m0(F().e0() - closeButton.I() - 10, coinCounter.L());
        F0(closeButton);

        closeButton.setClickAction(y2.a_2.v(new Runnable() {
            @Override
            public void run() {
                App.getInstance().showScreen(App.AppScreen.HOME);
            }
        }));

        // Preloads the sound that spinWheel asks for.
        ArrayList<SoundManager.SoundId> sounds = new ArrayList<>();
        sounds.add(SoundManager.SoundId.DailyReward);
        SoundManager.getInstance().preloadEffects(sounds);
    }
}
