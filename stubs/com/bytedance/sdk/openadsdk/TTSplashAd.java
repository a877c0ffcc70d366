// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served): a splash ad whose view
// is a plain labelled panel. Once shown it reports the show, a tap reports a click, and after its
// display time it ends as the SDK's splash does (onAdTimeOver). The show is told once the view
// has been added and drawn, after the caller has set its listener.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class TTSplashAd {
    static final long DISPLAY_MS = 3000;
    private final TextView view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = panel(context);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 1);
        });
        // No skip button here, so onAdSkip never fires; the SDK's splash shows one and reports its
        // tap.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                v.post(() -> {
                    if (listener != null) listener.onAdShow(v, 1);
                });
                v.postDelayed(() -> {
                    if (listener != null) listener.onAdTimeOver();
                }, DISPLAY_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** The plain labelled panel that stands for an ad's picture. */
    static TextView panel(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
        return view;
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
