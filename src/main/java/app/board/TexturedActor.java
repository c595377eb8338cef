package app.board;

public class TexturedActor extends x2.b_2
{
    protected g2.n_2 texture;

    public TexturedActor(g2.n_2 textureIn) {
        float width = 0, height = 0;
        // A null texture gives a 0×0 actor, and r then draws nothing.
        if (textureIn != null) {
            width = textureIn.c();
            height = textureIn.b();
        }
        setTexture(textureIn, width, height);
    }

    public void setTexture(g2.n_2 inTexture, float width, float height) {
        texture = inTexture;
        super.r0(width, height);
    }

    // Draws the texture with the actor's transform, alpha capped by the parent's
    @Override
    public void r(g2.b_2 batch, float parentAlpha) {
        // The alpha used is the smaller of the actor's own alpha and parentAlpha.
        batch.J(v().a, v().b, v().c, v().d > parentAlpha ?
                parentAlpha : v().d);
        if (texture != null) {
            batch.s(texture, J(), L(), z(), A(),
                I(), x(), 1, 1, C());
        }
    }

    public TexturedActor(g2.n_2 texture, float width, float height) {
        setTexture(texture, width, height);
    }
}
