package app.screens;

import app.board.ClickableButton;
import app.board.TextLabel;
import app.prefs.AdCallbacks;
import app.prefs.GameData;
import app.prefs.Level;
import app.ui.UiFactory;
import sound.Strings;
import x2.Actor;
import y2.Actions;

/**
 * Asks whether to leave challenge mode for the given level. Yes turns challenge mode off; No just
 * closes.
 */
public class ChallengeDialog extends BaseScreen {
	private Level level;
	private AdCallbacks.Callback onConfirm;

	public ChallengeDialog(Level level) {
		this.level = level;
	}

	@Override
	protected void buildLayout() {
		super.buildLayout();

		// The challenge level is recorded and saved as soon as the dialog is built, whichever
		// answer follows.
		GameData.setChallengeLevel(level.levelNumber);
		GameData.flush();

		Actor dialog = UiFactory.createDialog(552, 380);
		dialog.m0((640 - dialog.I()) / 2, 200);
		content.F0(dialog);

		TextLabel titleLabel = new TextLabel(Strings.getInstance().get("challenge_mode"), "fntTitle");
		titleLabel.w0(dialog.I());
		titleLabel.m0(dialog.J(), dialog.L() + dialog.x() - 80 - 20);
		titleLabel.K0(1);
		titleLabel.M0(Strings.getInstance().getScale("title_ask_challenge"));
		titleLabel.K0(1);
		content.F0(titleLabel);

		TextLabel noteLabel = new TextLabel(Strings.getInstance().get("switch_normal_mode_description"), "dialog_text");
		noteLabel.w0(dialog.I() - 30);
		noteLabel.i0(dialog.x() - 170);
		noteLabel.M0(Strings.getInstance().getScale("content_ask_challenge"));
		noteLabel.R0(true);
		noteLabel.m0(dialog.J() + 15, dialog.L() + 35);
		noteLabel.K0(8);
		content.F0(noteLabel);

		ClickableButton cancelButton = UiFactory.createActionLabelButton(Strings.getInstance().get("no"));
		cancelButton.m0(dialog.J() + 20, dialog.L() - cancelButton.x() - 20);
		content.F0(cancelButton);
		cancelButton.setClickAction(Actions.v(new Runnable() {
			@Override
			public void run() {
				transitionThen(Actions.v(new Runnable() {
					@Override
					public void run() {
						closeScreen();
					}
				}));
			}
		}));

		ClickableButton okButton = UiFactory.createActionLabelButton(Strings.getInstance().get("yes"));
		okButton.m0(dialog.J() + dialog.I() - cancelButton.I() - 20, cancelButton.L());
		content.F0(okButton);
		okButton.setClickAction(Actions.v(new Runnable() {
			@Override
			public void run() {
				// The mode is cleared and saved on click, before the closing transition starts.
				GameData.setChallengeMode(false);
				GameData.flush();
				transitionThen(Actions.v(new Runnable() {
					@Override
					public void run() {
						closeScreen();
						// Optional. It runs after closeScreen and only on Yes.
						if (onConfirm != null) {
							onConfirm.invoke();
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
