/*
 * Checks, under Robolectric, that the update library's upgrade dialog layout inflates in the app's
 * context with its info view, and that the app resolves its newest-version string.
 */
package com.priroren.bee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void upgradeDialogLayoutInflatesWithItsStrings() {
        Application app = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(app).inflate(com.dorratro.update.R.layout.layout_simple_upgrade_dialog, null);
        assertNotNull(root.findViewById(com.dorratro.update.R.id.id_update_info));
        // Equal values mean the library's R and the app's R give the same id, so either constant
        // finds this view.
        assertEquals(com.dorratro.update.R.id.id_update_info, R.id.id_update_info);
        assertEquals("当前已是最新版本", app.getString(R.string.str_newest_version));
    }
}
