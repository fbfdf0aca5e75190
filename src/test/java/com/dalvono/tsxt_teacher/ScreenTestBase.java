package com.dalvono.tsxt_teacher;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvalia.common.models.FaXianInfo;

/** Steps on the app's screens shared by the home screen and web screen tests. */
public abstract class ScreenTestBase extends AppTestBase {

	protected String text(int id) {
		return ((TextView) current.findViewById(id)).getText().toString();
	}

	/** Waits until the fragment of this TAG is the one resumed in the container. */
	protected void waitForScreen(final String tag) {
		waitFor(() -> fragment(tag) != null && fragment(tag).isResumed() && !current.findViewById(R.id.progress).isShown(), 10000);
	}

	protected void back() {
		current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pump();
	}

	protected GridView grid() {
		return (GridView) current.findViewById(R.id.gridView);
	}

	protected void tapGrid(String name) {
		GridView grid = grid();
		int pos = 0;
		while (!name.equals(((FaXianInfo) grid.getAdapter().getItem(pos)).getName()))
			pos++;
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		pump();
	}

	protected String loadedUrl() {
		return shadowOf((WebView) current.findViewById(R.id.webView)).getLastLoadedUrl();
	}
}
