/*
 * Holds the data behind GridAdapter: an ordered list of field keys, optional header titles
 * matching them one to one, and an array of StockData rows. Cells are looked up by row index and
 * field position, with the position mapped to a field key for getValue or getColorValue. Field
 * keys must be set before headers, since headers are accepted only when their count matches the
 * keys. Replacing or appending rows notifies every registered adapter; changing keys or headers
 * does not.
 */
package semaphore.stocktrade.ui;

import java.util.ArrayList;
import java.util.Iterator;

import semaphore.stocktrade.core.StockData;
import semaphore.stocktrade.util.Util;

class GridModel {
    private static StockData[] EMPTY_ROWS = new StockData[0];
    private String[] fieldKeys = new String[0];
    private String[] headers = new String[0];
    private StockData[] rows = EMPTY_ROWS;
    /**
     * Adapters added through addAdapter, each notified when the rows change.
     */
    private ArrayList adapters = new ArrayList();

    int getFieldCount() {
        return fieldKeys != null && fieldKeys.length > 0 ? fieldKeys.length : 0;
    }

    public String getFieldKey(int field) {

        if (fieldKeys == null || fieldKeys.length <= 0 || field < 0
                || field >= fieldKeys.length)
            return "";
        return fieldKeys[field];
    }

    public String getCellValue(int rowIndex, int field) {

        if (rows == null || rows.length <= 0 || rowIndex < 0
                || rowIndex >= rows.length || field < 0)
            return "";
        return Util.guardNull(rows[rowIndex].getValue(fieldKeys[field]));
    }

    void addAdapter(GridAdapter adapter) {
        adapters.add(adapter);
    }

    void setFieldKeys(String[] keys) {

        // A null or empty array is ignored, so the keys set before stay in place.
        if (keys != null && keys.length > 0)
            fieldKeys = keys;
    }

    void setRows(StockData[] rows) {
        // A null array is stored as the shared empty array, so row counts stay 0 rather than
        // failing.
        this.rows = rows == null ? EMPTY_ROWS : rows;
        notifyAdapters();
    }

    public String getHeader(int index) {

        // Any mismatch between header and key counts makes every header read as "", which makes
        // the adapter fall back to field keys.
        if (fieldKeys == null || fieldKeys.length <= 0 || headers == null
                || headers.length <= 0
                || fieldKeys.length != headers.length || index < 0
                || index >= headers.length)
            return "";
        return Util.guardNull(headers[index]);
    }

    public String getCellColor(int rowIndex, int field) {

        if (rows == null || rows.length <= 0 || rowIndex < 0
                || rowIndex >= rows.length || field < 0)
            return "";
        StockData row = rows[rowIndex];
        if (row == null)
            return "";
        return Util.guardNull(row.getColorValue(getFieldKey(field)));
    }

    void setHeaders(String[] headers) {

        // Headers whose count differs from the current field keys are ignored, so setFieldKeys
        // must run first.
        if (fieldKeys != null && fieldKeys.length > 0 && headers != null
                && headers.length > 0
                && fieldKeys.length == headers.length)
            this.headers = headers;
    }

    void appendRows(StockData[] rows) {

        // Builds a new array holding the old rows first, then the new ones: 3 stored rows plus 2
        // appended give 5, in that order.
        StockData[] newArray = new StockData[this.rows.length
                + rows.length];

        System.arraycopy(this.rows, 0, newArray, 0, this.rows.length);

        System.arraycopy(rows, 0, newArray, this.rows.length, rows.length);

        this.rows = newArray;
        notifyAdapters();
    }

    public StockData[] getRows() {
        return this.rows;
    }

    int getRowCount() {
        return rows == null || rows.length <= 0 ? 0 : rows.length;
    }

    public StockData getRow(int index) {
        // An empty model yields null; otherwise the index is not range-checked here.
        return rows == null || rows.length <= 0 ? null : rows[index];
    }

    public String getCompanyName(int rowIndex) {

        if (rows == null || rows.length <= 0)
            return "";

        StockData row = rows[rowIndex];
        if (row == null)
            return "";

        return Util.guardNull(row.getCompanyName2());
    }

    /**
     * Each registered adapter refreshes its view; null entries are skipped.
     */
    void notifyAdapters() {

        if (adapters != null && adapters.size() > 0) {
            for (Iterator it = adapters.iterator(); it.hasNext(); ) {
                GridAdapter adapter = (GridAdapter) it.next();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }
}
