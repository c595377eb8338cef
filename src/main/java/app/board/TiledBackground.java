package app.board;

public class TiledBackground extends x2.e_2 {
    public TiledBackground(g2.n_2 currentTile, float width, float height) {
        float tileWidth = currentTile.c();
        float tileHeight = currentTile.b();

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
                x2.b_2 tile = new TexturedActor(currentTile);
                tile.m0(col * tileWidth, row * tileHeight);
                F0(tile);
            }
        }

        r0(width, height);
    }

    @Override
    public void r(g2.b_2 batch, float parentAlpha) {
        batch.flush();

        // When p returns false, nothing is drawn and q() is skipped, which keeps the p and q calls
        // paired.
        if (p(J(), L(), I(), x()))
        {

            // clip so next draw cannot go past current bounds
            super.r(batch, parentAlpha);
            batch.flush();

            q();
        }
    }
}
