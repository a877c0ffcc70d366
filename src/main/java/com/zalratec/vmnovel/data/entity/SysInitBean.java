package com.zalratec.vmnovel.data.entity;

import java.util.List;

/**
 * The server's start-up configuration: the app's settings and the ad slots of every position.
 */
public class SysInitBean {
    public SysConf sys_conf;
    public List<AdBean> ad_list;

    public static class SysConf {
        /** 0 turns the preloading of feed ads off. */
        public int feedad_preload_switch;
        /** How paid chapters are read: 2 with VIP, 4 bought with coins. */
        public int pay_type;
        /** The features switched on (OpenStatus names). */
        public List<String> open_status;
    }
}
