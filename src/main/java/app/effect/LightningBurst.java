package app.effect;

import app.board.RegionImage;
import app.prefs.AdCallbacks;
import app.prefs.BoardModel;
import app.prefs.Cell;
import app.prefs.CellList;
import app.ui.AssetLoader;
import x2.Actor;
import x2.Group;
import y2.Actions;

/**
 * Lightning effect for special pieces: a pulsing glow and a flash animation at
 * the origin, and a bolt with a pulsing tip glow to each target cell. The
 * callback is run when the glow's actions end and when the flash animation ends.
 */
public class LightningBurst extends Group{

    public LightningBurst (Cell origin, CellList targets, BoardModel grid, AdCallbacks.Callback cb) {
        // Cell centre on a 68-unit grid with rows flipped; with 9 rows, cell (2,3) gives 170 and
        // 374.
        float originX = (origin.col + 0.5f) * 68f;
        float originY = (grid.rows - 1 - origin.row + 0.5f) * 68f;

        // Glow at the origin
        Actor firstWave = new RegionImage(AssetLoader.getMainIconEffectPak().j("light_special"));
        firstWave.m0(originX - firstWave.I() / 2, originY - firstWave.x() / 2);
        firstWave.k0(1);
        firstWave.p0(1.1f);
        firstWave.g0(1, 1, 1, .7f);
        firstWave.j(Actions.F(
                Actions.p(4, Actions.D(
                        Actions.w(.15f, .15f, .15f),
                        Actions.w(-.15f, -.15f, .15f))),
                Actions.b(1),
                Actions.n(
                        Actions.z(7, 7, .25f),
                        Actions.D(
                                Actions.e(.15f),
                                Actions.c(.4f, .1f))),
                Actions.v(new Runnable() { public void run () {
                    // Inside the Runnable, a0() belongs to LightningBurst, not to firstWave.
                    if (cb != null) cb.call();
                    a0();
                }})));
        F0(firstWave);

        // Flash animation at the origin
        FrameAnimation flash = new FrameAnimation(AssetLoader.getMainIconEffectPak().i("special"), .037f, 1);
        flash.m0(originX - flash.I() / 2, originY - flash.x() / 2);
        flash.j0(flash.I() / 2, flash.x() / 2);
        // cb can run twice, once from here and once from the glow; both paths check it for null.
        flash.setCallback(new AdCallbacks.Callback() { public void call () {
            if (cb != null) cb.call();
            a0();
        }});
        F0(flash);

        // Lightning bolt to each target
        for (int li = 0; li < targets.size(); li++) {
            Cell target = targets.get(li);
            float targetX = (target.col + 0.5f) * 68f;
            float targetY = (grid.rows - 1 - target.row + 0.5f) * 68f;

            float dx = targetX - originX;
            float dy = targetY - originY;
            float length = (float)Math.sqrt(dx * dx + dy * dy);
            // Subtracting 90° makes a target straight above give 0; a target to the right gives
            // -90, which wraps to 270.
            float angle = (float)Math.toDegrees(Math.atan2(dy, dx) - Math.PI / 2);
            // Keeps the angle in [0, 360).
            if (angle < 0) angle += 360;

            // Two-argument constructor, so the bolt loops and never runs a callback.
            FrameAnimation bolt = new FrameAnimation(AssetLoader.getMainIconEffectPak().i("thunder_special"), .05f);
            bolt.r0(bolt.I(), length + 22.666666f);
            bolt.j0(bolt.I() / 2, 0);
            bolt.m0(originX - bolt.I() / 2, originY);
            bolt.o0(angle);
            H0(0, bolt);

            Actor tipGlow = new RegionImage(AssetLoader.getMainIconEffectPak().j("light2_special"));
            tipGlow.m0(targetX - tipGlow.I() / 2, targetY - tipGlow.x() / 2);
            tipGlow.k0(1);
            tipGlow.g0(1, 1, 1, .9f);
            tipGlow.j(Actions.C(
                    Actions.g(Actions.D(
                            Actions.w(.2f, .2f, .1f),
                            Actions.w(-.2f, -.2f, .1f)))));
            F0(tipGlow);
        }
    }
}
