/*
 * Checks the pay flow against a local HTTP server that stands in for the notify URL. A pay before
 * login is refused, and an unpaid order logs no success. A paid order is posted and delivered,
 * leaving no lost order. A failed post keeps the order in both stores until the next login resends
 * the same body. Work on other threads is awaited with waitFor.
 */
package com.sy4399.hl;

import static com.sy4399.hl.Game.idle;
import static com.sy4399.hl.Game.logs;
import static com.sy4399.hl.Game.unity;
import static com.sy4399.hl.Game.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.platform.FNConfig;
import com.lanvelor.fnsdk.platform.FNConfigYYB;
import com.lanvelor.fnsdk.platform.FNYybUtils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private HttpServer server;
	private final List<String> received = new CopyOnWriteArrayList<String>();
	/**
	 * volatile because the server's handler thread reads status while the test thread changes it.
	 */
	private volatile int status;

	@After
	public void stopServer() {
		// Restores the placeholder URL so later tests do not post to a stopped server.
		FNConfigYYB.notifyUrl = "YOUR_PAY_NOTIFY_URL";
		if (server != null) {
			server.stop(0);
		}
	}

	/** A pay notify server on this machine that answers with status. */
	private void startServer(int answer) throws Exception {
		status = answer;
		// Port 0 lets the system choose a free port, and the URL below is built from the port
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/notify", exchange -> {
			// The body is URL-decoded before it is stored, so assertions can match plain text such
			// as "SSJJcb-1&".
			received.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
			// A length of -1 answers with the status and no body.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		FNConfigYYB.notifyUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/notify";
	}

	private static MainActivity loggedIn() {
		MainActivity game = Game.launch();
		game.login();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.fn_qq_login).performClick();
		idle();
		return game;
	}

	private static void pay(MainActivity game) {
		// As the assertions show, "6" becomes rmbCount=6 and "cb-1" is the callback info returned
		// in SdkPaySuccess.
		game.pay("元宝", "60元宝", "6", "1", 10, "p1", "元宝", "s1", "role", "r1", "1", "cb-1");
		idle();
	}

	private static int lostOrders(MainActivity game, boolean sdcard) {
		// The test expects the lost-order file to be named by the md5 of game id + platform id +
		// "lost", followed by ".0".
		String file = SsjjFNUtility.md5(FNConfig.fn_gameId + FNConfig.fn_platformId + "lost") + ".0";
		return (sdcard ? FNYybUtils.loadFromSDcard(game, file) : FNYybUtils.loadFromData(game, file)).size();
	}

	@Test
	public void payBeforeLoginIsRefused() {
		pay(Game.launch());
		assertTrue(unity("SdkPaySuccess").isEmpty());
		// A pay with no user signed in shows only the 订单失败 用户未登录 toast.
		assertEquals("订单失败 用户未登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidIsNoSuccess() {
		MainActivity game = loggedIn();
		pay(game);
		assertTrue(unity("SdkPaySuccess").isEmpty());
		// Without payNextForTest the pay does not complete: the order still succeeds once, and the
		// pay result is logged as not successful.
		assertEquals(1, logs("fnsdk", "event pay_back_not_succ ").size());
		assertEquals(1, logs("fnsdk", "event order_succ ").size());
	}

	@Test
	public void paidOrderIsNotifiedAndDelivered() throws Exception {
		startServer(200);
		MainActivity game = loggedIn();
		// Makes the next Midas pay succeed.
		UnipayPlugAPI.payNextForTest();
		pay(game);
		// The notify post runs off the main thread, so this loops until Unity hears the success.
		waitFor(() -> !unity("SdkPaySuccess").isEmpty());
		assertEquals("cb-1", unity("SdkPaySuccess").get(0));
		String body = received.get(0);
		assertTrue(body, body.matches(".*orderId=\\d+&.*") && body.contains("rmbCount=6&"));
		assertTrue(body, body.contains("openid=") && body.contains("SSJJcb-1&"));
		// A delivered order leaves both the files-dir store and the external store empty.
		assertEquals(0, lostOrders(game, false));
		assertEquals(0, lostOrders(game, true));
	}

	@Test
	public void failedNotifyKeepsOrderForNextLogin() throws Exception {
		startServer(500);
		MainActivity game = loggedIn();
		UnipayPlugAPI.payNextForTest();
		pay(game);
		// A 500 answer logs one failed resend, gives no success and keeps the order in both
		// stores.
		waitFor(() -> logs("fnsdk", "event pay_resend_fail ").size() == 1);
		assertTrue(unity("SdkPaySuccess").isEmpty());
		assertEquals(1, lostOrders(game, false));
		assertEquals(1, lostOrders(game, true));

		int posts = received.size();
		// Switching to 200 and logging in again resends the stored order with the same body as the
		// first post, then removes it from the files-dir store.
		status = 200;
		game.login();
		idle();
		waitFor(() -> logs("fnsdk", "event pay_resend_succ ").size() == 1);
		assertEquals(received.get(0), received.get(posts));
		assertEquals(0, lostOrders(game, false));
	}
}
