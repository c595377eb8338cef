package particles;

import b3.Json;
import b3.JsonValue;

import m2.b_2;

public abstract class ParticleSettings extends b_2
{
    public int minParticleCount;
    /**
     * Default of 4 only lasts until g runs, which overwrites both counts from the JSON data.
     */
    public int maxParticleCount = 4;

    @Override
    public void g(Json json, JsonValue jsonData)
    {
        minParticleCount = json.l("minParticleCount", Integer.TYPE, jsonData);
        maxParticleCount = json.l("maxParticleCount", Integer.TYPE, jsonData);
    }
}
