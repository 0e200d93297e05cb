package com.almerex.babycan.utilts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.almerex.babycan.application.BabyCanApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera and gallery intents (request codes 5 photo, 6 pick photo, 7 video, 8 pick video, as the
 * callers' onActivityResult read them) and the app's cache folders.
 */
public class FileUtils {

	/** starts the camera; the photo is written to the returned path */
	public static String capturePicture(Activity activity) {
		File file = new File(getFilePath("CACHE_IMG"), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 5);
		return file.getAbsolutePath();
	}

	public static void choosePicture(Activity activity) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 6);
	}

	public static void captureVideo(Activity activity) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 7);
	}

	public static void chooseVideo(Activity activity) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 8);
	}

	/** the file path of a file: or media content: Uri */
	public static String uri2filePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** saves the frame at 1 s of the video as a JPEG and returns its path */
	public static String getBitmapsFromVideo(String videoPath) {
		return saveFrame(videoPath, 1000000);
	}

	/** as getBitmapsFromVideo, with the first frame (for clips too short for 1 s) */
	public static String getBitmapsFromVideo2(String videoPath) {
		return saveFrame(videoPath, 0);
	}

	private static String saveFrame(String videoPath, long timeUs) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(videoPath);
		Bitmap bitmap = retriever.getFrameAtTime(timeUs);
		File file = new File(getFilePath("CACHE_IMG"), System.currentTimeMillis() + ".jpg");
		try {
			retriever.release();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/** the folder dir under the app's external files dir (or its files dir), made if missing */
	public static String getFilePath(String dir) {
		Context context = BabyCanApplication.getInstance();
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File file = new File(base, dir);
		file.mkdirs();
		return file.getAbsolutePath();
	}

	/** the size of the folder in MB, to two decimals */
	public static double getFolderSize(File file) {
		return Math.round(getSize(file) / 1024.0 / 1024.0 * 100) / 100.0;
	}

	private static long getSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}

	/** deletes everything inside the folder, keeping the folder */
	public static void clearDirectory(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clearDirectory(file.getPath());
			}
			file.delete();
		}
	}
}
