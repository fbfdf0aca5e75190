package com.zalmerio.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.media.MyPictureHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyImageViewHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void headImageIsBuiltInOrTheHeadDirFileNamedAfterTheUrl() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());

		Drawable local = MyImageViewHelper.showHeadImage(view, "Local:girl", "/unused");
		assertEquals(R.drawable.icon_touxiang_girl, shadowOf(local).getCreatedFromResId());
		assertSame(local, view.getBackground());

		// TeachersDataMgr downloads a head to headDir + the url's last segment; that file is shown.
		File headDir = tmp.newFolder("head");
		MyPictureHelper.saveBitmap(new File(headDir, "t1.jpg").getPath(),
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG, 100);
		Drawable cached = MyImageViewHelper.showHeadImage(view, "http://host/pics/t1.jpg", headDir.getPath());
		assertNotNull(cached);
		assertSame(cached, view.getBackground());
	}
}
