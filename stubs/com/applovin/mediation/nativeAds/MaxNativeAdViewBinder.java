/* Stand-in for AppLovin MAX's MaxNativeAdViewBinder: which views of a layout show which part. */
package com.applovin.mediation.nativeAds;

import android.view.View;

/**
 * build returns the one binder the builder fills, not a copy, so setter calls made after build
 * still change it.
 */
public class MaxNativeAdViewBinder {
    final View mainView;
    int titleId;
    int bodyId;
    int iconId;
    int mediaId;
    int callToActionId;

    private MaxNativeAdViewBinder(View mainView) {
        this.mainView = mainView;
    }

    public static class Builder {
        private final MaxNativeAdViewBinder binder;

        public Builder(View mainView) {
            binder = new MaxNativeAdViewBinder(mainView);
        }

        public Builder setTitleTextViewId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            binder.bodyId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            binder.iconId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            binder.mediaId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return binder;
        }
    }
}
