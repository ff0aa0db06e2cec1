package com.solmevio.qszc;

public final class R {
    private R(){}

    public static final class string {
        public final static int app_name = 0x7f0b0027;
        public final static int args_invalid = 0x7f0b0028;
        public final static int cancel = 0x7f0b0029;
        public final static int connect_failed = 0x7f0b002a;
        public final static int continue1 = 0x7f0b002b;
        public final static int new_version = 0x7f0b002f;
        public final static int notification_error_ssl_cert_invalid = 0x7f0b0030;
        public final static int ok = 0x7f0b0031;
        private string(){}
    }
}
