/*
 * Builds scene2d buttons, dialogs and clusters from atlas regions fetched through AssetLoader, and
 * attaches ready-made action sequences to actors for fades, slides, flights and pulses. Button
 * builders create a ClickableButton on a region and place child actors in the button's local
 * coordinates from the button's and the children's sizes. Wherever a position reads a label's
 * preferred width, the font scale is set before that read. The animation helpers compute their
 * targets at call time and put the caller's RunnableAction last in a sequence, so it runs once the
 * motion ends. A few helpers read internal text files, Base64-decoding sprite files when
 * compiledSpriteMode is off, and measure distances scaled by GameConstants.unitsPerPixel.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Align;

import app.board.ClickableButton;
import app.board.ClippedGroup;
import app.board.RegionImage;
import app.board.TextLabel;
import app.board.TexturedActor;
import sound.Strings;
import app.sprite.SpriteAnimation;

public class UiFactory {

    /**
     * The two alpha steps take half of duration each. The three rotateBy steps take a quarter, a half and a
     * quarter, so both branches span duration. The rotateBy amounts sum to zero (-20 + 40 - 20).
     */
    public static Action createSwayAction(float duration, int repeat) {
        // Each cycle spans duration, so the whole action lasts repeat * duration, e.g. 0.8 and 3
        // give 2.4. Passing RepeatAction.FOREVER (-1) repeats without end.
        return Actions.repeat(
                repeat,
                Actions.parallel(
                        Actions.sequence(
                                Actions.alpha(0.6f, duration / 2),
                                Actions.alpha(1, duration / 2)),
                        Actions.sequence(
                                Actions.rotateBy(-20f, duration / 4, Interpolation.linear),
                                Actions.rotateBy(40f, duration / 2, Interpolation.linear),
                                Actions.rotateBy(-20f, duration / 4, Interpolation.linear))));
    }

    public static ClickableButton createVideoButton(String text) {
        ClickableButton videoButton = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_video_free"));

        TextLabel label = new TextLabel(text, "button");
        // Shares the "wood_button" font scale key with createNegativeButton and
        // createActionLabelButton, so changing that key changes all three.
        label.setFontScale(Strings.getInstance().getFontScale("wood_button"));
        // x is (button getWidth() - label getPrefWidth()) / 2, e.g. 200 and 120 give 40. It is read after setFontScale, so the
        // scaled label is used.
        label.setPosition((videoButton.getWidth() - label.getPrefWidth()) / 2, 10);

        videoButton.addActor(label);
        return videoButton;
    }

    /**
     * The icon and label go into one group, which is then centered on the button as a unit. The
     * icon sits at the group's left edge, and the label follows 5 units past the icon's right
     * edge.
     */
    public static ClickableButton createActionButton(TextureRegion icon, String text, float scale) {
        ClickableButton actionButton = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_action_bg"));

        Group labelGroup = new Group();

        Actor iconImage = new RegionImage(icon);
        // The y offset is half the difference of the two getHeight() values, e.g. 80 and 40 give 20.
        iconImage.setPosition(0, (actionButton.getHeight() - iconImage.getHeight()) / 2);

        labelGroup.addActor(iconImage);

        TextLabel label = new TextLabel(text, "button");
        label.setPosition(iconImage.getWidth() + 5, 9);
        label.setFontScale(scale);

        labelGroup.addActor(label);
        // Its arguments read the label's getX() and getPrefWidth(), so it must follow the label's setPosition and setFontScale
        // calls. The next line then reads labelGroup.getWidth().
        labelGroup.setSize(label.getX() + label.getPrefWidth(), actionButton.getHeight());

        // Centers the group horizontally, e.g. a button width of 200 and a group width of 150 give
        // 25. This reads the width set just above.
        labelGroup.setPosition((actionButton.getWidth() - labelGroup.getWidth()) / 2, 0);
        actionButton.addActor(labelGroup);
        return actionButton;
    }

    /**
     * Same layout as createVideoButton on a different background region: the label is centered by
     * its scaled preferred width at y 10.
     */
    public static ClickableButton createNegativeButton(String text) {
        ClickableButton negativeButton = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_negative_bg"));

        TextLabel label = new TextLabel(text, "button");
        label.setFontScale(Strings.getInstance().getFontScale("wood_button"));
        label.setPosition((negativeButton.getWidth() - label.getPrefWidth()) / 2, 10);

        negativeButton.addActor(label);
        return negativeButton;
    }


    public static ClickableButton createSkipButton() {
        ClickableButton skipButton = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_action_bg"));
        // A centered origin makes any later scale or rotation pivot on the button's middle rather
        // than its bottom-left corner.
        skipButton.setOrigin(Align.center);

        TextLabel label = new TextLabel(Strings.getInstance().getText("skip"), "button");
        label.setPosition(5, 8);
        // With x at 5, 5 + (getWidth() - 10) + 5 equals getWidth(), e.g. 200 gives 190 between 5 and 195.
        label.setWidth(skipButton.getWidth() - 10);
        // Centers the text inside the 10-shorter width set above rather than inside the button.
        label.setAlignment(Align.center);

        skipButton.addActor(label);
        return skipButton;
    }

    public static Group createFreeCoinDialog() {
        Group group = new Group();

        TextureRegion image = AssetLoader.getDialogScreenPak().findRegion("free_coin_dlg_bg");

        RegionImage unflipped = new RegionImage(image);
        // The unflipped image goes at x = image.getRegionWidth(). The flipped copy stays at the origin, and the
        // group spans twice getRegionWidth() by getRegionHeight().
        unflipped.setPosition(image.getRegionWidth(), 0);
        unflipped.setTouchable(Touchable.disabled);

        group.addActor(unflipped);

        TextureRegion imageFlip = new TextureRegion(image);
        // The flip is applied to the copy made above, so the atlas region that the unflipped image
        // shows keeps its orientation and the two halves mirror each other.
        imageFlip.flip(true, false);

        RegionImage flipped = new RegionImage(new TextureRegion(imageFlip));
        flipped.setTouchable(Touchable.disabled);

        group.addActor(flipped);
        group.setSize(imageFlip.getRegionWidth() * 2, imageFlip.getRegionHeight());

        return group;
    }

    public static SpriteAnimation createSpriteAnimation(String animName, TextureAtlas atlas) {
        return new SpriteAnimation("sprite/" + animName + ".xml", atlas);
    }

    /**
     * Centers the icon on both axes, e.g. a 120 by 100 button and a 60 by 40 icon place it at (30,
     * 30).
     */
    public static ClickableButton createWinButton(TextureRegion image) {
        ClickableButton winButton = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_win_bg"));

        Actor icon = new RegionImage(image);
        icon.setPosition((winButton.getWidth() - icon.getWidth()) / 2, (winButton.getHeight() - icon.getHeight()) / 2);

        winButton.addActor(icon);
        return winButton;
    }

    /**
     * Any exception thrown while decoding, such as on malformed Base64 input, yields null, so
     * callers must check the result before using it.
     */
    public static String decodeOrNull(String text) {
        try {
            return Base64Coder.decodeString(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Failures here also return null instead of throwing.
     */
    public static String encodeOrNull(String text) {
        try {
            return Base64Coder.encodeString(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static void flyInAndRemoveLabel(final TextLabel textLabel, float duration, float distance) {
        // Alpha starts at 0 so the first parallel step fades the label in. The parallel ends with
        // its longer branch, e.g. a duration of 1 gives 1 second of rise, then 0.15 of fade-out,
        // then removal from the parent.
        textLabel.setColor(1, 1, 1, 0);
        textLabel.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.alpha(1, 0.15f),
                        Actions.moveBy(0, distance, duration)),
                Actions.alpha(0, 0.15f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the label from its parent once the fade-out completes. textLabel
                        // is declared final so this anonymous Runnable can capture it.
                        textLabel.remove();
                    }
                })));
    }

    /**
     * With compiledSpriteMode off, every ".xml" in the name becomes ".asq", e.g. "sprite/coin.xml"
     * reads "sprite/coin.asq", and the text is Base64-decoded, giving null if decoding fails. With
     * it on, the named file is returned as read.
     */
    public static String readSpriteText(String fileName) {
        if (!GameConstants.compiledSpriteMode) {
            fileName = fileName.replace(".xml", ".asq");
            return UiFactory.decodeOrNull(Gdx.files.internal(fileName).readString("UTF-8"));
        } else {
            return Gdx.files.internal(fileName).readString("UTF-8");
        }
    }

    public static String readUtf8Text(String fileName) {
        return Gdx.files.internal(fileName).readString("UTF-8");
    }

    /**
     * One cycle of the inner sequence lasts 2 * duration + 0.04, e.g. 0.5 gives 1.04.
     */
    public static void pulseNode(Actor actor, float duration) {
        // Actions.forever never completes, so the actor keeps pulsing until the action is removed
        // from it, and no callback can follow.
        actor.addAction(Actions.forever(
                Actions.sequence(
                        Actions.alpha(0.3f, duration),
                        Actions.delay(0.02f),
                        Actions.alpha(1f, duration),
                        Actions.delay(0.02f))));
    }

    /**
     * Alpha starts at 0 and fades to 1 over the first 0.1. In parallel, the actor moves to (x, y +
     * getHeight()) over 1 second while scaleTo, given no duration, sets scale 0.5 at once. It then
     * fades out over 0.1, and the callback runs at about 1.1 seconds.
     */
    public static void slideInNode(Actor actor, float x, float y, final RunnableAction callback) {
        actor.setColor(1, 1, 1, 0);
        actor.addAction(
                Actions.parallel(
                        Actions.alpha(1.0f, 0.1f),
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.moveTo(x, y + actor.getHeight(), 1.0f),
                                        Actions.scaleTo(0.5f, 0.5f)),
                                Actions.alpha(0, 0.1f),
                                callback)));
    }

    /**
     * The actor rises 50 over 0.9 while fading in over the first 0.1, then fades out over 0.1, so
     * the callback runs about 1 second after the call.
     */
    public static void bounceInNode(Actor actor, RunnableAction callback) {
        actor.setColor(1, 1, 1, 0);
        actor.addAction(
                Actions.parallel(
                        Actions.alpha(1.0f, 0.1f),
                        Actions.sequence(
                                Actions.moveBy(0, 50, 0.9f, Interpolation.linear),
                                Actions.alpha(0, 0.1f),
                                callback)));
    }

    public static void zoomTowardPoint(Actor actor, float x, float y, float targetWidth, float targetHeight, final RunnableAction callback) {
        // (getX() + getWidth() / 2, getY() + getHeight() / 2) is the reference point. Duration is 0.3 per 100 units of
        // distance from it, e.g. 500 gives 1.5.
        float dx = x - (actor.getX() + actor.getWidth() / 2.0f);
        float dy = y - (actor.getY() + actor.getHeight() / 2.0f);
        float duration = 0.3f * (float) Math.sqrt(dx * dx + dy * dy) / 100.0f;
        // Short trips get a floor duration, e.g. a distance of 20 gives 0.06, which is raised to
        // 0.085.
        if (duration < 0.085f) duration = 0.085f;

        // posX and posY place the actor's unscaled center at (x, y), since moveTo sets the
        // bottom-left position.
        float posX = x - actor.getWidth() / 2.0f;
        float posY = y - actor.getHeight() / 2.0f;
        // A zero actor.getWidth() gives Infinity or NaN rather than an exception, since this is float
        // division.
        float scale = targetWidth / actor.getWidth();

        actor.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(scale, scale, duration),
                                Actions.moveTo(posX, posY, duration)),
                        callback));
    }

    public static void flyToNodeCenter(Actor actor, Actor node, final RunnableAction callback) {
        // vec2 is node.localToStageCoordinates applied to the node's own (getWidth() / 2, getHeight() / 2). Distance and duration then
        // follow zoomTowardPoint.
        Vector2 vec2 = node.localToStageCoordinates(new Vector2(node.getWidth() / 2, node.getHeight() / 2));

        float dx = vec2.x - (actor.getX() + actor.getWidth() / 2.0f);
        float dy = vec2.y - (actor.getY() + actor.getHeight() / 2.0f);
        float duration = 0.3f * (float) Math.sqrt(dx * dx + dy * dy) / 100.0f;
        if (duration < 0.085f) duration = 0.085f;

        // vec2 is in stage coordinates, while moveTo sets the actor's position in its parent's
        // space. The actor lands on the node's center only when its parent's space matches the
        // stage's.
        float posX = vec2.x - actor.getWidth() / 2.0f;
        float posY = vec2.y - actor.getHeight() / 2.0f;
        // The scale is node.getScaleX() * node.getWidth() divided by actor.getWidth(), e.g. 0.5, 200 and 50 give 2.
        float scale = node.getScaleX() * node.getWidth() / actor.getWidth();

        actor.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(scale, scale, duration),
                                Actions.moveTo(posX, posY, duration)),
                        callback));
    }


    public static void flyToPointFast(Actor actor, float x, float y, float targetWidth, float targetHeight, final RunnableAction callback) {
        float dx = x - (actor.getX() + actor.getWidth() / 2.0f);
        float dy = y - (actor.getY() + actor.getHeight() / 2.0f);
        // The computed duration governs only the scaleTo step. The move uses Actions.moveTo, which
        // takes no duration here.
        float duration = 0.3f * (float) Math.sqrt(dx * dx + dy * dy) / 100.0f;
        if (duration < 0.085f) duration = 0.085f;

        float posX = x - actor.getWidth() / 2.0f;
        float posY = y - actor.getHeight() / 2.0f;
        float scale = targetWidth / actor.getWidth();

        // Because moveTo here is instantaneous, the parallel ends when scaleTo does, so the
        // callback still waits the full computed duration.
        actor.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(scale, scale, duration),
                                Actions.moveTo(posX, posY)),
                        callback));
    }

    public static void flyToNodeCenterFast(Actor actor, Actor node, final RunnableAction callback) {
        Vector2 vec2 = node.localToStageCoordinates(new Vector2(node.getWidth() / 2, node.getHeight() / 2));

        float dx = vec2.x - (actor.getX() + actor.getWidth() / 2.0f);
        float dy = vec2.y - (actor.getY() + actor.getHeight() / 2.0f);
        // As in flyToPointFast, duration applies only to the scaleTo step, not to the moveTo.
        float duration = 0.3f * (float) Math.sqrt(dx * dx + dy * dy) / 100.0f;
        if (duration < 0.085f) duration = 0.085f;

        float posX = vec2.x - actor.getWidth() / 2.0f;
        float posY = vec2.y - actor.getHeight() / 2.0f;
        // The same scale formula as flyToNodeCenter, so the actor ends as wide as the node appears
        // after the node's own x scale.
        float scale = node.getScaleX() * node.getWidth() / actor.getWidth();

        actor.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(scale, scale, duration),
                                Actions.moveTo(posX, posY)),
                        callback));
    }

    /**
     * Fades the actor in over 0.4 from full transparency, then runs the callback.
     */
    public static void popIn(final Actor actor, final RunnableAction callback) {
        actor.setColor(1, 1, 1, 0);
        // setColor and setVisible run before the actions are added, so alpha(0) and alpha(1, 0.4f) start from that
        // state.
        actor.setVisible(true);
        actor.addAction(
                Actions.sequence(
                        Actions.alpha(0),
                        Actions.alpha(1, 0.4f),
                        callback));
    }

    /**
     * Fades from the current alpha to 0 over 0.3, then runs the callback. The actor stays visible
     * and attached, so hiding or removing it is the callback's job.
     */
    public static void fadeOutNode(Actor actor, final RunnableAction callback) {
        actor.addAction(Actions.sequence(
                Actions.alpha(0.0f, 0.3f), callback)
        );
    }

    public static void slideInFromLeft(Actor actor, final RunnableAction callback) {
        // Starts at -getStage().getWidth() and targets (getWidth() - 640) / 2, e.g. 800 gives -800 then 80.
        actor.setPosition(-actor.getStage().getWidth(), actor.getY());
        actor.setVisible(true);
        actor.addAction(
                Actions.sequence(
                        Actions.moveTo((actor.getStage().getWidth() - 640) / 2, actor.getY(), 0.4f), callback));
    }

    public static void slideInFromBottom(Actor actor, final RunnableAction callback) {
        // Read before the setPosition call, so the moveTo step targets the value getY() had on entry.
        float oldY = actor.getY();
        // alpha(0) in the sequence takes effect instantly, so the actor enters at y 1344
        // invisible, then fades in over 0.1 while dropping to oldY with bounceIn over 0.4.
        actor.setPosition(actor.getX(), 1344);
        actor.setVisible(true);
        actor.addAction(
                Actions.sequence(
                        Actions.alpha(0),
                        Actions.parallel(Actions.alpha(1.0f, 0.1f),
                                Actions.moveTo(actor.getX(), oldY, 0.4f, Interpolation.bounceIn)),
                        callback));
    }

    public static void slideOutToTop(Actor actor, final RunnableAction callback) {
        // x is captured once, so the moveTo step uses the position at call time.
        float x = actor.getX();
        // Fades out while moving to y -1344 over 0.4. The actor is neither hidden nor removed
        // afterwards.
        Action slideOut = Actions.parallel(Actions.alpha(0.0f, 0.4f), Actions.moveTo(x, -1344, 0.4f));
        actor.addAction(
                Actions.sequence(
                        slideOut,
                        callback));
    }

    public static void slideAwayRight(Actor actor, final RunnableAction callback) {
        // moveBy is relative to wherever the actor stands when the action starts, so it ends 800
        // to the right of that point after 0.3.
        Action slide = Actions.moveBy(800, 0, 0.3f);

        actor.addAction(
                Actions.sequence(
                        slide,
                        callback));
    }

    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        // The Euclidean distance scaled by unitsPerPixel, e.g. (0, 0) to (300, 400) gives 500 *
        // 0.00328125 = 1.640625.
        return GameConstants.unitsPerPixel * (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static boolean fileExists(String fileName) {
        return Gdx.files.internal(fileName).exists();
    }

    /**
     * Applies the same ".xml" to ".asq" rewrite as readSpriteText, so it checks the file that
     * readSpriteText would actually open.
     */
    public static boolean assetExists(String fileName) {
        if (!GameConstants.compiledSpriteMode) {
            fileName = fileName.replace(".xml", ".asq");
        }
        return Gdx.files.internal(fileName).exists();
    }

    /**
     * Same label layout as createVideoButton and createNegativeButton, on the action background
     * region.
     */
    public static ClickableButton createActionLabelButton(String text) {
        ClickableButton actionButton = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_action_bg"));

        TextLabel label = new TextLabel(text, "button");
        label.setFontScale(Strings.getInstance().getFontScale("wood_button"));
        label.setPosition((actionButton.getWidth() - label.getPrefWidth()) / 2, 10);

        actionButton.addActor(label);
        return actionButton;
    }

    public static ClickableButton createBlueButton(TextureRegion image) {
        // Uses the level atlas, unlike the other buttons here, and centers the icon on both axes
        // as createWinButton does.
        ClickableButton blueButton = new ClickableButton(AssetLoader.getLevelPak().findRegion("btnBlue"));

        Actor icon = new RegionImage(image);
        icon.setPosition((blueButton.getWidth() - icon.getWidth()) / 2, (blueButton.getHeight() - icon.getHeight()) / 2);

        blueButton.addActor(icon);
        return blueButton;
    }

    public static Group createMissionDialog(float centerHeight) {
        Group dialog = new Group();
        TextureAtlas.AtlasRegion footerTex = AssetLoader.getDialogScreenPak().findRegion("mission_dlg_footer");

        TextureRegion footerFlip = new TextureRegion(footerTex);
        // The flipped copy becomes the right footer, placed one footer width to the right so the
        // two halves mirror each other.
        footerFlip.flip(true, false);

        Actor footerLeft = new TexturedActor(footerTex);
        footerLeft.setPosition(0, -68);
        dialog.addActor(footerLeft);

        Actor footerRight = new TexturedActor(footerFlip);
        footerRight.setPosition(footerLeft.getWidth(), -68);
        dialog.addActor(footerRight);

        TextureRegion clippedImage = AssetLoader.getDialogScreenPak().findRegion("mission_dlg_center");
        Actor centerActor = new TexturedActor(clippedImage, 800, clippedImage.getRegionHeight());

        ClippedGroup clippedLayer = new ClippedGroup();
        // The layer takes centerActor's 800 width and the caller's centerHeight, so the center
        // region's own height does not set the layer's height.
        clippedLayer.setSize(centerActor.getWidth(), centerHeight);
        // Each y reads the previous actor's getY() and getHeight(), so footers, center and header must be
        // placed in this order.
        clippedLayer.setPosition(0, footerLeft.getY() + footerLeft.getHeight());
        clippedLayer.addActor(centerActor);

        dialog.addActor(clippedLayer);

        Actor headerActor = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("mission_dialog_title"));
        // The header sits 66 below clippedLayer.getY() + getHeight(), e.g. 32 + 300 gives 266.
        headerActor.setPosition(0, clippedLayer.getY() + clippedLayer.getHeight() - 66);

        dialog.addActor(headerActor);

        // The group's size starts at y 0, so the footers at y -68 lie below its nominal bounds.
        dialog.setSize(800, headerActor.getY() + headerActor.getHeight());
        return dialog;
    }

    public static Group createChocoCluster() {
        Group group = new Group();
        // The group's size is fixed at 114 by 66 and does not depend on the regions' sizes.
        // Children added later draw on top of those added earlier.
        group.setSize(114, 66);

        Actor choco2 = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("choco_yellow"));
        choco2.setPosition(0, 11);
        group.addActor(choco2);

        Actor choco3 = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("choco_pink"));
        choco3.setPosition(37, 36);
        group.addActor(choco3);

        Actor choco1 = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("choco_orange"));
        choco1.setPosition(55, 7);
        group.addActor(choco1);

        Actor choco4 = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("choco_blue"));
        choco4.setPosition(72, 53);
        group.addActor(choco4);

        Actor choco5 = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("choco_yellow"));
        choco5.setPosition(0, 11);
        group.addActor(choco5);

        Actor choco6 = new TexturedActor(AssetLoader.getDialogScreenPak().findRegion("choco_purple"));
        choco6.setPosition(100, 0);
        group.addActor(choco6);

        return group;
    }

    public static ClickableButton createCoinCountButton(int count) {
        ClickableButton button = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_video_free"));
        // A centered origin makes later scale or rotation actions pivot on the button's middle.
        button.setOrigin(Align.center);

        Actor icon = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("coin"), 41, 39);
        icon.setPosition(17, 13);
        button.addActor(icon);

        // Concatenating with "" turns the count into text, e.g. 25 gives "25".
        Actor label = new TextLabel("" + count, "button");
        label.setPosition(65, 10);
        button.addActor(label);

        return button;
    }

    public static Group createDialog(float width, float height) {
        Group dialog = new Group();
        Actor footer = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("dialog_footer"));
        footer.setPosition(-42, -16);
        dialog.addActor(footer);

        // The center height is height minus 124, e.g. 400 gives 276. It is placed 1 below the top
        // of the footer so the two overlap by one unit.
        Actor center = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("dialog_center"), footer.getWidth(),
                height - 54 - 70 - 0);
        center.setPosition(-42, footer.getY() + footer.getHeight() - 1);

        dialog.addActor(center);

        Actor title = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("dlg_title"), 550, 162);
        title.setPosition(-28, height - title.getHeight());
        dialog.addActor(title);

        dialog.setSize(width - 42 - 39, height);
        dialog.setOrigin(Align.bottomLeft);

        // Disabling touch on the group keeps it and all of its children from receiving input.
        dialog.setTouchable(Touchable.disabled);
        // A zero footer.getWidth() gives Infinity or NaN here, not an exception.
        dialog.setScale(width / footer.getWidth());
        return dialog;
    }

    public static ClickableButton createVideoAdButton(String item) {
        ClickableButton button = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_video_free"));
        button.setOrigin(Align.center);

        Actor videoImage = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("video"));
        videoImage.setPosition(17, 11);
        button.addActor(videoImage);

        TextLabel textLabel = new TextLabel("x1", "button");
        textLabel.setPosition(54, 8);
        textLabel.setFontScale(0.9f);
        button.addActor(textLabel);

        // item is a region name looked up in the dialog atlas. Its image is scaled to 0.7 about
        // its bottom-left corner, so it grows up and right from (88, 3).
        Actor icon = new RegionImage(AssetLoader.getDialogScreenPak().findRegion(item));
        icon.setPosition(88, 3);
        icon.setOrigin(Align.bottomLeft);
        icon.setScale(0.7f);
        button.addActor(icon);


        return button;
    }

    public static ClickableButton createCoinMultiplierButton(int multiplier) {
        ClickableButton button = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_video_free"));
        button.setOrigin(Align.center);

        Actor icon = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("video"), 37, 41);
        icon.setPosition(14, 13);
        button.addActor(icon);

        TextLabel multiplierLabel = new TextLabel("x" + multiplier, "button");
        multiplierLabel.setPosition(50, 6);
        // The font scale is set here, before coinIcon's position reads getPrefWidth(), so the coin
        // follows the scaled text.
        multiplierLabel.setFontScale(0.65f);
        button.addActor(multiplierLabel);

        Actor coinIcon = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("coin"), 36, 35);
        // Placed 3 past multiplierLabel.getX() + getPrefWidth(), e.g. getX() of 50 and getPrefWidth() of 40 give 93.
        coinIcon.setPosition(multiplierLabel.getX() + multiplierLabel.getPrefWidth() + 3, 14);
        button.addActor(coinIcon);

        return button;
    }

    public static ClickableButton createFreeButton() {
        // Only supplies the localized "free" text; the layout comes entirely from
        // createVideoLabelButton.
        return createVideoLabelButton(Strings.getInstance().getText("free"));
    }

    public static ClickableButton createVideoLabelButton(String text) {
        ClickableButton videoButton = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("btn_video_free"));
        videoButton.setOrigin(Align.center);

        Actor videoIcon = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("video"));
        videoIcon.setPosition(17, 12);
        videoButton.addActor(videoIcon);

        // offset is the icon's getX() + getWidth(), e.g. 17 + 40 = 57. With a button getWidth() of 200, the label
        // gets 200 - 57 - 3 = 140.
        float offset = videoIcon.getX() + videoIcon.getWidth();

        TextLabel label = new TextLabel(text, "button");
        label.setPosition(offset, 10);
        label.setWidth(videoButton.getWidth() - offset - 3);
        label.setAlignment(Align.center);
        // The label's box is already fixed by setWidth and centered alignment, so this scale
        // changes the text size inside that box, not the box.
        label.setFontScale(Strings.getInstance().getFontScale("free_button"));
        videoButton.addActor(label);
        return videoButton;
    }
}
