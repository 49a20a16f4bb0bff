/*
 * Checks that the QQ share implementation reports one success per share. It shares to friends with
 * a link and an image, then to the zone, then to friends with no image. It runs the main looper
 * after each share so that answers posted there reach the listener.
 */
package com.lanvelor.fnsdk.share.tencent;

import static org.junit.Assert.assertEquals;

import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.sy4399.hl.Game;
import com.sy4399.hl.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FNShareImpl_YYB_bakTest {
	/**
	 * onSucceed bumps this counter, so after n shares it should equal n.
	 */
	private int succeeded = 0;

	@Test
	public void qqSharesSucceed() {
		MainActivity game = Game.launch();
		FNShareImpl_YYB_bak qq = new FNShareImpl_YYB_bak();
		qq.init(game);
		FNShareItem item = new FNShareItem();
		item.link = "http://localhost/page";
		item.imageUrl = "http://localhost/image.png";
		FNShareListener listener = new FNShareListener() {
			@Override
			public void onSucceed(FNShareItem item) {
				succeeded++;
			}

			@Override
			public void onFail(FNShareItem item, String msg) {
			}

			@Override
			public void onCancel(FNShareItem item) {
			}
		};
		qq.share(game, "qq_friends", item, listener);
		Game.idle();
		assertEquals(1, succeeded);
		qq.share(game, "qq_zone", item, listener);
		Game.idle();
		assertEquals(2, succeeded);
		// A zone share is expected to leave exactly one MSDK log line that names the QZone scene.
		assertEquals(1, Game.logs("MSDK", "qq QQScene_QZone").size());
		// The third share checks that a link with no image still succeeds.
		item.imageUrl = null;
		qq.share(game, "qq_friends", item, listener);
		Game.idle();
		assertEquals(3, succeeded);
	}
}
