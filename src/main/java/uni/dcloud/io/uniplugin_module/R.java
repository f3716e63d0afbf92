package uni.dcloud.io.uniplugin_module;

public final class R {

    private R() {
    }

    public static final class layout {
        public static int custom_notification_layout = 2131361823;

        private layout() {
        }
    }

    public static final class id {
        public static int linearLayout = 2131165396;

        public static int baguaView1 = 2131165257;
        public static int baguaView2 = 2131165258;
        public static int baguaView3 = 2131165259;

        public static int titleText = 2131165523;

        public static int text1 = 2131165512;
        public static int text2 = 2131165513;

        private id() {
        }
    }


    public static final class string {
        public static int app_name = 2131558427;

        private string() {
        }
    }

}
