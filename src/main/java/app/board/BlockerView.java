/*
 * Builds and refreshes the actors that draw one board cell: a main icon chosen from the cell's
 * type, layers, charge and flags, plus chain, super-chain and ice overlays. Every managed child
 * carries a string user object, and findByTag locates it by scanning children for the first equal
 * tag. The constructor and updateState both go through updateIcon and then the overlay updaters;
 * chain and ice rely on updateTaggedSprite to create, swap or remove a single tagged image. The
 * remaining public methods run scene2d actions on the icon or on whole views: pulsing, fading out,
 * swapping and sliding two views.
 */
package app.board;

import app.sprite.SpriteAnimation;
import app.effect.FrameAnimation;
import app.prefs.Cell2;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import java.util.Iterator;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

// Visual layer of a board cell: the main icon plus chain, ice and super-chain overlays, built from a Cell2.
public class BlockerView extends Group {
    /**
     * These strings are stored as user objects on children and compared with equals in findByTag.
     * ICON_TAG marks whatever currently serves as the icon, whether an image, an animation or a
     * composite group.
     */
    private static final String ICON_TAG       = "ICON_TAG";
    private static final String CHAIN_TAG      = "CHAIN_TAG";
    private static final String SUPER_CHAIN_TAG = "SUPER_CHAIN_TAG";
    private static final String ICE_TAG        = "ICE_TAG";
    private static final String SPECIAL_BG_TAG = "SPECIAL_BG_TAG";

    /**
     * Chain and super chain are exclusive: the super chain is built only when chainLayers is 0
     * and superChainLayers is positive. Ice is independent of both. updateState repeats this branching, so
     * change both together.
     */
    public BlockerView(Cell2 state, boolean ignored) {
        // The cell size here is what addSprite, updateTaggedSprite and addShine use to centre
        // their images horizontally.
        setSize(BoardStage.CELL_SIZE, BoardStage.CELL_SIZE);
        // When the constructor runs there are no children yet, so findByTag returns null inside
        // updateIcon and the icon is built rather than updated.
        updateIcon(state);
        if (state.chainLayers > 0) {
            updateChain(state);
        } else if (state.superChainLayers > 0) {
            updateSuperChain(state);
        }
        if (state.iceLayers > 0) {
            updateIce(state);
        }
        // The origin is set after sizing so that scale and rotation actions on the view pivot
        // around the cell centre.
        setOrigin(Align.center);
    }

    /**
     * Returns null when the main icon pack has no region of that name. 0.75555557 is 68/90, so a
     * 90-unit region comes out 68; the x offset is half of what 68 leaves after getWidth(), e.g. getWidth() of
     * 51 gives 8.5.
     */
    private RegionImage addSprite(String name, boolean isSpecial) {
        TextureRegion region = AssetLoader.getMainIconPak().findRegion(name);
        if (region != null) {
            // Width and height are both scaled by the same factor, so the region's aspect ratio is
            // kept.
            RegionImage image = new RegionImage(region, region.getRegionWidth() * 0.75555557f, region.getRegionHeight() * 0.75555557f);
            // The tag is ICON_TAG for every sprite made here, so pulse, resetIconScale and the
            // removal in updateIcon all reach it.
            image.setUserObject(ICON_TAG);
            // Only x is centred and y is 0, so the sprite sits on the bottom edge; the fallback
            // blocker branch in updateIcon re-centres it on both axes afterwards.
            image.setPosition((BoardStage.CELL_SIZE - image.getWidth()) / 2.0f, 0.0f);
            addActor(image);
            return image;
        }
        return null;
    }

    /**
     * Returns null when createSprites gives null; the caller then holds a null icon.
     */
    private FrameAnimation addAnimation(String atlasId, float frameDuration) {
        Array<Sprite> frames = AssetLoader.getMainIconPak().createSprites(atlasId);
        if (frames != null) {
            FrameAnimation animation = new FrameAnimation(frames, frameDuration);
            animation.setUserObject(ICON_TAG);
            // With the origin at (0, 0), the 0.75555557 scale shrinks the animation toward its
            // bottom-left corner, and since no position is set it stays anchored at the view's (0,
            // 0).
            animation.setOrigin(0.0f, 0.0f);
            animation.setScale(0.75555557f);
            addActor(animation);
            return animation;
        }
        return null;
    }

    /**
     * The group holds a ring repeating a 360 turn every 0.4 and a backdrop whose single 0.7 step
     * ends by calling remove on the whole group, not only on the backdrop.
     */
    private Group buildWinItem() {
        // The group is final so the runnable at the end of the backdrop's sequence can call remove
        // on it.
        final Group group = new Group();
        RegionImage ringImage = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("win_item2"), 85.0f, 85.0f);
        ringImage.setOrigin(Align.center);
        ringImage.setPosition((BoardStage.CELL_SIZE - ringImage.getWidth()) / 2.0f, (BoardStage.CELL_SIZE - ringImage.getHeight()) / 2.0f);
        // The ring's forever action never ends by itself; it stops only when the backdrop's
        // runnable removes the group about 0.7 later.
        ringImage.addAction(Actions.forever(Actions.rotateBy(360.0f, 0.4f)));
        group.addActor(ringImage);

        RegionImage backdrop = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("bubble_dis"));
        backdrop.setOrigin(Align.center);
        backdrop.setPosition((BoardStage.CELL_SIZE - backdrop.getWidth()) / 2.0f, (BoardStage.CELL_SIZE - backdrop.getHeight()) / 2.0f);
        backdrop.setColor(1.0f, 1.0f, 1.0f, 0.7f);
        // The backdrop grows from 0.5 to 0.9 around its centre while keeping the 0.7 alpha set
        // just above.
        backdrop.setScale(0.5f);
        backdrop.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.7f), Actions.run(new Runnable() {
            @Override
            public void run() {
                group.remove();
            }
        })));
        group.addActor(backdrop);
        return group;
    }

    /**
     * No actor and visible builds one from the named region; an existing actor and visible swaps
     * its region; an existing actor and not visible gets remove; no actor and not visible does
     * nothing. A missing region leaves things as they are. The cast assumes the tagged actor is a
     * RegionImage.
     */
    private void updateTaggedSprite(boolean visible, String tag, String name) {
        // findByTag returns the first matching child, so if two children ever shared a tag, only
        // the earlier one would be updated or removed.
        Actor actor = findByTag(tag);
        if (actor == null) {
            if (visible) {
                TextureRegion region = AssetLoader.getMainIconPak().findRegion(name);
                if (region != null) {
                    // Size and placement match addSprite, but the caller's tag is used instead of
                    // ICON_TAG.
                    RegionImage image = new RegionImage(region, region.getRegionWidth() * 0.75555557f, region.getRegionHeight() * 0.75555557f);
                    image.setUserObject(tag);
                    image.setPosition((BoardStage.CELL_SIZE - image.getWidth()) / 2.0f, 0.0f);
                    addActor(image);
                }
            }
        } else if (visible) {
            TextureRegion region = AssetLoader.getMainIconPak().findRegion(name);
            if (region != null) {
                ((RegionImage) actor).setRegionSized(region, region.getRegionWidth() * 0.75555557f, region.getRegionHeight() * 0.75555557f);
            }
        } else {
            // This is how an overlay disappears once its layer count drops to 0 or below.
            actor.remove();
        }
    }

    public void addShine(Cell2 state) {
        // Only fruit types other than Type6 get a shine; every other cell returns without adding
        // anything.
        if (!Cell2.isFruit(state.getType()) || state.isType(Cell2.PieceType.Type6)) return;
        // The frame set is named after the piece type, e.g. a type whose toString is "X" loads the
        // "X_shine" sprites.
        Array<Sprite> regions = AssetLoader.getMainIconEffectPak().createSprites(state.getType().toString() + "_shine");
        FrameAnimation animation = new FrameAnimation(regions, 0.085f, 1);
        // The centre origin and centring use the unscaled size, so the 0.75555557 scale shrinks
        // the shine symmetrically around the cell centre.
        animation.setOrigin(animation.getWidth() / 2.0f, animation.getHeight() / 2.0f);
        animation.setScale(0.75555557f);
        animation.setPosition((BoardStage.CELL_SIZE - animation.getWidth()) / 2.0f, (BoardStage.CELL_SIZE - animation.getHeight()) / 2.0f);
        // The shine has no user object, so findByTag never returns it and updateIcon does not
        // remove it.
        addActor(animation);
    }

    public void pulse() {
        Actor actor = findByTag(ICON_TAG);
        if (actor != null) {
            // Each cycle lasts 0.06 + 0.05 + 0.06 = 0.17 and alternates between (1.12, 1.0) and
            // (1.0, 1.12), so the icon flips between wide and tall. It loops until resetIconScale
            // clears the icon's actions.
            actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.12f, 1.0f, 0.06f), Actions.delay(0.05f), Actions.scaleTo(1.0f, 1.12f, 0.06f))));
        }
    }

    /**
     * Scans the children in draw order and returns the first whose user object equals the tag, or
     * null if none does.
     */
    public Actor findByTag(String tag) {
        Iterator<Actor> it = getChildren().iterator();
        while (it.hasNext()) {
            Actor actor = it.next();
            // The null check matters because untagged children, such as the shine and locker
            // animations, have no user object.
            if (actor.getUserObject() != null && actor.getUserObject().equals(tag)) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Requires an ICON_TAG child, whose getX() and getY() place the new animation. The animation gets no
     * tag here, so findByTag does not return it.
     */
    public void addLockerBlocker() {
        // The icon's position decides where the locker animation is drawn, so this lookup has to
        // find a child.
        Actor icon = findByTag(ICON_TAG);
        Array<Sprite> frames = AssetLoader.getMainIconPak().createSprites("blocker_u");
        // The first sprite of the "blocker_u" set is dropped, so playback starts from the second
        // one.
        frames.removeIndex(0);
        FrameAnimation animation = new FrameAnimation(frames, 0.14f, 1);
        animation.setPosition(icon.getX(), icon.getY());
        animation.setOrigin(0.0f, 0.0f);
        // As in addAnimation, scaling from a (0, 0) origin keeps the animation's bottom-left
        // corner at the icon's position.
        animation.setScale(0.75555557f);
        addActor(animation);
    }

    public void checkIcon() {
        // Only looks up the icon; the result is not used.
        findByTag(ICON_TAG);
    }

    /**
     * After the 0.15 step the view calls remove on itself.
     */
    public void removeAfterDelay() {
        // Fading alpha on the view fades every child together; the runnable then takes the whole
        // view out of its parent.
        addAction(Actions.sequence(Actions.alpha(0.0f, 0.15f), Actions.run(new Runnable() {
            @Override
            public void run() {
                BlockerView.this.remove();
            }
        })));
    }

    public void resetIconScale() {
        Actor icon = findByTag(ICON_TAG);
        if (icon != null) {
            // Clearing the icon's actions stops an endless pulse loop; without this, setScale
            // would be overwritten on the next frame.
            icon.clearActions();
            // Scale is reset to exactly 1, not to any earlier scale the icon may have had.
            icon.setScale(1.0f, 1.0f);
        }
    }

    /**
     * Both views move to each other's spot in 0.2 and then back in another 0.2, so they end where
     * they started. This view grows and shrinks on the way out while the other shrinks and grows,
     * and the pattern is reversed on the return leg. onDone runs after this view has returned.
     */
    public void swapWith(final BlockerView other, RunnableAction onDone) {
        // Positions are captured before any action runs, because moveTo changes them while the
        // swap is in progress.
        final float myX = getX(), myY = getY();
        final float otherX = other.getX(), otherY = other.getY();
        // Z-indices are captured so each view can get its original draw order back once the swap
        // is done.
        final int myZ = getZIndex(), otherZ = other.getZIndex();
        // Bringing this view to the front draws it above the other one during the outward leg.
        toFront();
        addAction(Actions.sequence(
            Actions.parallel(Actions.sequence(Actions.scaleBy(0.4f, 0.4f, 0.1f), Actions.scaleBy(-0.4f, -0.4f, 0.1f)), Actions.moveTo(otherX, otherY, 0.2f)),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    // At the halfway point this view goes back to its old z-index while the other
                    // is brought to the front, so the other draws on top on the way back.
                    BlockerView.this.setZIndex(myZ);
                }
            }),
            Actions.parallel(Actions.sequence(Actions.scaleBy(-0.4f, -0.4f, 0.1f), Actions.scaleBy(0.4f, 0.4f, 0.1f)), Actions.moveTo(myX, myY, 0.2f)),
            onDone));
        other.addAction(Actions.sequence(
            Actions.parallel(Actions.sequence(Actions.scaleBy(-0.4f, -0.4f, 0.1f), Actions.scaleBy(0.4f, 0.4f, 0.1f)), Actions.moveTo(myX, myY, 0.2f)),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    other.toFront();
                }
            }),
            Actions.parallel(Actions.sequence(Actions.scaleBy(0.4f, 0.4f, 0.1f), Actions.scaleBy(-0.4f, -0.4f, 0.1f)), Actions.moveTo(otherX, otherY, 0.2f)),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Once the other view's sequence ends, both z-order and positions are set back
                    // to the captured values.
                    other.setZIndex(otherZ);
                    other.setPosition(otherX, otherY);
                    BlockerView.this.setPosition(myX, myY);
                }
            })));
    }

    /**
     * A one-way version of swapWith: each view moves to the other's spot in 0.2 and stays there.
     * The passed action runs after this view's move, and z-order is not restored.
     */
    public void slideInto(BlockerView other, RunnableAction action) {
        final float myX = getX(), myY = getY();
        final float otherX = other.getX(), otherY = other.getY();
        toFront();
        addAction(Actions.sequence(
            Actions.parallel(Actions.sequence(Actions.scaleBy(0.4f, 0.4f, 0.1f), Actions.scaleBy(-0.4f, -0.4f, 0.1f)), Actions.moveTo(otherX, otherY, 0.2f)),
            action));
        other.addAction(Actions.sequence(
            Actions.parallel(Actions.sequence(Actions.scaleBy(-0.4f, -0.4f, 0.1f), Actions.scaleBy(0.4f, 0.4f, 0.1f)), Actions.moveTo(myX, myY, 0.2f))));
    }

    /**
     * Same branching as the constructor, except that an overlay whose count has dropped to 0 is
     * removed; keep both in sync.
     */
    public void updateState(Cell2 state) {
        // The icon is refreshed first so that its composite actors exist before the overlays are
        // updated.
        updateIcon(state);
        // Checking for an existing CHAIN_TAG actor makes sure updateChain still runs when
        // chainLayers has fallen to 0, which is what removes the chain. While a chain actor
        // exists, the super-chain branch is skipped even if superChainLayers is positive.
        if (state.chainLayers > 0 || findByTag(CHAIN_TAG) != null) { updateChain(state); }
        else if (state.superChainLayers > 0 || findByTag(SUPER_CHAIN_TAG) != null) { updateSuperChain(state); }
        // Ice is updated every time, because updateTaggedSprite already does nothing when there is
        // no ice actor and the count is 0.
        updateIce(state);
    }

    public void updateChain(Cell2 state) {
        // The region name ends with the layer count, e.g. 2 layers gives "chain2". At 0 the name
        // is built but not used, because visible is false.
        updateTaggedSprite(state.chainLayers > 0, CHAIN_TAG, "chain" + state.chainLayers);
    }

    public void updateIce(Cell2 state) {
        // With 3 ice layers this looks up "ice3"; at 0 or below, any ice actor is removed.
        updateTaggedSprite(state.iceLayers > 0, ICE_TAG, "ice" + state.iceLayers);
    }

    public void updateIcon(Cell2 state) {
        Actor icon = findByTag(ICON_TAG);
        if (icon != null) {
            // Icons of these five types are kept and updated in place by the branches at the end
            // of this method; an icon of any other type is removed and built again from the new
            // state.
            boolean keep = state.isType(Cell2.PieceType.FlipOn) || state.isType(Cell2.PieceType.Spider) || state.isType(Cell2.PieceType.Pyramid) || state.isType(Cell2.PieceType.BigPyramid) || state.isType(Cell2.PieceType.TorchOn);
            if (!keep) {
                icon.remove();
                // Setting icon to null sends control into the build branch below.
                icon = null;
                // The Power background below belongs to the icon and goes with it.
                Actor background = findByTag(SPECIAL_BG_TAG);
                if (background != null) {
                    background.remove();
                }
            }
        }
        // Empty, Hole and child cells end up with no icon, because any icon of a type that is not
        // kept has already been removed above.
        if (state.isEmpty() || state.isType(Cell2.PieceType.Hole) || state.isChild()) {
            return;
        }
        if (icon == null) {
            // ToxicBlockerSpecial is tested before layers, so this type gets its special icon
            // whatever its layer count is.
            if (state.isType(Cell2.PieceType.ToxicBlockerSpecial)) {
                Group group = new Group();
                icon = group;
                icon.setUserObject(ICON_TAG);
                addActor(icon);
                RegionImage special = new RegionImage(AssetLoader.getMainIconPak().findRegion("blocker_special"));
                // With a bottom-centre origin, the 0.75555557 scale keeps the image centred
                // horizontally and resting on the bottom edge.
                special.setOrigin(Align.bottom);
                special.setScale(0.75555557f);
                special.setPosition((BoardStage.CELL_SIZE - special.getWidth()) / 2.0f, 0.0f);
                group.addActor(special);
            } else if (state.layers > 0) {
                if (state.isType(Cell2.PieceType.Box)) {
                    icon = addAnimation("Box", 0.09f);
                } else if (state.isType(Cell2.PieceType.BigLocker)) {
                    icon = new LockerBoard();
                    icon.setUserObject(ICON_TAG);
                    addActor(icon);
                } else if (state.isType(Cell2.PieceType.Skeleton)) {
                    icon = new SkeletonPanel();
                    icon.setUserObject(ICON_TAG);
                    addActor(icon);
                } else if (state.isType(Cell2.PieceType.Pyramid)) {
                    icon = new LionAnimator();
                    icon.setUserObject(ICON_TAG);
                    addActor(icon);
                } else if (state.isType(Cell2.PieceType.BigPyramid)) {
                    icon = new PyramidScreen();
                    icon.setUserObject(ICON_TAG);
                    addActor(icon);
                } else if (state.isType(Cell2.PieceType.ColorLocker)) {
                    icon = new ColorLockerView(state);
                    icon.setUserObject(ICON_TAG);
                    addActor(icon);
                } else if (state.isType(Cell2.PieceType.Boat)) {
                    icon = new BoatPanel(state);
                    icon.setUserObject(ICON_TAG);
                    addActor(icon);
                } else if (state.isFish()) {
                    icon = new FishBoard(state);
                    icon.setUserObject(ICON_TAG);
                    addActor(icon);
                } else if (state.isType(Cell2.PieceType.SLocker)) {
                    Group group = new Group();
                    icon = group;
                    icon.setUserObject(ICON_TAG);
                    addActor(icon);
                    // The lock image's region is chosen by the cell's innerType, e.g. innerType
                    // "A" loads "sLocker_A". The lock is then shifted by (-3, -4) inside its
                    // group.
                    TextureRegion sLockerRegion = AssetLoader.getMainIconPak().findRegion("sLocker_" + state.innerType);
                    RegionImage sLocker = new RegionImage(sLockerRegion, sLockerRegion.getRegionWidth() * 0.75555557f, sLockerRegion.getRegionHeight() * 0.75555557f);
                    sLocker.setPosition(-3.0f, -4.0f);
                    group.addActor(sLocker);
                } else if (state.isType(Cell2.PieceType.BigSLocker)) {
                    icon = new PrizeWheel(state);
                    icon.setUserObject(ICON_TAG);
                    addActor(icon);
                } else {
                    // The fallback for any other layered type loads "blocker" followed by the
                    // layer count, e.g. 3 layers gives "blocker3".
                    icon = addSprite("blocker" + state.layers, false);
                    // This overrides addSprite's bottom alignment, centring the blocker on both
                    // axes.
                    icon.setPosition((BoardStage.CELL_SIZE - icon.getWidth()) / 2.0f, (BoardStage.CELL_SIZE - icon.getHeight()) / 2.0f);
                }
            } else if (state.isType(Cell2.PieceType.icon_special)) {
                Group group = new Group();
                icon = group;
                icon.setUserObject(ICON_TAG);
                addActor(icon);
                RegionImage special = new RegionImage(AssetLoader.getMainIconPak().findRegion("icon_special"));
                special.setOrigin(0.0f, 0.0f);
                special.setScale(0.75555557f);
                group.addActor(special);
                // The background animation is added after the special image, so it draws on top of
                // it inside the group, and start begins its playback.
                AnimationActor actor = new AnimationActor("effects/icon_special_bg.xml", AssetLoader.getPlayScreenPak());
                actor.setPosition(0.0f, 0.0f);
                group.addActor(actor);
                actor.start();
            } else if (Cell2.isFruit(state.getType())) {
                if (state.fixed) {
                    icon = new LabelCell(state);
                    icon.setUserObject(ICON_TAG);
                    addActor(icon);
                } else if (state.charge > 1) {
                    // Charges 2 to 5 use the group built here, 7 uses TypeLabelCell, and 6 or
                    // anything above 7 falls to the SpiderSprite branch.
                    if (state.charge >= 2 && state.charge <= 5) {
                        Group group = new Group();
                        icon = group;
                        icon.setUserObject(ICON_TAG);
                        addActor(icon);
                        group.addActor(buildWinItem());
                        // Charges 2, 3 and 4 use their own number as the region suffix, and 5
                        // reuses 4; e.g. a type "X" with charge 5 loads "X4".
                        int frameIndex = state.charge == 5 ? 4 : state.charge;
                        group.addActor(new RegionImage(AssetLoader.getMainIconPak().findRegion(state.getType().toString() + frameIndex), BoardStage.CELL_SIZE, BoardStage.CELL_SIZE));
                        icon.setSize(BoardStage.CELL_SIZE, BoardStage.CELL_SIZE);
                        icon.setOrigin(Align.center);
                        // The icon breathes horizontally from its centre: 1.2 to squeeze to 0.95
                        // width, then 1.2 to return, endlessly.
                        icon.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.95f, 1.0f, 1.2f), Actions.scaleTo(1.0f, 1.0f, 1.2f))));
                    } else if (state.charge == 7) {
                        TypeLabelCell labelCell = new TypeLabelCell(state);
                        icon = labelCell;
                        // The win item goes in at index 0 so it draws beneath the label cell's own
                        // children.
                        labelCell.addActorAt(0, buildWinItem());
                        icon.setUserObject(ICON_TAG);
                        addActor(icon);
                    } else {
                        SpiderSprite spiderSprite = new SpiderSprite(state);
                        icon = spiderSprite;
                        spiderSprite.addActorAt(0, buildWinItem());
                        icon.setUserObject(ICON_TAG);
                        addActor(icon);
                    }
                } else if (state.generated) {
                    Group group = new Group();
                    icon = group;
                    icon.setUserObject(ICON_TAG);
                    addActor(icon);
                    icon.setSize(BoardStage.CELL_SIZE, BoardStage.CELL_SIZE);
                    icon.setOrigin(Align.center);
                    group.addActor(new RegionImage(AssetLoader.getMainIconPak().findRegion(state.getType().toString()), BoardStage.CELL_SIZE, BoardStage.CELL_SIZE));
                    SpriteAnimation coin = UiFactory.createSpriteAnimation("coin", AssetLoader.getMainIconEffectPak());
                    coin.setOrigin(Align.center);
                    coin.setScale(0.8f);
                    coin.setPosition(20.0f, 23.0f);
                    group.addActor(coin);
                } else {
                    icon = new RegionImage(AssetLoader.getMainIconPak().findRegion(state.getType().toString()), BoardStage.CELL_SIZE, BoardStage.CELL_SIZE);
                    icon.setUserObject(ICON_TAG);
                    addActor(icon);
                }
            } else if (state.isType(Cell2.PieceType.Power)) {
                // Power and Power2 add a background animation tagged SPECIAL_BG_TAG, which
                // updateIcon removes together with the icon when the icon is replaced.
                icon = addSprite("power", true);
                AnimationActor actor = new AnimationActor("effects/special_bg.xml", AssetLoader.getPlayScreenPak());
                actor.setUserObject(SPECIAL_BG_TAG);
                // Index 0 puts the background under every existing child of the view.
                addActorAt(0, actor);
                actor.start();
            } else if (state.isType(Cell2.PieceType.Power2)) {
                icon = addSprite("power2", true);
                AnimationActor actor = new AnimationActor("effects/special_bg.xml", AssetLoader.getPlayScreenPak());
                actor.setUserObject(SPECIAL_BG_TAG);
                addActorAt(0, actor);
                actor.start();
            } else if (state.isType(Cell2.PieceType.Bullet)) {
                icon = addSprite("bullet", true);
            } else if (state.isType(Cell2.PieceType.Golden)) {
                icon = addSprite("golden", true);
            } else if (state.isType(Cell2.PieceType.Torch)) {
                // Only Torch builds a TorchIcon here. A TorchOn cell with no icon gets none, while
                // an existing TorchOn icon gets addFireEffect in the update branch below.
                icon = new TorchIcon(false);
                icon.setUserObject(ICON_TAG);
                addActor(icon);
            } else if (state.isType(Cell2.PieceType.LockerU)) {
                icon = addSprite("blocker_u", true);
            } else if (state.isType(Cell2.PieceType.FlipOn)) {
                icon = new FlipCard(state);
                icon.setUserObject(ICON_TAG);
                addActor(icon);
            } else if (state.isType(Cell2.PieceType.Spider)) {
                icon = new HomeMouse(state);
                icon.setUserObject(ICON_TAG);
                addActor(icon);
            }
            // Power, Power2 and fixed icons skip toBack.
            if (icon != null && !state.isType(Cell2.PieceType.Power) && !state.isType(Cell2.PieceType.Power2) && !state.fixed) {
                // toBack draws the icon under the chain, ice and super-chain overlays. Power icons
                // stay where they are, so that their background at index 0 remains beneath them.
                icon.toBack();
            }
        } else if (state.isType(Cell2.PieceType.FlipOn)) {
            ((FlipCard) icon).updateFade(state);
        } else if (state.isType(Cell2.PieceType.Pyramid)) {
            ((LionAnimator) icon).showLion(state.layers);
        } else if (state.isType(Cell2.PieceType.Spider)) {
            ((HomeMouse) icon).setDoor(state);
        } else if (state.isType(Cell2.PieceType.TorchOn)) {
            ((TorchIcon) icon).addFireEffect();
        }
    }

    /**
     * A missing view is built even when superChainLayers is 0; an existing one gets the new count and is
     * dropped with remove once superChainLayers reaches 0 or less.
     */
    public void updateSuperChain(Cell2 state) {
        // The new view reads superChainLayers from the cell for its label, so no separate setCount
        // call is needed when it is created.
        Actor existing = findByTag(SUPER_CHAIN_TAG);
        if (existing == null) {
            SuperChainView superChain = new SuperChainView(state);
            superChain.setUserObject(SUPER_CHAIN_TAG);
            addActor(superChain);
        } else {
            ((SuperChainView) existing).setCount(state.superChainLayers);
            if (state.superChainLayers <= 0) {
                // setCount has already updated the label before removal, which has no visible
                // effect here because the view is then removed.
                existing.remove();
            }
        }
    }
}
