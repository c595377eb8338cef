/*
 * Builds a 136 by 68 panel with an animated boat and a counter of the piece's remaining layers.
 * showRock refreshes that counter after a hit, pulses it, and adds a rock image that it returns to
 * the caller. popOut later grows and fades the panel, then removes its parent from the scene.
 */
package app.board;

import app.effect.FrameAnimation;
import app.prefs.Cell2;
import app.ui.AssetLoader;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;

public class BoatPanel extends Group
{
	TextLabel coinLabel;

	public BoatPanel(Cell2 piece)
	{
		// Container for boat + counter
		Group boatGroup = new Group();

		FrameAnimation boatAnim = new FrameAnimation(AssetLoader.getMainIconPak().createSprites("boat"), 0.15f);
		boatGroup.addActor(boatAnim);
		boatGroup.setSize(boatAnim.getWidth(), boatAnim.getHeight());
		boatGroup.setOrigin(Align.bottom);
		addActor(boatGroup);

		coinLabel = new TextLabel("" + piece.layers, "fnt_coin");
		coinLabel.setSize(32, 22);
		coinLabel.setAlignment(Align.center);

		Container coinGroup = new Container(coinLabel);
		coinGroup.setSize(coinLabel.getWidth(), coinLabel.getHeight());
		// Centers the counter in the 136-wide panel: a 32-wide label sits at x = (136 - 32) / 2 =
		// 52.
		coinGroup.setPosition((136 - coinLabel.getWidth()) / 2f, 24);
		coinGroup.setTransform(true);
		coinGroup.setOrigin(Align.center);
		boatGroup.addActor(coinGroup);
		setSize(136.0f, 68.0f);
	}

	public Actor showRock(Cell2 piece)
	{
		// A count of zero or less shows a single space, so the label empties without being
		// removed.
		coinLabel.setText(piece.layers>0 ? ""+piece.layers : " ");
		// The label's parent is the transform-enabled Container, so scaling it pulses the counter
		// about its center.
		coinLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.3f,1.3f,0.25f),Actions.scaleTo(1.0f,1.0f,0.1f)));

		Actor rock = new RegionImage(AssetLoader.getMainIconPak().findRegion("rock"), 63,55);
		rock.setPosition(54f / 3f, 45f / 3f);
		addActor(rock);
		return rock;
	}

	public void popOut()
	{
		// Pop out the remaining boat
		setOrigin(Align.center);
		this.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(7.0f, 7.0f, 1.2f),Actions.alpha(0.0f, 1.1f)),
			Actions.run(new Runnable() {
				// Inside the Runnable this resolves to the panel's parent, so the group holding
				// the panel goes with it.
				public void run() {getParent().remove();}
				})));
	}
}
