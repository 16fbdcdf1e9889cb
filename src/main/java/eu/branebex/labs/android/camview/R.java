package eu.branebex.labs.android.camview;

public final class R {
    public static final class drawable {
    }

    public static final class id {
        public static final int a = 2131296407;
        public static final int b = 2131296408;
        public static final int c = 2131296409;
        public static final int d = 2131296410;
        public static final int e = 2131296411;
    }

    public static final class layout {
        public static final int a = 2131492925;
    }

    public static final class raw {
        public static final int a = 2131689472;
    }

    public static final class string {
    }
}
