/*
 * Listener for a list request, receiving the items with a size and total count, or a WXException
 * on error.
 */
package cn.vallatia.sense.framework.listenser;

import cn.vallatia.sense.framework.exception.WXException;

import java.util.List;

public interface OnRequestDataListListener<T> {
    void onDataListReturn(List<T> dataList, int dataSize, int totalCount);

    void onError(WXException e);
}
