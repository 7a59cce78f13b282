/*
 * Clears the TKDA_APPID meta-data before the app starts and expects reported events to wait in
 * ThinkingDataPlug.pendingEvents instead of being sent. The count taken after start lets the test
 * find the new entry at index queued.
 */
package com.lanmera.sdk.plug.thinking.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanmera.sdk.cocos.helper.HelperInterface;
import com.lanmera.sdk.example.ExampleApplication;
import com.lanmera.sdk.example.ExampleStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = NoAppIdTest.App.class)
public class NoAppIdTest {
    public static class App extends ExampleApplication {
        @Override
        protected void attachBaseContext(Context base) {
            ExampleStart.setMetaData(base, "TKDA_APPID", null);
            super.attachBaseContext(base);
        }
    }

    @Test
    public void withoutAnAppIdEventsStayQueued() {
        ExampleStart.start();
        int queued = ThinkingDataPlug.pendingEvents.size();
        HelperInterface.reportEvent("level_up", "{\"level\":3}");
        // One call adds exactly one entry, appended at the end.
        assertEquals(queued + 1, ThinkingDataPlug.pendingEvents.size());
        assertEquals("level_up", ThinkingDataPlug.pendingEvents.get(queued).eventName);
    }
}
