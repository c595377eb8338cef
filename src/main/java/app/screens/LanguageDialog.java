package app.screens;

import a3.ClickListener;
import app.board.ClickableButton;
import app.board.MusicButton;
import app.board.RegionImage;
import app.board.SoundButton;
import app.board.TextLabel;
import app.prefs.GameData;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import com.cyrira.sweetcookiestime.CookieGame;
import sound.App;
import sound.Strings;
import x1.Gdx;
import x2.Actor;
import x2.Group;
import x2.InputEvent;
import x2.Touchable;
import y1.AssetManager;
import y2.Actions;

/**
 * Settings dialog offering English and, when supported, the device language, plus sound and music
 * toggles. The chosen language is only stored when OK is pressed.
 */
public class LanguageDialog extends BaseScreen {
	private TextLabel titleLabel;
	/**
	 * Pending choice. It starts as the saved language and is saved only by applyLanguage on OK, so
	 * Cancel discards it.
	 */
	private String languageCode;
	private boolean hasExtraLanguage;
	/**
	 * Stays null when the device language is English or unsupported. The English listener checks
	 * for that.
	 */
	private RegionImage currentLanguageTick;
	private RegionImage englishTick;

	@Override
	protected void buildLayout() {
		super.buildLayout();

		Actor dialog = UiFactory.createDialog(579, 410);
		dialog.m0((640 - dialog.I()) / 2, 200);
		content.F0(dialog);

		titleLabel = new TextLabel(Strings.getInstance().get("setting_dlg_title"), "fntTitle");
		titleLabel.w0(dialog.I());
		titleLabel.m0(dialog.J(), dialog.L() + dialog.x() - 80);
		titleLabel.K0(1);
		titleLabel.M0(Strings.getInstance().getScale("title_ask_exit"));
		content.F0(titleLabel);

		TextLabel chooseLanguageLabel = new TextLabel(Strings.getInstance().get("choose_language"), "dialog_text");
		chooseLanguageLabel.K0(8);
		chooseLanguageLabel.m0(dialog.J() + 30, dialog.L() + 240);
		chooseLanguageLabel.M0(0.75f);
		content.F0(chooseLanguageLabel);

		hasExtraLanguage = false;
		languageCode = GameData.getString("CurrentLanguage");
		String otherLanguage = App.getInstance().getPlatform().getDeviceLanguage();
		// The device language is offered next to English when it is supported
		if (!otherLanguage.equals("en") && Strings.getInstance().hasLanguage(otherLanguage)) {
			hasExtraLanguage = true;
		}

		// With English alone, English takes the first 240-unit slot from the dialog's left edge.
		float languageRowX = dialog.J();
		float languageRowY = chooseLanguageLabel.L() - 60;
		if (hasExtraLanguage) {
			Group languageItem = new Group();

			Actor iconBg = new ClickableButton(AssetLoader.getDialogScreenPak().j("icon_coin_bg"), 38, 38);
			iconBg.m0(0, 5);

			languageItem.t0(Touchable.enabled);
			languageItem.k(new ClickListener() {
				@Override
				public void l(InputEvent event, float x, float y) {
					// Clicking the already selected language does nothing, so the tick animations
					// are not replayed.
					if (!languageCode.equals(App.getInstance().getPlatform().getDeviceLanguage())) {
						languageCode = App.getInstance().getPlatform().getDeviceLanguage();
						englishTick.j(Actions.C(Actions.c(0, 0.3f)));
						currentLanguageTick.j(Actions.c(1, 0.2f));
					}
				}
			});

			languageItem.F0(iconBg);

			currentLanguageTick = new RegionImage(AssetLoader.getDialogScreenPak().j("tick_done"), 50, 50);
			currentLanguageTick.m0(iconBg.J(), iconBg.L());
			currentLanguageTick.t0(Touchable.disabled);
			languageItem.F0(currentLanguageTick);

			// When the dialog opens, the ticks reflect the saved language, not the pending one.
			if (!languageCode.equals(App.getInstance().getPlatform().getDeviceLanguage())) {
				currentLanguageTick.g0(1, 1, 1, 0);
			}

			TextLabel currentLanguageText = new TextLabel(App.getInstance().getPlatform()
					.getLanguageName(App.getInstance().getPlatform().getDeviceLanguage()), "dialog_text");
			currentLanguageText.K0(8);
			currentLanguageText.m0(iconBg.J() + iconBg.I() + 5, 0);
			currentLanguageText.M0(0.65f);
			languageItem.F0(currentLanguageText);

			languageItem.w0(currentLanguageText.J() + currentLanguageText.c());
			languageItem.i0(currentLanguageTick.x());
			languageItem.m0(dialog.J() + (240 - languageItem.I()) / 2, languageRowY);

			content.F0(languageItem);

			// With two languages, English moves to a second slot that starts at the dialog's
			// middle. Each item is centred in its 240-unit slot.
			languageRowX = dialog.J() + dialog.I() / 2;
		}

		Group englishItem = new Group();

		Actor englishIconBg = new ClickableButton(AssetLoader.getDialogScreenPak().j("icon_coin_bg"), 38, 38);
		englishIconBg.m0(0, 5);

		englishItem.t0(Touchable.enabled);
		englishItem.k(new ClickListener() {
			@Override
			public void l(InputEvent event, float x, float y) {
				if (!languageCode.equals("en")) {
					languageCode = "en";
					// Null when only English is offered.
					if (currentLanguageTick != null) {
						currentLanguageTick.j(Actions.C(Actions.c(0, 0.3f)));
					}
					englishTick.j(Actions.c(1, 0.2f));
				}
			}
		});

		englishItem.F0(englishIconBg);

		englishTick = new RegionImage(AssetLoader.getDialogScreenPak().j("tick_done"), 50, 50);
		englishTick.m0(englishIconBg.J(), englishIconBg.L());
		englishTick.t0(Touchable.disabled);
		englishItem.F0(englishTick);

		if (!languageCode.equals("en")) {
			englishTick.g0(1, 1, 1, 0);
		}

		TextLabel englishText = new TextLabel(App.getInstance().getPlatform().getLanguageName("en"), "dialog_text");
		englishText.K0(8);
		englishText.m0(englishIconBg.J() + englishIconBg.I() + 5, 0);
		englishText.M0(0.65f);
		englishItem.F0(englishText);

		englishItem.i0(englishTick.x());
		englishItem.w0(englishText.J() + englishText.c());
		englishItem.m0(languageRowX + (240 - englishItem.I()) / 2, languageRowY);

		content.F0(englishItem);

		TextLabel soundTitleLabel = new TextLabel(Strings.getInstance().get("sound_setting"), "dialog_text");
		soundTitleLabel.K0(8);
		soundTitleLabel.m0(dialog.J() + 30, languageRowY - 60);
		soundTitleLabel.M0(0.75f);
		content.F0(soundTitleLabel);

		Actor soundButton = new SoundButton(AssetLoader.getDialogScreenPak().j("btn_sound"),
				AssetLoader.getDialogScreenPak().j("btn_sound_off"));
		soundButton.m0(dialog.J() + 77, soundTitleLabel.L() - 85);
		content.F0(soundButton);

		Actor musicButton = new MusicButton(AssetLoader.getDialogScreenPak().j("btn_music"),
				AssetLoader.getDialogScreenPak().j("btn_music_off"));
		musicButton.m0(dialog.J() + 43.5f + 242 + 35, soundButton.L());
		content.F0(musicButton);

		ClickableButton cancelButton = UiFactory.createActionLabelButton(Strings.getInstance().get("cancel"));
		cancelButton.m0(dialog.J() + 50, dialog.L() - cancelButton.x() - 20);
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

		ClickableButton okButton = UiFactory.createActionLabelButton(Strings.getInstance().get("ok"));
		okButton.m0(dialog.J() + dialog.I() - okButton.I() - 50, cancelButton.L());
		content.F0(okButton);
		okButton.setClickAction(Actions.v(new Runnable() {

			@Override
			public void run() {
				transitionThen(Actions.v(new Runnable() {

					@Override
					public void run() {
						// Apply before closing, so the new strings and pack are in place for
						// whatever screen shows next.
						applyLanguage();
						closeScreen();
					}
				}));
			}
		}));
	}

	/**
	 * Does nothing when the choice matches the saved language. An unsupported code falls back to
	 * "en" before anything is stored.
	 */
	private void applyLanguage() {
		if (!languageCode.equals(GameData.getString("CurrentLanguage"))) {
			// Read before putString overwrites it, because the old pack has to be unloaded by
			// name.
			String oldCode = GameData.getString("CurrentLanguage");
			if (!Strings.getInstance().hasLanguage(languageCode)) {
				languageCode = "en";
			}
			GameData.putString("CurrentLanguage", languageCode);
			GameData.flush();

			Strings.getInstance().setLanguage(languageCode);

			// Swap the loaded language pack for the one of the new language
			AssetManager assets = ((CookieGame) Gdx.a.m()).getAssetManager();
			z1.o_2.a_2 params = new z1.o_2.a_2();

			// Unload only if the old pack is loaded.
			if (assets.V("language_" + oldCode + ".pak")) {
				assets.d0("language_" + oldCode + ".pak");
			}

			// The new pack is named after the language Strings was just switched to.
			assets.X("language_" + Strings.getInstance().getLanguage() + ".pak", g2.m_2.class, params);
			assets.u();
			AssetLoader.reloadLanguagePak();
		}
	}
}
