/*
 * Covers the teacher's conversation with a parent, using ChatTestBase helpers to log a parent chat
 * client on, open the conversation and read its rows. Outgoing messages are checked on both ends:
 * parentReceives gives the bytes the parent got, whose first byte is compared with the message
 * type (1 for text, 2 for a picture, 3 for voice) and whose content starts at offset 4, while
 * sentRow waits for the app's own row to finish sending. Device input is faked through
 * Robolectric: the shadow recorder's output file is written directly, camera and gallery results
 * are delivered with receiveResult, and ShadowMediaPlayer is given the media a voice row plays.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvalia.common.R;
import com.ixvalia.common.SmileUtils;
import com.ixvalia.common.adapter.ChatDetailAdapter;
import com.ixvalia.common.ui.base.ChatDetailFragmentBase;
import com.mivetec.es.communicate.proto.GroupMessage;
import com.zalmerio.chat.oraychat.OrayChatMgr;
import com.zalmerio.framework.media.MyImageUtils;
import com.zalmerio.framework.ui.MyPullRefreshListView;
import com.zalmerio.framework.utils.MyTimeHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The conversation with the parent: history, sending (the parent gets it), emoji, copy, media, links. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatConversationTest extends ChatTestBase {
	/**
	 * Only sets the text; sending needs a separate click on btn_send.
	 */
	private void type(String s) {
		((EditText) current.findViewById(R.id.inputEt)).setText(s);
	}

	/** Waits for the teacher's own row at the position to show as sent (its spinner gone). */
	private View sentRow(int position) {
		// The wait needs both that the row exists and that its sending spinner is GONE, so a row
		// added but still sending does not count.
		until(() -> rows(conversation) > position && row(conversation, position).findViewById(R.id.progress_sending).getVisibility() == View.GONE);
		return row(conversation, position);
	}

	private static Object field(Class<?> cls, Object o, String name) throws Exception {
		// Reads a private field of the given class; a null object reads a static field.
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static byte[] jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		// Writes a 64x48 red JPEG at quality 90, creating the folder, and returns the bytes as
		// written; the 64 width is what the full-screen test waits for.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		FileOutputStream os = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		return Files.readAllBytes(file.toPath());
	}

	private void assertParentGetsPicture() throws Exception {
		byte[] got = parentReceives();
		// Picture messages carry type 2, and the bytes after the 4-byte header must decode as an
		// image.
		assertEquals(2, got[0]);
		assertNotNull(BitmapFactory.decodeByteArray(got, 4, got.length - 4));
		// Row 1 is the sent picture, after the message already shown when the conversation opens.
		assertNotNull(((ImageView) sentRow(1).findViewById(R.id.imageView)).getDrawable());
	}

	@Test
	public void historyComesInPagesOf15WithTimeMarker() throws Exception {
		loggedIn();
		// 20 messages from an hour ago, stored as the app stores a received message
		long hourAgo = System.currentTimeMillis() - 3600 * 1000;
		JSONArray target = new JSONArray().put(new JSONObject().put("TargetUserId", PARENT).put("Checked", 1));
		String time = "";
		for (int i = 1; i <= 20; i++) {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(hourAgo + i * 1000));
			JSONObject msg = new JSONObject().put("SendUserID", PARENT).put("MsgType", 1).put("MsgTimeStr", time)
					.put("MsgContent", "第" + i + "条").put("SendUserName", PARENT_NAME).put("SendUserHeadImageUrl", "");
			// Saved before the chat list is opened, so they are history rather than live messages.
			TeachersDataMgr.getInstance(null).saveChatInfo(PARENT_CODE, PARENT_NAME, 2, "", msg, 1, target.toString(), "王丽");
		}
		ListView list = openChatList();
		until(() -> rows(list) == 1);
		openConversation(list, 0);
		// The first page holds the newest 15 messages (6 to 20) followed by one time marker row:
		// 16 rows.
		until(() -> rows(conversation) == 16);
		assertEquals("第6条", text(row(conversation, 0), R.id.text));
		assertEquals("第20条", text(row(conversation, 14), R.id.text));
		assertEquals("——" + time + "——", text(row(conversation, 15), R.id.text)); // the marker

		((MyPullRefreshListView) conversation).doRefresh(); // pulled down: the older page
		// The pull loads the 5 older messages on top: 15 + 5 + 1 marker = 21 rows.
		until(() -> rows(conversation) == 21);
		assertEquals("第1条", text(row(conversation, 0), R.id.text));
		((MyPullRefreshListView) conversation).doRefresh();
		// A further pull finds nothing older and shows the no-more-data toast.
		waitForToast(current.getString(R.string.errmsg_no_more_data));
	}

	@Test
	public void sentTextReachesTheParentAndItsSpinnerClears() throws Exception {
		openWithParent();
		type("明天记得带水杯");
		click(R.id.btn_send);
		// Two rows: the message already there and the one just sent.
		until(() -> rows(conversation) == 2);
		byte[] got = parentReceives();
		assertEquals(1, got[0]);
		// Text messages carry type 1, and the text is UTF-8 from offset 4 to the end.
		assertEquals("明天记得带水杯", new String(got, 4, got.length - 4, StandardCharsets.UTF_8));
		assertEquals("明天记得带水杯", text(sentRow(1), R.id.text));

		// a screenshot draws no frame: the chat list sliding out would stay drawn on top
		((ViewGroup) current.findViewById(com.dalvono.tsxt_teacher.R.id.container)).clearDisappearingChildren();
		screenshot("chat_conversation");
	}

	@Test
	public void groupReplyReachesThatClassOnly() throws Exception {
		loggedIn();
		// The parent of class C101 is logged on, and its group broadcasts are collected in
		// inClass.
		parentLogsOn();
		BlockingQueue<Object> inClass = new LinkedBlockingQueue<Object>(), otherClass = new LinkedBlockingQueue<Object>();
		parent.getEngine().getGroupOutter().addBroadcastReceived(inClass::add);
		OrayChatMgr other = logsOn("13900000004", "P004", new LinkedBlockingQueue<Object[]>()); // a 中一班 parent
		try {
			other.getEngine().getGroupOutter().addBroadcastReceived(otherClass::add);
			// The parent's group message makes the class conversation the one row in the chat
			// list, so the reply below goes to group C101.
			groupMessage("明天几点接孩子？");
			ListView list = openChatList();
			until(() -> rows(list) == 1);
			openConversation(list, 0);
			type("下午四点半");
			click(R.id.btn_send);
			// Waits up to 20 seconds for the broadcast; a timeout gives null and fails at
			// getGroupID.
			GroupMessage got = (GroupMessage) inClass.poll(20, TimeUnit.SECONDS);
			assertEquals("C101", got.getGroupID());
			// The group broadcast's content is JSON whose MsgContent is the typed text.
			assertEquals("下午四点半", new JSONObject(new String(got.getContent(), StandardCharsets.UTF_8)).getString("MsgContent"));
			other.query(330, new byte[0]); // answered after what was sent to it before
			assertNull(otherClass.poll());
		} finally {
			other.quit();
		}
	}

	@Test
	public void blankAndOverlongTextAreRefused() throws Exception {
		openWithParent();
		type("   ");
		// Blank input keeps the send button hidden and the add button shown.
		assertEquals(View.INVISIBLE, current.findViewById(R.id.btn_send).getVisibility());
		assertEquals(View.VISIBLE, current.findViewById(R.id.btn_add).getVisibility());

		// 2001 characters, one over the limit in the toast below.
		char[] longText = new char[2001];
		Arrays.fill(longText, '字');
		type(new String(longText));
		click(R.id.btn_send);
		assertEquals("内容不能超过2000字", ShadowToast.getTextOfLatestToast());
		// The refused text stays in the input and no row is added to the conversation.
		assertEquals(2001, ((EditText) current.findViewById(R.id.inputEt)).getText().length());
		assertEquals(1, rows(conversation));
	}

	private void holdToTalk(long millis, byte[] recorded) throws Exception {
		// Switches to voice input; the recorder button must then be visible to be held.
		click(R.id.btn_speak);
		View recorder = current.findViewById(R.id.btn_recorder);
		assertEquals(View.VISIBLE, recorder.getVisibility());
		recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The fragment's private recorder is read only after the press.
		MediaRecorder r = (MediaRecorder) field(ChatDetailFragmentBase.class, fragment(".ChatDetailFragment"), "mediaRecorder");
		// the platform's recorder is Robolectric's shadow: what the microphone would have written
		Files.write(new File(shadowOf(r).getOutputPath()).toPath(), recorded);
		// The hold is measured in real time: 2100 ms in the voice test gives a sent message, 0 ms
		// gives the too-short toast.
		Thread.sleep(millis);
		recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// Pumping after the release runs what the app queued for sending.
		pump();
	}

	@Test
	public void heldVoiceIsSentAsAacBytes() throws Exception {
		openWithParent();
		byte[] voice = "AAC-DATA".getBytes(StandardCharsets.US_ASCII);
		holdToTalk(2100, voice);
		byte[] got = parentReceives();
		assertEquals(3, got[0]);
		// Voice messages carry type 3, and the recorded bytes arrive unchanged after the 4-byte
		// header.
		assertArrayEquals(voice, Arrays.copyOfRange(got, 4, got.length));
		// The sent voice row shows the frame_audio3 drawable.
		assertEquals(R.drawable.frame_audio3, shadowOf(((ImageView) sentRow(1).findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tooShortVoiceGivesItsToast() throws Exception {
		openWithParent();
		holdToTalk(0, new byte[] { 1 });
		assertEquals("时间太短啦,没录到~~~T-T", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(conversation));
	}

	@Test
	public void cameraPictureIsSent() throws Exception {
		openWithParent();
		click(R.id.btn_add);
		click(R.id.btn_camera);
		// The picture is written to the file behind the app's camera URI before the result
		// arrives, as the camera would have done.
		jpeg(new File(MyImageUtils.imageUriFromCamera.getPath()));
		// The camera result carries no data intent, so the app has to read the picture from that
		// URI's file.
		shadowOf(current).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
		assertParentGetsPicture();
	}

	@Test
	public void galleryPictureIsSent() throws Exception {
		openWithParent();
		click(R.id.btn_add);
		click(R.id.btn_picture);
		File picked = new File(current.getCacheDir(), "picked.jpg");
		jpeg(picked);
		// The gallery result carries the picked file's URI as its data.
		shadowOf(current).receiveResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg"),
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertParentGetsPicture();
	}

	@Test
	public void emojiPanelInsertsAndDeletesAFace() {
		openWithParent();
		click(R.id.btn_expression);
		assertEquals(View.VISIBLE, current.findViewById(R.id.field_biaoqing).getVisibility());
		ViewGroup pager = (ViewGroup) current.findViewById(R.id.vPager);
		// The pager is measured and laid out by hand at 480x360 so that its first page has
		// children to find.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 360);
		GridView page = (GridView) pager.getChildAt(0).findViewById(R.id.expression_gridView);
		// The first cell inserts the face code SmileUtils.f_static_00 as text, shown through one
		// ImageSpan.
		page.performItemClick(null, 0, 0);
		EditText input = (EditText) current.findViewById(R.id.inputEt);
		assertEquals(SmileUtils.f_static_00, input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
		// With the cursor at the end, the last cell of the page deletes the whole face code,
		// leaving the input empty.
		input.setSelection(input.length());
		page.performItemClick(null, page.getCount() - 1, 0); // the delete cell
		assertEquals("", input.getText().toString());
	}

	@Test
	public void longPressCopiesText() {
		openWithParent();
		// The position skips the header views, so it is the first message row, the parent's
		// greeting.
		conversation.getOnItemLongClickListener().onItemLongClick(conversation, null, conversation.getHeaderViewsCount(), 0);
		// The first item of the long-press menu copies the text to the clipboard.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("你好，王老师", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voiceMessagePlaysUntilItEnds() throws Exception {
		openWithParent();
		// The parent sends a voice message (type 3) while the conversation is open.
		parentSends(0, message(3, "AAC-VOICE".getBytes(StandardCharsets.US_ASCII)));
		until(() -> rows(conversation) == 2);
		View row = row(conversation, 1);
		ImageView voice = (ImageView) row.findViewById(R.id.imageView);
		// A 500 ms media with a buffering notice at 100 ms is registered for the data source named
		// by the row's content description, so the shadow player can play it.
		ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(500, 0);
		media.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("" + voice.getContentDescription()), media);
		voice.performClick();
		// The click starts the row's frame animation at once.
		assertTrue(((AnimationDrawable) voice.getDrawable()).isRunning());
		until(() -> field(ChatDetailAdapter.class, null, "mediaPlayer") != null); // task 6
		assertTrue(((MediaPlayer) field(ChatDetailAdapter.class, null, "mediaPlayer")).isPlaying());
		// a buffering notice on the way does not stop it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(((AnimationDrawable) voice.getDrawable()).isRunning());

		// Advancing one more second passes the 500 ms end, after which the static field is cleared
		// and the row shows the frame_audio3_other drawable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		until(() -> field(ChatDetailAdapter.class, null, "mediaPlayer") == null); // completed: task 8
		assertEquals(R.drawable.frame_audio3_other, shadowOf(voice.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pictureMessageOpensFullScreen() throws Exception {
		openWithParent();
		byte[] picture = jpeg(new File(app.getCacheDir(), "p.jpg"));
		// The parent sends the 64-pixel-wide JPEG as a picture message (type 2).
		parentSends(0, message(2, picture));
		until(() -> rows(conversation) == 2);
		ImageView image = (ImageView) row(conversation, 1).findViewById(R.id.imageView);
		image.performClick();
		Dialog full = ShadowDialog.getLatestDialog();
		assertTrue(full.isShowing());
		// The full-screen dialog's content holds the image as its first child.
		ImageView shown = (ImageView) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
		// The picture loads after the dialog shows, so the wait is for a drawable of the sent
		// width.
		until(() -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() == 64);
	}

	@Test
	public void linkMessageOpensInWebView() throws Exception {
		loggedIn();
		parentLogsOn();
		String url = api.url() + "files/news.html";
		// A type 2 group message to C101 whose content carries a title and a URL on the stub
		// server.
		JSONObject group = new JSONObject().put("RecvUserID", "C101").put("SendUserID", PARENT).put("SendUserName", PARENT_NAME)
				.put("MsgType", 2).put("MsgContent", new JSONObject().put("WebTitle", "春游通知").put("WebUrl", url))
				.put("MsgTimeStr", MyTimeHelper.getCurTime());
		// Sent by the parent with code 337 before the chat list is opened, so it shows as the
		// conversation's first row.
		parentSends(337, group.toString().getBytes(StandardCharsets.UTF_8));
		ListView list = openChatList();
		until(() -> rows(list) == 1);
		openConversation(list, 0);
		View row = row(conversation, 0);
		assertEquals("春游通知", text(row, R.id.title));
		// The row's button opens WebViewFragment; the test waits until it is resumed.
		row.findViewById(R.id.btn_look_all).performClick();
		until(() -> fragment(".WebViewFragment") != null && fragment(".WebViewFragment").isResumed());
		assertEquals("春游通知", text(fragment(".WebViewFragment").getView(), R.id.title));
		// The WebView must have loaded exactly the URL that was sent.
		assertEquals(url, shadowOf((android.webkit.WebView) current.findViewById(com.dalvono.tsxt_teacher.R.id.webView)).getLastLoadedUrl());
	}
}
