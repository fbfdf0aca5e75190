package com.dalvono.tsxt_teacher;

import static org.junit.Assert.assertEquals;

import android.app.Application;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {
    @Test
    public void stringPinnedInPublicXmlResolvesThroughTheFirstCommitsRId() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("tsxt_teacher", app.getString(R.string.app_simple_name));
        assertEquals("com.dalvono.tsxt_teacher", app.getResources().getResourcePackageName(R.drawable.ic_launcher));
    }
}
