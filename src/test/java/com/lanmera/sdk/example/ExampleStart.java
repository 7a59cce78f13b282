package com.lanmera.sdk.example;

import com.lanmera.sdk.cocos.helper.HelperInterface;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the example app as the host does and keeps the JavaScript the SDK sends back.
 */
public final class ExampleStart {
    public static final List<String> js = new ArrayList<>();

    private ExampleStart() {
    }

    public static ActivityController<ExampleActivity> start() {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        js.clear();
        HelperInterface.init(js::add);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    public static String last() {
        return js.isEmpty() ? null : js.get(js.size() - 1);
    }
}
