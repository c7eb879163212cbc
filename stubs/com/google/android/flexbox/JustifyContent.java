// Stand-in for the flexbox library (see FlexboxLayoutManager).
package com.google.android.flexbox;

public interface JustifyContent {
    int FLEX_START = 0;
}
