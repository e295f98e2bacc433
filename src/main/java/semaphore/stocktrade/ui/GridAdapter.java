/*
 * Adapts a GridModel to list and grid views in one of four modes: header or row cells showing
 * field titles, name cells showing one company name per row, or data cells covering every
 * row-by-field position. The model calls notifyDataSetChanged on registered adapters when its rows
 * change, and getView builds or reuses a TextView for each position, styling it by mode. Cell
 * heights come from SearchResultForm's static sizes, and up or down colors come from TradeMain.
 */
package semaphore.stocktrade.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import semaphore.stocktrade.util.Util;

class GridAdapter extends BaseAdapter {
    public static final int MODE_HEADER = 0;
    public static final int MODE_ROWS = 1;
    public static final int MODE_NAMES = 2;
    public static final int MODE_GRID = 3;
    private Context context;
    private GridModel model = null;
    private int mode;

    public GridAdapter(Context context, int mode, GridModel model) {
        this.context = context;
        this.mode = mode;
        this.model = model;
    }

    public GridModel getModel() {
        return model;
    }

    @Override
    public int getCount() {

        // Header and row modes show one cell per field. Names mode shows one cell per row; grid mode returns rows × fields.
        if (mode == MODE_HEADER || mode == MODE_ROWS)
            return model.getFieldCount();
        else if (mode == MODE_NAMES)
            return model.getRowCount();
        else
            return model.getRowCount() * model.getFieldCount();
    }

    @Override
    public Object getItem(int index) {

        // A negative index or a missing model yields null; otherwise the index is passed to the
        // model as a row index, whatever the mode.
        if (index < 0 || model == null)
            return null;
        return model.getRow(index);
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        TextView cell = null;
        String val = "";

        // A recycled cell keeps its old styling, so every property that varies between modes and
        // cells is set again below.
        if (convertView == null)
            cell = new TextView(context);
        else
            cell = (TextView) convertView;

        cell.setId(index);
        cell.setPadding(1, 2, 1, 2);
        // The text color is reset to white on each call so a reused cell does not keep an up or
        // down color from a cell it showed before.
        cell.setTextColor(Color.WHITE);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        if (mode == MODE_HEADER || mode == MODE_ROWS) {
            val = model.getHeader(index);
            // A field with no header text shows its field key instead.
            if (Util.isEmpty(val))
                val = model.getFieldKey(index);

            cell.setGravity(Gravity.CENTER_HORIZONTAL
                    + Gravity.CENTER_VERTICAL);
            cell.setHeight(SearchResultForm.gridHeaderHeight);

            cell.setBackgroundColor(Color.argb(200, 150, 150, 150));
        } else if (mode == MODE_NAMES) {
            val = model.getCompanyName(index);

            cell.setBackgroundColor(Color.argb(80, 150, 150, 150));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 0, 0, 0);
            cell.setHeight(SearchResultForm.gridCellHeight);
        } else {// MODE_GRID
            // Positions run row by row: with 4 fields, position 9 is row 2, column 1.
            int rowIndex = index / model.getFieldCount();
            int columnIndex = index % model.getFieldCount();
            val = model.getCellValue(rowIndex, columnIndex);

            cell.setBackgroundColor(Color.argb(70, 150, 150, 150));
            cell.setPadding(3, 0, 3, 0);
            cell.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);

            String color = model.getCellColor(rowIndex, columnIndex);
            // Only the markers "UP" and "DOWN" change the color; any other value, including "",
            // leaves the text white.
            if (color.equals("UP"))
                cell.setTextColor(TradeMain.colorUp);
            else if (color.equals("DOWN"))
                cell.setTextColor(TradeMain.colorDown);

            cell.setHeight(SearchResultForm.gridCellHeight);
        }
        cell.setText(val);

        return cell;
    }
}
