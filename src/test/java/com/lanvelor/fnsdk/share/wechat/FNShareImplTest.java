/*
 * Drives FNShare's dispatch by share name with an image path and records each listener outcome in
 * order, so heard.get(n) is the answer to the n-th share. The same file is checked missing, then
 * too big, then small enough, and finally sent to a name that this share implementation rejects.
 */
package com.lanvelor.fnsdk.share.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.sy4399.hl.Game;
import com.sy4399.hl.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FNShareImplTest {
	private final List<String> heard = new ArrayList<String>();

	private final FNShareListener listener = new FNShareListener() {
		@Override
		public void onSucceed(FNShareItem item) {
			heard.add("succeed");
		}

		@Override
		public void onFail(FNShareItem item, String msg) {
			heard.add("fail " + msg);
		}

		@Override
		public void onCancel(FNShareItem item) {
			heard.add("cancel");
		}
	};

	/**
	 * The looper must run after the share, or answers posted to the main thread would not have
	 * reached heard yet.
	 */
	private void share(MainActivity game, String name, String imagePath) {
		FNShareItem item = new FNShareItem();
		item.imagePath = imagePath;
		FNShare.getInstance().share(game, name, item, listener);
		Game.idle();
	}

	@Test
	public void imageShares() throws Exception {
		MainActivity game = Game.launch();
		File image = new File(game.getFilesDir(), "big.png");
		share(game, "wechat_friends", image.getPath());
		// The file has not been created yet, so the failure names the missing path.
		assertEquals("fail 分享图片不存在: " + image.getPath(), heard.get(0));

		RandomAccessFile f = new RandomAccessFile(image, "rw");
		// 1200 * 1024 bytes is reported as 1200kb, which is over the 1M limit given in the
		// message.
		f.setLength(1200 * 1024);
		f.close();
		share(game, "wechat_moments", image.getPath());
		assertEquals("fail 分享图片过大,当前图片大小：1200kb,请限制在1M以内", heard.get(1));

		f = new RandomAccessFile(image, "rw");
		// 1000 * 1024 bytes is 1000kb, under the limit, so the share succeeds.
		f.setLength(1000 * 1024);
		f.close();
		share(game, "wechat_friends", image.getPath());
		assertEquals("succeed", heard.get(2));

		share(game, "qq_friends", image.getPath());
		// Only the start of the failure is fixed, since the text after the name is not asserted.
		assertTrue(heard.get(3), heard.get(3).startsWith("fail 不支持分享到 qq_friends"));
	}
}
