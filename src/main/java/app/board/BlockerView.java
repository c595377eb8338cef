package app.board;

import app.anim.SpriteAnimation;
import app.effect.FrameAnimation;
import app.prefs.Cell2;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import java.util.Iterator;

// Visual layer of a board cell: the main icon plus chain, ice and super-chain overlays, built from a Cell2.
public class BlockerView extends x2.e_2 {
    private static final String ICON_TAG       = "ICON_TAG";
    private static final String CHAIN_TAG      = "CHAIN_TAG";
    private static final String SUPER_CHAIN_TAG = "SUPER_CHAIN_TAG";
    private static final String ICE_TAG        = "ICE_TAG";

    /**
     * Chain and super chain are exclusive: the super chain is built only when horizontalSpan is 0
     * and number is positive. Ice is independent of both. updateState repeats this branching, so
     * change both together.
     */
    public BlockerView(Cell2 state, boolean ignored) {
        r0(68.0f, 68.0f);
        updateIcon(state);
        if (state.horizontalSpan > 0) {
            updateChain(state);
        } else if (state.number > 0) {
            updateSuperChain(state);
        }
        if (state.verticalSpan > 0) {
            updateIce(state);
        }
        k0(1);
    }

    /**
     * Returns null when the main icon pack has no region of that name. 0.75555557 is 68/90, so a
     * 90-unit region comes out 68; the x offset is half of what 68 leaves after I(), e.g. I() of
     * 51 gives 8.5.
     */
    private RegionImage addSprite(String name, boolean isSpecial) {
        g2.n_2 td = AssetLoader.getMainIconPak().j(name);
        if (td != null) {
            RegionImage image = new RegionImage(td, td.c() * 0.75555557f, td.b() * 0.75555557f);
            image.u0(ICON_TAG);
            image.m0((68.0f - image.I()) / 2.0f, 0.0f);
            F0(image);
            return image;
        }
        return null;
    }

    /**
     * Returns null when the atlas id has no frames. The animation is tagged ICON_TAG, so findByTag
     * can return it as the icon.
     */
    private FrameAnimation addAnimation(String atlasId, float frameDuration) {
        b3.a_2<g2.k_2> frames = AssetLoader.getMainIconPak().i(atlasId);
        if (frames != null) {
            FrameAnimation animation = new FrameAnimation(frames, frameDuration);
            animation.u0(ICON_TAG);
            animation.j0(0.0f, 0.0f);
            animation.p0(0.75555557f);
            F0(animation);
            return animation;
        }
        return null;
    }

    /**
     * The group holds a ring repeating a 360 turn every 0.4 and a backdrop whose single 0.7 step
     * ends by calling a0 on the whole group, not only on the backdrop.
     */
    private x2.e_2 buildWinItem() {
        final x2.e_2 group = new x2.e_2();
        RegionImage ringImage = new RegionImage(AssetLoader.getMainIconEffectPak().j("win_item2"), 85.0f, 85.0f);
        ringImage.k0(1);
        ringImage.m0((68.0f - ringImage.I()) / 2.0f, (68.0f - ringImage.x()) / 2.0f);
        ringImage.j(y2.a_2.g(y2.a_2.q(360.0f, 0.4f)));
        group.F0(ringImage);

        RegionImage backdrop = new RegionImage(AssetLoader.getMainIconEffectPak().j("bubble_dis"));
        backdrop.k0(1);
        backdrop.m0((68.0f - backdrop.I()) / 2.0f, (68.0f - backdrop.x()) / 2.0f);
        backdrop.g0(1.0f, 1.0f, 1.0f, 0.7f);
        backdrop.p0(0.5f);
        backdrop.j(y2.a_2.D(y2.a_2.z(0.9f, 0.9f, 0.7f), y2.a_2.v(new Runnable() {
            @Override
            public void run() {
                group.a0();
            }
        })));
        group.F0(backdrop);
        return group;
    }

    /**
     * No actor and visible builds one from the named region; an existing actor and visible swaps
     * its region; an existing actor and not visible gets a0; no actor and not visible does
     * nothing. A missing region leaves things as they are. The cast assumes the tagged actor is a
     * RegionImage.
     */
    private void updateTaggedSprite(boolean visible, String tag, String name) {
        x2.b_2 actor = findByTag(tag);
        if (actor == null) {
            if (visible) {
                g2.n_2 region = AssetLoader.getMainIconPak().j(name);
                if (region != null) {
                    RegionImage image = new RegionImage(region, region.c() * 0.75555557f, region.b() * 0.75555557f);
                    image.u0(tag);
                    image.m0((68.0f - image.I()) / 2.0f, 0.0f);
                    F0(image);
                }
            }
        } else if (visible) {
            g2.n_2 region = AssetLoader.getMainIconPak().j(name);
            if (region != null) {
                ((RegionImage) actor).setRegionSized(region, region.c() * 0.75555557f, region.b() * 0.75555557f);
            }
        } else {
            actor.a0();
        }
    }

    /**
     * Only fruit types other than Type6 get a shine; the atlas id is the type name plus "_shine".
     */
    public void addShine(Cell2 state) {
        if (!Cell2.isFruit(state.getType()) || state.isType(Cell2.PieceType.Type6)) return;
        b3.a_2<g2.k_2> regions = AssetLoader.getMainIconEffectPak().i(state.getType().toString() + "_shine");
        FrameAnimation animation = new FrameAnimation(regions, 0.085f, 1);
        animation.j0(animation.I() / 2.0f, animation.x() / 2.0f);
        animation.p0(0.75555557f);
        animation.m0((68.0f - animation.I()) / 2.0f, (68.0f - animation.x()) / 2.0f);
        F0(animation);
    }

    /**
     * One cycle is 0.06 + 0.05 + 0.06 = 0.17. Does nothing when no icon is present.
     */
    public void pulse() {
        x2.b_2 actor = findByTag(ICON_TAG);
        if (actor != null) {
            actor.j(y2.a_2.g(y2.a_2.E(y2.a_2.z(1.12f, 1.0f, 0.06f), y2.a_2.e(0.05f), y2.a_2.z(1.0f, 1.12f, 0.06f))));
        }
    }

    /**
     * Returns the first direct child whose tag equals the given one, or null; children with no tag
     * are skipped. Tags are not checked for uniqueness, so the earlier child wins.
     */
    public x2.b_2 findByTag(String tag) {
        Iterator<x2.b_2> it = R0().iterator();
        while (it.hasNext()) {
            x2.b_2 actor = it.next();
            if (actor.H() != null && actor.H().equals(tag)) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Requires an ICON_TAG child, whose J() and L() place the new animation. The animation gets no
     * tag here, so findByTag does not return it.
     */
    public void addLockerBlocker() {
        x2.b_2 icon = findByTag(ICON_TAG);
        b3.a_2<g2.k_2> frames = AssetLoader.getMainIconPak().i("blocker_u");
        frames.w(0);
        FrameAnimation animation = new FrameAnimation(frames, 0.14f, 1);
        animation.m0(icon.J(), icon.L());
        animation.j0(0.0f, 0.0f);
        animation.p0(0.75555557f);
        F0(animation);
    }

    public void checkIcon() {
        // Only looks up the icon; the result is not used.
        findByTag(ICON_TAG);
    }

    /**
     * After the 0.15 step the view calls a0 on itself.
     */
    public void removeAfterDelay() {
        j(y2.a_2.D(y2.a_2.c(0.0f, 0.15f), y2.a_2.v(new Runnable() {
            @Override
            public void run() {
                BlockerView.this.a0();
            }
        })));
    }

    public void resetIconScale() {
        x2.b_2 icon = findByTag(ICON_TAG);
        if (icon != null) {
            icon.n();
            icon.q0(1.0f, 1.0f);
        }
    }

    /**
     * Coordinates and z values are captured before any animation starts, so both sequences and the
     * closing runnables use the originals. Each view first targets the other's captured spot over
     * 0.2, then its own over 0.2; the last runnable in other's sequence writes the captured
     * coordinates back to both. onDone runs at the end of this view's sequence, not other's.
     */
    public void swapWith(final BlockerView other, y2.l_2 onDone) {
        final float myX = J(), myY = L();
        final float otherX = other.J(), otherY = other.L();
        final int myZ = N(), otherZ = other.N();
        E0();
        j(y2.a_2.F(
            y2.a_2.n(y2.a_2.D(y2.a_2.w(0.4f, 0.4f, 0.1f), y2.a_2.w(-0.4f, -0.4f, 0.1f)), y2.a_2.k(otherX, otherY, 0.2f)),
            y2.a_2.v(new Runnable() {
                @Override
                public void run() {
                    BlockerView.this.z0(myZ);
                }
            }),
            y2.a_2.n(y2.a_2.D(y2.a_2.w(-0.4f, -0.4f, 0.1f), y2.a_2.w(0.4f, 0.4f, 0.1f)), y2.a_2.k(myX, myY, 0.2f)),
            onDone));
        other.j(y2.a_2.F(
            y2.a_2.n(y2.a_2.D(y2.a_2.w(-0.4f, -0.4f, 0.1f), y2.a_2.w(0.4f, 0.4f, 0.1f)), y2.a_2.k(myX, myY, 0.2f)),
            y2.a_2.v(new Runnable() {
                @Override
                public void run() {
                    other.E0();
                }
            }),
            y2.a_2.n(y2.a_2.D(y2.a_2.w(0.4f, 0.4f, 0.1f), y2.a_2.w(-0.4f, -0.4f, 0.1f)), y2.a_2.k(otherX, otherY, 0.2f)),
            y2.a_2.v(new Runnable() {
                @Override
                public void run() {
                    BlockerView.this.z0(otherZ);
                    other.m0(otherX, otherY);
                    BlockerView.this.m0(myX, myY);
                }
            })));
    }

    /**
     * Unlike swapWith there is no return step: this view ends at other's captured spot, followed
     * by action, and other ends at this view's.
     */
    public void slideInto(BlockerView other, y2.l_2 action) {
        final float myX = J(), myY = L();
        final float otherX = other.J(), otherY = other.L();
        E0();
        j(y2.a_2.D(
            y2.a_2.n(y2.a_2.D(y2.a_2.w(0.4f, 0.4f, 0.1f), y2.a_2.w(-0.4f, -0.4f, 0.1f)), y2.a_2.k(otherX, otherY, 0.2f)),
            action));
        other.j(y2.a_2.C(
            y2.a_2.n(y2.a_2.D(y2.a_2.w(-0.4f, -0.4f, 0.1f), y2.a_2.w(0.4f, 0.4f, 0.1f)), y2.a_2.k(myX, myY, 0.2f))));
    }

    /**
     * Same branching as the constructor; keep both in sync.
     */
    public void updateState(Cell2 state) {
        updateIcon(state);
        if (state.horizontalSpan > 0) { updateChain(state); }
        else if (state.number > 0) { updateSuperChain(state); }
        if (state.verticalSpan > 0) { updateIce(state); }
    }

    public void updateChain(Cell2 state) {
        updateTaggedSprite(state.horizontalSpan > 0, CHAIN_TAG, "chain" + state.horizontalSpan);
    }

    public void updateIce(Cell2 state) {
        updateTaggedSprite(state.verticalSpan > 0, ICE_TAG, "ice" + state.verticalSpan);
    }

    /**
     * An existing icon survives only for FlipOn, Spider, Pyramid, BigPyramid and TorchOn, which
     * are updated in place at the end; any other type drops it and builds a new one. Those casts
     * assume the kept icon was built for the same type, and a kept BigPyramid gets no update.
     */
    public void updateIcon(Cell2 state) {
        x2.b_2 icon = findByTag(ICON_TAG);
        if (icon != null) {
            boolean keep = state.isType(Cell2.PieceType.FlipOn) || state.isType(Cell2.PieceType.Spider) || state.isType(Cell2.PieceType.Pyramid) || state.isType(Cell2.PieceType.BigPyramid) || state.isType(Cell2.PieceType.TorchOn);
            if (!keep) {
                icon.a0();
                icon = null;
            }
        }
        // Empty, Hole and child cells end with no icon, since any old one has already been
        // dropped.
        if (state.isEmpty() || state.isType(Cell2.PieceType.Hole) || state.isChild()) {
            return;
        }
        if (icon == null) {
            if (state.isType(Cell2.PieceType.ToxicBlockerSpecial)) {
                x2.e_2 group = new x2.e_2();
                icon = group;
                icon.u0(ICON_TAG);
                F0(icon);
                RegionImage special = new RegionImage(AssetLoader.getMainIconPak().j("blocker_special"));
                special.k0(4);
                special.p0(0.75555557f);
                special.m0((68.0f - special.I()) / 2.0f, 0.0f);
                group.F0(special);
            } else if (state.layers > 0) {
                if (state.isType(Cell2.PieceType.Box)) {
                    icon = addAnimation("Box", 0.09f);
                } else if (state.isType(Cell2.PieceType.BigLocker)) {
                    icon = new LockerBoard();
                    icon.u0(ICON_TAG);
                    F0(icon);
                } else if (state.isType(Cell2.PieceType.Skeleton)) {
                    icon = new SkeletonPanel();
                    icon.u0(ICON_TAG);
                    F0(icon);
                } else if (state.isType(Cell2.PieceType.Pyramid)) {
                    icon = new LionAnimator();
                    icon.u0(ICON_TAG);
                    F0(icon);
                } else if (state.isType(Cell2.PieceType.BigPyramid)) {
                    icon = new PyramidScreen();
                    icon.u0(ICON_TAG);
                    F0(icon);
                } else if (state.isType(Cell2.PieceType.ColorLocker)) {
                    icon = new ColorLockerView(state);
                    icon.u0(ICON_TAG);
                    F0(icon);
                } else if (state.isType(Cell2.PieceType.Boat)) {
                    icon = new BoatPanel(state);
                    icon.u0(ICON_TAG);
                    F0(icon);
                } else if (state.isFish()) {
                    icon = new FishBoard(state);
                    icon.u0(ICON_TAG);
                    F0(icon);
                } else if (state.isType(Cell2.PieceType.SLocker)) {
                    x2.e_2 group = new x2.e_2();
                    icon = group;
                    icon.u0(ICON_TAG);
                    F0(icon);
                    // The region name joins "sLocker_" and innerType.
                    g2.n_2 sLockerTd = AssetLoader.getMainIconPak().j("sLocker_" + state.innerType);
                    RegionImage sLocker = new RegionImage(sLockerTd, sLockerTd.c() * 0.75555557f, sLockerTd.b() * 0.75555557f);
                    sLocker.m0(-3.0f, -4.0f);
                    group.F0(sLocker);
                } else if (state.isType(Cell2.PieceType.BigSLocker)) {
                    icon = new PrizeWheel(state);
                    icon.u0(ICON_TAG);
                    F0(icon);
                } else {
                    icon = addSprite("blocker" + state.layers, false);
                    icon.m0((68.0f - icon.I()) / 2.0f, (68.0f - icon.x()) / 2.0f);
                }
            } else if (state.isType(Cell2.PieceType.icon_special)) {
                x2.e_2 group = new x2.e_2();
                icon = group;
                icon.u0(ICON_TAG);
                F0(icon);
                RegionImage special = new RegionImage(AssetLoader.getMainIconPak().j("icon_special"));
                special.j0(0.0f, 0.0f);
                special.p0(0.75555557f);
                group.F0(special);
                AnimationActor actor = new AnimationActor("effects/icon_special_bg.xml", AssetLoader.getPlayScreenPak());
                actor.m0(0.0f, 0.0f);
                group.F0(actor);
                actor.start();
            } else if (Cell2.isFruit(state.getType())) {
                if (state.fixed) {
                    icon = new LabelCell(state);
                    icon.u0(ICON_TAG);
                    F0(icon);
                } else if (state.charge > 1) {
                    if (state.charge >= 2 && state.charge <= 5) {
                        x2.e_2 group = new x2.e_2();
                        icon = group;
                        icon.u0(ICON_TAG);
                        F0(icon);
                        group.F0(buildWinItem());
                        int frameIndex = state.charge == 5 ? 4 : state.charge;
                        group.F0(new RegionImage(AssetLoader.getMainIconPak().j(state.getType().toString() + frameIndex), 68.0f, 68.0f));
                        icon.r0(68.0f, 68.0f);
                        icon.k0(1);
                        icon.j(y2.a_2.g(y2.a_2.D(y2.a_2.z(0.95f, 1.0f, 1.2f), y2.a_2.z(1.0f, 1.0f, 1.2f))));
                    } else if (state.charge == 7) {
                        TypeLabelCell labelCell = new TypeLabelCell(state);
                        icon = labelCell;
                        labelCell.H0(0, buildWinItem());
                        icon.u0(ICON_TAG);
                        F0(icon);
                    } else {
                        SpiderSprite spiderSprite = new SpiderSprite(state);
                        icon = spiderSprite;
                        spiderSprite.H0(0, buildWinItem());
                        icon.u0(ICON_TAG);
                        F0(icon);
                    }
                } else if (state.generated) {
                    x2.e_2 group = new x2.e_2();
                    icon = group;
                    icon.u0(ICON_TAG);
                    F0(icon);
                    icon.r0(68.0f, 68.0f);
                    icon.k0(1);
                    group.F0(new RegionImage(AssetLoader.getMainIconPak().j(state.getType().toString()), 68.0f, 68.0f));
                    SpriteAnimation coin = UiFactory.createSpriteAnimation("coin", AssetLoader.getMainIconEffectPak());
                    coin.k0(1);
                    coin.p0(0.8f);
                    coin.m0(20.0f, 23.0f);
                    group.F0(coin);
                } else {
                    icon = new RegionImage(AssetLoader.getMainIconPak().j(state.getType().toString()), 68.0f, 68.0f);
                    icon.u0(ICON_TAG);
                    F0(icon);
                }
            } else if (state.isType(Cell2.PieceType.Power)) {
                icon = addSprite("power", true);
                AnimationActor actor = new AnimationActor("effects/special_bg.xml", AssetLoader.getPlayScreenPak());
                H0(0, actor);
                actor.start();
            } else if (state.isType(Cell2.PieceType.Power2)) {
                icon = addSprite("power2", true);
                AnimationActor actor = new AnimationActor("effects/special_bg.xml", AssetLoader.getPlayScreenPak());
                H0(0, actor);
                actor.start();
            } else if (state.isType(Cell2.PieceType.Bullet)) {
                icon = addSprite("bullet", true);
            } else if (state.isType(Cell2.PieceType.Golden)) {
                icon = addSprite("golden", true);
            } else if (state.isType(Cell2.PieceType.Torch)) {
                // TorchOn has no build branch here; it relies on a TorchIcon kept from an earlier
                // Torch state.
                icon = new TorchIcon(false);
                icon.u0(ICON_TAG);
                F0(icon);
            } else if (state.isType(Cell2.PieceType.LockerU)) {
                icon = addSprite("blocker_u", true);
            } else if (state.isType(Cell2.PieceType.FlipOn)) {
                icon = new FlipCard(state);
                icon.u0(ICON_TAG);
                F0(icon);
            } else if (state.isType(Cell2.PieceType.Spider)) {
                icon = new HomeMouse(state);
                icon.u0(ICON_TAG);
                F0(icon);
            }
            // Power, Power2 and fixed icons skip D0.
            if (icon != null && !state.isType(Cell2.PieceType.Power) && !state.isType(Cell2.PieceType.Power2) && !state.fixed) {
                icon.D0();
            }
        } else if (state.isType(Cell2.PieceType.FlipOn)) {
            ((FlipCard) icon).updateFade(state);
        } else if (state.isType(Cell2.PieceType.Pyramid)) {
            ((LionAnimator) icon).showLion(state.layers);
        } else if (state.isType(Cell2.PieceType.Spider)) {
            ((HomeMouse) icon).refreshDoor(state);
        } else if (state.isType(Cell2.PieceType.TorchOn)) {
            ((TorchIcon) icon).addFireEffect();
        }
    }

    /**
     * A missing view is built even when number is 0; an existing one gets the new count and is
     * dropped with a0 once number reaches 0 or less.
     */
    public void updateSuperChain(Cell2 state) {
        x2.b_2 existing = findByTag(SUPER_CHAIN_TAG);
        if (existing == null) {
            SuperChainView superChain = new SuperChainView(state);
            superChain.u0(SUPER_CHAIN_TAG);
            F0(superChain);
        } else {
            ((SuperChainView) existing).setCount(state.number);
            if (state.number <= 0) {
                existing.a0();
            }
        }
    }
}
