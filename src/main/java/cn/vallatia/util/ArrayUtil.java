package cn.vallatia.util;

import java.util.List;

public class ArrayUtil {

    /**
     * True when position is not a valid index of list (a null list has none).
     */
    public static boolean isOutOfBounds(List<?> list, int position) {
        // For a list of size 3, indices 0, 1 and 2 pass, while -1 and 3 are out.
        return list == null || position < 0 || position >= list.size();
    }
}
