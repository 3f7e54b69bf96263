package com.lorvetor.sdk.plugin;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int black = 0x7f050021;
        public static final int purple_200 = 0x7f050062;
        public static final int purple_500 = 0x7f050063;
        public static final int purple_700 = 0x7f050064;
        public static final int teal_200 = 0x7f050071;
        public static final int teal_700 = 0x7f050072;
        public static final int white = 0x7f0500db;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher = 0x7f07006d;
        public static final int xw_dialog_btn_bg = 0x7f0701e1;
        public static final int xw_dialog_content_bg = 0x7f0701e2;
    }

    public static final class id {
        private id() {
        }

        public static final int xw_btn_confirm = 0x7f08028f;
        public static final int xw_layout_content = 0x7f080290;
        public static final int xw_layout_root = 0x7f080291;
        public static final int xw_tv_content = 0x7f080292;
        public static final int xw_tv_title = 0x7f080293;
    }

    public static final class layout {
        private layout() {
        }

        public static final int xw_plugin_dialog_message_container = 0x7f0b00a6;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0f0030;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_XwSDK_Plugin_DouYouWan_XiaoMi_AS = 0x7f100126;
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_paths = 0x7f120000;
        public static final int gdt_file_path = 0x7f120001;
        public static final int mimo_file_paths = 0x7f120002;
    }
}
