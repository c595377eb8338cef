package app.screens;

import app.board.TexturedActor;
import app.level.ScreenStack;
import app.prefs.AdCallbacks;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import sound.App;

import java.util.UUID;

/**
 * Base for dialog screens. The layout is built on the first frame where O() holds, not in the
 * constructor.
 */
public class BaseScreen extends x2.e_2 {
    enum ScreenState {
        None,       // khởi tạo, chưa build UI
        Init,       // đang animate vào
        Active,     // hiển thị bình thường
        IncreasePoint,
        Out
    }
    protected ScreenState state = ScreenState.None;
    protected TexturedActor blurBackground;
    protected x2.e_2 content;

    private x2.b_2 contentPlus1 = null;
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
    public boolean a0() {
        // Stops after the first match, so at most one entry is removed.
        for(int i = 0; i < ScreenStack.screens.size(); i++ ) {
            if (ScreenStack.screens.get(i).instanceId.equals(instanceId)) {
                ScreenStack.screens.remove(i);
                break;
            }
        }
        if (F() != null) {
            App.getInstance().getPlatform().stop();
        }
        // The listener is cleared after it runs, so a second close never fires it again.
        if (closeListener != null) {
            closeListener.call();
            closeListener = null;
        }
        return super.a0();
    }

    /** Gọi sau khi animate vào xong */
    protected void setActive() {
        state = ScreenState.Active;
    }

    /** Hook: subclass override để thêm animation riêng. Mặc định dùng slideInFromLeft. */
    protected void playEnterAnimation() {
        UiFactory.slideInFromLeft(content, y2.a_2.v(new Runnable() {
            @Override public void run() { setActive(); }
        }));
    }

    /** Hook: subclass override để thêm animation riêng. Mặc định dùng slideAwayRight. */
    protected void transitionThen(y2.l_2 onComplete) {
        UiFactory.slideAwayRight(content, onComplete);
    }
    protected void buildLayout() {
        resetSound();
        blurBackground = new TexturedActor(AssetLoader.getDialogScreenPak().j("blur"));
        blurBackground.m0(0, 0);
        blurBackground.r0(800, 1344);
        F0(blurBackground);
        // Without F() the width falls back to 640, giving an offset of (640 - 640) / 2 = 0.
        float stageW = F() != null ? F().e0() : 640;
        content = new x2.e_2();
        content.m0((stageW - 640) / 2, 0);
        content.v0(false);
        F0(content);
        if (blurHidden) {
            blurBackground.v0(false);
        }
        // Paired with the removal in a0(), which looks the screen up by instanceId.
        ScreenStack.screens.add(this);
    }

    /** Đóng screen bằng animation ra */
    public void dismiss() {
        transitionThen(y2.a_2.v(new Runnable() {
            @Override public void run() {
                onClosed();
                closeScreen();
            }
        }));
    }

    @Override
    public void i(float dt) {
        super.i(dt);
        // Leaving None here means buildLayout and the enter animation run only once per screen.
        if (state == ScreenState.None && O()) {
            state = ScreenState.Init;
            buildLayout();
            playEnterAnimation();
        }

    }
    protected void closeScreen() {
        a0();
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
