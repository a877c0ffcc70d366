package com.zalratec.vmnovel.data.entity

/** The server's start-up configuration. */
class SysInitBean(val sys_conf: SysConf? = null) {
    /** app_pay_type: the payment mode; SettingAt offers no sign-out under mode 4. */
    class SysConf(val app_pay_type: Int = 0)
}
