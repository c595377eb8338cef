package app.screens;

import app.board.TexturedActor;
import app.level.ScreenStack;
import app.prefs.AdCallbacks;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import sound.App;

import java.util.UUID;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

/**
 * Base for dialog screens. The layout is built on the first frame where hasParent() holds, not in the
 * constructor.
 */
public class BaseScreen extends Group {
    enum ScreenState {
        None,       // khởi tạo, chưa build UI
        Init,       // đang animate vào
        Active,     // hiển thị bình thường
        IncreasePoint,
        Out
    }
    protected ScreenState state = ScreenState.None;
    protected TexturedActor blurBackground;
    protected Group content;

    private Actor contentPlus1 = null;
    protected AdCallbacks.Callback closeListener = null;
    protected boolean blurHidden = false;
    /**
     * A random id per instance, so removal from ScreenStack matches this screen only and not
     * another of the same class.
     */
    protected String instanceId = UUID.randomUUID().toString();

    public BaseScreen () {
    }

    @Override
    public boolean remove() {
        // Stops after the first match, so at most one entry is removed.
        for(int i = 0; i < ScreenStack.screens.size(); i++ ) {
            if (ScreenStack.screens.get(i).instanceId.equals(instanceId)) {
                ScreenStack.screens.remove(i);
                break;
            }
        }
        if (getStage() != null) {
            App.getInstance().getPlatform().stop();
        }
        // The listener is cleared after it runs, so a second close never fires it again.
        if (closeListener != null) {
            closeListener.call();
            closeListener = null;
        }
        return super.remove();
    }

    /** Gọi sau khi animate vào xong */
    protected void setActive() {
        state = ScreenState.Active;
    }

    /** Hook: subclass override để thêm animation riêng. Mặc định dùng slideInFromLeft. */
    protected void playEnterAnimation() {
        UiFactory.slideInFromLeft(content, Actions.run(new Runnable() {
            @Override public void run() { setActive(); }
        }));
    }

    /** Hook: subclass override để thêm animation riêng. Mặc định dùng slideAwayRight. */
    protected void transitionThen(RunnableAction onComplete) {
        UiFactory.slideAwayRight(content, onComplete);
    }
    protected void buildLayout() {
        resetSound();
        blurBackground = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("blur"));
        blurBackground.setPosition(0, 0);
        blurBackground.setSize(800, 1344);
        addActor(blurBackground);
        // Without getStage() the width falls back to 640, giving an offset of (640 - 640) / 2 = 0.
        float stageW = getStage() != null ? getStage().getWidth() : 640;
        content = new Group();
        content.setPosition((stageW - 640) / 2, 0);
        content.setVisible(false);
        addActor(content);
        if (blurHidden) {
            blurBackground.setVisible(false);
        }
        // Paired with the removal in remove(), which looks the screen up by instanceId.
        ScreenStack.screens.add(this);
    }

    /** Đóng screen bằng animation ra */
    public void dismiss() {
        transitionThen(Actions.run(new Runnable() {
            @Override public void run() {
                onClosed();
                closeScreen();
            }
        }));
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        // Leaving None here means buildLayout and the enter animation run only once per screen.
        if (state == ScreenState.None && hasParent()) {
            state = ScreenState.Init;
            buildLayout();
            playEnterAnimation();
        }

    }
    protected void closeScreen() {
        remove();
    }
    /** Hook: gọi sau khi animation đóng xong, trước khi closeScreen() */
    protected void onClosed() {}
    /**
     * Đăng ký callback được gọi khi màn hình này bị đóng.
     */
    public void setCloseListener(AdCallbacks.Callback callback) {
        this.closeListener = callback;
    }
    /** Ẩn lớp blur nền */
    public void hideBlur() {
        blurHidden = true;
    }

    /**
     * Runs at the start of buildLayout. Subclasses may override it to keep sound enabled.
     */
    protected void resetSound() {
        App.getInstance().getPlatform().stop();
        App.getInstance().getPlatform().setSoundEnabled(false);
    }
}
