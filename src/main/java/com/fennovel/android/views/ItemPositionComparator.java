package com.fennovel.android.views;

import java.util.Comparator;

final class ItemPositionComparator
        implements Comparator
{
    ItemPositionComparator()
    {
    }

    /**
     * Sorts ItemInfo by ascending position. A negative result puts obj first.
     */
    public final int compare(Object obj, Object obj1)
    {
        CustomViewPager.ItemInfo uiitemholder = (CustomViewPager.ItemInfo)obj;
        CustomViewPager.ItemInfo uiitemholder1 = (CustomViewPager.ItemInfo)obj1;
        return uiitemholder.position - uiitemholder1.position;
    }
}
