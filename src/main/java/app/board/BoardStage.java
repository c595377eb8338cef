/*
 * Drives the view of a match-three board: one actor per model cell in stacked groups, swipes and
 * booster taps turned into model swaps, and clears, blasts, falls and shuffles played as scene2d
 * actions. The act state machine carries a turn through Swap, Match, Effect, Fall, AfterFall and
 * CheckBoard, loops back to Match on cascades, and ends in PrepareWait. PrepareWait returns to
 * Wait or, after a cancel, hands leftover moves to AutoMove and Finish. Several steps wait until
 * lightLayer and animLayer are empty, so effects that must finish first are parked there.
 * processCell damages one cell and fans out to the blocker-specific break methods.
 */
package app.board;

import app.effect.BigBombBlast;
import app.effect.ColumnSweepChainEffect;
import app.effect.ColumnSweepEffect;
import app.effect.FrameAnimation;
import app.effect.LightningBurst;
import app.effect.RowSweepChainEffect;
import app.effect.RowSweepEffect;
import app.effect.SmallBombBlast;
import app.prefs.AdCallbacks;
import app.prefs.BoardAnalyzer;
import app.prefs.BoardModel;
import app.prefs.BoardStats;
import app.prefs.CascadeList;
import app.prefs.Cell;
import app.prefs.Cell2;
import app.prefs.Cell2.Backdrop;
import app.prefs.Cell2.Booster;
import app.prefs.Cell2.Cover;
import app.prefs.Cell2.PieceType;
import app.prefs.CellList;
import app.prefs.Level;
import app.screens.FreeCoinDialog2;
import app.ui.AssetLoader;
import app.ui.GameConstants;
import app.ui.UiFactory;
import sound.SoundManager;
import sound.SoundManager.SoundId;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Board view that mirrors BoardModel cell by cell; fruits[col][row] holds the actor for the same
 * cell of board, so any model swap or removal has to be matched in this array.
 * Coordinates are in board cells; each cell is drawn CELL_SIZE pixels square and board row y
 * is drawn at screen row (height - 1 - y), so y = 0 is the top row. With height = 9, y = 0 draws at 8
 * * 68 = 544.
 */
public class BoardStage extends Group
{
  /**
   * States of the turn loop run by act. Values with no branch in act, such as Swap, MatchFail,
   * RandomSpecial, Booster and Init, only let child actions play. An action callback, a listener
   * callback or a public method moves the board on from them.
   */
  enum BoardState
  {
    None,
    Init,
    Wait,
    PrepareWait,
    CheckBoard,
    AfterFall,
    Swap,
    Match,
    Effect,
    Fall,
    MatchFail,
    RefreshBoard,
    RefreshBoardBegin,
    RefreshBoardFinish,
    RefreshFail,
    AutoMove,
    RandomSpecial,
    Finish,
    ExcuteAfterFall,
    MoveFruitClimb,
    StopUserMove,
    Booster
  }
  
  /**
   * Side of one cell in pixels. Several animations also divide a distance by CELL_SIZE to get a
   * per-cell duration: 0.2 s per cell for the fish slide and 0.18 s per cell for a bug beam.
   */
  static final float CELL_SIZE = 68.0f;
  
  /**
   * Current turn state. act reads and advances it every frame, and the input listener, action
   * callbacks and the public control methods also write it. A change made from a callback takes
   * effect on the next frame.
   */
  BoardState state;
  private BoardState lastState = BoardState.None;
  
  /**
   * When set, the next PrepareWait pass clears it, sets state to None and calls
   * placeRandomSpecials instead of going back to Wait.
   */
  private boolean exitRequested;
  private boolean finished;
  private boolean hintVisible;
  
  /**
   * Model this view mirrors. Rows are counted from the top, and most per-turn loops scan only the
   * viewSize square that starts at viewCol, viewRow.
   */
  BoardModel board;
  
  private Cell selectedCell;  // Origin of the swipe (hit-tested, via screenToCell)
  private Cell endCell;   // Swipe target, updated while dragging
  private BoardAnalyzer analyzer = new BoardAnalyzer();
  private BoardStats stats = new BoardStats();
  private double speedFactor;
  
  /**
   * Break effects loaded once in the constructor and keyed by file name. Each hit wraps a
   * looked-up entry in a new AnimationActor, so every key used below has to be in the
   * constructor's list.
   */
  Hashtable<String, ParticleEffect> particleEffects;
  /**
   * Background tiles drawn under the pieces, one for each cell that has a backdrop obstacle or
   * cover, and null where the cell has none.
   */
  private CellContent[][] backTiles;
  /**
   * Piece actors indexed [col][row], kept in step with the model: every board.clearCell or swap is
   * paired with the same change here, and getActor(col, row, true) reads this grid.
   */
  private BlockerView[][] fruits;
  /**
   * Scratch grid for playMatchAnimations. Each moved actor is first recorded here at its landing
   * cell and then copied into fruits, so no slot is overwritten before the actor that starts there
   * has been picked up.
   */
  private BlockerView[][] overlayGrid;
  
  /**
   * Holds the match groups returned by findMatches, and processMatches walks them.
   * triggerNeighbors leaves ice alone on cells listed here, and the Special branch of
   * triggerSpecialEffect skips them.
   */
  private CascadeList blockedCells = new CascadeList(); // list cells that will destroyed
  private double shineInterval = 3.0D;
  
  /**
   * buildBoard creates the six layers in draw order, backLayer lowest and animLayer highest. They
   * come after the checkerboard cells, which are added straight to this group.
   */
  private Group backLayer;
  Group fruitLayer;
  Group effectLayer;
  /**
   * Holds actors that are still travelling: falling, thrown, merged or lifted pieces and
   * TimedRemover markers. act will not leave Effect, Fall, MoveFruitClimb, RefreshBoardBegin or
   * RefreshBoardFinish while it has children, and the first AutoMove phase also waits for it to
   * empty.
   */
  Group lightLayer;
  Group popupLayer;
  
  /**
   * Holds the blast and sweep effects. Effect waits for this layer to empty as well, so pieces
   * fall only after these effects are gone.
   */
  Group animLayer;
  
  /**
   * Receives scores and collected items. Many calls check it for null. The strike and thunder
   * effects, dropSpider, showPraise, showNextHint, the booster path of touchDown and the first
   * PrepareWait after sweepBoardOrder use it directly, so setListener has to be called before
   * play.
   */
  AdCallbacks.BoardListener boardListener = null;
  /**
   * Cascade multiplier for every score. PrepareWait resets it to 1 and CheckBoard raises it by one
   * for each cascade. A 3-match in the first cascade of a move scores 2 * 50 * comboLevel = 100
   * with comboLevel 1.
   */
  private int scoreMultiplier = 1;
  private boolean swapping = false;
  private boolean falling = false;
  private boolean refreshing = false;
  private int moveCount = 0;
  private int movesLeft = 0;
  /**
   * Score factor of 1. The Power booster effect raises it to 2, and act drops it back to 1 when
   * powerCharge runs out.
   */
  private int comboLevel = 1;
  private int matchCount = 0;
  /**
   * Sum of the scores added in the current move, counted only while a listener is set. It is
   * zeroed when a swap succeeds, and in PrepareWait after updateStars has compared it with its
   * praise thresholds.
   */
  private int cascadeCount = 0;
  /**
   * Seconds idle in Wait; after 5 s act clears it and shows a hint.
   */
  private double accumulator = 0.0;
  private double idleTime = 0.0;
  private double hintDelay = 0.0;
  private double nextHintTime = 0.0;
  /**
   * Seconds left of the raised comboLevel. The Power effect sets it to GameConstants.maxBoosters,
   * or adds that much when a combo is already running.
   */
  private double powerCharge = 0.0;
  /**
   * Time since the last shakeBoard call while comboLevel is above 1.
   */
  private double comboDelay = 0.0;
  private boolean shaking = false;
  private boolean boosterActive = false;
  /**
   * In AutoMove, true means the specials on the board are still being set off. False means the
   * remaining moves are being spent through spreadToxic.
   */
  private boolean autoMoving = false;
  /**
   * When true, placeRandomSpecials sends its first icons to board.reservedCells in order before it
   * picks random cells.
   */
  private boolean isAutoSwap = false;
  private boolean cancelled = false;   // set by cancelBooster(); keeps a failed swap from returning to Wait
  /**
   * Set by cancelBooster and cleared in each PrepareWait. AfterFall goes straight to CheckBoard
   * only when cancelled is set and this flag is clear. Until the next PrepareWait after a cancel,
   * AfterFall therefore still collects power pieces and moves climbing pieces.
   */
  private boolean fallPending = false;
  private boolean hadMatch = false;       // true after a valid swap
  private boolean isWaiting = false;      // true after start() was called
  /**
   * Set by stopUserMove. While it is true, PrepareWait sends the board to StopUserMove instead of
   * Wait.
   */
  private boolean animating = false;
  /**
   * Set when sweepBoardOrder finishes. The next PrepareWait consumes it and calls showPrePlay
   * instead of the toxic spread and skeleton throw.
   */
  private boolean boardReady = false;
  private boolean extraBonusShowing;
  /**
   * Incremented in collectCell each time a ToxicBlockerSpecial is hit; while it is not 0 the
   * toxic blockers do not spread this turn.
   */
  int moveFinished = 0;
  /**
   * Incremented in collectCell for each Skeleton hit reported to the listener; while it is not 0
   * no skeleton throws this turn.
   */
  int actionPending = 0;
  private boolean effectsPlaying = false;
  
  /**
   * Hint cells from the last highlightHints call. The first two are swaying, and clearSelection
   * stops them.
   */
  private CellList pendingCells = new CellList();
  /**
   * Cells that AutoMove takes from board.getPendingCells; spreadToxic removes one random entry for
   * each move it spends.
   */
  private ArrayList<Cell> bonusCells = new ArrayList<>();
  /**
   * Targets already claimed by bug beams in the current step. They are passed to pickTarget so two
   * beams avoid the same cell, and the list is cleared when Fall starts its check.
   */
  private CellList fallingCells = new CellList();
  
  // column and row offsets of the four neighbours
  private int[] dirX = {0, -1, 0, 1};
  /**
   * Index d pairs dirX[d] with dirY[d]. d = 0 is row + 1, one cell lower on screen, and d = 1, 2
   * and 3 are left, up and right.
   */
  private int[] dirY = {1, 0, -1, 0};
  
  /**
   * Seconds in Wait since the last random shine. clearSelection also resets it.
   */
  double elapsedTime;
  /**
   * Counts down in Wait. It starts at 0, so the path arrows show on the first idle frame and then
   * every 15 s.
   */
  private double arrowTimer = 0.0;
  /**
   * Seconds spent in the current state, zeroed on most transitions. The AutoMove callback sets it
   * to -1, so the next 0.05 s check waits about 1.05 s of doubled time, about 0.5 s of real time.
   */
  double stateTimer;
  private double ambientTimer = 0.0;   // random 5-7 second interval, set in buildBoard()
  private boolean started;
  /**
   * Icons waiting to fly onto the board in placeRandomSpecials. Each entry is cast to RegionImage
   * there, and the list is cleared after use.
   */
  private ArrayList<Actor> activeActors;
  
  /**
   * Full-screen dimming image that showNextHint puts into effectLayer. Goal views lifted into
   * effectLayer after it draw above it, and processFallStep takes it away.
   */
  private TexturedActor blurEffect;
  /**
   * True while a praise banner is showing. showPraise calls made meanwhile retry every 0.5 s.
   */
  private boolean isRunning = false;
  private FreeCoinDialog2 helpBubble;
  
  /**
   * Loads the shared break effects and the blur image and sizes the group to the board, but
   * creates no layers or grids, so buildBoard must run before the board is drawn or played. The
   * state starts at Init, which has no branch in act, so a public call such as resetBoard has to
   * move the board on.
   */
  public BoardStage(BoardModel board)
  {
    this.board = board;
    this.elapsedTime = 0.0;
    this.stateTimer = 0.0;
    this.isRunning = false;
    this.started = false;
    this.nextHintTime = Double.MAX_VALUE;
    this.hintDelay = 2.0;
    this.activeActors = new ArrayList<>();
    this.effectsPlaying = false;
    this.particleEffects = new Hashtable<>();
    // One ParticleEffect per name is read from effects/<name>.xml with the main effect atlas and
    // stored under that name.
    for (String name : Arrays.asList(new String[]{"celltype_break", "Box_break", "blocker_break", "ice_break",
        "superchain_break", "superchain_final_break", "findkey_break", "flipblocker_break", "door_break",
        "bigblocker_break", "blocker_special_break", "chain_break", "dis", "soil_break"}))
    {
      ParticleEffect effect = new ParticleEffect();
      effect.load(Gdx.files.internal("effects/" + name + ".xml"), AssetLoader.getMainEffectPak());
      this.particleEffects.put(name, effect);
    }
    // 800 by 1344 pixels, placed at the origin of whichever layer it is added to.
    this.blurEffect = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("blur"));
    this.blurEffect.setPosition(0.0F, 0.0F);
    this.blurEffect.setSize(800.0F, 1344.0F);
    this.elapsedTime = 0.0;
    this.state = BoardState.Init;
    // A 9 by 9 board gives 612 by 612 pixels.
    setSize(board.width * CELL_SIZE, board.height * CELL_SIZE);
  }
  
  /**
   * Takes one layer off a multi-layer blocker at (col, row). type is the colour of the hitting
   * piece, which color lockers compare against, and force skips the visibility check. originCol
   * and originRow are the exact cell that was hit, which differs from (col, row) when a Child part
   * forwards a hit to its parent.
   */
  private void collectCell(Cell2.PieceType type, int col, int row, boolean force, int originCol, int originRow)
  {
    Cell2 cell = this.board.getCell(col, row);
    // A cell with no layers left ignores further hits.
    if (cell.layers <= 0) {
      return;
    }
    // A non-forced hit is taken only while visible is false, and visible is set true below, so a
    // second neighbour hit in the same pass is ignored. The branches that set visible back to
    // false let those blockers take several hits. Forced hits and locker cells pass this check.
    if ((force) || (!cell.visible) || (cell.isLocker()))
    {
      // Color lockers accept only a colour still listed in contents. Their branch below removes
      // the matching entry, so each colour counts once.
      if ((cell.isType(Cell2.PieceType.ColorLocker)) || (cell.isType(Cell2.PieceType.BigSLocker)))
      {
        boolean find = false;
        for (Cell2.PieceType t : cell.contents)
        {
          if (t == type)
          {
            find = true;
            break;
          }
        }
        if(!find)
        {return;}
      }
      // An SLocker takes only forced hits, which pass sqEmpty, or a hit of its innerType colour.
      if(cell.isType(Cell2.PieceType.SLocker))
      {
        if(type!= Cell2.PieceType.sqEmpty && cell.innerType!=type)
          return;
      }
      if (!cell.isLocker())
      {
        // Lockers give no score. Example: scoreMultiplier 2 and comboLevel 1 give 2 * 30 * 1 = 60
        // points.
        int scoreValue = this.scoreMultiplier * 30 * this.comboLevel;
        
        showScorePopup(scoreValue, col, row, Cell2.PieceType.icon_special);
      }
      cell.visible = true;
      Actor actor = getActor(col, row, true);
      
      // The layer is removed before the type branches, so each layers == 0 test below means this
      // hit was the last one.
      cell.layers = (cell.layers - 1);
      if (cell.isType(Cell2.PieceType.blocker))
      {
        SoundManager.getInstance().playSound(SoundManager.SoundId.BreakBoxWood);
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("blocker_break"));
        breakAnim.setPosition((col + 0.5F) * CELL_SIZE, (this.board.height - 1 - row + 0.5F) * CELL_SIZE);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
        // A TimedRemover in lightLayer keeps that layer non-empty while it is there, so act's
        // Effect and Fall steps wait for the break to play out.
        this.lightLayer.addActor(new TimedRemover());
        if (this.boardListener != null) {
          this.boardListener.collectBlocker1(actor);
        }
      }
      else if (cell.isType(Cell2.PieceType.Box))
      {
        SoundManager.getInstance().playSound(SoundManager.SoundId.BreakPottery);
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("Box_break"));
        breakAnim.setPosition((col + 0.5F) * CELL_SIZE, (this.board.height - 1 - row + 0.5F) * CELL_SIZE);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
        this.lightLayer.addActor(new TimedRemover());
        if (this.boardListener != null) {
          this.boardListener.collectBox(actor);
        }
      }
      else if (cell.isType(Cell2.PieceType.BigLocker))
      {
        cell.visible = false;
        if (this.boardListener != null)
        {
          SoundManager.getInstance().playSound(SoundManager.SoundId.GetKey);
          // Large blockers keep their counter view under ICON_TAG. Each hit takes one element from
          // it and hands that actor to the listener.
          LockerBoard lb = (LockerBoard)((BlockerView)actor).findByTag("ICON_TAG");
          this.boardListener.collectBigLockerGold(lb.takeLastLocker());
          if (cell.layers == 0)
          {
            AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("bigblocker_break"));
            breakAnim.setPosition((col + 0.5F) * CELL_SIZE, (this.board.height - 1 - row + 0.5F) * CELL_SIZE);
            this.effectLayer.addActor(breakAnim);
            breakAnim.start();
            this.lightLayer.addActor(new TimedRemover());
            SoundManager.getInstance().playSound(SoundManager.SoundId.FinishCollectTray);
          }
        }
      }
      else if (cell.isType(Cell2.PieceType.ToxicBlockerSpecial))
      {
        SoundManager.getInstance().playSound(SoundManager.SoundId.BreakRockBackplane);
        
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("blocker_special_break"));
        breakAnim.setPosition((col + 0.5F) * CELL_SIZE, (this.board.height - 1 - row + 0.5F) * CELL_SIZE);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
        this.lightLayer.addActor(new TimedRemover());
        
        this.moveFinished += 1;
        if (this.boardListener != null) {
          this.boardListener.collectSpecialBlocker(actor);
        }
      }
      else if (cell.isType(Cell2.PieceType.Skeleton))
      {
        cell.visible = false;
        if (this.boardListener != null)
        {
          SoundManager.getInstance().playSound(SoundManager.SoundId.SkeletonIsBeated);
          SkeletonPanel sk = (SkeletonPanel)((BlockerView)actor).findByTag("ICON_TAG");
          this.boardListener.collectSkeleton(sk.bleed());
          this.actionPending = (this.actionPending + 1);
          if (cell.layers == 0) {
            SoundManager.getInstance().playSound(SoundManager.SoundId.SkeletonDie);
          }
        }
      }
      else if (cell.isType(Cell2.PieceType.Pyramid))
      {
        SoundManager.getInstance().playSound(SoundManager.SoundId.BuildPyramid);
        if (this.boardListener != null)
        {
          this.boardListener.collectLion(actor);
          if (cell.layers == 0)
          {
            SoundManager.getInstance().playSound(SoundManager.SoundId.BuildPyramidFinish);
          }
        }
      }
      else if (cell.isType(Cell2.PieceType.BigPyramid))
      {
        SoundManager.getInstance().playSound(SoundManager.SoundId.BuildPyramid);
        PyramidScreen sc = (PyramidScreen)((BlockerView)actor).findByTag("ICON_TAG");
        
        // The pyramid view advances one stage per hit, even when no listener is set.
        sc.advanceLevel();
        if (this.boardListener != null)
        {
          this.boardListener.collectBigPyramid(actor);
          if (cell.layers == 0)
          {
            SoundManager.getInstance().playSound(SoundManager.SoundId.BuildPyramidFinish);
            SoundManager.getInstance().playSound(SoundManager.SoundId.BuildBigPyramidFinish);
          }
        }
      }
      else if (cell.isType(Cell2.PieceType.ColorLocker))
      {
        cell.visible = false;
        // The colour is removed from contents, so it cannot be accepted again; layers drop by one
        // for each colour.
        cell.contents.remove(type);
        ColorLockerView cv = (ColorLockerView)((BlockerView)actor).findByTag("ICON_TAG");
        if (this.boardListener != null)
        {
          SoundManager.getInstance().playSound(SoundManager.SoundId.GetGold);
          this.boardListener.collectLocker(cv.removeColorBlocker(type));
          if (cell.layers == 0)
          {
            cv.playMagicRingFlyOut();
            this.lightLayer.addActor(new TimedRemover());
          }
        }
      }
      else if (cell.isType(Cell2.PieceType.Boat))
      {
        cell.visible = false;
        if (this.boardListener != null)
        {
          SoundManager.getInstance().playSound(SoundManager.SoundId.BoatRockCollect);
          BoatPanel bp = (BoatPanel)((BlockerView)actor).findByTag("ICON_TAG");
          this.boardListener.collectRock(bp.showRock(cell));
          if (cell.layers == 0)
          {
            this.lightLayer.addActor(new TimedRemover(0.5F));
            bp.popOut();
            SoundManager.getInstance().playSound(SoundManager.SoundId.BoatRockGoHome);
          }
        }
      }
      else if (cell.isType(Cell2.PieceType.SLocker))
      {
        SoundManager.getInstance().playSound(SoundManager.SoundId.BreakBoxWood);
        
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("blocker_break"));
        breakAnim.setPosition((col + 0.5F) * CELL_SIZE, (this.board.height - 1 - row + 0.5F) * CELL_SIZE);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
        this.lightLayer.addActor(new TimedRemover());
        if (this.boardListener != null) {
          this.boardListener.collectSLocker(actor);
        }
      }else if (cell.isType(Cell2.PieceType.BigSLocker))
      {
        cell.visible = false;
        cell.contents.remove(type);
        PrizeWheel pw = (PrizeWheel)((BlockerView)actor).findByTag("ICON_TAG");
        if (this.boardListener != null)
        {
          SoundManager.getInstance().playSound(SoundManager.SoundId.GetGold);
          this.boardListener.collectBigSLocker(pw.takeSlot(type));
          if (cell.layers == 0)
          {
            pw.showWinAnimation();
            this.lightLayer.addActor(new TimedRemover());
          }
        }
      }else if (cell.isFish())
      {
        cell.visible = false;
        if (this.boardListener != null)
        {
          SoundManager.getInstance().playSound(SoundManager.SoundId.BoatRockCollect);
          FishBoard fb = (FishBoard)((BlockerView)actor).findByTag("ICON_TAG");
          // The offsets place the hit part relative to the anchor cell, in columns to the right
          // and rows upward on screen. A hit at (4, 4) on a fish anchored at (3, 5) passes (1, 1).
          this.boardListener.collectFish(fb.addFishAt(cell, originCol - col, row - originRow));
          if (cell.layers == 0)
          {
            this.lightLayer.addActor(new TimedRemover(0.5F));
            
            Cell size = cell.getSize();
            int i = 0;
            // One retract animation is added for each cell the fish covers, size.col by size.row.
            while (i < size.row)
            {
              for (int ii = 0; ii < size.col; ii++)
              {
                Actor retract = new FrameAnimation(AssetLoader.getSecondaryMainIconPak().createSprites("boat_dis"), 0.1F, 1);
                // Each effect is centred on the right edge of its column, with its lower edge 20
                // px below the bottom of that row, measured from the piece actor's position.
                retract.setPosition(actor.getX() + ii * CELL_SIZE + CELL_SIZE - retract.getWidth() / 2.0F, i * CELL_SIZE + actor.getY() - 20.0F);
                
                this.effectLayer.addActor(retract);
              }
              i++;
            }
            // slide the finished piece out past the right edge of the board, then remove it
            final float dist = getWidth() + CELL_SIZE*2.0F - actor.getX();
            // The slide takes 0.2 s per cell of travel. On a 612 px wide board, a piece at x = 204
            // moves 612 + 136 - 204 = 544 px in 1.6 s.
            actor.addAction(Actions.sequence(Actions.moveBy(dist, 0.0F, 0.2F*dist/CELL_SIZE), Actions.run(new Runnable()
            {
              @Override
              public void run()
              {
                actor.remove();
              }
            })));
            // Moving it to effectLayer keeps it drawn above the pieces while it slides. It also
            // keeps it out of lightLayer, so act does not wait for the slide.
            this.effectLayer.addActor(actor);
            SoundManager.getInstance().playSound(SoundManager.SoundId.BoatRockGoHome);
          }
        }
      }
      // A missing or non-piece actor skips the view update, although the layer has already been
      // taken off the model.
      if ((actor instanceof BlockerView))
      {
        BlockerView tile = (BlockerView)actor;
        if (cell.layers == 0)
        {
          // Finished pyramids stay on the board as PyramidOn. The view is refreshed before init
          // changes the type.
          if ((cell.isType(Cell2.PieceType.Pyramid)) || (cell.isType(Cell2.PieceType.BigPyramid)))
          {
            tile.updateIcon(cell);
            cell.init(Cell2.PieceType.PyramidOn);
          }
          else
          {
            Cell2.PieceType oldType = cell.getType();
            // These blockers span two columns and two rows. clearArea empties the anchor cell, the
            // column to its right and the row above both.
            if ((cell.isType(Cell2.PieceType.BigLocker)) || (cell.isType(Cell2.PieceType.Skeleton)) || (cell.isType(Cell2.PieceType.ColorLocker)) || (cell.isType(Cell2.PieceType.BigSLocker)))
            {
              if (cell.isType(Cell2.PieceType.Skeleton)) {
                // The skeleton view is moved to lightLayer before its cells are cleared, so it
                // draws above the pieces and act waits while it stays there.
                this.lightLayer.addActor(tile);
              }
              clearArea(col, row, 2, 2);
            }
            else if (cell.isType(Cell2.PieceType.Boat))
            {
              clearArea(col, row, 2, 1);
            }
            else if (cell.isFish())
            {
              Cell size = cell.getSize();
              clearArea(col, row, size.col, size.row);
            }else
            {
              this.fruits[col][row] = null;
              this.board.clearCell(col, row);
            }
            // Views of these types are removed by their own panels or by the slide-out above; the
            // rest fade out through removeAfterDelay. Any type whose code lies between Fish12 and
            // Fish33 counts as a fish here.
            if ((oldType != Cell2.PieceType.Skeleton) && (oldType != Cell2.PieceType.Boat) && (oldType != Cell2.PieceType.ColorLocker) && (oldType != Cell2.PieceType.SLocker) && (oldType != Cell2.PieceType.BigSLocker) && ((oldType.getCode() < Cell2.PieceType.Fish12.getCode()) || (oldType.getCode() > Cell2.PieceType.Fish33.getCode())) && (oldType != Cell2.PieceType.ToxicBlockerSpecial)) {
              tile.removeAfterDelay();
            }
          }
          // When board.checkAllCleared(true) reports the goals met after this removal, the
          // listener starts its bonus countdown. The same check follows each kind of goal progress
          // in this class.
          if (this.board.checkAllCleared(true) && (this.boardListener != null)) {
            this.boardListener.startBonusCountdown();
          }
        }
        else if (!cell.isLocker())
        {
          // A blocker with layers left redraws its icon. Lockers show their progress through their
          // panels instead.
          tile.updateIcon(cell);
        }
      }
    }
  }
  
  /**
   * Takes one hit off a FindKey, RockBackplane or Soil backdrop under (col, row), and collects the
   * group's key when the whole group is clear. Other backdrops are left as they are. Every path
   * returns false, and the callers ignore the result.
   */
  private boolean breakRockCell(int col, int row)
  {
    Cell2 cell = this.board.getCell(col, row);
    if ((cell.obstacleCount > 0) && ((cell.obstacle == Cell2.Backdrop.FindKey) || (cell.obstacle == Cell2.Backdrop.RockBackplane) || (cell.obstacle == Cell2.Backdrop.Soil)))
    {
      if (cell.obstacle == Cell2.Backdrop.FindKey)
      {
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("findkey_break"));
        breakAnim.setPosition((col + 0.5F) * CELL_SIZE, (this.board.height - 1 - row + 0.5F) * CELL_SIZE);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
      }
      else if (cell.obstacle == Cell2.Backdrop.Soil)
      {
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("soil_break"));
        breakAnim.setPosition((col + 0.5F) * CELL_SIZE, (this.board.height - 1 - row + 0.5F) * CELL_SIZE);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
      }
      else
      {
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("celltype_break"));
        breakAnim.setPosition((col + 0.5F) * CELL_SIZE, (this.board.height - 1 - row + 0.5F) * CELL_SIZE);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
      }
      cell.obstacleCount -= 1;
      if (cell.obstacle == Cell2.Backdrop.RockBackplane) {
        SoundManager.getInstance().playSound(SoundManager.SoundId.GetBackplane);
      } else {
        SoundManager.getInstance().playSound(SoundManager.SoundId.IceBreaker);
      }
      // Backdrops are drawn by the background tile, read from backTiles.
      Actor actor = getActor(col, row, false);
      if ((actor instanceof CellContent))
      {
        CellContent tile = (CellContent)actor;
        // Only RockBackplane reports every layer to the listener. FindKey and Soil report only
        // when their group clears.
        if ((this.boardListener != null) && (cell.obstacle == Cell2.Backdrop.RockBackplane)) {
          this.boardListener.collectCellType(tile);
        }
        if (cell.obstacleCount == 0)
        {
          // The old backdrop is kept in oldBackdrop before the reset, so the group check below can compare
          // against it. The reset also keeps this cell from blocking its own group.
          Cell2.Backdrop oldBackdrop = cell.obstacle;
          cell.obstacle = Cell2.Backdrop.None;
          if(cell.pieceSizes!=null)
          {
            // the key is collected only once no cell of the group still has this backdrop
            boolean groupCleared = true;
            Iterator<Cell> it = cell.pieceSizes.iterator();
            while (it.hasNext())
            {
              Cell member = it.next();
              Cell2 memberCell = this.board.getCell(member.col, member.row);
              if (memberCell.obstacle == oldBackdrop)
              {
                groupCleared = false;
                break;
              }
            }
            if ((groupCleared) && (this.boardListener != null))
            {
              SoundManager.getInstance().playSound(SoundManager.SoundId.GetGold);
              // The key view sits on the tile of the group's first cell, pieceSizes.get(0).
              // FindKey groups pay gold, and RockBackplane and Soil groups go to collectPharaoh.
              CellContent keyTile = (CellContent)getActor(cell.pieceSizes.get(0).col, cell.pieceSizes.get(0).row, false);
              if (oldBackdrop == Cell2.Backdrop.FindKey) {
                this.boardListener.collectCellTypeGold(keyTile.findByTag("KEY_TAG"));
              } else {
                this.boardListener.collectPharaoh(keyTile.findByTag("KEY_TAG"));
              }
              keyTile.remove();
              
              // Nulling the slot keeps getActor(..., false) from returning the removed tile.
              this.backTiles[cell.pieceSizes.get(0).col][cell.pieceSizes.get(0).row] = null;
            }
          }
          if (this.board.checkAllCleared(true)) {
            if (this.boardListener != null) {
              this.boardListener.startBonusCountdown();
            }
          }
        }
        tile.updateCellType(cell);
        // The tile stays while a cover remains, since it also draws the cover.
        if ((cell.obstacleCount == 0) && (cell.cover == Cell2.Cover.None))
        {
          tile.remove();
          this.backTiles[col][row] = null;
        }
      }
    }
    return false;
  }
  
  private void breakChainCell(int col, int row)
  {
    Cell2 cell = this.board.getCell(col, row);
    // chainLayers counts the chain hits left. Cells at zero are ignored.
    if (cell.chainLayers > 0)
    {
      AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("chain_break"));
      breakAnim.setPosition((col + 0.5F) * CELL_SIZE, (this.board.height - 1 - row + 0.5F) * CELL_SIZE);
      this.effectLayer.addActor(breakAnim);
      breakAnim.start();
      cell.chainLayers -= 1;
      SoundManager.getInstance().playSound(SoundManager.SoundId.LockBreaker);
      Actor actor = getActor(col, row, true);
      if ((actor instanceof BlockerView))
      {
        if (this.boardListener != null)
        {
          SoundManager.getInstance().playSound(SoundManager.SoundId.ChocolateBreaker);
          this.boardListener.collectChain(actor);
        }
        ((BlockerView)actor).updateChain(cell);
      }
      // Only the last chain layer can complete the mission.
      if ((cell.chainLayers == 0) && (this.board.checkAllCleared(true)) && (this.boardListener != null)) {
        this.boardListener.startBonusCountdown();
      }
      this.board.updateCell(cell);
    }
  }
  
  /**
   * Removes one ice layer from (col, row). Direct hits pass force. Neighbour hits pass false and
   * are taken once per pass, because visible is set true here.
   */
  private void breakIceCell(int col, int row, boolean force)
  {
    Cell2 cell = this.board.getCell(col, row);
    if ((cell.iceLayers > 0) && ((force) || (!cell.visible)))
    {
      cell.visible = true;
      AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("ice_break"));
      breakAnim.setPosition((col + 0.5F) * CELL_SIZE, (this.board.height - 1 - row + 0.5F) * CELL_SIZE);
      this.effectLayer.addActor(breakAnim);
      breakAnim.start();
      cell.iceLayers -= 1;
      this.board.updateCell(cell);
      SoundManager.getInstance().playSound(SoundManager.SoundId.IceBreaker);
      Actor actor = getActor(col, row, true);
      if ((actor instanceof BlockerView))
      {
        BlockerView tile = (BlockerView)actor;
        tile.updateIce(cell);
        // Power pieces and fixed pieces do not count towards the ice goal.
        if ((this.boardListener != null) && (!cell.isType(Cell2.PieceType.Power)) && (!cell.isType(Cell2.PieceType.Power2)) && (!cell.fixed) ) {
          this.boardListener.collectIce(tile);
        }
        // Once their ice is gone, Bullet and Golden pieces are cleared from the model and the
        // view; other pieces stay.
        if ((cell.iceLayers == 0) && ((cell.isType(Cell2.PieceType.Bullet)) || (cell.isType(Cell2.PieceType.Golden))) )
        {
          this.board.clearCell(col, row);
          tile.remove();
          this.fruits[col][row] = null;
        }
        if ((cell.iceLayers == 0) && (this.board.checkAllCleared(true)))
        {
          if (this.boardListener != null) {
            this.boardListener.startBonusCountdown();
          }
        }
      }
    }
  }
  
  private void breakSuperChainCell(int col, int row)
  {
    Cell2 cell = this.board.getCell(col, row);
    // superChainLayers counts the super-chain hits left; the final hit plays a different effect.
    if (cell.superChainLayers > 0)
    {
      cell.superChainLayers -= 1;
      SoundManager.getInstance().playSound(SoundManager.SoundId.BreakSuperChain);
      Actor actor = getActor(col, row, true);
      if (this.boardListener != null) {
        this.boardListener.collectSuperChain(actor);
      }
      if (actor != null) {
        ((BlockerView)actor).updateSuperChain(cell);
      }
      if (cell.superChainLayers == 0)
      {
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("superchain_final_break"));
        breakAnim.setPosition((col + 0.5F) * CELL_SIZE, (this.board.height - 1 - row + 0.5F) * CELL_SIZE);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
        if (this.board.checkAllCleared(true))
        {
          if (this.boardListener != null) {
            this.boardListener.startBonusCountdown();
          }
        }
      }
      else
      {
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("superchain_break"));
        breakAnim.setPosition((col + 0.5F) * CELL_SIZE, (this.board.height - 1 - row + 0.5F) * CELL_SIZE);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
      }
      this.board.updateCell(cell);
    }
  }
  
    /**
     * Applies the side damage of a piece cleared at (x, y) to its four neighbours. processCell
     * calls this before it clears the model, so board.getCell(x, y) still holds the cleared
     * piece's colour, which is passed on to color lockers.
     */
    private void triggerNeighbors(final int x, final int y)
    {
        for (int i = 0; i < 4; i++)
        {
            int nx = x + dirX[i];
            int ny = y + dirY[i];
            if (!board.inBounds(nx, ny))
            {
                continue;
            }
            final Cell2 cell = board.getCell(nx, ny);
            // Neighbours outside the play area are skipped, and so are visible plain cells. Cells
            // not yet marked visible, lockers and Child parts are hit.
            if (!board.isUsable(nx, ny) || (cell.visible && !cell.isLocker() && !cell.isType(Cell2.PieceType.Child)))
            {
                continue;
            }

            // A neighbour that is itself in the current match list is left alone, because
            // processMatches breaks its ice directly.
            if (cell.iceLayers > 0)
            {
                if (!blockedCells.contains(new Cell(nx, ny)))
                {
                    breakIceCell(nx, ny, false);
                }
            }
            else if (cell.isType(Cell2.PieceType.Torch))
            {
                lightTorch(nx, ny);
            }
            else if (cell.isType(Cell2.PieceType.Child))
            {
                // A Child part reports to its parent's shape cell, while (nx, ny) still marks the
                // exact part that was hit.
                final Cell parent = cell.shape;
                collectCell(board.getCell(x, y).getType(), parent.col, parent.row, false, nx, ny);
            }
            else if (cell.isType(Cell2.PieceType.LockerU))
            {
                collectKey(nx, ny);
            }
            else if (cell.isType(Cell2.PieceType.FlipOn))
            {
                breakFlipBlocker(nx, ny);
            }
            else if (cell.isType(Cell2.PieceType.Spider))
            {
                killMouse(nx, ny);
            }
            else
            {
                // Default case: collect the cell
                collectCell(board.getCell(x, y).getType(), nx, ny, false, nx, ny);
            }
        }
    }

    /**
     * Praise is chosen from the score gathered in this move: 700 or more shows level 0, 900 level
     * 1 and 1100 level 2. A move worth 950 shows level 1, which adds two boosters through
     * showPraise.
     */
    private void updateStars()
    {
        int count = cascadeCount;

        if (count >= 1100.0f)
        {
            showPraise(2);
        }
        else if (count >= 900.0f)
        {
            showPraise(1);
        }
        else if (count >= 700.0f)
        {
            showPraise(0);
        }
    }

    /**
     * Plays the clear effect for a piece of the given type at (x, y). A generic sprite goes in
     * effectLayer, a type-named sprite goes in lightLayer 0.04 s later, and the dis particle
     * effect is added to this group above every layer.
     */
    private void showCellLabel(final Cell2.PieceType type, final int x, final int y)
    {
        FrameAnimation dis =  new FrameAnimation(AssetLoader.getMainIconEffectPak().createSprites("dis"), 0.1f, 1);
        dis.setPosition(x * CELL_SIZE + CELL_SIZE / 2f - dis.getWidth() / 2f, (board.height - 1 - y) * CELL_SIZE + CELL_SIZE / 2f - dis.getHeight() / 2f);
        effectLayer.addActor(dis);
        FrameAnimation typeEffect = new FrameAnimation(AssetLoader.getMainIconEffectPak().createSprites(type.toString()), 0.07f, 1);
        typeEffect.setPosition(x * CELL_SIZE + CELL_SIZE / 2f - typeEffect.getWidth() / 2f, (board.height - 1 - y) * CELL_SIZE + CELL_SIZE / 2f - typeEffect.getHeight() / 2f);
        typeEffect.setStartDelay(0.04f);
        // This sprite sits in lightLayer, so act does not leave Effect while it stays there.
        lightLayer.addActor(typeEffect);

        AnimationActor bg = new AnimationActor(particleEffects.get("dis"));
        bg.setPosition(x * CELL_SIZE, (board.height - 1 - y) * CELL_SIZE);
        addActor(bg);
        bg.start();
    }

    /**
     * Animates every piece moved by board.applyFalls along the path stored in its cell, then
     * rebuilds fruits. The first pass clears overlayGrid for all group cells. The second queues
     * the moves and records each actor at its landing cell, and the third copies those entries
     * into fruits.
     */
    private void playMatchAnimations()
    {
        int groupCount = board.groups.size();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            ArrayList<Cell> group = board.groups.get(groupIndex);
            for (int cellIndex = 0, cellCount = group.size(); cellIndex < cellCount; cellIndex++) {
                Cell cell = group.get(cellIndex);
                overlayGrid[cell.col][cell.row] = null;
            }
        }
        groupCount = board.groups.size();
        ParallelAction action = null;
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            ArrayList<Cell> group = board.groups.get(groupIndex);
            for (int cellIndex = group.size() - 1; cellIndex >= 0; cellIndex--) {
                Cell cell = group.get(cellIndex);
                Cell2 cell2 = board.getCell(cell.col, cell.row);
                // Only cells flagged collected have a path. effects.get(0) is where the piece
                // starts, and the last entry is where it lands.
                if (cell2.collected) {
                    Cell startCell = cell2.effects.get(0);
                    Actor actor;
                    // A new piece gets a fresh view placed at its start cell. An existing piece's
                    // view is taken from its start slot, which is cleared so the view is no longer
                    // found there.
                    if (cell2.newPiece) {
                        actor = createCardActor(cell.col, cell.row, CELL_SIZE * startCell.col, CELL_SIZE * (board.height - 1 - startCell.row), false);
                    } else {
                        actor = getActor(startCell.col, startCell.row, true);
                        fruits[startCell.col][startCell.row] = null;
                    }
                    // The view travels in lightLayer, so Fall waits until the final run callback
                    // has put it back into fruitLayer.
                    if (actor instanceof BlockerView) {
                        lightLayer.addActor(actor);
                        SequenceAction seq1 = Actions.sequence();
                        // A new actor starts hidden and waits cell2.spawnDelay seconds before fading
                        // in. The first move is added to this parallel at step == 1, so the fade and
                        // the first step run together.
                        if (cell2.newPiece) {
                            seq1.addAction(Actions.alpha(0f));
                            seq1.addAction(Actions.delay(cell2.spawnDelay));
                            action = Actions.parallel(Actions.alpha(1f, 0.0425f));
                        } else if (startCell.drop != null && startCell.drop.bridge) {
                            float dropX = startCell.drop.dx;
                            float dropY = startCell.drop.dy;
                            action = Actions.parallel(Actions.sequence(Actions.alpha(0f, 0.0425f)), Actions.moveTo((startCell.col + dropX) * CELL_SIZE, (board.height - 1 - (startCell.row + dropY)) * CELL_SIZE, 0.0425f));
                            seq1.addAction(action);
                        }

                        // Each further path step is either a sideways drop or a straight move. A
                        // sideways drop snaps the view to an offset position and fades it in while
                        // moving it into the cell.
                        for (int step = 1, stepCount = cell2.effects.size(); step < stepCount; step++) {
                            if (cell2.effects.get(step).drop != null && cell2.effects.get(step).drop.sideways) {
                                float dropX = cell2.effects.get(step).drop.dx;
                                float dropY = cell2.effects.get(step).drop.dy;
                                seq1.addAction(Actions.moveTo((cell2.effects.get(step).col + dropX) * CELL_SIZE, (board.height - 1 - (cell2.effects.get(step).row + dropY)) * CELL_SIZE));
                                action = Actions.parallel(Actions.alpha(1f, 0.0425f), Actions.moveTo(cell2.effects.get(step).col * CELL_SIZE, (board.height - 1 - cell2.effects.get(step).row) * CELL_SIZE, 0.0425f));
                                seq1.addAction(action);
                            } else {
                                // Straight moves take 0.085 s per cell along a row or column. A
                                // fall of three rows takes 0.255 s, and a diagonal step keeps
                                // 0.085 s.
                                float time = 0.085f;
                                if (cell2.effects.get(step).col == cell2.effects.get(step - 1).col) {
                                    int distance = Math.abs(cell2.effects.get(step).row - cell2.effects.get(step - 1).row);
                                    time *= distance;
                                } else if (cell2.effects.get(step).row == cell2.effects.get(step - 1).row) {
                                    int distance = Math.abs(cell2.effects.get(step).col - cell2.effects.get(step - 1).col);
                                    time *= distance;
                                }
                                // For a new piece the first move joins the fade-in parallel made
                                // above, so the piece fades in while it falls.
                                if (step == 1 && cell2.newPiece) {
                                    action.addAction(Actions.moveTo(cell2.effects.get(step).col * CELL_SIZE, (board.height - 1 - cell2.effects.get(step).row) * CELL_SIZE, time));
                                    seq1.addAction(action);
                                } else {
                                    seq1.addAction(Actions.moveTo(cell2.effects.get(step).col * CELL_SIZE, (board.height - 1 - cell2.effects.get(step).row) * CELL_SIZE, time));
                                    // A bridge partway along starts the next fade-out jump. On the
                                    // last step it is skipped, so the piece stays visible where it
                                    // lands.
                                    if (cell2.effects.get(step).drop != null && cell2.effects.get(step).drop.bridge && step < cell2.effects.size() - 1) {
                                        float dropX = cell2.effects.get(step).drop.dx;
                                        float dropY = cell2.effects.get(step).drop.dy;
                                        action = Actions.parallel(Actions.sequence(Actions.alpha(0f, 0.0425f)), Actions.moveTo((cell2.effects.get(step).col + dropX) * CELL_SIZE, (board.height - 1 - (cell2.effects.get(step).row + dropY)) * CELL_SIZE, 0.0425f));
                                        seq1.addAction(action);
                                    }
                                }
                            }
                        }

                        // Landing squash: a vertical landing squashes the view wide and springs
                        // back, and a sideways landing squeezes it tall. Each collected cell needs
                        // at least two path entries here.
                        if (cell2.effects.get(cell2.effects.size() - 1).col == cell2.effects.get(cell2.effects.size() - 2).col) {
                            seq1.addAction(Actions.parallel(
                                    Actions.sequence(Actions.moveBy(0.0f, 3.0f, 0.03f, Interpolation.sineOut), Actions.moveBy(0.0f, -3.0f, 0.03f, Interpolation.sineIn)),
                                    Actions.sequence(Actions.scaleTo(1.3f, 0.75f, 0.1f), Actions.scaleTo(0.9f, 1.1f, 0.05f), Actions.scaleTo(1.0f, 1.0f, 0.05f))));
                        } else {
                            seq1.addAction(Actions.parallel(
                                    Actions.sequence(Actions.moveBy(0.0f, 3.0f, 0.03f, Interpolation.sineOut), Actions.moveBy(0.0f, -3.0f, 0.03f, Interpolation.sineIn)),
                                    Actions.sequence(Actions.scaleTo(0.75f, 1.3f, 0.08f), Actions.scaleTo(1.1f, 0.9f, 0.05f), Actions.scaleTo(1.0f, 1.0f, 0.05f))));
                        }

                        // The actor is recorded at its landing cell for the third pass.
                        overlayGrid[cell2.effects.get(cell2.effects.size() - 1).col][cell2.effects.get(cell2.effects.size() - 1).row] = (BlockerView) actor;
                        seq1.addAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                fruitLayer.addActor(actor);
                            }
                        }));
                        actor.addAction(seq1);
                    }
                    // The path data is reset so the next fall starts from an empty list.
                    cell2.newPiece = false;
                    cell2.spawnDelay = 0.0f;
                    cell2.effects.clear();
                }
                // pieceSize is cleared for every group cell, which frees the cells that
                // linkSuperChain marked in this turn.
                cell2.pieceSize = null;
            }
        }

        groupCount = board.groups.size();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            ArrayList<Cell> group = board.groups.get(groupIndex);
            for (int cellIndex = 0, cellCount = group.size(); cellIndex < cellCount; cellIndex++) {
                Cell cell = group.get(cellIndex);
                BlockerView actor2 = overlayGrid[cell.col][cell.row];
                if (actor2 != null)
                    fruits[cell.col][cell.row] = actor2;
            }
        }
    }

    /**
     * @return true if at least one piece was updated
     */
    private boolean applyPendingDrops()
    {
        // Runs the cells that processMatches flagged as flipped, once each, now that the board has
        // fallen. It returns true if any ran, and act then goes back to Effect for another fall.
        boolean changed = false;
        // Scans the viewSize by viewSize square that starts at (viewCol, viewRow).
        for (int x = board.viewCol, endX = x + board.viewSize; x < endX; x++)
        {
            for (int y = board.viewRow, endY = y + board.viewSize; y < endY; y++)
            {
                final Cell2 cell = board.getCell(x, y);
                if (!cell.flipped)
                {
                    continue;
                }

                cell.flipped = false;
                processCell(x, y, false, true, 0, true, true);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Keeps the draw order within a column. The new actor is inserted before the nearest piece
     * above that has ice, or after the nearest such piece below. If neither exists it
     * is drawn first, under everything.
     */
    private void placeFruitNear(Actor fruitActor, Cell cell)
    {
        // 1) Check top
        boolean placed = false;
        for (int topY = cell.row + 1; topY < board.viewRow + board.viewSize; topY++)
        {
            if (!board.getCell(cell.col, topY).hasIceLayers())
            {
                continue;
            }
            Actor found = getActor(cell.col, topY, true);
            // Only an actor currently in fruitLayer can anchor the insertion; one still moving in
            // lightLayer is skipped.
            if (found != null && found.getParent().equals(fruitLayer))
            {
                fruitLayer.addActorBefore(found, fruitActor); // put before
                placed = true;
                break;
            }
        }

        // 2) If not placed top, check bottom
        if (!placed)
        {
            for (int bottomY = cell.row - 1; bottomY >= board.viewRow; bottomY--)
            {
                if (!board.getCell(cell.col, bottomY).hasIceLayers())
                {
                    continue;
                }
                Actor found = getActor(cell.col, bottomY, true);
                if (found != null && found.getParent().equals(fruitLayer))
                {
                    fruitLayer.addActorAfter(found, fruitActor); // put after
                    placed = true;
                    break;
                }
            }
        }

        // 3) If still not placed, insert at index 0
        if (!placed)
        {
            // Index 0 draws under every other piece in the layer.
            fruitLayer.addActorAt(0, fruitActor);
        }
    }

    /**
     * Returns the lower-left corner of the selectedCell/endCell pair. It is pulled back one step
     * from the last column or row so a 2x2 block from the corner stays on the board. With viewCol = 0
     * and viewSize = 9, x = 8 becomes 7.
     */
    private Cell getMinCorner()
    {
        // selectedCell and endCell must both be set and adjacent; the smaller column and the
        // smaller row are taken.
        int startX = selectedCell.col;
        if (endCell.col < startX)
        {
            startX = endCell.col;
        }
        if (startX == board.viewCol + board.viewSize - 1)
        {
            startX--;
        }
        int startY = selectedCell.row;
        if (endCell.row < startY)
        {
            startY = endCell.row;
        }
        if (startY == board.viewRow + board.viewSize - 1)
        {
            startY--;
        }

        return new Cell(startX, startY);
    }

    private boolean triggerToxicBlocker()
    {
        boolean found = false;
        // This spreads at most once per move: moveFinished is set to 1 once a spread happens, and
        // only applies while clearBlockerSpecial > 0.
        if (moveFinished == 0 && board.mission.clearBlockerSpecial > 0)
        {
            boolean toxicFound = false;
            Cell blockerTarget = null;
            Cell toxicCell = null;
            for (int y = board.viewRow, endY = board.viewRow + board.viewSize; y < endY && !toxicFound; y++)
            {
                for (int x = board.viewCol, endX = board.viewCol + board.viewSize; x < endX && !toxicFound; x++)
                {
                    if (board.getCell(x, y).isType(Cell2.PieceType.ToxicBlockerSpecial))
                    {
                        for (int d = 0; d < 4; d++)
                        {

                            int nx = x + dirX[d];
                            int ny = y + dirY[d];
                            if (!board.inBounds(nx, ny))
                            {
                                continue;
                            }

                            Cell2 cell = board.getCell(nx, ny);
                            // A neighbour qualifies if it is empty or a plain fruit: not
                            // icon_special, charge 1 and not solid.
                            if ((!Cell2.isFruit(cell.getType())
                                    || cell.isType(Cell2.PieceType.icon_special)
                                    || cell.charge != 1
                                    || cell.solid) && !cell.isEmpty()
                            )
                            {
                                continue;
                            }

                            // Each toxic blocker with a qualifying neighbour replaces toxicCell. A
                            // 1-in-3 roll ends the search; without it, the last one found in the
                            // scan is used.
                            toxicCell = new Cell(x, y);
                            if (MathUtils.random(1, 3) == 1)
                            {
                                toxicFound = true;
                            }
                            break;
                        }
                    }
                }
            }

            if (toxicCell != null)
            {
                // The same rule picks the neighbour: each qualifying one replaces blockerTarget,
                // and a 1-in-3 roll keeps the current one.
                for (int d = 0; d < 4; d++)
                {
                    int nx = toxicCell.col + dirX[d];
                    int ny = toxicCell.row + dirY[d];
                    if (board.inBounds(nx, ny))
                    {
                        Cell2 cell = board.getCell(nx, ny);
                        if ((Cell2.isFruit(cell.getType()) && !cell.isType(Cell2.PieceType.icon_special) &&
                                cell.charge == 1 &&
                                !cell.solid) || cell.isEmpty())
                        {
                            blockerTarget = new Cell(nx, ny);
                            if (MathUtils.random(1, 3) == 1)
                            {
                                break;
                            }
                        }
                    }
                }
                if (blockerTarget != null)
                {
                    final Cell2 cell = board.getCell(blockerTarget.col, blockerTarget.row);
                    final Actor actor = getActor(blockerTarget.col, blockerTarget.row, true);
                    if (actor != null)
                    {
                        final Cell2.PieceType type = cell.getType();
                        final Cell pos = blockerTarget;
                        ((BlockerView) actor).findByTag("ICON_TAG").addAction(Actions.sequence(Actions.repeat(3, Actions.sequence(Actions.scaleTo(1.3f, 0.7f, 0.13f), Actions.scaleTo(0.7f, 1.3f, 0.13f))), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                showCellLabel(type, pos.col, pos.row);
                            }
                        }), Actions.delay(0.3f / 2f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                ((BlockerView) actor).checkIcon();
                                SoundManager.getInstance().playSound(SoundManager.SoundId.ToxicStretch);
                                ((BlockerView) actor).updateIcon(cell);
                            }
                        })));
                    }

                    // A coin on the target is paid out before the cell is overwritten.
                    if (cell.generated && boardListener != null)
                    {
                        SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
                        boardListener.collectCoin(getActor(blockerTarget.col, blockerTarget.row, true));
                        cell.generated = false;
                        if (board.mission.collectCoin > 0 && board.checkAllCleared(true))
                        {
                            if (boardListener != null)
                            {
                                boardListener.startBonusCountdown();
                            }
                        }
                    }

                    // The cell becomes a toxic blocker in the model right away, before the view
                    // animation ends.
                    cell.init(Cell2.PieceType.ToxicBlockerSpecial);
                    board.refresh();
                    // An empty target has no view, so a new one is created and placed at once.
                    if (actor == null)
                    {
                        final BlockerView actor2 = createCardActor(blockerTarget.col, blockerTarget.row, blockerTarget.col * CELL_SIZE, (board.height - 1 - blockerTarget.row) * CELL_SIZE, false);
                        fruits[blockerTarget.col][blockerTarget.row] = actor2;
                        fruitLayer.addActor(actor2);
                    }

                    if (boardListener != null)
                    {
                        boardListener.increaseSpecialBlocker();
                    }

                    moveFinished = 1;
                    found = true;
                }
            }
        }
        // If the spread leaves no possible move, the board is shuffled next.
        if (found && board.findHints().isEmpty())
        {
            state = BoardState.RefreshBoard;
            return true;
        }
        return false;
    }
    /**
     * Throws only once per move: actionPending must still be 0, and the mission must have at least
     * one skeleton. The result is true only when a throw leaves the board with no remaining moves;
     * the state is then switched to RefreshBoard.
     */
    private boolean trySkeletonThrow() {
        boolean didThrow = false;
        if (actionPending != 0 || board.mission.skeleton <= 0) {
            return false;
        }
        Cell start = null;
        Cell target = null;
        boolean end = false;
        for (int y = board.viewRow; y < board.viewRow + board.viewSize && !end; y++) {
            for (int x = board.viewCol; x < board.viewCol + board.viewSize && !end; x++) {
                // A skeleton covers its anchor cell, the column to its right and the row above.
                // The offsets rx -1 to 2 and ry -2 to 1, minus the inner 2 by 2, are the 12 cells
                // around it. Each plain, non-solid fruit found replaces target. The break leaves
                // only the ry loop, and a 1-in-9 roll stops the search at further skeletons.
                if (board.getCell(x, y).isType(Cell2.PieceType.Skeleton)) {
                    // Look along the ring around the skeleton for a fruit to freeze
                    for (int rx = -1; rx <= 2; rx++) {
                        for (int ry = -2; ry <= 1; ry++) {
                            if (rx == -1 || rx == 2 || ry == -2 || ry == 1) {
                                int nx = x + rx;
                                int ny = y + ry;
                                if (!board.inBounds(nx, ny)) {
                                    continue;
                                }
                                Cell2 cell = board.getCell(nx, ny);
                                if (Cell2.isFruit(cell.getType()) && !cell.solid) {
                                    target = new Cell(nx, ny);
                                    start = new Cell(x, y);
                                    if (MathUtils.random(1, 9) == 1) {
                                        end = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (target != null) {
            final Cell2 iceCell = board.getCell(target.col, target.row);
            // The model freezes the target at once with one ice layer. The view is updated only
            // when the projectile lands.
            iceCell.solid = true;
            iceCell.iceLayers = 1;
            final Cell targetCopy = target;
            if (getActor(start.col, start.row, true) != null) {
                SoundManager.getInstance().playSound(SoundManager.SoundId.SkeletonThrowIce);
                final RegionImage magic = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("magic_point"));
                magic.setAlign(Align.center);
                // The projectile starts at the middle of the 2 by 2 skeleton, 20 px above its
                // centre.
                magic.setPosition(start.col * CELL_SIZE + CELL_SIZE - magic.getWidth() / 2.0f, (board.height - 1 - start.row) * CELL_SIZE + CELL_SIZE + 20.0f - magic.getHeight() / 2.0f);
                float toY = (board.height - 1 - target.row + 0.5f) * CELL_SIZE - magic.getHeight() / 2.0f;
                float toX = (target.col + 0.5f) * CELL_SIZE - magic.getWidth() / 2.0f;
                // The projectile pulses five times (0.5 s) and, after 0.2 s, flies 0.3 s to the
                // target. It then fades to alpha 0.3 in 0.15 s, and the frozen piece is redrawn.
                magic.addAction(Actions.sequence(Actions.parallel(Actions.repeat(5, Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.05f), Actions.scaleTo(1.0f, 1.0f, 0.05f))), Actions.sequence(Actions.delay(0.2f), Actions.moveTo(toX, toY, 0.3f))), Actions.alpha(0.3f, 0.15f), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        magic.remove();
                        Actor actor = getActor(targetCopy.col, targetCopy.row, true);
                        if (actor != null) {
                            fruitLayer.removeActor(actor);
                            // The target now has ice, so its view is reinserted through
                            // placeFruitNear to keep the draw order of iced pieces.
                            placeFruitNear(actor, targetCopy);
                            BlockerView tile = (BlockerView) actor;
                            tile.checkIcon();
                            tile.updateIce(iceCell);
                        }
                    }
                })));
                lightLayer.addActor(magic);
                SoundManager.getInstance().playSound(SoundManager.SoundId.SkeletonThrowVoice);
                SoundManager.getInstance().playSound(SoundManager.SoundId.SkeletonThrowIce);
            }
            // Setting actionPending to 1 blocks a second throw until it is reset elsewhere.
            board.refresh();
            actionPending = 1;
            didThrow = true;
        }
        if (didThrow && board.findHints().isEmpty()) {
            state = BoardState.RefreshBoard;
            return true;
        }
        return false;
    }

    /**
     * Sways the first two cells of the next possible move. Nothing is shown while the screen is
     * touched or outside Wait; in that case the idle accumulator is reset.
     */
    private void highlightHints() {
        if (!Gdx.input.isTouched() && state == BoardState.Wait) {
            CellList moves = board.findHints();
            if (!moves.isEmpty()) {
                pendingCells = moves;
                for (int i = 0; i < pendingCells.size() && i <= 1; i++) {
                    Actor actor = getActor(pendingCells.get(i).col, pendingCells.get(i).row, true);
                    if (actor instanceof BlockerView) {
                        actor.addAction(UiFactory.createSwayAction(0.4f, 3));
                    }
                }
            }
            return;
        }
        accumulator = 0.0;
    }

    /**
     * Adds the checkerboard under the layers. Cells where col and row have the same parity use
     * cell_white and the others cell_black; unusable cells and open holes use boardbg. These are
     * added before buildBoard creates the layers, so they draw beneath all of them.
     */
    private void buildBoardCells() {

        for (int x = 0; x < board.width; x++) {
            for (int y = 0; y < board.height; y++) {
                float cx = (x * CELL_SIZE) + 0.0f;
                float cy = (0.0f + ((board.height - 1 - y) * CELL_SIZE));
                Actor cell;
                if (!isUsableCell(x, y)) {
                    cell = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("boardbg"));
                    cell.setSize(CELL_SIZE, CELL_SIZE);
                    cell.setPosition(cx, cy);
                    cell.setTouchable(Touchable.disabled);
                    addActor(cell);
                } else {
                    if ((x % 2 == 0 && y % 2 == 0) || (x % 2 == 1 && y % 2 == 1)) {
                        if (board.getCell(x, y).isOpenHole()) {
                            cell = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("boardbg"));
                        } else {
                            cell = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("cell_white"));
                        }
                    } else {
                        if (board.getCell(x, y).isOpenHole()) {
                            cell = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("boardbg"));
                        } else {
                            cell = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("cell_black"));
                        }
                    }
                    cell.setPosition(cx, cy);
                    cell.setSize(CELL_SIZE, CELL_SIZE);
                    cell.setTouchable(Touchable.disabled);
                    addActor(cell);
                }
            }
        }

    }

    /**
     * Sets off every special fruit in the view one after another, 0.2 s apart, by queuing
     * processCell on its view. Each cell is checked again when its turn comes, since an earlier
     * blast may have emptied it. Returns true if any special exists, even one without a view.
     */
    private boolean pulseSpecialCells() {
        boolean anyFound = false;
        int delayIndex = 0;
        for (int x = board.viewCol; x < board.viewCol + board.viewSize; x++) {
            for (int y = board.viewRow; y < board.viewRow + board.viewSize; y++) {
                Cell2 cell = board.getCell(x, y);
                // Three specials fire at 0, 0.2 and 0.4 s. delayIndex also counts specials without
                // a view, which leaves a gap in the timing.
                if (Cell2.isFruit(cell.getType()) && !cell.solid && (cell.isType(Cell2.PieceType.icon_special) || cell.charge > 1)) {
                    anyFound = true;
                    Actor actor = fruits[x][y];
                    if (actor != null) {
                        final int cx = x;
                        final int cy = y;
                        actor.addAction(Actions.sequence(Actions.delay(delayIndex * 0.2f), Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                if (!board.getCell(cx, cy).isEmpty()) {
                                    processCell(cx, cy, false, true, 0, true, true);
                                }
                            }
                        })));
                    }
                    delayIndex++;
                }
            }
        }
        return anyFound;
    }

    /**
     * Collects the gold of a Stretch cell once: bonus is cleared, the background is redrawn and
     * the listener is told.
     */
    private void activateStretchCell(int x, int y) {
        Cell2 cell = board.getCell(x, y);
        if (cell.obstacle != Cell2.Backdrop.Stretch || !cell.bonus) {
            return;
        }
        cell.bonus = false;
        updateTileSprite(x, y);
        if (boardListener != null) {
            SoundManager.getInstance().playSound(SoundManager.SoundId.StretchGoldCell);
            boardListener.updateStretch();
        }
        if (board.checkAllCleared(true) && boardListener != null) {
            boardListener.startBonusCountdown();
        }
    }

    /**
     * Adds a shine to one plain fruit view; the model is not changed. Each qualifying cell
     * replaces randomCell, and a roll of 2 out of 1 to 10 stops the scan. Without that roll, the
     * last qualifying cell in the scan gets the shine.
     */
    private void assignRandomSpecial() {
        Cell randomCell = null;
        boolean found = false;
        for (int x = board.viewCol; x < board.viewCol + board.viewSize && !found; x++) {
            for (int y = board.viewRow; y < board.viewRow + board.viewSize; y++) {
                Cell2 cell = board.getCell(x, y);
                if (Cell2.isFruit(cell.getType()) && !cell.solid && !cell.generated && !cell.fixed && cell.charge <= 1) {
                    randomCell = new Cell(x, y);
                    if (MathUtils.random(1, 10) == 2) {
                        found = true;
                        break;
                    }
                }
            }
        }
        if (randomCell != null) {
            Actor actor = getActor(randomCell.col, randomCell.row, true);
            if (actor instanceof BlockerView) {
                ((BlockerView) actor).addShine(board.getCell(randomCell.col, randomCell.row));
            }
        }
    }

    /**
     * Builds a special from a match of four or more. Copies of the other pieces slide into the
     * target cell and fade, the real target view is lifted into lightLayer, and Strike runs on it
     * after maxDelay * 0.08 s. Every match cell is then processed; the target is processed with
     * animate false, so its piece and view stay.
     */
    private void mergeMatchedCells(CellList cells, int index) {
        SoundManager.getInstance().playSound(SoundManager.SoundId.MakeSpecial);
        Cell target = cells.get(index);
        board.getCell(target.col, target.row);
        int maxDelay = 0;
        for (int i = 0; i < cells.size(); i++) {
            if (i != index) {
                final BlockerView fruit;
                Cell fruitLoc = cells.get(i);
                // A new view is made from the model cell for the slide, because processCell clears
                // the real views at the end of this method.
                fruit = new BlockerView(board.getCell(fruitLoc.col, fruitLoc.row), false);
                fruit.setPosition(fruitLoc.col * CELL_SIZE, (board.height - 1 - fruitLoc.row) * CELL_SIZE);
                lightLayer.addActor(fruit);
                int travel;
                float moveX = 0.0f;
                float moveY = 0.0f;
                // The match lies in one row or column, so each copy moves along one axis. Rows
                // grow downward, so moveY is negated: a copy moving from row 3 to row 5 moves -136
                // px.
                if (fruitLoc.col != target.col) {
                    moveX = (target.col - fruitLoc.col) * CELL_SIZE;
                    travel = Math.abs(target.col - fruitLoc.col);
                } else {
                    moveY = -(target.row - fruitLoc.row) * CELL_SIZE;
                    travel = Math.abs(target.row - fruitLoc.row);
                }
                if (maxDelay < travel) {
                    maxDelay = travel;
                }
                // The fade starts one cell before arrival. A copy three cells away moves for 0.45
                // s and fades from 0.3 s to 0.45 s.
                int delay = travel - 1;
                MoveByAction moveToTarget = Actions.moveBy(moveX, moveY, travel * 0.15f, Interpolation.linear);
                fruit.addAction(Actions.parallel(moveToTarget, Actions.sequence(Actions.delay(delay * 0.15f), Actions.alpha(0.0f, 0.15f), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        fruit.remove();
                    }
                }))));
            }
        }
        Actor targetFruit = getActor(target.col, target.row, true);
        if (targetFruit != null) {
            final BlockerView specialFruit = (BlockerView) targetFruit;
            lightLayer.addActor(specialFruit);
            Cell2 targetPiece = board.getCell(target.col, target.row);
            // waiting makes an animated processCell on this cell set frozen and return without
            // firing it.
            targetPiece.waiting = true;
            specialFruit.addAction(Actions.sequence(Actions.delay(maxDelay * 0.08f), Actions.run(new Strike(this, specialFruit, targetPiece, target))));
        }
        for (int i = 0; i < cells.size(); i++) {
            // The target index is processed with animate false, so only the other cells are
            // removed.
            processCell(cells.get(i).col, cells.get(i).row, false, true, 0, false, i != index);
        }
    }

    /**
     * Runs the booster carried by the cell at (x, y) when that cell is cleared.
     */
    private void triggerSpecialEffect(int x, int y) {
        Cell2 targetCell = board.getCell(x, y);
        switch(targetCell.booster) {
            // Time passes the cell's pixel position and 5.0 to the listener.
            case Time:
                    float px = x * CELL_SIZE;
                    float py = (board.height - 1 - y) * CELL_SIZE;
                    if (boardListener != null) {
                        boardListener.showScorePopup(px, py, 5.0f);
                    }
                    break;
            case Coin:
                    break;
            // Power starts or extends the combo. comboLevel becomes 2, and powerCharge is set to
            // maxBoosters, or increased by it if a combo was already running.
            case Power:
                    if (comboLevel > 1) {
                        powerCharge += GameConstants.maxBoosters;
                    } else {
                        powerCharge = GameConstants.maxBoosters;
                    }
                    comboDelay = 0.0;
                    comboLevel = 2;
                    break;
            case Boom:
                    laserBlast(new Cell(x, y));
                    break;
            case ThunderH:
                    // A row sweep in the colour of the cell's piece, or Type1 when the cell is
                    // empty.
                    Cell2.PieceType targetType = Cell2.PieceType.Type1;
                    if (!board.getCell(x, y).isEmpty()) {
                        targetType = board.getCell(x, y).getType();
                    }
                    strikeLightning(x, y, targetType);
                    break;
            case ThunderV:
                    strikeCross(x, y, board.getCell(x, y).getType());
                    break;
            // Collects every cell of the same type that is not already in the current match list,
            // and bursts them from this cell.
            case Special: {
                    SoundManager.getInstance().playSound(SoundManager.SoundId.ColorPop);
                    CellList matches = new CellList();
                    for (int tx = board.viewCol; tx < board.viewCol + board.viewSize; tx++) {
                        for (int ty = board.viewRow; ty < board.viewRow + board.viewSize; ty++) {
                            if (board.getCell(tx, ty).sameType(targetCell) && !blockedCells.contains(new Cell(tx, ty))) {
                                matches.add(new Cell(tx, ty));
                            }
                        }
                    }
                    animateGroup(new Cell(x, y), 1, matches);
                    break;
            }
            default:
                    break;
        }
    }

    /**
     * Pushes every other piece in the view away from a blast centre and brings it back, 0.75 s in
     * total.
     */
    private void shockwaveFrom(Cell center) {
        float centerPx = (center.col + 0.5f) * CELL_SIZE;
        float centerPy = (board.height - 1 - center.row + 0.5f) * CELL_SIZE;
        int minX = board.viewCol;
        int maxX = (board.viewCol + board.viewSize) - 1;
        int minY = board.viewRow;
        int maxY = (board.viewRow + board.viewSize) - 1;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                if (!board.inBounds(x, y)) {
                    continue;
                }
                final Actor fruit = fruits[x][y];
                // The centre and pieces already moving in lightLayer are left out.
                if (fruit != null && (center.col != x || center.row != y) && fruit.getParent() != lightLayer) {
                    // Push the piece away from the center, then bring it back to its slot
                    float deltaX = (x + 0.5f) * CELL_SIZE - centerPx;
                    float deltaY = (board.height - 1 - y + 0.5f) * CELL_SIZE - centerPy;
                    float distance = (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
                    // This is the push length, and it shrinks with distance. A
                    // neighbor 68 px away moves 9248 / 81.6 ≈ 113 px, and one 136 px away moves ≈
                    // 57 px.
                    float pushLength = 9248.0f / (1.2f * distance);
                    float vx = deltaX * pushLength / distance;
                    float vy = pushLength * deltaY / distance;
                    // The piece moves through lightLayer, so Effect waits for the bounce.
                    lightLayer.addActor(fruits[x][y]);
                    final Cell copy = new Cell(x, y);
                    fruit.addAction(Actions.sequence(Actions.moveBy(vx, vy, 0.3f, Interpolation.exp5Out), Actions.delay(0.15f), Actions.moveTo(x * CELL_SIZE, (board.height - 1 - y) * CELL_SIZE, 0.3f, Interpolation.exp5In), Actions.run(new Runnable() {

                        @Override
                        public void run() {
                            // A piece removed during the bounce stays removed. One whose cell now
                            // has ice and is still in lightLayer goes through
                            // placeFruitNear instead of fruitLayer.
                            if (fruit.hasParent()) {
                                if (!board.getCell(copy.col, copy.row).hasIceLayers() || !fruit.getParent().equals(lightLayer)) {
                                    fruitLayer.addActor(fruit);
                                } else {
                                    placeFruitNear(fruit, copy);
                                }
                            }
                        }
                    })));
                }
            }
        }
    }

    /**
     * For power missions, collects the first group whose last cell holds a power piece. Only one
     * is taken per call; act then runs Effect and Fall again and comes back for the next.
     */
    private boolean collectFinishedItem() {
        boolean collected = false;
        if (board.mission.collectPower == 0 && board.mission.collectPower2 == 0) {
            return false;
        }
        int size = board.groups.size();
        for (int i = 0; i < size; i++) {
            ArrayList<Cell> group = board.groups.get(i);
            int x = group.get(group.size() - 1).col;
            int y = group.get(group.size() - 1).row;
            if (!board.getCell(x, y).isPower()) {
                continue;
            }
            if (boardListener != null) {
                Cell2.PieceType powerType = board.getCell(x, y).getType();
                board.clearCell(x, y);
                Actor target = getActor(x, y, true);
                if (target != null) {
                    if (powerType == Cell2.PieceType.Power) {
                        boardListener.collectPower(target);
                    } else {
                        boardListener.collectPower2(target);
                    }
                    SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
                }
                fruits[x][y] = null;
                if (board.checkAllCleared(true) && boardListener != null) {
                    boardListener.startBonusCountdown();
                }
            }
            // Returns true after the first power piece found.
            collected = true;
            break;
        }
        return collected;
    }

    /**
     * Hits a flip blocker. Odd flipState values are closed and ignore hits. A hit at 2 moves it to
     * 5, and a hit at 0 destroys it. With toggleFlips cycling the states, a blocker hit at 2 goes
     * to 5, closes to 1, opens to 0 and breaks on its next hit.
     */
    private void breakFlipBlocker(int x, int y) {
        Cell2 cell = board.getCell(x, y);
        if (cell.flipState % 2 != 0) {
            return;
        }
        Actor tile = getActor(x, y, true);
        if (boardListener != null) {
            SoundManager.getInstance().playSound(SoundManager.SoundId.KillMummy);
            FlipCard icon = (FlipCard) ((BlockerView) tile).findByTag("ICON_TAG");
            boardListener.collectBlockerFlip(icon.takeCard());
        }
        if (cell.flipState == 2) {
            cell.flipState = 5;
            ((BlockerView) tile).updateIcon(cell);
        } else {
            AnimationActor hitEffect = new AnimationActor(particleEffects.get("flipblocker_break"));
            hitEffect.setPosition((x + 0.5f) * CELL_SIZE, (board.height - 1 - y + 0.5f) * CELL_SIZE);
            effectLayer.addActor(hitEffect);
            hitEffect.start();
            lightLayer.addActor(new TimedRemover());
            fruits[x][y] = null;
            board.clearCell(x, y);
            ((BlockerView) tile).removeAfterDelay();
            if (board.checkAllCleared(true) && boardListener != null) {
                boardListener.startBonusCountdown();
            }
        }
    }

    /**
     * clearFlags runs first so leftovers from the previous move do not mix with this one. Every
     * booster ends in Effect with the move marked finished, and actionPending = 1 also stops a
     * skeleton throw this turn.
     */
    private void activateBooster(Cell c, Cell2.Booster booster) {
        board.clearFlags();
        // Every booster but Special moves the state to None while its effect is set up.
        if (booster != Cell2.Booster.Special) {
            stateTimer = 0.0;
            state = BoardState.None;
        }
        Cell2.PieceType baseColor = Cell2.PieceType.Type1;
        Cell2 sourceCell = board.getCell(c.col, c.row);
        // The touched fruit's colour drives ThunderV and Special; Type1 is used when the cell
        // holds no fruit.
        if (sourceCell != null && Cell2.isFruit(sourceCell.getType())) {
            baseColor = sourceCell.getType();
        }
        // Hammer drops a spider and Boom blasts, then clears the touched cell. ThunderH sweeps the
        // row, and ThunderV clears the cell, then sweeps its column. Special bursts every piece of
        // the touched colour, and Nova clears the touched cell.
        if (booster == Cell2.Booster.Hammer) {
            dropSpider(c);
        } else if (booster == Cell2.Booster.Boom) {
            laserBlast(c);
            processCell(c.col, c.row, false, true, 50, true, true);
        } else if (booster == Cell2.Booster.ThunderH) {
            triggerThunder(c.col, c.row);
        } else if (booster == Cell2.Booster.ThunderV) {
            processCell(c.col, c.row, false, true, 50, true, true);
            strikeCross(c.col, c.row, baseColor);
        } else if (booster == Cell2.Booster.Special) {
            Cell2.PieceType targetType = baseColor;
            SoundManager.getInstance().playSound(SoundManager.SoundId.ColorPop);
            CellList matches = new CellList();
            for (int x = board.viewCol; x < board.viewCol + board.viewSize; x++) {
                for (int y = board.viewRow; y < board.viewRow + board.viewSize; y++) {
                    if (board.getCell(x, y).isType(targetType)) {
                        matches.add(new Cell(x, y));
                    }
                }
            }
            animateGroup(c, 1, matches);
        } else if (booster == Cell2.Booster.Nova) {
            processCell(c.col, c.row, false, true, 50, true, true);
        }
        moveFinished = 1;
        actionPending = 1;
        stateTimer = 0.0;
        state = BoardState.Effect;
        // processFallStep returns at once unless a guided mission step is active.
        processFallStep();
    }
	/** 반환값: 0 = 이동 없음, 1 = 한 칸 이동, 2 = 맨 아래에서 수집됨. */
	private int moveClimbingFruits() {
		// Runs only for bug missions and moves each climbing piece one step per call. A piece
		// qualifies when it is fixed and marked special, which processCell does when it hits a
		// fixed piece. Columns are walked from the smallest y, which is drawn highest. isBottom is
		// true only for the first non-Hole cell of the column, and a piece there is collected.
		if (board.mission.collectBug == 0) {
			return 0;
		}
		int x = board.viewCol;
		int endX = board.viewSize + x;
		int result = 0;
		for (; x < endX; x++) {
			int y = board.viewRow;
			int endY = board.viewSize + y;
			boolean isBottom = true;
			// Holds the y of the last non-Hole cell, so a special piece skips over Holes into the
			// next usable cell.
			int previousY = 0;
			for (; y < endY; y++) {
				if (!this.board.getCell(x, y).isType(Cell2.PieceType.Hole)) {
					Cell2 cell = this.board.getCell(x, y);
					if (cell.fixed && cell.special) {
						cell.special = false;
						BlockerView view = this.fruits[x][y];
						// Collecting returns 2, which makes act run Effect again, so the board
						// falls into the gap.
						if (isBottom) {
							this.board.clearCell(x, y);
							this.fruits[x][y] = null;
							result = 2;
							if (this.boardListener != null) {
								this.boardListener.collectBug(view);
							}
							if (this.board.checkAllCleared(true)) {
								if (this.boardListener != null) {
									this.boardListener.startBonusCountdown();
								}
							}
						} else if (!this.board.getCell(x, previousY).solid) {
							// A piece steps up only when the cell above it is not solid. The view
							// moves in lightLayer, so MoveFruitClimb waits for it, and it ends in
							// effectLayer rather than fruitLayer.
							this.lightLayer.addActor(view);
							BlockerView below = this.fruits[x][previousY];
							this.fruits[x][y] = below;
							this.fruits[x][previousY] = view;
							if (result == 0) {
								result = 1;
							}
							// The model and the view grid are swapped together.
							this.board.swap(x, y, x, previousY);
							if (below != null) {
								float targetY = (this.board.height - 1 - previousY) * CELL_SIZE;
								((LabelCell) view.findByTag("ICON_TAG")).stopAnimation();
								view.addAction(Actions.sequence(Actions.moveTo(x * CELL_SIZE, targetY, 0.5F), Actions.run(new Runnable() {
									@Override
									public void run() {
										BoardStage.this.effectLayer.addActor(view);
									}
								})));
								// view.getX() and view.getY() still give view's old position here,
								// because its move has only been queued. The piece below swaps
								// into that spot.
								below.addAction(Actions.moveTo(view.getX(), view.getY(), 0.5F));
							} else {
								view.addAction(Actions.sequence(Actions.moveTo(view.getX(), (this.board.height - 1 - previousY) * CELL_SIZE, 0.4F), Actions.run(new Runnable() {
									@Override
									public void run() {
										BoardStage.this.effectLayer.addActor(view);
									}
								})));
							}
						}
					}
					// previousY moves only on non-Hole cells, so a Hole between two cells is
					// jumped over.
					previousY = y;
					isBottom = false;
				}
			}
		}
		// 2 wins over 1: a pass that both collects and moves reports 2.
		return result;
	}

	/** 모든 조각을 무작위 방향으로 3픽셀 흔들었다가 되돌린다. */
	public void shakeBoard() {
		// Horizontal and vertical shakes are equally likely. act calls this about every 0.07 s
		// while comboLevel is above 1, and each shake lasts 0.07 s.
		int x = board.viewCol;
		int endX = board.viewSize + x;
		for (; x < endX; x++) {
			int y = board.viewRow;
			int endY = board.viewSize + y;
			for (; y < endY; y++) {
				if (this.fruits[x][y] != null) {
					float dx = 0.0F;
					boolean horizontal = MathUtils.randomBoolean();
					float dy = -3.0F;
					if (horizontal) {
						if (MathUtils.randomBoolean()) {
							dx = -3.0F;
						} else {
							dx = 3.0F;
						}
						dy = 0.0F;
					} else if (!MathUtils.randomBoolean()) {
						dy = 3.0F;
					}
					this.fruits[x][y].addAction(Actions.sequence(Actions.moveBy(dx, dy, 0.035F), Actions.moveBy(-dx, -dy, 0.035F)));
				}
			}
		}
	}

	/**
	 * Clears the match groups found for this step. Each group spreads super chains and Stretch. A
	 * two-cell group is then handled as a swap of two specials, and a larger one as a normal match
	 * that may create a special.
	 */
	private void processMatches() {
		this.board.clearFlags();
		SoundManager.getInstance().playSound(SoundManager.SoundId.MatchJewels);
		int count = this.blockedCells.size();
		for (int i = 0; i < count; i++) {
			CellList match = this.blockedCells.get(i);
			int matchSize = match.size();
			if (matchSize > 2) {
				linkSuperChain(match);
			}
			updateStretchCells(match, false);
			// Two-cell groups are swap combinations. During cascades selectedCell is (-1, -1), so
			// they are skipped.
			if (matchSize == 2) {
				// 두 특수 조각을 서로 맞바꾼 경우
				if (this.selectedCell.col != -1 && this.endCell.col != -1 && this.board.getCell(this.selectedCell.col, this.selectedCell.row) != null) {
					if (this.board.getCell(this.endCell.col, this.endCell.row) != null) {
						Cell2.PieceType firstType = this.board.getCell(this.selectedCell.col, this.selectedCell.row).getType();
						Cell2.PieceType secondType = this.board.getCell(this.endCell.col, this.endCell.row).getType();
						Cell2.PieceType iconSpecial = Cell2.PieceType.icon_special;
						if (firstType != iconSpecial && secondType != iconSpecial) {
							int firstKind = this.board.getCell(this.selectedCell.col, this.selectedCell.row).charge;
							int secondKind = this.board.getCell(this.endCell.col, this.endCell.row).charge;
							// Both charges are saved and reset to 1, so the processCell calls
							// below clear the pieces without firing their own effects; the
							// combination is fired explicitly instead.
							this.board.getCell(this.selectedCell.col, this.selectedCell.row).charge = 1;
							this.board.getCell(this.endCell.col, this.endCell.row).charge = 1;
							// The end cell is cleared with a 400-point popup, scaled by the
							// multiplier and comboLevel.
							processCell(this.endCell.col, this.endCell.row, false, false, 400, true, true);
							BlockerView selectedView = this.fruits[this.selectedCell.col][this.selectedCell.row];
							if (selectedView != null) {
								// The moving view is hidden at once; its cell is cleared only in
								// the branches that process it.
								selectedView.setVisible(false);
							}
							// As in processCell, charge 2 fires a row (strikeLightning), 3 a
							// column (strikeCross), 4 and 5 a blast, and 7 a bug beam. Two line
							// specials fire a row and a column through the end cell, and two
							// blasts make the big blast.
							if (firstKind != 7 && secondKind != 7) {
								if (firstKind < 4 && secondKind < 4) {
									strikeLightning(this.endCell.col, this.endCell.row, secondType);
									strikeCross(this.endCell.col, this.endCell.row, secondType);
								} else if (firstKind >= 4 && secondKind >= 4) {
									bombBlast(this.endCell);
								} else if (firstKind != 3 && secondKind != 3) {
									// A row special with a blast starts with a row chain at the
									// corner of the swapped pair, followed by a column chain.
									if (firstKind == 2 || secondKind == 2) {
										processCell(this.selectedCell.col, this.selectedCell.row, false, false, 50, true, true);
										Cell target = getMinCorner();
										strikeBolt(target.col, target.row, secondType, true);
									}
								} else {
									// A column special with a blast starts with the column chain,
									// followed by the row chain.
									processCell(this.selectedCell.col, this.selectedCell.row, false, false, 50, true, true);
									Cell target = getMinCorner();
									showLightning(target.col, target.row, secondType, true);
								}
							} else {
								processCell(this.selectedCell.col, this.selectedCell.row, false, false, 50, true, true);
								processCell(this.endCell.col, this.endCell.row, false, false, 50, true, true);
								// Two bugs send one plain beam from each cell. A bug with a row,
								// column or blast special sends one beam carrying that special's
								// kind, and the beam takes the bug piece's colour.
								if (firstKind == secondKind) {
									launchBugBeam(this.endCell.col, this.endCell.row, secondType, 1, secondType);
									launchBugBeam(this.selectedCell.col, this.selectedCell.row, firstType, 1, firstType);
								} else if (firstKind != 2 && secondKind != 2) {
									if (firstKind != 3 && secondKind != 3) {
										if (firstKind >= 4 || secondKind >= 4) {
											launchBugBeam(this.endCell.col, this.endCell.row, firstKind == 7 ? firstType : secondType, 4, firstKind == 7 ? secondType : firstType);
										}
									} else {
										launchBugBeam(this.endCell.col, this.endCell.row, firstKind == 3 ? secondType : firstType, 3, firstKind == 3 ? secondType : firstType);
									}
								} else {
									launchBugBeam(this.endCell.col, this.endCell.row, firstKind == 2 ? secondType : firstType, 2, firstKind == 2 ? secondType : firstType);
								}
							}
						} else if (firstType == iconSpecial) {
							// A colour bomb swapped with anything clears the partner's colour; two
							// colour bombs split the board between them.
							makeMoveAnim(this.selectedCell, this.endCell);
						} else {
							makeMoveAnim(this.endCell, this.selectedCell);
						}
					}
				}
			} else {
				// The special normally forms at the middle cell, index 2 of a 5-cell match.
				int centerIndex = match.size() / 2;
				int points = 50;
				Cell2.PieceType matchType = this.board.getCell(match.get(0).col, match.get(0).row).getType();
				if (matchSize >= 4) {
					// 특수 조각이 생길 위치: 옮긴 칸 또는 새로 떨어진 칸
					for (int j = 0; j < matchSize; j++) {
						Cell cell = match.get(j);
						Cell2 piece = this.board.getCell(cell.col, cell.row);
						// Prefers a cell the player swapped, or a collected cell when there was no
						// swap (selectedCell.col == -1). Blocked and fixed cells are never
						// chosen.
						if ((cell.sameAs(this.selectedCell) || cell.sameAs(this.endCell) || piece.collected && this.selectedCell.col == -1) && !piece.solid && !piece.fixed) {
							centerIndex = j;
							break;
						}
					}
					Cell center = match.get(centerIndex);
					// If the chosen cell is an fixed, the first non-fixed cell in the
					// match is used instead.
					if (this.board.getCell(center.col, center.row).fixed) {
						for (int j = 0; j < matchSize; j++) {
							Cell other = match.get(j);
							if (!this.board.getCell(other.col, other.row).fixed) {
								centerIndex = j;
								break;
							}
						}
					}
					Cell specialCell = match.get(centerIndex);
					Cell2 specialPiece = this.board.getCell(specialCell.col, specialCell.row);
					// When every cell is fixed and the match would make a special, no special is
					// made and the cells are cleared as plain pieces.
					if (specialPiece.fixed && match.getSpecialKind() != -1) {
						centerIndex = -1;
					}
					// The old charge is kept so that a special already at that cell can still fire
					// below after being overwritten.
					int previousKind = specialPiece.charge;
					points = 100;
					// A kind above 1 makes a special: kind 6 makes a colour bomb for 200 points, 4
					// and 5 score 150, and the others 100. A coin on that cell is paid out first.
					if (match.getSpecialKind() > 1) {
						if (centerIndex >= 0) {
							if (match.getSpecialKind() == 6) {
								if (specialPiece.generated && this.boardListener != null) {
									SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
									this.boardListener.collectCoin(getActor(specialCell.col, specialCell.row, true));
									specialPiece.generated = false;
									if (board.mission.collectCoin > 0 && board.checkAllCleared(true)) {
										if (this.boardListener != null) {
											this.boardListener.startBonusCountdown();
										}
									}
								}
								// Kind 6 changes the piece type to icon_special instead of setting
								// charge.
								specialPiece.setType(Cell2.PieceType.icon_special);
								points = 200;
							} else {
								specialPiece.charge = match.getSpecialKind();
								if (match.getSpecialKind() == 4 || match.getSpecialKind() == 5) {
									points = 150;
								}
								if (specialPiece.generated && this.boardListener != null) {
									SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
									this.boardListener.collectCoin(getActor(specialCell.col, specialCell.row, true));
									specialPiece.generated = false;
									if (board.mission.collectCoin > 0 && board.checkAllCleared(true)) {
										if (this.boardListener != null) {
											this.boardListener.startBonusCountdown();
										}
									}
								}
							}
							mergeMatchedCells(match, centerIndex);
						}
					} else {
						// A kind of 0 or 1 on a match of four or more makes no special; every cell
						// is cleared for 100 points.
						for (int j = 0; j < match.size(); j++) {
							processCell(match.get(j).col, match.get(j).row, false, true, 0, true, true);
						}
					}
					// If the merge overwrote an existing special, the old one fires now: 2 a row,
					// 3 a column, 4 or 5 a blast and 7 a beam. flipped queues the cell for
					// applyPendingDrops after the fall.
					if (previousKind > 1 && match.getSpecialKind() > 0) {
						if (previousKind == 2) {
							strikeLightning(specialCell.col, specialCell.row, matchType);
						} else if (previousKind == 3) {
							strikeCross(specialCell.col, specialCell.row, matchType);
						} else if (previousKind != 4 && previousKind != 5) {
							if (previousKind == 7) {
								launchBugBeam(specialCell.col, specialCell.row, matchType, 1, matchType);
							}
						} else {
							laserBlast(specialCell);
						}
						specialPiece.flipped = true;
					}
				}
				// The popup sits on the chosen cell. The cells of a 3-match are cleared below;
				// bigger matches were cleared above.
				showScorePopup(this.scoreMultiplier * points * this.comboLevel, match.get(centerIndex).col, match.get(centerIndex).row, matchType);
				if (matchSize == 3 || centerIndex == -1) {
					for (int j = 0; j < matchSize; j++) {
						Cell cell = match.get(j);
						processCell(cell.col, cell.row, false, true, 0, true, true);
					}
				}
			}
		}
	}

	/** 거품(FlipOn) 칸을 열림/닫힘 상태로 전환한다. */
	private void toggleFlips() {
		Level.Mission progress = board.mission;
		// Bubbles toggle only while the flip goal is not met.
		if (progress.clearBlockerCopy >= progress.clearFlip) {
			return;
		}
		int y = board.viewRow;
		int endY = board.viewSize + y;
		for (; y < endY; y++) {
			int x = board.viewCol;
			int endX = board.viewSize + x;
			for (; x < endX; x++) {
				Cell2 cell = this.board.getCell(x, y);
				boolean changed = false;
				// States 0 and 1 alternate, 2 and 3 alternate, and 5 closes to 1, so a blocker hit
				// at 2 rejoins the single-layer cycle. Other values keep their state, but the icon
				// is still redrawn.
				if (cell.isType(Cell2.PieceType.FlipOn)) {
					int flipState = cell.flipState;
					if (flipState == 0) {
						cell.flipState = 1;
						SoundManager.getInstance().playSound(SoundManager.SoundId.BubbleClose);
					} else if (flipState == 1) {
						cell.flipState = 0;
						SoundManager.getInstance().playSound(SoundManager.SoundId.BubbleOpen);
					} else if (flipState == 2) {
						cell.flipState = 3;
						SoundManager.getInstance().playSound(SoundManager.SoundId.BubbleClose);
					} else if (flipState == 3) {
						cell.flipState = 2;
						SoundManager.getInstance().playSound(SoundManager.SoundId.BubbleOpen);
					} else if (flipState == 5) {
						cell.flipState = 1;
						SoundManager.getInstance().playSound(SoundManager.SoundId.BubbleClose);
					}
					changed = true;
				}
				if (changed) {
					Actor actor = getActor(x, y, true);
					if (actor != null) {
						((BlockerView) actor).updateIcon(cell);
					}
				}
			}
		}
	}

	/**
	 * Adds a lock piece to a LockerU view and reports it. The listener is called even when the
	 * view is missing.
	 */
	private void collectKey(int x, int y) {
		this.board.getCell(x, y);
		Actor actor = getActor(x, y, true);
		if (actor != null) {
			SoundManager.getInstance().playSound(SoundManager.SoundId.GetKey);
			((BlockerView) actor).addLockerBlocker();
		}
		if (this.boardListener != null) {
			this.boardListener.collectBlockerKey(actor);
		}
	}

	/** 거미 문 카운트다운을 진행하고, 0이 되면 문이 열린다. */
	private void updateSpiders() {
		Level.Mission progress = board.mission;
		// Doors advance only while the spider goal is not met.
		if (progress.clearSpiderCopy >= progress.clearSpider) {
			return;
		}
		int y = board.viewRow;
		int endY = board.viewSize + y;
		for (; y < endY; y++) {
			int x = board.viewCol;
			int endX = board.viewSize + x;
			for (; x < endX; x++) {
				Cell2 cell = this.board.getCell(x, y);
				boolean changed = false;
				if (cell.isType(Cell2.PieceType.Spider)) {
					// The counter runs 2, 1, 0 and wraps back to 2, one step per turn that
					// matched. killMouse accepts a hit only while it reads 0.
					if (--cell.flipState == 0) {
						SoundManager.getInstance().playSound(SoundManager.SoundId.DoorOpen);
						SoundManager.getInstance().playSound(SoundManager.SoundId.MouseAppear);
					} else {
						SoundManager.getInstance().playSound(SoundManager.SoundId.DoorClose);
					}
					if (cell.flipState < 0) {
						cell.flipState = 2;
					}
					changed = true;
				}
				if (changed) {
					Actor actor = getActor(x, y, true);
					if (actor != null) {
						((BlockerView) actor).updateIcon(cell);
					}
				}
			}
		}
	}

	/** 대기 중인 특수 아이콘을 지정 칸 또는 무작위 일반 칸으로 날려 보낸다. */
	private void placeRandomSpecials() {
		// Every pending icon needs a target cell. The random search repeats until it finds a fruit
		// without ice, chain or super chain that is not reserved, so such a cell must exist.
		for (int i = 0; i < this.activeActors.size(); i++) {
			int x;
			int y;
			if (this.isAutoSwap && i < this.board.reservedCells.size()) {
				x = this.board.reservedCells.get(i).col;
				y = this.board.reservedCells.get(i).row;
				this.board.applyRandomSpecial(x, y);
			} else {
				Cell2 cell;
				do {
					int offsetX = board.viewCol;
					x = MathUtils.random(offsetX, board.viewSize + offsetX - 1);
					int offsetY = board.viewRow;
					y = MathUtils.random(offsetY, board.viewSize + offsetY - 1);
					cell = this.board.getCell(x, y);
				} while (!Cell2.isFruit(cell.getType()) || cell.iceLayers > 0 || cell.chainLayers > 0 || cell.superChainLayers > 0 || this.board.reservedCells.contains(new Cell(x, y)));
				this.board.applyRandomSpecial(x, y);
			}
			RegionImage icon = (RegionImage) this.activeActors.get(i);
			this.lightLayer.addActor(icon);
			float targetX = x * CELL_SIZE + (CELL_SIZE - icon.getWidth()) / 2.0F;
			float targetY = (this.board.height - 1 - y) * CELL_SIZE + (CELL_SIZE - icon.getHeight()) / 2.0F;
			icon.clearActions();
			final int cellX = x;
			final int cellY = y;
			// The value from UiFactory.distanceBetween is used directly as the move duration.
			icon.addAction(Actions.sequence(Actions.moveTo(targetX, targetY, UiFactory.distanceBetween(icon.getX(), icon.getY(), targetX, targetY)), Actions.alpha(0.0F, 0.15F),
					Actions.run(new Runnable() {
				@Override
				public void run() {
					icon.remove();
					if (BoardStage.this.fruits[cellX][cellY] != null) {
						BoardStage.this.fruits[cellX][cellY].updateState(BoardStage.this.board.getCell(cellX, cellY));
					}
					// Only the callback that finds lightLayer.getChildren().size at 0 picks the next state. If
					// no move is possible it is RefreshBoard, otherwise PrepareWait.
					if (BoardStage.this.lightLayer.getChildren().size == 0) {
						if (BoardStage.this.board.findHints().isEmpty()) {
							BoardStage.this.state = BoardState.RefreshBoard;
						} else {
							BoardStage.this.state = BoardState.PrepareWait;
						}
					}
				}
			})));
		}
		// The list is cleared after the loop; the icons live on in lightLayer until their actions
		// end.
		this.activeActors.clear();
	}

	/** 매치 안의 사슬 칸을 찾아, 나머지 칸에서 그 칸으로 사슬 연출을 보낸다. */
	private void linkSuperChain(CellList match) {
		// The source is the first match cell that has super-chain layers.
		Iterator<Cell> iterator = match.iterator();
		Cell source;
		do {
			if (!iterator.hasNext()) {
				source = null;
				break;
			}
			source = iterator.next();
		} while (this.board.getCell(source.col, source.row).superChainLayers <= 0);
		if (source != null) {
			for (Cell cell : match) {
				// A set pieceSize stops a cell from being linked twice. The source links to
				// itself, with a duration of 0.
				if (this.board.getCell(cell.col, cell.row).pieceSize == null) {
					// Each cell sends a chain image to the source, and each arrival takes one
					// super-chain layer off the source, so a 4-cell match can remove up to four.
					// processCell skips the direct super-chain break on marked cells, so these
					// links replace it.
					this.board.getCell(cell.col, cell.row).pieceSize = source;
					RegionImage chain = new RegionImage(AssetLoader.getMainIconPak().findRegion("super_chain_back"), CELL_SIZE, CELL_SIZE);
					chain.setPosition(cell.col * CELL_SIZE, (this.board.height - 1 - cell.row) * CELL_SIZE);
					// Index 0 draws the chain under the pieces.
					this.fruitLayer.addActorAt(0, chain);
					int sourceY = source.row;
					int cellY = cell.row;
					int sourceX = source.col;
					int cellX = cell.col;
					// 0.2 s per cell of straight-line distance: a cell 3 columns and 4 rows away
					// takes 1.0 s.
					float duration = (float) Math.sqrt((sourceY - cellY) * (sourceY - cellY) + (sourceX - cellX) * (sourceX - cellX)) * 0.2F;
					final Cell target = source;
					chain.addAction(Actions.sequence(Actions.delay(0.15F), Actions.moveTo(source.col * CELL_SIZE, (this.board.height - 1 - source.row) * CELL_SIZE, duration),
							Actions.run(new Runnable() {
						@Override
						public void run() {
							chain.remove();
							BoardStage.this.breakSuperChainCell(target.col, target.row);
						}
					})));
				}
			}
		}
	}

	/**
	 * Hits a spider's door cell. Only an open door (flipState 0) can be hit, and the hit removes
	 * the piece.
	 */
	private void killMouse(int x, int y) {
		if (this.board.getCell(x, y).flipState != 0) {
			return;
		}
		Actor actor = getActor(x, y, true);
		if (this.boardListener != null) {
			SoundManager.getInstance().playSound(SoundManager.SoundId.MouseDie);
			HomeMouse iconMouse = (HomeMouse) ((BlockerView) actor).findByTag("ICON_TAG");
			this.boardListener.collectSpider(iconMouse.getSpider());
		}
		((BlockerView) actor).removeAfterDelay();
		AnimationActor doorBreak = new AnimationActor(this.particleEffects.get("door_break"));
		doorBreak.setPosition((x + 0.5F) * CELL_SIZE, (this.board.height - 1 - y + 0.5F) * CELL_SIZE);
		this.fruitLayer.addActor(doorBreak);
		doorBreak.start();
		this.lightLayer.addActor(new TimedRemover());
		this.fruits[x][y] = null;
		this.board.clearCell(x, y);
		if (this.board.checkAllCleared(true)) {
			if (this.boardListener != null) {
				this.boardListener.startBonusCountdown();
			}
		}
	}

	private boolean isUsableCell(int x, int y) {
		if (x >= 0) {
			// Checks the whole board, not just the play area. A cell is usable unless it is a Hole
			// that is also solid.
			if (x < board.width && y >= 0 && y < board.height && (!board.getCell(x, y).isType(Cell2.PieceType.Hole) || !this.board.getCell(x, y).solid)) {
				return true;
			}
		}
		return false;
	}
    // ================================================================
    //  칸 파괴
    // ================================================================

    final void processCell(int col, int row, boolean skipFrozen,
                            boolean isSwap, int combo, boolean isFirst, boolean animate) {
        // Only the first matching branch runs, in this order: ice, chain,
        // super chain, layers, fruit, then the rest. A cell with several of these flags only gets the
        // first one.
        Cell2 cell = board.getCell(col, row);
        // skipFrozen suppresses neighbour hits; blasts pass true because they hit those cells
        // themselves. isSwap with animate lets a special fire its charge. combo is the popup
        // score, isFirst allows the type label, and animate false leaves the piece and the view in
        // place.
        Actor prev = fruits[col][row];

        // A view still in lightLayer from a shockwave or lift is put back among the pieces first,
        // through placeFruitNear when the cell has ice.
        if (prev != null && prev.getParent() == lightLayer) {
            if (cell.hasIceLayers()) {
				placeFruitNear(fruits[col][row], new Cell(col, row));
			} else {
				fruitLayer.addActor(fruits[col][row]);
			}
		}

        // A Stretch bonus is collected whatever else the cell holds.
        if (cell.bonus) activateStretchCell(col, row);

        if (cell.iceLayers > 0)       breakIceCell(col, row, true);
        else if (cell.chainLayers > 0) breakChainCell(col, row);
        else if (cell.superChainLayers > 0) {
            // A cell linked by linkSuperChain waits for its chain image instead.
            if (cell.pieceSize == null) breakSuperChainCell(col, row);
        }
        else if (cell.layers > 0) {
            // A forced hit on a BigSLocker carries its first remaining colour, so the colour check
            // in collectCell accepts it.
            Cell2.PieceType reward = Cell2.PieceType.sqEmpty;
            if (cell.isType(Cell2.PieceType.BigSLocker) && cell.contents.size() > 0)
                reward = cell.contents.get(0);
            collectCell(reward, col, row, true, col, row);
        }
        else if (Cell2.isFruit(cell.getType())) {
            // The backdrop under a fruit is hit too; breakRockCell ignores backdrops other than
            // FindKey, RockBackplane and Soil.
            breakRockCell(col, row);

            // Fixed pieces are not destroyed. They are marked special, which makes
            // moveClimbingFruits move them at the next AfterFall.
            if (cell.fixed) {
                cell.special = true;

                Actor actor = getActor(col, row, true);
                if (actor instanceof BlockerView) {
	                LabelCell iconActor = (LabelCell) ((BlockerView)actor).findByTag("ICON_TAG");
	                iconActor.startAnimation();
                }


            }
            else {
                int charge = cell.charge;

                Actor actor = getActor(col, row, true);

                if (actor instanceof BlockerView) {
                    // 대기 중인 특수 조각은 지금 처리하지 않고 표시만 남김
                    if (animate && (charge > 1 || cell.isType(Cell2.PieceType.icon_special)) && cell.waiting) {
                        // frozen marks a special held back while mergeMatchedCells builds it.
                        cell.frozen = true;
                        System.out.println("isExcuteAfterCreated");

                        return;

                    }

                    // A fruit still needed by a collect goal flies to the listener, with a flag
                    // for an X2 backdrop. Otherwise a first, animated hit shows the clear label.
                    int missionIndex = board.mission.collectTypes.indexOf(cell.getType());
                    if (missionIndex >= 0 && board.mission.collectCounts.get(missionIndex) < board.mission.collectTargets.get(missionIndex)) {
                        if (boardListener != null) {
                            SoundManager.getInstance().playSound(SoundManager.SoundId.GetJewelMission);
                            boardListener.collectJewel(actor, cell.getType(), cell.obstacle == Cell2.Backdrop.X2);
                        }
                    }
                    else if (!cell.isType(Cell2.PieceType.icon_special) && isFirst && animate) {
                        showCellLabel(cell.getType(), col, row);
                    }

                    if (animate)
                    ((BlockerView)actor).removeAfterDelay();
                }

                // Special charges fire only on an animated hit with isSwap set. Blast, sweep and
                // burst callbacks pass isSwap true, so a special caught in a blast sets off its
                // own effect in turn.
                if (isSwap && animate) {

	                if (charge > 1) {
                        if (charge == 2) strikeLightning(col, row, cell.getType());
                        else if (charge == 3) strikeCross(col, row, cell.getType());
                        else if (charge == 4 || charge == 5) laserBlast(new Cell(col, row));
                        else if (charge == 7) launchBugBeam(col, row, cell.getType(), 1, cell.getType());
                        // A fired special adds 200 to the popup: one hit by a blast (50) shows 250
                        // times the multiplier and comboLevel.
                        combo += 200;	// 콤보 보너스
                    }
                    else if (cell.isType(Cell2.PieceType.icon_special)) {
                        // A colour bomb hit without a partner goes to makeMoveAnim with (-1, -1),
                        // which picks the most common colour.
                        makeMoveAnim(new Cell(col, row), new Cell(-1,-1));
                    }
                }

                // 파괴
                if (!cell.isType(Cell2.PieceType.sqEmpty)) {

	                // processMatches passes 0 here and shows its own popup per match.
	                if (combo > 0) showScorePopup(combo * scoreMultiplier * comboLevel, col, row, cell.getType());
                    if (!skipFrozen) triggerNeighbors(col, row);
                    if (animate) triggerSpecialEffect(col, row);

                    // A coin on the piece is paid out when the piece is cleared.
                    if (cell.generated) {
                        if (boardListener != null) {
                            SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
                            boardListener.collectCoin(actor);
                            cell.generated = false;

                            if (board.mission.collectCoin > 0 && board.checkAllCleared(true)) {
                                if (boardListener != null)
                                    boardListener.startBonusCountdown();
                            }
                        }
                    }

                    // With animate false the model keeps the piece, which is how mergeMatchedCells
                    // keeps its new special.
                    if (animate)
	                    board.clearCell(col, row);
                }
                if (animate)
				    fruits[col][row] = null;
            }
        }
        else if (cell.isEmpty() && cell.obstacleCount > 0) breakRockCell(col, row);
        else if (cell.isType(Cell2.PieceType.Torch)) lightTorch(col, row);
        else if (cell.isType(Cell2.PieceType.Child)) {
            // A Child part forwards the hit to its parent shape cell, carrying the parent's first
            // colour when the parent is a BigSLocker.
            Cell2.PieceType reward = Cell2.PieceType.sqEmpty;
            if (board.getCell(cell.shape.col, cell.shape.row).isType(Cell2.PieceType.BigSLocker))
                reward = board.getCell(cell.shape.col, cell.shape.row).contents.get(0);
            collectCell(reward, cell.shape.col, cell.shape.row, true, col, row);
        }

        else if (cell.isType(Cell2.PieceType.LockerU)) collectKey(col, row);
        else if (cell.isType(Cell2.PieceType.FlipOn)) breakFlipBlocker(col, row);
        else if (cell.isType(Cell2.PieceType.Spider)) killMouse(col, row);
    }

    /**
     * Spends up to four of the remaining moves. Each pass picks and removes a random cell of
     * bonusCells and flies its view through the listener. When the listener's callback runs, the
     * cell shows 500 points, gets a random charge of 2 to 4 and its view returns to fruitLayer.
     * AutoMove caps movesLeft at bonusCells.size(), which keeps the list non-empty for every pass.
     */
    private void spreadToxic() {
	    SoundManager.getInstance().playSound(SoundManager.SoundId.ToxicStretch);
        int count = 4;

        // Runs at most four times and stops once movesLeft reaches zero. Each pass consumes one
        // booster and one entry of bonusCells, so that list needs an entry for every pass.
        while (movesLeft > 0 && count-- > 0) {
            // 회복 가능 칸 중 무작위 1개 선택 + 목록에서 제거
            int idx = MathUtils.random(0, bonusCells.size() - 1);
            final Cell cell = bonusCells.get(idx);
            bonusCells.remove(idx);

            // 해당 칸의 액터 가져오기 (글로우 레이어로 이동)
            final Actor actor = getActor(cell.col, cell.row, true);
            // Without a view or a listener, the move is still spent but the cell gets no charge.
            if (actor != null && lightLayer != null) {

                lightLayer.addActor(actor);

                // 플러스 팝업 → 아이콘 복원 → 레이어 정리
                if (boardListener != null) {

                    boardListener.flyToTarget(actor, new AdCallbacks.Callback() {
                        @Override
                        public void call() {
                            // 회복 점수 표시 (500점)
                            showScorePopup(500, cell.col, cell.row, board.getCell(cell.col, cell.row).getType());
                            // 차지를 2~4 사이 무작위 값으로 복원
                            board.getCell(cell.col, cell.row).charge = MathUtils.random(2,4);
                            ((BlockerView) actor).updateIcon(board.getCell(cell.col, cell.row));
                            // 스케일 펀치 애니메이션
                            BlockerView fv = (BlockerView) actor;
                            fv.addAction(Actions.sequence(
                                    Actions.scaleBy(0.25f, 0.25f, 0.1f, Interpolation.sine),
                                    Actions.delay(0.1f),
                                    Actions.scaleBy(-0.25f, -0.25f, 0.05f, Interpolation.sine)
                            ));
                            // 글로우 레이어에서 과일 레이어로 되돌림
                            fruitLayer.addActor(actor);
                        }
                    });
                }
            }

            // onMoveMade(false) is called once for each spent move.
            if (boardListener != null)
				boardListener.onMoveMade(false);

            movesLeft--;
        }
    }

    // ================================================================
    //  폭발
    // ================================================================

    private void bombBlast(Cell pos) {
        // The origin is copied, so the visitor compares against a fixed cell.
        final Cell origin = new Cell(pos);
        BigBombBlast blast = new BigBombBlast(origin, board, new AdCallbacks.CellVisitor() {
	        @Override
	        public void visit(int col, int row) {
                // The origin itself is left to the caller.
                if (!(origin.col == col && origin.row == row))
                    processCell(col, row, true, true, 50, true, true);
            }
        });
        // Stretch spreads over the blast area before the blast clears it.
        updateStretchCells(blast.getTiles(), false);
        // animLayer keeps Effect waiting until the blast actor is gone.
        animLayer.addActor(blast);
        SoundManager.getInstance().playSound(SoundManager.SoundId.Explostion);
        shockwaveFrom(pos);
    }

    // ================================================================
    //  보드 셔플
    // ================================================================

    private boolean shuffleBoard() {
        // Centre of the view window. With viewCol 0, viewRow 0, viewSize 9 and height 9, both cx
        // and cy are (8 / 2) * 68 = 272.
        final float cx = ((board.viewCol + (board.viewSize - 1)) / 2.0f) * CELL_SIZE;
        final float cy = ((board.height - 1) - ((board.viewRow + (board.viewSize - 1)) / 2.0f)) * CELL_SIZE;

        ArrayList<Integer> movable = new ArrayList<>();
        for (int c = board.viewCol; c < board.viewCol + board.viewSize; c++) {
            for (int r = board.viewRow; r < board.viewRow + board.viewSize; r++) {
                Cell2 cell = board.getCell(c, r);
                if (Cell2.isFruit(cell.getType()) && !cell.solid && cell.charge == 1) {
                    // Each movable cell is packed as height * col + row. With height 9, cell (3,
                    // 5) becomes 32, and 32 / 9 = 3 and 32 % 9 = 5 unpack it.
                    movable.add(board.height * c + r);
                    Actor actor = getActor(c, r, true);
                    if (actor != null) {
                        lightLayer.addActor(actor);
                        // Pieces gather at the centre and jiggle four times by a random amount up
                        // to half a cell. They end back at the centre after 1.2 s, and
                        // animateFallIn later moves each one to its new cell.
                        float jx = MathUtils.random(0.0f, CELL_SIZE / 2.0f);
                        float jy = MathUtils.random(0.0f, CELL_SIZE / 2.0f);
                        actor.addAction(
                                Actions.sequence(
                                        Actions.moveTo(cx, cy, 0.3f),
                                        Actions.moveBy(-jx, -jy, 0.05f),
                                        Actions.repeat(4, Actions.sequence(
                                                Actions.moveBy(jx * 2, jy * 2, 0.1f),
                                                Actions.moveBy(jx * -2, jy * -2, 0.1f)
                                        )),
                                        Actions.moveBy(jx, jy, 0.05f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() { fruitLayer.addActor(actor); }
                                        })
                                )
                        );
                    }
                }
            }
        }

        // 매치가 없고 이동 가능한 수가 생길 때까지 섞기 (최대 40회)
        int attempts = 0;
        do {
            // Each pass swaps every movable cell with a random other in both the model and fruits;
            // the views are not moved here.
            int count = movable.size();
            for (int i = 0; i < count; i++) {
                int other = MathUtils.random(0, count - 1);
                if (i == other) continue;
                int c1 = movable.get(i) / board.height, r1 = movable.get(i) % board.height;
                int c2 = movable.get(other) / board.height, r2 = movable.get(other) % board.height;
                board.getCell(c1, r1).swapWith(board.getCell(c2, r2));
                BlockerView tmp = fruits[c1][r1];
                fruits[c1][r1] = fruits[c2][r2];
                fruits[c2][r2] = tmp;
            }
            // After 40 passes that still leave a match or no possible move, it gives up and
            // returns false; the model and fruits stay shuffled.
            if (++attempts == 40) return false;
        } while (!board.findMatches().isEmpty() || board.findHints().isEmpty());
        return true;
    }


    // ================================================================
    //  소형 폭발 (charge 4/5)
    // ================================================================

    final void laserBlast(Cell pos) {
        // Same as bombBlast with the smaller blast area. Used for charges 4 and 5 and the Boom
        // booster.
        final Cell origin = new Cell(pos);
        SmallBombBlast blast = new SmallBombBlast(origin, board, new AdCallbacks.CellVisitor() {
	        @Override
	        public void visit(int col, int row) {
                if (!(origin.col == col && origin.row == row))
                    processCell(col, row, true, true, 50, true, true);
            }
        });
        updateStretchCells(blast.getTiles(), false);
        animLayer.addActor(blast);
        SoundManager.getInstance().playSound(SoundManager.SoundId.Explostion);
        shockwaveFrom(pos);
    }

    // ================================================================
    //  보드 진입 애니메이션
    // ================================================================

    private void animateFallIn() {
        // After a shuffle, slides each shuffled view from the centre to the cell it now belongs
        // to, in 0.3 s.
        for (int c = board.viewCol; c < board.viewCol + board.viewSize; c++) {
            for (int r = board.viewRow; r < board.viewRow + board.viewSize; r++) {
                Cell2 cell = board.getCell(c, r);
                // Same filter as shuffleBoard, so exactly the shuffled views move.
                if (!Cell2.isFruit(cell.getType()) || cell.solid || cell.charge != 1) continue;
                Actor actor = getActor(c, r, true);
                if (actor == null) continue;
                // Each fruit is moved to its own cell: x = col * CELL_SIZE, with y flipped from the
                // row.
                float fromY = (board.height - 1 - r) * CELL_SIZE;
                lightLayer.addActor(actor);
                actor.addAction(
                        Actions.sequence(
                                Actions.moveTo(c * CELL_SIZE, fromY, 0.3f, Interpolation.linear),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() { fruitLayer.addActor(actor); }
                                })
                        )
                );
            }
        }
    }

    // ================================================================
    //  빔 발사 (charge 7 = 벌레 광선)
    // ================================================================

    private void launchBugBeam(final int col, final int row, Cell2.PieceType fruitType, int chargeType, Cell2.PieceType fruitType2) {
	    // Sends a bug from (col, row) to a target the board picks, carrying chargeType's
	    // decoration, and Hit handles the arrival. The Stretch state of the start cell is captured
	    // before anything changes.
	    Cell2.Backdrop obs = board.getCell(col, row).obstacle;
	    final boolean isStretch = obs == Cell2.Backdrop.Stretch;

        // fallingCells lists targets already claimed, so beams sent in the same step pick
        // different cells.
        Cell target = board.pickTarget(col, row, fallingCells);

        String animName = fruitType.toString();
        // Type6 uses the Type1 animation frames.
        if (fruitType.equals(Cell2.PieceType.Type6)) animName = "Type1";

        // The target is recorded even when none was found.
        fallingCells.add(target);

        // col -1 means no target, and no beam is shown.
        if (target.col != -1) {

            // 발광 레이어
            final RegionImage light = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("light_special"));
            float lx = (CELL_SIZE * col) + (CELL_SIZE * 0.5f) - light.getWidth() / 2;
            float ly = (CELL_SIZE * (board.height - 1 - row)) + (CELL_SIZE * 0.5f) - light.getHeight() / 2;
            light.setOrigin(Align.center);
            light.setScale(0.7f);
            light.setColor(1,1,1,0.7f);
            light.setPosition(lx, ly);
            // A flash grows from 0.7 to 4 times its size in 0.4 s, fades to alpha 0.2 and then
            // removes itself.
            light.addAction(
                    Actions.sequence(
                            Actions.parallel(
                                    Actions.scaleTo(4.0f, 4.0f, 0.4f),
                                    Actions.sequence(
                                            Actions.delay(0.1f),
                                            Actions.alpha(0.2f, 0.3f)
                                    )
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() { light.remove(); }
                            })
                    )
            );
            effectLayer.addActor(light);

            // 벌레 스윙 애니메이션
            float sc = 0.75555557f;
            // The bug swings back and forth at 0.02 s per frame and is scaled by sc inside
            // bugGroup, which is the actor that moves and rotates.
            final FrameAnimation bug = new FrameAnimation(AssetLoader.getSecondaryMainIconPak().createSprites("bug_" + animName + "_swing"), 0.02f);
            bug.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
            bug.setOrigin(bug.getWidth() / 2, bug.getHeight() / 2);
            bug.setScale(sc);
            float bx = (CELL_SIZE * col) + (CELL_SIZE * 0.5f) - bug.getWidth() / 2;
            float by = (CELL_SIZE * (board.height - 1 - row)) + (CELL_SIZE * 0.5f) - bug.getHeight() / 2;

            Group bugGroup = new Group();
            bugGroup.setSize(bug.getWidth(), bug.getHeight());
            bugGroup.setPosition(bx, by);
            bugGroup.setOrigin(bug.getWidth() / 2, bug.getHeight() / 2);
            bugGroup.addActor(bug);

            // 번개 이펙트 (2=가로, 3=세로, 4/5=폭발)
            if (chargeType > 1) {
                // chargeType 2 adds the horizontal bolt image, 3 the vertical one, and 4 and 5 a
                // small bomb in fruitType2's colour.
                if (chargeType == 2) {
                    TextureAtlas.AtlasRegion tex = AssetLoader.getMainIconEffectPak().findRegion("bug_thunderh");
                    Actor t = new RegionImage(tex);
                    t.setOrigin(Align.center);
                    t.setScale(sc);
                    t.setPosition(9.066667f, 18.88889f);
                    bugGroup.addActor(t);
                } else if (chargeType == 3) {
                    Actor t = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("bug_thunderv"));
                    t.setOrigin(Align.center);
                    t.setScale(sc);
                    t.setPosition(15.866667f, 6.0444446f);
                    bugGroup.addActor(t);
                } else if (chargeType == 4 || chargeType == 5) {
                    final RegionImage boom = new RegionImage(AssetLoader.getMainIconPak().findRegion(fruitType2.toString() + "_boom"));
                    boom.setOrigin(Align.center);
                    boom.setScale(0.4f);
                    boom.setPosition((bugGroup.getWidth() - boom.getWidth()) / 2 + 3, (bugGroup.getHeight() - boom.getHeight()) / 2 - 3);
                    bugGroup.addActor(boom);
                }
            }

            // 목표 위치 계산 + 회전 각도
            float tx = (CELL_SIZE * target.col) + (CELL_SIZE * 0.5f) - bug.getWidth() / 2;
            // Both ends are measured to the bug's top-left corner, so the travel vector runs
            // centre to centre.
            float ty = (CELL_SIZE * (board.height - 1 - target.row)) + (CELL_SIZE * 0.5f) - bug.getHeight() / 2;

            float dx = tx - bx, dy = ty - by;
            float dist = (float) Math.sqrt(dx * dx + dy * dy);
            // 0.18 s per cell: a target three cells away takes 0.54 s.
            float time = 0.18f * dist / CELL_SIZE;

            // The sprite points up, so 90 degrees are taken off the travel angle. A target
            // straight to the right gives -90, which wraps to 270.
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.PI / 2);
            if (angle < 0) angle += 360;
            bugGroup.setRotation(angle);

            // 스윙 이동 + 타격
            bugGroup.addAction(
                    Actions.sequence(
                            Actions.moveTo(tx, ty, time),
                            Actions.run(new Hit(this, target, tx, bugGroup, ty, isStretch, col, row, chargeType, fruitType))
                    )
            );
            // The flight sits in lightLayer, so Effect waits for it.
            lightLayer.addActor(bugGroup);
        }
    }

    // ================================================================
    //  낙뢰
    // ================================================================

    private void triggerThunder(int col, int row) {
        // Row sweep for the ThunderH booster. It starts at viewCol, or at column 0 when the
        // touched column is at or left of viewCol. Every visited cell is processed, the touched
        // one included.
        int startCol = board.viewCol;
        if (col <= startCol) startCol = 0;
	    float cx = startCol * CELL_SIZE;
        float cy = (board.height - 1 - row) * CELL_SIZE;
        Vector2 stagePos = localToStageCoordinates(new Vector2(cx, cy));

	    Actor cookieman = RowSweepEffect.createCookieman(stagePos.x, stagePos.y);
        // The listener must be set; the effect is added in stage coordinates.
        boardListener.addEffect(cookieman);

        RowSweepEffect sweep = new RowSweepEffect(startCol, row, Cell2.PieceType.Type1, board, new AdCallbacks.CellVisitor() {
	        @Override
	        public void visit(int c, int r) {
                processCell(c, r, true, true, 50, true, true);
            }
        });
        for (CellList waveGroup : sweep.getCells())
            updateStretchCells(waveGroup, false);
        animLayer.addActor(sweep);
        SoundManager.getInstance().playSound(SoundManager.SoundId.Thunder);
    }

    // ================================================================
    //  보드 순서 재정렬 표시
    // ================================================================

    private void sweepBoardOrder() {
        // Pans a board made of several sections from the current section to the far end, then
        // points the view window at it and sets CheckBoard. A one-section board goes to CheckBoard
        // at once. boardReady makes the next PrepareWait call showPrePlay.
        animating = false;
        moveFinished = 1;
        actionPending = 0;

        if (board.sections.size() > 1) {
            // SequenceAction extends ParallelAction in libGDX, so the moves run one after another,
            // 1.5 s each.
            ParallelAction seq = new SequenceAction();
            // From section 0 the pan walks forward through every later section; from any other
            // index it walks back to 0.
            int dir = (board.sectionIndex == 0) ? 1 : -1;

            int i = board.sectionIndex + dir;
            while (i >= 0 && i < board.sections.size()) {
                Cell cur = board.sections.get(i);

                float px = (float)(0 - (CELL_SIZE * (cur.col))) - ((float)(0));
                if (cur.col != 0) px -= (float)(0);

                // Pixel offsets that bring the section into view. With height 18 and viewSize 9, a
                // section at col 0, row 0 gives (0, -612).
                float py = (float)(0 - (CELL_SIZE * ((board.height - board.viewSize) - cur.row))) + ((float)(0));
                if (cur.row == 0 && board.height > board.viewSize)
                    py -= (float)(0);

                seq.addAction(Actions.moveTo(px, py, 1.5f));
                i += dir;
            }

	        addAction(Actions.sequence(
	                Actions.delay(0.3f), seq,
	                Actions.run(new Runnable() {
			                @Override
			                public void run() {
	                                        // sectionIndex flips between 0 and the last index, and
	                                        // viewRow and viewCol follow the new section.
	                                        board.sectionIndex = (board.sectionIndex == 0) ? board.sections.size() - 1 : 0;
	                                        board.viewRow = board.sections.get(board.sectionIndex).row;
	                                        board.viewCol = board.sections.get(board.sectionIndex).col;
	                                        board.refresh();

	                                        boardReady = true;
	                                        state = BoardState.CheckBoard;
	                                    }
	                                })
	                        ));

        } else {
            board.refresh();
            boardReady = true;
            state = BoardState.CheckBoard;
        }
    }

    // ================================================================
    //  점수 팝업
    // ================================================================

    private void showScorePopup(int score, int col, int row, Cell2.PieceType type) {
        // Score and cascadeCount grow only while a listener is set. Callers that pass sqEmpty add
        // score without a label.
        if (boardListener != null) {
            boardListener.addScore(col, row, score);
            cascadeCount += score;
        }
        if (type == Cell2.PieceType.sqEmpty) return;

        float cy = (board.height - 1 - row) * CELL_SIZE;

        // The label text is the score, and its style is named after the piece type.
        final TextLabel label = new TextLabel(score + "", type.toString());
        float lx = (col + 0.5f) * CELL_SIZE - label.getWidth() / 2;
        label.setPosition(lx, cy);
        label.setFontScale(0.85f);

        UiFactory.bounceInNode(label,
                Actions.run(new Runnable() {
                    @Override
                    public void run() { label.remove(); }
                })
        );
        // Finish waits until popupLayer is empty before it ends the level.
        popupLayer.addActor(label);
    }
    /**
     * Fires a colour bomb at touchStart. With a partner at touchEnd, every piece of the partner's
     * colour is burst and given the partner's charge. Without a partner the most common colour is
     * used, and two colour bombs share the whole board.
     */
    private void makeMoveAnim(Cell touchStart, Cell touchEnd) {
        SoundManager.getInstance().playSound(SoundManager.SoundId.ColorPop);
        Cell2.PieceType targetType = Cell2.PieceType.sqEmpty;
        int charge = 1;

        // Ties go to the lower type, so counts {5, 9, 9, 0, 0, 0} pick Type2. With no fruit
        // counted, targetType stays sqEmpty.
        if (touchEnd.col == -1) {
            // no partner cell: pick the most common color on the board
            int[] counter = {0, 0, 0, 0, 0, 0};
            for (int i = board.viewCol; i < board.viewSize + board.viewCol; i++) {
                for (int j = board.viewRow; j < board.viewSize + board.viewRow; j++) {
                    switch (board.getCell(i, j).getType()) {
                        case Type1:
                            counter[0]++;
                            break;
                        case Type2:
                            counter[1]++;
                            break;
                        case Type3:
                            counter[2]++;
                            break;
                        case Type4:
                            counter[3]++;
                            break;
                        case Type5:
                            counter[4]++;
                            break;
                        case Type6:
                            counter[5]++;
                            break;
                        default:
                            break;
                    }
                }
            }
            int maximum = 0;
            for (int t = 1; t < 6; t++) {
                if (counter[t] > counter[maximum]) {
                    maximum = t;
                }
            }
            if (counter[maximum] > 0) {
                targetType = Cell2.typeOf(maximum + 1);
            }
        } else {
            targetType = board.getCell(touchEnd.col, touchEnd.row).getType();
        }

        if (touchEnd.col != -1 && board.getCell(touchEnd.col, touchEnd.row).isType(Cell2.PieceType.icon_special)) {
            boolean color = false;
            // Fruits are dealt alternately in scan order, the first to the end cell's list, so
            // each bomb bursts about half of them.
            CellList startSBombCells = new CellList();
            CellList endSBombCells = new CellList();
            for (int i = board.viewCol; i < board.viewSize + board.viewCol; i++) {
                for (int j = board.viewRow; j < board.viewSize + board.viewRow; j++) {

                    if (Cell2.isFruit(board.getCell(i, j).getType())) {
                        // fruits are dealt alternately to the end cell and the start cell
                        if (color) {
                            startSBombCells.add(new Cell(i, j));
                        } else {
                            endSBombCells.add(new Cell(i, j));
                        }
                        color = !(color);
                    }
                }
            }
            // isSwap false keeps processCell from calling makeMoveAnim again for a colour bomb.
            processCell(touchStart.col, touchStart.row, false, false, 200, true, true);
            animateGroup(touchStart, 1, startSBombCells);
            processCell(touchEnd.col, touchEnd.row, false, false, 200, true, true);
            animateGroup(touchEnd, 1, endSBombCells);

        } else {
            // The partner's charge is passed on: animateGroup gives every burst piece that charge,
            // or a random 2 or 3 for line specials.
            if (touchEnd.col != -1) {
                charge = board.getCell(touchEnd.col, touchEnd.row).charge;
            }

            CellList cellList = new CellList();
            for (int i = board.viewCol; i < board.viewSize + board.viewCol; i++) {
                for (int j = board.viewRow; j < board.viewSize + board.viewRow; j++) {

                    if (board.getCell(i, j).isType(targetType)) {
                        cellList.add(new Cell(i, j));
                    }
                }
            }
            processCell(touchStart.col, touchStart.row, false, false, 200, true, true);
            animateGroup(touchStart, charge, cellList);
        }
    }

    /**
     * Sends an arrow walking once along each level path; act calls this every 15 s in Wait.
     */
    private void drawPathArrows() {
        int pathCount = board.level.paths.size();
        for (int i = 0; i < pathCount; i++) {
            ArrayList<Cell> path = board.level.paths.get(i);
            // draw arrows

            ParallelAction seq = new SequenceAction();
            seq.addAction(Actions.alpha(1.0F, 0.2F));

            int prevCol, prevRow;
            // A path may have a start cell outside it; otherwise the arrow starts on the path's
            // first cell.
            if (board.startCells.get(i) != null) {
                prevCol = board.startCells.get(i).col;
                prevRow = board.startCells.get(i).row;
            } else {
                prevCol = path.get(0).col;
                prevRow = path.get(0).row;
            }

            final RegionImage arrow =
                    new RegionImage(AssetLoader.getPlayScreenPak().findRegion("arrow"));
            arrow.setTouchable(Touchable.disabled);
            arrow.setColor(1.0F, 1.0F, 1.0F, 0.0F);

            // The centre offset (68 − width) / 2 places the arrow in the middle of its cell. For
            // rows = 9 and row = 0, y = 8 × 68 plus that offset.
            arrow.setOrigin(arrow.getWidth() / 2.0F, arrow.getWidth() / 2.0F);
            arrow.setPosition(
                    prevCol * CELL_SIZE + (CELL_SIZE - arrow.getWidth()) / 2.0F,
                    (board.height - 1 - prevRow) * CELL_SIZE + (CELL_SIZE - arrow.getWidth()) / 2.0F);
            // Each move takes 0.11 s per cell of row plus column distance from the previous point,
            // so three cells take 0.33 s.
            for (int j = 1; j < path.size(); j++) {
                // A cell with col = -1 marks a break in the path. The arrow does not travel across
                // it.
                if (path.get(j).col != -1) {
                    int stepX = path.get(j - 1).col - path.get(j).col;
                    int stepY = path.get(j - 1).row - path.get(j).row;
                    if (stepY > 0) {
                        // face up
                        seq.addAction(Actions.rotateTo(180.0F));
                    } else if (stepX > 0) {
                        // face left
                        seq.addAction(Actions.rotateTo(-90.0F));
                    } else if (stepX < 0) {
                        // face right
                        seq.addAction(Actions.rotateTo(90.0F));
                    } else {
                        // face down
                        seq.addAction(Actions.rotateTo(0.0F));
                    }
                    float posx =
                            path.get(j).col * CELL_SIZE + (CELL_SIZE - arrow.getWidth()) / 2.0F;
                    float posy =
                            (board.height - 1 - path.get(j).row) * CELL_SIZE + (CELL_SIZE - arrow.getWidth()) / 2.0F;
                    if (path.get(j - 1).col != -1) {
                        // move to new position
                        seq.addAction(Actions.moveTo(posx, posy,
                                (Math.abs(path.get(j).col - prevCol) + Math.abs(path.get(j).row - prevRow)) * 0.11F));
                    } else {
                        // After a break the arrow jumps without animation and fades back in.
                        seq.addAction(Actions.moveTo(posx, posy));
                        seq.addAction(Actions.alpha(1.0F, 0.1F));
                    }
                } else {
                    // fade out
                    seq.addAction(Actions.alpha(0.0F, 0.1F));
                }
                prevCol = path.get(j).col;
                prevRow = path.get(j).row;
            }

            seq.addAction(Actions.alpha(0.0F, 0.2F));

            seq.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    arrow.remove();
                }
            }));

            arrow.addAction(seq);
            effectLayer.addActor(arrow);
        }
    }

    /**
     * Bursts a set of cells from center, for colour bombs and the Special booster. Stretch is
     * spread first and each non-empty view pulses. LightningBurst then calls back to process every
     * cell that is still non-empty when it fires.
     */
    private void animateGroup(Cell center, int charge, CellList cells) {
        Cell2.Backdrop centerObstacle = board.getCell(center.col, center.row).obstacle;
        Cell2.Backdrop stretch = Cell2.Backdrop.Stretch;
        // A centre on Stretch paints the first target, so updateStretchCells, which needs a
        // Stretch cell in the list, spreads over all of them.
        if (centerObstacle == stretch && cells.size() > 0
                && board.getCell(cells.get(0).col, cells.get(0).row).obstacle != stretch) {
            board.getCell(cells.get(0).col, cells.get(0).row).obstacle = stretch;
            board.getCell(cells.get(0).col, cells.get(0).row).bonus = true;
        }
        updateStretchCells(cells, false);
        for (int i = 0; i < cells.size(); i++) {
            Cell c = cells.get(i);
            if (!board.getCell(c.col, c.row).isType(Cell2.PieceType.sqEmpty)) {
                Actor view = getActor(c.col, c.row, true);
                if (view instanceof BlockerView) {
                    ((BlockerView) view).pulse();
                }
            }
        }
        LightningBurst burst = new LightningBurst(center, cells, board, new AdCallbacks.Callback() {
            @Override
            public void call() {
                // The callback reads each cell again when it fires, so cells emptied meanwhile are
                // skipped.
                for (int i = 0; i < cells.size(); i++) {
                    Cell c = cells.get(i);
                    if (!board.getCell(c.col, c.row).isType(Cell2.PieceType.sqEmpty)) {
                        Actor view = getActor(c.col, c.row, true);
                        if (view instanceof BlockerView) {
                            ((BlockerView) view).resetIconScale();
                        }
                        processCell(c.col, c.row, false, true, 50, true, true);
                    }
                }
            }
        });
        animLayer.addActor(burst);
        // Charges are written at once, before the burst runs processCell on these cells. Charges
        // 4, 5 and 7 are copied as they are; any other charge above 1 is replaced by MathUtils.random(2,
        // 3).
        if (charge > 1) {
            for (int i = 0; i < cells.size(); i++) {
                Cell c = cells.get(i);
                if (charge != 4 && charge != 5 && charge != 7) {
                    board.getCell(c.col, c.row).charge = MathUtils.random(2, 3);
                } else {
                    board.getCell(c.col, c.row).charge = charge;
                }
                Actor view = getActor(c.col, c.row, true);
                if (view != null) {
                    BlockerView blocker = (BlockerView) view;
                    blocker.updateIcon(board.getCell(c.col, c.row));
                    Interpolation interpolation = Interpolation.sine;
                    blocker.addAction(Actions.repeat(3, Actions.sequence(Actions.scaleBy(0.25F, 0.25F, 0.1F, interpolation),
                            Actions.scaleBy(-0.25F, -0.25F, 0.1F, interpolation))));
                }
            }
        }
    }

    /**
     * Shows the current guided step: a blurred board, a text bubble and the step's goal cells
     * lifted above the blur. Closing the bubble calls processFallStep, which puts the views back
     * and moves on to the next step.
     */
    private void showNextHint() {
        if (!board.mission.isCollect)
            return;

        if (helpBubble != null) {

            helpBubble.remove();

            helpBubble = null;
        }
        final int step = board.mission.cellCounter;
        // Level 150 turns on hasLimit at its step 1, which changes the sway and touch rules.
        if (board.level.levelNumber == 150 && step == 1)
            board.mission.hasLimit = true;
        // Guided mode ends once the last step has passed.
        if (step >= board.mission.cellGroups.size()) {
            board.mission.isCollect = false;
            return;
        }
        if (boardListener != null) boardListener.updateBoosterVisibility();
        String hintText = board.mission.helpTexts.get(step);
        Cell target = board.mission.scoreTargets.get(step);
        effectLayer.addActor(blurEffect);

        Vector2 bubblePos = localToStageCoordinates(new Vector2(target.col - getX(), target.row));

        helpBubble = (new FreeCoinDialog2(hintText, bubblePos.x, bubblePos.y));

        helpBubble.setOnClose(new AdCallbacks.Callback() {
            @Override
            public void call() {

                processFallStep();

            }
        });
        boardListener.addEffect(helpBubble);
        // Each goal cell's background tile and piece are moved into effectLayer, above blurEffect.
        CellList goals = board.mission.cellGroups.get(step);
        SoundManager.getInstance().playSound(SoundManager.SoundId.ShowHelp);

        for (int i = 0; i < goals.size(); i++) {
            Cell p = goals.get(i);

            Actor cardView = getActor(p.col, p.row, false);

            if (cardView != null) {
                effectLayer.addActor(cardView);
            }

            Actor pieceView = getActor(p.col, p.row, true);
            if (pieceView != null) {
                // On level 270, step 1 lifts only FlipOn cells above the blurEffect layer.
                if (board.level.levelNumber == 270 && step == 1) {
                    if (board.getCell(p.col, p.row).isType(Cell2.PieceType.FlipOn)) {
                        effectLayer.addActor(pieceView);
                    }
                } else {
                    effectLayer.addActor(pieceView);
                }
                // With neither limit nor bonus, the first two pieces sway forever. With a bonus
                // only the first one sways, except on levels 8 and 9.
                if (i <= 1 && !board.mission.hasLimit && !board.mission.hasBonus) {
                    pieceView.addAction(Actions.forever(UiFactory.createSwayAction(0.4F, 3)));
                    continue;
                }
                if (i == 0 && board.mission.hasBonus) {
                    if (board.level.levelNumber != 8 && board.level.levelNumber != 9)
                        pieceView.addAction(Actions.forever(UiFactory.createSwayAction(0.4F, 3)));
                }
            }
        }
    }

    /**
     * Hammer booster: a spider on a silk thread drops from the top of the stage to a point in the
     * parent's coordinates, and XrayReveal runs at the bottom. After 0.2 s the spider climbs back
     * and is removed. It goes to boardListener.addEffect rather than a board layer, so act does
     * not wait for it.
     */
    private void dropSpider(final Cell cell) {
        final Group spiderGroup = new Group();
        final Actor silk = new TexturedActor(AssetLoader.getPlayScreenPak().findRegion("silk"));
        spiderGroup.addActor(silk);
        Actor frameAnimation = new FrameAnimation(AssetLoader.getMainIconEffectPak().createSprites("spider_anim"), 0.06f, 3);
        silk.setPosition(frameAnimation.getWidth() / 2f, frameAnimation.getHeight());
        spiderGroup.addActor(frameAnimation);
        Vector2 pos = getParent().localToStageCoordinates(new Vector2(408.0F, getParent().getHeight()));
        // The thread reaches from the drop point to the top of the stage.
        silk.setSize(silk.getWidth(), getStage().getHeight() - pos.y);
        spiderGroup.setSize(frameAnimation.getWidth(), frameAnimation.getHeight());
        spiderGroup.setPosition(pos.x, getStage().getHeight());
        spiderGroup.addAction(Actions.sequence(
                Actions.moveTo(pos.x, pos.y, 0.4F),
                Actions.run(new XrayReveal(this, cell, pos, spiderGroup)),
                Actions.delay(0.2F),
                Actions.moveTo(pos.x, getStage().getHeight(), 0.4F),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        spiderGroup.remove();
                    }
                })
        ));
        boardListener.addEffect(spiderGroup);
    }

    /**
     * Creates a piece view for the model cell and places it at the given pixel position; the
     * caller adds it to a layer.
     */
    private BlockerView createCardActor(int col, int row, float xOffset, float yOffset, boolean isAlt) {

        BlockerView cardActor = new BlockerView(board.getCell(col, row), isAlt);
        cardActor.setPosition(xOffset, yOffset);
        return cardActor;
    }

    /**
     * Row sweep through (col, row). It shows a flash and two bolt images pointing opposite ways,
     * and its RowSweepEffect processes every cell but the struck one.
     */
    final void strikeLightning(int col, int row, Cell2.PieceType type) {
        float posx = (col + .5f) * CELL_SIZE;
        float posy = (board.height - 1 - row + .5f) * CELL_SIZE;

        RegionImage light = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("light_special"));
        light.setPosition(posx - light.getWidth() / 2f, posy - light.getHeight() / 2f);
        light.setOrigin(Align.center);
        light.setScale(0.3f);
        light.setColor(1, 1, 1, 0.7f);

        light.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(6f, 6f, 0.5f),
                        Actions.sequence(
                                Actions.delay(0.1f),
                                Actions.alpha(0.2f, 0.25f)
                        )
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        light.remove();
                    }
                })
        ));
        lightLayer.addActor(light);

        localToStageCoordinates(new Vector2(posx, posy));
        Vector2 boltPos = localToStageCoordinates(new Vector2(posx, posy));

        Group thunder = RowSweepEffect.createThunder(type, boltPos.x, boltPos.y, true);
        boardListener.addEffect(thunder);
        Actor thunder2 = RowSweepEffect.createThunder(type, boltPos.x, boltPos.y, false);
        thunder2.setRotation(180);
        boardListener.addEffect(thunder2);
        // The struck cell itself is left to the caller.
        RowSweepEffect effect = new RowSweepEffect(col, row, type, board, new AdCallbacks.CellVisitor() {
            @Override
            public void visit(int col1, int row1) {
                // The visitor's first argument pairs with col and the second with row. This
                // excludes only the struck cell itself.
                if (col != col1 || row != row1) {
                    processCell(col1, row1, true, true, 50, true, true);
                }

            }
        });

        // Stretch is spread over each wave before the sweep clears it.
        Iterator<CellList> iterator = effect.getCells().iterator();
        while (iterator.hasNext()) {
            updateStretchCells(iterator.next(), false);
        }

        animLayer.addActor(effect);
        SoundManager.getInstance().playSound(SoundManager.SoundId.Thunder);
    }

    private void strikeBolt(int col, int row, Cell2.PieceType type, boolean burst) {
        // The bolt origin is the cell's far corner, (index + 1) × 68, not its centre. For example,
        // col 3 gives 272.
        float posx = (col + 1) * CELL_SIZE;
        float posy = (board.height - 1 - row + 1) * CELL_SIZE;
        // The flash is centred on the lower-right corner of the cell, grows to 9 times its size in
        // 0.8 s and fades to alpha 0.35.
        if (burst) {
            RegionImage effectImage = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("light_special"));
            effectImage.setPosition((col + 1f) * CELL_SIZE - effectImage.getWidth() / 2f, (board.height - 1 - row) * CELL_SIZE - effectImage.getHeight() / 2f);
            effectImage.setOrigin(Align.center);
            effectImage.setScale(0.3f);
            effectImage.setColor(1, 1, 1, 0.8f);

            effectImage.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.scaleTo(9f, 9f, 0.8f),
                            Actions.sequence(
                                    Actions.delay(0.15f),
                                    Actions.alpha(0.35f, 0.4f)
                            )
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            effectImage.remove();
                        }
                    })
            ));
            lightLayer.addActor(effectImage);
        }

        Vector2 boltPos = localToStageCoordinates(new Vector2(posx, posy));

        Group thunder = RowSweepChainEffect.createThunder(type, boltPos.x, boltPos.y, true);
        boardListener.addEffect(thunder);
        Actor thunder2 = RowSweepChainEffect.createThunder(type, boltPos.x, boltPos.y, false);
        thunder2.setRotation(180);
        boardListener.addEffect(thunder2);
        // A chained row sweep; with burst set, showLightning follows once it finishes.
        RowSweepChainEffect effect = new RowSweepChainEffect(col, row, type, board, new AdCallbacks.CellVisitor() {
            @Override
            public void visit(int col1, int row1) {
                if (col != col1 || row != row1) {
                    processCell(col1, row1, true, true, 50, true, true);
                }

            }
        });

        // A Stretch bolt cell also converts the cell at row + 1, unless it is a hole or already
        // Stretch.
        if (board.mission.stretch > 0) {
            if (board.getCell(col, row).obstacle == Cell2.Backdrop.Stretch) {
                if (board.inBounds(col, row + 1)) {
                    Cell2 nextCell = board.getCell(col, row + 1);
                    if (!nextCell.isType(Cell2.PieceType.Hole) && nextCell.obstacle != Cell2.Backdrop.Stretch) {
                        nextCell.obstacle = Cell2.Backdrop.Stretch;
                        nextCell.bonus = true;
                    }
                }
            }

            Iterator<CellList> iterator = effect.getCells().iterator();
            while (iterator.hasNext()) {
                updateStretchCells(iterator.next(), false);
            }
        }

        // Only the first call of a pair chains: showLightning is called with burst false, so it
        // does not call back.
        if (burst) {
            effect.setOnFinish(new AdCallbacks.Callback() {
                @Override
                public void call() {
                    showLightning(col, row, type, false);
                }
            });
        }

        animLayer.addActor(effect);
        SoundManager.getInstance().playSound(SoundManager.SoundId.Thunder);


    }

    /**
     * Spreads Stretch along a line of cells in Stretch missions. With innerOnly false, one Stretch
     * cell anywhere in the list turns every eligible cell into Stretch with its bonus set. With
     * innerOnly true, only cells after the first Stretch cell in list order change. Holes,
     * torches, pyramids and LockerU cells never change. Example: [A, B on Stretch, C] converts A
     * and C with false, only C with true.
     */
    final void updateStretchCells(CellList cellList, boolean innerOnly) {
        if (board.mission.stretch == 0) return;
        boolean passed = false;
        Cell exitCell = null;
        for (final Cell a : cellList) {
            // A non-Stretch cell is converted only after a Stretch cell has been passed, which
            // happens only with innerOnly.
            if (board.getCell(a.col, a.row).obstacle != Cell2.Backdrop.Stretch) {
                if (passed
                        && !board.getCell(a.col, a.row).isType(Cell2.PieceType.Hole)
                        && !board.getCell(a.col, a.row).isType(Cell2.PieceType.Torch)
                        && !board.getCell(a.col, a.row).isType(Cell2.PieceType.TorchOn)
                        && !board.getCell(a.col, a.row).isType(Cell2.PieceType.Pyramid)
                        && !board.getCell(a.col, a.row).isType(Cell2.PieceType.PyramidOn)
                        && !board.getCell(a.col, a.row).isType(Cell2.PieceType.LockerU)
                        && board.getCell(a.col, a.row).obstacle != Cell2.Backdrop.Stretch) {
                    board.getCell(a.col, a.row).obstacle = Cell2.Backdrop.Stretch;
                    board.getCell(a.col, a.row).bonus = true;
                }
            } else {
                // Without innerOnly the first Stretch cell ends the scan, and the whole list is
                // painted below.
                if (innerOnly) {
                    passed = true;
                } else {
                    exitCell = a;
                    break;
                }
            }


        }

        if (exitCell != null) {
            for (final Cell a : cellList) {
                if (!board.getCell(a.col, a.row).isType(Cell2.PieceType.Hole)
                        && !board.getCell(a.col, a.row).isType(Cell2.PieceType.TorchOn)
                        && !board.getCell(a.col, a.row).isType(Cell2.PieceType.Torch)
                        && !board.getCell(a.col, a.row).isType(Cell2.PieceType.Pyramid)
                        && !board.getCell(a.col, a.row).isType(Cell2.PieceType.PyramidOn)
                        && !board.getCell(a.col, a.row).isType(Cell2.PieceType.LockerU)
                        && board.getCell(a.col, a.row).obstacle != Cell2.Backdrop.Stretch) {
                    board.getCell(a.col, a.row).obstacle = Cell2.Backdrop.Stretch;
                    board.getCell(a.col, a.row).bonus = true;
                }

            }
        }
    }

    /**
     * Column sweep through (col, row), with the two bolt images turned to point up and down.
     */
    final void strikeCross(int col, int row, Cell2.PieceType type) {
        float posx = (col + .5f) * CELL_SIZE;
        float posy = (board.height - 1 - row + .5f) * CELL_SIZE;
        RegionImage light = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("light_special"));
        light.setPosition(posx - light.getWidth() / 2f, posy - light.getHeight() / 2f);
        light.setOrigin(Align.center);
        light.setScale(0.3f);
        light.setColor(1, 1, 1, 0.7f);

        light.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(6f, 6f, 0.5f),
                        Actions.sequence(
                                Actions.delay(0.1f),
                                Actions.alpha(0.2f, 0.25f)
                        )
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        light.remove();
                    }
                })
        ));
        lightLayer.addActor(light);
        Vector2 boltPos = localToStageCoordinates(new Vector2(posx, posy));

        Actor thunder = RowSweepEffect.createThunder(type, boltPos.x, boltPos.y, true);
        thunder.setRotation(90);
        boardListener.addEffect(thunder);
        Actor thunder2 = RowSweepEffect.createThunder(type, boltPos.x, boltPos.y, true);
        thunder2.setRotation(-90);
        boardListener.addEffect(thunder2);

        ColumnSweepEffect effect = new ColumnSweepEffect(col, row, type, board, new AdCallbacks.CellVisitor() {
            @Override
            public void visit(int col1, int row1) {
                if (col != col1 || row != row1) {
                    processCell(col1, row1, true, true, 50, true, true);
                }

            }
        });

        Iterator<CellList> iterator = effect.getCells().iterator();
        while (iterator.hasNext()) {
            updateStretchCells(iterator.next(), false);
        }
        animLayer.addActor(effect);
        SoundManager.getInstance().playSound(SoundManager.SoundId.Thunder);


    }
    // =========================================================================
    // Torch light
    // =========================================================================

    private void lightTorch(int col, int row) {
        SoundManager.getInstance().playSound(SoundId.FireOn);
        // The type becomes TorchOn, so the Torch branches in processCell and triggerNeighbors no
        // longer match it.
        this.board.getCell(col, row).setType(PieceType.TorchOn);
        Actor card = getActor(col, row, true);
        if (card instanceof BlockerView) {
            ((BlockerView) card).updateIcon(this.board.getCell(col, row));
        }
        if (this.boardListener != null) {
            this.boardListener.collectTorch(card);
        }
        // The listener hears about this torch before the completion check, so the last torch is
        // reported before startBonusCountdown.
        if (this.board.checkAllCleared(true) && this.boardListener != null) {
            this.boardListener.startBonusCountdown();
        }
    }

    // =========================================================================
    // Lightning effect
    // =========================================================================

    private void showLightning(int col, int row, PieceType pieceType, boolean burst) {
        // Chained column sweep from the corner of the cell, the counterpart of strikeBolt.
        int nextCol = col + 1;
        float x = nextCol * CELL_SIZE;
        // The point is the top-right corner of the cell, with rows flipped so row 0 is at the top.
        // With rows = 9, cell (2, 0) gives x = 3 * 68 = 204 and y = (8 - 0 + 1) * 68 = 612.
        float y = (((this.board.height - 1) - row) + 1) * CELL_SIZE;
        if (burst) {
            RegionImage imageActor = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("light_special"));
            imageActor.setPosition((col + 1.0f) * CELL_SIZE - (imageActor.getWidth() / 2.0f), (((this.board.height - 1) - row) * CELL_SIZE) - (imageActor.getHeight() / 2.0f));
            imageActor.setOrigin(Align.center);
            imageActor.setScale(0.3f);
            imageActor.setColor(1.0f, 1.0f, 1.0f, 0.8f);
            imageActor.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(9.0f, 9.0f, 0.8f), Actions.sequence(Actions.delay(0.15f), Actions.alpha(0.35f, 0.4f))), Actions.run(new Runnable() {
                @Override
                public void run() {
                    imageActor.remove();
                }
            })));
            this.lightLayer.addActor(imageActor);
        }
        Vector2 stagePos = localToStageCoordinates(new Vector2(x, y));
        AdCallbacks.CellVisitor cellVisitor = new AdCallbacks.CellVisitor() {
            @Override
            public void visit(int col1, int row1) {
                if (col != col1 || row != row1) {
                    BoardStage.this.processCell(col1, row1, true, true, 50, true, true);
                }
            }
        };
        Actor thunder = RowSweepChainEffect.createThunder(pieceType, stagePos.x, stagePos.y, true);
        thunder.setRotation(90.0f);
        this.boardListener.addEffect(thunder);

        Actor thunder2 = RowSweepChainEffect.createThunder(pieceType, stagePos.x, stagePos.y, true);
        thunder2.setRotation(-90.0f);
        this.boardListener.addEffect(thunder2);

        ColumnSweepChainEffect columnSweepChainEffect = new ColumnSweepChainEffect(col, row, pieceType, this.board, cellVisitor);
        if (this.board.mission.stretch > 0) {
            Cell2 cell = this.board.getCell(col, row);
            // A Stretch obstacle under the struck cell spreads one column to the right, but never
            // onto a Hole or onto a cell that already has it. The bonus flag marks the cell for
            // redraw.
            if (cell.obstacle == Backdrop.Stretch &&
                    this.board.inBounds(nextCol, row)) {
                Cell2 nextCell = this.board.getCell(nextCol, row);
                if (!nextCell.isType(PieceType.Hole) && nextCell.obstacle != Backdrop.Stretch) {
                    nextCell.obstacle = Backdrop.Stretch;
                    nextCell.bonus = true;
                }
            }
            Iterator<CellList> it = columnSweepChainEffect.getCells().iterator();
            while (it.hasNext()) {
                updateStretchCells(it.next(), false);
            }
        }
        // The flash and the chained strikeBolt happen only when burst is true. The chained call passes
        // false.
        if (burst) {
            columnSweepChainEffect.setOnFinish(new AdCallbacks.Callback() {
                @Override
                public void call() {
                    BoardStage.this.strikeBolt(col, row, pieceType, false);
                }
            });
        }
        this.animLayer.addActor(columnSweepChainEffect);
        SoundManager.getInstance().playSound(SoundId.Thunder);
    }

    // =========================================================================
    // CellContent (background) sprite management
    // =========================================================================

    private void updateTileSprite(int col, int row) {
        Actor actor = getActor(col, row, false);
        // A tile is created only if the slot is empty, and an existing tile is kept as it is. A
        // None obstacle removes the tile and nulls the slot, so getActor(..., false) then returns
        // null.
        if (this.board.getCell(col, row).obstacle != Backdrop.None) {
            if (actor == null) {
                CellContent tile = new CellContent(this.board.getCell(col, row));
                tile.setPosition(col * CELL_SIZE, (((this.board.height - 1) - row) * CELL_SIZE) + 0.0f);
                // Index 0 keeps a new tile under the existing ones.
                this.backLayer.addActorAt(0, tile);
                this.backTiles[col][row] = tile;
                return;
            }
            return;
        }
        if (actor != null) {
            actor.remove();
            this.backTiles[col][row] = null;
        }
    }

    // =========================================================================
    // Swipe selection
    // =========================================================================

    private void clearSelection() {
        // Stops the hint sway on the first two hint cells, the same ones highlightHints animated,
        // and restores their rotation and colour. clearActions also drops any other action on
        // those views.
        this.elapsedTime = 0.0d;
        for (int i = 0; i < this.pendingCells.size() && i <= 1; i++) {
            Actor actor = getActor(this.pendingCells.get(i).col, this.pendingCells.get(i).row, true);
            if (actor instanceof BlockerView) {
                actor.clearActions();
                actor.setRotation(0.0f);
                actor.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }
        this.pendingCells.clear();
    }

    // =========================================================================
    // Full board animation
    // =========================================================================

    public void animateBoard() {
        // Clears every remaining obstacle one at a time, 0.1 s apart, by cutting it to one layer
        // and queuing its break. With 12 such cells the last break runs at 1.2 s and Effect is set
        // at 1.3 s.
        ParallelAction sequence = new SequenceAction();
        // Only the visible window is walked, from viewCol and viewRow across viewSize cells.
        // The order is column by column, top row to bottom row.
        final int endCol = this.board.viewCol + this.board.viewSize;
        for (int x = this.board.viewCol; x < endCol; x++) {
            final int endRow = this.board.viewRow + this.board.viewSize;
            for (int y = this.board.viewRow; y < endRow; y++) {
                final int col = x;
                final int row = y;
                final Cell2 cell = this.board.getCell(x, y);
                // Ice comes first; any chain and super-chain layers under it are cut to one and
                // broken in the same step.
                if (cell.iceLayers > 0) {
                    cell.iceLayers = 1;
                    if (cell.chainLayers > 0) {
                        cell.chainLayers = 1;
                    }
                    if (cell.superChainLayers > 0) {
                        cell.superChainLayers = 1;
                    }
                    sequence.addAction(Actions.delay(0.1f));
                    sequence.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            BoardStage.this.breakIceCell(col, row, true);
                            // chainLayers is read when the action runs, after breakIceCell, not
                            // when it was queued.
                            if (cell.chainLayers > 0) {
                                BoardStage.this.breakChainCell(col, row);
                            }
                            if (cell.superChainLayers > 0) {
                                BoardStage.this.breakSuperChainCell(col, row);
                            }
                        }
                    }));
                } else if (cell.chainLayers > 0) {
                    cell.chainLayers = 1;
                    // A chained cell loses its super chain outright.
                    cell.superChainLayers = 0;
                    sequence.addAction(Actions.delay(0.1f));
                    sequence.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            BoardStage.this.breakChainCell(col, row);
                        }
                    }));
                } else if (cell.superChainLayers > 0) {
                    cell.superChainLayers = 1;
                    sequence.addAction(Actions.delay(0.1f));
                    sequence.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            BoardStage.this.breakSuperChainCell(col, row);
                        }
                    }));
                } else if (cell.layers > 0) {
                    cell.layers = 1;
                    sequence.addAction(Actions.delay(0.1f));
                    sequence.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            BoardStage.this.collectCell(PieceType.sqEmpty, col, row, true, col, row);
                        }
                    }));
                } else if (cell.obstacleCount <= 0 ||
                        (cell.obstacle != Backdrop.FindKey && cell.obstacle != Backdrop.RockBackplane)) {
                    // This branch is reached when the cell has no rock, or when its obstacle is
                    // neither FindKey nor RockBackplane. Rock under those two backdrops is handled
                    // in the else branch below.
                    if (cell.isType(PieceType.FlipOn)) {
                        // Flip and spider cells are opened (flipState 0), the only state their
                        // break methods accept.
                        cell.flipState = 0;
                        sequence.addAction(Actions.delay(0.1f));
                        sequence.addAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                BoardStage.this.breakFlipBlocker(col, row);
                            }
                        }));
                    } else if (cell.isType(PieceType.Spider)) {
                        cell.flipState = 0;
                        sequence.addAction(Actions.delay(0.1f));
                        sequence.addAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                BoardStage.this.killMouse(col, row);
                            }
                        }));
                    }
                } else {
                    cell.obstacleCount = 1;
                    sequence.addAction(Actions.delay(0.1f));
                    sequence.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            BoardStage.this.breakRockCell(col, row);
                        }
                    }));
                }
            }
        }
        sequence.addAction(Actions.delay(0.1f));
        sequence.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                BoardStage.this.state = BoardState.Effect;
            }
        }));
        // The sequence runs on this group, not on a layer that act checks, and it sets Effect
        // itself at the end.
        addAction(sequence);
    }

    // =========================================================================
    // Public control API
    // =========================================================================

    public void start() {
        // The start banner is shown only on the first call.
        if (!this.isWaiting) {
            showPraise(3);
            this.isWaiting = true;
        }
    }

    public void useBooster(int movesLeft) {
        // cancelBooster runs first and leaves cancelled set, which sends Wait and PrepareWait to
        // AutoMove, where movesLeft is spent.
        this.cancelBooster();
        this.boosterActive = true;
        this.movesLeft = movesLeft;
        // AutoMove first sets off the specials on the board, then picks the squares for these moves.
        this.autoMoving = true;
        // boosterCount grows by one per call, up to 6.
        if (this.board.level.boosterCount < 6) {
            board.level.boosterCount++;
        }
    }

    public void cancelBooster() {
        // With cancelled set, Wait and PrepareWait go to AutoMove, StopUserMove moves on to
        // AutoMove, and a failed shuffle ends in Finish.
        this.boosterActive = false;
        this.movesLeft = 0;
        this.cancelled = true;
        this.fallPending = true;
    }

    /**
     * There is no bounds check. Callers check inBounds first. true reads the piece grid, false
     * reads the background tiles. Both are indexed [col][row] and hold null for empty slots.
     */
    public Actor getActor(int col, int row, boolean mainGroup) {
        if (mainGroup) {
            return this.fruits[col][row];
        }
        return this.backTiles[col][row];
    }

    /** Converts stage coordinates to a board cell; rows are counted from the top. */
    public Cell screenToCell(float worldX, float worldY) {
        // Example with height 9: (150, 100) gives column 2 and row 8 - 1 = 7.
        int col = (int) (worldX / CELL_SIZE);
        return new Cell(col, (this.board.height - 1) - ((int) (worldY / CELL_SIZE)));
    }

    // =========================================================================
    // Fall step — reveal the next group of cells
    // =========================================================================

    public void processFallStep() {
        // Advances the guided mission by one step. It removes the blur and bubble, puts the
        // current goal views back in their layers, stops the first two from swaying and moves
        // cellCounter on. Nothing happens outside guided mode.
        if (!this.board.mission.isCollect) {
            return;
        }
        int cellCounter = this.board.mission.cellCounter;
        if (this.blurEffect.hasParent()) {
            this.blurEffect.remove();
        }
        if (this.helpBubble != null && this.helpBubble.hasParent()) {
            this.helpBubble.remove();
            this.helpBubble = null;
        }
        if (cellCounter >= this.board.mission.cellGroups.size()) {
            this.board.mission.isCollect = false;
            return;
        }
        CellList group = this.board.mission.cellGroups.get(cellCounter);
        for (int i = 0; i < group.size(); i++) {
            Cell cell = group.get(i);
            Actor actor = getActor(cell.col, cell.row, false);
            if (actor != null) {
                // Background tiles go back to index 0 of backLayer, under every other tile.
                this.backLayer.addActorAt(0, actor);
            }
            BlockerView card = (BlockerView) getActor(cell.col, cell.row, true);
            if (card != null) {
                // Pieces with ice are handed to placeFruitNear. Other pieces are
                // re-added at the end of the layer, so they draw on top.
                if (this.board.getCell(cell.col, cell.row).hasIceLayers()) {
                    this.fruitLayer.removeActor(card);
                    placeFruitNear(card, cell);
                } else {
                    this.fruitLayer.addActor(card);
                }
                // Sway is stopped on the first two views unless hasLimit is set.
                if (i <= 1 && !this.board.mission.hasLimit) {
                    card.clearActions();
                    card.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    card.setRotation(0.0f);
                }
            }
        }
        Level.Mission mission = this.board.mission;
        // Guided mode ends after the last group; the listener resumes play either way.
        mission.cellCounter++;
        if (mission.cellCounter >= this.board.mission.cellGroups.size()) {
            this.board.mission.isCollect = false;
        }
        if (this.boardListener != null) {
            this.boardListener.resumeGame();
        }
        if (this.board.level.levelNumber == 274) {
            this.board.mission.isCollect = false;
        }
    }

    // =========================================================================
    // Initialization
    // =========================================================================

    public void buildBoard() {
        buildBoardCells();
        this.backLayer = new Group();
        addActor(this.backLayer);
        this.fruitLayer = new Group();
        addActor(this.fruitLayer);
        this.effectLayer = new Group();
        addActor(this.effectLayer);
        this.lightLayer = new Group();
        addActor(this.lightLayer);
        this.popupLayer = new Group();
        addActor(this.popupLayer);
        this.animLayer = new Group();
        addActor(this.animLayer);
        this.backTiles = (CellContent[][]) Array.newInstance(CellContent.class, this.board.width, this.board.height);
        this.fruits = (BlockerView[][]) Array.newInstance(BlockerView.class, this.board.width, this.board.height);
        this.overlayGrid = (BlockerView[][]) Array.newInstance(BlockerView.class, this.board.width, this.board.height);
        int groupCount = this.board.groups.size();
        for (int i = 0; i < groupCount; i++) {
            ArrayList<Cell> group = this.board.groups.get(i);
            int cellCount = group.size();
            for (int j = 0; j < cellCount; j++) {
                int col = group.get(j).col;
                int row = group.get(j).row;
                float x = 0.0f + (col * CELL_SIZE);
                float y = 0.0f + (((this.board.height - 1) - row) * CELL_SIZE);
                if (this.board.getCell(col, row) != null && !this.board.getCell(col, row).isType(PieceType.Hole)) {
                    if (this.board.getCell(col, row).obstacle != Backdrop.None) {
                        CellContent tile = new CellContent(this.board.getCell(col, row));
                        tile.setPosition(x, y);
                        tile.setSize(CELL_SIZE, CELL_SIZE);
                        this.backLayer.addActor(tile);
                        this.backTiles[col][row] = tile;
                    }
                    if (!this.board.getCell(col, row).isType(PieceType.sqEmpty)) {
                        BlockerView piece = createCardActor(col, row, x, y, true);
                        this.fruits[col][row] = piece;
                        this.fruitLayer.addActor(piece);
                    }
                }
            }
        }
        BlockerView card = null;
        // Pieces with ice are scanned from the bottom row upward. The first one found goes to
        // index 0, behind every other piece, and each later one is positioned against the previous
        // one.
        for (int row = this.board.height - 1; row >= 0; row--) {
            for (int col = 0; col < this.board.width; col++) {
                if (this.board.getCell(col, row).hasIceLayers()) {
                    BlockerView card2 = this.fruits[col][row];
                    if (card2 != null) {
                        this.fruitLayer.removeActor(card2);
                        if (card == null) {
                            this.fruitLayer.addActorAt(0, this.fruits[col][row]);
                        } else {
                            this.fruitLayer.addActorAfter(card, this.fruits[col][row]);
                        }
                        card = this.fruits[col][row];
                    }
                }
            }
        }
        for (int row = this.board.height - 1; row >= 0; row--) {
            for (int col = 0; col < this.board.width; col++) {
                if (this.board.getCell(col, row).cover != Cover.None) {
                    CellContent tile2 = this.backTiles[col][row];
                    if (tile2 != null) {
                        this.backLayer.removeActor(tile2);
                        this.backLayer.addActorAt(0, this.backTiles[col][row]);
                    }
                }
            }
        }
        setTouchable(Touchable.enabled);
        addListener(new InputListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (BoardStage.this.state != BoardState.Wait) {
                    return;
                }
                if (!BoardStage.this.board.inBounds(BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row)) {
                    return;
                }
                if (!BoardStage.this.board.mission.isCollect) {
                    BoardStage.this.clearSelection();
                }

                // Determine the target cell from the current drag point
                BoardStage.this.endCell = BoardStage.this.screenToCell(x, y);

                // Along a straight drag, limit the target to the direct neighbour of the selected cell
                Cell from = BoardStage.this.selectedCell;
                Cell to = BoardStage.this.endCell;
                if (from.col == to.col) {
                    if (from.row > to.row) { to.row = from.row - 1; }
                    else if (from.row < to.row) { to.row = from.row + 1; }
                }
                else if (from.row == to.row) {
                    if (from.col > to.col) { to.col = from.col - 1; }
                    else if (from.col < to.col) { to.col = from.col + 1; }
                }

                if (!BoardStage.this.board.inBounds(BoardStage.this.endCell.col, BoardStage.this.endCell.row)) return;
                if (BoardStage.this.selectedCell.sameAs(BoardStage.this.endCell)) return;
                Actor actor = BoardStage.this.getActor(BoardStage.this.endCell.col, BoardStage.this.endCell.row, true);
                BoardStage.this.stateTimer = 0.0;
                if (!BoardStage.this.board.canSwap(BoardStage.this.selectedCell, BoardStage.this.endCell)) {
                    return;
                }
                if (!BoardStage.this.isSwapAllowed()) {
                    return;
                }
                BoardStage.this.processFallStep();
                BoardStage.this.board.swap(
                        BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row,
                        BoardStage.this.endCell.col, BoardStage.this.endCell.row);
                BoardStage.this.blockedCells = BoardStage.this.board.findMatches(
                        BoardStage.this.selectedCell, BoardStage.this.endCell, true);
                if (!BoardStage.this.blockedCells.isEmpty()) {
                    // Valid swap: animate it, then continue with Match
                    BoardStage.this.hadMatch = true;
                    BoardStage.this.cascadeCount = 0;
                    BoardStage.this.state = BoardState.Swap;
                    if (BoardStage.this.boardListener != null) {
                        BoardStage.this.boardListener.onMoveMade(true);
                    }
                    ((BlockerView) BoardStage.this.getActor(BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row, true))
                            .slideInto((BlockerView) actor, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    BoardStage.this.stateTimer = 0.0;
                                    BoardStage.this.state = BoardState.Match;
                                }
                            }));
                    BlockerView temp = BoardStage.this.fruits[BoardStage.this.selectedCell.col][BoardStage.this.selectedCell.row];
                    BoardStage.this.fruits[BoardStage.this.selectedCell.col][BoardStage.this.selectedCell.row] =
                            BoardStage.this.fruits[BoardStage.this.endCell.col][BoardStage.this.endCell.row];
                    BoardStage.this.fruits[BoardStage.this.endCell.col][BoardStage.this.endCell.row] = temp;
                }
                else {
                    // No match: undo the swap in the model
                    BoardStage.this.board.swap(
                            BoardStage.this.endCell.col, BoardStage.this.endCell.row,
                            BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row);
                    if (!BoardStage.this.board.mission.isCollect) {
                        BoardStage.this.state = BoardState.MatchFail;
                        SoundManager.getInstance().playSound(SoundId.MatchFail);
                        ((BlockerView) BoardStage.this.getActor(BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row, true))
                                .swapWith((BlockerView) actor, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (!BoardStage.this.cancelled) {
                                    BoardStage.this.stateTimer = 0.0;
                                    BoardStage.this.state = BoardState.Wait;
                                }
                            }
                        }));
                    }
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float touchX, float touchY, int pointer, int button) {
                BoardStage.this.selectedCell = BoardStage.this.screenToCell(touchX, touchY);
                if (!BoardStage.this.board.inBounds(BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row)) {
                    return false;
                }
                if (!(!BoardStage.this.board.mission.isCollect || !BoardStage.this.board.mission.hasLimit)) {
                    BoardStage.this.processFallStep();
                }
                // A selected booster is used on the touched cell instead of starting a swipe
                if (BoardStage.this.state == BoardState.Wait && !BoardStage.this.board.mission.isCollect) {
                    Booster booster = BoardStage.this.boardListener.getSelectedBooster();
                    if (booster != Booster.None) {
                        BoardStage.this.state = BoardState.Booster;
                        Cell pressed = new Cell(BoardStage.this.selectedCell.col, BoardStage.this.selectedCell.row);
                        BoardStage.this.boardListener.onBoosterUsed();
                        if (booster == Booster.Hammer || booster == Booster.ThunderH) {
                            BoardStage.this.activateBooster(pressed, booster);
                        } else {
                            BoardStage.this.activateBooster(pressed, booster);
                        }
                        return false;
                    }
                }
                return true;
            }
        });
        this.ambientTimer = MathUtils.random(5.0f, 7.0f);
    }

    public void prepareWait() {
        this.boosterActive = false;
        this.movesLeft = 0;
        this.cancelled = false;
        this.state = BoardState.PrepareWait;
    }

    public void resetBoard() {
        int groupCount = this.board.groups.size();
        for (int i = 0; i < groupCount; i++) {
            ArrayList<Cell> group = this.board.groups.get(i);
            int cellCount = group.size();
            for (int j = 0; j < cellCount; j++) {
                int col = group.get(j).col;
                int row = group.get(j).row;
            }
        }
        this.matchCount = 0;
        this.animating = false;
        this.stateTimer = 0.0;
        this.state = BoardState.Init;
        sweepBoardOrder();
    }
    public boolean isSwapAllowed() {
        if (board.mission.isCollect && !board.mission.hasLimit) {
            if (board.mission.hasBonus) {
                return false;
            }
            int idx = board.mission.cellCounter;
            if (idx >= board.mission.cellGroups.size()) {
                return true;
            }
            CellList swapPair = board.mission.cellGroups.get(idx);
            if ((swapPair.get(0).sameAs(selectedCell) && swapPair.get(1).sameAs(endCell)) || ((swapPair.get(1).sameAs(selectedCell) && swapPair.get(0).sameAs(endCell)))) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Scans the viewSize x viewSize square starting at (viewCol, viewRow). It counts non-solid fruits that are
     * icon_special or have a charge above 1.
     */
    public int countSpecialFruits() {
        int endX = board.viewCol + board.viewSize;
        int count = 0;

        for (int x = board.viewCol; x < endX; x++) {
            for (int y = board.viewRow; y < board.viewRow + board.viewSize; y++) {
                Cell2 cell = board.getCell(x, y);
                if (Cell2.isFruit(cell.getType()) && !cell.solid && (cell.isType(Cell2.PieceType.icon_special) || cell.charge > 1)) {
                    count++;
                }
            }
        }
        return count;
    }

    public void setListener(AdCallbacks.BoardListener listener) {
        this.boardListener = listener;
    }

    public void showPraise(final int praiseLevel) {
        RegionImage skyBurstActor;
        if (this.isRunning) {
            addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    BoardStage.this.showPraise(praiseLevel);
                }
            })));
            return;
        }
        float displayDuration = 0.5f;
        Actor wrapper = new Group();
        wrapper.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        wrapper.addAction(Actions.sequence(Actions.alpha(1.0f, 0.2f)));
        if (praiseLevel == 0) {
            if (this.boardListener != null) {
                this.boardListener.onBoosterAdded(1);
            }
            SoundManager.getInstance().playSound(SoundManager.SoundId.Good);
            skyBurstActor = new RegionImage(AssetLoader.getLanguagePak().findRegion("txt_awesome"));
            this.isRunning = true;
        } else if (praiseLevel == 1) {
            if (this.boardListener != null) {
                this.boardListener.onBoosterAdded(2);
            }
            this.isRunning = true;
            SoundManager.getInstance().playSound(SoundManager.SoundId.Good);
            skyBurstActor = new RegionImage(AssetLoader.getLanguagePak().findRegion("txt_good"));
        } else if (praiseLevel == 2) {
            if (this.boardListener != null) {
                this.boardListener.onBoosterAdded(3);
            }
            this.isRunning = true;
            SoundManager.getInstance().playSound(SoundManager.SoundId.Good);
            skyBurstActor = new RegionImage(AssetLoader.getLanguagePak().findRegion("txt_perfect"));
        } else if (praiseLevel != 3) {
            return;
        } else {
            this.isRunning = true;
            SoundManager.getInstance().playSound(SoundManager.SoundId.Good);
            skyBurstActor = new RegionImage(AssetLoader.getLanguagePak().findRegion("txt_target_complete"));
        }
        skyBurstActor.setPosition((getStage().getWidth() - skyBurstActor.getWidth()) / 2.0f, 650.0f);
        if (praiseLevel == 3) {
            skyBurstActor.setY(590.0f);
        }
        skyBurstActor.setScale(0.0f);
        if (praiseLevel == 3 || praiseLevel == 4) {
            displayDuration = 1.2f;
        }
        skyBurstActor.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.3f), Actions.delay(displayDuration), Actions.alpha(0.0f, 0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                skyBurstActor.remove();
                if (praiseLevel == 3) {
                    BoardStage.this.finished = false;
                } else if (praiseLevel == 4) {
                    BoardStage.this.extraBonusShowing = false;
                }
                BoardStage.this.isRunning = false;
            }
        })));
        this.boardListener.addEffect(skyBurstActor);
        if (praiseLevel == 3) {
            AnimationActor congra = new AnimationActor("effects/congra.xml", AssetLoader.getPlayScreenPak());
            this.popupLayer.addActor(congra);
            congra.start();
        }
    }

    public void restartBoard() {
        this.moveFinished = 1;
        this.actionPending = 1;
        this.state = BoardState.CheckBoard;
        this.animating = false;
    }

    public void addFallArrows(Group layer) {
        if (board.mission.collectPower + board.mission.collectPower2 <= 0 && board.mission.collectBug <= 0) {
            return;
        }
        int pathCount = board.level.paths.size();
        for (int i = 0; i < pathCount; i++) {
            ArrayList<Cell> path = board.level.paths.get(i);
            Cell last = path.get(path.size() - 1);
            Cell previous = path.get(path.size() - 2);
            int col = last.col;
            int row = last.row;
            Actor arrow = new RegionImage(AssetLoader.getPlayScreenPak().findRegion("fall_arrow"));
            arrow.setTouchable(Touchable.disabled);
            arrow.setOrigin(Align.center);
            arrow.setUserObject("fall_arrow");
            float cellX = col * CELL_SIZE;
            float arrowX = (CELL_SIZE - arrow.getWidth()) / 2.0f + cellX;
            float arrowY = (board.height - 1 - row) * CELL_SIZE + (CELL_SIZE - arrow.getWidth()) / 2.0f;
            int dx = previous.col - last.col;
            float moveX;
            float moveY;
            // point the arrow against the direction the path comes from
            if (previous.row - last.row <= 0) {
                if (dx > 0) {
                    arrow.setRotation(-90.0f);
                    arrowX = cellX - arrow.getWidth() / 2.0f - 16.0f;
                    moveX = arrow.getWidth() / 5.0f;
                    moveY = 0.0f;
                } else if (dx >= 0) {
                    arrowY = (board.height - 1 - row) * CELL_SIZE - arrow.getHeight() / 2.0f - 16.0f;
                    moveY = arrow.getHeight() / 5.0f;
                    moveX = 0.0f;
                } else {
                    arrow.setRotation(90.0f);
                    arrowX = (col + 1) * CELL_SIZE - arrow.getWidth() / 2.0f + 13.0f;
                    moveX = -arrow.getWidth() / 5.0f;
                    moveY = 0.0f;
                }
            } else {
                arrow.setRotation(180.0f);
                arrowY = (board.height - 1 - row + 1) * CELL_SIZE - arrow.getHeight() / 2.0f + 5.0f;
                moveY = -arrow.getHeight() / 5.0f;
                moveX = 0.0f;
            }
            arrow.setPosition(arrowX, arrowY);
            if (arrowX < 0.0f) {
                arrow.setPosition(-25.0f, arrowY);
            }
            arrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(moveX, moveY, 0.4f), Actions.moveBy(-moveX, -moveY, 0.1f))));
            layer.addActor(arrow);
        }
    }

    @Override
    public void act(float delta) {
        // AutoMove runs the children and every timer below at double speed, because the doubled
        // delta is also what reaches super.act.
        if (this.state == BoardState.AutoMove) {
            delta *= 2.0f;
        }
        super.act(delta);
        if (this.state == BoardState.Wait && this.cancelled) {
            // Cancelled while idle (a timed level's clock ran out): the turn ends as in PrepareWait.
            this.cascadeCount = 0;
            this.state = BoardState.AutoMove;
        } else if (this.state == BoardState.Wait) {
            this.accumulator += delta;
            if (this.accumulator >= 5.0d && !this.board.mission.isCollect) {
                this.accumulator = 0.0d;
                highlightHints();
            }
            this.arrowTimer -= delta;
            if (this.arrowTimer <= 0.0d) {
                drawPathArrows();
                this.arrowTimer = 15.0d;
            }
            this.elapsedTime += delta;
            // shineInterval is used here as the interval between assignRandomSpecial calls. It starts
            // at 3.0 and is re-drawn after each call.
            if (this.elapsedTime >= this.shineInterval) {
                this.elapsedTime = 0.0d;
                this.shineInterval = MathUtils.random(1.5f, 2.5f);
                assignRandomSpecial();
            }
        } else if (this.state == BoardState.Match) {
            this.stateTimer += delta;
            if (this.stateTimer >= 0.05000000074505806d) {
                processMatches();
                this.stateTimer = 0.0d;
                this.state = BoardState.Effect;
            }
        } else if (this.state == BoardState.Effect && !this.lightLayer.hasChildren() && !this.animLayer.hasChildren()) {
            this.stateTimer += delta;
            if (this.stateTimer >= 0.05000000074505806d) {
                this.board.applyFalls();
                playMatchAnimations();
                this.stateTimer = 0.0d;
                this.state = BoardState.Fall;
            }
        } else if (this.state == BoardState.Fall && !this.lightLayer.hasChildren()) {
            this.stateTimer += delta;
            if (this.stateTimer >= 0.05000000074505806d) {
                this.fallingCells.clear();
                if (applyPendingDrops()) {
                    this.stateTimer = 0.0d;
                    this.state = BoardState.Effect;
                } else {
                    this.stateTimer = 0.0d;
                    this.state = BoardState.AfterFall;
                }
            }
        } else if (this.state == BoardState.AfterFall) {
            if (this.cancelled && !this.fallPending) {
                this.state = BoardState.CheckBoard;
            } else if (collectFinishedItem()) {
                this.stateTimer = 0.0d;
                this.state = BoardState.Effect;
            } else {
                int result = moveClimbingFruits();
                // moveClimbingFruits result codes: 1 waits for the climb in MoveFruitClimb, 2 replays
                // Effect, and anything else rechecks the board.
                if (result == 1) {
                    this.state = BoardState.MoveFruitClimb;
                } else if (result == 2) {
                    this.state = BoardState.Effect;
                } else {
                    this.state = BoardState.CheckBoard;
                }
            }
        } else if (this.state == BoardState.MoveFruitClimb && this.lightLayer.getChildren().size == 0) {
            this.state = BoardState.CheckBoard;
        } else if (this.state == BoardState.CheckBoard) {
            this.stateTimer += delta;
            if (this.stateTimer >= 0.0d) {
                this.blockedCells = this.board.findMatches(true);
                if (!this.blockedCells.isEmpty()) {
                    this.selectedCell = new Cell(-1, -1);
                    this.endCell = this.selectedCell;
                    this.scoreMultiplier++;
                    this.stateTimer = 0.0d;
                    this.state = BoardState.Match;
                } else if (this.board.findHints().isEmpty()) {
                    this.stateTimer = 0.0d;
                    this.state = BoardState.RefreshBoard;
                } else {
                    this.stateTimer = 0.0d;
                    this.state = BoardState.PrepareWait;
                }
            }
        } else if (this.state == BoardState.RefreshBoard) {
            this.stateTimer += delta;
            if (this.stateTimer >= 0.20000000298023224d) {
                this.stateTimer = 0.0d;
                if (shuffleBoard()) {
                    this.state = BoardState.RefreshBoardBegin;
                    SoundManager.getInstance().playSound(SoundManager.SoundId.RefreshBoard);
                } else if (!this.cancelled) {
                    this.state = BoardState.RefreshFail;
                } else {
                    this.stateTimer = 0.0d;
                    this.state = BoardState.Finish;
                }
            }
        } else if (this.state == BoardState.RefreshBoardBegin) {
            this.stateTimer += delta;
            if (this.stateTimer >= 0.5d && this.lightLayer.getChildren().size == 0) {
                animateFallIn();
                this.stateTimer = 0.0d;
                this.state = BoardState.RefreshBoardFinish;
            }
        } else if (this.state == BoardState.RefreshBoardFinish) {
            this.stateTimer += delta;
            if (this.stateTimer >= 0.30000001192092896d && this.lightLayer.getChildren().size == 0) {
                this.stateTimer = 0.0d;
                this.state = BoardState.PrepareWait;
                SoundManager.getInstance().playSound(SoundManager.SoundId.RefreshBoardComplete);
            }
        } else if (this.state == BoardState.RefreshFail) {
            this.stateTimer += delta;
            if (this.stateTimer >= 0.30000001192092896d && this.boardListener != null) {
                this.boardListener.endLevelDelayed();
                this.state = BoardState.None;
            }
        } else if (this.state == BoardState.PrepareWait) {
            this.stateTimer = 0.0d;
            this.scoreMultiplier = 1;
            this.fallPending = false;
            boolean hasMatches = this.hadMatch;
            this.hadMatch = false;
            if (this.cancelled) {
                this.cascadeCount = 0;
                this.state = BoardState.AutoMove;
            } else if (this.exitRequested) {
                this.exitRequested = false;
                this.state = BoardState.None;
                placeRandomSpecials();
            } else {
                // checkFiveMoves fires only after a turn that produced a match, and not while a stop
                // is pending.
                if (!(this.boardListener == null || !hasMatches || this.animating)) {
                    this.boardListener.checkFiveMoves();
                }
                updateStars();
                this.cascadeCount = 0;
                if (this.animating) {
                    this.state = BoardState.StopUserMove;
                    if (this.boardListener != null) {
                        this.boardListener.nextBonusStep();
                    }
                } else {
                    boolean processed;
                    if (this.boardReady) {
                        this.boardReady = false;
                        this.boardListener.showPrePlay();
                        processed = false;
                    } else {
                        processed = triggerToxicBlocker();
                        if (trySkeletonThrow()) {
                            processed = true;
                        }
                    }
                    if (!processed) {
                        if (hasMatches) {
                            toggleFlips();
                            updateSpiders();
                        }
                        this.state = BoardState.Wait;
                        this.moveFinished = 0;
                        this.actionPending = 0;
                        if (this.board.level.levelNumber == 274 && this.board.level.counter == 2) {
                            this.board.mission.isCollect = true;
                        }
                        if (this.board.mission.isCollect) {
                            showNextHint();
                        }
                    }
                }
            }
        } else if (this.state == BoardState.AutoMove) {
            this.stateTimer += delta;
            if (this.stateTimer >= 0.05000000074505806d) {
                if (this.autoMoving) {
                    if (!this.lightLayer.hasChildren()) {
                        if (pulseSpecialCells()) {
                            this.stateTimer = 0.0d;
                            this.state = BoardState.Effect;
                        } else {
                            if (this.movesLeft > 0) {
                                this.bonusCells = this.board.getPendingCells();
                                if (this.movesLeft > this.bonusCells.size()) {
                                    this.movesLeft = this.bonusCells.size();
                                }
                            } else {
                                this.bonusCells.clear();
                            }
                            this.autoMoving = false;
                        }
                    }
                } else if (this.movesLeft > 0) {
                    SoundManager.getInstance().playSound(SoundManager.SoundId.MoveRemain);
                    if (this.boardListener != null) {
                        // The count passed on is movesLeft / 4, rounded down: 10 gives 2, and 3
                        // gives 0. The state moves to RandomSpecial at once and only returns to
                        // AutoMove from the callback, once movesLeft has reached 0.
                        this.boardListener.runCallbacks(this.movesLeft / 4, new AdCallbacks.Callback() {
                            @Override
                            public void call() {
                                BoardStage.this.spreadToxic();
                                if (BoardStage.this.movesLeft == 0) {
                                    BoardStage.this.stateTimer = -1.0d;
                                    BoardStage.this.autoMoving = true;
                                    BoardStage.this.state = BoardState.AutoMove;
                                }
                            }
                        });
                    }
                    this.stateTimer = 0.0d;
                    this.state = BoardState.RandomSpecial;
                } else {
                    this.stateTimer = 0.0d;
                    this.state = BoardState.Finish;
                }
            }
        } else if (this.state == BoardState.Finish) {
            this.stateTimer += delta;
            if (this.stateTimer >= 0.30000001192092896d && !this.popupLayer.hasChildren() && this.boardListener != null) {
                this.boardListener.onLevelEnd();
                this.state = BoardState.None;
            }
        } else if (this.state == BoardState.StopUserMove && this.cancelled) {
            this.stateTimer = 0.0d;
            this.state = BoardState.AutoMove;
        }
        // While comboLevel is above 1, powerCharge counts down to reset it, and shakeBoard runs
        // about every 0.07 seconds.
        if (this.comboLevel > 1) {
            this.powerCharge -= delta;
            if (this.powerCharge <= 0.0d) {
                this.comboLevel = 1;
            }
            this.comboDelay += delta;
            if (this.comboDelay > 0.07000000029802322d) {
                this.comboDelay = 0.0d;
                shakeBoard();
            }
        }
        this.ambientTimer -= delta;
        if (this.ambientTimer <= 0.0d) {
            onAmbientTick();
            this.ambientTimer = MathUtils.random(1.3f, 2.0f);
        }
    }

    private void onAmbientTick() {
    }

    public void finishLevel() {
        this.stateTimer = 0.0d;
        this.state = BoardState.Finish;
    }

    public void resumeFromStop() {
        if (this.animating && this.cancelled) {
            this.cancelled = false;
        }
    }

    public void stopUserMove() {
        System.out.println("call stopUserMove");
        this.animating = true;
        if (!this.cancelled && this.state == BoardState.Wait && this.boardListener != null) {
            this.state = BoardState.StopUserMove;
            this.boardListener.nextBonusStep();
        }
    }
  
  private void clearArea(int x, int y, int w, int h)
  {
    for (int i = x; i < x + w; i++) {
      for (int j = y; j > y - h; j--)
      {
        this.fruits[i][j] = null;
        this.board.clearCell(i, j);
      }
    }
  }
}
