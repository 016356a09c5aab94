/*
 * Shared constants for the pay package: storage path, log API path and SDK version.
 */
package com.galtevel.pay;

interface PayContants {
    public static final String FilePath = "galtevel/pay/";
    public static final String GALTEVEL_PAY_LOG_API = "/api/AiapTrace";

    public interface Version {
        public static final int Major = 2;
        public static final int Minor = 6;
        public static final int Revision = 0;
        public static final int Build = 0;
        public static final String Status = null;
    }

    /**
     * Build is not part of the name. With Status null the result is "2.6.0"; a Status of "beta"
     * would give "2.6.0_beta".
     */
    public static final String VersionName = Version.Major + "." + Version.Minor + "." + Version.Revision + (Version.Status == null ? "" : "_" + Version.Status) + "";
    public static final int SUCCESS = 0;
}
