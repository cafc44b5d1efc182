/*
 * Stand-in for the com.baoyz.swipemenulistview library, which no registry here serves: a small
 * working replacement written from what RandevuList calls, not the library's own code.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown beside one swiped row, in the order they were added.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
