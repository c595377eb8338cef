package particles;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.graphics.g3d.particles.ParticleControllerComponent;

public abstract class ParticleSettings extends ParticleControllerComponent
{
    public int minParticleCount;
    /**
     * Default of 4 only lasts until read runs, which overwrites both counts from the JSON data.
     */
    public int maxParticleCount = 4;

    @Override
    public void read(Json json, JsonValue jsonData)
    {
        minParticleCount = json.readValue("minParticleCount", Integer.TYPE, jsonData);
        maxParticleCount = json.readValue("maxParticleCount", Integer.TYPE, jsonData);
    }
}
