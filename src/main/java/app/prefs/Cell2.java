/*
 * Holds the state of one board cell: a piece type plus counters for layers, chains, ice, charge
 * and health, and flags such as solid and fixed that the query methods read. init expands a
 * PieceType into a base type and its default counters. setObstacle, setChainLayers, setIceLayers
 * and applyCode then add further integer codes on top, and applyCode reads the type, so it belongs
 * after init or setType. Many input kinds collapse into a shared base type in init, so afterwards
 * layers, charge, flipState and innerType are what tell them apart. reset returns a cell to
 * sqEmpty, swapWith exchanges most per-piece state between two cells, and PieceType converts
 * between constants and numeric codes through a table built once when the enum loads.
 */
package app.prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.badlogic.gdx.math.MathUtils;

/**
 * All fields but type and fruitTypes are public; type changes only through init, setType and
 * swapWith.
 */
public class Cell2 {
    /**
     * isFruit reads this seven-entry list: Type1 to Type6 plus icon_special.
     */
    private static List<PieceType> fruitTypes = Arrays.asList(PieceType.Type1, PieceType.Type2, PieceType.Type3,
            PieceType.Type4, PieceType.Type5, PieceType.Type6, PieceType.icon_special);
    private PieceType type;
    public Cell anchor;
    public boolean pending = false;
    /**
     * init sets 1 by default, 7 for BugXType1, and 2, 3 or 4 for the thunder and bomb kinds;
     * swapWith moves it with the piece.
     */
    public int charge;
    public Cell pieceSize;
    public List<Cell> pieceSizes;
    public boolean newPiece;
    /**
     * Only the monster case of init assigns it, giving 2.
     */
    public int health;
    public int chainLayers;
    public int iceLayers;
    public float spawnDelay = 0;
    /**
     * Its meaning follows the type: blocker strength 1 to 4, Box 1 to 3, lockers 5 to 7, four for
     * a BigSLocker (its contents size), and whatever applyCode writes for boats and fish.
     */
    public int layers;
    public int superChainLayers;
    public ArrayList<Cell> anchors;
    public Cell shape;
    public boolean solid;
    public boolean stable = false;
    public boolean active = false;
    /**
     * init sets sqEmpty and then TypeN for an SLockerN input.
     */
    public PieceType innerType;
    /**
     * Only the ColorLocker and BigSLocker cases of init assign a fresh list here; init does not
     * clear it for other types.
     */
    public List<PieceType> contents;
    /**
     * For FlipOn the state carries the kind that was passed: 0 FlipOn, 1 FlipOff, 2 Flip2On, 3
     * Flip2Off; Spider also gets 2.
     */
    public int flipState = 0;
    public boolean flipped;
    public boolean generated = false;
    public boolean collected = false;
    public Booster booster = Booster.None;
    public Cover cover = Cover.None;
    public int obstacleCount = 0;
    public Backdrop obstacle = Backdrop.None;
    /**
     * 是否有奖励
     **/
    public boolean bonus = false;
    /**
     * 是否固定
     **/
    public boolean fixed = false;
    /**
     * 是否为特殊角色
     **/
    public boolean special;
    /**
     * 是否等待
     **/
    public boolean waiting;
    /**
     * 是否冰冻
     **/
    public boolean frozen;
    /**
     * 是否可视
     **/
    public boolean visible;
    /**
     * 装饰
     **/
    public CellList effects;

    /**
     * init never touches effects, so the constructor creates it after init; reset calls
     * effects.clear() and relies on it not being null.
     */
    public Cell2(PieceType type) {
        init(type);
        effects = new CellList();
    }

    /**
     * HoleThrough counts too, although init later stores it as Hole. A code of 80 or more maps to
     * sqEmpty, so it gives false.
     */
    public static boolean isHole(int code) {
        PieceType type = typeOf(code);
        return type == PieceType.Hole || type == PieceType.HoleThrough;
    }

    public static boolean isFruit(PieceType type) {
        return fruitTypes.contains(type);
    }

    public static PieceType typeOf(int code) {
        return PieceType.fromCode(code);
    }

    /**
     * Only nine types get a code, each equal to the type's own getCode value; for example monster
     * gives 17 and Hole gives 7. Every other type, sqEmpty included, gives 0, a code with no entry
     * in PieceType's table.
     */
    public static int toCode(PieceType type) {
        int code = 0;
        switch (type) {
            case Type1:
                code = 1;
                break;
            case Type2:
                code = 2;
                break;
            case Type3:
                code = 3;
                break;
            case Type4:
                code = 4;
                break;
            case Type5:
                code = 5;
                break;
            case Type6:
                code = 6;
                break;
            case monster:
                code = 17;
                break;
            case Hole:
                code = 7;
                break;
            case Power:
                code = 18;
                break;
        }
        return code;
    }

    /**
     * A positive code takes precedence; soil is read only when code is 0 or less. For example, code = 8 gives
     * FindKey with a count of 2, and soil = 3 with code = 0 gives Soil with 3. The count is always
     * cleared first. A code above 9, or code and soil both not positive, leaves obstacle as it was.
     */
    public void setObstacle(int code, int soil) {
        obstacleCount = 0;
        if (code > 0) {
            if (code <= 4) {
                obstacle = Backdrop.RockBackplane;
                // The count equals the code, so code 3 gives RockBackplane with 3.
                obstacleCount = code;
            } else if (code == 5) {
                // X2 and Stretch keep the count at the 0 set above.
                obstacle = Backdrop.X2;
            } else if (code == 6) {
                obstacle = Backdrop.Stretch;
            } else if (code <= 9) {
                obstacle = Backdrop.FindKey;
                obstacleCount = code - 6;
            }
        } else if (soil > 0) {
            obstacle = Backdrop.Soil;
            obstacleCount = soil;
        }
    }

    /**
     * Only codes 1 to 4 do anything. Any other code, 0 included, leaves chainLayers and solid
     * as they were.
     */
    public void setChainLayers(int code) {
        // Each valid code overwrites chainLayers rather than adding to it, and solid is only ever
        // set to true here, never cleared.
        switch (code) {
            case 1:
                solid = true;
                chainLayers = 1;
                break;
            case 2:
                solid = true;
                chainLayers = 2;
                break;
            case 3:
                solid = true;
                chainLayers = 3;
                break;
            case 4:
                solid = true;
                chainLayers = 4;
                break;
        }
    }

    /**
     * This follows the same rule as setChainLayers: only codes 1 to 4 change iceLayers and
     * solid.
     */
    public void setIceLayers(int code) {
        switch (code) {
            case 1:
                solid = true;
                iceLayers = 1;
                break;
            case 2:
                solid = true;
                iceLayers = 2;
                break;
            case 3:
                solid = true;
                iceLayers = 3;
                break;
            case 4:
                solid = true;
                iceLayers = 4;
                break;
        }
    }

    /**
     * Codes 0 and below change nothing. 92 is tested before the range check because it lies inside
     * the cover range 86 to 98. Codes above 98 match no case and change nothing. Codes 1 to 85
     * mark the cell solid and go to layers for a Boat or a fish, otherwise to superChainLayers.
     */
    public void applyCode(int code) {
        if (code > 0) {
            // 92 sets only generated; cover and solid stay as they were.
            if (code == 92) {
                generated = true;
            } else if (code >= 86) {
                switch (code) {
                    case 98:
                        cover = Cover.Key2H;
                        break;
                    case 97:
                        cover = Cover.Key2V;
                        break;
                    case 96:
                        cover = Cover.Key4;
                        break;
                    case 95:
                        cover = Cover.Key6H;
                        break;
                    case 94:
                        cover = Cover.Key6V;
                        break;
                    case 93:
                        cover = Cover.Key9;
                        break;
                    case 91:
                        cover = Cover.Pharaoh1;
                        break;
                    case 90:
                        cover = Cover.Pharaoh4;
                        break;
                    case 89:
                        cover = Cover.Pharaoh6H;
                        break;
                    case 88:
                        cover = Cover.Pharaoh6V;
                        break;
                    case 87:
                        cover = Cover.Pharaoh8H;
                        break;
                    case 86:
                        cover = Cover.Pharaoh8V;
                        break;
                }
            } else {
                solid = true;
                if (type == PieceType.Boat) {
                    // isFish and the Boat test read the current type, so init or setType must have
                    // run first; applyCode(3) on a Fish13 cell puts 3 into layers.
                    layers = code;
                } else if (isFish()) {
                    layers = code;
                } else {
                    // Neither init nor reset clears superChainLayers, so a value written here
                    // survives later type changes.
                    superChainLayers = code;
                }
            }
        }
    }

    /**
     * Unlike init, this changes only the type: layers, solid, charge and the other counters stay,
     * so queries such as isOpen then combine the new type with the old state.
     */
    public void setType(PieceType type) {
        this.type = type;
    }

    /**
     * init already clears most of these; beyond it, reset clears collected, flipped and the
     * effects object in place. health, superChainLayers, cover, obstacle, obstacleCount and
     * contents keep their values.
     */
    public void reset() {
        init(PieceType.sqEmpty);
        collected = false;
        charge = 1;
        chainLayers = 0;
        iceLayers = 0;
        generated = false;
        layers = 0;
        solid = false;
        fixed = false;
        booster = Booster.None;
        effects.clear();
        waiting = false;
        frozen = false;
        flipped = false;
        flipState = 0;
    }

    public boolean isType(PieceType type) {
        return type == this.type;
    }

    /**
     * Compares base types only, so a cell made from Bomb matches a Type3 cell whenever the random
     * pick was Type3; charge is not compared.
     */
    public boolean sameType(Cell2 cell) {
        return cell.type == this.type;
    }

    /**
     * Starts from new Cell(1, 1) and overrides it only for sized fish. Fish12 to Fish19 set col to
     * the name's second digit, and the two-digit-row kinds read as row then col, e.g. Fish24 gives
     * row 2, col 4. Plain Fish and all other types keep the starting value.
     */
    public Cell getSize() {
        Cell cell = new Cell(1, 1);
        if (type == PieceType.Fish12) {
            cell.col = 2;
        } else if (type == PieceType.Fish13) {
            cell.col = 3;
        } else if (type == PieceType.Fish14) {
            cell.col = 4;
        } else if (type == PieceType.Fish15) {
            cell.col = 5;
        } else if (type == PieceType.Fish16) {
            cell.col = 6;
        } else if (type == PieceType.Fish17) {
            cell.col = 7;
        } else if (type == PieceType.Fish18) {
            cell.col = 8;
        } else if (type == PieceType.Fish19) {
            cell.col = 9;
        } else if (type == PieceType.Fish22) {
            cell.col = 2;
            cell.row = 2;
        } else if (type == PieceType.Fish23) {
            cell.col = 3;
            cell.row = 2;
        } else if (type == PieceType.Fish24) {
            cell.col = 4;
            cell.row = 2;
        } else if (type == PieceType.Fish25) {
            cell.col = 5;
            cell.row = 2;
        } else if (type == PieceType.Fish33) {
            cell.col = 3;
            cell.row = 3;
        }
        return cell;
    }


    public PieceType getType() {
        return type;
    }

    public boolean hasIceLayers() {
        return iceLayers > 0;
    }

    /**
     * isFish covers only the sized fish Fish12 to Fish33, so a cell whose type is plain Fish (code
     * 1006) is not a locker.
     */
    public boolean isLocker() {
        return type == PieceType.BigLocker ||
                type == PieceType.Skeleton ||
                type == PieceType.BigPyramid ||
                type == PieceType.ColorLocker ||
                type == PieceType.Boat ||
                type == PieceType.BigSLocker ||
                isFish();
    }

    /**
     * A solid cell is never open, so fixed fruit and bug cells fail here even though their type is
     * a basic one.
     */
    public boolean isOpen() {
        return type != PieceType.sqEmpty &&
                type != PieceType.Hole && !solid;
    }

    /**
     * Adds fixed to isOpen. After init(Bug1) the type is Type1, solid and fixed, so isOpen is
     * false but this is true.
     */
    public boolean isClearable() {
        return (type != PieceType.sqEmpty &&
                type != PieceType.Hole && !solid) || fixed;
    }

    public boolean isEmpty() {
        return type == PieceType.sqEmpty;
    }

    public boolean isPower() {
        return type == PieceType.Power ||
                type == PieceType.Power2;
    }

    /**
     * Works on codes 60 to 72, so it depends on Fish12 to Fish33 being contiguous; a constant
     * given a code in that range would count as a fish.
     */
    public boolean isFish() {
        return type.getCode() >= PieceType.Fish12.getCode() &&
                type.getCode() <= PieceType.Fish33.getCode();
    }

    public boolean isChild() {
        return type == PieceType.Child;
    }

    /**
     * init(Hole) makes the cell solid, so this is false for it, while init(HoleThrough) stores
     * Hole without solid and gives true.
     */
    public boolean isOpenHole() {
        return type == PieceType.Hole && !solid;
    }

    /**
     * The fields below return to defaults before the switch, so each case sets only what differs
     * from them.
     */
    public void init(PieceType type) {
        this.type = type;
        // health, contents, superChainLayers, collected, cover, obstacle and the other fields not set below
        // keep whatever the previous type left.
        chainLayers = 0;
        iceLayers = 0;
        layers = 0;
        booster = Booster.None;
        solid = false;
        flipState = 0;
        generated = false;
        fixed = false;
        special = false;
        innerType = PieceType.sqEmpty;
        charge = 1;
        waiting = false;
        frozen = false;
        // The switch tests the parameter, not this.type, so assigning this.type inside a case does
        // not change which case runs.
        switch (type) {
            case blocker:
                layers = 1;
                solid = true;
                break;
            case blocker2:
                layers = 2;
                solid = true;
                // blocker2 to blocker4 become blocker and keep their strength only in layers, 2 to
                // 4.
                this.type = PieceType.blocker;
                break;
            case blocker3:
                layers = 3;
                solid = true;
                this.type = PieceType.blocker;
                break;
            case blocker4:
                layers = 4;
                solid = true;
                this.type = PieceType.blocker;
                break;
            case ToxicBlockerSpecial:
                layers = 1;
                solid = true;
                break;
            case Fruit1:
                // Fruit1 to Fruit3 become a basic type that is solid and fixed, the same shape the
                // Bug cases give.
                this.type = PieceType.Type1;
                solid = true;
                fixed = true;
                break;
            case Fruit2:
                this.type = PieceType.Type2;
                solid = true;
                fixed = true;
                break;
            case Fruit3:
                this.type = PieceType.Type3;
                solid = true;
                fixed = true;
                break;
            case Bomb:
                // The bomb and thunder kinds become a basic type picked through MathUtils.random. Only
                // charge still tells the kinds apart: 4 for Bomb, 2 for ThunderH and 3 for
                // ThunderV, against the default of 1.
                this.type = typeOf(MathUtils.random(1, 5));
                charge = 4;
                break;
            case ThunderH:
                // MathUtils.random(int, int) includes both ends, so the result is one of Type1 to
                // Type5 and never Type6.
                this.type = typeOf(MathUtils.random(1, 5));
                charge = 2;
                break;
            case ThunderV:
                this.type = typeOf(MathUtils.random(1, 5));
                charge = 3;
                break;
            case monster:
                solid = true;
                health = 2;
                break;
            case Hole:
                solid = true;
                break;
            case HoleThrough:
                // solid stays false here, so a through hole ends as an open Hole, unlike the Hole
                // case above.
                this.type = PieceType.Hole;
                break;
            case Box1:
                layers = 1;
                solid = false;
                // Box1 to Box3 become Box with 1 to 3 layers and are not solid.
                this.type = PieceType.Box;
                break;
            case Box2:
                layers = 2;
                solid = false;
                this.type = PieceType.Box;
                break;
            case Box3:
                layers = 3;
                solid = false;
                this.type = PieceType.Box;
                break;
            case Torch:
                solid = true;
                break;
            case TorchOn:
                solid = true;
                break;
            case BigLocker:
                layers = 6;
                solid = true;
                break;
            case ColorLocker:
                // Each call builds a new mutable list of Type1 to Type5, and layers 5 equals its
                // size.
                contents = new ArrayList<>(Arrays.asList(PieceType.Type1, PieceType.Type2, PieceType.Type3,
                        PieceType.Type4, PieceType.Type5));
                layers = 5;
                solid = true;
                break;
            case FlipOn:
                layers = 0;
                solid = true;
                flipState = 0;
                break;
            case BigPyramid:
                layers = 7;
                solid = true;
                break;
            case FlipOff:
                layers = 0;
                solid = true;
                flipState = 1;
                // All flip kinds share the FlipOn type; flipState is what keeps them apart.
                this.type = PieceType.FlipOn;
                break;
            case Flip2Off:
                layers = 0;
                solid = true;
                flipState = 3;
                this.type = PieceType.FlipOn;
                break;
            case Flip2On:
                layers = 0;
                solid = true;
                flipState = 2;
                this.type = PieceType.FlipOn;
                break;
            case Spider:
                layers = 0;
                // Spider keeps its own type but takes the same flipState as Flip2On.
                flipState = 2;
                solid = true;
                break;
            case PyramidOn:
                solid = true;
                break;
            case Pyramid:
                layers = 3;
                solid = true;
                break;
            case Child:
            case LockerU:
                layers = 0;
                solid = true;
                break;
            case Skeleton:
                layers = 5;
                solid = true;
                break;
            case Bug1:
                fixed = true;
                solid = true;
                this.type = PieceType.Type1;
                break;
            case Bug2:
                fixed = true;
                solid = true;
                this.type = PieceType.Type2;
                break;
            case Bug3:
                fixed = true;
                solid = true;
                this.type = PieceType.Type3;
                break;
            case Bug4:
                fixed = true;
                solid = true;
                this.type = PieceType.Type4;
                break;
            case Bug5:
                fixed = true;
                solid = true;
                this.type = PieceType.Type5;
                break;
            case Boat:
                solid = true;
                break;
            case Fish16:
            case Fish17:
            case Fish18:
            case Fish19:
            case Fish22:
            case Fish23:
            case Fish24:
            case Fish25:
            case Fish33:
            case Fish12:
            case Fish13:
            case Fish15:
            case Fish14:
            case Fish:
                solid = true;
                break;
            case SLocker1:
                solid = true;
                layers = 1;
                this.type = PieceType.SLocker;
                // Every SLocker kind becomes SLocker with one layer; innerType holds the basic
                // type it was made from.
                innerType = PieceType.Type1;
                break;
            case SLocker2:
                solid = true;
                layers = 1;
                this.type = PieceType.SLocker;
                innerType = PieceType.Type2;
                break;
            case SLocker3:
                solid = true;
                layers = 1;
                this.type = PieceType.SLocker;
                innerType = PieceType.Type3;
                break;
            case SLocker4:
                solid = true;
                layers = 1;
                this.type = PieceType.SLocker;
                innerType = PieceType.Type4;
                break;
            case SLocker5:
                solid = true;
                layers = 1;
                this.type = PieceType.SLocker;
                innerType = PieceType.Type5;
                break;
            case BigSLocker1:
                contents = new ArrayList<>(Arrays.asList(PieceType.Type1,
                        PieceType.Type1, PieceType.Type1, PieceType.Type1));
                // Four entries give layers 4; layers follows contents.size() rather than a
                // literal.
                layers = contents.size();
                solid = true;
                this.type = PieceType.BigSLocker;
                break;
            case BigSLocker2:
                contents = new ArrayList<>(Arrays.asList(PieceType.Type2,
                        PieceType.Type2, PieceType.Type2, PieceType.Type2));
                layers = contents.size();
                solid = true;
                this.type = PieceType.BigSLocker;
                break;
            case BigSLocker3:
                contents = new ArrayList<>(Arrays.asList(PieceType.Type3,
                        PieceType.Type3, PieceType.Type3, PieceType.Type3));
                layers = contents.size();
                solid = true;
                this.type = PieceType.BigSLocker;
                break;
            case BigSLocker4:
                contents = new ArrayList<>(Arrays.asList(PieceType.Type4,
                        PieceType.Type4, PieceType.Type4, PieceType.Type4));
                layers = contents.size();
                solid = true;
                this.type = PieceType.BigSLocker;
                break;
            case BigSLocker5:
                contents = new ArrayList<>(Arrays.asList(PieceType.Type5,
                        PieceType.Type5, PieceType.Type5, PieceType.Type5));
                layers = contents.size();
                solid = true;
                this.type = PieceType.BigSLocker;
                break;
            case BugXType1:
                // Unlike Bug1, BugXType1 is neither solid nor fixed; only charge 7 marks it.
                charge = 7;
                this.type = PieceType.Type1;
                break;
            // Basic types, sqEmpty, icon_special, Power and every other unlisted type keep their
            // type with the defaults above.
            default:
                break;
        }
    }

    /**
     * Only the fields below change places. superChainLayers, innerType, contents, flipState, special,
     * waiting, frozen, cover, obstacle, anchor and the rest stay with their own cell. effects is
     * exchanged by reference, so each cell keeps the other's object.
     */
    public void swapWith(Cell2 cell) {
        // Each pair goes through a temporary, so a.swapWith(b) followed by b.swapWith(a) restores
        // both cells, and a.swapWith(a) changes nothing.
        PieceType tmpType = cell.type;
        cell.type = type;
        type = tmpType;
        int tmpCharge = cell.charge;
        cell.charge = charge;
        charge = tmpCharge;
        {
            int tmpValue = cell.health;
            cell.health = health;
            health = tmpValue;
        }
        {
            int tmpValue = cell.chainLayers;
            cell.chainLayers = chainLayers;
            chainLayers = tmpValue;
        }
        {
            int tmpValue = cell.layers;
            cell.layers = layers;
            layers = tmpValue;
        }
        {
            int tmpValue = cell.iceLayers;
            cell.iceLayers = iceLayers;
            iceLayers = tmpValue;
        }

        {
            Booster tmpValue = cell.booster;
            cell.booster = booster;
            booster = tmpValue;
        }
        {
            CellList tmpValue = cell.effects;
            cell.effects = effects;
            effects = tmpValue;
        }
        {
            boolean tmpValue = cell.newPiece;
            cell.newPiece = newPiece;
            newPiece = tmpValue;
        }
        {
            float tmpValue = cell.spawnDelay;
            cell.spawnDelay = spawnDelay;
            spawnDelay = tmpValue;
        }
        {
            boolean tmpValue = cell.solid;
            cell.solid = solid;
            solid = tmpValue;
        }
        {
            boolean tmpValue = cell.flipped;
            cell.flipped = flipped;
            flipped = tmpValue;
        }
        {
            boolean tmpValue = cell.fixed;
            cell.fixed = fixed;
            fixed = tmpValue;
        }
        {
            boolean tmpValue = cell.collected;
            cell.collected = collected;
            collected = tmpValue;
        }
        {
            boolean tmpValue = cell.generated;
            cell.generated = generated;
            generated = tmpValue;
        }
    }

    /**
     * In this class init and reset assign only None; swapWith moves the value between cells.
     */
    public enum Booster {
        None, Time, ThunderV, ThunderH, Special, Boom, Power, Hammer, Coin, Painter, Nova, Monster
    }

    /**
     * applyCode maps codes 98 down to 86, skipping 92, onto these twelve non-None values in
     * declared order: 98 gives Key2H and 86 gives Pharaoh8V.
     */
    public enum Cover {
        None,
        Key2H,
        Key2V,
        Key4,
        Key6H,
        Key6V,
        Key9,
        Pharaoh1,
        Pharaoh4,
        Pharaoh6H,
        Pharaoh6V,
        Pharaoh8H,
        Pharaoh8V
    }

    /**
     * setObstacle is what sets these; RockBackplane, FindKey and Soil carry a count in
     * obstacleCount, while X2 and Stretch keep it at 0.
     */
    public enum Backdrop {
        None, RockBackplane, FindKey, Stretch, X2, Soil
    }

    /**
     * Codes 1 to 72 form the lookup range of fromCode; the constants from 1000 up sit outside it.
     */
    public enum PieceType {
        Type1(1),
        Type2(2),
        Type3(3),
        Type4(4),
        Type5(5),
        Type6(6),
        Hole(7),
        sqEmpty(8),
        ThunderH(9),
        ThunderV(10),
        Bomb(11),
        icon_special(12),
        blocker(13),
        blocker2(14),
        blocker3(15),
        blocker4(16),
        monster(17),
        Power(18),
        Fruit1(19),
        Fruit2(20),
        Fruit3(21),
        ToxicBlockerSpecial(22),
        Bullet(23),
        HoleThrough(24),
        Golden(25),
        Box1(26),
        Box2(27),
        Box3(28),
        Torch(29),
        BigLocker(30),
        LockerU(31),
        FlipOn(32),
        FlipOff(33),
        Pyramid(34),
        Skeleton(35),
        Power2(36),
        Flip2On(37),
        Flip2Off(38),
        Spider(39),
        BigPyramid(40),
        ColorLocker(41),
        Bug1(42),
        Bug2(43),
        Bug3(44),
        Bug4(45),
        Bug5(46),
        Boat(47),
        Child(48),
        SLocker1(49),
        SLocker2(50),
        SLocker3(51),
        SLocker4(52),
        SLocker5(53),
        BigSLocker1(54),
        BigSLocker2(55),
        BigSLocker3(56),
        BigSLocker4(57),
        BigSLocker5(58),
        BugXType1(59),
        Fish12(60), Fish13(61), Fish14(62), Fish15(63), Fish16(64), Fish17(65), Fish18(66), Fish19(67),
        Fish22(68), Fish23(69), Fish24(70), Fish25(71), Fish33(72),

        //以下类型不存在于colorvalue中
        Gift(1000),
        /**
         * fromCode never returns these; init turns Box1 to Box3 into Box and the SLocker and
         * BigSLocker kinds into SLocker and BigSLocker.
         */
        Box(1001),
        TorchOn(1002),
        PyramidOn(1003),
        SLocker(1004),
        BigSLocker(1005),
        Fish(1006);
        /**
         * Indexed by code, so it holds codes 0 to 79; codes 0 and 73 to 79 are never filled and
         * stay null.
         */
        private static final PieceType[] codeTable = new PieceType[80];
        private final int code;

        static {
            for (PieceType type : values()) {
                // Without this check the constants coded 1000 and up would index past the table;
                // codeTable is declared above this block, so it already exists when the block
                // runs.
                if (type.getCode() < codeTable.length) {
                    codeTable[type.getCode()] = type;
                }
            }
        }

        PieceType(int code) {
            this.code = code;
        }

        /**
         * typeOf delegates here, so fromCode(7) gives Hole, while fromCode(0) reads an unfilled
         * slot and gives null.
         */
        public static PieceType fromCode(int code) {
            if (code < codeTable.length) {
                return codeTable[code];
            }
            // Every code of 80 or more ends here, so fromCode(1001) gives sqEmpty, not Box.
            return sqEmpty;
        }

        public int getCode() {
            return code;
        }
    }
}
