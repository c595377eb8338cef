/*
 * Runs the game's background music and sound effects as a lazily created singleton, getting every
 * clip through the application's AssetManager. init reads the on/off flags from GameData, loads
 * the home and list music, and fills effectCache from effects that are already loaded. It reads
 * effectPaths, so initEffectPaths must have built that table first. playSound plays an effect and
 * loads it synchronously the first time it is needed. changeScreen picks a playlist track and
 * passes control to updateScreenMusic, which stops or starts the home, list or playlist music for
 * the given screen. release drops the caches and the singleton, so the next getInstance returns a
 * fresh manager that needs init again.
 */
package sound;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import com.cyrira.sweetcookiestime.CookieGame;

import app.ui.GameConstants;

import app.prefs.GameData;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public final class SoundManager {
	private static SoundManager instance = null;
	/**
	 * Created on the first call with default fields: both flags false and both maps null until
	 * initEffectPaths and init run.
	 */
	public static SoundManager getInstance(){
		if (instance == null){
			instance = new SoundManager();
		}
		return instance;
	}
	
	// Audio's variables
	private boolean musicOn;
	/**
	 * musicOn and soundOn mirror the GameData keys "Music" and "Sound". They are read in init and
	 * written back by the toggle methods.
	 */
	private boolean soundOn;
	private Music homeMusic;
	private Music listMusic;
	/**
	 * Holds two asset paths in a fixed order: index 0 is the normal play track and index 1 is the
	 * option2 track. playlistIndex picks one of them.
	 */
	private ArrayList<String> playlist;
	private int playlistIndex;

	/**
	 * effectPaths maps each id to an asset path. effectCache holds the Sound objects already
	 * fetched from AssetManager, added by init and by playSound.
	 */
	private Hashtable<SoundId, String> effectPaths;
	private Hashtable<SoundId, Sound> effectCache;
	/**
	 * None and GameOverVoice have no entry in effectPaths, so playSound returns null for them. Do
	 * not pass them to preloadEffects, where they would give a null path.
	 */
	public enum SoundId {
		None,
		Select,
		MatchJewels,
		Explostion, Hammer, Thunder,
		TargetCompleteBg, ShowLevelMissions,
		Good, GameOverVoice,GameOverBg,WinDialogBg,
		RefreshBoard, RefreshBoardComplete,
		MagicRingFlyOut,
		CharacterAutoMoveAppear,
		OutOfMoveBuyMore,
		
		GetBackplane,
		IceBreaker, ChocolateBreaker, LockBreaker,
		ColorPop,
		MakeSpecial, BreakSuperChain, MakeSpecialLong,
		GetCoin,
		StretchGoldCell,
		BreakToxic,ToxicStretch,
		GetGold, GetKey,
		FiveMoveRemainAlert,FireOn,KillMummy,
		GotOneMission,
		
		BubbleClose,BubbleOpen,AliceAppear,
		MouseAppear,MouseDie,
		DoorClose,DoorOpen,
		
		MoveRemain,	BreakRockBackplane,BreakPottery,MatchFail,DailyReward, WinMissions, BreakBoxWood, GetJewelMission,
		SkeletonAppear,SkeletonDie,SkeletonThrowIce,SkeletonThrowVoice,SkeletonIsBeated,
		BoatRockAppear, BoatRockCollect,BoatRockGoHome,
		ShowHelp,
		
		BuildPyramid,BuildPyramidFinish,BuildBigPyramidFinish,
		FinishCollectTray,
		
		WinTargetSayYahoo
	}

	/**
	 * load and finishLoadingAsset run only when isLoaded is false for the path, so later calls for the same path go straight
	 * to get.
	 */
	private Music loadMusic(String path){
		AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();
		if (assets.isLoaded(path) == false){
			assets.load(path, Music.class);
			// finishLoadingAsset blocks until this one asset is ready, so the get that follows
			// finds a finished Music instead of a merely queued one.
			assets.finishLoadingAsset(path);
		}
		return assets.get(path, Music.class);
	}
	private void initPlaylist(){
		playlist = new ArrayList<String>();
		playlist.add("sounds/background_play_normal" + GameConstants.audioFileSuffix); // index 0
		playlist.add("sounds/background_play_option2" + GameConstants.audioFileSuffix); // index 1
	}
	private void loadHomeMusic(){
		homeMusic = loadMusic("sounds/background_homepage" + GameConstants.audioFileSuffix);
	}
	private void loadListMusic(){
		listMusic = loadMusic("sounds/background_listpage" + GameConstants.audioFileSuffix);
	}
	/**
	 * The table is rebuilt only when it is null or empty, so a call after release (which clears
	 * it) refills it. The preload and playlist steps below run on every call.
	 */
	public void initEffectPaths() {
		if (effectPaths == null || effectPaths.size() == 0) {
			effectPaths = new Hashtable<SoundId, String>();
			effectPaths.put(SoundId.Select, "sounds/select_click" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.GetCoin, "sounds/get_coin" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.DailyReward, "sounds/daily_reward" + GameConstants.audioFileSuffix);

			effectPaths.put(SoundId.GetGold, "sounds/eff_getgold" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.GetKey, "sounds/eff_getkey" + GameConstants.audioFileSuffix);

			effectPaths.put(SoundId.MatchFail, "sounds/eff_matchfail" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.GetJewelMission, "sounds/eff_getjewel_mission" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.AliceAppear, "sounds/eff_aliceappear" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.FinishCollectTray, "sounds/eff_finishcollecttray" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.MatchJewels, "sounds/eff_matchjewels" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.ShowLevelMissions, "sounds/eff_show_levelmissions" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.StretchGoldCell, "sounds/eff_stretchgoldcell" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.GetBackplane, "sounds/eff_getbackplane" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.BreakRockBackplane, "sounds/eff_rockbackplane" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.IceBreaker, "sounds/ice_breaker" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.ChocolateBreaker, "sounds/chocolate_breaker" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.LockBreaker, "sounds/lock_breaker" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.MoveRemain, "sounds/eff_moveremain" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.MakeSpecial, "sounds/eff_makespecial" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.MakeSpecialLong, "sounds/eff_makespecial_long" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.BreakSuperChain, "sounds/eff_breaksuperchain" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.BreakToxic, "sounds/eff_breaktoxic" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.ToxicStretch, "sounds/eff_toxic_stretch" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.WinDialogBg, "sounds/eff_windialog_bg" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.WinTargetSayYahoo, "sounds/voice_yahoo" + GameConstants.audioFileSuffix);

			effectPaths.put(SoundId.BreakBoxWood, "sounds/eff_break_boxwood" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.BreakPottery, "sounds/eff_breakpottery" + GameConstants.audioFileSuffix);

			effectPaths.put(SoundId.FiveMoveRemainAlert, "sounds/eff_fivemoveremain" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.FireOn, "sounds/eff_fireon" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.KillMummy, "sounds/eff_killmummy" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.GotOneMission, "sounds/eff_got_onemission" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.BubbleClose, "sounds/eff_bubble_close" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.BubbleOpen, "sounds/eff_bubble_open" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.DoorClose, "sounds/eff_door_close" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.DoorOpen, "sounds/eff_door_open" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.MouseAppear, "sounds/eff_mouseappear" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.MouseDie, "sounds/eff_mousedie" + GameConstants.audioFileSuffix);

			effectPaths.put(SoundId.Explostion, "sounds/booster_boom" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.Hammer, "sounds/booster_hammer" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.Thunder, "sounds/booster_thunder" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.ColorPop, "sounds/eff_colorpop" + GameConstants.audioFileSuffix);

			effectPaths.put(SoundId.Good, "sounds/voice_good" + GameConstants.audioFileSuffix);

			effectPaths.put(SoundId.WinMissions, "sounds/eff_win_missions" + GameConstants.audioFileSuffix);

			effectPaths.put(SoundId.ShowHelp, "sounds/eff_showhelp" + GameConstants.audioFileSuffix);
			
			effectPaths.put(SoundId.BoatRockAppear, "sounds/eff_boatappear" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.BoatRockCollect, "sounds/eff_boatgetrock" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.BoatRockGoHome, "sounds/eff_boatgohome" + GameConstants.audioFileSuffix);


			effectPaths.put(SoundId.SkeletonAppear, "sounds/eff_skeleton_appear" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.SkeletonDie, "sounds/eff_skeleton_die" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.SkeletonThrowIce, "sounds/eff_throw_ice" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.SkeletonThrowVoice, "sounds/eff_skeletonthrow_voice" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.SkeletonIsBeated, "sounds/eff_skeleton_isbeated" + GameConstants.audioFileSuffix);

			effectPaths.put(SoundId.BuildPyramid, "sounds/eff_buildpyramid" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.BuildPyramidFinish, "sounds/eff_buildpyramid_finish" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.BuildBigPyramidFinish, "sounds/eff_buildpyramidbig_finish" + GameConstants.audioFileSuffix);
			
			effectPaths.put(SoundId.TargetCompleteBg, "sounds/level_complete" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.GameOverBg, "sounds/game_over_bg" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.RefreshBoard, "sounds/eff_refreshboard" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.RefreshBoardComplete, "sounds/eff_refreshboard_complete" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.MagicRingFlyOut, "sounds/eff_magicring_flyout" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.CharacterAutoMoveAppear, "sounds/eff_character_automove_appear" + GameConstants.audioFileSuffix);
			effectPaths.put(SoundId.OutOfMoveBuyMore, "sounds/eff_outofmoves_buymore" + GameConstants.audioFileSuffix);
		}

		AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();
		// Only three ids are queued here. Every other effect is fetched on demand by playSound.
		ArrayList<SoundId> preloadList = new ArrayList<SoundId>(6);
		preloadList.add(SoundId.Select);
		preloadList.add(SoundId.GetCoin);
		preloadList.add(SoundId.DailyReward);
		preloadEffects(preloadList);
		// Replaces the playlist list each time, so playlistIndex must stay within its two entries.
		initPlaylist();
		// Only queued, not finished. The home track is completed later by loadHomeMusic, whose
		// finishLoadingAsset blocks on it if it is still pending.
		assets.load("sounds/background_homepage" + GameConstants.audioFileSuffix, Music.class);
	}
	/**
	 * Only queues loads. None of these sounds is ready until AssetManager finishes them, and an id
	 * missing from effectPaths yields a null path here.
	 */
	public void preloadEffects(ArrayList<SoundId> list) {
		AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();
		for (SoundId id : list) {
			String filePath = effectPaths.get(id);
			if (assets.isLoaded(filePath) == false) {
				assets.load(filePath, Sound.class);
			}
		}
	}
	/**
	 * Queues both playlist tracks and every effect path without blocking. If effectPaths was never
	 * built, only the two music tracks are queued.
	 */
	public void preloadAll(){
		AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();
		if (assets.isLoaded("sounds/background_play_normal" + GameConstants.audioFileSuffix) == false){
			assets.load("sounds/background_play_normal" + GameConstants.audioFileSuffix, Music.class);
		}
		if (assets.isLoaded("sounds/background_play_option2" + GameConstants.audioFileSuffix) == false){
			assets.load("sounds/background_play_option2" + GameConstants.audioFileSuffix, Music.class);
		}
		if (effectPaths != null){
			for (String path : effectPaths.values()) {
				if (assets.isLoaded(path) == false) {
					assets.load(path, Sound.class);
				}
			}
		}
	}
	/**
	 * The new value is saved at once. Music already playing is not stopped here, because
	 * updateScreenMusic checks musicOn only when a transition has finished.
	 */
	public void toggleMusic(){
		musicOn = !musicOn;
		GameData.putBoolean("Music", musicOn);
		GameData.save();
	}
	/**
	 * playSound checks soundOn on every call, so turning it off takes effect on the next effect
	 * played.
	 */
	public void toggleSound(){
		soundOn = !soundOn;
		GameData.putBoolean("Sound", soundOn);
		GameData.save();
	}
	/**
	 * Only references are dropped. The Music and Sound objects stay owned by AssetManager, which
	 * is not asked to unload them, and listMusic keeps its reference.
	 */
	public void release(){
		if (effectCache != null) {
			effectCache.clear();
		}
		if (effectPaths != null) {
			effectPaths.clear();
		}
		homeMusic = null;
		playlist = null;

		instance = null;
	}
	public boolean isMusicOn(){
		return musicOn;
	}
	public boolean isSoundOn(){
		return soundOn;
	}
	/**
	 * Requires effectPaths to be built first, because preloadEffects and the cache loop below both
	 * read it.
	 */
	public void init(){
		AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();
		musicOn = GameData.getBoolean("Music", true);
		soundOn = GameData.getBoolean("Sound", true);

		loadHomeMusic();
		loadListMusic();
		// Starts on the normal play track. changeScreen may switch it to index 1 later.
		playlistIndex = 0;

		// Replaces any earlier cache, so effects cached before a second init are fetched again
		// when next played.
		effectCache = new Hashtable<SoundId, Sound>();

		ArrayList<SoundId> preloadList = new ArrayList<SoundId>();
		preloadList.add(SoundId.Select);
		// Select is only queued here. It enters the cache below only if AssetManager has already
		// finished it.
		preloadEffects(preloadList);

		// Only paths that pass isLoaded are cached here. The rest are filled in on the first playSound
		// call for that id.
		for (Map.Entry<SoundId, String> entry : effectPaths.entrySet()) {
			if (assets.isLoaded(entry.getValue())) {
				effectCache.put(entry.getKey(), assets.get(entry.getValue(), Sound.class));
			}
		}
	}
	/**
	 * Returns null when sound is off or the id has no path. Otherwise play() is called on the cached
	 * effect on every call, before it is returned.
	 */
	public Sound playSound(SoundId effectId) {
		if (soundOn == false){
			return null;
		}
		// A null cache means init has not run, so the paths are built here. This queues preloads
		// but loads nothing synchronously.
		if (effectCache == null) {
			effectCache = new Hashtable<SoundId, Sound>();
			initEffectPaths();
		}
		// An empty new table makes initEffectPaths refill it, because its guard also accepts size
		// 0.
		if (effectPaths == null) {
			effectPaths = new Hashtable<SoundId, String>();
			initEffectPaths();
		}
		// For example, GetKey not yet cached but mapped to a path: it is loaded synchronously,
		// cached, then played below. None has no path and no cache entry, so the call falls
		// through to return null.
		if (effectCache.containsKey(effectId) == false && effectPaths.containsKey(effectId)) {
			String filePath = effectPaths.get(effectId);
			AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();
			if (assets.isLoaded(filePath) == false){
				assets.load(filePath, Sound.class);
				assets.finishLoadingAsset(filePath);
			}
			effectCache.put(effectId, assets.get(filePath, Sound.class));
		}
		if (effectCache.containsKey(effectId)) {
			effectCache.get(effectId).play();
			return effectCache.get(effectId);
		}else {
			return null;
		}
	}

	public enum Screen{
		HomePage,
		ListPage,
		Play
	}
	/**
	 * With isTransitionFinished true, the target screen's music is started and the other tracks
	 * are stopped. With false, only that screen's own music is stopped. musicOn is checked only in
	 * the finished branch, so stopping still happens when music is off.
	 */
	public void updateScreenMusic(Screen screen, boolean isTransitionFinished){
		if (playlist == null){
			initPlaylist();
		}
		if (isTransitionFinished){
			if (musicOn == false){
				return;
			}
			AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();
			if (screen == Screen.HomePage){
				// Stop the playlist music
				if (playlistIndex < playlist.size() && assets.isLoaded(playlist.get(playlistIndex))){
					Music playListMusic = assets.get(playlist.get(playlistIndex), Music.class);
					if (playListMusic.isPlaying()){
						playListMusic.stop();
					}
				}
				if (homeMusic == null){
					loadHomeMusic();
				}
				// Skipping a track that is already playing keeps repeated calls for the same
				// screen from calling setLooping and play again.
				if (homeMusic.isPlaying() == false) {
					homeMusic.setLooping(true);
					homeMusic.play();
				}
				// Stopped after the home track starts. On the first call listMusic may still be
				// null if init did not run.
				if (listMusic != null && listMusic.isPlaying()){
					listMusic.stop();
				}
			}else if (screen == Screen.ListPage){
				// Stop the playlist music
				if (playlistIndex < playlist.size() && assets.isLoaded(playlist.get(playlistIndex))){
					Music playListMusic = assets.get(playlist.get(playlistIndex), Music.class);
					if (playListMusic.isPlaying()){
						playListMusic.stop();
					}
				}
				// Stop the home music
				if (homeMusic != null && homeMusic.isPlaying()){
					homeMusic.stop();
				}
				if (listMusic == null){
					loadListMusic();
				}
				// As with the home track, a list track that is already playing is left alone.
				if (listMusic.isPlaying() == false) {
					listMusic.setLooping(true);
					listMusic.play();
				}
			}else if (screen == Screen.Play){
				if (homeMusic != null && homeMusic.isPlaying()){
					homeMusic.stop();
				}
				if (listMusic != null && listMusic.isPlaying()){
					listMusic.stop();
				}
				// Unlike the other branches, loadMusic is used here, so the selected track is
				// loaded synchronously if it is not loaded yet.
				if (playlistIndex < playlist.size()) {
					Music playListMusic = loadMusic(playlist.get(playlistIndex));
					if (playListMusic.isPlaying() == false) {
						playListMusic.setLooping(true);
						playListMusic.play();
					}
				}
			}
		}else {
			if (screen == Screen.HomePage){
				if (homeMusic != null && homeMusic.isPlaying()){
					homeMusic.stop();
				}
			}else if (screen == Screen.ListPage){
				if (listMusic != null && listMusic.isPlaying()){
					listMusic.stop();
				}
			}else if (screen == Screen.Play){
				// Stop the playlist music
				AssetManager assets = ((CookieGame) Gdx.app.getApplicationListener()).getAssetManager();
				// The same isLoaded guard as above: a track that was never loaded has nothing to
				// stop.
				if (playlistIndex < playlist.size() && assets.isLoaded(playlist.get(playlistIndex))){
					Music playListMusic = assets.get(playlist.get(playlistIndex), Music.class);
					if (playListMusic.isPlaying()){
						playListMusic.stop();
					}
				}
			}
		}
	}
	/**
	 * The index is 1 when hasMatchedAJewel or useOptionMusic2 is true, otherwise 0. For example,
	 * if index 0 was playing and useOptionMusic2 is true, the index becomes 1, track 0 is stopped,
	 * and on a finished Play transition updateScreenMusic starts the option2 track.
	 */
	public void changeScreen(Screen screen, boolean isTransitionFinished, boolean hasMatchedAJewel, boolean useOptionMusic2){
		// Captured before the playlist is rebuilt or the index changes, so the outgoing track can
		// be stopped.
		int oldPlaylistIndex = playlistIndex;
		if (playlist == null){
			initPlaylist();
		}
		if (hasMatchedAJewel){
			playlistIndex = 1;
		}else if (useOptionMusic2){
			playlistIndex = 1;
		}else {
			playlistIndex = 0;
		}
		if (oldPlaylistIndex != playlistIndex){
			// loadMusic loads the old track synchronously if it was never loaded, only to check
			// whether it is playing.
			Music playListMusic = loadMusic(playlist.get(oldPlaylistIndex));
			if (playListMusic.isPlaying()){
				playListMusic.stop();
			}
		}
		// Clamps the index to the last playlist entry so the later playlist.get calls stay in
		// range.
		if (playlistIndex >= playlist.size()){
			playlistIndex = playlist.size() - 1;
		}

		// Always delegated. The screen and transition flags decide there what actually starts or
		// stops.
		updateScreenMusic(screen, isTransitionFinished);
	}

}
