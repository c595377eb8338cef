/*
 * A confirmation dialog for one level. Building its layout stores that level as the challenge
 * level and saves, then lays out a centred panel with a title, a wrapped note and two buttons. The
 * left button only closes the screen once the exit transition ends. The right button turns
 * challenge mode off and saves, then, after the transition, closes the screen and runs the
 * optional callback given to setOnConfirm.
 */
package app.screens;

import app.board.ClickableButton;
import app.board.TextLabel;
import app.prefs.AdCallbacks;
import app.prefs.GameData;
import app.prefs.Level;
import app.ui.UiFactory;
import sound.Strings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class ChallengeDialog extends BaseScreen {
	private Level level;
	private AdCallbacks.Callback onConfirm;

	public ChallengeDialog(Level level) {
		this.level = level;
	}

	@Override
	protected void buildLayout() {
		super.buildLayout();

		// The level is stored as soon as the layout is built, before the player answers, so it
		// stays saved even if they pick the left button.
		GameData.setChallengeLevel(level.levelNumber);
		GameData.save();

		Actor dialog = UiFactory.createDialog(552, 380);
		// Centres the panel on a 640-wide layout: a 552-wide panel gets x = (640 - 552) / 2 = 44.
		dialog.setPosition((640 - dialog.getWidth()) / 2, 200);
		content.addActor(dialog);

		TextLabel titleLabel = new TextLabel(Strings.getInstance().getText("challenge_mode"), "fntTitle");
		titleLabel.setWidth(dialog.getWidth());
		// The title sits 100 below the panel's top edge: with y 200 and height 380, that is 200 +
		// 380 - 100 = 480.
		titleLabel.setPosition(dialog.getX(), dialog.getY() + dialog.getHeight() - 80 - 20);
		titleLabel.setAlignment(Align.center);
		titleLabel.setFontScale(Strings.getInstance().getFontScale("title_ask_challenge"));
		titleLabel.setAlignment(Align.center);
		content.addActor(titleLabel);

		TextLabel noteLabel = new TextLabel(Strings.getInstance().getText("switch_normal_mode_description"), "dialog_text");
		noteLabel.setWidth(dialog.getWidth() - 30);
		// The note box is 30 narrower and 170 shorter than the panel (522 by 210) and is inset 15
		// from the left and 35 from the bottom.
		noteLabel.setHeight(dialog.getHeight() - 170);
		noteLabel.setFontScale(Strings.getInstance().getFontScale("content_ask_challenge"));
		noteLabel.setWrap(true);
		noteLabel.setPosition(dialog.getX() + 15, dialog.getY() + 35);
		noteLabel.setAlignment(Align.left);
		content.addActor(noteLabel);

		ClickableButton cancelButton = UiFactory.createActionLabelButton(Strings.getInstance().getText("no"));
		// Both buttons hang below the panel, 20 under its bottom edge.
		cancelButton.setPosition(dialog.getX() + 20, dialog.getY() - cancelButton.getHeight() - 20);
		content.addActor(cancelButton);
		cancelButton.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				transitionThen(Actions.run(new Runnable() {
					@Override
					public void run() {
						closeScreen();
					}
				}));
			}
		}));

		ClickableButton okButton = UiFactory.createActionLabelButton(Strings.getInstance().getText("yes"));
		// This button is right-aligned 20 in from the panel's right edge, measured with the left
		// button's width, and shares its row.
		okButton.setPosition(dialog.getX() + dialog.getWidth() - cancelButton.getWidth() - 20, cancelButton.getY());
		content.addActor(okButton);
		okButton.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				// Challenge mode is cleared and saved on the click itself, before the exit
				// transition starts.
				GameData.setChallengeMode(false);
				GameData.save();
				transitionThen(Actions.run(new Runnable() {
					@Override
					public void run() {
						closeScreen();
						// The callback runs only after closeScreen, and only if one was set;
						// without setOnConfirm the dialog just closes.
						if (onConfirm != null) {
							onConfirm.call();
						}
					}
				}));
			}
		}));
	}

	public void setOnConfirm(AdCallbacks.Callback onConfirm) {
		this.onConfirm = onConfirm;
	}
}
