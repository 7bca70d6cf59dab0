package com.ralsabex.app;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int bg = 0x7f050021;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 0x7f07005d;
        public static int ic_launcher_foreground = 0x7f07005e;
        public static int ic_notification = 0x7f07005f;
        public static int splash = 0x7f07006e;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0c0000;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0d001d;
        public static int asset_statements = 0x7f0d001e;
        public static int start_url = 0x7f0d0033;
    }

    public static final class xml {
        private xml() {
        }

        public static int filepaths = 0x7f100000;
    }
}
