/*
 * Children of a group opened through expandGroupWithAnimation fade in; a plain expandGroup call
 * does not animate them. The view writes the group position into the adapter's mark, then calls
 * expandGroup. The adapter's final getChildView wraps getRealChildView and starts a 200 ms alpha
 * animation on each child of the marked group. It clears the mark when it builds that group's last
 * child. collapseGroupWithAnimation only calls collapseGroup, so collapsing never touches the
 * mark.
 */
package com.dranotra.majesty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose group opens with its children fading in and closes at once. The adapter
 * supplies the children through getRealChildView and getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The mark is set before expandGroup because expanding makes the list build the child views
     * that read it. An adapter that is not an AnimatedExpandableListAdapter makes this cast throw
     * ClassCastException.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        ((AnimatedExpandableListAdapter) getExpandableListAdapter()).animasyonluGrup = groupPos;
        return expandGroup(groupPos);
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        return collapseGroup(groupPos);
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Position of the group whose children fade in next, or -1 for none. The enclosing view
         * writes it directly; a nested class's private field is open to its outer class.
         */
        private int animasyonluGrup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Declared final so subclasses give the count only through getRealChildrenCount.
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // Clearing the mark on the last child means only the build that follows an expand
            // animates, so later rebuilds show children without the fade. If no child of that
            // group is ever built with isLastChild true, the mark stays set.
            if (groupPosition == animasyonluGrup) {
                Animation animasyon = new AlphaAnimation(0f, 1f);
                animasyon.setDuration(200);
                view.startAnimation(animasyon);
                if (isLastChild) animasyonluGrup = -1;
            }
            return view;
        }
    }
}
