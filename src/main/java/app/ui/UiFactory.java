package app.ui;

import g2.n_2;

import y2.l_2;

import x2.b_2;
import x2.e_2;

import app.action.MoveActions;
import app.board.ClickableButton;
import app.board.ClippedGroup;
import app.board.RegionImage;
import app.board.TextLabel;
import app.board.TexturedActor;
import app.lang.LanguageManager;
import app.sprite.SpriteAnimation;

public class UiFactory {

    /**
     * The two c steps take half of duration each. The three r steps take a quarter, a half and a
     * quarter, so both branches span duration. The r amounts sum to zero (-20 + 40 - 20).
     */
    public static x2.a_2 createSwayAction(float duration, int repeat) {
        return y2.a_2.p(
                repeat,
                y2.a_2.n(
                        y2.a_2.D(
                                y2.a_2.c(0.6f, duration / 2),
                                y2.a_2.c(1, duration / 2)),
                        y2.a_2.E(
                                y2.a_2.r(-20f, duration / 4, u2.f_2.a),
                                y2.a_2.r(40f, duration / 2, u2.f_2.a),
                                y2.a_2.r(-20f, duration / 4, u2.f_2.a))));
    }

    public static ClickableButton createVideoButton(String text) {
        ClickableButton videoButton = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_video_free"));

        TextLabel label = new TextLabel(text, "button");
        label.M0(LanguageManager.getInstance().getFontScale("wood_button"));
        // x is (button I() - label c()) / 2, e.g. 200 and 120 give 40. It is read after M0, so the
        // scaled label is used.
        label.m0((videoButton.I() - label.c()) / 2, 10);

        videoButton.F0(label);
        return videoButton;
    }

    public static ClickableButton createActionButton(n_2 icon, String text, float scale) {
        ClickableButton actionButton = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_action_bg"));

        e_2 labelGroup = new e_2();

        b_2 coinIcon = new RegionImage(icon);
        // The y offset is half the difference of the two x() values, e.g. 80 and 40 give 20.
        coinIcon.m0(0, (actionButton.x() - coinIcon.x()) / 2);

        labelGroup.F0(coinIcon);

        TextLabel label = new TextLabel(text, "button");
        label.m0(coinIcon.I() + 5, 9);
        label.M0(scale);

        labelGroup.F0(label);
        // Its arguments read the label's J() and c(), so it must follow the label's m0 and M0
        // calls. The next line then reads labelGroup.I().
        labelGroup.r0(label.J() + label.c(), actionButton.x());

        labelGroup.m0((actionButton.I() - labelGroup.I()) / 2, 0);
        actionButton.F0(labelGroup);
        return actionButton;
    }

    public static ClickableButton createNegativeButton(String text) {
        ClickableButton actionButton = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_negative_bg"));

        TextLabel label = new TextLabel(text, "button");
        label.M0(LanguageManager.getInstance().getFontScale("wood_button"));
        label.m0((actionButton.I() - label.c()) / 2, 10);

        actionButton.F0(label);
        return actionButton;
    }


    public static ClickableButton createSkipButton() {
        ClickableButton skipButton = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_action_bg"));
        skipButton.k0(1);

        TextLabel label = new TextLabel(LanguageManager.getInstance().getText("skip"), "button");
        label.m0(5, 8);
        // With x at 5, 5 + (I() - 10) + 5 equals I(), e.g. 200 gives 190 between 5 and 195.
        label.w0(skipButton.I() - 10);
        label.K0(1);

        skipButton.F0(label);
        return skipButton;
    }

    public static e_2 createFreeCoinDialog() {
        e_2 group = new e_2();

        n_2 image = AssetLoader.getDialogScreenPak().j("free_coin_dlg_bg");

        RegionImage left = new RegionImage(image);
        // The unflipped image goes at x = image.c(). The flipped copy stays at the origin, and the
        // group spans twice c() by b().
        left.m0(image.c(), 0);
        left.t0(x2.i_2.disabled);

        group.F0(left);

        n_2 imageFlip = new n_2(image);
        imageFlip.a(true, false);

        RegionImage right = new RegionImage(new n_2(imageFlip));
        right.t0(x2.i_2.disabled);

        group.F0(right);
        group.r0(imageFlip.c() * 2, imageFlip.b());

        return group;
    }

    public static SpriteAnimation createSpriteAnimation(String animName, g2.m_2 atlas) {
        return new SpriteAnimation("sprite/" + animName + ".xml", atlas);
    }

    public static ClickableButton createWinButton(n_2 image) {
        ClickableButton videoButton = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_win_bg"));

        b_2 icon = new RegionImage(image);
        icon.m0((videoButton.I() - icon.I()) / 2, (videoButton.x() - icon.x()) / 2);

        videoButton.F0(icon);
        return videoButton;
    }

    /**
     * Any Exception becomes null, so callers must handle a null result.
     */
    public static String readTextOrNull(String fileName) {
        try {
            return b3.c_2.c(fileName);
        } catch (Exception e) {
            return null;
        }
    }

    public static String readAltTextOrNull(String fileName) {
        try {
            return b3.c_2.g(fileName);
        } catch (Exception e) {
            return null;
        }
    }

    public static void flyInAndRemoveLabel(final TextLabel textLabel, float duration, float distance) {
        textLabel.g0(1, 1, 1, 0);
        textLabel.j(y2.a_2.E(
                y2.a_2.n(
                        y2.a_2.c(1, 0.15f),
                        y2.a_2.h(0, distance, duration)),
                y2.a_2.c(0, 0.15f),
                y2.a_2.v(new Runnable() {
                    @Override
                    public void run() {
                        textLabel.a0();
                    }
                })));
    }

    public static String readSpriteText(String fileName) {
        if (!GameConstants.compiledSpriteMode) {
            // String.replace swaps every ".xml" in the name, not only the suffix, e.g.
            // "sprite/a.xml" becomes "sprite/a.asq".
            fileName = fileName.replace(".xml", ".asq");
            return UiFactory.readTextOrNull(x1.i_2.e.a(fileName).p("UTF-8"));
        } else {
            return x1.i_2.e.a(fileName).p("UTF-8");
        }
    }

    public static String readUtf8Text(String fileName) {
        return x1.i_2.e.a(fileName).p("UTF-8");
    }

    /**
     * One cycle of the F sequence lasts 2 * duration + 0.04, e.g. 0.5 gives 1.04.
     */
    public static void pulseNode(b_2 actor, float duration) {
        actor.j(y2.a_2.g(
                y2.a_2.F(
                        y2.a_2.c(0.3f, duration),
                        y2.a_2.e(0.02f),
                        y2.a_2.c(1f, duration),
                        y2.a_2.e(0.02f))));
    }

    public static void slideInNode(b_2 actor, float x, float y, final l_2 callback) {
        actor.g0(1, 1, 1, 0);
        actor.j(
                y2.a_2.n(
                        y2.a_2.c(1.0f, 0.1f),
                        y2.a_2.E(
                                y2.a_2.n(
                                        y2.a_2.k(x, y + actor.x(), 1.0f),
                                        y2.a_2.y(0.5f, 0.5f)),
                                y2.a_2.c(0, 0.1f),
                                callback)));
    }

    public static void bounceInNode(b_2 actor, l_2 callback) {
        actor.g0(1, 1, 1, 0);
        actor.j(
                y2.a_2.n(
                        y2.a_2.c(1.0f, 0.1f),
                        y2.a_2.E(
                                y2.a_2.i(0, 50, 0.9f, u2.f_2.a),
                                y2.a_2.c(0, 0.1f),
                                callback)));
    }

    public static void zoomTowardPoint(b_2 actor, float x, float y, float targetWidth, float targetHeight, final l_2 callback) {
        // (J() + I() / 2, L() + x() / 2) is the reference point. Duration is 0.3 per 100 units of
        // distance from it, e.g. 500 gives 1.5.
        float dx = x - (actor.J() + actor.I() / 2.0f);
        float dy = y - (actor.L() + actor.x() / 2.0f);
        float duration = 0.3f * (float) Math.sqrt(dx * dx + dy * dy) / 100.0f;
        // Short distances are raised to the floor, e.g. 20 units gives 0.06, which becomes 0.085.
        if (duration < 0.085f) duration = 0.085f;

        float posX = x - actor.I() / 2.0f;
        float posY = y - actor.x() / 2.0f;
        // A zero actor.I() gives Infinity or NaN rather than an exception, since this is float
        // division.
        float scale = targetWidth / actor.I();

        actor.j(
                y2.a_2.D(
                        y2.a_2.n(
                                y2.a_2.z(scale, scale, duration),
                                y2.a_2.k(posX, posY, duration)),
                        callback));
    }

    public static void flyToNodeCenter(b_2 actor, b_2 node, final l_2 callback) {
        // vec2 is node.V applied to the node's own (I() / 2, x() / 2). Distance and duration then
        // follow zoomTowardPoint.
        u2.m_2 vec2 = node.V(new u2.m_2(node.I() / 2, node.x() / 2));

        float dx = vec2.a - (actor.J() + actor.I() / 2.0f);
        float dy = vec2.b - (actor.L() + actor.x() / 2.0f);
        float duration = 0.3f * (float) Math.sqrt(dx * dx + dy * dy) / 100.0f;
        if (duration < 0.085f) duration = 0.085f;

        float posX = vec2.a - actor.I() / 2.0f;
        float posY = vec2.b - actor.x() / 2.0f;
        // The scale is node.D() * node.I() divided by actor.I(), e.g. 0.5, 200 and 50 give 2.
        float scale = node.D() * node.I() / actor.I();

        actor.j(
                y2.a_2.D(
                        y2.a_2.n(
                                y2.a_2.z(scale, scale, duration),
                                y2.a_2.k(posX, posY, duration)),
                        callback));
    }


    public static void flyToPointFast(b_2 actor, float x, float y, float targetWidth, float targetHeight, final l_2 callback) {
        float dx = x - (actor.J() + actor.I() / 2.0f);
        float dy = y - (actor.L() + actor.x() / 2.0f);
        // The computed duration governs only the z step. The move uses MoveActions.moveTo, which
        // takes no duration here.
        float duration = 0.3f * (float) Math.sqrt(dx * dx + dy * dy) / 100.0f;
        if (duration < 0.085f) duration = 0.085f;

        float posX = x - actor.I() / 2.0f;
        float posY = y - actor.x() / 2.0f;
        float scale = targetWidth / actor.I();

        actor.j(
                y2.a_2.D(
                        y2.a_2.n(
                                y2.a_2.z(scale, scale, duration),
                                MoveActions.moveTo(posX, posY)),
                        callback));
    }

    public static void flyToNodeCenterFast(b_2 actor, b_2 node, final l_2 callback) {
        u2.m_2 vec2 = node.V(new u2.m_2(node.I() / 2, node.x() / 2));

        float dx = vec2.a - (actor.J() + actor.I() / 2.0f);
        float dy = vec2.b - (actor.L() + actor.x() / 2.0f);
        // As in flyToPointFast, duration applies only to the z step, not to the moveTo.
        float duration = 0.3f * (float) Math.sqrt(dx * dx + dy * dy) / 100.0f;
        if (duration < 0.085f) duration = 0.085f;

        float posX = vec2.a - actor.I() / 2.0f;
        float posY = vec2.b - actor.x() / 2.0f;
        float scale = node.D() * node.I() / actor.I();

        actor.j(
                y2.a_2.D(
                        y2.a_2.n(
                                y2.a_2.z(scale, scale, duration),
                                MoveActions.moveTo(posX, posY)),
                        callback));
    }

    public static void popIn(final b_2 actor, final l_2 callback) {
        actor.g0(1, 1, 1, 0);
        // g0 and v0 run before the actions are added, so b(0) and c(1, 0.4f) start from that
        // state.
        actor.v0(true);
        actor.j(
                y2.a_2.E(
                        y2.a_2.b(0),
                        y2.a_2.c(1, 0.4f),
                        callback));
    }

    public static void fadeOutNode(b_2 actor, final l_2 callback) {
        actor.j(y2.a_2.D(
                y2.a_2.c(0.0f, 0.3f), callback)
        );
    }

    public static void slideInFromLeft(b_2 actor, final l_2 callback) {
        // Starts at -F().e0() and targets (e0() - 640) / 2, e.g. 800 gives -800 then 80.
        actor.m0(-actor.F().e0(), actor.L());
        actor.v0(true);
        actor.j(
                y2.a_2.D(
                        y2.a_2.k((actor.F().e0() - 640) / 2, actor.L(), 0.4f), callback));
    }

    public static void slideInFromBottom(b_2 actor, final l_2 callback) {
        // Read before the m0 call, so the l step targets the value L() had on entry.
        float oldY = actor.L();
        actor.m0(actor.J(), 1344);
        actor.v0(true);
        actor.j(
                y2.a_2.E(
                        y2.a_2.b(0),
                        y2.a_2.n(y2.a_2.c(1.0f, 0.1f),
                                y2.a_2.l(actor.J(), oldY, 0.4f, u2.f_2.Q)),
                        callback));
    }

    public static void slideOutToTop(b_2 actor, final l_2 callback) {
        // x is captured once, so the k step uses the position at call time.
        float x = actor.J();
        x2.a_2 a1 = y2.a_2.n(y2.a_2.c(0.0f, 0.4f), y2.a_2.k(x, -1344, 0.4f));
        actor.j(
                y2.a_2.D(
                        a1,
                        callback));
    }

    public static void slideAwayRight(b_2 actor, final l_2 callback) {
        x2.a_2 a = y2.a_2.h(800, 0, 0.3f);

        actor.j(
                y2.a_2.D(
                        a,
                        callback));
    }

    /**
     * Euclidean distance scaled by GameConstants.unitsPerPixel, e.g. (0,0) to (300,400) gives 500
     * * 0.00328125 = 1.640625.
     */
    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return GameConstants.unitsPerPixel * (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static boolean fileExists(String fileName) {
        return x1.i_2.e.a(fileName).c();
    }

    public static boolean assetExists(String fileName) {
        // Applies the same ".xml" to ".asq" swap as readSpriteText, so the check looks for the
        // name that branch would read.
        if (!GameConstants.compiledSpriteMode) {
            fileName = fileName.replace(".xml", ".asq");
        }
        return x1.i_2.e.a(fileName).c();
    }

    public static ClickableButton createActionLabelButton(String text) {
        ClickableButton videoButton = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_action_bg"));

        TextLabel label = new TextLabel(text, "button");
        label.M0(LanguageManager.getInstance().getFontScale("wood_button"));
        label.m0((videoButton.I() - label.c()) / 2, 10);

        videoButton.F0(label);
        return videoButton;
    }

    public static ClickableButton createBlueButton(n_2 image) {
        ClickableButton blueButton = new ClickableButton(AssetLoader.getLevelPak().j("btnBlue"));

        b_2 icon = new RegionImage(image);
        icon.m0((blueButton.I() - icon.I()) / 2, (blueButton.x() - icon.x()) / 2);

        blueButton.F0(icon);
        return blueButton;
    }

    public static e_2 createMissionDialog(float centerHeight) {
        e_2 dialog = new e_2();
        g2.m_2.a_2 footerTex = AssetLoader.getDialogScreenPak().j("mission_dlg_footer");

        n_2 footerFlip = new n_2(footerTex);
        footerFlip.a(true, false);

        b_2 footerLeft = new TexturedActor(footerTex);
        footerLeft.m0(0, -68);
        dialog.F0(footerLeft);

        b_2 footerRight = new TexturedActor(footerFlip);
        footerRight.m0(footerLeft.I(), -68);
        dialog.F0(footerRight);

        n_2 clippedImage = AssetLoader.getDialogScreenPak().j("mission_dlg_center");
        b_2 centerActor = new TexturedActor(clippedImage, 800, clippedImage.b());

        ClippedGroup clippedLayer = new ClippedGroup();
        clippedLayer.r0(centerActor.I(), centerHeight);
        // Each y reads the previous actor's L() and x(), so footers, center and header must be
        // placed in this order.
        clippedLayer.m0(0, footerLeft.L() + footerLeft.x());
        clippedLayer.F0(centerActor);

        dialog.F0(clippedLayer);

        b_2 headerActor = new TexturedActor(AssetLoader.getDialogScreenPak().j("mission_dialog_title"));
        // The header sits 66 below clippedLayer.L() + x(), e.g. 32 + 300 gives 266.
        headerActor.m0(0, clippedLayer.L() + clippedLayer.x() - 66);

        dialog.F0(headerActor);

        dialog.r0(800, headerActor.L() + headerActor.x());
        return dialog;
    }

    public static e_2 createChocoCluster() {
        e_2 group = new e_2();
        group.r0(114, 66);

        b_2 choco2 = new TexturedActor(AssetLoader.getDialogScreenPak().j("choco_yellow"));
        choco2.m0(0, 11);
        group.F0(choco2);

        b_2 choco3 = new TexturedActor(AssetLoader.getDialogScreenPak().j("choco_pink"));
        choco3.m0(37, 36);
        group.F0(choco3);

        b_2 choco1 = new TexturedActor(AssetLoader.getDialogScreenPak().j("choco_orange"));
        choco1.m0(55, 7);
        group.F0(choco1);

        b_2 choco4 = new TexturedActor(AssetLoader.getDialogScreenPak().j("choco_blue"));
        choco4.m0(72, 53);
        group.F0(choco4);

        b_2 choco5 = new TexturedActor(AssetLoader.getDialogScreenPak().j("choco_yellow"));
        choco5.m0(0, 11);
        group.F0(choco5);

        b_2 choco6 = new TexturedActor(AssetLoader.getDialogScreenPak().j("choco_purple"));
        choco6.m0(100, 0);
        group.F0(choco6);

        return group;
    }

    public static ClickableButton createCoinCountButton(int count) {
        ClickableButton blueButton = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_video_free"));
        blueButton.k0(1);

        b_2 icon = new RegionImage(AssetLoader.getDialogScreenPak().j("coin"), 41, 39);
        icon.m0(17, 13);
        blueButton.F0(icon);

        // "" + count turns the int into text, so a negative count shows a leading minus sign.
        b_2 label = new TextLabel("" + count, "button");
        label.m0(65, 10);
        blueButton.F0(label);

        return blueButton;
    }

    public static e_2 createDialog(float width, float height) {
        e_2 dialog = new e_2();
        b_2 actor = new RegionImage(AssetLoader.getDialogScreenPak().j("dialog_footer"));
        actor.m0(-42, -16);
        dialog.F0(actor);

        b_2 actor1 = new RegionImage(AssetLoader.getDialogScreenPak().j("dialog_center"), actor.I(),
                height - 54 - 70 - 0);
        actor1.m0(-42, actor.L() + actor.x() - 1);

        dialog.F0(actor1);

        b_2 actor2 = new RegionImage(AssetLoader.getDialogScreenPak().j("dlg_title"), 550, 162);
        actor2.m0(-28, height - actor2.x());
        dialog.F0(actor2);

        // The first argument is width - 81, e.g. 600 gives 519.
        dialog.r0(width - 42 - 39, height);
        dialog.k0(12);

        dialog.t0(x2.i_2.disabled);
        // A zero actor.I() gives Infinity or NaN here, not an exception.
        dialog.p0(width / actor.I());
        return dialog;
    }

    public static ClickableButton createVideoAdButton(String item) {
        ClickableButton blueButton = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_video_free"));
        blueButton.k0(1);

        b_2 videoImage = new RegionImage(AssetLoader.getDialogScreenPak().j("video"));
        videoImage.m0(17, 11);
        blueButton.F0(videoImage);

        TextLabel textLabel = new TextLabel("x1", "button");
        textLabel.m0(54, 8);
        textLabel.M0(0.9f);
        blueButton.F0(textLabel);

        // item is a region name looked up in the dialog pak. The label text stays "x1" whatever
        // item is.
        b_2 icon = new RegionImage(AssetLoader.getDialogScreenPak().j(item));
        icon.m0(88, 3);
        icon.k0(12);
        icon.p0(0.7f);
        blueButton.F0(icon);


        return blueButton;
    }

    public static ClickableButton createCoinMultiplierButton(int multiplier) {
        ClickableButton blueButton = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_video_free"));
        blueButton.k0(1);

        b_2 icon = new RegionImage(AssetLoader.getDialogScreenPak().j("video"), 37, 41);
        icon.m0(14, 13);
        blueButton.F0(icon);

        TextLabel getLabel = new TextLabel("x" + multiplier, "button");
        getLabel.m0(50, 6);
        getLabel.M0(0.65f);
        blueButton.F0(getLabel);

        b_2 coinIcon = new RegionImage(AssetLoader.getDialogScreenPak().j("coin"), 36, 35);
        // Placed 3 past getLabel.J() + c(), e.g. J() of 50 and c() of 40 give 93.
        coinIcon.m0(getLabel.J() + getLabel.c() + 3, 14);
        blueButton.F0(coinIcon);

        return blueButton;
    }

    public static ClickableButton createFreeButton() {
        return createVideoLabelButton(LanguageManager.getInstance().getText("free"));
    }

    public static ClickableButton createVideoLabelButton(String text) {
        ClickableButton videoButton = new ClickableButton(AssetLoader.getDialogScreenPak().j("btn_video_free"));
        videoButton.k0(1);

        b_2 videoIcon = new RegionImage(AssetLoader.getDialogScreenPak().j("video"));
        videoIcon.m0(17, 12);
        videoButton.F0(videoIcon);

        // offset is the icon's J() + I(), e.g. 17 + 40 = 57. With a button I() of 200, the label
        // gets 200 - 57 - 3 = 140.
        float offset = videoIcon.J() + videoIcon.I();

        TextLabel label = new TextLabel(text, "button");
        label.m0(offset, 10);
        label.w0(videoButton.I() - offset - 3);
        label.K0(1);
        label.M0(LanguageManager.getInstance().getFontScale("free_button"));
        videoButton.F0(label);
        return videoButton;
    }
}
