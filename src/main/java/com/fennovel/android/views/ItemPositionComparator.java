package com.fennovel.android.views;

import java.util.Comparator;

final class ItemPositionComparator
        implements Comparator
{
    ItemPositionComparator()
    {
    }

    /**
     * Sorts ItemInfo by ascending position. A negative result puts lhs first.
     */
    public final int compare(Object lhs, Object rhs)
    {
        CustomViewPager.ItemInfo first = (CustomViewPager.ItemInfo)lhs;
        CustomViewPager.ItemInfo second = (CustomViewPager.ItemInfo)rhs;
        return first.position - second.position;
    }
}
