package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Stand-in for the SDK core's share utilities (outside code, see README). */
public class ShareUtil {
	private static final int THUMB_MAX = 32 * 1024;

	/** The drawable of that name, or null when the app has none. */
	public static Bitmap getShareIcon(Activity activity, String name) {
		int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
		return id == 0 ? null : BitmapFactory.decodeResource(activity.getResources(), id);
	}

	/**
	 * The image at path ("R.drawable.name", a resource id in digits or a file path) as at most 32 KB
	 * of JPEG bytes, recompressed and then scaled down until it fits; null when there is no such
	 * image.
	 */
	public static byte[] getBitmapByteArrayFit32kForShareLink(Activity activity, String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		Bitmap bmp;
		if (path.startsWith("R.drawable.")) {
			bmp = getShareIcon(activity, path.substring("R.drawable.".length()));
		} else if (path.matches("[0-9]+")) {
			bmp = BitmapFactory.decodeResource(activity.getResources(), Integer.parseInt(path));
		} else {
			bmp = BitmapFactory.decodeFile(path);
		}
		if (bmp == null) {
			return null;
		}
		int quality = 90;
		while (true) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			if (out.size() <= THUMB_MAX || (bmp.getWidth() == 1 && bmp.getHeight() == 1)) {
				return out.toByteArray();
			}
			if (quality > 30) {
				quality -= 20;
			} else {
				bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / 2), Math.max(1, bmp.getHeight() / 2), true);
			}
		}
	}

	public static byte[] readByteFromFile(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean hasPermission(Activity activity, String permission) {
		return activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
