/*
 * Loads one level's definition from XML text and holds the result as public fields for the rest of
 * the game to read. load picks the XML source in this order: XML stored in preferences if its
 * saved version is current, then the bundled asset under levels/, then the asset numbered 300
 * lower. It reads the header values, adjusts the move count and star thresholds, and builds one or
 * two Mission objects through parseMission. parseMission in turn calls parseClearGoals and
 * setupHelp. After the missions, load parses the path, start and scroll lists. missionIndex is the
 * shared cursor that currentMission, nextMission, hasNextMission and advanceMission move over the
 * missions list.
 */
package app.prefs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import sound.Strings;
import app.ui.UiFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder that load refills in place. Fields not written by a given load, such as counter,
 * keep their earlier values when the same object is reused for another level.
 */
public class Level {
	/** 显示第几关 */
	public int levelNumber;

	/**
	 * The integer mode code is used as-is for key building, while the field gets the enum form.
	 * For example, mode 2 and level 15 give the key "2_Level15", a version key "2_Level15_version"
	 * and the asset path "levels/2_Level15.xml".
	 */
	public void load(int levelNumber, int levelMode) {
		try {
			// fromCode returns null for any code outside 0 to 3. In that case setupHelp later
			// matches no tutorial, because null is not Collect.
			this.levelMode = LevelMode.fromCode(levelMode);
			// Reset before any mission is parsed, so that currentMission refers to the first
			// mission of the newly loaded level.
			this.missionIndex = 0;
			XmlReader xmlParser = new XmlReader();
			String prefsKey = levelMode + "_Level" + levelNumber;
			String levelXml = "";
			// false when the level falls back to the file 300 levels below; the moves are then reduced
			boolean hasCheckVersion = false;
			// Stored XML is used only when its saved version is at least the global
			// level_file_version. Otherwise the bundled asset is read, even if a stored string
			// exists.
			if (GameData.getInt(prefsKey + "_version") >= GameData.getInt("level_file_version")) {
				// The preferences file and the key inside it share the same name. A missing key
				// yields "", which sends control into the asset lookup below.
				levelXml = Gdx.app.getPreferences(prefsKey).getString(prefsKey, "");
				// This is set before it is known whether the stored string is empty. The asset
				// branch below overwrites it whenever it runs.
				hasCheckVersion = true;
			}
			// Reached both when the stored version is too old and when the stored XML is absent or
			// empty.
			if (levelXml.equals("")) {
				String filePath = "levels/" + prefsKey + ".xml";
				
				// Example: level 315 in mode 2 has no "levels/2_Level315.xml", so the content of
				// "2_Level15.xml" is read instead. levelNumber is still set to 315.
				if (!UiFactory.assetExists(filePath)) {
					prefsKey = levelMode + "_Level" + (levelNumber - 300);
					filePath = "levels/" + prefsKey + ".xml";
					hasCheckVersion = false;
				} else {
					// A level's own bundled file counts as current, so its moves are not reduced
					// even though the stored copy was rejected.
					hasCheckVersion = true;
				}
				levelXml = UiFactory.readSpriteText(filePath);
			}
			// Any parse error, and any missing required node below, throws and ends load at the
			// catch.
			XmlReader.Element rootNode = xmlParser.parse(levelXml);

			rootNode.getChildByName("Level");
			// Assigned before the missions are parsed because setupHelp reads this field. It holds
			// the requested number, not the fallback file's number, so level 301 using file 1 gets
			// no tutorial.
			this.levelNumber = levelNumber;
			// valueOf accepts only the exact constant name "Collect". Any other text throws
			// IllegalArgumentException and abandons the rest of load.
			comboMission = ComboMission.valueOf(rootNode.getChildByName("ComboMission").getText());
			this.time = Integer.parseInt(rootNode.getChildByName("Time").getText());
			// The Move node gives the starting budget, which the following steps may scale or
			// replace.
			this.move = Integer.parseInt(rootNode.getChildByName("Move").getText());
			// Example of the fallback reduction: 20 moves become Math.round(0.85f * 20) = 17.
			if (!hasCheckVersion) {
				this.move = Math.round(0.85f * this.move);
			}
			// This applies on top of the earlier step. From 17 moves, Math.round(0.87f * 17) =
			// round(14.79) = 15, while an unreduced 20 would give round(17.4) = 17.
			if (GameData.isScaled()) {
				this.move = Math.round(0.87f * this.move);
			}
			// The remote value replaces every adjustment above, but only when it is positive and
			// the "is_use_remote_move" flag is on. A remote 0 keeps the locally computed moves.
			int remoteMove = GameData.getRemoteMove(levelMode, levelNumber);
			if ((remoteMove > 0) && (GameData.getBoolean("is_use_remote_move"))) {
				this.move = remoteMove;
			}
			// Type is kept as a raw integer with no range check here.
			this.type = Integer.parseInt(rootNode.getChildByName("Type").getText());
			this.star1 = Integer.parseInt(rootNode.getChildByName("Star1").getText());
			this.star2 = Integer.parseInt(rootNode.getChildByName("Star2").getText());
			this.star3 = Integer.parseInt(rootNode.getChildByName("Star3").getText());
			// Star thresholds use the same factor as moves, so Star1 = 1000 becomes 870. The
			// fallback reduction is not applied to stars.
			if (GameData.isScaled()) {
				this.star1 = Math.round(0.87f * this.star1);
				this.star2 = Math.round(0.87f * this.star2);
				this.star3 = Math.round(0.87f * this.star3);
			}

			this.missionIndex = 0;
			this.missions = new ArrayList();
			// Only the first two Mission nodes are used and any others are ignored. With no
			// Mission node, nodes.first() throws on the empty libGDX Array and load stops at the
			// catch.
			Array<XmlReader.Element> nodes = rootNode.getChildrenByName("Mission");
			this.missions.add(parseMission(nodes.first()));
			if (nodes.size > 1) {
				this.missions.add(parseMission(nodes.get(1)));
			}
			// Both lists are recreated here because parsePathAndStart only appends to them.
			this.paths = new ArrayList();
			this.startFlags = new ArrayList();

			// The Path, Start and Scroll elements must exist, since getText is called on the
			// lookup result directly. Their text may be empty.
			parsePathAndStart(rootNode.getChildByName("Path").getText(), rootNode.getChildByName("Start").getText());
			parseScrollPoints(rootNode.getChildByName("Scroll").getText());
		} catch (Exception e) {
			// The failure is only printed, so the caller of load cannot tell that it failed.
			// Fields assigned before the failing step hold new values and later ones hold old
			// values.
			e.printStackTrace();
		}
	}

	/**
	 * Throws IndexOutOfBoundsException once the cursor has passed the last mission, and throws
	 * NullPointerException if load never reached the missions step.
	 */
	public Mission currentMission() {
		return this.missions.get(this.missionIndex);
	}

	/**
	 * Looks ahead without moving the cursor, and returns null while on the last mission.
	 */
	public Mission nextMission() {
		if (this.missionIndex + 1 < this.missions.size()) {
			return this.missions.get(this.missionIndex + 1);
		}
		return null;
	}

	/**
	 * True only while another mission follows the current one, so a one-mission level always
	 * returns false. Check this before calling advanceMission.
	 */
	public boolean hasNextMission() {
		return this.missionIndex + 1 < this.missions.size();
	}

	/**
	 * The index is incremented before the read, so calling this on the last mission throws and
	 * leaves missionIndex one past the end.
	 */
	public Mission advanceMission() {
		this.missionIndex += 1;
		return currentMission();
	}

	/**
	 * Builds one mission from its XML node. The Copy, bonus, base and lock counters count what
	 * was collected so far, so they start at 0 beside their targets.
	 */
	private Mission parseMission(XmlReader.Element missionNode) {
		Mission mission = new Mission();
		// MissionType has the single constant Collect, so any other text throws here and aborts
		// load.
		mission.missionType = MissionType.valueOf(missionNode.getChildByName("MissionType").getText());
		// CollectPower, CollectPower2 and FindKey are required. An element with no text gives
		// parseInt a null, which throws NumberFormatException.
		mission.collectPower = Integer.parseInt(missionNode.getChildByName("CollectPower").getText());
		mission.collectPowerBonus = 0;
		mission.collectPower2 = Integer.parseInt(missionNode.getChildByName("CollectPower2").getText());
		mission.findKeyBase = 0;
		mission.findKey = Integer.parseInt(missionNode.getChildByName("FindKey").getText());
		mission.lockCount = 0;
		// The libGDX getText returns null for an element with no text, so both null and "" mean no
		// collect types. Empty entries such as the middle of "a,,b" are skipped.
		String collectTypes = missionNode.getChildByName("CollectType").getText();
		mission.collectTypes = new ArrayList();
		if ((collectTypes != null) && !collectTypes.isEmpty()) {
			String[] types = collectTypes.split(",");
			for (String type : types) {
				if (!type.isEmpty()) {
					mission.collectTypes.add(Cell2.PieceType.valueOf(type));
				}
			}
		}
		// Targets pair with types by position. A target of 0 or less removes the type at the index
		// equal to the number of targets kept so far. Types "A,B,C" with targets "5,0,3" end as
		// types [A,C], targets [5,3] and counts [0,0].
		String collectTargets = missionNode.getChildByName("CollectTarget").getText();
		mission.collectCounts = new ArrayList();
		mission.collectTargets = new ArrayList();
		if ((collectTargets != null) && !collectTargets.isEmpty()) {
			String[] targets = collectTargets.split(",");
			for (String target : targets) {
				if (!target.isEmpty()) {
					int targetCount = Integer.parseInt(target);
					if (targetCount > 0) {
						// Becomes true as soon as one positive target is found and stays false
						// when all targets are missing or non-positive.
						mission.hasTargets = true;
						mission.collectTargets.add(targetCount);
						mission.collectCounts.add(0);
					} else {
						mission.collectTypes.remove(mission.collectCounts.size());
					}
				}
			}
		}
		// Every goal counter is zeroed first, so parseClearGoals only has to overwrite the goals
		// whose nodes are present.
		mission.superChain = 0;
		mission.clearChainCount = 0;
		mission.cellType = 0;
		mission.clearBrick = 0;
		mission.clearBlocker = 0;
		mission.clearIce = 0;
		mission.clearNest = 0;
		mission.clearPlate = 0;
		mission.clearTarget = 0;
		mission.clearDust = 0;
		mission.clearShield = 0;
		mission.clearMoss = 0;
		mission.clearBlockerSpecial = 0;
		mission.stretch = 0;
		mission.clearWeed = 0;
		mission.clearRope = 0;
		mission.clearBox = 0;
		mission.clearKey = 0;
		mission.clearBigLocker = 0;
		mission.clearLock = 0;
		mission.findGold = 0;
		mission.clearShell = 0;
		mission.pharaoh = 0;
		mission.clearStar = 0;
		mission.clearTorch = 0;
		mission.clearChain = 0;
		mission.clearFlip = 0;
		mission.clearMud = 0;
		mission.skeleton = 0;
		mission.clearFog = 0;
		mission.pyramid = 0;
		mission.clearVine = 0;
		mission.clearSpider = 0;
		mission.clearSnow = 0;
		mission.collectCoin = 0;
		mission.clearGlass = 0;
		mission.bigPyramid = 0;
		mission.colorLocker = 0;
		mission.clearBall = 0;
		mission.clearDiamond = 0;
		mission.collectBug = 0;
		mission.clearWater = 0;
		mission.collectRock = 0;
		mission.clearGum = 0;
		mission.collectSLocker = 0;
		mission.clearSeed = 0;
		mission.bigSLocker = 0;
		mission.clearLeaf = 0;
		mission.collectFish = 0;

		// Col and Row must be read before the cell grid can be allocated below.
		mission.col = Integer.parseInt(missionNode.getChildByName("Col").getText());
		mission.row = Integer.parseInt(missionNode.getChildByName("Row").getText());

		// Runs after the defaults so that any goal node absent from the XML keeps its 0.
		parseClearGoals(mission, missionNode);

		// The row count fixes how many rows exist, but each row is replaced below by its split
		// text. A row's length therefore follows its code count, not col.
		mission.cells = new String[mission.row][mission.col];
		for (int i = 0; i < mission.cells.length; i++) {
			// Rows come from child nodes named Row0, Row1 and so on, which are separate from the
			// numeric Row node read above.
			XmlReader.Element rowNode = missionNode.getChildByName("Row" + i);
			String rowText;
			if (rowNode != null) {
				rowText = rowNode.getText();
				// The -1 limit keeps trailing empty fields so the count is exact. A row with
				// exactly 8 codes gets a ninth "0000000" code appended, and other counts are kept
				// as they are.
				int codeCount = rowText.split(",", -1).length;
				if (codeCount == 8) {
					rowText = rowText + ",0000000";
				}
			} else {
				// A missing row node becomes nine default codes.
				rowText = "0000000,0000000,0000000,0000000,0000000,0000000,0000000,0000000,0000000";
			}
			mission.cells[i] = rowText.split(",", -1);
		}
		// Called once for each parsed mission, so a level with two missions gets the same tutorial
		// data on both.
		setupHelp(mission);

		return mission;
	}

	/**
	 * Copies each optional goal node that is present and has text into the matching Mission field.
	 * Absent or empty nodes leave the 0 set earlier, and non-numeric text throws. The Collect
	 * check always passes, because parseMission throws earlier for any other type.
	 */
	private void parseClearGoals(Mission mission, XmlReader.Element node) {
		if (mission.missionType == MissionType.Collect) {
			// Each block below follows the same pattern: look up the node by name, skip it if it
			// or its text is null, otherwise parse an int into one field.
			XmlReader.Element clearChainNode = node.getChildByName("ClearChain");
			if ((clearChainNode != null) && (clearChainNode.getText() != null)) {
				mission.clearChainCount = Integer.parseInt(clearChainNode.getText());
			}
			XmlReader.Element clearIceNode = node.getChildByName("ClearIce");
			if ((clearIceNode != null) && (clearIceNode.getText() != null)) {
				mission.clearIce = Integer.parseInt(clearIceNode.getText());
			}
			// CellType is stored as a plain integer, like the counters around it.
			XmlReader.Element cellTypeNode = node.getChildByName("CellType");
			if ((cellTypeNode != null) && (cellTypeNode.getText() != null)) {
				mission.cellType = Integer.parseInt(cellTypeNode.getText());
			}
			XmlReader.Element clearBlockerNode = node.getChildByName("ClearBlocker");
			if ((clearBlockerNode != null) && (clearBlockerNode.getText() != null)) {
				mission.clearBlocker = Integer.parseInt(clearBlockerNode.getText());
			}
			XmlReader.Element clearBoxNode = node.getChildByName("ClearBox");
			if ((clearBoxNode != null) && (clearBoxNode.getText() != null)) {
				mission.clearBox = Integer.parseInt(clearBoxNode.getText());
			}
			XmlReader.Element clearBlockerSpecialNode = node.getChildByName("ClearBlockerSpecial");
			if ((clearBlockerSpecialNode != null) && (clearBlockerSpecialNode.getText() != null)) {
				mission.clearBlockerSpecial = Integer.parseInt(clearBlockerSpecialNode.getText());
			}
			XmlReader.Element superChainNode = node.getChildByName("SuperChain");
			if ((superChainNode != null) && (superChainNode.getText() != null)) {
				mission.superChain = Integer.parseInt(superChainNode.getText());
			}
			XmlReader.Element stretchNode = node.getChildByName("Stretch");
			if ((stretchNode != null) && (stretchNode.getText() != null)) {
				mission.stretch = Integer.parseInt(stretchNode.getText());
			}
			XmlReader.Element clearBigLockerNode = node.getChildByName("ClearBigLocker");
			if ((clearBigLockerNode != null) && (clearBigLockerNode.getText() != null)) {
				mission.clearBigLocker = Integer.parseInt(clearBigLockerNode.getText());
			}
			XmlReader.Element clearTorchNode = node.getChildByName("ClearTorch");
			if ((clearTorchNode != null) && (clearTorchNode.getText() != null)) {
				mission.clearTorch = Integer.parseInt(clearTorchNode.getText());
			}
			XmlReader.Element clearFlipNode = node.getChildByName("ClearFlip");
			if ((clearFlipNode != null) && (clearFlipNode.getText() != null)) {
				mission.clearFlip = Integer.parseInt(clearFlipNode.getText());
			}
			XmlReader.Element findGoldNode = node.getChildByName("FindGold");
			if ((findGoldNode != null) && (findGoldNode.getText() != null)) {
				mission.findGold = Integer.parseInt(findGoldNode.getText());
			}
			XmlReader.Element pharaohNode = node.getChildByName("Pharaoh");
			if ((pharaohNode != null) && (pharaohNode.getText() != null)) {
				mission.pharaoh = Integer.parseInt(pharaohNode.getText());
			}
			XmlReader.Element pyramidNode = node.getChildByName("Pyramid");
			if ((pyramidNode != null) && (pyramidNode.getText() != null)) {
				mission.pyramid = Integer.parseInt(pyramidNode.getText());
			}
			XmlReader.Element skeletonNode = node.getChildByName("Skeleton");
			if ((skeletonNode != null) && (skeletonNode.getText() != null)) {
				mission.skeleton = Integer.parseInt(skeletonNode.getText());
			}
			XmlReader.Element clearSpiderNode = node.getChildByName("ClearSpider");
			if ((clearSpiderNode != null) && (clearSpiderNode.getText() != null)) {
				mission.clearSpider = Integer.parseInt(clearSpiderNode.getText());
			}
			XmlReader.Element collectCoinNode = node.getChildByName("CollectCoin");
			if ((collectCoinNode != null) && (collectCoinNode.getText() != null)) {
				mission.collectCoin = Integer.parseInt(collectCoinNode.getText());
			}
			XmlReader.Element bigPyramidNode = node.getChildByName("BigPyramid");
			if ((bigPyramidNode != null) && (bigPyramidNode.getText() != null)) {
				mission.bigPyramid = Integer.parseInt(bigPyramidNode.getText());
			}
			XmlReader.Element colorLockerNode = node.getChildByName("ColorLocker");
			if ((colorLockerNode != null) && (colorLockerNode.getText() != null)) {
				mission.colorLocker = Integer.parseInt(colorLockerNode.getText());
			}
			XmlReader.Element collectBugNode = node.getChildByName("CollectBug");
			if ((collectBugNode != null) && (collectBugNode.getText() != null)) {
				mission.collectBug = Integer.parseInt(collectBugNode.getText());
			}
			XmlReader.Element collectRockNode = node.getChildByName("CollectRock");
			if ((collectRockNode != null) && (collectRockNode.getText() != null)) {
				mission.collectRock = Integer.parseInt(collectRockNode.getText());
			}
			XmlReader.Element collectSLockerNode = node.getChildByName("CollectSLocker");
			if ((collectSLockerNode != null) && (collectSLockerNode.getText() != null)) {
				mission.collectSLocker = Integer.parseInt(collectSLockerNode.getText());
			}
			XmlReader.Element bigSLockerNode = node.getChildByName("BigSLocker");
			if ((bigSLockerNode != null) && (bigSLockerNode.getText() != null)) {
				mission.bigSLocker = Integer.parseInt(bigSLockerNode.getText());
			}
			XmlReader.Element collectFishNode = node.getChildByName("CollectFish");
			if ((collectFishNode != null) && (collectFishNode.getText() != null)) {
				mission.collectFish = Integer.parseInt(collectFishNode.getText());
			}
			return;
		}
	}

	/**
	 * Path text holds groups separated by ";", cells separated by ",", and two numbers per cell
	 * joined by "_". For example, "1_2,1_3;4_0" yields the paths [Cell(1,2), Cell(1,3)] and
	 * [Cell(4,0)].
	 */
	private void parsePathAndStart(String pathXml, String startXml) {
		if ((pathXml != null) && !pathXml.isEmpty()) {
			String[] pathGroups = pathXml.split(";");
			for (String pathGroup : pathGroups) {
				if (!pathGroup.isEmpty()) {
					String[] cells = pathGroup.split(",");
					// The path is added to paths before its cells are filled, so a group with no
					// non-empty cells still yields an empty path.
					ArrayList<Cell> path = new ArrayList(cells.length);
					this.paths.add(path);
					for (String cellPoint : cells) {
						if (!cellPoint.isEmpty()) {
							String[] rc = cellPoint.split("_");
							// A cell without "_" makes rc[1] throw ArrayIndexOutOfBoundsException,
							// which ends load at its catch.
							path.add(new Cell(Integer.parseInt(rc[0]), Integer.parseInt(rc[1])));
						}
					}
				}
			}
		}
		// Start text holds one flag per ";" entry, where exactly "1" means true and any other
		// non-empty text means false. For example, "1;0;2" gives [true, false, false]. Nothing
		// here ties the flag count to the path count.
		if ((startXml != null) && !startXml.isEmpty()) {
			String[] starts = startXml.split(";");
			for (String pathStart : starts) {
				if (!pathStart.isEmpty()) {
					if (pathStart.equals("1")) {
						this.startFlags.add(true);
					} else {
						this.startFlags.add(false);
					}
				}
			}
		}
	}

	/**
	 * Scroll text holds ";"-separated points of two comma-separated numbers. For example,
	 * "0,3;5,3" gives Cell(0,3) and Cell(5,3).
	 */
	private void parseScrollPoints(String scrollXml) {
		// Unlike paths, this list is created inside the method, so each call starts from an empty
		// list.
		this.scrollPoints = new ArrayList();
		if ((scrollXml != null) && !scrollXml.isEmpty()) {
			String[] scrollPoints = scrollXml.split(";");
			for (String scrollPoint : scrollPoints) {
				if (!scrollPoint.isEmpty()) {
					String[] rc = scrollPoint.split(",");
					this.scrollPoints.add(new Cell(Integer.parseInt(rc[0]), Integer.parseInt(rc[1])));
				}
			}
		}
	}

	/**
	 * Adds scripted tutorial steps only in Collect mode and only for the level numbers listed
	 * below. For every other level, isCollect stays false and the three lists stay null. Entry i
	 * of cellGroups, scoreTargets and helpTexts together describe one step.
	 */
	private void setupHelp(Mission mission) {
		if (this.levelMode == LevelMode.Collect) {
			if (this.levelNumber == 1) {
				mission.isCollect = true;
				// Every tutorial branch sets the same shape: isCollect true, cellCounter 0, and
				// three lists with one entry per step.
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(2, 7));
				cells.add(new Cell(3, 7));
				cells.add(new Cell(2, 5));
				cells.add(new Cell(2, 6));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 330));
				// The help text is looked up by key in the Strings singleton when the level loads.
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_1"));
			} else if (this.levelNumber == 2) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(3, 7));
				cells.add(new Cell(3, 6));
				cells.add(new Cell(4, 7));
				cells.add(new Cell(2, 7));
				cells.add(new Cell(1, 7));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 250));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_14"));
			} else if (this.levelNumber == 3) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(1, 8));
				cells.add(new Cell(2, 8));
				cells.add(new Cell(2, 7));
				cells.add(new Cell(2, 6));
				cells.add(new Cell(3, 8));
				cells.add(new Cell(4, 8));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 250));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_15"));
			} else if (this.levelNumber == 4) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(0, 7));
				cells.add(new Cell(1, 7));
				cells.add(new Cell(1, 5));
				cells.add(new Cell(1, 6));
				cells.add(new Cell(1, 8));
				cells.add(new Cell(2, 7));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 330));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_2"));
			} else if (this.levelNumber == 5) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(3, 8));
				cells.add(new Cell(3, 7));
				cells.add(new Cell(1, 8));
				cells.add(new Cell(2, 8));
				cells.add(new Cell(4, 8));
				cells.add(new Cell(5, 8));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 250));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_16"));
			} else if (this.levelNumber == 6) {
				mission.isCollect = true;
				// Levels 6, 7 and 274 are the only levels that also set hasLimit.
				mission.hasLimit = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(1, 2));
				cells.add(new Cell(1, 3));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, -100));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_17"));
			} else if (this.levelNumber == 7) {
				mission.isCollect = true;
				mission.hasLimit = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(0, 2));
				cells.add(new Cell(1, 2));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 0));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_18"));
			} else if (this.levelNumber == 8) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(1, 5));
				cells.add(new Cell(2, 5));
				cells.add(new Cell(2, 6));
				cells.add(new Cell(2, 7));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 330));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_23"));
			} else if (this.levelNumber == 10) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(0, 4));
				cells.add(new Cell(1, 4));
				cells.add(new Cell(1, 5));
				cells.add(new Cell(1, 6));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 430));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_3"));
			} else if (this.levelNumber == 13) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(3, 3));
				cells.add(new Cell(4, 3));
				cells.add(new Cell(4, 1));
				cells.add(new Cell(4, 2));
				cells.add(new Cell(4, 0));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 130));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_4"));
			} else if (this.levelNumber == 17) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(0, 6));
				cells.add(new Cell(1, 6));
				cells.add(new Cell(1, 7));
				cells.add(new Cell(1, 8));
				cells.add(new Cell(1, 5));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 330));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_5"));
			} else if (this.levelNumber == 20) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(2, 1));
				cells.add(new Cell(3, 1));
				cells.add(new Cell(2, 2));
				cells.add(new Cell(2, 3));
				cells.add(new Cell(1, 3));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, -50));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_6"));
			} else if (this.levelNumber == 23) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();
				CellList cells = new CellList();
				cells.add(new Cell(3, 7));
				cells.add(new Cell(4, 7));
				cells.add(new Cell(4, 6));
				cells.add(new Cell(4, 5));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 330));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_7"));
			} else if (this.levelNumber == 31) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();
				CellList cells = new CellList();
				cells.add(new Cell(1, 7));
				cells.add(new Cell(0, 7));
				cells.add(new Cell(1, 6));
				cells.add(new Cell(1, 5));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 330));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_8"));
			} else if (this.levelNumber == 34) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(2, 2));
				cells.add(new Cell(3, 2));
				cells.add(new Cell(2, 3));
				cells.add(new Cell(2, 4));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 70));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_28"));
			} else if (this.levelNumber == 49) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(3, 6));
				cells.add(new Cell(4, 6));
				cells.add(new Cell(4, 5));
				cells.add(new Cell(4, 4));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 380));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_9"));
			} else if (this.levelNumber == 55) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(0, 1));
				cells.add(new Cell(1, 1));
				cells.add(new Cell(1, 2));
				cells.add(new Cell(1, 3));
				cells.add(new Cell(0, 5));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, -130));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_10"));
			} else if (this.levelNumber == 63) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(3, 1));
				cells.add(new Cell(4, 1));
				cells.add(new Cell(3, 2));
				cells.add(new Cell(3, 4));
				cells.add(new Cell(3, 3));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 30));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_31"));
			} else if (this.levelNumber == 64) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(1, 4));
				cells.add(new Cell(2, 4));
				cells.add(new Cell(1, 3));
				cells.add(new Cell(1, 5));
				cells.add(new Cell(1, 6));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 380));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_11"));
			} else if (this.levelNumber == 67) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(2, 7));
				cells.add(new Cell(3, 7));
				cells.add(new Cell(3, 6));
				cells.add(new Cell(3, 5));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 330));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_12"));
			} else if (this.levelNumber == 115) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(0, 6));
				cells.add(new Cell(1, 6));
				cells.add(new Cell(1, 5));
				cells.add(new Cell(1, 4));
				cells.add(new Cell(0, 4));
				cells.add(new Cell(0, 5));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 370));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_13"));
			} else if (this.levelNumber == 150) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				// Level 150 has two steps, so each of the three lists holds two entries, in step
				// order.
				CellList firstStep = new CellList();
				firstStep.add(new Cell(0, 3));
				firstStep.add(new Cell(1, 3));
				firstStep.add(new Cell(1, 5));
				firstStep.add(new Cell(1, 4));
				firstStep.add(new Cell(1, 2));
				mission.cellGroups.add(firstStep);
				mission.scoreTargets.add(new Cell(77, -150));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_19"));

				// The second step lists a cell column running from 0 to 8 in the first number,
				// with the value at index 1 skipped.
				CellList secondStep = new CellList();
				secondStep.add(new Cell(0, 5));
				secondStep.add(new Cell(2, 5));
				secondStep.add(new Cell(3, 5));
				secondStep.add(new Cell(4, 5));
				secondStep.add(new Cell(5, 5));
				secondStep.add(new Cell(6, 5));
				secondStep.add(new Cell(7, 5));
				secondStep.add(new Cell(8, 5));
				mission.cellGroups.add(secondStep);
				mission.scoreTargets.add(new Cell(77, -150));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_20"));
			} else if (this.levelNumber == 176) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(2, 6));
				cells.add(new Cell(3, 6));
				cells.add(new Cell(2, 5));
				cells.add(new Cell(2, 4));
				cells.add(new Cell(2, 7));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 340));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_21"));
			} else if (this.levelNumber == 233) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				CellList cells = new CellList();
				cells.add(new Cell(0, 2));
				cells.add(new Cell(1, 2));
				cells.add(new Cell(0, 1));
				cells.add(new Cell(0, 3));
				cells.add(new Cell(1, 4));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, -130));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_22"));
			} else if (this.levelNumber == 274) {
				mission.isCollect = true;
				mission.hasLimit = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();

				// Level 274 has two steps with identical cell lists and score targets, which
				// differ only in their help text key.
				CellList firstStep = new CellList();
				firstStep.add(new Cell(1, 3));
				firstStep.add(new Cell(2, 3));
				firstStep.add(new Cell(3, 3));
				firstStep.add(new Cell(4, 3));
				firstStep.add(new Cell(5, 3));
				firstStep.add(new Cell(6, 3));
				firstStep.add(new Cell(7, 3));

				mission.cellGroups.add(firstStep);
				mission.scoreTargets.add(new Cell(77, 460));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_24"));

				// A separate CellList is built instead of adding firstStep twice, so the two steps
				// do not share one list object.
				CellList secondStep = new CellList();

				secondStep.add(new Cell(1, 3));
				secondStep.add(new Cell(2, 3));
				secondStep.add(new Cell(3, 3));
				secondStep.add(new Cell(4, 3));
				secondStep.add(new Cell(5, 3));
				secondStep.add(new Cell(6, 3));
				secondStep.add(new Cell(7, 3));

				mission.cellGroups.add(secondStep);
				mission.scoreTargets.add(new Cell(77, 460));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_25"));
			} else if (this.levelNumber == 381) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();
	
				CellList cells = new CellList();
				cells.add(new Cell(1, 1));
				cells.add(new Cell(2, 1));
				cells.add(new Cell(2, 0));
				cells.add(new Cell(2, 2));
				cells.add(new Cell(3, 2));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 100));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_26"));
			} else if (this.levelNumber == 399) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();
	
				CellList cells = new CellList();
				cells.add(new Cell(1, 2));
				cells.add(new Cell(2, 2));
				cells.add(new Cell(2, 1));
				cells.add(new Cell(2, 3));
				cells.add(new Cell(3, 4));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, -50));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_39"));
			} else if (this.levelNumber == 434) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();
	
				CellList cells = new CellList();
				cells.add(new Cell(2, 7));
				cells.add(new Cell(2, 6));
				cells.add(new Cell(3, 7));
				cells.add(new Cell(4, 7));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 300));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_27"));
			} else if (this.levelNumber == 463) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();
	
				CellList cells = new CellList();
				cells.add(new Cell(1, 1));
				cells.add(new Cell(2, 1));
				cells.add(new Cell(1, 2));
				cells.add(new Cell(1, 3));
				cells.add(new Cell(0, 4));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, -100));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_29"));
			} else if (this.levelNumber == 600) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();
	
				CellList cells = new CellList();
				cells.add(new Cell(0, 3));
				cells.add(new Cell(1, 3));
				cells.add(new Cell(0, 4));
				cells.add(new Cell(0, 5));
				cells.add(new Cell(1, 5));
				cells.add(new Cell(1, 4));
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 470));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_33"));
			} else if (this.levelNumber == 701) {
				mission.isCollect = true;
				mission.cellCounter = 0;

				mission.cellGroups = new CascadeList();
				mission.scoreTargets = new ArrayList();
				mission.helpTexts = new ArrayList();
	
				CellList cells = new CellList();
				cells.add(new Cell(0, 3));
				cells.add(new Cell(1, 3));
				
				cells.add(new Cell(0, 4));
				cells.add(new Cell(0, 5));
				cells.add(new Cell(0, 7));
				
				mission.cellGroups.add(cells);
				mission.scoreTargets.add(new Cell(77, 470));
				mission.helpTexts.add(Strings.getInstance().getText("help_swap_35"));
			}
		}
	}

	/**
	 * The only constant is Collect, so parseMission's valueOf accepts only that name.
	 */
	public static enum MissionType {
		Collect;
	}

	/**
	 * Inner non-static class, so each Mission belongs to an enclosing Level. parseMission builds
	 * one per Mission node, with at most two per level.
	 */
	public class Mission {
		/** 类型 */
		public MissionType missionType;
		/** 收集_类型集合 */
		public ArrayList<Cell2.PieceType> collectTypes;
		/** 收集_目标数集合 */
		public ArrayList<Integer> collectTargets;
		/** 收集_已收集数集合 */
		public ArrayList<Integer> collectCounts;
		/** 是否设有收集目标 */
		public boolean hasTargets;
		/** 收集 力量 */
		public int collectPower;
		/** 收集 力量2 */
		public int collectPower2;
		/** 收集 力量拷贝 */
		public int collectPowerCopy;
		/** 收集 力量2拷贝 */
		public int collectPower2Copy;
		/** 收集 力量加成 */
		public int collectPowerBonus;
		/** 找寻 钥匙 */
		public int findKey;
		/** 找寻 钥匙基数 */
		public int findKeyBase;
		/** 找寻 钥匙拷贝 */
		public int findKeyCopy;
		/** 锁数量 */
		public int lockCount;
		/** 行数 */
		public int row;
		/** 列数 */
		public int col;
		/** 信息数组 */
		public String[][] cells;

		/**
		 * parseMission does not assign this, so it keeps the default false.
		 */
		public boolean hasBonus;
		/** 超链 */
		public int superChain;
		/**
		 * Filled from the ClearChain node, and otherwise 0.
		 */
		public int clearChainCount;
		/**
		 * Filled from the CellType node, and otherwise 0.
		 */
		public int cellType;
		/** 清除_砖头 */
		public int clearBrick;
		/** 清除_苔藓 */
		public int clearMoss;
		/** 清除_水 */
		public int clearWater;
		/** 清除_盾牌 */
		public int clearShield;
		/** 清除_拉伸栏杆 */
		public int stretch;
		/**
		 * parseMission resets this to 0, and no XML node in parseClearGoals feeds it.
		 */
		public int clearWeed;
		/** 清除_绳索 */
		public int clearRope;
		/** 清除_箱子 */
		public int clearBox;
		/**
		 * parseMission resets this to 0, and it is not read from XML.
		 */
		public int clearKey;
		/** 清除_大锁 */
		public int clearBigLocker;
		/** 清除_锁 */
		public int clearLock;
		/** 清除_链锁 */
		public int clearChain;
		/** 清除_冰 */
		public int clearIce;
		/**
		 * Filled from the ClearFlip node, and otherwise 0.
		 */
		public int clearFlip;
		/** 清除_阻隔物 */
		public int clearBlocker;
		/**
		 * Filled from the ClearBlockerSpecial node, and otherwise 0.
		 */
		public int clearBlockerSpecial;
		/**
		 * parseMission resets clearPlate, clearBall, clearDust and clearTarget to 0, and none of
		 * them is read from XML.
		 */
		public int clearPlate;
		public int clearBall;
		public int clearDust;
		public int clearTarget;
		/** 清除_星星 */
		public int clearStar;
		/** 清除_火把 */
		public int clearTorch;
		/** 清除_菱形 */
		public int clearDiamond;
		/** 寻找_金矿 */
		public int findGold;
		/**
		 * clearNest and clearGlass are reset to 0 and are not read from XML.
		 */
		public int clearNest;
		public int clearGlass;
		/** 寻找_金字塔 */
		public int pyramid;
		/** 清除_贝壳 */
		public int clearShell;
		/** 清除_大金字塔 */
		public int bigPyramid;
		/**
		 * parseMission does not assign this, so it keeps the default 0.
		 */
		public int clearTarget2;
		/**
		 * Filled from the Pharaoh node, and otherwise 0.
		 */
		public int pharaoh;
		/** 清除_蜘蛛 */
		public int clearSpider;
		/** 清除_骷髅 */
		public int skeleton;
		/** 清除_下雪 */
		public int clearSnow;
		/** 收集_硬币 */
		public int collectCoin;
		/**
		 * parseMission does not assign this, so it keeps the default 0.
		 */
		public int clearStar2;
		/** 收集_虫子 */
		public int collectBug;
		/** 收集_石头 */
		public int collectRock;
		/**
		 * Filled from the CollectSLocker node, and otherwise 0.
		 */
		public int collectSLocker;
		/**
		 * Filled from the BigSLocker node, and otherwise 0.
		 */
		public int bigSLocker;
		/** 收集_鱼 */
		public int collectFish;
		/** 清灭_沼泽 */
		public int clearMud;
		/**
		 * Filled from the ColorLocker node, and otherwise 0.
		 */
		public int colorLocker;
		/**
		 * clearGum is reset to 0 and is not read from XML.
		 */
		public int clearGum;
		/** 清灭_雾气 */
		public int clearFog;
		/**
		 * clearVine, clearLeaf and clearSeed are reset to 0 and are not read from XML.
		 */
		public int clearVine;
		public int clearLeaf;
		public int clearSeed;

		/** Collected so far, counted from 0 beside the goal of the same stem (colorLocker: clearSand, pyramid: clearLionCopy) */
		public int clearSand, stretchCopy, clearBlockerCopy, clearIceCopy, clearLionCopy, collectRockCopy, clearTorchCopy,
				clearSpiderCopy, superChainCopy, skeletonCopy, findGoldCopy, pharaohCopy, clearBigLockerCopy, bigPyramidCopy,
				bigSLockerCopy, clearBlocker1Copy, clearBoxCopy, collectBugCopy, cellTypeCopy, clearChainCountCopy, collectSLockerCopy;
		/**
		 * parseMission does not assign this, so it keeps the default false.
		 */
		public boolean disableHint;

		/**生成序列数组*/
		public CascadeList cellGroups;
		/**清零参考数*/
		public int cellCounter;
		/**开启辅助*/
		public boolean isCollect;
		/**
		 * True only for Collect-mode levels 6, 7 and 274, and false for every other level.
		 */
		public boolean hasLimit;
		/**辅助坐标点*/
		public ArrayList<Cell> scoreTargets;
		/**辅助文字*/
		public ArrayList<String> helpTexts;
	}

	/**
	 * The only constant is Collect, so load accepts ComboMission text of exactly "Collect".
	 */
	public static enum ComboMission {
		Collect;
	}

	/**
	 * load never resets this, so it carries over when one Level object is reused for another
	 * level.
	 */
	public int counter = 0;
	/** End-of-level move conversions started (BoardStage.useBooster), at most 6. */
	public int boosterCount;
	/**
	 * Null when load received a code outside 0 to 3.
	 */
	public LevelMode levelMode;
	/**
	 * Taken from the Time node with no scaling, unlike move.
	 */
	public int time;
	/**
	 * This is the final budget after the fallback reduction, the scaled-mode factor and any remote
	 * override, applied in that order.
	 */
	public int move;
	/**
	 * Raw integer from the Type node.
	 */
	public int type;
	/**
	 * Thresholds from Star1 to Star3, multiplied by 0.87 and rounded when GameData reports scaled
	 * mode.
	 */
	public int star1, star2, star3;
	/**
	 * Holds one or two missions after a successful load.
	 */
	public List<Mission> missions;
	/**
	 * Index into missions, reset to 0 by load and moved only by advanceMission.
	 */
	public int missionIndex;
	/**
	 * One list of cells per non-empty ";" group of the Path text.
	 */
	public ArrayList<ArrayList<Cell>> paths;
	/**
	 * One flag per non-empty ";" entry of the Start text, parsed independently of paths.
	 */
	public ArrayList<Boolean> startFlags;
	/**
	 * Rebuilt from the Scroll text on every load that reaches that step.
	 */
	public ArrayList<Cell> scrollPoints;
	/**
	 * Set from the ComboMission node and can only be Collect.
	 */
	public ComboMission comboMission;

	/**
	 * The codes differ from the declaration order: Story is 0, HardMode 1, Adventure 2 and Collect
	 * 3, while ordinal() gives Adventure 1 and HardMode 2. Use fromCode and toCode, not ordinal().
	 */
	public static enum LevelMode {
		Story, Adventure, HardMode, Collect;

		/**
		 * Maps codes 0 to 3 to constants and returns null for any other value.
		 */
		public static LevelMode fromCode(int levelMode) {
			switch (levelMode) {
			case 1:
				return HardMode;
			case 2:
				return Adventure;
			case 3:
				return Collect;
			case 0:
				return Story;
			}
			return null;
		}

		/**
		 * Inverse of fromCode, so toCode(fromCode(c)) equals c for c from 0 to 3. A null argument
		 * throws NullPointerException at the switch.
		 */
		public static int toCode(LevelMode levelMode) {
			switch (levelMode) {
			case HardMode:
				return 1;
			case Adventure:
				return 2;
			case Collect:
				return 3;
			case Story:
				return 0;
			}
			// No constant reaches this line, since all four are handled. Java still requires a
			// return after a switch without a default.
			return 0;
		}
	}
}
