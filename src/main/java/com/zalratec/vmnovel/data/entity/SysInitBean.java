/*
 * Public fields with no logic, filled from the server's answer and kept by XsApp through
 * setSysInitBean. ad_list holds the slots of all positions together, each AdBean naming its own
 * position. user_info reflects the account at start-up only.
 */
package com.zalratec.vmnovel.data.entity;

import java.util.List;

/**
 * The server's start-up configuration: the app's settings, the ad slots of every position and the
 * user's account as it was then.
 */
public class SysInitBean {
    public SysConf sys_conf;
    public List<AdBean> ad_list;
    public UserInfo user_info;

    public static class SysConf {
        /** 0 turns the preloading of feed ads off. */
        public int feedad_preload_switch;
        /** How reading is paid: 2 VIP opens the paid chapters, 4 they are bought with coins. */
        public int app_pay_type;
        /** Tips before the chapter ad, comma-separated; one is shown at random. */
        public String chapter_show_tiptext;
        /** The features switched on (OpenStatus names). */
        public List<String> open_status;
    }
}
