// Stand-in for Alipay's SDK (com.alipay.sdk.app, not served): the cashier that pays an order string.
// Billing is not rebuilt: it pays nothing and answers as when the user cancels (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public final class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // The SDK's result map also carries memo and result.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        return result;
    }
}
