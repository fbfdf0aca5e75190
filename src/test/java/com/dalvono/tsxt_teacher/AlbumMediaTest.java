/*
 * Robolectric tests of adding photos, a video and an audio file to the class album and of playing
 * its media. MediaIndex, registered under the "media" authority, stands in for the media store the
 * picker queries, listing the files each test writes to the external storage directory; the
 * @Before step empties it between tests. An add test opens the add panel, picks files by the
 * camera or the media picker, hands the picker's result back to the main activity by hand, then
 * posts and waits for the upload notification, the success toast and the reloaded list before
 * checking the item stored on the stub server. The playback tests register ShadowMediaPlayer media
 * for server file URLs and drive the page viewer or the video activity, firing the surface
 * callback themselves.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvono.tsxt_teacher.activity.MainActivity;
import com.dalvono.tsxt_teacher.activity.VideoActivity;
import com.ixvalia.common.ui.base.XiangCeFragmentBase_Class;
import com.zalmerio.framework.media.video.MyVideoActivity;
import com.zalmerio.framework.model.ResFileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Posting photos, a video and an audio file to the class album, and playing media. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumMediaTest extends AlbumTestBase {

	/** The phone's media index as the picker queries it: the files the test put on the card. */
	public static class MediaIndex extends ContentProvider {
		/**
		 * Static, so every provider instance the framework creates sees the same list; it persists
		 * across tests until emptyCard clears it.
		 */
		static final List<String> files = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The kind is chosen from the query Uri's path: "/video/" lists only .mp4 paths,
			// "/audio/" only .mp3, any other path only .jpg; projection, selection and order are
			// ignored and the cursor always has just the DATA column.
			String ext = uri.getPath().contains("/video/") ? ".mp4" : uri.getPath().contains("/audio/") ? ".mp3" : ".jpg";
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			for (String f : files)
				if (f.endsWith(ext))
					c.addRow(new Object[] { f });
			return c;
		}

		/**
		 * Returning true marks the provider as loaded; the write and type methods below are inert.
		 */
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Set by openAddPanel and openChoirFile; confirmPicker delivers picker results to it and
	 * restores it as current.
	 */
	private MainActivity main;

	@Before
	public void emptyCard() {
		MediaIndex.files.clear();
	}

	/** A small real JPEG. */
	private static void writeJpeg(File f) throws Exception {
		// FileOutputStream fails when the folder is missing, so the parent folders are made first.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// Red 200 and blue 40 give the margin the camera test checks for (200 > 40 + 100), with
		// room for JPEG rounding.
		b.eraseColor(Color.rgb(200, 120, 40));
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** A file on the card (path under it) that the media index lists; a JPEG when bytes is null. */
	private static void onCard(String path, byte[] bytes) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		if (bytes == null)
			writeJpeg(f);
		else {
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			out.write(bytes);
			out.close();
		}
		// The absolute path is listed, so the DATA column the picker reads holds a full path.
		MediaIndex.files.add(f.getAbsolutePath());
	}

	/** Opens the album and its add panel; fileType 1 or 2 stands for an add panel of that kind. */
	private void openAddPanel(int fileType) throws Exception {
		// The card must read as mounted and the "media" authority must resolve to MediaIndex
		// before the picker queries it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaIndex.class, "media");
		openAlbum();
		main = (MainActivity) current;
		click(R.id.btn_titleRight);
		click(R.id.btnAddPicture);
		if (fileType != 4) {
			// The add panel's own entry only opens the photo kind (showFieldAdd(4)).
			setStatic("fileType", fileType);
			setStatic("MAX_FILE_COUNT", 1);
		}
		click(R.id.btnAddFile);
	}

	private static void setStatic(String name, int value) throws Exception {
		// getDeclaredField finds only fields declared on that class, and set(null, …) works
		// because the fields are static.
		Field f = XiangCeFragmentBase_Class.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** In the media picker: waits for the n files of the folder shown and ticks them. */
	private void tickAll(final int n) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView g = (GridView) current.findViewById(R.id.id_gridView);
				// Both counts are needed: the adapter can report n rows before the grid has laid
				// out its children, and getChildAt below would then return null.
				return g.getAdapter() != null && g.getAdapter().getCount() == n && g.getChildCount() == n;
			}
		}, 10000);
		GridView grid = (GridView) current.findViewById(R.id.id_gridView);
		for (int i = 0; i < n; i++)
			grid.getChildAt(i).findViewById(R.id.id_item_select).performClick();
	}

	/** Confirms the picker's choice and hands its result back as the platform does. */
	private void confirmPicker() {
		click(R.id.btn_titleRight);
		Activity picker = current;
		// Robolectric does not route a finished activity's result back, so the picker's own
		// request intent, result code and data are passed to main's receiveResult.
		assertTrue(picker.isFinishing());
		shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The picker is finished, so later lookups must go to main; pump then runs the work queued
		// by the result.
		current = main;
		pump();
	}

	/** Types the text, posts, and waits until the reloaded list shows the item with its files from the server. */
	private JSONObject postAndWaitForUpload(String text, final int files, int max) throws Exception {
		// The attachment counter reads "current/max" before the text is typed.
		assertEquals("当前附件：" + files + "/" + max, text(R.id.addCount));
		((EditText) current.findViewById(R.id.inputEt)).setText(text);
		click(R.id.add_btnOK);
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 3 appears while the upload runs; waiting for it first, then for its removal
		// at the end, shows the upload went through the notifying path.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getNotification(3) != null;
			}
		}, 10000);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done only when the success toast was shown and the reloaded first item has the
				// expected file count with a first URL under the stub server's "files/" path.
				return ShadowToast.showedToast("上传成功") && item(0).getFileList().size() == files && item(0).getFileList().get(0).getFileUrl().startsWith(api.url() + "files/");
			}
		}, 20000);
		assertEquals(text, item(0).getContent());
		assertEquals(null, shadowOf(nm).getNotification(3));
		// The test expects the new post stored as itemId 4.
		JSONObject posted = serverItem(4);
		assertEquals(text, posted.getString("title"));
		assertEquals(files, posted.getJSONArray("files").length());
		return posted;
	}

	@Test
	public void postsAPhotoFromTheCamera() throws Exception {
		openAddPanel(4);
		click(R.id.btn_camera);
		// No camera app runs: the test captures the capture intent, writes a JPEG at its
		// EXTRA_OUTPUT path itself and reports RESULT_OK with no data.
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(new File(out.getPath()));
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		pump();
		// The add panel's row shows the photo (its background), with nothing drawn over it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ImageView preview = (ImageView) ((ListView) current.findViewById(R.id.fileList)).getChildAt(0).findViewById(R.id.fileImage);
				int px = ((BitmapDrawable) preview.getBackground()).getBitmap().getPixel(0, 0);
				// The photo is the row's background, so a red-heavy pixel at (0,0) identifies the
				// test JPEG and a null drawable means nothing is drawn over it.
				return Color.red(px) > Color.blue(px) + 100 && preview.getDrawable() == null;
			}
		}, 10000);
		postAndWaitForUpload("美术课", 1, 9);
		ResFileInfo photo = item(0).getFileList().get(0);
		// The photo kind is type 4; the video and audio tests below expect 1 and 2.
		assertEquals(4, photo.getType());
		assertTrue(photo.getThumbUrl().startsWith(api.url() + "files/"));
		screenshot("album-posted");
	}

	@Test
	public void postsPhotosChosenInTheMediaPickerFromTwoFolders() throws Exception {
		onCard("DCIM/Camera/a.jpg", null);
		onCard("DCIM/Camera/b.jpg", null);
		onCard("Pictures/Class/c.jpg", null);
		openAddPanel(4);
		click(R.id.btn_picture);
		// The picker opens on the folder with the most pictures, DCIM/Camera with two.
		tickAll(2); // the folder with the most pictures first
		click(R.id.id_bottom_ly);
		ListView folders = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_list_dir);
		// Pictures/Class, with one picture, is second in the folder popup.
		assertEquals("Class", text(folders.getAdapter().getView(1, null, folders), R.id.id_dir_item_name));
		folders.performItemClick(null, 1, 1);
		tickAll(1);
		// "3/9" shows the picks from the first folder are kept after switching folders.
		assertEquals("已选3/9", text(R.id.id_select_count));
		confirmPicker();
		postAndWaitForUpload("三张照片", 3, 9);
	}

	@Test
	public void postsAVideo() throws Exception {
		// The bytes are dummy content; only the .mp4 extension matters to MediaIndex.
		onCard("DCIM/Camera/clip.mp4", "video".getBytes());
		openAddPanel(1);
		click(R.id.btn_video);
		tickAll(1);
		confirmPicker();
		JSONObject posted = postAndWaitForUpload("运动会视频", 1, 1);
		assertEquals("video", posted.getJSONArray("files").getJSONObject(0).getString("type"));
		assertEquals(1, item(0).getFileList().get(0).getType());
	}

	@Test
	public void postsAnAudioFile() throws Exception {
		onCard("Music/song.mp3", "audio".getBytes());
		openAddPanel(2);
		click(R.id.btn_audio);
		tickAll(1);
		confirmPicker();
		JSONObject posted = postAndWaitForUpload("儿歌", 1, 1);
		assertEquals("audio", posted.getJSONArray("files").getJSONObject(0).getString("type"));
		assertEquals(2, item(0).getFileList().get(0).getType());
	}

	/** Opens the choir item of the second class in the page viewer at file i. */
	private View openChoirFile(int i, String name) {
		openAlbum();
		main = (MainActivity) current;
		switchClass(1);
		waitForContents("[中一班合唱]");
		// File 0 is shown in res_image1, file 1 in res_image2.
		tapInRow(0, i == 0 ? R.id.res_image1 : R.id.res_image2);
		return page(name);
	}

	@Test
	public void playsAnAudioFileInThePageViewer() throws Exception {
		// 65000 ms of media with no preparation delay, with a buffering-start event scheduled 1000
		// ms in.
		ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(65000, 0);
		media.scheduleInfoAtOffset(1000, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(api.url() + "files/choir.mp3"), media);
		final View page = openChoirFile(0, "choir.mp3");
		page.findViewById(R.id.btnPlay).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 65000 ms shows as "00:01:05", one minute five seconds.
				return text(page, R.id.currentTime).equals("00:01:05");
			}
		}, 10000);
		// a buffering notice on the way does not stop it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btnPause).getVisibility());
		page.findViewById(R.id.btnPause).performClick();
		pump();
		assertEquals(View.VISIBLE, page.findViewById(R.id.btnPlay).getVisibility());
	}

	@Test
	public void playsAVideoInTheVideoPlayer() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(api.url() + "files/choir.mp4"), new ShadowMediaPlayer.MediaInfo(30000, 0));
		View page = openChoirFile(1, "choir.mp4");
		page.findViewById(R.id.btnPlay).performClick();
		pump();
		assertTrue(current instanceof VideoActivity);
		// The platform creates the display surface, and the player starts on it.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(current.findViewById(R.id.surfaceView1))).getFakeSurfaceHolder();
		// Robolectric's surface never fires its callbacks itself; the list is copied so a callback
		// that adds or removes callbacks cannot disturb the loop.
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
			cb.surfaceCreated(holder);
		// mediaPlayer is private, so it is read by reflection from the current activity.
		final Field player = MyVideoActivity.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				MediaPlayer mp = (MediaPlayer) player.get(current);
				return mp != null && mp.isPlaying() && current.findViewById(R.id.field_loading).getVisibility() != View.VISIBLE;
			}
		}, 10000);
	}
}
