/*
 * Robolectric tests of the class album list as a logged-in teacher: order and thumbnails, paging,
 * an empty class, likes, posting text, editing and deleting items and their files, select-all,
 * saving files to the phone, the page viewer, and photo requests. Tests change the stub server's
 * JSON data before opening the album or read it afterwards through serverItem and Seed.find, so
 * each check covers both screen and server. Row 1 is the teacher's own item and row 0 belongs to
 * another teacher, which the edit and delete tests rely on.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvalia.common.Common_Define;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;
import stubserver.Seed;

/** The class album, opened from the home grid's 班级相册 with a logged-in teacher. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest extends AlbumTestBase {

	@Test
	public void listsTheClassAlbumNewestFirstWithThumbnails() throws Exception {
		openAlbum();
		assertEquals("小一班 的 班级相册", text(R.id.title));
		// The seeded album of the first class has two items, listed newest first.
		assertEquals("[户外活动, 今天的手工课]", contents().toString());
		assertEquals("张敏", text(row(0), R.id.res_user_name));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Thumbnails load asynchronously; a BitmapDrawable in the second image slot means
				// the picture was decoded.
				return ((ImageView) row(1).findViewById(R.id.res_image2)).getDrawable() instanceof BitmapDrawable;
			}
		}, 10000);
		screenshot("album");
	}

	@Test
	public void pagesByTheLastItemUntilTheEnd() throws Exception {
		JSONArray album = api.data().getJSONArray("album");
		// Adds itemIds 10 to 19 for class C101, timed :00 to :09 seconds, so the last one, "第9条",
		// is the newest.
		for (int i = 0; i < 10; i++)
			album.put(ApiServer.obj("itemId", 10 + i, "classCode", "C101", "title", "第" + i + "条", "creator", "T1002",
					"time", "2024-06-01 10:00:0" + i, "good", 0, "files", new JSONArray()));
		openAlbum();
		// The first page holds ten items, all of the new ones; the two seeded items come only with
		// the next page, making 12.
		assertEquals(10, items().getCount());
		assertEquals("第9条", item(0).getContent());
		list().doLoadMore();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return items().getCount() == 12;
			}
		}, 10000);
		// The last four rows, oldest last, show the two seeded items follow the added ones.
		assertEquals("[第1条, 第0条, 户外活动, 今天的手工课]", contents().subList(8, 12).toString());
		list().doLoadMore();
		// An empty next page gives the toast and leaves the count at 12; the empty view stays
		// hidden because the list still has items.
		waitForToast("没有更多了");
		assertEquals(12, items().getCount());
		assertTrue(!shown(R.id.emptyView_list));
	}

	@Test
	public void switchingToAClassWithoutItemsShowsTheEmptyView() throws Exception {
		// The test relies on item 3 being the second class's only item, so removing it leaves that
		// class empty.
		ApiServer.remove(api.data(), "album", java.util.Arrays.asList(serverItem(3)));
		openAlbum();
		assertTrue(!shown(R.id.emptyView_list));
		switchClass(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(R.id.emptyView_list);
			}
		}, 10000);
		assertEquals("中一班 的 班级相册", text(R.id.title));
		assertEquals(0, items().getCount());
	}

	@Test
	public void likeAddsOneToTheCount() throws Exception {
		openAlbum();
		assertEquals("0", text(row(0), R.id.goodCnt));
		// Row 0 is server item 2, so its like count there must become 1 as well.
		tapInRow(0, R.id.btnGood);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(row(0), R.id.goodCnt).equals("1");
			}
		}, 10000);
		assertEquals(1, serverItem(2).getInt("good"));
	}

	@Test
	public void postsATextOnlyItem() throws Exception {
		openAlbum();
		click(R.id.btn_titleRight);
		click(R.id.btnAddPicture);
		((EditText) current.findViewById(R.id.inputEt)).setText("春游通知");
		// A post with no files is shown first in the list and stored as itemId 4, under the
		// logged-in teacher's name.
		click(R.id.add_btnOK);
		waitForContents("[春游通知, 户外活动, 今天的手工课]");
		assertTrue(shown(R.id.field_list));
		assertEquals("春游通知", serverItem(4).getString("title"));
		assertEquals("王丽", text(row(0), R.id.res_user_name));
	}

	@Test
	public void editsTheTextOfAnOwnItem() throws Exception {
		openAlbum();
		tapInRow(1, R.id.listItem);
		// Opening an own item shows the edit panel together with its edit button.
		assertTrue(shown(R.id.field_edit) && shown(R.id.edit_btnEdit));
		click(R.id.edit_btnEdit);
		((EditText) current.findViewById(R.id.panel_edit_inputEt)).setText("手工课作品展");
		click(R.id.panel_edit_btnOK);
		waitForToast("修改成功");
		assertEquals("手工课作品展", text(R.id.edit_content));
		assertEquals("手工课作品展", serverItem(1).getString("title"));
		click(R.id.edit_btnCancel);
		// The list shows the new text only after the panel is closed.
		assertEquals("[户外活动, 手工课作品展]", contents().toString());
	}

	@Test
	public void deletesAnOwnItem() throws Exception {
		openAlbum();
		tapInRow(1, R.id.btnDelete);
		waitForContents("[户外活动]");
		assertEquals(null, serverItem(1));
	}

	@Test
	public void onlyTheOwnerMayEditOrDelete() throws Exception {
		openAlbum();
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.btn_delete).getVisibility());
		// On another teacher's row the delete button is INVISIBLE, keeping its space, while the
		// like button stays visible.
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.btn_delete).getVisibility());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.btn_good).getVisibility());
		tapInRow(0, R.id.listItem);
		assertTrue(shown(R.id.field_edit));
		// Another teacher's item still opens, but without the edit and delete-files buttons.
		assertTrue(!shown(R.id.edit_btnEdit) && !shown(R.id.edit_button2));
	}

	/** Opens item i and ticks its first file. */
	private void openAndTickFirstFile(int i) {
		tapInRow(i, R.id.listItem);
		// res_check1 is the first file's tick box in the panel's grid; pump runs the click's
		// queued work.
		current.findViewById(R.id.edit_gridView).findViewById(R.id.res_check1).performClick();
		pump();
	}

	@Test
	public void deletesTheChosenFilesOfAnOwnItem() throws Exception {
		openAlbum();
		openAndTickFirstFile(1);
		click(R.id.edit_button2);
		waitForToast("删除成功");
		assertEquals(1, item(1).getFileList().size());
		// After the first file is deleted, only the file with id 2 remains, on screen and on the
		// server.
		assertEquals("2", item(1).getFileList().get(0).getID());
		assertEquals(1, serverItem(1).getJSONArray("files").length());
		assertEquals(2, serverItem(1).getJSONArray("files").getJSONObject(0).getInt("id"));
	}

	@Test
	public void selectAllInTheNextOpenedItemChoosesAllItsFiles() throws Exception {
		openAlbum();
		tapInRow(0, R.id.listItem);
		// Select-all in the first opened item and then cancel; select-all in the next item must
		// still choose all of its files, so deleting leaves none.
		click(R.id.edit_btnSelectAll);
		click(R.id.edit_btnCancel);
		tapInRow(1, R.id.listItem);
		click(R.id.edit_btnSelectAll);
		click(R.id.edit_button2);
		waitForToast("删除成功");
		assertEquals(0, item(1).getFileList().size());
		assertEquals(0, serverItem(1).getJSONArray("files").length());
	}

	@Test
	public void savesChosenFilesToThePhone() throws Exception {
		openAlbum();
		openAndTickFirstFile(0);
		click(R.id.edit_button1);
		waitForToast("已保存到 " + Common_Define.APP_DOWNLOAD_PATH);
		// The saved copy keeps the server's file name and must match the seeded file byte for
		// byte.
		File saved = new File(Common_Define.APP_DOWNLOAD_PATH, "album3.png");
		assertArrayEquals(Files.readAllBytes(new File(Seed.filesDir(), "album3.png").toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void showsAPictureFullInThePageViewerUntilBack() throws Exception {
		openAlbum();
		tapInRow(1, R.id.res_image2);
		assertTrue(shown(R.id.panel_res_viewer));
		final View page = page("album2.png");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.hint_loading).getVisibility() != View.VISIBLE;
			}
		}, 10000);
		BitmapDrawable full = (BitmapDrawable) ((ImageView) page.findViewById(R.id.imageView)).getDrawable();
		// The full picture is expected 96 px wide, and the file is also written to its cache path.
		assertEquals(96, full.getBitmap().getWidth());
		assertTrue(new File(item(1).getFileList().get(1).getCacheFile()).isFile());
		// Back closes the viewer and returns to the list.
		current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pump();
		assertTrue(!shown(R.id.panel_res_viewer) && shown(R.id.field_list));
		tapInRow(0, R.id.res_image1);
		// Row 0's first image opens a viewer with one page and one dot, so the pages of the
		// previously viewed item are not kept.
		assertEquals(1, ((ViewGroup) current.findViewById(R.id.viewGroup)).getChildCount());
		assertEquals(1, ((ViewPager) current.findViewById(R.id.guidePages)).getAdapter().getCount());
	}

	@Test
	public void marksChosenPhotoRequestsDone() throws Exception {
		openAlbum();
		click(R.id.btn_titleRight);
		click(R.id.btnRequestList);
		final ListView requests = (ListView) current.findViewById(R.id.requestList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return requests.getAdapter().getCount() == 2;
			}
		}, 10000);
		View first = requests.getAdapter().getView(0, null, requests);
		// The first request names student ST001, read from the seed data.
		assertTrue(text(first, R.id.content).contains(Seed.find(api.data(), "students", "code", "ST001").getString("name")));
		requests.performItemClick(first, 0, 0);
		click(R.id.btnOK_request);
		waitForToast("修改成功");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return requests.getAdapter().getCount() == 1;
			}
		}, 10000);
		// Only request 1 is marked done; request 2 stays open, and the reloaded list shows just
		// the one still open.
		assertEquals(1, Seed.find(api.data(), "photoRequests", "id", "1").getInt("done"));
		assertEquals(0, Seed.find(api.data(), "photoRequests", "id", "2").getInt("done"));
	}
}
