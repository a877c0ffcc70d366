package com.zalratec.vmnovel.data.entity;

/**
 * The app's start-up settings from the server, with the user's account as it was then.
 */
public class SysInitBean {
    private SysConf sys_conf;
    private UserInfo user_info;

    public SysConf getSys_conf() {
        return sys_conf;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public static class SysConf {
        private int app_pay_type;

        /** How reading is paid: 2 VIP opens the paid chapters, 4 they are bought with coins. */
        public int getApp_pay_type() {
            return app_pay_type;
        }
    }
}
