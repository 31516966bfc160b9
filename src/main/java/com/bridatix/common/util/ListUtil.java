package com.bridatix.common.util;

import java.util.LinkedHashSet;
import java.util.List;

public class ListUtil {

    /** Drops repeated entries in place, keeping each first one where it was. */
    public static void removeDuplicateWithOrder(List<String> list) {
        LinkedHashSet<String> unique = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(unique);
    }
}
