/*
 * Checks under Robolectric, with the application class from SkinEngineTest, that
 * ResourceUtil.getStringByName returns a string resource's text for a known resource name and null
 * for a name that no resource has.
 */
package com.veldavel.xsprite_pro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.veldavel.xsprite_pro.render.SkinEngineTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = SkinEngineTest.App.class)
public class ResourceUtilTest {
    @Test
    public void stringByNameComesFromThePinnedId() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("New York", ResourceUtil.getStringByName(ctx, "New_York"));
        assertNull(ResourceUtil.getStringByName(ctx, "NoSuchString"));
    }
}
