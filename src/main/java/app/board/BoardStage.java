package app.board;

import app.effect.FrameAnimation;
import app.prefs.BoardAnalyzer;
import app.prefs.BoardEvents;
import app.prefs.BoardModel;
import app.prefs.Cell;
import app.prefs.Cell2;
import app.prefs.CellList;
import app.screens.FreeCoinDialog2;
import app.ui.AssetLoader;
import sound.SoundManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class BoardStage extends com.badlogic.gdx.scenes.scene2d.Group
{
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
  
  BoardState state;
  private BoardState lastState = BoardState.None;
  
  private boolean exitRequested;
  private boolean finished;
  private boolean hintVisible;
  
  BoardModel board;
  
  private Cell firstCell;
  private Cell secondCell;
  private BoardAnalyzer analyzer = new BoardAnalyzer();
  private double speedFactor;
  
  Hashtable<String, com.badlogic.gdx.graphics.g2d.ParticleEffect> particleEffects;
  private CellContent[][] backTiles;
  private BlockerView[][] fruits;
  private BlockerView[][] overlayGrid;
  
  private CellList blockedCells = new CellList();
  private double fallSpeed = 3.0D;
  
  private com.badlogic.gdx.scenes.scene2d.Group backLayer;
  com.badlogic.gdx.scenes.scene2d.Group fruitLayer;
  com.badlogic.gdx.scenes.scene2d.Group effectLayer;
  com.badlogic.gdx.scenes.scene2d.Group lightLayer;
  com.badlogic.gdx.scenes.scene2d.Group effectLayer2;
  
  private com.badlogic.gdx.scenes.scene2d.Group animLayer;
  
  BoardEvents.Listener boardListener = null;
  private int scoreMultiplier = 1;
  private boolean swapping = false;
  private boolean falling = false;
  private boolean refreshing = false;
  private int moveCount = 0;
  private int boosterId = 0;
  private int comboLevel = 1;
  private int matchCount = 0;
  private double hintTimer = 0.0;
  private double idleTime = 0.0;
  private double hintDelay = 0.0;
  private double nextHintTime = 0.0;
  private boolean shaking = false;
  private boolean boosterActive = false;
  private boolean autoMoving = false;
  /**
   * Incremented in collectCell each time a ToxicBlockerSpecial is hit.
   */
  int toxicBreakCount = 0;
  /**
   * Incremented in collectCell for each Skeleton hit reported to the listener.
   */
  int actionPending = 0;
  private boolean effectsPlaying = false;
  private ArrayList<Cell> movingCells = new ArrayList<>();
  
  private CellList pendingCells = new CellList();
  
  // column and row offsets of the four neighbours
  private int[] dirX = {0, -1, 0, 1};
  private int[] dirY = {1, 0, -1, 0};
  
  double elapsedTime;
  private double stateTime;
  private boolean started;
  private ArrayList<com.badlogic.gdx.scenes.scene2d.Actor> actorBuffer;
  
  private TexturedActor blurEffect;
  
  public BoardStage(BoardModel board)
  {
    this.board = board;
    this.elapsedTime = 0.0;
    this.stateTime = 0.0;
    this.isRunning = false;
    this.started = false;
    // No hint is due until something lowers this value.
    this.nextHintTime = Double.MAX_VALUE;
    this.hintDelay = 2.0;
    this.actorBuffer = new ArrayList<>();
    this.effectsPlaying = false;
    this.particleEffects = new Hashtable<>();
    // Each effect loads from "effects/<name>.xml". The break methods look these up by the same
    // name.
    for (String name : Arrays.asList(new String[]{"celltype_break", "Box_break", "blocker_break", "ice_break",
        "superchain_break", "superchain_final_break", "findkey_break", "flipblocker_break", "door_break",
        "bigblocker_break", "blocker_special_break", "chain_break", "dis"}))
    {
      com.badlogic.gdx.graphics.g2d.ParticleEffect effect = new com.badlogic.gdx.graphics.g2d.ParticleEffect();
      effect.load(com.badlogic.gdx.Gdx.files.internal("effects/" + name + ".xml"), AssetLoader.getEffectAtlas());
      this.particleEffects.put(name, effect);
    }
    this.blurEffect = new TexturedActor(AssetLoader.getMainAtlas().findRegion("blur"));
    this.blurEffect.setPosition(0.0F, 0.0F);
    // Size is given in 68-unit cells throughout, so an 8-wide board is 544 units across.
    this.blurEffect.setSize(800.0F, 1344.0F);
    this.elapsedTime = 0.0;
    this.state = BoardState.Init;
    // The stage is sized at 68 units per cell, matching the cell centres computed in the break
    // methods.
    setSize(board.width * 68.0F, board.height * 68.0F);
  }
  
  private void collectCell(Cell2.PieceType type, int col, int row, boolean force, int originCol, int originRow)
  {
    Cell2 cell = this.board.getCell(col, row);
    if (cell.layers <= 0) {
      return;
    }
    // A cell is hit only when forced, still hidden, or a locker. Setting visible below makes a
    // second unforced hit in the same pass do nothing. Multi-hit pieces such as BigLocker,
    // Skeleton, ColorLocker, Boat, BigSLocker and fish set visible back to false so later hits
    // still count.
    if ((force) || (!cell.visible) || (cell.isLocker()))
    {
      // Colour lockers take only the piece types still listed in their contents. The matched type
      // is removed further down, so each colour counts once.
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
      if(cell.isType(Cell2.PieceType.SLocker))
      {
        // An SLocker accepts sqEmpty or its own innerType and ignores every other type.
        if(type!= Cell2.PieceType.sqEmpty && cell.innerType!=type)
          return;
      }
      if (!cell.isLocker())
      {
        // Lockers give no score popup. For example, multiplier 1 at combo level 2 gives 1 * 30 * 2
        // = 60.
        int scoreValue = this.scoreMultiplier * 30 * this.comboLevel;
        
        showScorePopup(scoreValue, col, row, Cell2.PieceType.icon_special);
      }
      cell.visible = true;
      // The actor is fetched before the layer count drops, so every branch below acts on the view
      // of the piece being hit.
      com.badlogic.gdx.scenes.scene2d.Actor actor = getActor(col, row, true);
      
      // This decrement comes before the type branches, so their checks for zero layers mean the
      // last layer was just removed.
      cell.layers = (cell.layers - 1);
      if (cell.isType(Cell2.PieceType.blocker))
      {
        SoundManager.getInstance().getEffect(SoundManager.SoundId.BreakBoxWood);
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("blocker_break"));
        // Cell centre with the row index flipped. On a 9-row board, cell (2, 0) gives x = 2.5 * 68
        // = 170 and y = (9 - 1 - 0 + 0.5) * 68 = 578.
        breakAnim.setPosition((col + 0.5F) * 68.0F, (this.board.height - 1 - row + 0.5F) * 68.0F);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
        this.lightLayer.addActor(new TimedRemover());
        if (this.boardListener != null) {
          this.boardListener.onBlockerBroken(actor);
        }
      }
      else if (cell.isType(Cell2.PieceType.Box))
      {
        SoundManager.getInstance().getEffect(SoundManager.SoundId.BreakPottery);
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("Box_break"));
        breakAnim.setPosition((col + 0.5F) * 68.0F, (this.board.height - 1 - row + 0.5F) * 68.0F);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
        this.lightLayer.addActor(new TimedRemover());
        if (this.boardListener != null) {
          this.boardListener.onBoxBroken(actor);
        }
      }
      else if (cell.isType(Cell2.PieceType.BigLocker))
      {
        cell.visible = false;
        if (this.boardListener != null)
        {
          SoundManager.getInstance().getEffect(SoundManager.SoundId.GetKey);
          LockerBoard lb = (LockerBoard)((BlockerView)actor).findByTag("ICON_TAG");
          this.boardListener.onKeyCollected(lb.takeLastLocker());
          if (cell.layers == 0)
          {
            AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("bigblocker_break"));
            breakAnim.setPosition((col + 0.5F) * 68.0F, (this.board.height - 1 - row + 0.5F) * 68.0F);
            this.effectLayer.addActor(breakAnim);
            breakAnim.start();
            this.lightLayer.addActor(new TimedRemover());
            SoundManager.getInstance().getEffect(SoundManager.SoundId.FinishCollectTray);
          }
        }
      }
      else if (cell.isType(Cell2.PieceType.ToxicBlockerSpecial))
      {
        SoundManager.getInstance().getEffect(SoundManager.SoundId.BreakRockBackplane);
        
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("blocker_special_break"));
        breakAnim.setPosition((col + 0.5F) * 68.0F, (this.board.height - 1 - row + 0.5F) * 68.0F);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
        this.lightLayer.addActor(new TimedRemover());
        
        this.toxicBreakCount += 1;
        if (this.boardListener != null) {
          this.boardListener.onToxicBlockerBroken(actor);
        }
      }
      else if (cell.isType(Cell2.PieceType.Skeleton))
      {
        cell.visible = false;
        if (this.boardListener != null)
        {
          SoundManager.getInstance().getEffect(SoundManager.SoundId.SkeletonIsBeated);
          SkeletonPanel sk = (SkeletonPanel)((BlockerView)actor).findByTag("ICON_TAG");
          this.boardListener.onSkeletonKilled(sk.bleed());
          this.actionPending = (this.actionPending + 1);
          if (cell.layers == 0) {
            SoundManager.getInstance().getEffect(SoundManager.SoundId.SkeletonDie);
          }
        }
      }
      else if (cell.isType(Cell2.PieceType.Pyramid))
      {
        SoundManager.getInstance().getEffect(SoundManager.SoundId.BuildPyramid);
        if (this.boardListener != null)
        {
          this.boardListener.onPyramidBuilt(actor);
          if (cell.layers == 0)
          {
            SoundManager.getInstance().getEffect(SoundManager.SoundId.BuildPyramidFinish);
          }
        }
      }
      else if (cell.isType(Cell2.PieceType.BigPyramid))
      {
        SoundManager.getInstance().getEffect(SoundManager.SoundId.BuildPyramid);
        PyramidScreen sc = (PyramidScreen)((BlockerView)actor).findByTag("ICON_TAG");
        
        sc.advanceLevel();
        if (this.boardListener != null)
        {
          this.boardListener.onBigPyramidBuilt(actor);
          if (cell.layers == 0)
          {
            SoundManager.getInstance().getEffect(SoundManager.SoundId.BuildPyramidFinish);
            SoundManager.getInstance().getEffect(SoundManager.SoundId.BuildBigPyramidFinish);
          }
        }
      }
      else if (cell.isType(Cell2.PieceType.ColorLocker))
      {
        cell.visible = false;
        cell.contents.remove(type);
        ColorLockerView cv = (ColorLockerView)((BlockerView)actor).findByTag("ICON_TAG");
        if (this.boardListener != null)
        {
          SoundManager.getInstance().getEffect(SoundManager.SoundId.GetGold);
          this.boardListener.onGoldCollected(cv.removeColorBlocker(type));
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
          SoundManager.getInstance().getEffect(SoundManager.SoundId.BoatRockCollect);
          BoatPanel bp = (BoatPanel)((BlockerView)actor).findByTag("ICON_TAG");
          this.boardListener.onBoatCollected(bp.showRock(cell));
          if (cell.layers == 0)
          {
            this.lightLayer.addActor(new TimedRemover(0.5F));
            bp.popOut();
            SoundManager.getInstance().getEffect(SoundManager.SoundId.BoatRockGoHome);
          }
        }
      }
      else if (cell.isType(Cell2.PieceType.SLocker))
      {
        SoundManager.getInstance().getEffect(SoundManager.SoundId.BreakBoxWood);
        
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("blocker_break"));
        breakAnim.setPosition((col + 0.5F) * 68.0F, (this.board.height - 1 - row + 0.5F) * 68.0F);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
        this.lightLayer.addActor(new TimedRemover());
        if (this.boardListener != null) {
          this.boardListener.onLockerBroken(actor);
        }
      }else if (cell.isType(Cell2.PieceType.BigSLocker))
      {
        cell.visible = false;
        cell.contents.remove(type);
        PrizeWheel pw = (PrizeWheel)((BlockerView)actor).findByTag("ICON_TAG");
        if (this.boardListener != null)
        {
          SoundManager.getInstance().getEffect(SoundManager.SoundId.GetGold);
          this.boardListener.onBigGoldCollected(pw.takeSlot(type));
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
          SoundManager.getInstance().getEffect(SoundManager.SoundId.BoatRockCollect);
          FishBoard fb = (FishBoard)((BlockerView)actor).findByTag("ICON_TAG");
          // The offsets are measured from the origin cell: the column offset is originCol - col
          // and the row offset is row - originRow.
          this.boardListener.onFishCollected(fb.addFishAt(cell, originCol - col, row - originRow));
          if (cell.layers == 0)
          {
            this.lightLayer.addActor(new TimedRemover(0.5F));
            
            Cell size = cell.getSize();
            int i = 0;
            // One retract animation is added for each cell the fish covers, size.x by size.y.
            while (i < size.y)
            {
              for (int ii = 0; ii < size.x; ii++)
              {
                com.badlogic.gdx.scenes.scene2d.Actor retract = new FrameAnimation(AssetLoader.getSecondaryMainIconPak().createSprites("boat_dis"), 0.1F, 1);
                retract.setPosition(actor.getX() + ii * 68.0F + 68.0F - retract.getWidth() / 2.0F, i * 68.0F + actor.getY() - 20.0F);
                
                this.effectLayer.addActor(retract);
              }
              i++;
            }
            // slide the finished piece out past the right edge of the board, then remove it
            final float dist = getWidth() + 68.0F*2.0F - actor.getX();
            actor.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(dist, 0.0F, 0.2F*dist/68.0F), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable()
            {
              @Override
              public void run()
              {
                actor.remove();
              }
            })));
            this.effectLayer.addActor(actor);
            SoundManager.getInstance().getEffect(SoundManager.SoundId.BoatRockGoHome);
          }
        }
      }
      if ((actor instanceof BlockerView))
      {
        BlockerView tile = (BlockerView)actor;
        if (cell.layers == 0)
        {
          // A finished pyramid keeps its tile and becomes PyramidOn instead of being cleared.
          if ((cell.isType(Cell2.PieceType.Pyramid)) || (cell.isType(Cell2.PieceType.BigPyramid)))
          {
            tile.updateIcon(cell);
            cell.init(Cell2.PieceType.PyramidOn);
          }
          else
          {
            // The type is read before the cell is cleared, so the test below still sees the type
            // the piece had.
            Cell2.PieceType ppTyep = cell.getType();
            // Multi-cell pieces clear their whole footprint, anchored at (col, row) and extending
            // toward lower rows.
            if ((cell.isType(Cell2.PieceType.BigLocker)) || (cell.isType(Cell2.PieceType.Skeleton)) || (cell.isType(Cell2.PieceType.ColorLocker)) || (cell.isType(Cell2.PieceType.BigSLocker)))
            {
              if (cell.isType(Cell2.PieceType.Skeleton)) {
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
              clearArea(col, row, size.x, size.y);
            }else
            {
              this.fruits[col][row] = null;
              this.board.clearCell(col, row);
            }
            // These types keep their tile here. The Skeleton tile was moved to lightLayer above,
            // and a finished fish slides out on its own. Fish codes from Fish12 to Fish33
            // inclusive are covered by the range test.
            if ((ppTyep != Cell2.PieceType.Skeleton) && (ppTyep != Cell2.PieceType.Boat) && (ppTyep != Cell2.PieceType.ColorLocker) && (ppTyep != Cell2.PieceType.SLocker) && (ppTyep != Cell2.PieceType.BigSLocker) && ((ppTyep.getCode() < Cell2.PieceType.Fish12.getCode()) || (ppTyep.getCode() > Cell2.PieceType.Fish33.getCode())) && (ppTyep != Cell2.PieceType.ToxicBlockerSpecial)) {
              tile.removeAfterDelay();
            }
          }
          // The board-cleared check runs only once a piece loses its last layer.
          if (this.board.checkAllCleared(true) && (this.boardListener != null)) {
            this.boardListener.onAllCleared();
          }
        }
        else if (!cell.isLocker())
        {
          tile.updateIcon(cell);
        }
      }
    }
  }
  
  private boolean breakRockCell(int col, int row)
  {
    Cell2 cell = this.board.getCell(col, row);
    // Only FindKey, RockBackplane and Soil backdrops with hits left are handled here. Any other
    // cell is left untouched.
    if ((cell.obstacleCount > 0) && ((cell.obstacle == Cell2.Backdrop.FindKey) || (cell.obstacle == Cell2.Backdrop.RockBackplane) || (cell.obstacle == Cell2.Backdrop.Soil)))
    {
      if (cell.obstacle == Cell2.Backdrop.FindKey)
      {
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("findkey_break"));
        breakAnim.setPosition((col + 0.5F) * 68.0F, (this.board.height - 1 - row + 0.5F) * 68.0F);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
      }
      else if (cell.obstacle == Cell2.Backdrop.Soil)
      {
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("soil_break"));
        breakAnim.setPosition((col + 0.5F) * 68.0F, (this.board.height - 1 - row + 0.5F) * 68.0F);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
      }
      else
      {
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("celltype_break"));
        breakAnim.setPosition((col + 0.5F) * 68.0F, (this.board.height - 1 - row + 0.5F) * 68.0F);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
      }
      cell.obstacleCount -= 1;
      // Only RockBackplane plays its own sound; FindKey and Soil share the IceBreaker sound.
      if (cell.obstacle == Cell2.Backdrop.RockBackplane) {
        SoundManager.getInstance().getEffect(SoundManager.SoundId.GetBackplane);
      } else {
        SoundManager.getInstance().getEffect(SoundManager.SoundId.IceBreaker);
      }
      com.badlogic.gdx.scenes.scene2d.Actor actor = getActor(col, row, false);
      if ((actor instanceof CellContent))
      {
        CellContent tile = (CellContent)actor;
        if ((this.boardListener != null) && (cell.obstacle == Cell2.Backdrop.RockBackplane)) {
          this.boardListener.onRockBroken(tile);
        }
        if (cell.obstacleCount == 0)
        {
          // The old backdrop is kept in c before the reset, so the group check below can compare
          // against it. The reset also keeps this cell from blocking its own group.
          Cell2.Backdrop c = cell.obstacle;
          cell.obstacle = Cell2.Backdrop.None;
          if(cell.pieceSizes!=null)
          {
            // the key is collected only once no cell of the group still has this backdrop
            boolean s = true;
            Iterator<Cell> it = cell.pieceSizes.iterator();
            while (it.hasNext())
            {
              Cell cc = it.next();
              Cell2 cc2 = this.board.getCell(cc.x, cc.y);
              if (cc2.obstacle == c)
              {
                s = false;
                break;
              }
            }
            if ((s) && (this.boardListener != null))
            {
              SoundManager.getInstance().getEffect(SoundManager.SoundId.GetGold);
              // The first cell of the group holds the key actor, and that backTiles slot is
              // emptied along with it.
              CellContent kt = (CellContent)getActor(cell.pieceSizes.get(0).x, cell.pieceSizes.get(0).y, false);
              if (c == Cell2.Backdrop.FindKey) {
                this.boardListener.onFindKeyCollected(kt.findByTag("KEY_TAG"));
              } else {
                this.boardListener.onLockerKeyCollected(kt.findByTag("KEY_TAG"));
              }
              kt.remove();
              
              this.backTiles[cell.pieceSizes.get(0).x][cell.pieceSizes.get(0).y] = null;
            }
          }
          if (this.board.checkAllCleared(true)) {
            if (this.boardListener != null) {
              this.boardListener.onAllCleared();
            }
          }
        }
        tile.updateCellType(cell);
        // The backdrop tile goes away only when no hits remain and there is no cover.
        if ((cell.obstacleCount == 0) && (cell.cover == Cell2.Cover.None))
        {
          tile.remove();
          this.backTiles[col][row] = null;
        }
      }
    }
    // Returns false on every path.
    return false;
  }
  
  private void breakChainCell(int col, int row)
  {
    Cell2 cell = this.board.getCell(col, row);
    // horizontalSpan counts the chain hits left. Cells at zero are ignored.
    if (cell.horizontalSpan > 0)
    {
      AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("chain_break"));
      breakAnim.setPosition((col + 0.5F) * 68.0F, (this.board.height - 1 - row + 0.5F) * 68.0F);
      this.effectLayer.addActor(breakAnim);
      breakAnim.start();
      cell.horizontalSpan -= 1;
      SoundManager.getInstance().getEffect(SoundManager.SoundId.LockBreaker);
      com.badlogic.gdx.scenes.scene2d.Actor actor = getActor(col, row, true);
      if ((actor instanceof BlockerView))
      {
        if (this.boardListener != null)
        {
          SoundManager.getInstance().getEffect(SoundManager.SoundId.ChocolateBreaker);
          this.boardListener.onChocolateBroken(actor);
        }
        ((BlockerView)actor).updateChain(cell);
      }
      // The board-cleared check runs only when the last chain breaks.
      if ((cell.horizontalSpan == 0) && (this.board.checkAllCleared(true)) && (this.boardListener != null)) {
        this.boardListener.onAllCleared();
      }
      this.board.updateCell(cell);
    }
  }
  
  private void breakIceCell(int col, int row, boolean force)
  {
    Cell2 cell = this.board.getCell(col, row);
    // Unforced hits are ignored once visible is set, so one pass breaks at most one ice layer per
    // cell unless forced.
    if ((cell.verticalSpan > 0) && ((force) || (!cell.visible)))
    {
      cell.visible = true;
      AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("ice_break"));
      breakAnim.setPosition((col + 0.5F) * 68.0F, (this.board.height - 1 - row + 0.5F) * 68.0F);
      this.effectLayer.addActor(breakAnim);
      breakAnim.start();
      cell.verticalSpan -= 1;
      this.board.updateCell(cell);
      SoundManager.getInstance().getEffect(SoundManager.SoundId.IceBreaker);
      com.badlogic.gdx.scenes.scene2d.Actor actor = getActor(col, row, true);
      if ((actor instanceof BlockerView))
      {
        BlockerView tile = (BlockerView)actor;
        tile.updateIce(cell);
        // Power, Power2 and fixed cells lose ice without notifying the listener.
        if ((this.boardListener != null) && (!cell.isType(Cell2.PieceType.Power)) && (!cell.isType(Cell2.PieceType.Power2)) && (!cell.fixed) ) {
          this.boardListener.onIceBroken(tile);
        }
        // Bullet and Golden pieces are removed once their ice is gone.
        if ((cell.verticalSpan == 0) && ((cell.isType(Cell2.PieceType.Bullet)) || (cell.isType(Cell2.PieceType.Golden))) )
        {
          this.board.clearCell(col, row);
          tile.remove();
          this.fruits[col][row] = null;
        }
        if ((cell.verticalSpan == 0) && (this.board.checkAllCleared(true)))
        {
          if (this.boardListener != null) {
            this.boardListener.onAllCleared();
          }
        }
      }
    }
  }
  
  private void breakSuperChainCell(int col, int row)
  {
    Cell2 cell = this.board.getCell(col, row);
    // number counts the super-chain hits left; the final hit plays a different effect.
    if (cell.number > 0)
    {
      cell.number -= 1;
      SoundManager.getInstance().getEffect(SoundManager.SoundId.BreakSuperChain);
      com.badlogic.gdx.scenes.scene2d.Actor actor = getActor(col, row, true);
      if (this.boardListener != null) {
        this.boardListener.onSuperChainBroken(actor);
      }
      if (actor != null) {
        ((BlockerView)actor).updateSuperChain(cell);
      }
      if (cell.number == 0)
      {
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("superchain_final_break"));
        breakAnim.setPosition((col + 0.5F) * 68.0F, (this.board.height - 1 - row + 0.5F) * 68.0F);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
        if (this.board.checkAllCleared(true))
        {
          if (this.boardListener != null) {
            this.boardListener.onAllCleared();
          }
        }
      }
      else
      {
        AnimationActor breakAnim = new AnimationActor(this.particleEffects.get("superchain_break"));
        breakAnim.setPosition((col + 0.5F) * 68.0F, (this.board.height - 1 - row + 0.5F) * 68.0F);
        this.effectLayer.addActor(breakAnim);
        breakAnim.start();
      }
      this.board.updateCell(cell);
    }
  }
  
  private boolean isRunning = false;
  private FreeCoinDialog2 helpBubble;
  
  /**
   * Clears columns x to x + w - 1 and rows y down to y - h + 1. For example, (3, 5, 2, 2) clears
   * (3,5), (3,4), (4,5) and (4,4). The caller must keep this range inside the grid, or the fruits
   * array index fails.
   */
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
