/*
 * Builds a lightning effect as a group of child actors centred on board cells, 68 units per cell
 * with rows counted from the top. A pulsing glow and a one-pass flash animation sit at the origin
 * cell, and for each target a looping bolt stretched and rotated from the origin to that cell is
 * added beneath them, with a pulsing glow at its tip. Both the glow's action sequence and the
 * flash's callback run cb and then remove the whole group from its parent, so whichever ends first
 * takes the bolts and tip glows with it.
 */
package app.effect;

import app.board.RegionImage;
import app.prefs.AdCallbacks;
import app.prefs.BoardModel;
import app.prefs.Cell;
import app.prefs.CellList;
import app.ui.AssetLoader;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * Lightning effect for special pieces: a pulsing glow and a flash animation at
 * the origin, and a bolt with a pulsing tip glow to each target cell. The
 * callback is run when the glow's actions end and when the flash animation ends.
 */
public class LightningBurst extends Group{

    public LightningBurst (Cell origin, CellList targets, BoardModel grid, AdCallbacks.Callback cb) {
        float originX = (origin.col + 0.5f) * 68f;
        // With 9 rows, cell (2,0) is centred at 170, 578.
        float originY = (grid.height - 1 - origin.row + 0.5f) * 68f;

        // Glow at the origin
        Actor firstWave = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("light_special"));
        firstWave.setPosition(originX - firstWave.getWidth() / 2, originY - firstWave.getHeight() / 2);
        firstWave.setOrigin(Align.center);
        firstWave.setScale(1.1f);
        firstWave.setColor(1, 1, 1, .7f);
        // Four pulses of 0.3 s each, then a 0.25 s grow to scale 7 while the alpha drops to .4
        // from 0.15 s in; about 1.45 s before the Runnable.
        firstWave.addAction(Actions.sequence(
                Actions.repeat(4, Actions.sequence(
                        Actions.scaleBy(.15f, .15f, .15f),
                        Actions.scaleBy(-.15f, -.15f, .15f))),
                Actions.alpha(1),
                Actions.parallel(
                        Actions.scaleTo(7, 7, .25f),
                        Actions.sequence(
                                Actions.delay(.15f),
                                Actions.alpha(.4f, .1f))),
                Actions.run(new Runnable() { public void run () {
                    // Inside the Runnable, remove() belongs to LightningBurst, not to firstWave.
                    if (cb != null) cb.call();
                    remove();
                }})));
        addActor(firstWave);

        // Flash animation at the origin
        FrameAnimation flash = new FrameAnimation(AssetLoader.getMainIconEffectPak().createSprites("special"), .037f, 1);
        flash.setPosition(originX - flash.getWidth() / 2, originY - flash.getHeight() / 2);
        flash.setOrigin(flash.getWidth() / 2, flash.getHeight() / 2);
        flash.setCallback(new AdCallbacks.Callback() { public void call () {
            if (cb != null) cb.call();
            remove();
        }});
        addActor(flash);

        // Lightning bolt to each target
        for (int i = 0; i < targets.size(); i++) {
            Cell target = targets.get(i);
            float targetX = (target.col + 0.5f) * 68f;
            float targetY = (grid.height - 1 - target.row + 0.5f) * 68f;

            float dx = targetX - originX;
            float dy = targetY - originY;
            float length = (float)Math.sqrt(dx * dx + dy * dy);
            // atan2 gives the angle from the x axis; taking 90 degrees off turns the bolt's upward
            // axis toward the target, so a target straight to the right gives 270 after the wrap.
            float angle = (float)Math.toDegrees(Math.atan2(dy, dx) - Math.PI / 2);
            if (angle < 0) angle += 360;

            FrameAnimation bolt = new FrameAnimation(AssetLoader.getMainIconEffectPak().createSprites("thunder_special"), .05f);
            // The bolt is stretched to the distance plus 22.666666, so it reaches past the target
            // centre.
            bolt.setSize(bolt.getWidth(), length + 22.666666f);
            bolt.setOrigin(bolt.getWidth() / 2, 0);
            // Origin at the bottom centre and bottom centre on the origin point, so rotation
            // swings the bolt about the origin cell.
            bolt.setPosition(originX - bolt.getWidth() / 2, originY);
            bolt.setRotation(angle);
            // Index 0 draws the bolt beneath every other child.
            addActorAt(0, bolt);

            Actor tipGlow = new RegionImage(AssetLoader.getMainIconEffectPak().findRegion("light2_special"));
            tipGlow.setPosition(targetX - tipGlow.getWidth() / 2, targetY - tipGlow.getHeight() / 2);
            tipGlow.setOrigin(Align.center);
            tipGlow.setColor(1, 1, 1, .9f);
            tipGlow.addAction(Actions.sequence(
                    Actions.forever(Actions.sequence(
                            Actions.scaleBy(.2f, .2f, .1f),
                            Actions.scaleBy(-.2f, -.2f, .1f)))));
            addActor(tipGlow);
        }
    }
}
