/*
 * A settings dialog that chooses between English and, when supported, the device language, with
 * sound and music toggles below. Tapping a language row only changes the pending languageCode and
 * cross-fades the tick marks; nothing is stored until the right button. That button waits for the
 * exit transition, then calls applyLanguage and closes. applyLanguage saves the new code, switches
 * the strings, and swaps the loaded language texture atlas, blocking until the new one is ready.
 * The left button closes without applying, so the pending choice is lost.
 */
package app.screens;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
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
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;

public class LanguageDialog extends BaseScreen {
	private TextLabel titleLabel;
	private String languageCode;
	/**
	 * True only when the device language is not English and the strings support it; it decides
	 * whether a second language row is built.
	 */
	private boolean hasExtraLanguage;
	/**
	 * Stays null when no device-language row is built, which is why the English click handler
	 * checks it before fading it.
	 */
	private RegionImage currentLanguageTick;
	private RegionImage englishTick;

	@Override
	protected void buildLayout() {
		super.buildLayout();

		Actor dialog = UiFactory.createDialog(579, 410);
		dialog.setPosition((640 - dialog.getWidth()) / 2, 200);
		content.addActor(dialog);

		titleLabel = new TextLabel(Strings.getInstance().getText("setting_dlg_title"), "fntTitle");
		titleLabel.setWidth(dialog.getWidth());
		titleLabel.setPosition(dialog.getX(), dialog.getY() + dialog.getHeight() - 80);
		titleLabel.setAlignment(Align.center);
		titleLabel.setFontScale(Strings.getInstance().getFontScale("title_ask_exit"));
		content.addActor(titleLabel);

		TextLabel chooseLanguageLabel = new TextLabel(Strings.getInstance().getText("choose_language"), "dialog_text");
		chooseLanguageLabel.setAlignment(Align.left);
		chooseLanguageLabel.setPosition(dialog.getX() + 30, dialog.getY() + 240);
		chooseLanguageLabel.setFontScale(0.75f);
		content.addActor(chooseLanguageLabel);

		hasExtraLanguage = false;
		// The pending choice starts from the stored language and falls back to "en" when none is
		// stored.
		languageCode = GameData.getString("CurrentLanguage", "en");
		String otherLanguage = App.getInstance().getPlatform().getDeviceLanguage();
		// The device language is offered next to English when it is supported
		if (!otherLanguage.equals("en") && Strings.getInstance().hasLanguage(otherLanguage)) {
			hasExtraLanguage = true;
		}

		// The English row takes the left slot by default and moves right only when the
		// device-language row claims the left. Both rows sit 60 below the label.
		float languageRowX = dialog.getX();
		float languageRowY = chooseLanguageLabel.getY() - 60;
		if (hasExtraLanguage) {
			Group languageItem = new Group();

			Actor iconBg = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("icon_coin_bg"), 38, 38);
			iconBg.setPosition(0, 5);

			languageItem.setTouchable(Touchable.enabled);
			languageItem.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Acts only when the choice actually changes, so repeated taps do not restart
					// the fades.
					if (!languageCode.equals(App.getInstance().getPlatform().getDeviceLanguage())) {
						languageCode = App.getInstance().getPlatform().getDeviceLanguage();
						englishTick.addAction(Actions.sequence(Actions.alpha(0, 0.3f)));
						currentLanguageTick.addAction(Actions.alpha(1, 0.2f));
					}
				}
			});

			languageItem.addActor(iconBg);

			currentLanguageTick = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("tick_done"), 50, 50);
			currentLanguageTick.setPosition(iconBg.getX(), iconBg.getY());
			currentLanguageTick.setTouchable(Touchable.disabled);
			languageItem.addActor(currentLanguageTick);

			// The tick starts invisible (alpha 0) unless the stored language already equals the
			// device language.
			if (!languageCode.equals(App.getInstance().getPlatform().getDeviceLanguage())) {
				currentLanguageTick.setColor(1, 1, 1, 0);
			}

			TextLabel currentLanguageText = new TextLabel(App.getInstance().getPlatform()
					.getLanguageName(App.getInstance().getPlatform().getDeviceLanguage()), "dialog_text");
			currentLanguageText.setAlignment(Align.left);
			currentLanguageText.setPosition(iconBg.getX() + iconBg.getWidth() + 5, 0);
			currentLanguageText.setFontScale(0.65f);
			languageItem.addActor(currentLanguageText);

			// The group is as wide as its icon plus the text, so it can be centred and a tap
			// anywhere on the text counts.
			languageItem.setWidth(currentLanguageText.getX() + currentLanguageText.getPrefWidth());
			languageItem.setHeight(currentLanguageTick.getHeight());
			// Centres the row inside a 240-wide left slot: a 150-wide row gets x = panel x + (240
			// - 150) / 2 = panel x + 45.
			languageItem.setPosition(dialog.getX() + (240 - languageItem.getWidth()) / 2, languageRowY);

			content.addActor(languageItem);

			// With two rows, the English row's slot starts at the panel's horizontal middle.
			languageRowX = dialog.getX() + dialog.getWidth() / 2;
		}

		Group englishItem = new Group();

		Actor englishIconBg = new ClickableButton(AssetLoader.getDialogScreenPak().findRegion("icon_coin_bg"), 38, 38);
		englishIconBg.setPosition(0, 5);

		englishItem.setTouchable(Touchable.enabled);
		englishItem.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Switches to English only if it is not already chosen. It fades out the other
				// tick only when that row exists.
				if (!languageCode.equals("en")) {
					languageCode = "en";
					if (currentLanguageTick != null) {
						currentLanguageTick.addAction(Actions.sequence(Actions.alpha(0, 0.3f)));
					}
					englishTick.addAction(Actions.alpha(1, 0.2f));
				}
			}
		});

		englishItem.addActor(englishIconBg);

		englishTick = new RegionImage(AssetLoader.getDialogScreenPak().findRegion("tick_done"), 50, 50);
		englishTick.setPosition(englishIconBg.getX(), englishIconBg.getY());
		englishTick.setTouchable(Touchable.disabled);
		englishItem.addActor(englishTick);

		// Hidden unless English is stored. If the stored code is neither English nor the device
		// language, neither tick shows at first.
		if (!languageCode.equals("en")) {
			englishTick.setColor(1, 1, 1, 0);
		}

		TextLabel englishText = new TextLabel(App.getInstance().getPlatform().getLanguageName("en"), "dialog_text");
		englishText.setAlignment(Align.left);
		englishText.setPosition(englishIconBg.getX() + englishIconBg.getWidth() + 5, 0);
		englishText.setFontScale(0.65f);
		englishItem.addActor(englishText);

		englishItem.setHeight(englishTick.getHeight());
		englishItem.setWidth(englishText.getX() + englishText.getPrefWidth());
		// The same 240-wide centring as the device row, measured from languageRowX.
		englishItem.setPosition(languageRowX + (240 - englishItem.getWidth()) / 2, languageRowY);

		content.addActor(englishItem);

		TextLabel soundTitleLabel = new TextLabel(Strings.getInstance().getText("sound_setting"), "dialog_text");
		soundTitleLabel.setAlignment(Align.left);
		soundTitleLabel.setPosition(dialog.getX() + 30, languageRowY - 60);
		soundTitleLabel.setFontScale(0.75f);
		content.addActor(soundTitleLabel);

		Actor soundButton = new SoundButton(AssetLoader.getDialogScreenPak().findRegion("btn_sound"),
				AssetLoader.getDialogScreenPak().findRegion("btn_sound_off"));
		soundButton.setPosition(dialog.getX() + 77, soundTitleLabel.getY() - 85);
		content.addActor(soundButton);

		Actor musicButton = new MusicButton(AssetLoader.getDialogScreenPak().findRegion("btn_music"),
				AssetLoader.getDialogScreenPak().findRegion("btn_music_off"));
		// The offsets add up to 43.5 + 242 + 35 = 320.5 from the panel's left edge.
		musicButton.setPosition(dialog.getX() + 43.5f + 242 + 35, soundButton.getY());
		content.addActor(musicButton);

		ClickableButton cancelButton = UiFactory.createActionLabelButton(Strings.getInstance().getText("cancel"));
		cancelButton.setPosition(dialog.getX() + 50, dialog.getY() - cancelButton.getHeight() - 20);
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

		ClickableButton okButton = UiFactory.createActionLabelButton(Strings.getInstance().getText("ok"));
		okButton.setPosition(dialog.getX() + dialog.getWidth() - okButton.getWidth() - 50, cancelButton.getY());
		content.addActor(okButton);
		okButton.setClickAction(Actions.run(new Runnable() {

			@Override
			public void run() {
				transitionThen(Actions.run(new Runnable() {

					@Override
					public void run() {
						applyLanguage();
						closeScreen();
					}
				}));
			}
		}));
	}

	private void applyLanguage() {
		// Does nothing when the pending code equals the stored one, so confirming an unchanged
		// choice skips any asset reload.
		if (!languageCode.equals(GameData.getString("CurrentLanguage"))) {
			// The old code is read before it is overwritten so that its atlas can be unloaded
			// below.
			String oldCode = GameData.getString("CurrentLanguage");
			// A pending code with no strings falls back to English before it is stored.
			if (!Strings.getInstance().hasLanguage(languageCode)) {
				languageCode = "en";
			}
			GameData.putString("CurrentLanguage", languageCode);
			GameData.save();

			Strings.getInstance().setLanguage(languageCode);

			// Swap the loaded language pack for the one of the new language
			AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();
			TextureAtlasLoader.TextureAtlasParameter params = new TextureAtlasLoader.TextureAtlasParameter();

			// The old pack is unloaded only if the asset manager has it loaded.
			if (assets.isLoaded("language_" + oldCode + ".pak")) {
				assets.unload("language_" + oldCode + ".pak");
			}

			// The file name comes from the language Strings reports after setLanguage, not from
			// languageCode directly.
			assets.load("language_" + Strings.getInstance().getLanguage() + ".pak", TextureAtlas.class, params);
			// finishLoading blocks until the queued atlas has loaded, so reloadLanguagePak finds
			// it ready.
			assets.finishLoading();
			AssetLoader.reloadLanguagePak();
		}
	}
}
