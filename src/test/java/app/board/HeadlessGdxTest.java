package app.board;

import static org.junit.Assert.assertEquals;

import app.HeadlessGdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import org.junit.BeforeClass;
import org.junit.Test;

public class HeadlessGdxTest {
    @BeforeClass
    public static void startGdx() {
        HeadlessGdx.start();
    }

    @Test
    public void regionImageFitsANewRegionOnAStage() {
        Texture texture = new Texture(new Pixmap(8, 4, Pixmap.Format.RGBA8888));
        Stage stage = new Stage(new ScreenViewport());
        RegionImage image = new RegionImage(new TextureRegion(texture));
        stage.addActor(image);
        image.setRegionAndFit(new TextureRegion(texture, 0, 0, 4, 2));
        stage.act(0.1f);
        stage.draw();
        assertEquals(4f, image.getWidth(), 0.01f);
    }
}
