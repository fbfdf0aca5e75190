package com.dalvono.tsxt_teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvalia.common.models.FaXianInfo;
import com.zalmerio.framework.media.MyImageUtils;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Seed;

/** What the notice tests share. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class NoticeTestBase extends AppTestBase {

	/** The list's own adapter (inside the pull-refresh header and footer). */
	protected BaseAdapter adapter(int listId) {
		ListView lv = (ListView) current.findViewById(listId);
		return (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** The text of a view in the row that the list's adapter makes for that item. */
	protected String rowText(int listId, int item, int viewId) {
		ListView lv = (ListView) current.findViewById(listId);
		return ((TextView) adapter(listId).getView(item, null, lv).findViewById(viewId)).getText().toString();
	}

	/** The school tab (bottom bar btn_school). */
	protected void openSchoolTab() {
		((RadioButton) current.findViewById(R.id.btn_school)).performClick();
		waitFor(() -> fragment(".FaXianFragment") != null && ((GridView) current.findViewById(R.id.gridView)).getCount() > 0, 10000);
	}

	/** Taps the grid entry with that name. */
	protected void tapEntry(String entry) {
		GridView grid = (GridView) current.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getCount(); i++)
			if (entry.equals(((FaXianInfo) grid.getAdapter().getItem(i)).getName()))
				grid.performItemClick(null, i, i);
		pump();
	}

	/** Taps the picture slot, then 拍照, and the camera hands back a picture. */
	protected void takePicture(int slotId) throws Exception {
		click(slotId);
		click(R.id.btn_camera);
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(0x33, 0x99, 0xCC));
		FileOutputStream out = new FileOutputStream(MyImageUtils.imageUriFromCamera.getPath());
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(current).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
		pump();
	}

	/** The notice of the stub server with that id. */
	protected JSONObject serverNotice(String id) {
		synchronized (api) {
			return Seed.find(api.data(), "notices", "id", id);
		}
	}
}
