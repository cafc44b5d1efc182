/*
 * Stand-in for the com.baoyz.swipemenulistview library, which no registry here serves: a small
 * working replacement written from what RandevuList calls, not the library's own code.
 */
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of a row when that row is swiped open.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
