package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvalia.common.models.NoticeInfo;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web screens. Under Robolectric a WebView loads nothing: each screen is checked for
 * the URL it asks its WebView for, and a page's own moves are played through the screen's
 * WebViewClient as a WebView would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebScreensTest extends ScreenTestBase {
	private static final String PWD = "e10adc3949ba59abbe56e057f20f883e"; // md5 of the password

	private WebView webView() {
		return (WebView) current.findViewById(R.id.webView);
	}

	/** A link of the shown page goes to url: the screen's client is asked, and the page loads. */
	private void pageGoesTo(String url) {
		ShadowWebView web = shadowOf(webView());
		if (webView().copyBackForwardList().getSize() == 0)
			web.pushEntryToHistory(web.getLastLoadedUrl());
		web.performSuccessfulPageLoadClientCallbacks();
		web.getWebViewClient().shouldOverrideUrlLoading(webView(), url);
		web.pushEntryToHistory(url);
		pump();
	}

	@Test
	public void manageScreenSendOpensPublishWithTheCategory() {
		loggedIn();
		tapGrid("园所管理");
		waitForScreen(".NoticeFragment2");
		assertEquals("http://www.kindergarten.example/KindergartensManage/manageIndex?schoolCode=S1001&teacherCode=T1001"
				+ "&role=1&pwd=" + PWD, loadedUrl());
		pageGoesTo("http://www.kindergarten.example/KindergartensManage/newsList?categoryId=7");
		assertTrue(!current.findViewById(R.id.btnSend).isShown());
		pageGoesTo("http://www.kindergarten.example/KindergartensManage/newsList?categoryId=7"
				+ "&categoryName=%E5%9B%AD%E6%89%80%E6%96%B0%E9%97%BB&isClass=1&isSubmit=1");
		assertEquals("发送", text(R.id.btnSend));
		click(R.id.btnSend);
		waitForScreen(".PublishFragment");
		assertEquals("园所新闻", text(R.id.title));
		assertTrue(current.findViewById(R.id.column_receiver).getVisibility() != View.GONE);
	}

	/** The page at the URL, fetched as the WebView fetches it (the proxy setting leads to the stub server). */
	private static String fetch(String url) throws Exception {
		return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
	}

	/** The address of the page's link with that text. */
	private static String link(String url, String page, String text) throws Exception {
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(page);
		assertTrue(text, m.find());
		return new URL(new URL(url), m.group(1).replace("&amp;", "&")).toString();
	}

	@Test
	public void manageIndexLinksTheCategoryWhosePageListsWhatIsPublished() throws Exception {
		loggedIn();
		tapGrid("园所管理");
		waitForScreen(".NoticeFragment2");
		String index = fetch(loadedUrl());
		assertTrue(index.contains("阳光幼儿园 王丽"));
		String category = link(loadedUrl(), index, "园所新闻");
		pageGoesTo(category);
		click(R.id.btnSend);
		waitForScreen(".PublishFragment");
		assertEquals("园所新闻", text(R.id.title));
		waitFor(() -> "小一班,中一班".equals(text(R.id.noticeReceiver)), 10000);
		((EditText) current.findViewById(R.id.noticeTitle)).setText("六一汇演");
		click(R.id.btn_send);
		waitForScreen(".NoticeFragment2");
		waitFor(() -> fetch(category).contains("六一汇演<br>"), 10000);
	}

	@Test
	public void manageScreenBackWalksThePagesThenHome() {
		loggedIn();
		tapGrid("园所管理");
		waitForScreen(".NoticeFragment2");
		pageGoesTo("http://www.kindergarten.example/KindergartensManage/newsList?categoryId=7");
		back();
		assertTrue(webView().getUrl().contains("manageIndex?"));
		back();
		waitForScreen(".MainFragment");
	}

	@Test
	public void sandboxScreenLoadsTheTeachersGamePageAndCloses() {
		loggedIn();
		tapGrid("沙箱课程");
		waitForScreen(".ShaYouFragment");
		assertEquals("http://www.game.example/SandboxGameApp/index?schoolCode=S1001&teacherCode=T1001", loadedUrl());
		click(R.id.btn_close);
		waitForScreen(".MainFragment");
	}

	@Test
	public void webViewScreenBackWalksThePagesThenReturns() {
		loggedIn();
		ListView feed = (ListView) current.findViewById(R.id.alertListView);
		waitFor(() -> feed.getCount() > 3, 10000);
		int pos = 0;
		while (!(feed.getItemAtPosition(pos) instanceof NoticeInfo) || ((NoticeInfo) feed.getItemAtPosition(pos)).getType() != 2)
			pos++; // the link item
		feed.performItemClick(null, pos, pos);
		waitForScreen(".WebViewFragment");
		String page = loadedUrl();
		pageGoesTo(api.url() + "files/news.html#more");
		back();
		assertEquals(page, webView().getUrl());
		assertEquals("阳光幼儿园", text(R.id.title));
		back();
		waitForScreen(".MainFragment");
	}
}
