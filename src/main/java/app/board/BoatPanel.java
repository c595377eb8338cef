package app.board;

import anim.SpriteAnimation;
import app.prefs.Cell2;
import assets.Assets;

public class BoatPanel extends x2.e_2
{
	TextLabel coinLabel;

	public BoatPanel(Cell2 piece)
	{
		// Container for boat + counter
		x2.e_2 boatGroup = new x2.e_2();

		SpriteAnimation boatAnim = new SpriteAnimation(Assets.mainAtlas().i("boat"), 0.15f);
		boatGroup.F0(boatAnim);
		boatGroup.r0(boatAnim.I(), boatAnim.x());
		boatGroup.k0(4);
		F0(boatGroup);

		// The counter starts at the piece's layer count.
		coinLabel = new TextLabel("" + piece.layers, "fnt_coin");
		coinLabel.r0(32, 22);
		coinLabel.K0(1);

		z2.d_2 coinGroup = new z2.d_2(coinLabel);
		coinGroup.r0(coinLabel.I(), coinLabel.x());
		coinGroup.m0((136 - coinLabel.I()) / 2f, 24);
		coinGroup.a1(true);
		coinGroup.k0(1);
		boatGroup.F0(coinGroup);
		r0(136.0f, 68.0f);
	}

	public x2.b_2 showRock(Cell2 piece)
	{
		// A single space, not "0", keeps the label non-empty while showing nothing once layers
		// reach zero.
		coinLabel.P0(piece.layers>0 ? ""+piece.layers : " ");
		coinLabel.B().j(y2.a_2.D(y2.a_2.z(1.3f,1.3f,0.25f),y2.a_2.z(1.0f,1.0f,0.1f)));

		x2.b_2 rock = new RegionImage(Assets.boardAtlas().j("rock"), 63,55);
		// 54/3 = 18 and 45/3 = 15.
		rock.m0(54f / 3f, 45f / 3f);
		F0(rock);
		return rock;
	}

	public void popOut()
	{
		// Pop out the remaining boat
		k0(1);
		this.j(y2.a_2.D(y2.a_2.n(y2.a_2.z(7.0f, 7.0f, 1.2f),y2.a_2.c(0.0f, 1.1f)),
			y2.a_2.v(new Runnable() {
				public void run() {B().a0();}
				})));
	}
}
