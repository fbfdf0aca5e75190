/*
 * Covers two ways a teacher sends a notice: the school tab's compose screen, which targets the
 * teacher's classes, and the publish screen reached from a management web page that offers a send
 * button. Tests fill in title, content and pictures, send, and then poll the stub server's data
 * for the stored notice or publication, reading it while synchronized on the server object. Local
 * checks are covered too: no class selected, no title, no network, and a gallery pick that is not
 * a picture.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvalia.common.models.FaXianInfo;
import com.ixvalia.common.models.NoticeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Seed;

/** Sending a notice to classes (school tab 新建通知) and publishing under a web category (园所管理 "发送"). */
public class NoticeSendTest extends NoticeTestBase {

	private String text(int id) {
		return ((TextView) current.findViewById(id)).getText().toString();
	}

	private void type(String title, String content) {
		((EditText) current.findViewById(R.id.noticeTitle)).setText(title);
		((EditText) current.findViewById(R.id.noticeContent)).setText(content);
	}

	private void openSend() {
		loggedIn();
		openSchoolTab();
		tapEntry("新建通知");
		// Waits for the screen and for its receiver field, which lists both of the teacher's
		// classes by default once loaded.
		waitFor(() -> fragment(".NoticeSendFragment") != null && "小一班,中一班".equals(text(R.id.noticeReceiver)), 10000);
	}

	private JSONObject serverNotice(String key, String value) {
		// The read is synchronized on the api object, so it does not overlap other code that locks
		// that object.
		synchronized (api) {
			return Seed.find(api.data(), "notices", key, value);
		}
	}

	/** The newest notice of the sent list. */
	private NoticeInfo sent() {
		// Asks the data manager for the sent list with null parameters and takes its first entry;
		// get() throws if the list is empty.
		return ((List<?>) TeachersDataMgr.getInstance(null).NoticeGetSendList(null).get("List")).stream()
				.map(o -> (NoticeInfo) o).findFirst().get();
	}

	@Test
	public void sendsANoticeWithAPictureToTheClasses() throws Exception {
		openSend();
		type("周五春游", "请穿运动鞋");
		// One of the two picture slots is filled, so the counter reads 1 of 2.
		takePicture(R.id.imageView1);
		assertEquals("附加图片：1/2", text(R.id.addCount));
		click(R.id.btn_send);
		waitForToast("请求已提交,后台发送中...");
		waitFor(() -> serverNotice("title", "周五春游") != null, 10000);
		JSONObject n = serverNotice("title", "周五春游");
		// Both classes receive the notice, and it is stored under category 0:S1001:1:0, not the
		// home feed's 0:S1001:0:0.
		assertEquals("[\"C101\",\"C102\"]", n.getJSONArray("classCodes").toString());
		assertEquals("0:S1001:1:0", n.getString("category"));
		// The one attached picture is the only content item.
		assertEquals(1, n.getJSONArray("content").length());
		// After sending, the app returns to the school tab's screen.
		waitFor(() -> fragment(".FaXianFragment") != null && fragment(".FaXianFragment").isResumed(), 10000);
		waitFor(() -> sent().getFlag() == 1, 10000); // the sent list (task 106): sent
		assertEquals("周五春游", sent().getTitle());
	}

	/** 从相册 picks a photo that cannot be shown: it is not attached, and the teacher's own file stays. */
	@Test
	public void anUnreadableGalleryPhotoIsNotAttachedAndStaysOnThePhone() throws Exception {
		openSend();
		// The file holds plain text, so it cannot be decoded as an image.
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_0001.jpg");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		out.write("not a picture".getBytes("utf-8"));
		out.close();
		click(R.id.imageView1);
		click(R.id.btn_picture);
		// The pick result is handed straight to the activity, as if the gallery had returned that
		// file's URI.
		shadowOf(current).receiveResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg"),
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		pump();
		assertEquals("附加图片：0/2", text(R.id.addCount));
		assertTrue(photo.exists());
	}

	@Test
	public void sendChecksClassesTitleAndNetwork() {
		openSend();
		// The notice count is taken here so that the end can show that none of the checks let a
		// request through.
		int before = api.data().optJSONArray("notices").length();
		click(R.id.btnCustomize);
		// Select-all toggles. This first pass clears the preselected classes, so sending finds
		// none; the second pass selects them again.
		click(R.id.btnSelectAll);
		click(R.id.btn_ok);
		click(R.id.btn_send);
		assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
		click(R.id.btnCustomize);
		click(R.id.btnSelectAll);
		click(R.id.btn_ok);
		click(R.id.btn_send);
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		type("周五春游", "");
		// Removing the active network makes the app's network check fail before any request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(R.id.btn_send);
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(before, api.data().optJSONArray("notices").length());
	}

	/** Home grid 园所管理, whose web page goes to a page of the category that offers "发送". */
	private void openPublish(String pageQuery) {
		loggedIn();
		// Finds the management module by its label rather than its position; performItemClick runs
		// for each row that matches.
		GridView grid = (GridView) current.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getCount(); i++)
			if ("园所管理".equals(((FaXianInfo) grid.getAdapter().getItem(i)).getName()))
				grid.performItemClick(null, i, i);
		waitFor(() -> fragment(".NoticeFragment2") != null && fragment(".NoticeFragment2").isResumed(), 10000);
		WebView web = (WebView) fragment(".NoticeFragment2").getView().findViewById(R.id.webView);
		String url = "http://www.kindergarten.example/KindergartensManage/news?" + pageQuery;
		// The page events are driven by hand with a URL whose query sets the send button and what
		// the publish screen shows.
		web.getWebViewClient().onPageStarted(web, url, null);
		web.getWebViewClient().onPageFinished(web, url);
		assertEquals("发送", text(R.id.btnSend));
		click(R.id.btnSend);
		waitFor(() -> fragment(".PublishFragment") != null && fragment(".PublishFragment").isResumed(), 10000);
	}

	private JSONObject publication() {
		synchronized (api) {
			// Null until the server stores its first publication; only the first one is read.
			return api.data().optJSONArray("publications") == null ? null : api.data().optJSONArray("publications").optJSONObject(0);
		}
	}

	@Test
	public void publishesUnderTheCategoryToTheClasses() throws Exception {
		// The URL-encoded categoryName becomes the screen's title. With isClass=1 the receivers
		// are the teacher's classes.
		openPublish("categoryId=7&categoryName=%E5%9B%AD%E6%89%80%E6%96%B0%E9%97%BB&isClass=1&isSubmit=1");
		assertEquals("园所新闻", ((TextView) fragment(".PublishFragment").getView().findViewById(R.id.title)).getText().toString());
		waitFor(() -> "小一班,中一班".equals(text(R.id.noticeReceiver)), 10000);
		type("六一汇演", "节目单见附件");
		click(R.id.btn_send);
		waitForToast("请求已提交,后台发送中...");
		waitFor(() -> publication() != null, 10000);
		assertEquals("7", publication().getString("categoryId"));
		assertEquals("[\"C101\",\"C102\"]", publication().getJSONArray("classCodes").toString());
		assertEquals("六一汇演", publication().getString("title"));
	}

	@Test
	public void publishWithoutClassesHasNoReceivers() throws Exception {
		// Without categoryName or isClass, the screen uses its default title, hides the receiver
		// column, and sends an empty class list.
		openPublish("categoryId=8&isSubmit=1");
		assertEquals("信息发布", ((TextView) fragment(".PublishFragment").getView().findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, current.findViewById(R.id.column_receiver).getVisibility());
		type("招聘启事", "");
		click(R.id.btn_send);
		waitFor(() -> publication() != null, 10000);
		assertEquals("8", publication().getString("categoryId"));
		assertEquals(0, publication().getJSONArray("classCodes").length());
	}
}
