/*
 * ImageView that resizes its bounds to keep its picture's proportions, for the credit and debit
 * icons of the transaction rows.
 */
package com.altefen.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ResizingImageView extends AppCompatImageView {
    public ResizingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }
}
