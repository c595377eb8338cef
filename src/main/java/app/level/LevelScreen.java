/*
 * Runs the play screen for one level. It lays out the board frame, score bar, stars, moves or time
 * counter, mission counters and booster bar, then builds a BoardModel and BoardStage in initLevel
 * and takes the board's events through a BoardListener whose methods mostly forward to the collect
 * and turn methods here. Each collect method moves a per-mission counter, lifts the board sprite
 * into effectLayer and calls updateItemCount, which flies it to its HUD icon or the screen centre
 * and lowers the shown target. act counts the shown score up, runs the time-bonus countdown and
 * lights stars, while the inherited state field gates dialogs: pause and mission info open only in
 * Phase.Wait. onLoadComplete must run before initLevel, which needs a level and an overriding
 * initBoard.
 */
package app.level;

import app.board.BoardStage;
import app.board.ClickableButton;
import app.board.ClippedGroup;
import app.board.CoinButton;
import app.board.FlipCard;
import app.board.LabelScrollPane;
import app.board.ProgressBar;
import app.board.RegionImage;
import app.board.TextLabel;
import app.board.TexturedActor;
import app.board.ThreePartFrame;
import app.board.TorchIcon;
import app.effect.FrameAnimation;
import app.prefs.BoardModel;
import app.prefs.Cell2.Booster;
import app.prefs.Cell2.PieceType;
import app.prefs.Cell;
import app.prefs.GameData;
import app.prefs.Level;
import app.prefs.Level.LevelMode;
import app.prefs.Level.Mission;
import app.prefs.AdCallbacks.BoardListener;
import app.prefs.AdCallbacks.Callback;
import app.prefs.AdCallbacks.MoveListener;
import app.screens.BoosterShopScreen;
import app.screens.ExtraMoveDialog;
import app.screens.FreeCoinDialog2;
import app.screens.GameOverDialog;
import app.screens.LevelInfoScreen;
import app.screens.PauseDialog;
import app.screens.WinDialog;
import app.ui.AssetLoader;
import app.ui.GameConstants;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import sound.App;
import sound.FontManager;
import sound.SoundManager;
import sound.Strings;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes state, isShown, popup and the Phase values from GameScene; subclasses must override
 * initBoard and may fill the empty hooks at the end of the class.
 */
public class LevelScreen extends GameScene {

  private boolean hasMovedThisTurn;
  /**
   * Real score, raised by addScore and by the skip bonus and zeroed in resetLevelState; the label,
   * progress bar and stars all read displayedScore, which act moves toward this value.
   */
  protected int score;
  protected int displayedScore;
  /**
   * Grey star markers; updateHud places each at its threshold along the score bar, and
   * playStarEffect drops a lit copy over it once that threshold is reached.
   */
  protected RegionImage star1;
  /**
   * Screen-level group for sprites in flight, help bubbles and booster prompts. It is created at
   * the stage origin in onLoadComplete, which lets reparentEffect use stage coordinates as its
   * own. Cleared by resetLevelState.
   */
  private Group effectLayer;
  protected RegionImage star2;
  /**
   * Added last in onLoadComplete, so it draws above effectLayer; resetLevelState clears it.
   */
  private Group topLayer;
  protected RegionImage star3;
  protected TexturedActor scoreBar;
  /**
   * Clipping window around boardStage, sized in initLevel to the visible cells; boardStage is
   * moved inside it to scroll the board.
   */
  private ClippedGroup borderLayer;
  /**
   * Fill is a percentage of level.star3 × 1.1, so the third star sits at about 91 percent of the
   * bar's width.
   */
  protected ProgressBar scoreProgress;
  /**
   * At most one shop dialog exists; buyBooster removes an earlier one before making the next.
   */
  private BoosterShopScreen boosterBuyDialog;
  protected TextLabel scoreLabel;
  private ExtraMoveDialog extraMoveDialog;
  protected TextLabel levelLabel;
  /**
   * State saved by buyBooster and restored when the shop closes.
   */
  private Phase previousState;
  protected TextLabel movesLabel;
  protected TextLabel targetLabel;
  protected Group boosterLayer;
  /**
   * Reward-video button, created in initLevel from level 3 on and null below that; resetLevel
   * slides it in and onMoveMade stops its pulse.
   */
  ClickableButton hintActor;
  /**
   * Blur laid over the booster bar while boosters are disabled or booster help is shown; null when
   * not on screen.
   */
  private TexturedActor blurOverlay;
  /**
   * Bobbing arrow above unlockedBooster during booster help; null otherwise.
   */
  private TexturedActor arrowHelp;
  protected CoinButton thunderBooster;
  /**
   * Help bubble shown after arming a booster; null once it has slid off.
   */
  private FreeCoinDialog2 boosterHelp;
  protected CoinButton bombBooster;
  /**
   * Board background frame; the clip group, chef and effect positions are all placed relative to
   * it.
   */
  ThreePartFrame boardFrame;
  protected CoinButton hammerBooster;
  /**
   * Idle chef animation, hidden while chefHappySprite plays in the same spot.
   */
  FrameAnimation chefSprite;
  protected CoinButton colorBooster;
  FrameAnimation chefHappySprite;
  /**
   * Booster armed for the next board touch, or null. The listener's getSelectedBooster maps it to
   * a Booster value and onBoosterUsed clears it.
   */
  protected CoinButton selectedBooster;
  private ClickableButton skipButton;
  /**
   * Booster handed out free on its Story unlock level; set by updateBoosterStates and pointed at
   * by showBoosterHelp.
   */
  protected CoinButton unlockedBooster;
  private ClickableButton pauseButton;
  /**
   * HUD group for the mission counters, filled by buildItemList.
   */
  protected Group hudLayer;
  /**
   * Four lists kept in step by addItem: entry i of names, counts, icons and labels all describe
   * the same mission target.
   */
  public ArrayList<String> itemNames;
  public ArrayList<Integer> itemCounts;
  protected ArrayList<Actor> itemIcons;
  protected ArrayList<TextLabel> itemLabels;
  /**
   * Stars lit so far, 0 to 3; act lights them in order.
   */
  protected int starCount;
  protected Group sceneGroup;
  /**
   * True on timed levels (level.time > 0); it enables the bonus countdown in act and in
   * onMoveMade.
   */
  protected boolean hasExtraTurns;
  /**
   * Seconds left on a timed level; act counts it down and showScorePopup adds or removes time.
   */
  protected double bonusTimer;
  protected double startBonus;
  /**
   * Timer value on screen, eased toward bonusTimer at GameConstants.TIMER_SPEED per second.
   */
  protected double displayedBonus;
  /**
   * Moves still allowed; onMoveMade lowers it and accepted extra moves raise it.
   */
  protected int movesLeft;
  protected int initialMoves;
  protected int chainStep;
  /**
   * True when level.move > 0; moves are counted down only then.
   */
  protected boolean hasMoveLimit;
  protected Level level;
  protected BoardModel boardModel;
  PauseDialog pauseDialog;
  private LevelInfoScreen missionDialog;
  private WinDialog winDialog;
  private GameOverDialog gameOverDialog;
  /**
   * Turns true on the first user move of a timed level, and false when time runs out or the win or
   * game-over dialog opens.
   */
  protected boolean isBonusTimerRunning = false;
  /**
   * Set when the last mission is completed; cleared in resetLevelState.
   */
  private boolean isBlocked = false;
  protected BoardStage boardStage = null;
  /**
   * Set by startBonusCountdown, which also stops input; nextBonusStep scrolls to the next board
   * section and clears it.
   */
  private boolean isBonusPending = false;
  /**
   * Whether nextBonusStep has already had its first call for the current step.
   */
  private boolean isFirstBonusShown = false;
  private boolean finishFlag = false;
  /**
   * Icons of the popup's blinking row, filled in openPopup and emptied in dismissPopup.
   */
  private ArrayList<Actor> blinkIcons = new ArrayList<>(5);
  /**
   * Index of the icon blinkNext is flashing.
   */
  private int blinkIndex = 0;
  private boolean tutorialShown = false;
  /**
   * Height in pixels that every HUD mission icon is scaled to.
   */
  private final float itemIconSize;
  int pendingCount;

  public LevelScreen(){
    super();
    itemIconSize = 37.0f;
    pendingCount = 0;
  }

  /**
   * Keeps a sprite at the same place on screen while moving it into effectLayer. It takes the
   * stage point of effect's local origin and puts target there, or effect itself when target is
   * null. The collect methods pass a new sprite from createItemSprite as target, so the board
   * sprite only gives the start point.
   */
  private void reparentEffect(Actor effect, Actor target) {
    Vector2 v = effect.localToStageCoordinates(new Vector2(0, 0));
    if (target != null)
      effect = target;
    effect.setPosition(v.x, v.y);
    effectLayer.addActor(effect);
  }

  /**
   * Ends a completed step after 0.5 s. If another mission follows, it advances level and model and
   * resets the board. Otherwise it runs the win sequence, starts boardStage.useBooster with the
   * leftover moves 2 s later, and slides a skip button in from the right edge to the centre.
   */
  private void advanceTurn() {
    sceneGroup.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {

      @Override
      public void run() {
        if (level.hasNextMission()) {
          level.advanceMission();
          boardModel.advance();
          onStepEnd();
          return;
        }

        onLevelWon();
        sceneGroup.addAction(Actions.sequence(Actions.delay(2.0f), Actions.run(new Runnable() {

          @Override
          public void run() {
            boardStage.useBooster(movesLeft);
          }
        })));
        skipButton = UiFactory.createSkipButton();
        skipButton.setPosition(getWidth(), borderLayer.getY());
        addActor(skipButton);
        skipButton.setClickAction(Actions.run(new Runnable() {

          @Override
          public void run() {
            skipButton.addAction(Actions.moveBy(getWidth() / 2 + skipButton.getWidth(), 0, 0.3f));
            // The skip bonus is 800 per unused move plus 400 per special fruit on the board; for
            // example, 3 moves and 2 fruits add 2400 + 800 = 3200.
            score = score + movesLeft * 800 + boardStage.countSpecialFruits() * 400;
            boardStage.finishLevel();
          }
        }));
        skipButton.addAction(Actions.moveTo((getWidth() - skipButton.getWidth()) / 2, borderLayer.getY(), 0.4f));
      }
    })));
  }

  /**
   * Swaps the idle chef for a looping happy animation whose callback does nothing, so the chef
   * stays happy until showWinDialog restores it. It then starts the board, plays the win sounds
   * and unlocks the next level of the current world, saving only when it was still locked.
   */
  private void onLevelWon() {
    SoundManager.getInstance().updateScreenMusic(SoundManager.Screen.Play, false);
    App.getInstance().getPlatform().flush();
    if (chefHappySprite != null)
      chefHappySprite.remove();
    chefHappySprite = new FrameAnimation(AssetLoader.getCharacterPak().createSprites("chef_happy"), 0.04f);
    chefHappySprite.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
    chefHappySprite.setPosition(chefSprite.getX(), chefSprite.getY());
    chefHappySprite.setSize(chefSprite.getWidth(), chefSprite.getHeight());
    chefHappySprite.setCallback(new Callback() {

      @Override
      public void call() {
        // No operation
      }
    });
    sceneGroup.addActorAfter(chefSprite, chefHappySprite);
    chefSprite.setVisible(false);
    boardStage.start();
    SoundManager.getInstance().playSound(SoundManager.SoundId.WinMissions);
    SoundManager.getInstance().playSound(SoundManager.SoundId.WinTargetSayYahoo);
    int packId = GameData.getCurrentWorld();
    if (!GameData.isLevelUnlocked(packId, level.levelNumber + 1)) {
      GameData.unlockLevel(packId, level.levelNumber + 1);
      GameData.save();
    }
  }

  /**
   * Common last step of the collect methods. layer is the sprite already lifted into effectLayer,
   * or null for goals that only count; id is the HUD item name; count is the target still left.
   */
  private void updateItemCount(final Actor layer, final String id, final int count, boolean isSpecial) {

    // Once the mission is complete, user input stops. On the last mission the screen is
    // also marked blocked, and with no moves left the board is resumed so it can finish on its
    // own.
    if (boardModel.isMissionComplete()) {
      boardStage.stopUserMove();
      if (!level.hasNextMission()) {
        isBlocked = true;
        if (movesLeft == 0)
          boardStage.resumeFromStop();
      }
    }

    int index = itemNames.indexOf(id);
    // Ids that are not on the HUD end here, after the mission-complete handling above has already run.
    if (index < 0)
      return;

    // The stored count changes at once, while the label may wait until the flying sprite lands.
    itemCounts.set(index, count);
    // Goals that only count (stretch, super chain, special blocker) pass no sprite: the label
    // changes now and the icon bounces. Example: a 74 px tall icon has scale 0.5, grows to 0.65
    // and drops back.
    if (layer == null) {
      itemLabels.get(index).setText("" + count);
      float scale = itemIconSize / itemIcons.get(index).getHeight();
      itemIcons.get(index).addAction(Actions.sequence(Actions.scaleTo(1.3f * scale, 1.3f * scale, 0.2f, Interpolation.bounceIn), Actions.scaleTo(scale, scale)));
      return;
    }

    // These four ids first fly to the screen centre at 136 × 136 and hand over to FlipCellTask for
    // bug or MergeCellTask for the rest, which receive the index, sprite and count. Every other id
    // flies straight to its HUD icon, and applyItemCount finishes it.
    if (id.equals("power") || id.equals("power2") || id.equals("bug") || id.equals("celltype_gold")) {
      if (layer instanceof Group) {
        // Only a Group sprite gets the spinning backdrop, inserted at child 0 so it draws behind;
        // gold is centred on the sprite's own size, the others on a 68 px cell.
        Actor activeIcon = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("win_item2"));
        activeIcon.setOrigin(Align.center);
        if (id.equals("celltype_gold") || id.equals("pharaoh")) {
          activeIcon.setPosition((layer.getWidth() - activeIcon.getWidth()) / 2, (layer.getHeight() - activeIcon.getHeight()) / 2);
        } else
          activeIcon.setPosition((68 - activeIcon.getWidth()) / 2, (68 - activeIcon.getHeight()) / 2);
        activeIcon.setScale(0.6f);
        activeIcon.addAction(Actions.forever(Actions.rotateBy(360f, 1.8f)));
        Group group = (Group) layer;
        group.addActorAt(0, activeIcon);
      }
      if (id.equals("bug")) {
        UiFactory.zoomTowardPoint(layer, getWidth() / 2, getHeight() / 2, 136, 136, Actions.run(new FlipCellTask(this, index, layer, count)));
      } else {
        UiFactory.flyToPointFast(layer, getWidth() / 2, getHeight() / 2, 136, 136, Actions.run(new MergeCellTask(this, index, layer, count)));
      }
    } else {
      UiFactory.flyToNodeCenterFast(layer, itemIcons.get(index), Actions.run(new Runnable() {

        @Override
        public void run() {
          applyItemCount(layer, index, count);
        }
      }));
    }
  }

  /**
   * Converts the star's position from sceneGroup to stage coordinates and places a lit star there
   * in effectLayer. Over 1 s it fades in, shrinks from 4× to 1× and spins once in 0.7 s, landing
   * on the grey marker, which stays underneath.
   */
  private void playStarEffect(Actor star) {
    Vector2 starPoint = sceneGroup.localToStageCoordinates(new Vector2(star.getX(), star.getY()));
    Actor starSprite = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("start1_active"));
    starSprite.setPosition(starPoint.x, starPoint.y);
    effectLayer.addActor(starSprite);
    starSprite.setColor(1, 1, 1, 0);
    starSprite.setOrigin(Align.center);
    starSprite.setScale(4);
    starSprite.addAction(Actions.parallel(Actions.alpha(1.0f, 0.2f), Actions.scaleTo(1, 1, 1), Actions.rotateBy(360, 0.7f)));
  }

  /**
   * Puts a 73 × 71 background at (x, y) in boosterLayer and centres the button on it horizontally.
   * label names both the dialog-pack region and the button's image prefix.
   */
  private CoinButton createBooster(float x, final float y, String label) {

    Actor icon = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("booster_bg"), 73, 71);
    icon.setPosition(x, y);
    boosterLayer.addActor(icon);
    CoinButton booster = new CoinButton(AssetLoader.getDialogScreenPak().findRegion(label));
    booster.setPosition(x + (icon.getWidth() - booster.getWidth()) / 2, y);
    booster.setImagePrefix(label);
    boosterLayer.addActor(booster);

    return booster;
  }

  /**
   * Rebuilds the HUD counters from scratch for every mission of the level, dropping any previous
   * icons and labels.
   */
  public void buildItemList() {

    itemIcons = new ArrayList<Actor>();
    itemCounts = new ArrayList<Integer>();
    itemNames = new ArrayList<String>();
    itemLabels = new ArrayList<TextLabel>();
    // LevelInfoScreen builds the list again for its card; the HUD keeps one set of counters.
    hudLayer.clearChildren();

    // One entry per collect type of each mission, then one per non-zero goal field in this fixed
    // order. These ids must match the ones the collect methods pass to updateItemCount. Two
    // missions with the same goal give two entries, and updateItemCount's indexOf reaches only the
    // first.
    for (int i = 0; i < level.missions.size(); i++) {
      Mission m = level.missions.get(i);
      for (int type = 0; type < m.collectTypes.size(); type++) {
        addItem(m.collectTypes.get(type).toString(), m.collectTargets.get(type));
      }
      if (m.clearBlocker > 0) {
        addItem("blocker1", m.clearBlocker);
      }
      if (m.clearChainCount > 0) {
        addItem("chain1", m.clearChainCount);
      }
      if (m.superChain > 0) {
        addItem("super_chain", m.superChain);
      }
      if (m.clearIce > 0) {
        addItem("ice1", m.clearIce);
      }
      if (m.cellType > 0) {
        addItem("cell_type1", m.cellType);
      }
      if (m.collectPower > 0) {
        addItem("power", m.collectPower);
      }
      if (m.collectPower2> 0) {
        addItem("power2", m.collectPower2);
      }
      if (m.stretch> 0) {
        addItem("stretch", m.stretch);
      }
      if (m.clearBlockerSpecial > 0) {
        addItem("blocker_special", m.clearBlockerSpecial);
      }
      if (m.clearTorch > 0) {
        addItem("Torch_on", m.clearTorch);
      }
      if (m.clearBigLocker > 0) {
        addItem("big_locker_gold", m.clearBigLocker);
      }
      if (m.clearFlip > 0) {
        addItem("blocker_flip_o", m.clearFlip);
      }
      if (m.clearBox > 0) {
        addItem("Box", m.clearBox);
      }
      if (m.findGold > 0) {
        addItem("celltype_gold", m.findGold);
      }
      if (m.pharaoh > 0) {
        addItem("pharaoh", m.pharaoh);
      }
      if (m.findKey > 0) {
        addItem("blocker_key", m.findKey);
      }
      if (m.pyramid > 0) {
        addItem("lion0", m.pyramid);
      }
      if (m.skeleton > 0) {
        addItem("skeleton_blood", m.skeleton);
      }
      if (m.clearSpider > 0) {
        addItem("spider", m.clearSpider);
      }
      if (m.collectCoin > 0) {
        addItem("coin", m.collectCoin);
      }
      if (m.bigPyramid > 0) {
        addItem("big_pyramid", m.bigPyramid);
      }
      if (m.colorLocker > 0) {
        addItem("color_locker", m.colorLocker);
      }
      if (m.collectBug > 0) {
        addItem("bug", m.collectBug);
      }
      if (m.collectRock > 0) {
        addItem("rock", m.collectRock);
      }
      if (m.collectSLocker > 0) {
        addItem("sLocker", m.collectSLocker);
      }
      if (m.bigSLocker > 0) {
        addItem("big_s_locker", m.bigSLocker);
      }
      if (m.collectFish > 0) {
        addItem("fish", m.collectFish);
      }
    }

    // Lays the counters out from the top-left of hudLayer. Each icon is scaled to 37 px high and
    // centred in a 37 px slot, its label follows, then a 36 px gap. With hudLayer 79 high, the
    // first row sits at y = 42. Example for a 74 × 74 icon at x = 6: scale 0.5, label at x = 43,
    // next slot at x = 79.
    float x = 6;
    float y = hudLayer.getHeight() - itemIconSize;
    for (int i = 0; i < itemIcons.size(); i++) {
      float scale = itemIconSize / itemIcons.get(i).getHeight();
      itemIcons.get(i).setOrigin(Align.center);
      itemIcons.get(i).setScale(scale);
      itemIcons.get(i).setPosition(x + itemIconSize / 2 - itemIcons.get(i).getWidth() / 2, y + 3 + itemIconSize / 2 - itemIcons.get(i).getHeight() / 2);
      // Moves x to the icon's scaled right edge: the slot centre x + 18.5 plus half the scaled
      // width.
      x = x + itemIconSize / 2 + itemIcons.get(i).getWidth() * scale / 2;
      itemLabels.get(i).setPosition(x, y - 3);

      hudLayer.addActor(itemIcons.get(i));
      hudLayer.addActor(itemLabels.get(i));
      x = x + ((itemIconSize - itemIcons.get(i).getWidth() * scale) / 2 + 36);
      // the third item starts a second row
      if (i == 1) {
        // The second row is 43 px lower (y = -1 when the first is at 42). This is the only wrap,
        // so a fifth or later item stays on row two.
        y = y - itemIconSize - 6;
        x = 6;
      }
    }
  }

  /**
   * Picks the icon type by id: a flip card, animated spider or box, torch, or a region image from
   * the pack that holds it; any other id is looked up by name in the main icon pack. The label
   * starts at the target count.
   */
  private void addItem(String id, int count) {

    itemNames.add(id);
    itemCounts.add(count);

    if (id.equals("blocker_flip_o"))
      itemIcons.add(FlipCard.createCardImage(true));
    else if (id.equals("spider")) {
      FrameAnimation spider = new FrameAnimation(AssetLoader.getMainIconPak().createSprites("spider"), 0.1f);
      itemIcons.add(spider);
    } else if (id.equals("coin"))
      itemIcons.add(new RegionImage(AssetLoader.getDialogScreenPak().findRegion(id)));
    else if (id.equals("Torch_on")) {
      TorchIcon torch = new TorchIcon(true);
      itemIcons.add(torch);
    } else if (id.equals("blocker_special")) {
      RegionImage lock = new RegionImage(AssetLoader.getMainIconPak().findRegion("blocker_special"));
      itemIcons.add(lock);
    } else if (id.equals("pharaoh")) {
      RegionImage pharaoh = new RegionImage(AssetLoader.getLevelPak().findRegion(id));
      itemIcons.add(pharaoh);
    } else if (id.equals("big_s_locker")) {
      RegionImage lock = new RegionImage(AssetLoader.getMainIconPak().findRegion("big_s_icon"));
      itemIcons.add(lock);
    } else if (id.equals("Box")) {
      FrameAnimation box = new FrameAnimation(AssetLoader.getMainIconPak().createSprites("Box"), 0.1f);
      itemIcons.add(box);
    } else
      itemIcons.add(new RegionImage(AssetLoader.getMainIconPak().findRegion(id)));

    // Labels use fntScore at 0.8 with a bottom-left origin, and applyItemCount later parses their
    // text back as an integer.
    TextLabel text = new TextLabel("" + count, "fntScore");
    text.setOrigin(Align.bottomLeft);
    text.setFontScale(0.80f);
    itemLabels.add(text);

  }

  /**
   * Resets the board; called when a mission advances and from resetLevel.
   */
  private void onStepEnd() {
    if (!hasMovedThisTurn) {
      boardStage.resetBoard();
    } else {
      boardStage.resetBoard();
    }
  }

  /**
   * Decides per level mode which boosters are locked and which level unlocks each. Story: hammer
   * 6, thunder 8, bomb 14, color 25, locked below those levels. Adventure: hammer, bomb and
   * thunder locked below 2, color below 5. Any other mode locks none, and every unlock level is 0.
   */
  private void updateBoosterStates() {
    boolean hammerLocked = false;
    boolean bombLocked = false;
    boolean thunderLocked = false;
    boolean colorLocked = false;
    int hammerUnlockLevel = 2;
    int bombUnlockLevel = 0;
    int thunderUnlockLevel = 0;
    int colorUnlockLevel = 5;
    LevelMode mode = level.levelMode;
    if (mode == LevelMode.Story) {
      hammerUnlockLevel = 6;
      bombUnlockLevel = 14;
      thunderUnlockLevel = 8;
      colorUnlockLevel = 25;
      hammerLocked = level.levelNumber < 6;
      thunderLocked = level.levelNumber < 8;
      bombLocked = level.levelNumber < 14;
      colorLocked = level.levelNumber < 25;
    } else if (mode == LevelMode.Adventure) {
      bombUnlockLevel = 2;
      thunderUnlockLevel = 2;
      hammerLocked = level.levelNumber < 2;
      thunderLocked = level.levelNumber < 2;
      bombLocked = level.levelNumber < 2;
      colorLocked = level.levelNumber < 5;
    } else {
      hammerUnlockLevel = 0;
      colorUnlockLevel = 0;
    }

    unlockedBooster = null;
    // Only in Story, and only on the exact unlock level, the matching booster gains one use on its
    // button and becomes unlockedBooster. The else-if chain gives at most one; GameData is not
    // written here.
    if (mode == LevelMode.Story) {

      if (level.levelNumber == hammerUnlockLevel) {
        hammerBooster.setCount(hammerBooster.getCount() + 1);
        unlockedBooster = hammerBooster;
      } else if (level.levelNumber == thunderUnlockLevel) {
        thunderBooster.setCount(thunderBooster.getCount() + 1);
        unlockedBooster = thunderBooster;
      } else if (level.levelNumber == bombUnlockLevel) {
        bombBooster.setCount(bombBooster.getCount() + 1);
        unlockedBooster = bombBooster;
      } else if (level.levelNumber == colorUnlockLevel) {
        colorBooster.setCount(colorBooster.getCount() + 1);
        unlockedBooster = colorBooster;
      }
    }
    // setIndex receives the unlock level worked out above, for the button to use.
    hammerBooster.setLocked(hammerLocked);
    hammerBooster.setIndex(hammerUnlockLevel);
    bombBooster.setLocked(bombLocked);
    bombBooster.setIndex(bombUnlockLevel);
    thunderBooster.setLocked(thunderLocked);
    thunderBooster.setIndex(thunderUnlockLevel);
    colorBooster.setLocked(colorLocked);
    colorBooster.setIndex(colorUnlockLevel);

  }

  /**
   * Starts target hidden at 8× scale, shows it, bounces it to 1× in 0.5 s while it fades in over
   * 0.3 s, then plays the mission sound and hides source. applyItemCount uses it to replace a
   * count label with the finished mark.
   */
  private void popAndHide(final Actor target, final Actor source) {
    target.addAction(Actions.sequence(Actions.alpha(0), Actions.scaleTo(8, 8), Actions.parallel(Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceOut),
        Actions.alpha(1.0f, 0.3f)), Actions.run(new Runnable() {

          @Override
          public void run() {
            SoundManager.getInstance().playSound(SoundManager.SoundId.GotOneMission);
            source.setVisible(false);

          }
        })));
    target.setVisible(true);
  }

  /**
   * Plays the happy chef once in place of the idle one, unless one is already playing. Its
   * callback restarts and shows the idle chef and clears the field, so a later call can make a new
   * one.
   */
  private void showChefHappy() {
    if (chefHappySprite == null) {
      chefHappySprite = new FrameAnimation(AssetLoader.getCharacterPak().createSprites("chef_happy"), 0.04f, 2, true);
      chefHappySprite.setPosition(chefSprite.getX(), chefSprite.getY());
      chefHappySprite.setSize(chefSprite.getWidth(), chefSprite.getHeight());
      chefHappySprite.setCallback(new Callback() {

        @Override
        public void call() {
          chefSprite.resetTime();
          chefSprite.setVisible(true);
          chefHappySprite = null;
        }
      });
      sceneGroup.addActorAfter(chefSprite, chefHappySprite);
      chefSprite.setVisible(false);
    }
  }

  /**
   * With no uses left, the click opens the shop for that booster, giving its region id and
   * GameData key. Otherwise it toggles selection: clicking the armed booster disarms it, and
   * clicking another moves the arm and bounce to it.
   */
  private void onBoosterClicked(CoinButton booster) {
    int count = booster.getCount();
    String id = null;
    String itemKey = null;
    if (count == 0) {

      if (booster == hammerBooster) {
        id = "collect_fruit";
        itemKey = "Hammer";
      } else if (booster == bombBooster) {
        id = "bomb";
        itemKey = "Boom";
      } else if (booster == thunderBooster) {
        id = "thunder";
        itemKey = "Thunder";
      } else if (booster == colorBooster) {
        id = "harvest";
        itemKey = "Color";
      }

      if (id != null)
        buyBooster(id, itemKey, booster);

      return;
    }

    if (selectedBooster != null) {
      selectedBooster.resetBounce();
    }

    if (booster.equals(selectedBooster)) {
      selectedBooster = null;
    } else {
      selectedBooster = booster;
      booster.bounce();
      // A help bubble replaces any earlier one. It slides 500 px left and is removed either on
      // close or after 2 s; both paths first check it is still attached, so whichever comes second
      // does nothing.
      if (boosterHelp != null && boosterHelp.hasParent())
        boosterHelp.remove();
      boosterHelp = new FreeCoinDialog2(Strings.getInstance().getText("click_booster_help"), 77, 90);
      boosterHelp.scheduleClose();
      boosterHelp.setOnClose(new Callback() {

        @Override
        public void call() {
          if (boosterHelp != null && boosterHelp.hasParent()) {
            boosterHelp.clearActions();
            boosterHelp.addAction(Actions.sequence(Actions.moveBy(-500, 0, 0.3f), Actions.run(new Runnable() {

              @Override
              public void run() {
                boosterHelp.remove();
                boosterHelp = null;
              }
            })));
          }
        }
      });
      boosterHelp.addAction(Actions.sequence(Actions.delay(2.0f), Actions.run(new Runnable() {

        @Override
        public void run() {
          if (boosterHelp != null && boosterHelp.hasParent()) {
            boosterHelp.clearActions();
            boosterHelp.addAction(Actions.sequence(Actions.moveBy(-500, 0, 0.3f), Actions.run(new Runnable() {

              @Override
              public void run() {
                boosterHelp.remove();
                boosterHelp = null;
              }
            })));
          }
        }
      })));
      effectLayer.addActor(boosterHelp);
    }
  }

  /**
   * Flashes the current icon four times (0.15 s each), waits 0.1 s, then moves to the next. After
   * the last it wraps to 0 and sets every icon back to alpha 0, so the row lights up one by one
   * and starts over. It keeps scheduling itself with no end.
   */
  private void blinkNext() {
    blinkIcons.get(blinkIndex).addAction(
        Actions.sequence(Actions.repeat(4, Actions.sequence(Actions.alpha(0.3f, 0.05f), Actions.alpha(1.0f, 0.1f))), Actions.delay(0.1f),
            Actions.run(new Runnable() {

              @Override
              public void run() {
                blinkIndex++;
                if (blinkIndex > blinkIcons.size() - 1) {
                  blinkIndex = 0;
                  for (int i = 0; i < blinkIcons.size(); i++) {
                    blinkIcons.get(i).setColor(1, 1, 1, 0);
                  }
                }
                blinkNext();
              }
            })));

  }

  /**
   * Runs when a flying sprite reaches its HUD icon. The label only goes down: a count above the
   * shown value is ignored, so a sprite that lands late with an older count cannot raise it.
   * Example: the label shows 3 and a sprite carrying 4 arrives; the label stays 3.
   */
  final void applyItemCount(final Actor layer, int index, int count) {
    layer.remove();
    if (index < itemLabels.size()) {
      int value = Integer.parseInt(itemLabels.get(index).getText().toString());
      if (value >= count) {
        itemLabels.get(index).setText("" + count);
        float scale = itemIconSize / itemIcons.get(index).getHeight();
        itemIcons.get(index).addAction(
            Actions.sequence(Actions.scaleTo(1.3f * scale, 1.3f * scale, 0.2f, Interpolation.bounceIn), Actions.scaleTo(scale, scale)));
      }
    }

    // When a target reaches 0, a finished mark is placed over its label and popAndHide swaps them.
    if (count == 0) {

      Actor finished = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("finish"));
      finished.setPosition(itemLabels.get(index).getX(), itemLabels.get(index).getY() + 5);
      finished.setVisible(false);
      hudLayer.addActor(finished);

      popAndHide(finished, itemLabels.get(index));
    }
  }

  /**
   * Builds a group sized to the image with a centred origin. Most images are stretched to the
   * board sprite's size; gold is scaled by width from its bottom-left corner. The optional pulsing
   * green dot is added first, so it draws behind the image.
   */
  private Actor createItemSprite(Actor layer, String id, boolean hasIndicator) {
    Group startGroup = new Group();
    Actor image;
    if (id.equals("blocker_flip_o"))
      image = FlipCard.createCardImage(true);
    else if (id.equals("coin"))
      image = new RegionImage(AssetLoader.getDialogScreenPak().findRegion(id), layer.getWidth(), layer.getHeight());
    else if (id.equals("spider"))
      image = new RegionImage(AssetLoader.getSecondaryMainIconPak().findRegion(id), layer.getWidth(), layer.getHeight());
    else if (id.equals("Torch_on"))
      image = new TorchIcon(true);
    else if (id.equals("celltype_gold")) {
      TextureRegion gold = AssetLoader.getMainIconPak().findRegion(id);
      image = new RegionImage(gold);
      image.setOrigin(Align.bottomLeft);
      image.setScale(layer.getWidth() / gold.getRegionWidth());
    } else
      image = new RegionImage(AssetLoader.getMainIconPak().findRegion(id), layer.getWidth(), layer.getHeight());

    if (hasIndicator) {
      Actor dot = new RegionImage(AssetLoader.getMainIconPak().findRegion("point"));
      dot.setColor(0, 1, 0, 1);
      dot.setPosition((image.getWidth() - dot.getWidth()) / 2, (image.getHeight() - dot.getHeight()) / 2);
      dot.setScale(1.85f);
      dot.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.75f, 1.75f, 0.15f), Actions.scaleTo(2f, 2f, 0.15f))));
      startGroup.addActor(dot);

    }
    startGroup.addActor(image);
    startGroup.setSize(image.getWidth(), image.getHeight());
    startGroup.setOrigin(Align.center);
    return startGroup;
  }

  /**
   * Shows a panel starting off the right edge, 10 px above the top of the board's parent. It
   * slides 310 px left in 0.3 s, waits 2 s, slides back out by the panel's unscaled width and
   * removes itself.
   */
  private void showFiveMoveRemain() {
    final Group content = new Group();
    content.setPosition(getWidth(), boardStage.getParent().getY() + boardStage.getParent().getHeight() + 10);
    final Actor panelBg = UiFactory.createFreeCoinDialog();
    panelBg.setOrigin(Align.bottomLeft);
    panelBg.setScale(0.67f);
    content.addActor(panelBg);

    TextLabel label = new TextLabel(Strings.getInstance().getText("5_move_remain"), "dialog_text");
    label.setWidth(panelBg.getWidth() - 20);
    label.setPosition(30, 40);
    label.setFontScale(Strings.getInstance().getFontScale("5_move_remain"));
    label.setAlignment(Align.left);
    content.addActor(label);

    SoundManager.getInstance().playSound(SoundManager.SoundId.FiveMoveRemainAlert);

    addActor(content);

    content.addAction(Actions.sequence(Actions.moveBy(-310, 0, 0.3f), Actions.delay(2.0f),
        Actions.moveBy(panelBg.getWidth(), 0, 0.3f), Actions.run(new Runnable() {

          @Override
          public void run() {
            content.remove();
          }
        })));

  }

  /**
   * Sets Phase.AskExtraMove while the dialog is up. Accepting returns to Wait, adds the moves,
   * flies the "+5 Moves" label from the tap point to the counter and lets the board wait for input
   * again. Declining runs the hook and opens game over after 0.3 s. Both clear the dialog field.
   */
  private void showExtraMoveDialog() {
    state = Phase.AskExtraMove;
    extraMoveDialog = new ExtraMoveDialog(boardModel.level, itemNames, itemCounts, boardModel.mission.missionType,
        new MoveListener() {

          @Override
          public void onAccepted(int moves, float x, float y) {

            state = Phase.Wait;
            movesLeft += moves;
            showPlusFive(x, y);
            boardStage.prepareWait();
            extraMoveDialog = null;
          }

          @Override
          public void no() {

            state = Phase.Wait;
            onAskExtraMoveHook();
            sceneGroup.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {

              @Override
              public void run() {
                showGameOver();
              }
            })));

            extraMoveDialog = null;
          }
        });
    addActor(extraMoveDialog);
  }

  /**
   * A coin is credited and saved even when the mission has no coin goal. Progress is counted in
   * mission.clearSnow; for example, a goal of 10 after the third coin leaves 7.
   */
  protected void collectCoin(Actor layer) {
    GameData.addCoins(1);
    GameData.save();
    if (boardModel.mission.collectCoin == 0)
      return;
    boardModel.mission.clearSnow++;
    Actor start = createItemSprite(layer, "coin", false);
    reparentEffect(layer, start);

    updateItemCount(start, "coin", boardModel.mission.collectCoin - boardModel.mission.clearSnow, false);

  }

  /**
   * Opens the mission card only from Wait. On close it plays an intro sound for the current
   * mission; the skeleton sound takes precedence over the rock or fish sound.
   */
  public void showMission() {
    if (state != Phase.Wait)
      return;
    state = Phase.Mission;
    missionDialog = new LevelInfoScreen(this);
    missionDialog.setCloseListener(new Callback() {

      @Override
      public void call() {
        missionDialog = null;
        if (level.currentMission().skeleton > 0)
          SoundManager.getInstance().playSound(SoundManager.SoundId.SkeletonAppear);
        else if (level.currentMission().collectRock > 0 || level.currentMission().collectFish > 0) {
          SoundManager.getInstance().playSound(SoundManager.SoundId.BoatRockAppear);
        }
      }
    });
    addActor(missionDialog);
  }

  /**
   * Wraps the board sprite in a new group with a spinning backdrop at 0.45 scale, placed at the
   * sprite's stage position. The sprite goes inside at (0, 0), enlarged to 1.5×, and the whole
   * group flies as one. Progress is counted in mission.clearSand.
   */
  public void collectLocker(Actor layer) {
    if (boardModel.mission.colorLocker == 0) {
      layer.remove();
      return;
    }
    boardModel.mission.clearSand++;
    Group startGroup = new Group();
    startGroup.setSize(layer.getWidth(), layer.getHeight());
    Actor backdrop = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("win_item2"));
    backdrop.setOrigin(Align.center);
    backdrop.setPosition((layer.getWidth() - backdrop.getWidth()) / 2, (layer.getHeight() - backdrop.getHeight()) / 2);
    backdrop.setScale(0.45f);
    backdrop.addAction(Actions.forever(Actions.rotateBy(360f, 0.9f)));
    startGroup.addActorAt(0, backdrop);
    startGroup.setOrigin(Align.center);
    effectLayer.addActor(startGroup);
    reparentEffect(layer, startGroup);
    layer.setPosition(0, 0);
    startGroup.addActor(layer);
    layer.setScale(1.5f);

    updateItemCount(startGroup, "color_locker", boardModel.mission.colorLocker - boardModel.mission.clearSand, false);

  }

  /**
   * Opens the pause dialog only from Wait and turns the music off; onLeave and onPause also go
   * through here, so leaving the app pauses play.
   */
  public void pauseGame() {
    if (state != Phase.Wait) {
      return;
    }
    SoundManager.getInstance().updateScreenMusic(SoundManager.Screen.Play, false);
    pauseDialog = new PauseDialog(this);
    pauseDialog.setCloseListener(new Callback() {

      @Override
      public void call() {

        pauseDialog = null;
      }
    });
    addActor(pauseDialog);
    state = Phase.Pause;
  }

  /**
   * Same pattern as the other collect methods: with no goal the board sprite is dropped, otherwise
   * a counter is raised, the sprite is lifted into effectLayer and the remaining target goes to
   * updateItemCount.
   */
  protected void collectPower(Actor layer) {
    if (boardModel.mission.collectPower == 0) {
      layer.remove();
      return;
    }
    boardModel.mission.collectPowerCopy++;
    reparentEffect(layer, null);
    updateItemCount(layer, "power", boardModel.mission.collectPower - boardModel.mission.collectPowerCopy, false);
  }

  /**
   * Restores the idle chef if the happy one is on screen, stops the timer and enters WinDlg before
   * showing the dialog.
   */
  protected void showWinDialog() {
    if (chefHappySprite != null) {
      chefHappySprite.remove();
      chefHappySprite = null;
      chefSprite.setVisible(true);
    }
    state = Phase.WinDlg;
    isBonusTimerRunning = false;
    winDialog = new WinDialog(this);
    winDialog.setCloseListener(new Callback() {

      @Override
      public void call() {
        winDialog = null;
      }
    });
    addActor(winDialog);
    SoundManager.getInstance().updateScreenMusic(SoundManager.Screen.Play, false);
  }

  protected void collectPower2(Actor layer) {
    if (boardModel.mission.collectPower2 == 0) {
      layer.remove();
      return;
    }
    boardModel.mission.collectPowerBonus++;
    reparentEffect(layer, null);
    updateItemCount(layer, "power2", boardModel.mission.collectPower2 - boardModel.mission.collectPowerBonus, false);
  }

  /**
   * On the first call of a step on a board with more than one section, it only animates the board
   * and returns. Later calls, or any call on a single-section board, either scroll to the next
   * section (if startBonusCountdown ran) or end the step through advanceTurn.
   */
  protected void nextBonusStep() {
    if (!isFirstBonusShown) {
      isFirstBonusShown = true;
      if (boardModel.sections.size() > 1) {
        boardStage.animateBoard();
        return;
      }
    }

    // Scrolls the board to the next cell group over 1.5 s. x is -col × 68 and y is -(height -
    // viewSize - row) × 68. For example, col 2 gives x = -136.
    if (isBonusPending) {
      boardModel.sectionIndex++;
      Cell section = boardModel.sections.get(boardModel.sectionIndex);
      int colSteps = section.col;
      float x = -colSteps * 68;
      // Example for y: height 18, viewSize 9 and row 0 give rowSteps 9, so y = -612.
      int rowSteps = boardModel.height - boardModel.viewSize - section.row;
      float y = -rowSteps * 68;
      boardStage.addAction(Actions.sequence(Actions.moveTo(x, y, 1.5f), Actions.run(new Runnable() {

        @Override
        public void run() {
          // After the scroll the model's view origin follows the new section and both flags clear,
          // so the next step starts fresh.
          boardModel.viewRow = boardModel.sections.get(boardModel.sectionIndex).row;
          boardModel.viewCol = boardModel.sections.get(boardModel.sectionIndex).col;
          boardModel.refresh();
          boardStage.shakeBoard();
          isFirstBonusShown = false;
          isBonusPending = false;
        }
      })));
    } else {
      advanceTurn();
    }
  }

  public void collectFish(Actor layer) {
    if (boardModel.mission.collectFish == 0) {
      layer.remove();
      return;
    }
    boardModel.mission.findKeyCopy++;
    reparentEffect(layer, null);
    updateItemCount(layer, "fish", boardModel.mission.collectFish - boardModel.mission.findKeyCopy, false);
  }

  /**
   * Counts stretches with no flying sprite; the label updates at once.
   */
  public void updateStretch() {

    if (boardModel.mission.stretch == 0)
      return;

    boardModel.mission.stretchCopy++;
    updateItemCount(null, "stretch", boardModel.mission.stretch - boardModel.mission.stretchCopy, false);
  }

  public void collectBlockerFlip(Actor layer) {

    if (boardModel.mission.clearFlip == 0) {
      layer.remove();
      return;
    }
    boardModel.mission.clearBlockerCopy++;
    reparentEffect(layer, null);
    updateItemCount(layer, "blocker_flip_o", boardModel.mission.clearFlip - boardModel.mission.clearBlockerCopy, false);
  }

  /**
   * With no ice goal the call returns and leaves the board sprite where it is; otherwise a new ice
   * sprite flies in its place.
   */
  public void collectIce(Actor layer) {

    if (boardModel.mission.clearIce == 0)
      return;
    boardModel.mission.clearIceCopy++;
    Actor start = createItemSprite(layer, "ice1", false);
    reparentEffect(layer, start);

    updateItemCount(start, "ice1", boardModel.mission.clearIce - boardModel.mission.clearIceCopy, false);

  }

  /**
   * Keys count only while lockCount is below findKey; extra keys after the goal is met are
   * ignored, with no sprite shown.
   */
  public void collectBlockerKey(Actor layer) {

    if (boardModel.mission.lockCount < boardModel.mission.findKey) {
      boardModel.mission.lockCount++;
      Actor start = createItemSprite(layer, "blocker_key", false);
      reparentEffect(layer, start);
      updateItemCount(start, "blocker_key", boardModel.mission.findKey - boardModel.mission.lockCount, false);
    }
  }

  /**
   * With a pending booster bonus, booster help is shown; otherwise the booster bar is blurred and
   * made untouchable until resumeGame.
   */
  public void updateBoosterVisibility() {
    if (boardModel.mission.hasBonus) {
      showBoosterHelp();
    } else {
      blurOverlay = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("blur"));
      blurOverlay.setSize(boosterLayer.getWidth(), boosterLayer.getHeight());
      boosterLayer.addActor(blurOverlay);
      boosterLayer.setTouchable(Touchable.disabled);
    }
  }

  public void collectLion(Actor layer) {

    if (boardModel.mission.pyramid == 0)
      return;
    boardModel.mission.clearLionCopy++;
    Actor start = createItemSprite(layer, "lion0", false);
    reparentEffect(layer, start);
    updateItemCount(start, "lion0", boardModel.mission.pyramid - boardModel.mission.clearLionCopy, false);

  }

  /**
   * Undoes updateBoosterVisibility: ends booster help, or removes the blur and makes the bar
   * touchable again.
   */
  public void resumeGame() {

    if (boardModel.mission.hasBonus) {
      endBoosterHelp();
    } else {
      boosterLayer.setTouchable(Touchable.enabled);
      if (blurOverlay != null) {
        blurOverlay.remove();
        blurOverlay = null;
      }
    }
  }

  public void collectRock(Actor layer) {
    if (boardModel.mission.collectRock == 0) {
      layer.remove();
      return;
    }
    boardModel.mission.collectRockCopy++;
    reparentEffect(layer, null);
    updateItemCount(layer, "rock", boardModel.mission.collectRock - boardModel.mission.collectRockCopy, false);
  }

  public void collectTorch(Actor layer) {

    if (boardModel.mission.clearTorch == 0)
      return;
    boardModel.mission.clearTorchCopy++;
    Actor start = createItemSprite(layer, "Torch_on", false);
    reparentEffect(layer, start);

    updateItemCount(start, "Torch_on", boardModel.mission.clearTorch - boardModel.mission.clearTorchCopy, false);

  }

  /**
   * Unlike most collect methods, there is no zero-goal check. The layer is cast to Group, so the
   * board must pass a Group here. The backdrop is centred on a 68 px cell.
   */
  public void collectSLocker(Actor layer) {
    boardModel.mission.collectSLockerCopy++;
    reparentEffect(layer, null);
    Actor backdrop = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("win_item2"));
    backdrop.setOrigin(Align.center);
    backdrop.setPosition((68 - backdrop.getWidth()) / 2, (68 - backdrop.getHeight()) / 2);
    backdrop.setScale(0.55f);
    backdrop.addAction(Actions.forever(Actions.rotateBy(360f, 0.9f)));
    ((Group) layer).addActorAt(0, backdrop);
    updateItemCount(layer, "sLocker", boardModel.mission.collectSLocker - boardModel.mission.collectSLockerCopy, false);
  }

  public void collectSpider(Actor layer) {

    if (boardModel.mission.clearSpider == 0)
      return;
    boardModel.mission.clearSpiderCopy++;
    Actor start = createItemSprite(layer, "spider", false);
    reparentEffect(layer, start);
    updateItemCount(start, "spider", boardModel.mission.clearSpider - boardModel.mission.clearSpiderCopy, false);
  }

  /**
   * Per-frame update of the shown score, progress bar, timer and stars, done only once the screen
   * is shown and the HUD is built.
   */
  @Override
  public void act(float delta) {
    super.act(delta);
    if (isShown) {
      if (scoreLabel != null) {
        // the shown score counts up towards the real score
        if (displayedScore < score) {
          // The step is 5 percent of the gap, at least 5, and never passes score. Example: score
          // 1000 and shown 0 give +50, then +47; a gap of 3 jumps straight to score.
          int step = (int) ((score - displayedScore) * 0.05);
          if (step < 5)
            step = 5;
          if (displayedScore + step <= score)
            displayedScore = displayedScore + step;
          else
            displayedScore = score;
        }
        scoreLabel.setText("" + displayedScore);
        // Example: star3 = 10000 makes the full bar 11000, so a shown score of 5500 fills 50
        // percent.
        scoreProgress.setProgress(displayedScore * 100.0f / (level.star3 * 1.1f));
        // The countdown runs only on timed levels, after the first user move, and only while state
        // is Wait, so dialogs freeze the time.
        if (isBonusTimerRunning && hasExtraTurns && state == Phase.Wait) {
          double remaining = bonusTimer - delta;
          bonusTimer = remaining;
          // Time is up: the shown value goes to 0, the subclass hook runs and any armed booster is
          // cancelled.
          if (remaining <= 0.0) {
            isBonusTimerRunning = false;
            displayedBonus = 0.0;
            onBonusEnd();
            boardStage.cancelBooster();
          } else {
            double shown = displayedBonus;
            int speed = GameConstants.TIMER_SPEED;
            // displayedBonus moves by at most TIMER_SPEED × delta toward remaining each frame and
            // snaps to it when closer, so added or lost seconds roll rather than jump.
            if (speed * delta + shown < remaining)
              displayedBonus = shown + delta * speed;
            else if (shown - speed * delta > remaining)
              displayedBonus = shown - delta * speed;
            else
              displayedBonus = remaining;
          }
          updateScoreText();
        }
        // At most one star lights per frame: each branch returns after lighting, and starCount
        // forces the order 1, 2, 3.
        if (displayedScore >= level.star1 && starCount == 0) {
          starCount++;
          playStarEffect(star1);
          return;
        }
        if (displayedScore >= level.star2 && starCount == 1) {
          starCount++;
          playStarEffect(star2);
          return;
        }
        if (displayedScore >= level.star3 && starCount == 2) {
          starCount++;
          playStarEffect(star3);
        }
      }
    }
  }

  /**
   * Counts super chains with no flying sprite; the layer argument is not used.
   */
  public void collectSuperChain(Actor layer) {
    if (boardModel.mission.superChain == 0)
      return;
    boardModel.mission.superChainCopy++;
    updateItemCount(null, "super_chain", boardModel.mission.superChain - boardModel.mission.superChainCopy, false);
  }

  /**
   * Counts a collected jewel only when the mission has collect targets, the type is one of them
   * and its target is not yet met.
   */
  protected void collectJewel(Actor layer, PieceType jewelType, boolean doubleCount) {
    if (!boardModel.mission.hasTargets)
      return;
    int index = boardModel.mission.collectTypes.indexOf(jewelType);

    if (index < 0) {
      return;
    }
    int count = boardModel.mission.collectCounts.get(index);
    int targetCount = boardModel.mission.collectTargets.get(index);
    if (count < targetCount) {

      // A double hit counts 2, and the total is capped at the target. Example: target 10, count 9
      // and a double hit give 11, capped to 10, so 0 remains.
      if (doubleCount)
        boardModel.mission.collectCounts.set(index, boardModel.mission.collectCounts.get(index) + 2);
      else
        boardModel.mission.collectCounts.set(index, boardModel.mission.collectCounts.get(index) + 1);
      SoundManager.getInstance().playSound(SoundManager.SoundId.GetJewelMission);

      if (boardModel.mission.collectCounts.get(index) >= boardModel.mission.collectTargets.get(index)) {
        boardModel.mission.collectCounts.set(index, boardModel.mission.collectTargets.get(index));
      }

      // The new sprite starts at 1.2× over the board piece and carries the remaining count.
      Actor start = createItemSprite(layer, jewelType.toString(), false);
      reparentEffect(layer, start);
      start.setScale(1.2f);
      updateItemCount(start, jewelType.toString(), boardModel.mission.collectTargets.get(index) - boardModel.mission.collectCounts.get(index),
          doubleCount);

    }
  }

  /**
   * Fires only at exactly 5 moves left, once per pass through that value.
   */
  public void checkFiveMoves() {
    if (movesLeft == 5)
      showFiveMoveRemain();
  }

  /**
   * Returns to Wait, reloads booster counts from GameData and turns the play music on.
   */
  public void startTurn() {
    state = Phase.Wait;
    loadBoosters();
    SoundManager.getInstance().updateScreenMusic(SoundManager.Screen.Play, true);
  }

  /**
   * This goal counts down the mission field itself rather than a copy counter, and
   * increaseSpecialBlocker counts it up. Both skip at 0, so once it reaches 0 the HUD no longer
   * changes.
   */
  public void collectSpecialBlocker(Actor layer) {
    if (boardModel.mission.clearBlockerSpecial == 0)
      return;
    boardModel.mission.clearBlockerSpecial--;
    reparentEffect(layer, null);
    updateItemCount(layer, "blocker_special", boardModel.mission.clearBlockerSpecial, false);
  }

  /**
   * Called by the board after each move. Move-limited levels lower movesLeft for every move but
   * raise level.counter only for user moves.
   */
  protected void onMoveMade(boolean isUserMove) {
    if (hintActor != null) {
      hintActor.clearActions();
      hintActor.setScale(1);
    }

    if (hasMoveLimit) {
      movesLeft--;
      if (isUserMove) {
        level.counter++;
        // When the last move is used, any armed booster is dropped.
        if (movesLeft == 0)
          boardStage.cancelBooster();
      }
    } else if (hasExtraTurns) {
      if (!isBonusTimerRunning && isUserMove) {
        isBonusTimerRunning = true;
        onBonusStart();
      }
    }

    if (hasMoveLimit) {
      movesLabel.setText("" + movesLeft);
      // movesLabel sits in a transform Container made in buildBoard, so scaling its parent pulses
      // the counter around its centre.
      movesLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.3f), Actions.scaleTo(1, 1)));
    }
  }

  public void collectSkeleton(Actor layer) {

    // A skeleton with no skeleton goal is just removed from the stage.
    if (boardModel.mission.skeleton == 0) {
      layer.remove();
      return;
    }
    boardModel.mission.skeletonCopy++;
    reparentEffect(layer, null);
    updateItemCount(layer, "skeleton_blood", boardModel.mission.skeleton - boardModel.mission.skeletonCopy, false);
  }

  @Override
  public void dispose() {
    super.dispose();
  }

  protected void collectCellTypeGold(Actor layer) {

    if (boardModel.mission.findGold == 0) {
      layer.remove();
      return;
    }
    // The centre origin lets the later fly and zoom animations scale the gold around its middle.
    boardModel.mission.findGoldCopy++;
    reparentEffect(layer, null);
    layer.setOrigin(Align.center);
    updateItemCount(layer, "celltype_gold", boardModel.mission.findGold - boardModel.mission.findGoldCopy, false);

  }

  protected void collectPharaoh(Actor layer) {
    if (boardModel.mission.pharaoh == 0) {
      layer.remove();
      return;
    }
    boardModel.mission.pharaohCopy++;
    reparentEffect(layer, null);
    layer.setOrigin(Align.center);
    updateItemCount(layer, "pharaoh", boardModel.mission.pharaoh - boardModel.mission.pharaohCopy, false);

  }

  /**
   * Stops user input once and marks a section scroll as pending; repeated calls change nothing
   * until nextBonusStep clears the flag.
   */
  public void startBonusCountdown() {
    if (!isBonusPending) {
      boardStage.stopUserMove();
      isBonusPending = true;
    }
  }

  /**
   * Wins only when the mission is complete and no mission follows; in every other case
   * extra moves are offered.
   */
  protected void onLevelEnd() {

    // onBeforeWin runs at once, and the win dialog opens 0.3 s later.
    if (boardModel.isMissionComplete() && !level.hasNextMission()) {
      onBeforeWin();
      sceneGroup.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {

        @Override
        public void run() {
          showWinDialog();
        }
      })));
    } else {
      showExtraMoveDialog();

    }

  }

  public Level getLevel() {
    return level;
  }

  public int getScore() {
    return score;
  }

  /**
   * Ends booster help only once: it clears hasBonus, reloads counts from GameData and removes the
   * blur and arrow.
   */
  public void endBoosterHelp() {
    if (boardModel.mission.hasBonus) {
      boardModel.mission.hasBonus = false;
      loadBoosters();
      if (blurOverlay != null) {
        blurOverlay.remove();
        blurOverlay = null;
      }
      if (arrowHelp != null) {
        arrowHelp.remove();
        arrowHelp = null;
      }
    }
  }

  /**
   * A 640 × 83 bar at the bottom of sceneGroup with four buttons 117 px apart (x = 196, 313, 430,
   * 547); each click goes to onBoosterClicked with its own button.
   */
  protected void buildBottomBoosters() {
    boosterLayer = new Group();
    boosterLayer.setSize(640, 83);
    boosterLayer.setPosition(0, 0);
    hammerBooster = createBooster(196, 3, "collect_fruit");
    hammerBooster.setClickAction(Actions.run(new Runnable() {

      @Override
      public void run() {
        onBoosterClicked(hammerBooster);
      }
    }));
    bombBooster = createBooster(313, 3, "bomb");
    bombBooster.setClickAction(Actions.run(new Runnable() {

      @Override
      public void run() {
        onBoosterClicked(bombBooster);
      }
    }));
    thunderBooster = createBooster(430, 3, "thunder");
    thunderBooster.setClickAction(Actions.run(new Runnable() {

      @Override
      public void run() {
        onBoosterClicked(thunderBooster);
      }
    }));
    colorBooster = createBooster(547, 3, "harvest");
    colorBooster.setClickAction(Actions.run(new Runnable() {

      @Override
      public void run() {
        onBoosterClicked(colorBooster);
      }
    }));
    sceneGroup.addActor(boosterLayer);

  }

  /**
   * Raises the special-blocker target again, for example when the board adds one back; it does
   * nothing once the target is 0.
   */
  public void increaseSpecialBlocker() {
    if (boardModel.mission.clearBlockerSpecial == 0)
      return;
    boardModel.mission.clearBlockerSpecial++;
    updateItemCount(null, "blocker_special", boardModel.mission.clearBlockerSpecial, false);
  }

  /**
   * Builds the fixed play layout inside sceneGroup: the 640 × 657 board frame at y = 87, the chef,
   * the score panel with title, value and level, the moves panel, the score bar with stars, the
   * pause button and the booster bar.
   */
  protected void buildBoard() {

    boardFrame = new ThreePartFrame(AssetLoader.getPlayScreenPak().findRegion("board_top"), AssetLoader.getPlayScreenPak()
        .findRegion("board_middle"), AssetLoader.getPlayScreenPak().findRegion("board_bottom"), 640, 657);
    boardFrame.setPosition(0, 87);
    boardFrame.setTouchable(Touchable.disabled);
    sceneGroup.addActor(boardFrame);

    chefSprite = new FrameAnimation(AssetLoader.getCharacterPak().createSprites("chef"), 0.1f);

    // The chef stands on the frame's top edge, 2 px down, and is inserted before the frame so the
    // frame draws over it.
    chefSprite.setPosition(210, boardFrame.getY() + boardFrame.getHeight() - 2);
    sceneGroup.addActorBefore(boardFrame, chefSprite);
    Actor leftBlur = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("board_blur"));
    leftBlur.setSize(80, boardFrame.getHeight());
    leftBlur.setPosition(boardFrame.getX() - leftBlur.getWidth(), boardFrame.getY());
    Actor rightBlur = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("board_blur"));
    rightBlur.setSize(80, boardFrame.getHeight());
    rightBlur.setPosition(boardFrame.getX() + boardFrame.getWidth(), boardFrame.getY());
    Actor bottomBlur = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("board_blur"));
    bottomBlur.setSize(getWidth(), boardFrame.getY());
    bottomBlur.setPosition(-boardFrame.getX() - sceneGroup.getX(), 0);

    Actor scorePanel = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("cookie_target"), 175, 163);
    scorePanel.setPosition(60, 778);
    sceneGroup.addActor(scorePanel);
    Actor scoreLine = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("line_cookie"));
    scoreLine.setPosition((scorePanel.getX() + (scorePanel.getWidth() - scoreLine.getWidth()) / 2) - 2, scorePanel.getY() + scorePanel.getHeight() - scoreLine.getHeight() + 3);
    sceneGroup.addActor(scoreLine);

    Actor scoreLineRepeat = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("line_cookie_repeat"));
    // The repeating line is stretched from the top of the cookie line to the top of the screen.
    scoreLineRepeat.setSize(scoreLineRepeat.getWidth(), getHeight() - scoreLine.getY());
    scoreLineRepeat.setPosition(scoreLine.getX(), scoreLine.getY() + scoreLine.getHeight());
    sceneGroup.addActor(scoreLineRepeat);

    TextLabel scoreTitle = new TextLabel(Strings.getInstance().getText("score"), "fntScoreText");
    scoreTitle.setWidth(144);
    scoreTitle.setFontScale(0.65f);
    scoreTitle.setAlignment(Align.center);
    scoreTitle.setPosition(76, 850);
    sceneGroup.addActor(scoreTitle);
    scoreLabel = new TextLabel("0", "fntScore");
    scoreLabel.setWidth(144);
    scoreLabel.setAlignment(Align.center);
    scoreLabel.setPosition(scoreTitle.getX(), 827);
    sceneGroup.addActor(scoreLabel);

    levelLabel = new TextLabel("LEVEL:", "fntScoreText");
    levelLabel.setFontScale(0.65f);
    levelLabel.setWidth(144);
    levelLabel.setAlignment(Align.center);
    levelLabel.setPosition(scoreTitle.getX(), 782);
    sceneGroup.addActor(levelLabel);

    Actor targetPanel = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("cookie_target"));
    targetPanel.setPosition(415, 744);
    sceneGroup.addActor(targetPanel);
    Actor targetLine = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("line_cookie"));
    targetLine.setPosition((targetPanel.getX() + (targetPanel.getWidth() - targetLine.getWidth()) / 2) - 2, targetPanel.getY() + targetPanel.getHeight() - targetLine.getHeight() + 3);
    sceneGroup.addActor(targetLine);

    Actor targetLineRepeat = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("line_cookie_repeat"));
    targetLineRepeat.setSize(targetLineRepeat.getWidth(), getHeight() - targetLine.getY());
    targetLineRepeat.setPosition(targetLine.getX(), targetLine.getY() + targetLine.getHeight());
    sceneGroup.addActor(targetLineRepeat);

    TextLabel targetTitle = new TextLabel(Strings.getInstance().getText("target"), "fntScoreText");
    targetTitle.setPosition(434, 885);
    targetTitle.setWidth(172);
    targetTitle.setFontScale(0.65f);
    targetTitle.setAlignment(Align.center);
    sceneGroup.addActor(targetTitle);
    targetLabel = new TextLabel(Strings.getInstance().getText("moves") + ":", "fntScore");
    targetLabel.setFontScale(0.85f);
    targetLabel.setPosition(444, 754);
    sceneGroup.addActor(targetLabel);

    movesLabel = new TextLabel("00", "fntScoreText");
    movesLabel.setAlignment(Align.left);
    // The counter is wrapped in a transformable Container with a centred origin so it can be
    // scaled without affecting the label's layout.
    Container<TextLabel> movesCounter = new Container<>(movesLabel);
    movesCounter.setSize(movesLabel.getWidth(), movesLabel.getHeight());
    movesCounter.setPosition(targetLabel.getX() + targetLabel.getPrefWidth() + 7, targetLabel.getY());
    movesCounter.setTransform(true);
    movesCounter.setOrigin(Align.center);
    sceneGroup.addActor(movesCounter);

    // Saved data is loaded here, before any counts or boosters are read from GameData.
    GameData.load();
    scoreBar = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("score_process_bg"));
    scoreBar.setPosition(77, 887);
    sceneGroup.addActor(scoreBar);
    scoreProgress = new ProgressBar(new TextureRegion(AssetLoader.getPlayScreenPak().findRegion("score_process_active")));
    scoreProgress.setProgress(0);
    scoreProgress.setPosition(scoreBar.getX(), scoreBar.getY());
    sceneGroup.addActor(scoreProgress);

    star1 = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("start1_grey"));
    // Only star1 gets an x here; updateHud places all three stars from the level's thresholds.
    star1.setX(scoreBar.getX() + scoreBar.getWidth() / 3);
    star1.setY(scoreBar.getY() - star1.getHeight() + 26);
    sceneGroup.addActor(star1);

    star2 = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("start1_grey"));
    star2.setY(star1.getY());
    sceneGroup.addActor(star2);
    star3 = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("start1_grey"));
    star3.setY(star1.getY() - 7);
    sceneGroup.addActor(star3);

    pauseButton = new ClickableButton(AssetLoader.getPlayScreenPak().findRegion("btn_pause"));
    pauseButton.setPosition(6, 885);
    sceneGroup.addActor(pauseButton);
    pauseButton.setClickAction(Actions.run(new Runnable() {

      @Override
      public void run() {
        pauseGame();
      }
    }));

    buildBottomBoosters();
    // The booster bar is added after the pause button, so the button is raised again to stay on
    // top.
    pauseButton.toFront();
  }

  /**
   * Grants a booster with an overlay. 0 picks one at random from 1 to 3; 1 is bomb, 2 hammer, 3
   * thunder.
   */
  public void showBoosterBlast(int booster) {

    final Group blast = new Group();
    addActor(blast);
    Actor background = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("blur"));
    background.setSize(getWidth(), getHeight());
    blast.addActor(background);
    if (booster == 0)
      booster = MathUtils.random(1, 3);

    CoinButton button = null;
    String boosterId = null;
    String boosterCountId = null;

    switch (booster) {
      case 1:
        boosterCountId = "Boom";
        button = bombBooster;
        boosterId = "bomb";
        break;
      case 2:
        boosterCountId = "Hammer";
        button = hammerBooster;
        boosterId = "collect_fruit";
        break;
      case 3:
        boosterCountId = "Thunder";
        button = thunderBooster;
        boosterId = "thunder";
        break;
    }

    // The new use is stored and saved before the animation, so it is kept even if the screen
    // closes during it.
    GameData.putInt(boosterCountId, GameData.getInt(boosterCountId, 0) + 1);
    GameData.save();
    Actor blastIcon = new RegionImage(AssetLoader.getDialogScreenPak().findRegion(boosterId));
    Group iconGroup = new Group();
    iconGroup.setSize(blastIcon.getWidth(), blastIcon.getHeight());

    iconGroup.setPosition((getWidth() - blastIcon.getWidth()) / 2, (getHeight() - blastIcon.getHeight()) / 2);
    iconGroup.setOrigin(Align.center);
    iconGroup.setScale(0.3f);
    blast.addActor(iconGroup);
    iconGroup.addActor(blastIcon);

    Actor startFlash = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("win_item2"));
    startFlash.setOrigin(Align.center);
    startFlash.addAction(Actions.repeat(-1, Actions.rotateBy(10, 0.1f)));
    startFlash.setPosition((iconGroup.getWidth() - startFlash.getWidth()) / 2, (iconGroup.getHeight() - startFlash.getHeight()) / 2);
    iconGroup.addActorAt(0, startFlash);
    final Vector2 startPoint = button.localToStageCoordinates(new Vector2(0, 0));
    // The icon grows to 1.5× in 0.3 s, waits 0.5 s, then shrinks to 1× while flying to its button
    // in 0.4 s. Reloading counts at the end makes the button show the new total only after the
    // icon lands.
    iconGroup.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.3f), Actions.delay(0.5f),
        Actions.parallel(Actions.scaleTo(1, 1, 0.5f), Actions.moveTo(startPoint.x, startPoint.y, 0.4f)), Actions.run(new Runnable() {

          @Override
          public void run() {
            blast.remove();
            loadBoosters();
          }
        })));
  }

  /**
   * The text is always "+5 Moves". After 0.3 s it shrinks to 0.7× while flying to the moves
   * counter, and on arrival it shows the already raised movesLeft and pulses the counter.
   */
  public void showPlusFive(float x, float y) {
    final LabelScrollPane label = new LabelScrollPane("+5 Moves", FontManager.getInstance().getFont("dialog_text", "+5 Moves", false));
    label.setPosition(x - label.getWidth() / 2, y - label.getHeight() / 2);
    label.setOrigin(Align.center);
    addActor(label);
    final Vector2 startPoint = movesLabel.localToStageCoordinates(new Vector2(movesLabel.getWidth() / 2, 30));
    label.addAction(Actions.sequence(Actions.delay(0.3f),
        Actions.parallel(Actions.scaleTo(0.7f, 0.7f, 1.0f), Actions.moveTo(startPoint.x - label.getWidth() / 2, startPoint.y - label.getHeight() / 2, 1.0f)),
        Actions.run(new Runnable() {

          @Override
          public void run() {
            label.remove();
            movesLabel.setText("" + movesLeft);
            movesLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.3f), Actions.scaleTo(1, 1)));
          }
        })));

  }

  protected void showPrePlay() {
    showHint(8);
  }

  /**
   * On timed levels the moves counter shows whole seconds of displayedBonus, rounded down, for
   * example 12.9 shows 12; move-limited levels leave it unchanged here.
   */
  protected void updateScoreText() {
    if (level.time > 0) {
      movesLabel.setText("" + MathUtils.floor((float) displayedBonus));
    }
  }

  /**
   * Only the total changes here; x and y are not used.
   */
  protected void addScore(float x, float y, int score) {
    this.score += score;
  }

  @Override
  public void dismissPopup() {
    super.dismissPopup();
    blinkIcons.clear();
  }

  /**
   * Shown only on timed levels. The label reads "+Ns", or the number's own minus sign for a loss,
   * truncated to whole seconds; once it slides to the timer, the unrounded points are added to
   * bonusTimer.
   */
  protected void showScorePopup(float x, float y, final float points) {
    if (level.time == 0)
      return;
    String sign = "+";
    if (points < 0) {
      sign = "";
    }

    final TextLabel hudText = new TextLabel(sign + (int) points + "s", "dialog_text");
    hudText.setFontScale(0.8f);
    hudText.setPosition(x, y);
    sceneGroup.addActor(hudText);
    UiFactory.slideInNode(hudText, movesLabel.getParent().getX(), movesLabel.getParent().getY() - 30, Actions.run(new Runnable() {

      @Override
      public void run() {
        hudText.remove();
        bonusTimer += points;
      }
    }));
  }

  /**
   * Sends a small dot from the moves counter (20 px into it) to the centre of the board sprite's
   * 68 px cell. On arrival it bursts 12× larger and fades, and callback runs at once without
   * waiting for the burst.
   */
  protected void flyToTarget(Actor layer, final Callback callback) {

    Vector2 v = movesLabel.localToStageCoordinates(new Vector2(20, 0));

    final float targetX = v.x;
    final float targetY = v.y;

    final RegionImage dot = new RegionImage(AssetLoader.getMainIconPak().findRegion("point"));
    dot.setPosition(targetX - dot.getWidth() / 2, targetY - dot.getHeight() / 2);
    dot.setScale(0.3f);
    dot.setOrigin(Align.center);
    effectLayer.addActor(dot);

    Vector2 startPoint = layer.localToStageCoordinates(new Vector2(0, 0));

    startPoint.x = startPoint.x + (68 - dot.getWidth()) / 2;
    startPoint.y = startPoint.y + (68 - dot.getHeight()) / 2;

    float distance = (float) Math
        .sqrt((startPoint.y - dot.getY()) * (startPoint.y - dot.getY()) + (startPoint.x - dot.getX()) * (startPoint.x - dot.getX()));
    // Time is 0.0015 s per pixel, at least 0.085 s. Example: 400 px takes 0.6 s, while 40 px would
    // take 0.06 s and is raised to 0.085 s.
    float time = distance * 0.15f / 100;

    if (time < 0.85f / 10f) {
      time = 0.85f / 10f;
    }

    dot.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, time / 4), Actions.moveTo(startPoint.x, startPoint.y, time)),
        Actions.run(new Runnable() {

          @Override
          public void run() {

            dot.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleBy(12, 12, 0.4f), Actions.alpha(0.1f, 0.3f)), Actions.run(new Runnable() {

                  @Override
                  public void run() {
                    dot.remove();
                  }
                })));
            if (callback != null)
              callback.call();
          }
        })));
  }

  /**
   * Opens the game-over dialog after 0.5 s.
   */
  protected void endLevelDelayed() {
    sceneGroup.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {

      @Override
      public void run() {
        showGameOver();
      }
    })));
  }

  /**
   * Creates the screen's layers in draw order: the 800 × 1344 background centred horizontally, a
   * 640-wide sceneGroup centred and 100 px shorter than the screen, the board layout, the HUD
   * group at (450, 800), then effectLayer and topLayer above it all.
   */
  @Override
  protected void onLoadComplete() {

    Actor bg = new TexturedActor(AssetLoader.loadPlayBackground());
    bg.setSize(800, 1344);
    bg.setPosition(-(800 - getWidth()) / 2, 0);
    addActor(bg);
    sceneGroup = new Group();
    sceneGroup.setSize(640, getHeight() - 100);
    sceneGroup.setPosition((getWidth() - 640) / 2, 0);
    addActor(sceneGroup);
    buildBoard();
    hudLayer = new Group();
    hudLayer.setPosition(450, 800);
    hudLayer.setSize(155, 79);
    sceneGroup.addActor(hudLayer);

    addActor(effectLayer = new Group());
    addActor(topLayer = new Group());
  }

  /**
   * Restarts the move count from the level, resets the board, slides the hint button to the left
   * edge of sceneGroup at y = 8 and then starts its pulse unless the mission disables hints.
   */
  public void resetLevel() {
    state = Phase.Wait;
    boardStage.getX();
    movesLeft = level.move;
    onStepEnd();
    if (hintActor != null) {
      hintActor.addAction(Actions.sequence(Actions.moveTo(sceneGroup.getX(), 8, 0.5f), Actions.run(new Runnable() {

        @Override
        public void run() {
          if (hintActor != null && !level.currentMission().disableHint)
            hintActor.startPulse();
        }
      })));
    }
  }

  /**
   * Sets each button from its GameData key (Hammer, Boom, Thunder, Color), defaulting to 0;
   * buttons show stored counts, not any free unlock added by updateBoosterStates.
   */
  public void loadBoosters() {

    LevelMode.toCode(level.levelMode);

    int hammerCount = GameData.getInt("Hammer", 0);
    hammerBooster.setCount(hammerCount);
    int bombCount = GameData.getInt("Boom", 0);
    bombBooster.setCount(bombCount);
    int thunderCount = GameData.getInt("Thunder", 0);
    thunderBooster.setCount(thunderCount);
    GameData.getInt("ThunderV", 0);
    int colorCount = GameData.getInt("Color", 0);
    colorBooster.setCount(colorCount);
  }

  @Override
  public void onResume() {
    resetStage();
    SoundManager.getInstance().preloadAll();
  }

  /**
   * The first time any booster count is above zero, the HelpBooster flag is set and saved so this
   * branch does not run again.
   */
  public void startLevel() {
    startTurn();
    loadBoosters();
    showHint(0);

    if (!GameData.getBoolean("HelpBooster")) {
      if (hammerBooster.getCount() > 0 || bombBooster.getCount() > 0 || thunderBooster.getCount() > 0 || colorBooster.getCount() > 0) {
        GameData.putBoolean("HelpBooster", true);
        GameData.save();

        List<Actor> boosterIcons = new ArrayList<Actor>();
        if (hammerBooster.getCount() > 0)
          boosterIcons.add(hammerBooster);
        if (bombBooster.getCount() > 0)
          boosterIcons.add(bombBooster);
        if (thunderBooster.getCount() > 0)
          boosterIcons.add(thunderBooster);
        if (colorBooster.getCount() > 0)
          boosterIcons.add(colorBooster);
        List<String> hints = new ArrayList<String>();
        hints.add(Strings.getInstance().getText("booster_help"));
      }
    }
  }

  /**
   * Sets up a fresh attempt: logs the start, lets the subclass prepare, resets state and HUD,
   * picks the music, then builds the board, listener, clip window, start view and hint button.
   */
  public void initLevel() {
    App.getInstance().getPlatform().logEvent("level_process", "process", "Start");
    initBoard();
    resetLevelState();
    updateHud();

    Mission current = level.currentMission();
    // Picks the music variant from the current mission: flip, skeleton or spider goals set one
    // flag, rock, big-pyramid or fish goals the other, and any other mission sets neither.
    if (current.clearFlip <= 0 && current.skeleton <= 0 && current.clearSpider <= 0) {
      if (current.collectRock <= 0 && current.bigPyramid <= 0 && current.collectFish <= 0) {
        SoundManager.getInstance().changeScreen(
            SoundManager.Screen.Play, true, false, false
        );
      } else {
        SoundManager.getInstance().changeScreen(
            SoundManager.Screen.Play, true, false, true
        );
      }
    } else {
      SoundManager.getInstance().changeScreen(
          SoundManager.Screen.Play, true, true, false
      );
    }

    // A new model and stage are made on each call; updateHud has already removed the old board and
    // clip group.
    boardModel = new BoardModel();
    boardModel.setLevel(level);
    buildItemList();
    borderLayer = new ClippedGroup();
    // The clip group goes just below boardFrame in draw order, so the frame overlaps the board's
    // edges.
    sceneGroup.addActorBefore(boardFrame, borderLayer);
    boardStage = new BoardStage(boardModel);
    borderLayer.addActor(boardStage);
    boardStage.buildBoard();
    // Bridge from the board back to this screen; most methods only forward to the same-named
    // method here.
    boardStage.setListener(new BoardListener() {

      @Override
      public void endLevelDelayed() {
        LevelScreen.this.endLevelDelayed();
      }

      @Override
      public void addScore(float x, float y, int score) {
        LevelScreen.this.addScore(x, y, score);
      }

      @Override
      public void collectSuperChain(Actor startSprite) {
        LevelScreen.this.collectSuperChain(startSprite);
      }

      @Override
      public void collectLocker(Actor startSprite) {
        LevelScreen.this.collectLocker(startSprite);
      }

      @Override
      public void collectCellTypeGold(Actor startSprite) {
        LevelScreen.this.collectCellTypeGold(startSprite);
      }

      // Maps the armed button to the board's Booster value: color gives Booster.Special and
      // thunder gives ThunderH.
      @Override
      public Booster getSelectedBooster() {
        if (selectedBooster == null) {
          return Booster.None;
        }
        if (selectedBooster == hammerBooster)
          return Booster.Hammer;
        if (selectedBooster == thunderBooster)
          return Booster.ThunderH;
        if (selectedBooster == bombBooster)
          return Booster.Boom;
        if (selectedBooster == colorBooster)
          return Booster.Special;
        return Booster.None;
      }

      @Override
      public void flyToTarget(Actor startSprite, Callback callback) {
        LevelScreen.this.flyToTarget(startSprite, callback);

      }

      @Override
      public void startBonusCountdown() {
        LevelScreen.this.startBonusCountdown();
      }

      @Override
      public void collectChain(Actor startSprite) {
        LevelScreen.this.collectChain(startSprite);
      }

      @Override
      public void collectBlockerFlip(Actor startSprite) {
        LevelScreen.this.collectBlockerFlip(startSprite);
      }

      @Override
      public void showScorePopup(float x, float y, float points) {
        LevelScreen.this.showScorePopup(x, y, points);

      }

      @Override
      public void updateStretch() {
        LevelScreen.this.updateStretch();
      }

      @Override
      public void collectRock(Actor startSprite) {
        LevelScreen.this.collectRock(startSprite);
      }

      @Override
      public void collectFish(Actor startSprite) {
        LevelScreen.this.collectFish(startSprite);
      }

      @Override
      public void onLevelEnd() {
        LevelScreen.this.onLevelEnd();

      }

      @Override
      public void collectBigSLocker(Actor startSprite) {
        LevelScreen.this.collectBigSLocker(startSprite);

      }

      @Override
      public void collectSkeleton(Actor startSprite) {
        LevelScreen.this.collectSkeleton(startSprite);
      }

      @Override
      public void collectSpecialBlocker(Actor startSprite) {
        LevelScreen.this.collectSpecialBlocker(startSprite);
      }

      @Override
      public void collectCoin(Actor startSprite) {
        LevelScreen.this.collectCoin(startSprite);
      }

      @Override
      public void resumeGame() {
        LevelScreen.this.resumeGame();
      }

      @Override
      public void onMoveMade(boolean isUserMove) {
        LevelScreen.this.onMoveMade(isUserMove);
      }

      // Besides the hook, every added booster plays the happy chef, which showChefHappy skips
      // while one is already playing.
      @Override
      public void onBoosterAdded(int status) {
        LevelScreen.this.onBoosterAdded(status);
        LevelScreen.this.showChefHappy();
      }

      @Override
      public void collectPharaoh(Actor startSprite) {
        LevelScreen.this.collectPharaoh(startSprite);
      }

      @Override
      public void collectBigPyramid(Actor startSprite) {
        LevelScreen.this.collectBigPyramid(startSprite);
      }

      @Override
      public void checkFiveMoves() {
        LevelScreen.this.checkFiveMoves();
      }

      @Override
      public void updateBoosterVisibility() {
        LevelScreen.this.updateBoosterVisibility();
      }

      @Override
      public void increaseSpecialBlocker() {
        LevelScreen.this.increaseSpecialBlocker();
      }

      @Override
      public void collectSLocker(Actor startSprite) {
        LevelScreen.this.collectSLocker(startSprite);
      }

      // Spends one use of the armed booster in GameData, saves, and sets the button from the
      // stored value; with nothing armed, nothing changes.
      @Override
      public void onBoosterUsed() {
        String id = null;
        if (selectedBooster == hammerBooster)
          id = "Hammer";
        else if (selectedBooster == thunderBooster)
          id = "Thunder";
        else if (selectedBooster == bombBooster)
          id = "Boom";
        else if (selectedBooster == colorBooster)
          id = "Color";

        if (id != null) {
          GameData.putInt(id, GameData.getInt(id) - 1);
          GameData.save();
          selectedBooster.resetBounce();
          selectedBooster.setCount(GameData.getInt(id));
          selectedBooster = null;
        }
      }

      @Override
      public void collectBug(Actor startSprite) {
        LevelScreen.this.collectBug(startSprite);
      }

      @Override
      public void nextBonusStep() {
        LevelScreen.this.nextBonusStep();
      }

      @Override
      public void collectBox(Actor startSprite) {
        LevelScreen.this.collectBox(startSprite);
      }

      @Override
      public void collectLion(Actor startSprite) {
        LevelScreen.this.collectLion(startSprite);
      }

      @Override
      public void collectTorch(Actor startSprite) {
        LevelScreen.this.collectTorch(startSprite);
      }

      @Override
      public void collectCellType(Actor startSprite) {
        LevelScreen.this.collectCellType(startSprite);
      }

      // Board effects go straight into effectLayer, so they draw above sceneGroup.
      @Override
      public void addEffect(Actor effect) {
        effectLayer.addActor(effect);
      }

      @Override
      public void showPrePlay() {
        LevelScreen.this.showPrePlay();
      }

      @Override
      public void collectPower(Actor startSprite) {
        LevelScreen.this.collectPower(startSprite);
      }

      @Override
      public void collectSpider(Actor startSprite) {
        LevelScreen.this.collectSpider(startSprite);
      }

      @Override
      public void collectJewel(Actor startSprite, PieceType type, boolean doubleCount) {
        LevelScreen.this.collectJewel(startSprite, type, doubleCount);
      }

      @Override
      public void collectIce(Actor startSprite) {
        LevelScreen.this.collectIce(startSprite);
      }

      @Override
      public void collectPower2(Actor startSprite) {
        LevelScreen.this.collectPower2(startSprite);
      }

      @Override
      public void collectBlocker1(Actor startSprite) {
        LevelScreen.this.collectBlocker1(startSprite);
      }

      @Override
      public void collectBigLockerGold(Actor startSprite) {
        LevelScreen.this.collectBigLockerGold(startSprite);
      }

      // Calls callback count + 1 times, 0.1 s apart; count 2 gives three calls over about 0.3 s.
      // In libGDX SequenceAction extends ParallelAction, so the declared type still runs the
      // actions in order.
      @Override
      public void runCallbacks(int count, final Callback callback) {
        ParallelAction sequence = new SequenceAction();
        for (int i = 0; i <= count; i++) {
          sequence.addAction(Actions.run(new Runnable() {

            @Override
            public void run() {
              if (callback != null)
                callback.call();
            }
          }));
          sequence.addAction(Actions.delay(0.1f));
        }
        LevelScreen.this.addAction(sequence);
      }

      @Override
      public void collectBlockerKey(Actor startSprite) {
        LevelScreen.this.collectBlockerKey(startSprite);
      }
    });

    // Clip size for the board window: viewSize cells of 68 px each way, plus 10 px extra height.
    float w = boardModel.viewSize * 68;
    float h = boardModel.viewSize * 68 + 10;

    // The window sits 14 px inside the frame. Example: viewSize 9 gives a 612 × 622 clip.
    borderLayer.setPosition(14, boardFrame.getY() + 14);
    borderLayer.setSize(w, h);
    // The view starts on the last section in the list; nextBonusStep moves sectionIndex on and
    // scrolls.
    boardModel.sectionIndex = boardModel.sections.size() - 1;
    Cell start = boardModel.sections.get(boardModel.sectionIndex);
    boardModel.viewCol = start.col;
    boardModel.viewRow = start.row;
    float x = -boardModel.viewCol * 68;
    float y = -(boardModel.height - boardModel.viewSize - boardModel.viewRow) * 68;
    // Boards with extra columns, rows or a frame shift by half a cell per extra column right and
    // per extra row down, then 6.5 px up when rows or a frame are added. Example: extraCols = 1
    // adds 34 to x.
    if (boardModel.extraCols != 0 || boardModel.extraRows != 0 || boardModel.hasFrame) {
      x = x + boardModel.extraCols * 68f / 2f;
      y = y - boardModel.extraRows * 68f / 2f;
      if (boardModel.extraRows != 0 || boardModel.hasFrame)
        y += 6.5;
    }

    boardStage.setPosition(x, y);
    // For power goals, a group at the board's stage position is put in effectLayer to hold the
    // board's fall arrows, so they draw above the board.
    if (boardModel.level.currentMission().collectPower > 0 || boardModel.level.currentMission().collectPower2 > 0) {
      Vector2 startPosition = sceneGroup.localToStageCoordinates(new Vector2(borderLayer.getX() + boardStage.getX(), borderLayer.getY() + boardStage.getY()));
      final Group layer = new Group();
      layer.setPosition(startPosition.x, startPosition.y);
      effectLayer.addActor(layer);
      boardStage.addFallArrows(layer);
    }

    boosterLayer.toFront();
    showMission();

    // From level 3 on, a reward-video button for a random booster is added; index 1, 2, 3 means
    // bomb, collect_fruit, thunder, the same order showBoosterBlast uses. Below level 3 any
    // earlier button is removed.
    if (level.levelNumber >= 3) {

      int boosterIndex = MathUtils.random(1, 3);
      String id = null;

      switch (boosterIndex) {
        case 1:
          id = "bomb";
          break;
        case 2:
          id = "collect_fruit";
          break;
        case 3:
          id = "thunder";
          break;
      }
      hintActor = UiFactory.createVideoAdButton(id);
      hintActor.setPosition(-200, 30);
      effectLayer.addActor(hintActor);
      hintActor.setClickAction(Actions.run(new ShowRewardAdTask(this, boosterIndex)));
    } else {
      if (hintActor != null && hintActor.hasParent())
        hintActor.remove();
      hintActor = null;
    }
  }

  public void collectBigLockerGold(Actor layer) {
    if (boardModel.mission.clearBigLocker == 0) {
      layer.remove();
      return;
    }

    // Big gold lockers follow the common pattern, counted in mission.clearBigLockerCopy.
    boardModel.mission.clearBigLockerCopy++;
    reparentEffect(layer, null);
    updateItemCount(layer, "big_locker_gold", boardModel.mission.clearBigLocker - boardModel.mission.clearBigLockerCopy, false);

  }

  /**
   * A level is timed when time > 0 and move-limited when move > 0. Clearing the effect
   * layers also removes flying sprites from a previous attempt.
   */
  protected void resetLevelState() {

    // The timed and move-limit flags are derived from level.time and level.move. Because
    // onMoveMade checks the move limit first, a move starts the timer only on levels without a
    // move limit.
    hasExtraTurns = false;
    isBonusTimerRunning = false;
    startBonus = level.time;
    bonusTimer = startBonus;
    displayedBonus = startBonus;

    if (level.time > 0) {
      hasExtraTurns = true;
    }
    level.counter = 0;
    isBonusPending = false;
    isFirstBonusShown = false;
    finishFlag = false;
    hasMoveLimit = false;

    initialMoves = level.move;
    movesLeft = initialMoves;

    if (movesLeft > 0) {
      hasMoveLimit = true;
    }

    score = 0;
    displayedScore = 0;
    // Sprites still flying from a previous attempt are removed, and pending delayed steps on
    // sceneGroup are cancelled.
    effectLayer.clearChildren();
    topLayer.clearChildren();
    sceneGroup.clearActions();
    starCount = 0;
    chainStep = 0;
    isBlocked = false;
    // The one_booster_free flag is cleared and saved on every restart.
    GameData.putBoolean("one_booster_free", false);
    GameData.save();
    state = Phase.Wait;
  }

  @Override
  public void onLeave() {
    pauseGame();
  }

  public void collectBigPyramid(Actor layer) {
    if (boardModel.mission.bigPyramid == 0)
      return;
    boardModel.mission.bigPyramidCopy++;
    Actor start = createItemSprite(layer, "big_pyramid", false);
    reparentEffect(layer, start);
    updateItemCount(start, "big_pyramid", boardModel.mission.bigPyramid - boardModel.mission.bigPyramidCopy, false);
  }

  /**
   * Removes the previous attempt's skip button, pause dialog, board and clip group so initLevel
   * can rebuild them, then resets the labels, stars, progress and boosters.
   */
  protected void updateHud() {
    if (skipButton != null && skipButton.hasParent())
      skipButton.remove();
    if (pauseDialog != null && pauseDialog.hasParent())
      pauseDialog.remove();

    if (boardStage != null) {
      boardStage.remove();
    }

    if (borderLayer != null) {
      borderLayer.remove();
    }

    sceneGroup.clearActions();
    updateScoreText();

    levelLabel.setText(Strings.getInstance().getText("level") + ": " + level.levelNumber);

    if (blurOverlay != null) {
      blurOverlay.remove();
      blurOverlay = null;
    }

    if (arrowHelp != null) {
      arrowHelp.remove();
      arrowHelp = null;
    }

    star1.setRegionAndFit(AssetLoader.getPlayScreenPak().findRegion("start1_grey"));
    star2.setRegionAndFit(AssetLoader.getPlayScreenPak().findRegion("start1_grey"));
    star3.setRegionAndFit(AssetLoader.getPlayScreenPak().findRegion("start1_grey"));

    // Each star sits at its threshold's share of star3 × 1.1, moved 12 px left. Example: width
    // 300, star1 3000 and star3 10000 give 300 × 3000 / 11000 ≈ 82, so bar x + 70.
    float totalWithExtra = level.star3 * 1.1f;
    star1.setX(scoreProgress.getX() + scoreProgress.getWidth() * level.star1 / totalWithExtra - 12);
    star2.setX(scoreProgress.getX() + scoreProgress.getWidth() * level.star2 / totalWithExtra - 12);
    star3.setX(scoreProgress.getX() + scoreProgress.getWidth() * level.star3 / totalWithExtra - 12);
    scoreProgress.resetProgress(0);
    // The counters are cleared here and rebuilt by buildItemList later in initLevel.
    hudLayer.clearChildren();

    if (level.time == 0)
      movesLabel.setText("" + movesLeft);
    else
      movesLabel.setText("" + (int) Math.floor(bonusTimer));
    // loadBoosters runs before updateBoosterStates, so on a Story unlock level the free use is
    // added on top of the stored count.
    loadBoosters();
    updateBoosterStates();

  }

  /**
   * Like collectLocker but at 1.7× and with no zero-goal check; progress is counted in
   * mission.bigSLockerCopy.
   */
  public void collectBigSLocker(Actor layer) {
    boardModel.mission.bigSLockerCopy++;
    Group startGroup = new Group();
    startGroup.setSize(layer.getWidth(), layer.getHeight());
    Actor backdrop = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("win_item2"));
    backdrop.setOrigin(Align.center);
    backdrop.setPosition((layer.getWidth() - backdrop.getWidth()) / 2, (layer.getHeight() - backdrop.getHeight()) / 2);
    backdrop.setScale(0.45f);
    backdrop.addAction(Actions.forever(Actions.rotateBy(360f, 0.9f)));
    startGroup.addActorAt(0, backdrop);
    startGroup.setOrigin(Align.center);
    effectLayer.addActor(startGroup);
    reparentEffect(layer, startGroup);
    layer.setPosition(0, 0);
    startGroup.addActor(layer);
    layer.setScale(1.7f);
    updateItemCount(startGroup, "big_s_locker", boardModel.mission.bigSLocker - boardModel.mission.bigSLockerCopy, false);

  }

  @Override
  public void onPause() {
    pauseGame();
  }

  protected void collectBlocker1(Actor layer) {
    if (boardModel.mission.clearBlocker == 0)
      return;
    boardModel.mission.clearBlocker1Copy++;
    Actor start = createItemSprite(layer, "blocker1", false);
    reparentEffect(layer, start);
    updateItemCount(start, "blocker1", boardModel.mission.clearBlocker - boardModel.mission.clearBlocker1Copy, false);
  }

  /**
   * Blurs the booster bar and, when a booster was unlocked on this level, brings it above the blur
   * with an arrow bobbing 7 px up and down 10 px above it.
   */
  public void showBoosterHelp() {
    if (boardModel.mission.hasBonus) {
      blurOverlay = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("blur"));
      blurOverlay.setSize(boosterLayer.getWidth(), boosterLayer.getHeight());
      boosterLayer.addActor(blurOverlay);
      if (unlockedBooster != null) {
        unlockedBooster.toFront();
        arrowHelp = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("arrow_help"));
        arrowHelp.setPosition(unlockedBooster.getX() + (unlockedBooster.getWidth() - arrowHelp.getWidth()) / 2,
            unlockedBooster.getY() + unlockedBooster.getHeight() + 10);
        boosterLayer.addActor(arrowHelp);
        arrowHelp.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 7, 0.3f), Actions.moveBy(0, -7, 0.3f))));
      }
    }
  }

  /**
   * Adds a play-background overlay to the popup, then five icons 40 px apart, invisible at first,
   * and starts blinkNext over them.
   */
  @Override
  public void openPopup() {
    super.openPopup();
    TextureRegion background = AssetLoader.loadPlayBackground();
    Actor overlay = new TexturedActor(background, background.getRegionWidth(), getHeight());
    overlay.setPosition(-(800 - getWidth()) / 2, 0);
    popup.addActor(overlay);
    float y = getHeight() / 2;
    // The row spans 150 px plus one 40 px step, so x starts at (width − 190) / 2 to centre it.
    float x = (getWidth() - 150 - 40) / 2;

    for (int i = 0; i <= 4; i++) {
      Actor icon = new Image(AssetLoader.getMainIconPak().findRegion("big_locker_gold"));
      icon.setPosition(x, y - 50);
      icon.setColor(1, 1, 1, 0);
      icon.setOrigin(Align.center);
      icon.setScale(0.8f);
      popup.addActor(icon);
      x += 40;
      blinkIcons.add(icon);
    }

    blinkNext();
  }

  protected void collectBox(Actor layer) {

    if (boardModel.mission.clearBox == 0)
      return;
    boardModel.mission.clearBoxCopy++;
    Actor start = createItemSprite(layer, "Box", false);
    reparentEffect(layer, start);
    updateItemCount(start, "Box", boardModel.mission.clearBox - boardModel.mission.clearBoxCopy, false);
  }

  /**
   * Saves the current state, replaces any open shop and enters BuyBooster. The button is set from
   * GameData after a purchase and again on close, which also restores the saved state.
   */
  public void buyBooster(String boosterId, final String itemKey, final CoinButton button) {
    previousState = state;
    state = Phase.BuyBooster;
    if (boosterBuyDialog != null) {
      boosterBuyDialog.remove();
      boosterBuyDialog = null;
    }

    boosterBuyDialog = new BoosterShopScreen(boosterId, itemKey, new Callback() {

      @Override
      public void call() {
        button.setCount(GameData.getInt(itemKey));
      }
    });
    boosterBuyDialog.setCloseListener(new Callback() {

      @Override
      public void call() {
        button.setCount(GameData.getInt(itemKey));
        boosterBuyDialog = null;
        state = previousState;
      }
    });
    addActor(boosterBuyDialog);
  }

  public void collectBug(Actor layer) {
    // A bug with no bug goal is just removed; otherwise it goes on to the centre zoom and
    // FlipCellTask in updateItemCount.
    if (boardModel.mission.collectBug == 0) {
      layer.remove();
      return;
    }
    boardModel.mission.collectBugCopy++;
    reparentEffect(layer, null);
    updateItemCount(layer, "bug", boardModel.mission.collectBug - boardModel.mission.collectBugCopy, false);
  }

  protected void collectCellType(Actor layer) {
    if (boardModel.mission.cellType == 0)
      return;
    // Cell types follow the pattern with a new cell_type1 sprite, counted in mission.cellTypeCopy.
    boardModel.mission.cellTypeCopy++;
    Actor start = createItemSprite(layer, "cell_type1", false);
    reparentEffect(layer, start);
    updateItemCount(start, "cell_type1", boardModel.mission.cellType - boardModel.mission.cellTypeCopy, false);
  }

  /**
   * Enters GameOver, stops the timer, opens the dialog and turns the music off.
   */
  protected void showGameOver() {
    state = Phase.GameOver;
    isBonusTimerRunning = false;

    gameOverDialog = new GameOverDialog(this);

    gameOverDialog.setCloseListener(new Callback() {
      @Override
      public void call() {
        gameOverDialog = null;
      }
    });

    addActor(gameOverDialog);
    SoundManager.getInstance().updateScreenMusic(SoundManager.Screen.Play, false);
  }

  protected void collectChain(Actor layer) {
    if (boardModel.mission.clearChainCount == 0)
      return;
    // Chains follow the pattern with a new chain1 sprite, counted in mission.clearChainCountCopy.
    boardModel.mission.clearChainCountCopy++;
    Actor start = createItemSprite(layer, "chain1", false);
    reparentEffect(layer, start);

    updateItemCount(start, "chain1", boardModel.mission.clearChainCount - boardModel.mission.clearChainCountCopy, false);
  }

  private void showHint(int i) {
  }

  /**
   * Called when the player declines extra moves, before game over is scheduled; empty here for
   * subclasses to fill.
   */
  protected void onAskExtraMoveHook() {
  }

  /**
   * Runs in onLevelEnd 0.3 s before showWinDialog.
   */
  protected void onBeforeWin() {
  }

  /** Called by GameOverDialog as it opens. */
  public void onGameOver() {
  }

  /**
   * Receives the board's status from onBoosterAdded, before the happy chef plays.
   */
  protected void onBoosterAdded(int status) {
  }

  // Fails unless overridden.
  protected void initBoard() {
    throw null;
  }

  /**
   * Called by act when bonusTimer reaches zero, before any armed booster is cancelled.
   */
  protected void onBonusEnd() {
  }

  /**
   * Called by onMoveMade on the first user move of a timed level without a move limit.
   */
  protected void onBonusStart() {
  }
}
