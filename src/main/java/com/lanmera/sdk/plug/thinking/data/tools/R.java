package com.lanmera.sdk.plug.thinking.data.tools;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int xa_bg_launcher = 2131100084;
        public static final int xa_bg_launcher_lang = 2131100085;
        public static final int xa_bg_launcher_logo = 2131100086;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131623965;
        public static final int xa_app_name = 2131624168;
    }

    public static final class id {
        private id() {
        }

        public static final int thinking_analytics_tag_view_fragment_name = 2131165586;
        public static final int thinking_analytics_tag_view_id = 2131165587;
        public static final int thinking_analytics_tag_view_ignored = 2131165588;
        public static final int thinking_analytics_tag_view_onclick_timestamp = 2131165589;
        public static final int thinking_analytics_tag_view_properties = 2131165590;
        public static final int thinking_analytics_tag_view_value = 2131165591;
        public static final int imageView = 2131165326;
    }

    public static final class layout {
        private layout() {
        }

        public static final int xa_sdk_launch_activity = 2131361981;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int xa_icon_launcher = 2131492928;
    }
}
