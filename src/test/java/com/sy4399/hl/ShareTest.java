/*
 * Checks that shareWebPage reports to Unity for scenes 1 and 2 and does not for scene 3: each call
 * is followed by idle(), so work posted to the main looper has finished before the callbacks and
 * the MSDK log entries are read.
 */
package com.sy4399.hl;

import static com.sy4399.hl.Game.idle;
import static com.sy4399.hl.Game.logs;
import static com.sy4399.hl.Game.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Test
	public void shareWebPageToFriendsAndMoments() {
		MainActivity game = Game.launch();
		game.shareWebPage("title", "desc", "http://localhost/page", 1);
		idle();
		assertEquals("Succeed", unity("ShareWebPageCallback").get(0));
		// The matched log line must end in " thumb " and a positive number with no leading zero.
		assertTrue(logs("MSDK", "url WechatScene_Session title http://localhost/page").get(0).matches(".* thumb [1-9][0-9]*"));

		game.shareWebPage("title", "desc", "http://localhost/page", 2);
		idle();
		assertEquals("Succeed", unity("ShareWebPageCallback").get(1));
		assertEquals(1, logs("MSDK", "url WechatScene_Timeline title").size());

		game.shareWebPage("title", "desc", "http://localhost/page", 3);
		idle();
		// Scene 3 adds no third ShareWebPageCallback, so the count stays at the two from scenes 1
		// and 2.
		assertEquals(2, unity("ShareWebPageCallback").size());
	}
}
