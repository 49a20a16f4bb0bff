/*
 * Opens the camera or the gallery, depending on the "type" extra, then turns the result into a
 * bitmap. It scales the bitmap to the outputX/outputY extras, writes it as a PNG and always sends
 * Unity one TakePhotoCallback before finishing. Cancel and every failure send "", so the game side
 * sees exactly one answer per launch of this activity.
 */
package com.sy4399.hl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes a picture ("camera") or picks one from the gallery, scales it to outputX x outputY, saves
 * it as a PNG in the app's files dir and sends its path to Unity (TakePhotoCallback); "" when
 * cancelled or unreadable.
 */
public class TakePhotoActivity extends Activity {
	private static final int REQUEST_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		// Any other type, including a missing extra, opens the gallery picker.
		if ("camera".equals(getIntent().getStringExtra("type"))) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		}
		// The one request code is not checked again in onActivityResult.
		startActivityForResult(intent, REQUEST_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = "";
		// A cancel or a null result skips straight to the "" callback.
		if (resultCode == RESULT_OK && data != null) {
			try {
				Bitmap bmp;
				// A content uri is read as a full image; without one, the camera's "data" extra
				// bitmap is used.
				if (data.getData() != null) {
					InputStream in = getContentResolver().openInputStream(data.getData());
					bmp = BitmapFactory.decodeStream(in);
					in.close();
				} else {
					bmp = (Bitmap) data.getExtras().get("data");
				}
				// Without the extras the bitmap keeps its own size, so scaling does not change it.
				int outputX = getIntent().getIntExtra("outputX", bmp.getWidth());
				int outputY = getIntent().getIntExtra("outputY", bmp.getHeight());
				Bitmap scaled = Bitmap.createScaledBitmap(bmp, outputX, outputY, true);
				// Each file is named by the current time in milliseconds, so earlier photos stay
				// on disk.
				File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".png");
				FileOutputStream out = new FileOutputStream(file);
				scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				path = file.getAbsolutePath();
			} catch (Exception e) {
				// A failure here, such as a stream that does not decode and leaves bmp null, keeps
				// path as "".
				Log.e("TakePhoto", "读取照片失败", e);
			}
		}
		AndroidCallbackUnity.getInstance().Callback("TakePhotoCallback", path);
		finish();
	}
}
