package com.lanmera.sdk.sdk.tools;

public final class R {
    private R() {
    }

    ;

    public static final class drawable {
        private drawable() {
        }

        ;

        public static final int xa_bg_launcher = 2131100084;
        public static final int xa_bg_launcher_lang = 2131100085;
        public static final int xa_bg_launcher_logo = 2131100086;
    }

    public static final class id {
        private id() {
        }

        ;

        public static final int imageView = 2131165326;
    }

    public static final class layout {
        private layout() {
        }

        ;

        public static final int xa_sdk_launch_activity = 2131361981;
    }

    public static final class mipmap {
        private mipmap() {
        }

        ;

        public static final int xa_icon_launcher = 2131492928;

    }

    public static final class string {
        private string() {
        }

        ;

        public static final int xa_app_name = 2131624168;
    }
}
