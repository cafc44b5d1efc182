package com.dranotra.majesty.shapeimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round image view of com.github.siyamed:android-shape-imageview under the app's package.
 */
public class CircularImageView extends com.github.siyamed.shapeimageview.CircularImageView {

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
