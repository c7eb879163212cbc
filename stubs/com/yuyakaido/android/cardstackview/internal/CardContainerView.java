// Stand-in for the card stack library (see CardStackView): one card, the adapter's row with an
// overlay above it that starts transparent.
package com.yuyakaido.android.cardstackview.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CardContainerView extends FrameLayout {
    private final FrameLayout overlayContainer;

    public CardContainerView(Context context, View content) {
        super(context);
        addView(content);
        overlayContainer = new FrameLayout(context);
        overlayContainer.setAlpha(0f);
        addView(overlayContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewGroup getOverlayContainer() {
        return overlayContainer;
    }
}
