/*
 * Asserts two generated resource ids against fixed values, then resolves resources through the
 * Robolectric application. It checks a string's text, an id's entry name, and a formatted string
 * filled with two integer arguments.
 */
package com.evdarex.sliao;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ids of the first commit's R files stay the ids of the linked resources (values/public.xml), and the
 * resources resolve at run time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void pinnedIdsHoldAndResolve() {
        // A change in resource linking that shifts these ids fails here, before any lookup runs.
        assertEquals(2131822614, R.string.common_failed);
        assertEquals(0x7f0900b6, R.id.btn_female);

        Context context = RuntimeEnvironment.getApplication();
        assertEquals("失败", context.getString(R.string.common_failed));
        assertEquals("btn_female", context.getResources().getResourceEntryName(0x7f0900b6));
        // a formatted string takes the arguments its callers pass
        assertEquals("已点亮4/12", context.getString(R.string.app_activity_user_medal_wall_get_num, 4, 12));
    }
}
