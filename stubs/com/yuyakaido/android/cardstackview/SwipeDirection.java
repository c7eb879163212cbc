// Stand-in for the card stack library, which is not served (see CardStackView).
package com.yuyakaido.android.cardstackview;

public enum SwipeDirection {
    Left, Right, Top, Bottom
}
