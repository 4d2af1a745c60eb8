package com.peldeto.mym.utilities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's R, resource APK and class path under the host: compiled code reads generated resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnitUtilsTest {

    @Test
    public void consumptionUnitLabelIsReadFromTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("l/100km", UnitUtils.getConsumptionUnitLabel(context));
    }
}
