/*
 * Removes the TENJIN_API_KEY meta-data before the app starts and expects Tenjin never to connect.
 */
package com.lanmera.sdk.plug.tenjin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanmera.sdk.example.ExampleApplication;
import com.lanmera.sdk.example.ExampleStart;
import com.tenjin.android.TenjinSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = NoKeyTest.App.class)
public class NoKeyTest {
    /**
     * The meta-data is changed in attachBaseContext before super is called, so the value is
     * already in place when the application starts.
     */
    public static class App extends ExampleApplication {
        @Override
        protected void attachBaseContext(Context base) {
            ExampleStart.setMetaData(base, "TENJIN_API_KEY", null);
            super.attachBaseContext(base);
        }
    }

    @Test
    public void withoutAKeyTenjinNeverConnects() {
        ExampleStart.start();
        assertEquals(0, TenjinSDK.connects);
    }
}
