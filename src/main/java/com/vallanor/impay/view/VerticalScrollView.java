/*
 * A plain ScrollView with only the constructor that layout inflation calls.
 */
package com.vallanor.impay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
