package app.board;

import app.effect.FrameAnimation;
import app.ui.AssetLoader;

public class TorchIcon extends x2.e_2 {
    private boolean         fireShown = false;
    public TorchIcon(boolean showFire) {
        r0(68, 68);
        k0(1);

        // off
        RegionImage offTorch = new RegionImage(AssetLoader.getMainIconPak()
                        .j("Torch_off"));
        offTorch.k0(4);
        offTorch.p0(0.75555557f);
        // 34 is half of the 68 given to r0 above, so this puts the image's I() midpoint at 34, the
        // same 34 the flame uses in addFireEffect.
        offTorch.m0(34-offTorch.I()/2f, 0);
        F0(offTorch);

        if (showFire)
        addFireEffect();
    }

    public void addFireEffect() {
        // fireShown limits this to one flame, whether the constructor or a later caller asks
        // first.
        if (!fireShown) {
            fireShown = true;
            FrameAnimation frame = new FrameAnimation(AssetLoader.getMainEffectPak()
                    .i("torch_fire"), 0.05f);

            frame.j0(frame.I() / 2, 0);
            frame.m0(34 - frame.I() / 2, 42);
            frame.p0(0.85f);
            F0(frame);
        }
    }

}
