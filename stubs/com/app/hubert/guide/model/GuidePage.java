// Stand-in for NewbieGuide (com.app.hubert.guide, not served): a guide page, its layout.
package com.app.hubert.guide.model;

public final class GuidePage {
    private int layoutResId;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setLayoutRes(int resId, int... clickIds) {
        // clickIds ignored; the library's close the guide.
        layoutResId = resId;
        return this;
    }

    public int getLayoutResId() {
        return layoutResId;
    }
}
