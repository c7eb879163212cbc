// Stand-in for the card stack library, which is not served: a stack of the adapter's rows from
// the top index on, at most the visible count of them. The top card is swiped by swipe() or by a
// sideways drag past a quarter of the width; reverse() brings the last swiped card back.
package com.yuyakaido.android.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.yuyakaido.android.cardstackview.internal.CardContainerView;

public class CardStackView extends FrameLayout {

    public interface CardEventListener {
        void onCardDragging(float percentX, float percentY);

        void onCardSwiped(SwipeDirection direction);

        void onCardReversed();

        void onCardMovedToOrigin();

        void onCardClicked(int index);
    }

    private ArrayAdapter<?> adapter;
    private CardEventListener listener;
    private int topIndex = 0;
    private int visibleCount = 3;
    private float downX, downY;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCards();
        }
    };

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        showCards();
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
        showCards();
    }

    public void setCardEventListener(CardEventListener listener) {
        this.listener = listener;
    }

    public int getTopIndex() {
        return topIndex;
    }

    public CardContainerView getTopView() {
        return getChildCount() == 0 ? null : (CardContainerView) getChildAt(getChildCount() - 1);
    }

    public void swipe(final SwipeDirection direction, AnimatorSet cardAnimator, AnimatorSet overlayAnimator) {
        if (getTopView() == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(cardAnimator, overlayAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                topIndex++;
                showCards();
                if (listener != null) {
                    listener.onCardSwiped(direction);
                }
            }
        });
        set.start();
    }

    public void reverse() {
        if (topIndex == 0) {
            return;
        }
        topIndex--;
        showCards();
        if (listener != null) {
            listener.onCardReversed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CardContainerView top = getTopView();
        if (top == null) {
            return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                top.setTranslationY(dy);
                top.setRotation(20f * dx / Math.max(getWidth(), 1));
                if (listener != null) {
                    listener.onCardDragging(dx / Math.max(getWidth(), 1), dy / Math.max(getHeight(), 1));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // In this stub, a drag can only swipe Left or Right, past a fixed quarter of the
                // width, whereas the library can also swipe a card Top or Bottom and lets the
                // swipe threshold be set.
                if (Math.abs(dx) > getWidth() / 4f && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    SwipeDirection direction = dx > 0 ? SwipeDirection.Right : SwipeDirection.Left;
                    AnimatorSet away = new AnimatorSet();
                    away.play(ObjectAnimator.ofFloat(top, "translationX", dx, Math.signum(dx) * 2000f).setDuration(200));
                    swipe(direction, away, new AnimatorSet());
                    return true;
                }
                top.setTranslationX(0f);
                top.setTranslationY(0f);
                top.setRotation(0f);
                if (listener != null) {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                        listener.onCardClicked(topIndex);
                    } else {
                        listener.onCardMovedToOrigin();
                    }
                }
                return true;
        }
        return false;
    }

    private void showCards() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        float depthOffset = 8 * getResources().getDisplayMetrics().density;
        int last = Math.min(topIndex + visibleCount, adapter.getCount()) - 1;
        for (int i = last; i >= topIndex; i--) {
            CardContainerView card = new CardContainerView(getContext(), adapter.getView(i, null, this));
            card.setTranslationY((i - topIndex) * depthOffset);
            addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
