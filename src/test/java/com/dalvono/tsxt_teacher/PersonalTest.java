/*
 * Tests the teacher's personal page against the stub server by changing the head picture,
 * answering each screen the page starts for a result. answer() takes the latest request, writes a
 * JPEG at its EXTRA_OUTPUT and returns RESULT_OK, so the camera and crop steps are played out in
 * order. The media selecter path runs the real selecter activity and relays its result by hand.
 * The uploaded bytes and the head view's width show which picture ended up in use.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.GridView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvono.tsxt_teacher.activity.MediaSelecterActivity;
import com.ixvalia.common.Common_Define;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Seed;

/** The personal page and its head picture, from the home screen's left menu. */
public class PersonalTest extends AppTestBase {
	private String text(int id) {
		return "" + ((TextView) current.findViewById(id)).getText();
	}

	private void openPersonal() {
		loggedIn();
		click(R.id.btn_titleLeft);
		click(R.id.btn_usercode);
		waitFor(() -> fragment(".PersonalFragment") != null && fragment(".PersonalFragment").isResumed(), 10000);
	}

	/** A real JPEG of that size where the platform's screen was asked to write. */
	private static void jpeg(Uri where, int w, int h) throws Exception {
		File file = new File(where.getPath());
		// The output folder may not exist yet.
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(0x33, 0x99, 0xCC));
		FileOutputStream os = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
	}

	/** The screen last asked for a result (camera, crop) writes a w x h JPEG where it was told and returns OK. */
	private Uri answer(int w, int h) throws Exception {
		// getNextStartedActivityForResult removes the request it returns, so consecutive calls
		// answer the camera and then the crop.
		IntentForResult asked = shadowOf(current).getNextStartedActivityForResult();
		Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(out, w, h);
		shadowOf(current).receiveResult(asked.intent, Activity.RESULT_OK, null);
		pump();
		return out;
	}

	private Bitmap head() {
		android.graphics.drawable.Drawable d = ((ImageView) current.findViewById(R.id.detail_headView)).getDrawable();
		// Returns null until the view holds a bitmap; the waits poll for that.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	public void headPictureFromTheCameraIsCroppedAndUploaded() throws Exception {
		openPersonal();
		assertEquals("王丽", text(R.id.detail_name));
		assertEquals(TEACHER, text(R.id.detail_usercode));
		assertEquals(TEACHER_MOBILE, text(R.id.detail_mobile));
		waitFor(() -> head() != null, 10000);

		click(R.id.btnChangeHead);
		click(R.id.btn_camera);
		Uri shot = answer(640, 480);
		// The camera shot is written under USER_DATA_HEAD, with a name ending in _origin_temp.jpg.
		assertTrue(shot.getPath().startsWith(Common_Define.USER_DATA_HEAD + "/") && shot.getPath().endsWith("_origin_temp.jpg"));
		// peek leaves the crop request queued for the next answer().
		IntentForResult crop = shadowOf(current).peekNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 120 x 120 crop makes the new picture recognisable by its width in the head view.
		answer(120, 120);
		waitForToast("头像修改成功");
		waitFor(() -> head() != null && head().getWidth() == 120, 10000);

		JSONObject teacher = Seed.find(api.data(), "teachers", "code", TEACHER);
		String stored = teacher.getString("headPic");
		InputStream in = new URL(api.url() + "files/" + stored).openStream();
		// The file stored on the server must match the cropped file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(cropped.getPath()).toPath()), in.readAllBytes());
		in.close();
	}

	@Test
	public void headPictureFromTheMediaSelecterIsCroppedAndUploaded() throws Exception {
		// Mounts external storage, puts one picture on it and lists only that file in the test
		// media index, so the selecter's grid shows a single item.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg");
		jpeg(Uri.fromFile(picture), 300, 200);
		AlbumMediaTest.MediaIndex.files.clear();
		AlbumMediaTest.MediaIndex.files.add(picture.getPath());
		Robolectric.setupContentProvider(AlbumMediaTest.MediaIndex.class, MediaStore.AUTHORITY);
		openPersonal();
		// Keeps the main activity, because opening the selecter makes the selecter current.
		Activity main = current;
		click(R.id.btnChangeHead);
		click(R.id.btn_picture);
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		Activity selecter = current;
		assertTrue(selecter instanceof MediaSelecterActivity);
		final GridView grid = (GridView) selecter.findViewById(R.id.id_gridView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 10000);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_select).performClick();
		click(R.id.btn_titleRight);
		assertTrue(selecter.isFinishing());
		// The selecter has finished, so its result code and intent are handed to the main
		// activity's pending request by hand.
		current = main;
		shadowOf(main).receiveResult(asked.intent, shadowOf(selecter).getResultCode(), shadowOf(selecter).getResultIntent());
		pump();
		// The chosen file reaches the crop request as its data.
		assertEquals(Uri.fromFile(picture), shadowOf(main).peekNextStartedActivityForResult().intent.getData());
		answer(100, 100);
		waitForToast("头像修改成功");
		waitFor(() -> head() != null && head().getWidth() == 100, 10000);
	}
}
