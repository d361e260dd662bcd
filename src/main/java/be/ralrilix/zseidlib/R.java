package be.ralrilix.zseidlib;

public final class R {
    public static final class string {
        public static int app_name = 0x7f13001d;
    }

}
