/*
 * Checks under Robolectric that the application built from the manifest is a CalbevelApplication
 * that handed itself to SPUtil during startup and stored the installed version name there.
 */
package com.calbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.calbevel.application.CalbevelApplication;
import com.calbevel.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application named in the manifest is created and has run its onCreate. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationFromManifestRunsOnCreate() throws Exception {
        CalbevelApplication app = (CalbevelApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SPUtil.getInstance().getApplication());
        // The version is read from the package manager, so SPUtil's stored value is compared with
        // what the platform reports as well as with BuildConfig.
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(BuildConfig.VERSION_NAME, versionName);
        assertEquals(versionName, SPUtil.getInstance().getApkVersion());
    }
}
