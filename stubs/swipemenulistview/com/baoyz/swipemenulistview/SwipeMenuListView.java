/*
 * Stand-in for the com.baoyz.swipemenulistview library, which no registry here serves: a small
 * working replacement written from what RandevuList calls, not the library's own code.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose rows open a menu when swiped in the set direction. The menu is made by the
 * SwipeMenuCreator each time a row opens; a tap on an item calls the OnMenuItemClickListener with
 * the row's position, the menu and the item's index. One row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private int yon = DIRECTION_LEFT;
    private SwipeMenuCreator olusturucu;
    private OnMenuItemClickListener dinleyici;
    private int acikSira = INVALID_POSITION;
    private int dokunulanSira = INVALID_POSITION;
    private float baslangicX, baslangicY;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeDirection(int direction) {
        yon = direction;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        olusturucu = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        dinleyici = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            baslangicX = ev.getX();
            baslangicY = ev.getY();
            dokunulanSira = pointToPosition((int) baslangicX, (int) baslangicY);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - baslangicX;
            if (dokunulanSira != INVALID_POSITION && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && Math.abs(dx) > Math.abs(ev.getY() - baslangicY)) {
                // A swipe in the set direction opens the row's menu, the other direction closes it.
                acikSira = (dx < 0) == (yon == DIRECTION_LEFT) ? dokunulanSira : INVALID_POSITION;
                invalidateViews();
                // The list sees a cancel, so a swipe is not taken for a tap on the row.
                MotionEvent iptal = MotionEvent.obtain(ev);
                iptal.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(iptal);
                iptal.recycle();
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Puts each row of the given adapter in a horizontal layout, followed by the menu items when
     * that row is open.
     */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter ic;

        MenuAdapter(ListAdapter ic) {
            this.ic = ic;
            ic.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    acikSira = INVALID_POSITION;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return ic.getCount();
        }

        @Override
        public Object getItem(int position) {
            return ic.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return ic.getItemId(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout satir = (LinearLayout) convertView;
            View icerik = ic.getView(position, satir == null ? null : satir.getChildAt(0), parent);
            if (satir == null) {
                satir = new LinearLayout(getContext());
            } else {
                satir.removeAllViews();
            }
            satir.addView(icerik, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (position != acikSira || olusturucu == null) {
                return satir;
            }
            final SwipeMenu menu = new SwipeMenu();
            olusturucu.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView secenek = new TextView(getContext());
                secenek.setText(item.title);
                secenek.setTextSize(item.titleSize);
                secenek.setTextColor(item.titleColor);
                secenek.setBackground(item.background);
                secenek.setGravity(Gravity.CENTER);
                final int index = i;
                secenek.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu stays open only when the listener returns true.
                        if (dinleyici == null || !dinleyici.onMenuItemClick(position, menu, index)) {
                            acikSira = INVALID_POSITION;
                            invalidateViews();
                        }
                    }
                });
                satir.addView(secenek, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            return satir;
        }
    }
}
