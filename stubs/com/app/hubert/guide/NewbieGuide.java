// Stand-in for NewbieGuide (com.app.hubert.guide, not served): shows a guide page's layout over the
// activity once per label (remembered on the device); a tap takes it away.
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public final class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;
        private final List<GuidePage> pages = new ArrayList<>();
        private String label;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        public void show() {
            android.content.SharedPreferences shown = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
            if (pages.isEmpty() || activity.isFinishing() || shown.getBoolean(label, false)) return;
            shown.edit().putBoolean(label, true).apply();
            ViewGroup content = activity.findViewById(android.R.id.content);
            View guide = LayoutInflater.from(activity).inflate(pages.get(0).getLayoutResId(), content, false);
            guide.setOnClickListener(v -> content.removeView(guide));
            content.addView(guide);
        }
    }
}
