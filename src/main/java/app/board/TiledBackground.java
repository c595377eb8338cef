package app.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TiledBackground extends Group {
    public TiledBackground(TextureRegion currentTile, float width, float height) {
        float tileWidth = currentTile.getRegionWidth();
        float tileHeight = currentTile.getRegionHeight();

        int cols = (int)(width/tileWidth);
        // Rounds up so the tiles cover the full size. A width of 100 with 30-wide tiles gives 4
        // columns; exactly 90 gives 3.
        if (cols * tileWidth < width)
            cols++;

        int rows = (int)(height/tileHeight);
        if (rows * tileHeight < height)
            rows++;

        // add tiles
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < cols; ++col) {
                Actor tile = new TexturedActor(currentTile);
                tile.setPosition(col * tileWidth, row * tileHeight);
                addActor(tile);
            }
        }

        setSize(width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.flush();

        // When clipBegin returns false, nothing is drawn and clipEnd() is skipped, which keeps the
        // clipBegin and clipEnd calls paired.
        if (clipBegin(getX(), getY(), getWidth(), getHeight()))
        {

            // clip so next draw cannot go past current bounds
            super.draw(batch, parentAlpha);
            batch.flush();

            clipEnd();
        }
    }
}
