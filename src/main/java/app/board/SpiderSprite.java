package app.board;

import app.prefs.Cell2;
import assets.Assets;

public class SpiderSprite extends x2.e_2
{
	public SpiderSprite(Cell2 target)
	{
		r0(68, 68);
		k0(1);

		String bodyColor = target.getColor().toString();

		x2.e_2 g = new x2.e_2();
		g.r0(68, 68);
		F0(g);

		// Region names are the color's string form plus "_sp_body" or "_sp_head".
		g2.n_2 region = Assets.boardAtlas().j(bodyColor+"_sp_body");
		x2.b_2 body = new ScrollingStrip(region, 1.4f , region.c() * 0.75555557f, region.b() * 0.75555557f);
		body.m0((68 - body.I()) / 2f, (68 - body.x()) / 2f);
		g.F0(body);

		x2.b_2 head = new RegionImage(Assets.boardAtlas().j(bodyColor+"_sp_head"),68,68);
		head.k0(1);
		head.j(y2.a_2.g(y2.a_2.D(y2.a_2.z(0.95f,1.0f,1.2f),y2.a_2.z(1.0f,1.0f,1.2f))));
		g.F0(head);

		// Only orientation 3 changes the inner group; other values keep the default layout.
		if (target.orientation == 3) {
			g.b0(90);
			g.m0(68,0);
		}
	}
}
