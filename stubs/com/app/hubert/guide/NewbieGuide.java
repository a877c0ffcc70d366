// Stand-in for NewbieGuide (com.app.hubert.guide, not served): shows the first guide page's layout
// over the activity once per label (kept on the device); a tap takes it away.
package com.app.hubert.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

public final class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;
        private String label;
        private GuidePage page;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            if (this.page == null) this.page = page;
            return this;
        }

        public void show() {
            SharedPreferences shown = activity.getSharedPreferences("NewbieGuide", Activity.MODE_PRIVATE);
            // No label check here; NewbieGuide throws when setLabel was not called.
            if (page == null || activity.isFinishing() || shown.getBoolean(label, false)) return;
            shown.edit().putBoolean(label, true).apply();
            ViewGroup content = activity.findViewById(android.R.id.content);
            View guide = LayoutInflater.from(activity).inflate(page.getLayoutResId(), content, false);
            guide.setOnClickListener(v -> content.removeView(guide));
            content.addView(guide);
        }
    }
}
