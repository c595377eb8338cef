package app.binding;

import com.badlogic.gdx.graphics.g3d.particles.ParticleControllerComponent;
import com.badlogic.gdx.graphics.g3d.particles.batches.ParticleBatch;
import com.badlogic.gdx.graphics.g3d.particles.renderers.ParticleControllerRenderData;

/**
 * Holds a target of type T, which is only stored when {@link #accepts} approves it.
 * D - Data type of the target
 * T - Type of the target
 */
public abstract class BindableSlot<D extends ParticleControllerRenderData, T extends ParticleBatch<D>> extends ParticleControllerComponent {

    protected T boundTarget;

    protected BindableSlot() {
    }

    /**
     * Stores the target if {@link #accepts} approves it. Returns true if it was stored, false otherwise.
     *
     * @param target Target to bind to
     */
    public boolean tryBind(ParticleBatch<?> target) {
        if (accepts(target)) {
            // Unchecked cast: accepts must approve only real instances of T, or a later read of
            // boundTarget throws ClassCastException.
            boundTarget = (T) target;

            return true;
        } else {
            // A rejected target leaves any earlier boundTarget in place.
            return false;
        }
    }

    public abstract boolean accepts(ParticleBatch<?> target);
}
