package app;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import app.board.RegionImage;
import app.prefs.GameData;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cyrira.sweetcookiestime.CookieGame;

import java.nio.IntBuffer;

/** Starts libGDX's headless backend once per test JVM, with Gdx.gl mocked so that shaders compile and link. */
public final class HeadlessGdx {
    private static HeadlessApplication application;

    private HeadlessGdx() {
    }

    /** Starts the backend with an empty listener, if it is not running yet. */
    public static synchronized void start() {
        start(new ApplicationAdapter() { });
    }

    /** Starts the backend with the given listener, or hands the listener to a backend already running. */
    public static synchronized void start(ApplicationListener listener) {
        if (application == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.updatesPerSecond = -1;
            application = new HeadlessApplication(listener, config);
        } else if (application.getApplicationListener() != listener) {
            replaceListener(listener);
        }
        Gdx.gl = Gdx.gl20 = mockGl();
    }

    /** Starts the backend with no saved game: GameData's pending writes and stored values are gone. */
    public static void startWithNoSave() {
        start();
        GameData.rollback();
        Gdx.app.getPreferences("game_data").clear();
        Gdx.app.getPreferences("game_data").flush();
    }

    /** What the lucky wheel can pay, as saved: coins, then each booster. */
    public static int[] wheelPrizes() {
        String[] names = {"Coin", "Boom", "Thunder", "Color", "Hammer"};
        int[] counts = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            counts[i] = GameData.getInt(names[i]);
        }
        return counts;
    }

    /** The first actor under root showing this atlas region, this loaded image file or this text. */
    public static Actor find(Group root, String regionOrText) {
        AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();
        for (Actor child : root.getChildren()) {
            Object region = child instanceof RegionImage ? ((RegionImage) child).getRegion() : null;
            if (region instanceof TextureAtlas.AtlasRegion && ((TextureAtlas.AtlasRegion) region).name.equals(regionOrText)
                    || region instanceof TextureRegion && assets.isLoaded(regionOrText)
                    && ((TextureRegion) region).getTexture() == assets.get(regionOrText, Texture.class)
                    || child instanceof Label && ((Label) child).getText().toString().equals(regionOrText)) {
                return child;
            }
            Actor found = child instanceof Group ? find((Group) child, regionOrText) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the nearest actor, from this one up through its parents, that holds a click listener, as a touch at the
     * centre of what is shown does: the stage's hit() there must land inside that actor, or the click fails as covered.
     */
    public static boolean clickNearest(Actor shown) {
        Vector2 centre = shown.localToStageCoordinates(new Vector2(shown.getWidth() / 2, shown.getHeight() / 2));
        Actor hit = shown.getStage().hit(centre.x, centre.y, true);
        for (Actor actor = shown; actor != null; actor = actor.getParent()) {
            for (EventListener listener : actor.getListeners()) {
                if (listener instanceof ClickListener) {
                    if (hit == null || !hit.isDescendantOf(actor)) {
                        throw new AssertionError(actor.getClass().getSimpleName() + " at " + centre + " is covered by " + hit);
                    }
                    Vector2 local = actor.stageToLocalCoordinates(centre);
                    ((ClickListener) listener).clicked(new InputEvent(), local.x, local.y);
                    return true;
                }
            }
        }
        return false;
    }

    private static void replaceListener(ApplicationListener listener) {
        try {
            java.lang.reflect.Field field = HeadlessApplication.class.getDeclaredField("listener");
            field.setAccessible(true);
            field.set(application, listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A GL whose shaders compile and link, with no extensions, and whose every other call does nothing. */
    public static GL20 mockGl() {
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGetString(anyInt())).thenReturn("");
        doAnswer(inv -> {
            IntBuffer out = inv.getArgument(2);
            out.put(0, inv.getArgument(1, Integer.class) == GL20.GL_COMPILE_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(inv -> {
            IntBuffer out = inv.getArgument(2);
            out.put(0, inv.getArgument(1, Integer.class) == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        return gl;
    }
}
