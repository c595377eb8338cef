/*
 * Builds a level-start panel with a character, a pulsing clipped light, a star effect, a title and
 * a row of mission items, then runs on a timer until it slides itself away. buildLayout asks the
 * game to fill its item name and count lists and lays out one icon and one count label per entry.
 * Once the slide-in ends, setActive lets act add frame time to elapsed. When elapsed reaches
 * delay, scheduleAutoAdvance calls transitionThen, which marks the state Out, closes the hint
 * dialog and slides out before closing the screen and resetting the level. The rewarded-video path
 * shares elapsed, delay and missionDialog with this timer.
 */
package app.screens;

import app.board.AnimationActor;
import app.board.ClippedGroup;
import app.board.FlipCard;
import app.board.RegionImage;
import app.board.TextLabel;
import app.board.TexturedActor;
import app.board.TorchIcon;
import app.effect.FrameAnimation;
import app.level.LevelScreen;
import app.prefs.AdCallbacks;
import app.ui.AssetLoader;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import sound.App;
import sound.SoundManager;
import sound.Strings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

/**
 * Shown when a level starts. It lists the level's mission items with their counts and leaves on
 * its own once the timer in act runs out. From level 4 on, it also offers a rewarded video for extra
 * moves.
 */
public class LevelInfoScreen extends BaseScreen {
    /**
     * Set in buildLayout. Its Y places the hint dialog below it and the item row 31.5 above its
     * bottom.
     */
    private Group panel;
    /**
     * Stays null below level 4, which is why transitionThen checks it before closing.
     */
    private FreeCoinHintDialog missionDialog;
    /**
     * Seconds counted by act while the state is Active, compared against delay, which starts at 3
     * seconds.
     */
    private float elapsed = 0f;
    private float delay = 3f;
    private LevelScreen game;
    /**
     * Parallel lists: the actor at index i shows the item whose count is at index i of itemCounts.
     * itemCounts refers to the game's own list, not a copy.
     */
    ArrayList<Actor> items;
    ArrayList<Integer> itemCounts;

    public LevelInfoScreen(LevelScreen game) {
        this.game = game;
    }

    @Override
    protected void playEnterAnimation() {
        // setActive runs only after the slide-in finishes, so the auto-advance timer in act starts
        // counting from the end of the animation.
        UiFactory.slideInFromBottom(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                setActive();
                SoundManager.getInstance().playSound(SoundManager.SoundId.ShowLevelMissions);

                if(game.getLevel().levelNumber>=4) {
                    missionDialog = new FreeCoinHintDialog();
                    // Centres the hint across the 640-wide layout and puts its top 25 below the
                    // panel's bottom edge.
                    missionDialog.setPosition((640 - missionDialog.getWidth()) / 2, panel.getY() - missionDialog.getHeight() - 25);
                    addActor(missionDialog);
                    missionDialog.setClaimCallback(new AdCallbacks.Callback() {
                        @Override
                        public void call() {
                            App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "mission_dlg_free_move");
                            App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.AdCallback() {
                                @Override
                                public void onRewarded() {
                                    game.getLevel().move += 5;
                                    // The point 400,50 inside the hint dialog is converted to
                                    // stage coordinates so the +5 effect appears over the dialog.
                                    Vector2 pos = missionDialog.localToStageCoordinates(new Vector2(400, 50));
                                    game.showPlusFive(pos.x, pos.y);
                                    // Both the reward callback and the no callback end the screen
                                    // the same way, so the level resets whether or not the video
                                    // paid out.
                                    scheduleAutoAdvance();
                                    SoundManager.getInstance().playSound(SoundManager.SoundId.GetCoin);
                                }

                                @Override
                                public void no() {
                                    scheduleAutoAdvance();
                                }
                            });
                            // give the player more time after watching the video
                            elapsed = 0f;
                            delay = 4f;
                        }
                    });
                }
            }
        }));
    }

    @Override
    protected void transitionThen(RunnableAction after) {
        // state is set to Out first, so the check in act stops scheduling the advance again on later
        // frames.
        state = ScreenState.Out;
        // Only set from level 4 on, so lower levels have no hint to close.
        if(missionDialog!=null) {
            missionDialog.close();
        }
        UiFactory.slideOutToTop(content, after);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        // Must run before addItems, which reads the game's itemNames and itemCounts lists that
        // this call fills.
        game.buildItemList();

        // content is treated as a 640-wide column centred on the stage. A stage width of 720 gives
        // x 40.
        content.setPosition((getStage().getWidth() - 640) / 2, 0);

        panel = UiFactory.createMissionDialog(120);
        // The panel is anchored 800 from the stage's right edge and centred vertically.
        panel.setPosition(getStage().getWidth()-800,(getStage().getHeight() - panel.getHeight()) / 2);
        content.addActor(panel);

        Actor chocoCluster = UiFactory.createChocoCluster();
        chocoCluster.setPosition(panel.getX()+263f, panel.getY()+panel.getHeight()-75);
        content.addActor(chocoCluster);

        TexturedActor model = new TexturedActor(AssetLoader.getCharacterPak().findRegion("model_mission"));
        model.setPosition(5,panel.getY()+1f);
        content.addActor(model);

        TextureRegion light = new TextureRegion(AssetLoader.getDialogScreenPak().findRegion("light"));
        Actor lightImage = new RegionImage(light, light.getRegionWidth()*1.9f, light.getRegionHeight()*1.9f);
        lightImage.setOrigin(Align.center);
        // Placing the light at minus half its height puts its centre on the clip group's bottom
        // edge.
        lightImage.setPosition(0,-lightImage.getHeight()/2f);
        // With the origin at the centre, the light shrinks to 0.95 and back over 1.1 seconds each
        // way, forever.
        lightImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 1.1f), Actions.scaleTo(1f, 1f, 1.1f))));

        // only the upper half of the pulsing light is shown
        ClippedGroup clipGroup = new ClippedGroup();
        clipGroup.setSize(lightImage.getWidth(), (lightImage.getHeight()/2f)+ 20);
        // Centres the clip horizontally on the model and lifts it 190 above the model's bottom.
        clipGroup.setPosition(model.getX()+(model.getWidth()-lightImage.getWidth())/2, model.getY()+190);
        clipGroup.addActor(lightImage);
        // Inserted before panel so the light draws behind the panel.
        content.addActorBefore(panel, clipGroup);
        addDecor(model);

        AnimationActor star = new AnimationActor("effects/halo_star.xml", AssetLoader.getPlayScreenPak());
        star.setPosition(clipGroup.getX()+ clipGroup.getWidth()/2f, clipGroup.getY()+20f);
        // Added right after clipGroup so the star draws over the light but under the panel.
        content.addActorAfter(clipGroup, star);
        star.start();

        TextLabel missionTitle = new TextLabel(Strings.getInstance().getText("level")+" "+game.getLevel().levelNumber, "fntTitle");
        missionTitle.setWidth(290);
        missionTitle.setPosition(getStage().getWidth()-412,panel.getY()+panel.getHeight()-70);
        missionTitle.setAlignment(Align.center);
        content.addActor(missionTitle);

        // The item row starts 10 past the model's getX() plus getWidth().
        addItems(model.getX()+model.getWidth()+10);
    }

    /**
     * Scatters four icons at 0.8 scale, each rotated about its centre, at fixed offsets from the
     * model's position.
     */
    private void addDecor(TexturedActor model) {
        Actor icon1 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type2"));
        icon1.setOrigin(Align.center);
        icon1.setScale(0.8f);
        icon1.setRotation(-50);
        icon1.setPosition(model.getX()-25,model.getY()+77+175); content.addActor(icon1);


        Actor icon2 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type6"));
        icon2.setOrigin(Align.center);
        icon2.setScale(0.8f);
        icon2.setRotation(-33);
        icon2.setPosition(model.getX()+45-15,model.getY()+199+155);content.addActor(icon2);

        Actor icon3 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type3"));
        icon3.setOrigin(Align.center);
        icon3.setScale(0.8f);
        icon3.setRotation(29);
        icon3.setPosition(model.getX()+185-15,model.getY()+199+155);content.addActor(icon3);

        Actor icon4 = new RegionImage(AssetLoader.getMainIconPak().findRegion("Type4"));
        icon4.setOrigin(Align.center);
        icon4.setScale(0.8f);
        icon4.setRotation(-24);
        icon4.setPosition(model.getX()+240-15,model.getY()+93+155);content.addActor(icon4);
    }

    /**
     * Maps each name in game.itemNames to an actor, then lays the actors out left to right with
     * their counts. Names are matched exactly, and any unmatched name uses the main icon region of
     * the same name.
     */
    private void addItems(float startX) {
        ArrayList<String> itemNames= game.itemNames;
        itemCounts= game.itemCounts;
        items = new ArrayList<>();
        for(int i=0;i<itemNames.size();i++) {
            if(itemNames.get(i).equals("blocker_flip_o")) {
                items.add(FlipCard.createCardImage(true));
            }else if(itemNames.get(i).equals("spider")) {
                FrameAnimation spider = new FrameAnimation(AssetLoader.getMainIconEffectPak().createSprites(itemNames.get(i)), 0.1f);
                spider.setOrigin(0, 0);
                items.add(spider);
            }else if(itemNames.get(i).equals("blocker_special")) {
                Actor box = new RegionImage(AssetLoader.getMainIconPak().findRegion("blocker_special"));
                box.setOrigin(0, 0);
                items.add(box);
            }else if(itemNames.get(i).equals("coin")) {
                items.add(new RegionImage(AssetLoader.getDialogScreenPak().findRegion(itemNames.get(i))));
            }else if(itemNames.get(i).equals("Torch_on")) {
                items.add(new TorchIcon(true));
            }else if(itemNames.get(i).equals("Box")) {
                items.add(new RegionImage(AssetLoader.getMainIconPak().findRegion(itemNames.get(i))));
            }else if(itemNames.get(i).equals("big_s_locker")) {
                items.add(new RegionImage(AssetLoader.getMainIconPak().findRegion("big_s_icon")));
            }else if(itemNames.get(i).equals("pharaoh")) {
                items.add(new RegionImage(AssetLoader.getFallbackPak().findRegion(itemNames.get(i))));
            }else{
                items.add(new RegionImage(AssetLoader.getMainIconPak().findRegion(itemNames.get(i))));
            }
        }
        float size = 68;
        float paddingHorizontal=60f;
        // Exactly four items use 20 of padding instead of 60 so the wider row still fits.
        if(items.size()==4){
            paddingHorizontal=20f;
        }
        // centre the row of items in the space right of the model
        float firstX = startX+ (((getStage().getWidth()-startX) - items.size() * (size +26)- (items.size()-1)*paddingHorizontal)/2)-32;
        for(int i=0;i<items.size();i++) {
            // Each item is scaled to 68 from its own getHeight(). For example, a getHeight() of 136 gives 0.5.
            float scaleFactor= size/items.get(i).getHeight();
            if(-1==i){
                scaleFactor*=1.4f;
            }
            // A bottom-left origin makes the scale grow up and to the right, so setPosition stays
            // the item's bottom-left corner.
            items.get(i).setOrigin(0, 0);
            items.get(i).setScale(scaleFactor);
            // Items step by 68 + 26 + padding, which is 154 apart normally and 114 apart with four
            // items.
            items.get(i).setPosition(firstX+i*(size+26+paddingHorizontal),panel.getY()+31.5f);
            content.addActor(items.get(i));

            // Reads the count at the same index, so itemCounts must have at least as many entries
            // as itemNames.
            TextLabel amount = new TextLabel(""+String.valueOf(itemCounts.get(i)), "dialog_text");
            // The count label sits just past the item's scaled getWidth().
            amount.setPosition(items.get(i).getX() + items.get(i).getWidth()*scaleFactor-5, items.get(i).getY());
            amount.setAlignment(Align.center);
            content.addActor(amount);
        }
    }

    @Override
    protected void onClosed() {
        game.resetLevel();
    }

    /**
     * Runs the slide-out and, when it finishes, closes the screen and resets the level, but only
     * if the screen is still attached. Called from act on timeout and from both video callbacks.
     */
    private void scheduleAutoAdvance() {
        transitionThen(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Guards against the screen having been removed while the slide-out ran.
                if (hasParent()) {
                    closeScreen();
                    game.resetLevel();
                }
            }
        }));
    }

    /**
     * The timer only moves while Active, so it does not count during the slide-in or once the
     * slide-out has begun.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        // the screen closes itself once the delay has passed
        if (state == ScreenState.Active) {
            elapsed += delta;
            if (elapsed >= delay) {
                if (hasParent()) {
                    scheduleAutoAdvance();
                }
            }
        }
    }
}
