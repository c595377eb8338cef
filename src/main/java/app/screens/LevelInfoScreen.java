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
import g2.TextureRegion;
import sound.App;
import sound.SoundManager;
import sound.Strings;
import u2.Vector2;
import x2.Actor;
import x2.Group;
import y2.RunnableAction;
import y2.Actions;

import java.util.ArrayList;

/**
 * Shown when a level starts. It lists the level's mission items with their counts and leaves on
 * its own once the timer in i runs out. From level 4 on, it also offers a rewarded video for extra
 * moves.
 */
public class LevelInfoScreen extends BaseScreen {
    private Group panel;
    private FreeCoinHintDialog missionDialog;
    private float elapsed = 0f;
    private float delay = 3f;
    private LevelScreen game;
    ArrayList<Actor> items;
    ArrayList<Integer> itemCounts;

    public LevelInfoScreen(LevelScreen game) {
        this.game = game;
    }

    @Override
    protected void playEnterAnimation() {
        // setActive runs only after the slide-in finishes, so the auto-advance timer in i starts
        // counting from the end of the animation.
        UiFactory.slideInFromBottom(content, Actions.v(new Runnable() {
            @Override
            public void run() {
                setActive();
                SoundManager.getInstance().getEffect(SoundManager.SoundId.ShowLevelMissions);

                // The free-move offer appears only from level 4 on. On earlier levels
                // missionDialog stays null.
                if(game.getLevel().levelNumber>=4) {
                    missionDialog = new FreeCoinHintDialog();
                    missionDialog.m0((640 - missionDialog.I()) / 2, panel.L() - missionDialog.x() - 25);
                    F0(missionDialog);
                    missionDialog.setClaimCallback(new AdCallbacks.Callback() {
                        @Override
                        public void onAction() {
                            App.getInstance().getPlatform().logEvent("my_ads", "video_reward", "mission_dlg_free_move");
                            App.getInstance().getPlatform().showRewardedVideo(new AdCallbacks.AdCallback() {
                                @Override
                                public void onRewarded() {
                                    // The reward adds exactly 5 to the level's move count, and it
                                    // is applied before the screen starts leaving.
                                    game.getLevel().move += 5;
                                    Vector2 pos = missionDialog.V(new Vector2(400, 50));
                                    game.showPlusFive(pos.a, pos.b);
                                    // The screen leaves whether or not the video paid out, because
                                    // no() also schedules the advance.
                                    scheduleAutoAdvance();
                                    SoundManager.getInstance().getEffect(SoundManager.SoundId.GetCoin);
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
        // state is set to Out first, so the check in i stops scheduling the advance again on later
        // frames.
        state = ScreenState.Out;
        // missionDialog is null below level 4.
        if(missionDialog!=null) {
            missionDialog.close();
        }
        UiFactory.slideOutToTop(content, after);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        // This must run before addItems, which reads game.itemNames and game.itemCounts.
        game.collectMissionItems();

        content.m0((F().e0() - 640) / 2, 0);

        panel = UiFactory.createMissionDialog(120);
        panel.m0(F().e0()-800,(F().b0() - panel.x()) / 2);
        content.F0(panel);

        Actor chco = UiFactory.createChocoCluster();
        chco.m0(panel.J()+263f, panel.L()+panel.x()-75);
        content.F0(chco);

        TexturedActor model = new TexturedActor(AssetLoader.getCharacterPak().j("model_mission"));
        model.m0(5,panel.L()+1f);
        content.F0(model);

        TextureRegion light = new TextureRegion(AssetLoader.getDialogScreenPak().j("light"));
        // The light region is drawn at 1.9 times its size. For example, a 200-wide region becomes
        // 380.
        Actor blight = new RegionImage(light, light.c()*1.9f, light.b()*1.9f);
        blight.k0(1);
        blight.m0(0,-blight.x()/2f);
        blight.j(Actions.g(Actions.D(Actions.z(0.95f, 0.95f, 1.1f), Actions.z(1f, 1f, 1.1f))));

        // only the upper half of the pulsing light is shown
        ClippedGroup lt = new ClippedGroup();
        lt.r0(blight.I(), (blight.x()/2f)+ 20);
        lt.m0(model.J()+(model.I()-blight.I())/2, model.L()+190);
        lt.F0(blight);
        content.I0(panel, lt);
        addDecor(model);

        AnimationActor star = new AnimationActor("effects/halo_star.xml", AssetLoader.getPlayScreenPak());
        star.m0(lt.J()+ lt.I()/2f, lt.L()+20f);
        content.G0(lt, star);
        star.start();

        TextLabel missionTitle = new TextLabel(Strings.getInstance().get("level")+" "+game.getLevel().levelNumber, "fntTitle");
        missionTitle.w0(290);
        missionTitle.m0(F().e0()-412,panel.L()+panel.x()-70);
        missionTitle.K0(1);
        content.F0(missionTitle);

        // The item row starts 10 past the model's J() plus I().
        addItems(model.J()+model.I()+10);
    }

    private void addDecor(TexturedActor model) {
        Actor icon1 = new RegionImage(AssetLoader.getMainIconPak().j("Type2"));
        icon1.k0(1);
        icon1.p0(0.8f);
        icon1.o0(-50);
        icon1.m0(model.J()-25,model.L()+77+175); content.F0(icon1);


        Actor icon2 = new RegionImage(AssetLoader.getMainIconPak().j("Type6"));
        icon2.k0(1);
        icon2.p0(0.8f);
        icon2.o0(-33);
        icon2.m0(model.J()+45-15,model.L()+199+155);content.F0(icon2);

        Actor icon3 = new RegionImage(AssetLoader.getMainIconPak().j("Type3"));
        icon3.k0(1);
        icon3.p0(0.8f);
        icon3.o0(29);
        icon3.m0(model.J()+185-15,model.L()+199+155);content.F0(icon3);

        Actor icon4 = new RegionImage(AssetLoader.getMainIconPak().j("Type4"));
        icon4.k0(1);
        icon4.p0(0.8f);
        icon4.o0(-24);
        icon4.m0(model.J()+240-15,model.L()+93+155);content.F0(icon4);
    }

    /**
     * itemCounts is read by the same index as itemNames, so it needs at least as many entries. An
     * empty name list adds no items and no labels.
     */
    private void addItems(float Z) {
        ArrayList<String> itemNames= game.itemNames;
        itemCounts= game.itemCounts;
        items = new ArrayList<>();
        for(int i=0;i<itemNames.size();i++) {
            // Most names map straight to a region of the same name in the main icon pack. The
            // exceptions are handled here: big_s_locker uses big_s_icon, pharaoh comes from the
            // fallback pack, and coin comes from the dialog pack.
            if(itemNames.get(i).equals("blocker_flip_o")) {
                items.add(FlipCard.createCardImage(true));
            }else if(itemNames.get(i).equals("spider")) {
                FrameAnimation spider = new FrameAnimation(AssetLoader.getMainIconEffectPak().i(itemNames.get(i)), 0.1f);
                spider.j0(0, 0);
                items.add(spider);
            }else if(itemNames.get(i).equals("blocker_special")) {
                Actor box = new RegionImage(AssetLoader.getMainIconPak().j("blocker_special"));
                box.j0(0, 0);
                items.add(box);
            }else if(itemNames.get(i).equals("coin")) {
                items.add(new RegionImage(AssetLoader.getDialogScreenPak().j(itemNames.get(i))));
            }else if(itemNames.get(i).equals("Torch_on")) {
                items.add(new TorchIcon(true));
            }else if(itemNames.get(i).equals("Box")) {
                items.add(new RegionImage(AssetLoader.getMainIconPak().j(itemNames.get(i))));
            }else if(itemNames.get(i).equals("big_s_locker")) {
                items.add(new RegionImage(AssetLoader.getMainIconPak().j("big_s_icon")));
            }else if(itemNames.get(i).equals("pharaoh")) {
                items.add(new RegionImage(AssetLoader.getFallbackPak().j(itemNames.get(i))));
            }else{
                items.add(new RegionImage(AssetLoader.getMainIconPak().j(itemNames.get(i))));
            }
        }
        float size = 68;
        float paddingHorizontal=60f;
        // With exactly four items the gap shrinks from 60 to 20, so each slot step drops from 154
        // to 114.
        if(items.size()==4){
            paddingHorizontal=20f;
        }
        // centre the row of items in the space right of the model
        float X = Z+ (((F().e0()-Z) - items.size() * (size +26)- (items.size()-1)*paddingHorizontal)/2)-32;
        for(int i=0;i<items.size();i++) {
            // Each item is scaled to 68 from its own x(). For example, an x() of 136 gives 0.5.
            float scaleFactor= size/items.get(i).x();
            if(-1==i){
                scaleFactor*=1.4f;
            }
            items.get(i).j0(0, 0);
            items.get(i).p0(scaleFactor);
            items.get(i).m0(X+i*(size+26+paddingHorizontal),panel.L()+31.5f);
            content.F0(items.get(i));

            TextLabel amount = new TextLabel(""+String.valueOf(itemCounts.get(i)), "dialog_text");
            // The count label sits just past the item's scaled I().
            amount.m0(items.get(i).J() + items.get(i).I()*scaleFactor-5, items.get(i).L());
            amount.K0(1);
            content.F0(amount);
        }
    }

    @Override
    protected void onClosed() {
        game.resetLevel();
    }

    private void scheduleAutoAdvance() {
        transitionThen(Actions.v(new Runnable() {
            @Override
            public void run() {
                if (O()) {
                    closeScreen();
                    game.resetLevel();
                }
            }
        }));
    }

    @Override
    public void i(float delta) {
        super.i(delta);
        // the screen closes itself once the delay has passed
        if (state == ScreenState.Active) {
            elapsed += delta;
            if (elapsed >= delay) {
                if (O()) {
                    scheduleAutoAdvance();
                }
            }
        }
    }
}
