/*
 * Orders map entries by their keys as Strings, for sorting with a raw Comparator.
 */
package semaphore.stocktrade.ui;

import java.util.Comparator;
import java.util.Map;

class EntryKeyComparator implements Comparator {
    final StockDataAdapter adapter;

    EntryKeyComparator(StockDataAdapter self) {
        adapter = self;
    }

    /**
     * Keys compare lexicographically by String.compareTo, so "01|x" sorts before "02|a"; a key
     * that is not a String throws ClassCastException.
     */
    public int compareKeys(Map.Entry t1, Map.Entry t2) {
        return ((String) t1.getKey()).compareTo((String) t2.getKey());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareKeys((Map.Entry) o1, (Map.Entry) o2);
    }
}
