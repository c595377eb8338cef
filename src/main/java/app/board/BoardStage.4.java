package app.board;

import app.prefs.AdCallbacks;
import app.prefs.BoardModel;
import app.prefs.Cell;
import app.prefs.Cell2;
import app.prefs.CellList;
import app.prefs.CascadeList;
import app.prefs.Level;
import app.ui.AssetLoader;
import app.ui.MotionUtil;
import sound.SoundManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/** 한 레벨의 보드/미션/연출 전체를 소유하는 런타임 객체. */
public class BoardStage extends com.badlogic.gdx.scenes.scene2d.Group {

	enum BoardState {
		None, Init, Wait, PrepareWait, CheckBoard, AfterFall, Swap, Match, Effect, Fall, MatchFail, RefreshBoard, RefreshBoardBegin,
		RefreshBoardFinish, RefreshFail, AutoMove, RandomSpecial, Finish, ExcuteAfterFall, MoveFruitClimb, StopUserMove, Booster
	}

	BoardModel board;

	BoardState state;

	private double elapsedTime;

	private TileActor[][] backTiles;

	private FruitView[][] fruits;

	com.badlogic.gdx.scenes.scene2d.Group effectLayer;

	com.badlogic.gdx.scenes.scene2d.Group fruitLayer;

	com.badlogic.gdx.scenes.scene2d.Group lightLayer;

	private com.badlogic.gdx.scenes.scene2d.Group animLayer;

	private double fallSpeed = 3.0;

	private boolean finished;

	private double accumulator;

	private CascadeList blockedCells = new CascadeList();

	private Cell selectedCell;

	private Cell endCell;

	private CellList pendingCells = new CellList();

	Hashtable<String, com.badlogic.gdx.graphics.g2d.ParticleEffect> atlasRegions;

	private ArrayList<com.badlogic.gdx.scenes.scene2d.Actor> activeActors;

	AdCallbacks.BoardListener boardListener = null;

	private int scoreMultiplier = 1;

	private int comboLevel = 1;

	private boolean isAutoSwap = false;

	/** 반환값: 0 = 이동 없음, 1 = 한 칸 이동, 2 = 맨 아래에서 수집됨. */
	private int moveClimbingFruits() {
		// Returns 0 at once when the level has no climb target, so no column is scanned.
		BoardModel model = this.board;
		if (model.progress.climbTarget == 0) {
			return 0;
		}
		int x = model.offsetX;
		int endX = model.playSize + x;
		int result = 0;
		for (; x < endX; x++) {
			BoardModel columnModel = this.board;
			int y = columnModel.offsetY;
			int endY = columnModel.playSize + y;
			// Only the first non-Hole cell scanned in a column (lowest y index) counts as the
			// bottom. There the piece is collected, not moved.
			boolean isBottom = true;
			// Holds the y of the last non-Hole cell, so a moving piece skips over Holes into the
			// next usable cell.
			int previousY = 0;
			for (; y < endY; y++) {
				if (!this.board.getCell(x, y).isType(Cell2.PieceType.Hole)) {
					Cell2 cell = this.board.getCell(x, y);
					if (cell.ingredient && cell.moving) {
						// The flag is cleared before the move. The target row was already scanned,
						// so each piece moves at most one step per call.
						cell.moving = false;
						FruitView view = this.fruits[x][y];
						if (isBottom) {
							this.board.removePiece(x, y);
							this.fruits[x][y] = null;
							// Once a collection sets 2, later moves cannot lower it to 1, because
							// those only change a result of 0.
							result = 2;
							if (this.boardListener != null) {
								this.boardListener.onIngredientCollected(view);
							}
							if (this.board.updateGoals(true)) {
								if (this.boardListener != null) {
									this.boardListener.onGoalsUpdated();
								}
							}
						} else if (!this.board.getCell(x, previousY).blocked) {
							this.lightLayer.addActor(view);
							FruitView below = this.fruits[x][previousY];
							this.fruits[x][y] = below;
							this.fruits[x][previousY] = view;
							if (result == 0) {
								result = 1;
							}
							this.board.movePiece(x, y, x, previousY);
							if (below != null) {
								// Screen y is flipped from the row index: with height 9 and
								// previousY 0, targetY = 8 * 68 = 544.
								float targetY = (this.board.height - 1 - previousY) * 68.0F;
								((PieceIcon) view.h1("ICON_TAG")).clearEffects();
								view.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(x * 68.0F, targetY, 0.5F), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
									@Override
									public void run() {
										BoardStage.this.effectLayer.addActor(view);
									}
								})));
								// view.J() and view.L() still give view's old position here,
								// because its move has only been queued. The piece below swaps
								// into that spot.
								below.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(view.getX(), view.getY(), 0.5F));
							} else {
								view.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(view.getX(), (this.board.height - 1 - previousY) * 68.0F, 0.4F), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
									@Override
									public void run() {
										BoardStage.this.effectLayer.addActor(view);
									}
								})));
							}
						}
					}
					previousY = y;
					isBottom = false;
				}
			}
		}
		return result;
	}

	/** 모든 조각을 무작위 방향으로 3픽셀 흔들었다가 되돌린다. */
	private void shakeBoard() {
		BoardModel model = this.board;
		int x = model.offsetX;
		int endX = model.playSize + x;
		for (; x < endX; x++) {
			BoardModel columnModel = this.board;
			int y = columnModel.offsetY;
			int endY = columnModel.playSize + y;
			for (; y < endY; y++) {
				if (this.fruits[x][y] != null) {
					float dx = 0.0F;
					// Half the time the shake is horizontal (3 px left or right), otherwise
					// vertical (3 px up or down). It moves out and back in 0.035 s each way.
					boolean horizontal = com.badlogic.gdx.math.MathUtils.randomBoolean();
					float dy = -3.0F;
					if (horizontal) {
						if (com.badlogic.gdx.math.MathUtils.randomBoolean()) {
							dx = -3.0F;
						} else {
							dx = 3.0F;
						}
						dy = 0.0F;
					} else if (!com.badlogic.gdx.math.MathUtils.randomBoolean()) {
						dy = 3.0F;
					}
					this.fruits[x][y].addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(dx, dy, 0.035F), com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-dx, -dy, 0.035F)));
				}
			}
		}
	}

	private void processMatches() {
		this.board.resetMatchFlags();
		SoundManager.getInstance().getEffectAndPlay(SoundManager.SoundId.MatchJewels);
		int count = this.blockedCells.size();
		for (int i = 0; i < count; i++) {
			CellList match = this.blockedCells.get(i);
			int matchSize = match.size();
			// Only matches longer than two can carry a super chain.
			if (matchSize > 2) {
				linkSuperChain(match);
			}
			updateStretchCells(match, false);
			// A two-cell entry is a swap of two special pieces. Other sizes are ordinary line
			// matches.
			if (matchSize == 2) {
				// 두 특수 조각을 서로 맞바꾼 경우
				if (this.selectedCell.x != -1 && this.endCell.x != -1 && this.board.getCell(this.selectedCell.x, this.selectedCell.y) != null) {
					if (this.board.getCell(this.endCell.x, this.endCell.y) != null) {
						Cell2.PieceType firstType = this.board.getCell(this.selectedCell.x, this.selectedCell.y).getType();
						Cell2.PieceType secondType = this.board.getCell(this.endCell.x, this.endCell.y).getType();
						Cell2.PieceType iconSpecial = Cell2.PieceType.icon_special;
						if (firstType != iconSpecial && secondType != iconSpecial) {
							int firstKind = this.board.getCell(this.selectedCell.x, this.selectedCell.y).specialKind;
							int secondKind = this.board.getCell(this.endCell.x, this.endCell.y).specialKind;
							// Both pieces are reset to kind 1 before clearing, so the combined
							// effect below depends only on the saved firstKind and secondKind.
							this.board.getCell(this.selectedCell.x, this.selectedCell.y).specialKind = 1;
							this.board.getCell(this.endCell.x, this.endCell.y).specialKind = 1;
							processCell(this.endCell.x, this.endCell.y, false, false, 400, true, true);
							FruitView selectedView = this.fruits[this.selectedCell.x][this.selectedCell.y];
							if (selectedView != null) {
								selectedView.hideIcon();
							}
							// Precedence: any kind 7 takes the beam branch. Otherwise, both below
							// 4 fire lightning and cross, both at 4 or above blast, then kind 3
							// and kind 2 pair with the combo target.
							if (firstKind != 7 && secondKind != 7) {
								if (firstKind < 4 && secondKind < 4) {
									strikeLightning(this.endCell.x, this.endCell.y, secondType);
									strikeCross(this.endCell.x, this.endCell.y, secondType);
								} else if (firstKind >= 4 && secondKind >= 4) {
									bombBlast(this.endCell);
								} else if (firstKind != 3 && secondKind != 3) {
									if (firstKind == 2 || secondKind == 2) {
										processCell(this.selectedCell.x, this.selectedCell.y, false, false, 50, true, true);
										Cell target = findComboTarget();
										strikeBolt(target.x, target.y, secondType, true);
									}
								} else {
									processCell(this.selectedCell.x, this.selectedCell.y, false, false, 50, true, true);
									Cell target = findComboTarget();
									showLightning(target.x, target.y, secondType, true);
								}
							} else {
								processCell(this.selectedCell.x, this.selectedCell.y, false, false, 50, true, true);
								processCell(this.endCell.x, this.endCell.y, false, false, 50, true, true);
								if (firstKind == secondKind) {
									launchBugBeam(this.endCell.x, this.endCell.y, secondType, 1, secondType);
									launchBugBeam(this.selectedCell.x, this.selectedCell.y, firstType, 1, firstType);
								} else if (firstKind != 2 && secondKind != 2) {
									if (firstKind != 3 && secondKind != 3) {
										if (firstKind >= 4 || secondKind >= 4) {
											launchBugBeam(this.endCell.x, this.endCell.y, firstKind == 7 ? firstType : secondType, 4, firstKind == 7 ? secondType : firstType);
										}
									} else {
										launchBugBeam(this.endCell.x, this.endCell.y, firstKind == 3 ? secondType : firstType, 3, firstKind == 3 ? secondType : firstType);
									}
								} else {
									launchBugBeam(this.endCell.x, this.endCell.y, firstKind == 2 ? secondType : firstType, 2, firstKind == 2 ? secondType : firstType);
								}
							}
						} else if (firstType == iconSpecial) {
							playMove(this.selectedCell, this.endCell);
						} else {
							playMove(this.endCell, this.selectedCell);
						}
					}
				}
			} else {
				// By default the special piece forms at the middle cell, e.g. index 2 of a
				// five-cell match.
				int centerIndex = match.size() / 2;
				int points = 50;
				Cell2.PieceType matchType = this.board.getCell(match.get(0).x, match.get(0).y).getType();
				if (matchSize >= 4) {
					// 특수 조각이 생길 위치: 옮긴 칸 또는 새로 떨어진 칸
					for (int j = 0; j < matchSize; j++) {
						Cell cell = match.get(j);
						Cell2 piece = this.board.getCell(cell.x, cell.y);
						// Prefers a cell the player swapped, or a lastMoved cell when there was no
						// swap (selectedCell.x == -1). Blocked and ingredient cells are never
						// chosen.
						if ((cell.sameAs(this.selectedCell) || cell.sameAs(this.endCell) || piece.lastMoved && this.selectedCell.x == -1) && !piece.blocked && !piece.ingredient) {
							centerIndex = j;
							break;
						}
					}
					Cell center = match.get(centerIndex);
					// If the chosen cell is an ingredient, the first non-ingredient cell in the
					// match is used instead.
					if (this.board.getCell(center.x, center.y).ingredient) {
						for (int j = 0; j < matchSize; j++) {
							Cell other = match.get(j);
							if (!this.board.getCell(other.x, other.y).ingredient) {
								centerIndex = j;
								break;
							}
						}
					}
					Cell specialCell = match.get(centerIndex);
					Cell2 specialPiece = this.board.getCell(specialCell.x, specialCell.y);
					if (specialPiece.ingredient && match.getSpecialKind() != -1) {
						// -1 means no special piece is created here, and every cell of the match
						// is cleared below.
						centerIndex = -1;
					}
					int previousKind = specialPiece.specialKind;
					points = 100;
					// Points: 50 for three, 100 for four or more, 150 for kinds 4 and 5, 200 for
					// kind 6.
					if (match.getSpecialKind() > 1) {
						if (centerIndex >= 0) {
							if (match.getSpecialKind() == 6) {
								// The coin on the cell that becomes special is collected here,
								// because that cell is not sent through processCell.
								if (specialPiece.hasCoin && this.boardListener != null) {
									SoundManager.getInstance().getEffectAndPlay(SoundManager.SoundId.GetCoin);
									this.boardListener.onCoinCollected(getActor(specialCell.x, specialCell.y, true));
									specialPiece.hasCoin = false;
									BoardModel model = this.board;
									if (model.progress.coinGoal > 0 && model.updateGoals(true)) {
										if (this.boardListener != null) {
											this.boardListener.onGoalsUpdated();
										}
									}
								}
								// Kind 6 changes the piece type to icon_special instead of setting
								// specialKind.
								specialPiece.setType(Cell2.PieceType.icon_special);
								points = 200;
							} else {
								specialPiece.specialKind = match.getSpecialKind();
								if (match.getSpecialKind() == 4 || match.getSpecialKind() == 5) {
									points = 150;
								}
								if (specialPiece.hasCoin && this.boardListener != null) {
									SoundManager.getInstance().getEffectAndPlay(SoundManager.SoundId.GetCoin);
									this.boardListener.onCoinCollected(getActor(specialCell.x, specialCell.y, true));
									specialPiece.hasCoin = false;
									BoardModel model = this.board;
									if (model.progress.coinGoal > 0 && model.updateGoals(true)) {
										if (this.boardListener != null) {
											this.boardListener.onGoalsUpdated();
										}
									}
								}
							}
							createSpecialPiece(match, centerIndex);
						}
					} else {
						for (int j = 0; j < match.size(); j++) {
							processCell(match.get(j).x, match.get(j).y, false, true, 0, true, true);
						}
					}
					if (previousKind > 1 && match.getSpecialKind() > 0) {
						if (previousKind == 2) {
							strikeLightning(specialCell.x, specialCell.y, matchType);
						} else if (previousKind == 3) {
							strikeCross(specialCell.x, specialCell.y, matchType);
						} else if (previousKind != 4 && previousKind != 5) {
							if (previousKind == 7) {
								launchBugBeam(specialCell.x, specialCell.y, matchType, 1, matchType);
							}
						} else {
							laserBlast(specialCell);
						}
						specialPiece.triggered = true;
					}
				}
				// Score is multiplier * points * combo, e.g. 2 * 150 * 3 = 900.
				showScorePopup(this.scoreMultiplier * points * this.comboLevel, match.get(centerIndex).x, match.get(centerIndex).y, matchType);
				if (matchSize == 3 || centerIndex == -1) {
					for (int j = 0; j < matchSize; j++) {
						Cell cell = match.get(j);
						processCell(cell.x, cell.y, false, true, 0, true, true);
					}
				}
			}
		}
	}

	/** 거품(FlipOn) 칸을 열림/닫힘 상태로 전환한다. */
	private void toggleFlips() {
		BoardModel model = this.board;
		Level.Progress progress = model.progress;
		// Does nothing once all flip goals are met.
		if (progress.flipDone >= progress.flipTotal) {
			return;
		}
		int y = model.offsetY;
		int endY = model.playSize + y;
		for (; y < endY; y++) {
			BoardModel rowModel = this.board;
			int x = rowModel.offsetX;
			int endX = rowModel.playSize + x;
			for (; x < endX; x++) {
				Cell2 cell = this.board.getCell(x, y);
				boolean changed = false;
				// States swap 0↔1 and 2↔3, and 5 goes to 1. Any other state stays as it is, but
				// the view is still refreshed.
				if (cell.isType(Cell2.PieceType.FlipOn)) {
					int flipState = cell.flipState;
					if (flipState == 0) {
						cell.flipState = 1;
						SoundManager.getInstance().getEffectAndPlay(SoundManager.SoundId.BubbleClose);
					} else if (flipState == 1) {
						cell.flipState = 0;
						SoundManager.getInstance().getEffectAndPlay(SoundManager.SoundId.BubbleOpen);
					} else if (flipState == 2) {
						cell.flipState = 3;
						SoundManager.getInstance().getEffectAndPlay(SoundManager.SoundId.BubbleClose);
					} else if (flipState == 3) {
						cell.flipState = 2;
						SoundManager.getInstance().getEffectAndPlay(SoundManager.SoundId.BubbleOpen);
					} else if (flipState == 5) {
						cell.flipState = 1;
						SoundManager.getInstance().getEffectAndPlay(SoundManager.SoundId.BubbleClose);
					}
					changed = true;
				}
				if (changed) {
					com.badlogic.gdx.scenes.scene2d.Actor actor = getActor(x, y, true);
					if (actor != null) {
						((FruitView) actor).refresh(cell);
					}
				}
			}
		}
	}

	private void collectKey(int x, int y) {
		this.board.getCell(x, y);
		com.badlogic.gdx.scenes.scene2d.Actor actor = getActor(x, y, true);
		if (actor != null) {
			SoundManager.getInstance().getEffectAndPlay(SoundManager.SoundId.GetKey);
			((FruitView) actor).showKeyCollected();
		}
		if (this.boardListener != null) {
			this.boardListener.onKeyCollected(actor);
		}
	}

	/** 거미 문 카운트다운을 진행하고, 0이 되면 문이 열린다. */
	private void updateSpiders() {
		BoardModel model = this.board;
		Level.Progress progress = model.progress;
		// Does nothing once all spider goals are met.
		if (progress.spiderDone >= progress.spiderTotal) {
			return;
		}
		int y = model.offsetY;
		int endY = model.playSize + y;
		for (; y < endY; y++) {
			BoardModel rowModel = this.board;
			int x = rowModel.offsetX;
			int endX = rowModel.playSize + x;
			for (; x < endX; x++) {
				Cell2 cell = this.board.getCell(x, y);
				boolean changed = false;
				if (cell.isType(Cell2.PieceType.Spider)) {
					// Counts down as a cycle of three: 2→1 closes, 1→0 opens, 0→-1 plays the close
					// sound and wraps to 2.
					if (--cell.flipState == 0) {
						SoundManager.getInstance().getEffectAndPlay(SoundManager.SoundId.DoorOpen);
						SoundManager.getInstance().getEffectAndPlay(SoundManager.SoundId.MouseAppear);
					} else {
						SoundManager.getInstance().getEffectAndPlay(SoundManager.SoundId.DoorClose);
					}
					if (cell.flipState < 0) {
						cell.flipState = 2;
					}
					changed = true;
				}
				if (changed) {
					com.badlogic.gdx.scenes.scene2d.Actor actor = getActor(x, y, true);
					if (actor != null) {
						((FruitView) actor).refresh(cell);
					}
				}
			}
		}
	}

	/** 대기 중인 특수 아이콘을 지정 칸 또는 무작위 일반 칸으로 날려 보낸다. */
	private void placeRandomSpecials() {
		for (int i = 0; i < this.activeActors.size(); i++) {
			int x;
			int y;
			// With auto swap, the i-th icon goes to the i-th reserved cell. Icons past the
			// reserved list fall back to a random cell.
			if (this.isAutoSwap && i < this.board.reservedCells.size()) {
				x = ((Cell) this.board.reservedCells.get(i)).x;
				y = ((Cell) this.board.reservedCells.get(i)).y;
				this.board.applyPresetSpecial(x, y);
			} else {
				Cell2 cell;
				// Picks random cells in the play area until one is a normal piece with no cover,
				// lock or chain, and is not reserved.
				do {
					BoardModel model = this.board;
					int offsetX = model.offsetX;
					x = com.badlogic.gdx.math.MathUtils.random(offsetX, model.playSize + offsetX - 1);
					BoardModel rowModel = this.board;
					int offsetY = rowModel.offsetY;
					y = com.badlogic.gdx.math.MathUtils.random(offsetY, rowModel.playSize + offsetY - 1);
					cell = this.board.getCell(x, y);
				} while (!Cell2.isNormalPiece(cell.getType()) || cell.coverCount > 0 || cell.lockCount > 0 || cell.chainCount > 0 || this.board.reservedCells.hasCell(new Cell(x, y)));
				this.board.applyRandomSpecial(x, y);
			}
			ImageActor icon = (ImageActor) this.activeActors.get(i);
			this.lightLayer.addActor(icon);
			// Centres the icon in its 68 px cell: an icon 40 px wide gets a 14 px inset.
			float targetX = x * 68.0F + (68.0F - icon.getWidth()) / 2.0F;
			float targetY = (this.board.height - 1 - y) * 68.0F + (68.0F - icon.getHeight()) / 2.0F;
			icon.clearActions();
			final int cellX = x;
			final int cellY = y;
			icon.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(targetX, targetY, MotionUtil.moveDuration(icon.getX(), icon.getY(), targetX, targetY)), com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.0F, 0.15F),
					com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
				@Override
				public void run() {
					icon.remove();
					if (BoardStage.this.fruits[cellX][cellY] != null) {
						BoardStage.this.fruits[cellX][cellY].applyCell(BoardStage.this.board.getCell(cellX, cellY));
					}
					// Only the callback that finds lightLayer.R0().b at 0 picks the next state. If
					// no move is possible it is RefreshBoard, otherwise PrepareWait.
					if (BoardStage.this.lightLayer.getChildren().size == 0) {
						if (BoardStage.this.board.findPossibleMoves().isEmpty()) {
							BoardStage.this.state = BoardState.RefreshBoard;
						} else {
							BoardStage.this.state = BoardState.PrepareWait;
						}
					}
				}
			})));
		}
		// The icons are already held by their queued actions, so the list can be emptied for the
		// next batch.
		this.activeActors.clear();
	}

	/** 매치 안의 사슬 칸을 찾아, 나머지 칸에서 그 칸으로 사슬 연출을 보낸다. */
	private void linkSuperChain(CellList match) {
		Iterator<Cell> iterator = match.iterator();
		Cell source;
		do {
			if (!iterator.hasNext()) {
				source = null;
				break;
			}
			source = iterator.next();
		} while (this.board.getCell(source.x, source.y).chainCount <= 0);
		if (source != null) {
			for (Cell cell : match) {
				// A set chainTarget stops a cell from being linked twice. The source links to
				// itself, with a duration of 0.
				if (this.board.getCell(cell.x, cell.y).chainTarget == null) {
					this.board.getCell(cell.x, cell.y).chainTarget = source;
					ImageActor chain = new ImageActor(AssetLoader.getInstance().getRegion("super_chain_back"), 68.0F, 68.0F);
					chain.setPosition(cell.x * 68.0F, (this.board.height - 1 - cell.y) * 68.0F);
					// Index 0 puts the chain behind the pieces already in fruitLayer.
					this.fruitLayer.addActorAt(0, chain);
					int sourceY = source.y;
					int cellY = cell.y;
					int sourceX = source.x;
					int cellX = cell.x;
					// Takes 0.2 s per cell of straight-line distance: 3 across and 4 down gives 5
					// * 0.2 = 1.0 s.
					float duration = (float) Math.sqrt((sourceY - cellY) * (sourceY - cellY) + (sourceX - cellX) * (sourceX - cellX)) * 0.2F;
					final Cell target = source;
					chain.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.15F), com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(source.x * 68.0F, (this.board.height - 1 - source.y) * 68.0F, duration),
							com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
						@Override
						public void run() {
							chain.remove();
							BoardStage.this.breakChain(target.x, target.y);
						}
					})));
				}
			}
		}
	}

	private void killMouse(int x, int y) {
		// A mouse can only be killed while its door state is 0 (open).
		if (this.board.getCell(x, y).flipState != 0) {
			return;
		}
		com.badlogic.gdx.scenes.scene2d.Actor actor = getActor(x, y, true);
		if (this.boardListener != null) {
			SoundManager.getInstance().getEffectAndPlay(SoundManager.SoundId.MouseDie);
			MouseIcon iconMouse = (MouseIcon) ((FruitView) actor).h1("ICON_TAG");
			this.boardListener.onMouseKilled(iconMouse.getMouseType());
		}
		((FruitView) actor).destroy();
		AnimatedEffect doorBreak = new AnimatedEffect(this.atlasRegions.get("door_break"));
		doorBreak.setPosition((x + 0.5F) * 68.0F, (this.board.height - 1 - y + 0.5F) * 68.0F);
		this.fruitLayer.addActor(doorBreak);
		doorBreak.start();
		this.lightLayer.addActor(new DoorBreakActor());
		this.fruits[x][y] = null;
		this.board.removePiece(x, y);
		if (this.board.updateGoals(true)) {
			if (this.boardListener != null) {
				this.boardListener.onGoalsUpdated();
			}
		}
	}

	private boolean isUsableCell(int x, int y) {
		if (x >= 0) {
			BoardModel model = this.board;
			// Checks the whole board, not just the play area. A cell is usable unless it is a Hole
			// that is also blocked.
			if (x < model.width && y >= 0 && y < model.height && (!model.getCell(x, y).isType(Cell2.PieceType.Hole) || !this.board.getCell(x, y).blocked)) {
				return true;
			}
		}
		return false;
	}

}
