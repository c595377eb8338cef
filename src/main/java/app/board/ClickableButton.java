/*
 * Clickable button made of one image centred in a group, with a click sound and a press animation.
 * setClickAction installs a listener that, while busy is false, sets busy and calls runAction.
 * runAction plays the sound, runs either the default squash or the sequence given to setAction,
 * then the click's runnable, and finally clears busy. savedX and savedY hold the base scale,
 * filled by whichever of startPulse and runAction runs first; the default press resets to that
 * scale before squashing.
 */
package app.board;

import sound.SoundManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class ClickableButton extends Group {
    private SoundManager.SoundId sound = SoundManager.SoundId.Select;
    /**
     * When this is null, runAction builds the default squash on each press.
     */
    private SequenceAction action = null;
    /**
     * Set by the click listener and cleared only by the runnable at the end of runAction's
     * sequence, so clicks during a press are ignored.
     */
    public boolean busy = false;
    /**
     * The value -1 marks that the base scale has not been recorded yet.
     */
    private float savedX = -1.0F;
    private float savedY = -1.0F;
    protected RegionImage image;
    private Group overlay = null;
    private boolean pressed = false;

    public ClickableButton(TextureRegion tex) {
        // The image must be assigned before setSize, because the overridden setSize reads image to
        // centre it.
        addActor(image = new RegionImage(tex));
        setSize(
            image.getWidth(), image.getHeight()
        );
        setOrigin(Align.center);
        setTouchable(Touchable.enabled);
    }

    public ClickableButton(
        TextureRegion tex, float width, float height
    ) {
        addActor(image = new RegionImage(tex, width, height));
        setSize(
            image.getWidth(), image.getHeight()
        );
        setOrigin(Align.center);
        setTouchable(Touchable.enabled);
    }

    public void setClickAction(RunnableAction onClick) {
        // Each call adds another listener. When several are attached, the first to handle a click
        // sets busy, so the others do nothing for that click.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (!ClickableButton.this.busy) {
                    ClickableButton.this.busy = true;
                    try {
                        RunnableAction sequence = new RunnableAction();
                        // Only the runnable is copied into a new RunnableAction, so the caller's
                        // action object is never placed into this button's sequences.
                        sequence.setRunnable(onClick.getRunnable());
                        ClickableButton.this.runAction(sequence);

                    } catch (Exception e2) {
                        System.out.println(e2.getMessage());
                    }
                }
            }
        });
    }

    /**
     * The first getScaleX()/getScaleY() values read are kept in savedX/savedY, with -1 meaning not read yet. One
     * cycle lasts 1.2 + 0.05 + 1.2 = 2.45.
     */
    public void startPulse() {
        // Clearing actions first keeps repeated calls from stacking several endless pulse loops.
        clearActions();
        if (savedX == -1.0F) {
            savedX = getScaleX();
            savedY = getScaleY();
        }
        // scaleBy is relative to the current scale, so the pulse swings between base and base +
        // (0.15, 0.1), e.g. from (1, 1) to (1.15, 1.1).
        addAction(
            Actions.forever(
                Actions.sequence(
                    Actions.scaleBy(0.15F, 0.1F, 1.2F, Interpolation.sine),
                    Actions.delay(0.05F),
                    Actions.scaleBy(-0.15F, -0.1F, 1.2F, Interpolation.sine))));
    }

    /**
     * An action from setAction replaces the default press, with followUp appended to it. Without
     * one, setScale first restores the saved values so every press starts from the same state, and
     * followUp is appended only when not null.
     */
    protected void runAction(RunnableAction followUp) {
        try {
            SoundManager.getInstance().playSound(sound);
            // A SequenceAction from setAction is stored in this ParallelAction-typed variable;
            // both the default and the custom press receive followUp through addAction.
            ParallelAction sequence = action;
            if (sequence == null) {
                if (savedX == -1.0F) {
                    savedX = getScaleX();
                    savedY = getScaleY();
                }
                // Restoring the base scale first undoes any pulse in progress. The squash then
                // changes scale by (+0.2, -0.1) and back, e.g. (1, 1) to (1.2, 0.9) to (1, 1),
                // over 0.15 + 0.05 + 0.15.
                setScale(savedX, savedY);
                sequence = Actions.sequence(
                    Actions.scaleBy(0.2F, -0.1F, 0.15F, Interpolation.bounceOut),
                    Actions.delay(0.05F),
                    Actions.scaleBy(-0.2F, 0.1F, 0.15F, Interpolation.bounceOut));
                if (followUp != null) {
                    sequence.addAction(followUp);
                }
            } else {
                sequence.addAction(followUp);
            }
            // busy is cleared only after the press and followUp have both finished, so the click's
            // runnable runs at most once per press.
            addAction(
                Actions.sequence(sequence, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ClickableButton.this.busy = false;
                    }
                })));
        } catch (Exception e) {
            System.out.println(
                e.getMessage()
            );
        }
    }

    public void setSize(float width, float height) {
        super.setSize(width, height);
        // Keeps the image centred in the group, e.g. a width of 100 with an 80-wide image puts it
        // at x = 10.
        image.setPosition(
            (width - image.getWidth()) / 2.0F, (height - image.getHeight()) / 2.0F
        );
    }

    public void setImage(TextureRegion region) {
        image.setRegion(region);
    }

    public void setAction(SequenceAction sequence) {
        action = sequence;
    }
}
