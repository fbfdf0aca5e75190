/*
 * Checks that a head image given as "Local:girl" comes from the built-in girl picture rather than
 * from the path. The returned drawable must also be the very one set as the view's background.
 */
package com.zalmerio.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zalmerio.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyImageViewHelperTest {

	@Test
	public void aLocalHeadIsTheBuiltInPicture() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		Drawable local = MyImageViewHelper.showHeadImage(view, "Local:girl", "/unused");
		// getCreatedFromResId is Robolectric's record of the resource id a drawable was loaded
		// from.
		assertEquals(R.drawable.icon_touxiang_girl, shadowOf(local).getCreatedFromResId());
		assertSame(local, view.getBackground());
	}
}
