/*
 * Reports whether two collections share any element, using contains on one of them.
 */
package com.belsanor.android.util;

import java.util.Collection;

public class CollectionUtils
{
    public static boolean containsAny(Collection c1, Collection c2)
    {
        // Iterates the smaller one and probes the larger, so an empty side returns false.
        if (c1.size() < c2.size())
        {
            for (Object o : c1)
            {
                if (c2.contains(o))
                    return true;
            }
        }
        else
        {
            for (Object o : c2)
            {
                if (c1.contains(o))
                    return true;
            }
        }
        return false;
    }

}
