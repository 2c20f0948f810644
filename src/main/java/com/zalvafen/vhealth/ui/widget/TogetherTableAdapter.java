/*
 * Adapts a list of TableRow objects to a ListView and draws each row as a horizontal strip of
 * cells. getView builds a new TableRowView on every call. That view inflates one item layout per
 * cell, using a separate layout for the last cell, and sizes each cell from its width minus 3 and
 * its height. STRING cells show their value as text. RESOURCE cells hold a TableValue whose flag
 * and top item decide the background and whether the cell is clickable. A click stores the top
 * TogetherOp in the register from MyCacheUtil and opens either the login screen or the patient
 * selection screen.
 */
package com.zalvafen.vhealth.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.TableValue;
import com.zalvafen.vhealth.domain.TogetherOp;
import com.zalvafen.vhealth.ui.activities.LoginActivity;
import com.zalvafen.vhealth.ui.activities.SelectPatientActivity;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.List;

/**
 * 表格适配器
 */
public class TogetherTableAdapter extends BaseAdapter {

    /**
     * Rows in display order; getCount and getItem index straight into it, so it must not be null.
     */
    private List<TableRow> table;
    private LayoutInflater inflater;
    private Context context;


    public TogetherTableAdapter(Context context, List<TableRow> table) {
        this.context = context;
        this.table = table;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return table.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public TableRow getItem(int position) {
        return table.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableRow tableRow = table.get(position);
        // convertView is ignored and a fresh row view is built on every call, so scrolled-off
        // views are never reused.
        TableRowView tableRowView = new TableRowView(context, tableRow, position);

        return tableRowView;

    }

    /**
     * One cell: type chooses the rendering branch, value is a String-convertible object or a
     * TableValue, and width and height are pixel sizes passed to LayoutParams.
     */
    static public class TableCell {

        public static final int STRING = 0;
        public static final int IMAGE = 1;
        public static final int RESOURCE = 2;
        public Object value;
        public int width;
        public int height;
        private int type;

        public TableCell(Object value, int width, int height, int type) {
            this.value = value;
            this.width = width;
            this.height = height;
            this.type = type;
        }
    }

    static public class TableRow {
        private TableCell[] cell;

        public TableRow(TableCell[] cell) {
            this.cell = cell;
        }

        public int getSize() {
            return cell.length;
        }

        public TableCell getCellValue(int index) {
            // Returns null past the end instead of throwing; a negative index still throws
            // ArrayIndexOutOfBoundsException.
            return index >= cell.length ? null : cell[index];
        }
    }

    /**
     * Non-static so it can use the adapter's inflater and context when building cells and starting
     * activities.
     */
    class TableRowView extends LinearLayout {

        public TableRowView(Context context, TableRow tableRow, int position) {

            super(context);

            this.setOrientation(LinearLayout.HORIZONTAL);
            TableCell tableCell;
            int size = tableRow.getSize();
            for (int i = 0; i < size; i++) {
                tableCell = tableRow.getCellValue(i);

                // Each cell is laid out 3 pixels narrower than its stated width; for example, a
                // width of 120 becomes 117.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tableCell.width - 3,
                        tableCell.height);

                if (tableCell.type == TableCell.RESOURCE) {
                    LinearLayout item = null;
                    // The last cell of a row uses resource_detail_item2 and every other cell uses
                    // resource_detail_item; the string branch below follows the same rule.
                    if (i == size - 1) {
                        item = (LinearLayout) inflater.inflate(R.layout.resource_detail_item2, null);
                    } else {
                        item = (LinearLayout) inflater.inflate(R.layout.resource_detail_item, null);
                    }
                    final LinearLayout layout = (LinearLayout) item.findViewById(R.id.resource_detail_item_layout);
                    layout.setTag(i);
                    final TextView textView = (TextView) layout.findViewById(R.id.resource_item_content);
                    final TableValue resouces = (TableValue) tableCell.value;

                    // A flagged cell gets the blue drawable only when its top item's flag is "1";
                    // a flagged cell with any other top flag keeps the layout's own background; an
                    // unflagged cell turns white.
                    if (position % 2 != 0) {
                        if (resouces.isFlag()) {
                            if ("1".equals(resouces.getTop().getFlag())) {
                                layout.setBackgroundResource(R.drawable.resource_bg_blue);
                            }
                        } else {
                            layout.setBackgroundColor(Color.WHITE);
                        }
                    } else {
                        if (resouces.isFlag()) {
                            if ("1".equals(resouces.getTop().getFlag())) {
                                layout.setBackgroundResource(R.drawable.resource_bg_blue);
                            }
                        } else {
                            layout.setBackgroundColor(Color.WHITE);
                        }
                    }

                    textView.setGravity(Gravity.CENTER);
                    // A fixed three-line height keeps the cells in a row level however long their
                    // text is.
                    textView.setLines(3);

                    addView(item, layoutParams);

                    // Only the cells painted blue get a click handler; this condition repeats the
                    // background test above.
                    if (resouces.isFlag() && "1".equals(resouces.getTop().getFlag())) {
                        layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getTimeArange(resouces.getTop());

                            }
                        });
                    }

                } else if (tableCell.type == TableCell.STRING) {

                    LinearLayout item = null;
                    if (i == size - 1) {
                        item = (LinearLayout) inflater.inflate(R.layout.resource_detail_item2, null);
                    } else {
                        item = (LinearLayout) inflater.inflate(R.layout.resource_detail_item, null);
                    }
                    LinearLayout layout = (LinearLayout) item.findViewById(R.id.resource_detail_item_layout);

                    TextView textView = (TextView) layout.findViewById(R.id.resource_item_content);

                    textView.setText(String.valueOf(tableCell.value));
                    textView.setGravity(Gravity.CENTER);
                    textView.setLines(3);

                    addView(item, layoutParams);
                }

            }
        }

        protected void getTimeArange(TogetherOp urg) {

            // The chosen op reaches the next screen through the shared register; only the cmd
            // string travels in the Intent.
            MyCacheUtil.getTregister().setTogop(urg);
            // When login is needed the current activity is finished after the login screen starts.
            // context must be an Activity, or the casts throw ClassCastException.
            if (MethodUtil.isNeedLogin()) {
                Intent it = new Intent(context, LoginActivity.class);
                it.putExtra("cmd", "selectpatientForToga");
                ((Activity) context).startActivity(it);
                ((Activity) context).finish();
            } else {
                Intent it = new Intent(context, SelectPatientActivity.class);
                it.putExtra("cmd", "selectpatientForToga");
                ((Activity) context).startActivity(it);
            }
        }

        //重试
        protected void toRepeat(final TogetherOp urg) {

            // Confirm repeats the same navigation with the same op, and cancel does nothing.
            UIFactory.createAlertDialog("网络异常,是否重试?", (Activity) context, new UIFactory.DialogCallback() {
                @Override
                public void onConfirmClick() {
                    getTimeArange(urg);
                }

                @Override
                public void onCancelClick() {

                }
            }).show();

        }
    }
}
