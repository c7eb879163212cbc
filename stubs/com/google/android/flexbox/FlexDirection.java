// Stand-in for the flexbox library, which is not served for the support library (see
// FlexboxLayoutManager).
package com.google.android.flexbox;

public interface FlexDirection {
    int ROW = 0;
}
