package com.zalmerio.linux;

/** Resource IDs this package uses; the values agree with the other R classes. */
public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f02010b;
    }
}
