package com.dalvono.tsxt_teacher;

/** Automatically generated file. DO NOT MODIFY */

public final class Manifest {
    public static final class permission {
        /**
         * The permission string embeds the package name, so keep the two in step if the package is
         * renamed.
         */
        public static final String tsxt_teacher="getui.permission.GetuiService.com.dalvono.tsxt_teacher";
    }
}
