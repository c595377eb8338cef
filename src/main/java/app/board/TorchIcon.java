/*
 * Draws a torch in a square cell of BoardStage.CELL_SIZE: an unlit torch image plus, on request, a
 * single animated flame above it.
 */
package app.board;

import app.effect.FrameAnimation;
import app.ui.AssetLoader;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class TorchIcon extends Group {
    private boolean         fireShown = false;
    public TorchIcon(boolean showFire) {
        setSize(BoardStage.CELL_SIZE, BoardStage.CELL_SIZE);
        setOrigin(Align.center);

        // off
        RegionImage offTorch = new RegionImage(AssetLoader.getMainIconPak()
                        .findRegion("Torch_off"));
        // Scaling about the bottom center shrinks the image toward its base, so centering it by
        // the unscaled width still centers the scaled image.
        offTorch.setOrigin(Align.bottom);
        offTorch.setScale(0.75555557f);
        // 34 is half of the 68 given to setSize above, so this puts the image's getWidth() midpoint at 34, the
        // same 34 the flame uses in addFireEffect.
        offTorch.setPosition(34-offTorch.getWidth()/2f, 0);
        addActor(offTorch);

        if (showFire)
        addFireEffect();
    }

    public void addFireEffect() {
        // fireShown makes repeated calls add only one flame.
        if (!fireShown) {
            fireShown = true;
            FrameAnimation frame = new FrameAnimation(AssetLoader.getMainEffectPak()
                    .createSprites("torch_fire"), 0.05f);

            frame.setOrigin(frame.getWidth() / 2, 0);
            // Centered at x 34 like the torch and raised 42 units. The 0.85 scale pivots on the
            // flame's bottom center.
            frame.setPosition(34 - frame.getWidth() / 2, 42);
            frame.setScale(0.85f);
            addActor(frame);
        }
    }

}
