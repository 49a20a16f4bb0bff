/*
 * Drives the photo flow across two activities: getPhonePhoto starts TakePhotoActivity, which
 * starts a picker or camera intent for a result. Robolectric starts neither activity by itself, so
 * each test builds TakePhotoActivity from the intent the game started and feeds a result back. A
 * picked image comes back as a TakePhotoCallback path to a file of the requested size, and a
 * cancel comes back as an empty string. In both cases the photo activity finishes.
 */
package com.sy4399.hl;

import static com.sy4399.hl.Game.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {
	@Test
	public void albumPhotoIsScaledAndSent() throws Exception {
		MainActivity game = Game.launch();
		game.getPhonePhoto("album", 64, 32);
		// The intent MainActivity started is read back and used to build TakePhotoActivity, with
		// its extras.
		TakePhotoActivity photo = Robolectric.buildActivity(TakePhotoActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		File picked = new File(game.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		// A 200x100 source is saved; the test expects the saved file at exactly the requested
		// 64x32.
		Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The picked image is handed back as a file Uri in the result data.
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Bitmap saved = BitmapFactory.decodeFile(unity("TakePhotoCallback").get(0));
		assertEquals(64, saved.getWidth());
		assertEquals(32, saved.getHeight());
		assertTrue(photo.isFinishing());
	}

	@Test
	public void cancelledPhotoSendsEmptyPath() {
		MainActivity game = Game.launch();
		game.getPhonePhoto("camera", 64, 32);
		TakePhotoActivity photo = Robolectric.buildActivity(TakePhotoActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		Intent capture = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// A cancel carries no data intent, so the null path must be handled.
		shadowOf(photo).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertEquals("", unity("TakePhotoCallback").get(0));
		assertTrue(photo.isFinishing());
	}
}
