/*
 * Each test adds one menu item for an uncovered route to the home grid, taps it, and checks the
 * screen it lands on and how back leaves it. tapMenuItem reaches the grid's list through
 * reflection and refreshes the adapter before clicking the new last position. The scan tests swap
 * in ScanningHome and give the scanner a fixed frame through CaptureActivityBase.frame. They then
 * relay the scanner's result back to the main activity and read what arrived as refresh 9. noFrame
 * clears that static frame after every test so it cannot carry into the next one.
 */
package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvono.tsxt_teacher.activity.CaptureActivity;
import com.dalvono.tsxt_teacher.fragment.MainFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvalia.common.models.FaXianInfo;
import com.ixvalia.common.ui.FaXianBaseFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.zxing.activity.CaptureActivityBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The routes of FaXianBaseFragment.switchTo that no teacher menu item names,
 * reached as a menu item of that target on the home grid would reach them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoutesTest extends AppTestBase {

	/** A home screen that keeps what reaches it as refresh 9 (a scan result). */
	public static class ScanningHome extends MainFragment {
		/**
		 * Every refresh 9 payload in arrival order; every id, 9 included, still reaches
		 * MainFragment's own refresh.
		 */
		final List<Object> scanned = new ArrayList<Object>();

		@Override
		public void refresh(int id, Object args) {
			if (id == 9)
				scanned.add(args);
			super.refresh(id, args);
		}
	}

	@After
	public void noFrame() {
		CaptureActivityBase.frame = null;
	}

	/** Adds an item with that target to the home grid and taps it. */
	@SuppressWarnings("unchecked")
	private void tapMenuItem(String target, String modelParams) throws Exception {
		FaXianInfo item = new FaXianInfo();
		item.setID("9000");
		item.setName("test");
		item.setDisplayMode(1);
		item.setIsDisplay(1);
		item.setParentID("0");
		// A target such as ":FuWu" becomes "Local:FuWu"; the icon uses the same Local: form with a
		// drawable id.
		item.setTargetUrl("Local" + target);
		item.setModelParams(modelParams);
		item.setIconUrl("Local:" + R.drawable.icon_shk);
		// list is a private field of FaXianBaseFragment. The item goes into the home screen's own
		// list, and notifyDataSetChanged makes the grid show it.
		Field f = FaXianBaseFragment.class.getDeclaredField("list");
		f.setAccessible(true);
		List<FaXianInfo> list = (List<FaXianInfo>) f.get(fragment(".MainFragment"));
		list.add(item);
		GridView grid = (GridView) current.findViewById(R.id.gridView);
		((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
		// The new item is appended last, so its position is size - 1.
		grid.performItemClick(null, list.size() - 1, list.size() - 1);
		pump();
	}

	private String text(int id) {
		return ((TextView) current.findViewById(id)).getText().toString();
	}

	@Test
	public void fuWuOpensTheServiceListAndClosesToDiscovery() throws Exception {
		loggedIn();
		tapMenuItem(":FuWu", "");
		waitFor(() -> fragment(".FuWuFragment") != null && current.findViewById(R.id.btn_close1).isShown(), 10000);
		// The service screen replaces the home screen rather than stacking on it.
		assertNull(fragment(".MainFragment"));
		// FuWuGetList answers Result 5: the list stays empty
		assertEquals(0, ((ListView) current.findViewById(com.ixvalia.common.R.id.listView)).getCount());
		// Close leads to the discovery screen, not back to the home screen.
		click(R.id.btn_close1);
		waitFor(() -> fragment(".FaXianFragment") != null && fragment(".FuWuFragment") == null, 10000);
	}

	@Test
	public void growthShowsTheChildsNameAndBackClearsIt() throws Exception {
		loggedIn();
		tapMenuItem(":Growth", "{\"ChildName\":\"李小明\"}");
		waitFor(() -> fragment(".GrowthFragment") != null && current.findViewById(R.id.btn_back).isShown(), 10000);
		assertEquals("李小明的成长档案", text(R.id.title));
		click(R.id.btn_back);
		waitFor(() -> fragment(".FaXianFragment") != null && fragment(".GrowthFragment") == null, 10000);
		// Leaving the growth page stores an empty string for CurModelParams, not null.
		assertEquals("", MyUtils.getSharedPreference(current).getString("CurModelParams", null));
	}

	@Test
	public void contactsOpensWithTheSchoolsTeachers() throws Exception {
		loggedIn();
		tapMenuItem(":Contacts", "");
		waitFor(() -> fragment(".ContactsFragment") != null
				&& ((ListView) current.findViewById(R.id.listView_teacher)).getCount() == 3, 10000);
		assertNull(fragment(".MainFragment"));
	}

	/** Opens a home that records scan results, taps a ":ScanCode" item and hands the scanner's result back. */
	private ScanningHome scan(Bitmap frame) throws Exception {
		loggedIn();
		final ScanningHome home = new ScanningHome();
		// as the app swaps screens: the old one leaves the manager first
		MyFragmentManager.getInstance().removeFragmentByName(".MainFragment");
		MyFragmentManager.getInstance().changeFragment((FragmentActivity) current, home, 0);
		// Waits until this very instance is the manager's .MainFragment and its grid is on screen.
		waitFor(() -> fragment(".MainFragment") == home && current.findViewById(R.id.gridView).isShown(), 10000);
		Activity main = current;
		// Set before the tap, so the frame is in place when the scanner opens.
		CaptureActivityBase.frame = frame;
		tapMenuItem(":ScanCode", "");
		assertTrue("the scanner opens", current instanceof CaptureActivity);
		// The scanner has already finished by the time the tap returns.
		assertTrue(current.isFinishing());
		ShadowActivity scanner = shadowOf(current);
		// The scanner's result goes to the main activity's request by hand, and then main becomes
		// current again.
		shadowOf(main).receiveResult(current.getIntent(), scanner.getResultCode(), scanner.getResultIntent());
		current = main;
		pump();
		return home;
	}

	@Test
	public void scanCodeHandsTheDecodedTextToTheFragment() throws Exception {
		// A 200 x 200 QR matrix is drawn pixel for pixel, with set modules black and the rest
		// white.
		BitMatrix m = new QRCodeWriter().encode("TSXT:ST001", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				frame.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
		ScanningHome home = scan(frame);
		assertEquals("[TSXT:ST001]", home.scanned.toString());
	}

	@Test
	public void aFrameWithoutCodeHandsNothing() throws Exception {
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(0xFFFFFFFF);
		// An all-white frame yields no refresh 9 at all.
		assertEquals(0, scan(blank).scanned.size());
	}
}
