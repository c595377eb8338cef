/*
 * Shows the level-complete dialog. On layout it first writes the result to GameData: best score,
 * stars, next-level unlock, coin reward and counters. It then reports the result to the platform
 * and builds the panel, buttons and coin counter. After the enter animation, setActive starts
 * act's per-frame score count-up. When the count ends, act reveals earned and grey stars, an
 * optional new-high-score badge and, two seconds later, possibly the rate dialog. Star coins are
 * saved in buildLayout and their animations only refresh the counter, while rewarded-video coins
 * are saved when the last coin of their burst lands.
 */
package app.screens;

import app.board.CoinCounter;
import app.board.RegionImage;
import app.board.TextLabel;
import app.board.TexturedActor;
import app.board.ThreePartFrame;
import app.board.ClickableButton;
import app.board.AnimationActor;
import app.effect.FrameAnimation;
import app.level.LevelScreen;
import app.prefs.AdCallbacks;
import app.prefs.GameData;
import app.prefs.Level;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import sound.App;
import sound.SoundManager;
import sound.Strings;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * Relies on buildLayout running before act counts and before any star or coin animation, because
 * it creates panel, pointText and coinGroup, which those use.
 */
public class WinDialog extends BaseScreen {
    private Level level;
    /**
     * Null until setActive runs at the end of the enter animation, so act does no counting before
     * then; IncreasePoint while counting, Active afterwards.
     */
    private ScreenState countState;
    private LevelScreen gameScreen;
    private TextLabel pointText;
    /**
     * Value currently shown in pointText; it climbs toward earnedPoints in act.
     */
    private int displayedPoints;
    private int earnedPoints;
    /**
     * Best score read before this win is saved, so comparisons against it tell whether this run
     * set a new record.
     */
    private int bestPoints;
    private int modeCode;
    /**
     * 1, 2 or 3; a win always yields at least one star, and each star above the first is worth 10
     * coins.
     */
    private int starCount;
    private CoinCounter coinGroup;
    private boolean perfectScore = false;
    private TexturedActor chest;
    private int coins;
    private Group panel;
    private Group shareGroup;
    /**
     * Only stores the level screen, which supplies the level, score, screen size and restart; the
     * win sound and analytics event fire as soon as the dialog is constructed.
     */
    public WinDialog(final LevelScreen gameScreen) {
        SoundManager.getInstance().playSound(SoundManager.SoundId.WinDialogBg);
        App.getInstance().getPlatform().logEvent("level_process", "process", "Win");
        this.gameScreen = gameScreen;
    }

    /**
     * Dims the screen with a full-size blur and sends ten coins from around the screen centre to
     * the target point, given in the dialog's own coordinates; reward is credited and saved only
     * once, after the tenth coin lands.
     */
    private void spawnCoinBurst(final float targetX, final float targetY, final int reward) {
        final Group group = new Group();
        addActor(group);
        RegionImage blur = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("blur"));
        blur.setSize(gameScreen.getWidth(), gameScreen.getHeight());
        group.addActor(blur);
        final float coinStartX = gameScreen.getWidth() / 2;
        final float coinStartY = gameScreen.getHeight() / 2;

        for (int j = 0; j < 10; j++) {
            final RegionImage coin = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("coin"));
            coin.setOrigin(Align.center);
            coin.setScale(0.1f);
            // MathUtils.random(int, int) includes both ends, so each offset is one of -150, -100
            // up to 150 in steps of 50, a 7 by 7 grid of start points that coins may share.
            float x = coinStartX + MathUtils.random(-3, 3) * 50;
            float y = coinStartY + MathUtils.random(-3, 3) * 50;
            coin.setPosition(x, y);
            group.addActor(coin);
            // Each coin grows from 0.1 to 1.2 scale over 0.5 s, pauses 0.5 s, then takes 0.4 s to
            // reach the target, so all ten arrive about 1.4 s after the burst starts.
            coin.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.bounceIn), Actions.delay(0.5f), Actions.moveTo(targetX, targetY, 0.4f)
                    , Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            coin.remove();
                            SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
                            // the last coin has landed once only the blur is left
                            if (group.getChildren().size == 1) {
                                group.remove();
                                // With reward 100 the total rises by 100 in one step, and the
                                // counter is then set from the saved total rather than counted up
                                // locally.
                                GameData.addCoins(reward);
                                GameData.save();
                                coinGroup.setCoins(GameData.getCoins());
                            }
                        }
                    })));
        }
    }

    /**
     * Drops an active star in from 12x scale while fading it in after delay, drawn 37 right and 11
     * up from x and y; the argument order is delay then angle, the reverse of addGreyStar.
     */
    private void addWinStar(final float x, final float y, final float delay, float angle) {
        final RegionImage star = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("win_star_active"));
        star.setTouchable(Touchable.disabled);
        star.setOrigin(star.getWidth()/2, star.getHeight()/2);
        star.rotateBy(angle);
        star.setPosition(x + 37, y+11);
        star.setColor(1f, 1f, 1f, 0f);
        star.setScale(12, 12);
        content.addActor(star);
        star.addAction(Actions.sequence(Actions.delay(delay), Actions.parallel(Actions.alpha(1, 0.2f), Actions.scaleTo(1, 1, 0.4f, Interpolation.bounceOut))
                , Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playSound(SoundManager.SoundId.Select);
                        // Only the second and third stars are created with a positive delay, so
                        // the first star never sends a coin; their coins were already added to
                        // GameData in buildLayout, so the flight only animates and refreshes the
                        // counter.
                        if(delay > 0) {
                            coins++;
                            flyCoinToCounter(x + 30, y + 30);
                        }
                        // The burst effect is centred on the star once it has scaled down to its
                        // resting size.
                        AnimationActor effect = new AnimationActor("effects/win_star_bg2.xml", AssetLoader.getPlayScreenPak());
                        effect.setPosition(star.getX() + star.getWidth()/2, star.getY() + star.getHeight()/2);
                        content.addActor(effect);
                        effect.start();
                    }
                })));
    }

    /**
     * Fades in a grey star for an unearned slot at exactly x and y after delay; takes angle before
     * delay.
     */
    private void addGreyStar(float x, float y, float angle,float delay) {
        final RegionImage star = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("win_star_grey"));
        star.setOrigin(star.getWidth()/2, star.getHeight()/2);
        star.rotateBy(angle);
        star.setPosition(x, y);
        star.setColor(1f, 1f, 1f, 0f);
        content.addActor(star);
        star.addAction(Actions.sequence(Actions.delay(delay), Actions.alpha(1, 0.2f)));
    }

    /**
     * Must run after panel is placed, since both rows are positioned from it; the best row shows
     * the score stored before this win, and pointText starts at 0 for act to overwrite.
     */
    private void addScoreLabels() {
        TextLabel bestTitle = new TextLabel(Strings.getInstance().getText("best"), "dialog_text");
        bestTitle.setPosition(panel.getX() + 219, panel.getY() + 64);
        bestTitle.setFontScale(0.8f);
        content.addActor(bestTitle);
        Actor bestText = new TextLabel("" + bestPoints, "win_number");
        bestText.setPosition(panel.getX() + 335, bestTitle.getY() + 12);
        content.addActor(bestText);

        TextLabel scoreTitle = new TextLabel(Strings.getInstance().getText("win_score"), "dialog_text");
        scoreTitle.setFontScale(0.8f);
        scoreTitle.setPosition(panel.getX() + 219, panel.getY() + 120);
        content.addActor(scoreTitle);
        pointText = new TextLabel("0", "win_number");
        pointText.setPosition(panel.getX() + 335, scoreTitle.getY() + 12);
        content.addActor(pointText);
    }

    /**
     * The close listener resyncs the coins field from GameData once the rate dialog is closed.
     */
    private void showRewardDialog() {
        BaseScreen rewardDialog = new RateGameDialog();
        rewardDialog.setCloseListener(new AdCallbacks.Callback() {
            @Override
            public void call() {
                coins = GameData.getCoins();
            }
        });
        addActor(rewardDialog);
    }

    /**
     * Starts the count-up in act; it is chained to the end of the slide-in animation.
     */
    @Override
    protected void setActive() {
        countState = ScreenState.IncreasePoint;
    }

    /**
     * Places four decorative icons at fixed offsets from the chef's position, so they follow it if
     * the chef is moved in buildLayout; each is scaled to 0.8 and tilted about its centre.
     */
    private void addChefDecorations(FrameAnimation chef) {
        Actor type2 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type2"));
        type2.setOrigin(Align.center);
        type2.setScale(0.8f);
        type2.setRotation(-50);
        float y = chef.getY() + 242 - 215;
        float x = chef.getX() - 25;
        type2.setPosition(x - 30, y);
        content.addActor(type2);

        Actor type6 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type6"));
        type6.setOrigin(Align.center);
        type6.setScale(0.8f);
        type6.setRotation(-33);
        float y6 = chef.getY() + 354 - 215;
        float x6 = chef.getX() - 60;
        type6.setPosition(x6 - 30, y6);
        content.addActor(type6);

        Actor type3 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type3"));
        type3.setOrigin(Align.center);
        type3.setScale(0.8f);
        type3.setRotation(29);
        float y3 = chef.getY() + 354 - 215;
        float x3 = chef.getX() + 185;
        type3.setPosition(x3 - 15 + 30, y3);
        content.addActor(type3);

        Actor type4 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type4"));
        type4.setOrigin(Align.center);
        type4.setScale(0.8f);
        type4.setRotation(-24);
        float y4 = chef.getY() + 248 - 215;
        float x4 = chef.getX() + 240;
        type4.setPosition(x4 - 15 + 30, y4);
        content.addActor(type4);
    }

    /**
     * Fades a coin in at x and y, moves it over 0.5 s to just inside the coin counter, fades it
     * out, then removes it and refreshes the counter from the stored total.
     */
    private void flyCoinToCounter(final float x, final float y) {
        final TexturedActor coin = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("coin"));
        coin.setPosition(x, y);
        coin.setColor(1, 1, 1, 0);
        content.addActor( coin);
        SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
        coin.addAction(Actions.sequence(Actions.alpha(1, 0.1f)
                , Actions.moveTo(coinGroup.getX() + 5, coinGroup.getY() + 5, 0.5f)
                , Actions.alpha(0, 0.1f)
                , Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        coin.remove();
                        coinGroup.setCoins(GameData.getCoins());
                    }
                })));
    }

    @Override
    protected  void playEnterAnimation(){
        // Chaining setActive to the end of the slide-in keeps the score from counting while the
        // dialog is still moving.
        UiFactory.slideInFromBottom(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                setActive();
            }
        }));

    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        content.setVisible(false);
        // Read first, because the mode code, star thresholds and storage keys below all derive
        // from the level.
        level = gameScreen.getLevel();
        modeCode =  Level.LevelMode.toCode(level.levelMode);
        content.setY(20);
        float width = 640;
      coins = GameData.getCoins();
        panel = UiFactory.createDialog(579, 470);
        // Centres the panel on a 640-wide layout: for width 579 the x is (640 - 579) / 2 = 30.5.
        panel.setPosition((width - panel.getWidth()) / 2f, 262);
        content.addActor(panel);
        Actor lightSource = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("light"), 589, 593);
        lightSource.setPosition((640 - lightSource.getWidth())/2f, panel.getY() + panel.getHeight()-40 - lightSource.getHeight()/2);
        // Inserted before the panel in content's child order so the light draws behind the panel;
        // the chef below is inserted the same way.
        content.addActorBefore(panel, lightSource);
        FrameAnimation chef = new FrameAnimation(AssetLoader.getCharacterPak().createSprites("chef_happy"), 0.05f);
        chef.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        chef.setPosition(panel.getX() + 129, panel.getY() + panel.getHeight()-14);
        chef.setOrigin(chef.getWidth()/2, 0);
        chef.setScale(1.15f);
        content.addActorBefore(panel, chef);
        addChefDecorations(chef);
        TextLabel title = new TextLabel(Strings.getInstance().getText("dlg_title_win"), "fntTitle");
        title.setWidth(panel.getWidth());
        title.setPosition(panel.getX(), panel.getY() + panel.getHeight() - 80);
        title.setAlignment(Align.center);
        content.addActor(title);
        TextureRegion bottomRegion = new TextureRegion(AssetLoader.getDialogScreenPak().findRegion("win_score_bg_top"));
        // The bottom cap reuses the top region flipped vertically; flipping a new TextureRegion
        // copy leaves the atlas region itself unflipped.
        bottomRegion.flip(false,true);
        final float innerPanelWidth = 339;
        Actor winBg = new ThreePartFrame( AssetLoader.getDialogScreenPak().findRegion("win_score_bg_top"),  AssetLoader.getDialogScreenPak().findRegion("win_score_bg_center"), bottomRegion, innerPanelWidth, 143);
        winBg.setPosition(panel.getX() + 130, panel.getY() + 49);
        content.addActor(winBg);
        chest = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("chest"));
        chest.setPosition(panel.getX() + 20, panel.getY() + 36);
        content.addActor(chest);


        AnimationActor shine = new AnimationActor("effects/chest_shine.xml", AssetLoader.getPlayScreenPak());
        shine.setPosition(chest.getX() + 78, chest.getY() + 92);
        content.addActor(shine);
        shine.start();
        bestPoints = 0;
        earnedPoints = gameScreen.getScore();
        // Modes without stages keep one best score per mode; staged modes keep one per level
        // number.
        if (!GameData.hasStages(modeCode)) {
            bestPoints = GameData.getBestScore(modeCode);
        } else {
            bestPoints = GameData.getStageBest(modeCode, level.levelNumber);
        }
        // The stored best only ever rises, while bestPoints keeps the old value for the high-score
        // badge.
        if (earnedPoints > bestPoints) {
            if(!GameData.hasStages(modeCode))
                GameData.setBestScore(modeCode, earnedPoints);
            else
                GameData.setStageBest(modeCode, level.levelNumber,earnedPoints);
        }
        // Example: with star2 600 and star3 1000, scores of 700 and 999 both give 2 stars, 1000
        // gives 3, and anything under 600 still gives 1.
        if(earnedPoints >= level.star3)
            starCount = 3;
        else if (earnedPoints >= level.star2)
            starCount = 2;
        else
            starCount = 1;

        if(starCount >= 3 && bestPoints > 0){
            if(earnedPoints > bestPoints){
                if(earnedPoints > 1.09 * level.star3)
                    perfectScore = true;
            }
        }

        // Unlocks the next level by flag; isNewLevel is true and the user property is logged only
        // the first time this flag is set.
        boolean isNewLevel = false;
        if(!GameData.getBoolean(modeCode +"_Active" + (level.levelNumber + 1))) {
            GameData.putBoolean(modeCode + "_Active" + (level.levelNumber + 1), true);
            App.getInstance().getPlatform().logUserProperty("Level_" + modeCode, "" + (level.levelNumber + 1));
            isNewLevel = true;
        }

        // Stars are only upgraded, never lowered by a weaker replay.
        if(GameData.getStars(modeCode, level.levelNumber) < starCount)
            GameData.setStars(modeCode, level.levelNumber,starCount);

        // Adds 0, 10 or 20 coins for 1, 2 or 3 stars, on every win including replays.
        GameData.addCoins((starCount - 1) * 10);
        // The fail count is read before it is reset to 0, so the reports below carry the failures
        // that came before this win.
        int failed = GameData.getInt(modeCode +"_Fail" + level.levelNumber, 0);
        GameData.putInt(modeCode +"_Fail" + level.levelNumber, 0);
        GameData.putInt("extra_move_" + level.levelNumber, 0);
        GameData.setLastLevel(level.levelNumber);
        GameData.save();
        if(GameData.hasStages(modeCode)) {
            // Stage stats are submitted only when level.counter is at least 5; the game-state
            // report below is sent regardless.
            if(level.counter >= 5)
            App.getInstance().getPlatform().submitLevelStats(modeCode,level.levelNumber, earnedPoints, starCount,failed, level.counter);
            App.getInstance().getPlatform().onGameStateChanged(GameData.getStageBest(modeCode,level.levelNumber), level.levelNumber, isNewLevel,GameData.getStars(modeCode,level.levelNumber), modeCode);

        }
        else {
            App.getInstance().getPlatform().onSessionUpdate(level.levelNumber, modeCode, earnedPoints, failed);
            App.getInstance().getPlatform().onStageCompleted(modeCode,GameData.getBestScore(modeCode),GameData.getBestScore(modeCode));
        }
        // Levels are numbered 1 through getLevelCount inclusive; the star total is summed after
        // this level's stars are saved, so it includes this win.
        int count = GameData.getLevelCount(modeCode);
        int sumStar = 0;
        for(int i = 1; i <= count; i++) {
            sumStar+=GameData.getStars(modeCode,i);
        }
        App.getInstance().getPlatform().onProgressChanged(sumStar, modeCode);
        addScoreLabels();
        // flyCoinToCounter, spawnCoinBurst and the video reward all read this counter's position
        // and update its value.
        coinGroup = new CoinCounter();
        coinGroup.setPosition(20, panel.getY() + panel.getHeight() + 57 - coinGroup.getHeight());
        content.addActor(coinGroup);
        float y = 40;
        // The four bottom buttons sit 119 apart from x 70: home, share, retry and next at 70, 189,
        // 308 and 427.
        final ClickableButton homeBtn = UiFactory.createWinButton(AssetLoader.getDialogScreenPak().findRegion("home_gray_icon"));
        homeBtn.setPosition(70, y);
        content.addActor(homeBtn);
        homeBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                transitionThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        closeScreen();
                        App.getInstance().setScreen(App.AppScreen.LEVEL);
                    }
                }));

            }
        }));
        final ClickableButton shareIcon = UiFactory.createWinButton(AssetLoader.getDialogScreenPak().findRegion("share_icon"));
        shareIcon.setPosition(homeBtn.getX() + 119, homeBtn.getY());
        content.addActor(shareIcon);
        shareIcon.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getPlatform().shareScore(earnedPoints, Level.LevelMode.toCode(level.levelMode), level.levelNumber,starCount, new AdCallbacks.Callback(){
                    @Override
                    public void call() {
                    }
                });
            }
        }));
        final ClickableButton retryBtn = UiFactory.createWinButton(AssetLoader.getDialogScreenPak().findRegion("retry_yellow_icon"));

        retryBtn.setPosition(shareIcon.getX() + 119, homeBtn.getY());
        content.addActor(retryBtn);

        retryBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Retry stores the same level as current before initLevel restarts it.
                transitionThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        closeScreen();
                        GameData.setCurrentLevel(Level.LevelMode.toCode(level.levelMode), level.levelNumber);
                        GameData.save();
                        gameScreen.initLevel();
                    }
                }));

                // Requested right after starting the transition, not inside its callback.
                App.getInstance().getPlatform().showNormalSmartWall();
            }
        }));

        final ClickableButton nextBtn = UiFactory.createActionButton( AssetLoader.getDialogScreenPak().findRegion("next_icon"),Strings.getInstance().getText("next"), Strings.getInstance().getFontScale("win_next"));
        nextBtn.setPosition(retryBtn.getX() + 119, homeBtn.getY());
        content.addActor(nextBtn);
        nextBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // On the last level of the mode there is no next level, so a self-closing message
                // appears and its close callback opens the hard level list.
                if(level.levelNumber >= GameData.getLevelCount(modeCode)){
                    final FreeCoinDialog2 problem = new FreeCoinDialog2(Strings.getInstance().getText("problem_game_level"), 640 / 2 - 320 / 2, nextBtn.getY() + 100);
                    problem.scheduleClose();
                    problem.setOnClose(new AdCallbacks.Callback() {
                        @Override
                        public void call() {
                            App.getInstance().setScreen(App.AppScreen.LEVEL_HARD);
                        }
                    });
                    addActor(problem);
                }
                else {
                    transitionThen(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            closeScreen();
                            // Stores levelNumber + 1 as current and sets IsNextLevel before
                            // initLevel loads it.
                            GameData.setCurrentLevel(Level.LevelMode.toCode(level.levelMode), level.levelNumber + 1);
                            GameData.putBoolean("IsNextLevel", true);
                            GameData.save();
                            gameScreen.initLevel();
                        }
                    }));
                    App.getInstance().getPlatform().showNormalSmartWall();
                }
            }
        }));
        final AdButton videoBtn = new AdButton();
        // Centred horizontally and overlapping the top of the button row; addActorAt(0) below
        // makes it content's first child, so it draws beneath everything else.
        videoBtn.setPosition((640 - videoBtn.getWidth())/2, homeBtn.getY() + homeBtn.getHeight() - 22);
        videoBtn.setOnClick(new AdCallbacks.Callback() {
            @Override
            public void call() {
                App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "win_dlg_100_coin");
                App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.AdCallback() {
                    @Override
                    public void onRewarded() {
                        SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
                        Vector2 pos = coinGroup.localToStageCoordinates(new Vector2(0, 0));
                        spawnCoinBurst(pos.x, pos.y, 100);
                        // Marked used only when the reward arrives, so a video that gives no
                        // reward leaves the button unchanged.
                        videoBtn.markUsed();
                    }

                    @Override
                    public void no() {}
                });
            }
        });
        content.addActorAt(0, videoBtn);

        GameData.markCompleted(Level.LevelMode.toCode(level.levelMode), level.levelNumber);
        GameData.save();
        // Milestone finish events fire for levels 1, 2, 5, 10 and 15 here and for every multiple
        // of 20 below; the two sets never overlap, so a level logs at most once.
        switch (level.levelNumber){
            case 1:
            case 2:
            case 5:
            case 10:
            case 15:
                App.getInstance().getPlatform().logEvent("wfinishlevel" + level.levelNumber, "mode" + modeCode, "Level_" + level.levelNumber);
                break;
        }
        if(level.levelNumber % 20 == 0) {
            App.getInstance().getPlatform().logEvent("wfinishlevel" + level.levelNumber, "mode" + modeCode, "Level_" + level.levelNumber);
        }
    }

    @Override
    protected void onClosed() {
        // Leaves for the level list when closed, as long as a level screen was given.
        if(gameScreen != null) {
            App.getInstance().setScreen(App.AppScreen.LEVEL);
        }
    }

    @Override
    public void act(float deltaTime) {
        super. act(deltaTime);

        if(countState == ScreenState.IncreasePoint) {
            // Each frame adds 17% of the remaining gap, at least 30: counting to 1000 goes 0, 170,
            // 311, 428 and so on, then 30 at a time once 17% of the gap drops below 30.
            int step = (int) ((earnedPoints - displayedPoints) * 0.17);
            if(step < 30)
                step = 30;
            // The value snaps to earnedPoints when the next step would reach or pass it; a score
            // of 0 snaps on the first frame, since 0 + 30 is not below 0.
            if(displayedPoints + step < earnedPoints) {
                displayedPoints +=  step;
            }
            else{
                displayedPoints = earnedPoints;
                countState = ScreenState.Active;
                // The badge shows only for a new record outside mode code 1; its 2.5 s delay puts
                // it after the stars, which finish by about 1.2 s.
                if (earnedPoints > bestPoints && modeCode != 1) {
                    RegionImage newHighScore = new RegionImage(AssetLoader.getLanguagePak().findRegion("new_high_score"));
                    newHighScore.setTouchable(Touchable.disabled);
                    newHighScore.setPosition(120 + 371, 290 + 288);
                    newHighScore.setScale(4);
                    newHighScore.setColor(1, 1, 1, 0);
                    content.addActor(newHighScore);
                    newHighScore.addAction(Actions.sequence(Actions.delay(2.5f), Actions.alpha(1, 0.2f)
                            , Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceOut)
                            , Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    SoundManager.getInstance().playSound(SoundManager.SoundId.MakeSpecial);
                                }
                            })
                    ));
                }
                // The first star is always earned; slots two and three show an earned or grey star
                // by starCount, with delays of 0.4 s and 0.8 s.
                addWinStar(panel.getX() + 51-55, panel.getY() + 198, 0, 10);
                if (starCount >= 2)
                    addWinStar(panel.getX() + 192 - 55, panel.getY() + 219, 0.4f, 0);
                else
                    addGreyStar(panel.getX() + 192 - 55, panel.getY() + 219, 0, 0.4f);
                if (starCount >= 3)
                    addWinStar(panel.getX() + 330 - 55, panel.getY() + 198, 0.8f, -10);
                else
                    addGreyStar(panel.getX() + 330 - 55, panel.getY() + 198, -10, 0.8f);
                // After two seconds, the rate dialog is offered when the player has rated, or,
                // unless dontshowagain is set, on level 12 and on levels 20, 30, 40 and so on.
                addAction(Actions.sequence(Actions.delay(2f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                            // the dialog is offered at most 20 times
                            if (GameData.isRated() || (!GameData.getBoolean("dontshowagain") && (level.levelNumber == 12
                                || (level.levelNumber % 10 == 0 && level.levelNumber > 10)))) {
                                if (GameData.getInt("ShowRateCount", 0) < 20) {
                                    GameData.putInt("ShowRateCount", GameData.getInt("ShowRateCount",0)+1);
                                    GameData.save();
                                    showRewardDialog();
                                    return;
                                }
                            }

                            if(shareGroup == null && (level.levelNumber == 3||level.levelNumber == 10||level.levelNumber == 30))    {
                                GameData.getBoolean("ShareFBWinClick");
                            }
                    }
                })));
            }
            // Updates the label on every counting frame, including the final one that snaps to
            // earnedPoints; after that countState is Active and the label is left alone.
            pointText.setText("" + displayedPoints);
        }
    }
}
