package com.veldavel.xsprite_pro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XWLib joins the build with the skin engine
public class ResourceUtilTest {
    @Test
    public void stringByNameComesFromThePinnedId() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("New York", ResourceUtil.getStringByName(ctx, "New_York"));
        assertNull(ResourceUtil.getStringByName(ctx, "NoSuchString"));
    }
}
