package com.dalvono.tsxt_teacher;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvalia.common.models.FaXianInfo;
import com.ixvalia.common.models.XiangCeResInfo;
import com.zalmerio.framework.ui.MyPullRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import stubserver.Seed;

/** Opens the class album from the app's start and reads its screen. */
public abstract class AlbumTestBase extends AppTestBase {

	/** Home grid "班级相册" -> the album of the teacher's first class, with its items loaded. */
	protected void openAlbum() {
		loggedIn();
		GridView grid = (GridView) current.findViewById(R.id.gridView);
		int pos = 0;
		while (!"班级相册".equals(((FaXianInfo) grid.getAdapter().getItem(pos)).getName()))
			pos++;
		grid.performItemClick(null, pos, pos);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fragment(".XiangCeFragment_Class") != null && contents().size() > 0;
			}
		}, 10000);
	}

	/** Picks class i in the class switch, as the user taps it. */
	protected void switchClass(int i) {
		click(R.id.btnSwitchClass);
		RadioGroup tabs = (RadioGroup) current.findViewById(R.id.tabClass);
		tabs.getChildAt(i).performClick();
		pump();
	}

	protected MyPullRefreshListView list() {
		return (MyPullRefreshListView) current.findViewById(R.id.list);
	}

	/** The album adapter behind the pull-refresh list's header and footer. */
	protected ListAdapter items() {
		ListAdapter a = list().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected XiangCeResInfo item(int i) {
		return (XiangCeResInfo) items().getItem(i);
	}

	/** The row of item i as the list draws it. */
	protected View row(int i) {
		return items().getView(i, null, list());
	}

	/** The texts of the rows, top first. */
	protected List<String> contents() {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; items() != null && i < items().getCount(); i++)
			texts.add(text(row(i), R.id.res_content));
		return texts;
	}

	protected void waitForContents(final String expected) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return contents().toString().equals(expected);
			}
		}, 15000);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected String text(int id) {
		return text(current.getWindow().getDecorView(), id);
	}

	protected boolean shown(int id) {
		return current.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps a view of row i (the row itself for R.id.listItem). */
	protected void tapInRow(int i, int id) {
		row(i).findViewById(id).performClick();
		pump();
	}

	/** The page viewer's page of the file of that name. */
	protected View page(String name) {
		ViewPager pager = (ViewPager) current.findViewById(R.id.guidePages);
		for (int c = 0; c < pager.getChildCount(); c++)
			if (text(pager.getChildAt(c), R.id.description).equals(name))
				return pager.getChildAt(c);
		throw new AssertionError("no page " + name);
	}

	/** The server's album item of that id. */
	protected JSONObject serverItem(int itemId) {
		return Seed.find(api.data(), "album", "itemId", "" + itemId);
	}
}
