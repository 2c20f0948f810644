/*
 * Builds a scrollable table in which each list row is a horizontal LinearLayout of fixed-size
 * cells. STRING cells show text. RESOURCE cells hold a TableValue whose flag sets the background
 * and decides whether the cell can be tapped. Tapping a cell stores its UrgentOp in the cached
 * QuickRegister, then opens login or patient selection with the "selectpatientForUrgent" command.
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
import com.zalvafen.vhealth.domain.UrgentOp;
import com.zalvafen.vhealth.ui.activities.LoginActivity;
import com.zalvafen.vhealth.ui.activities.SelectPatient;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.List;

public class QuickTableAdapter extends BaseAdapter {

    /**
     * Held as given, not copied; it must not be null, because getCount calls size().
     */
    private List<TableRow> table;

    private LayoutInflater inflater;

    private Context context;

    public QuickTableAdapter(Context context, List<TableRow> table) {
        this.context = context;
        this.table = table;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return table.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public TableRow getItem(int position) {
        return table.get(position);
    }

    /**
     * convertView is never reused: each call builds a new TableRowView. The position goes along
     * for row parity.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        TableRow tableRow = table.get(position);
        TableRowView tableRowView = new TableRowView(context, tableRow, position);
        return tableRowView;
    }

    /**
     * What value holds depends on type. STRING cells may hold any object and are shown with
     * String.valueOf. RESOURCE cells must hold a TableValue. TableRowView renders only these two
     * types.
     */
    public static class TableCell {

        public final static int STRING = 0;
        public final static int IMAGE = 1;
        public final static int RESOURCE = 2;

        public Object value;
        private int type;
        public int width;
        public int height;

        /**
         * width and height are in pixels, because they feed LinearLayout.LayoutParams directly.
         */
        public TableCell(Object value, int width, int height, int type) {
            this.value = value;
            this.width = width;
            this.height = height;
            this.type = type;
        }

    }

    public static class TableRow {
        private TableCell[] cell;

        public TableRow(TableCell[] cell) {
            this.cell = cell;
        }

        public int getSize() {
            return cell.length;
        }

        public TableCell getCellValue(int index) {
            // An index past the end gives null instead of throwing.
            return index >= cell.length ? null : cell[index];
        }
    }

    class TableRowView extends LinearLayout {

        public TableRowView(Context context, TableRow tableRow, int position) {
            super(context);
            this.setOrientation(LinearLayout.HORIZONTAL);
            int size = tableRow.getSize();
            for (int index = 0; index < size; index++) {
                final TableCell tableCell = tableRow.getCellValue(index);

                // Each cell is drawn 3 pixels narrower than its declared width, e.g. 120 becomes
                // 117.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tableCell.width - 3, tableCell.height);
                if (tableCell.type == TableCell.RESOURCE) {
                    final LinearLayout cell;
                    // the last column uses its own cell layout
                    if (index == (size - 1)) {
                        cell = (LinearLayout) inflater.inflate(R.layout.resource_detail_item2, null);
                    } else {
                        cell = (LinearLayout) inflater.inflate(R.layout.resource_detail_item, null);
                    }
                    LinearLayout content = (LinearLayout) cell.findViewById(R.id.resource_detail_item_layout);
                    // Tags the content view with its column index.
                    content.setTag(index);
                    TextView textView = (TextView) content.findViewById(R.id.resource_item_content);
                    final TableValue resouces = (TableValue) tableCell.value;
                    // An unflagged resource is white. A flagged one whose UrgentOp flag is "1"
                    // gets the blue drawable. Other flagged resources keep the layout's own
                    // background. getUop() is read only when isFlag() is true.
                    if (position % 2 != 0) {
                        if (!resouces.isFlag()) {
                            content.setBackgroundColor(Color.WHITE);
                        } else {
                            if ("1".equals(resouces.getUop().getFlag())) {
                                content.setBackgroundResource(R.drawable.resource_bg_blue);
                            }
                        }
                    } else {
                        if (!resouces.isFlag()) {
                            content.setBackgroundColor(Color.WHITE);
                        } else {
                            if ("1".equals(resouces.getUop().getFlag())) {
                                content.setBackgroundResource(R.drawable.resource_bg_blue);
                            }
                        }
                    }
                    textView.setGravity(Gravity.CENTER);
                    // Every cell is fixed at three centred lines, so rows of different text length
                    // stay the same height.
                    textView.setLines(3);
                    addView(cell, params);
                    // Same test as the blue background, so only blue cells respond to taps.
                    if (resouces.isFlag()) {
                        if ("1".equals(resouces.getUop().getFlag())) {
                            content.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getTimeArange(resouces.getUop());
                                }
                            });

                        }

                    }

                } else if (tableCell.type == TableCell.STRING) {
                    final LinearLayout cell;
                    // STRING cells use the same rule: the last column gets its own layout.
                    if (index == (size - 1)) {
                        cell = (LinearLayout) inflater.inflate(R.layout.resource_detail_item2, null);
                    } else {
                        cell = (LinearLayout) inflater.inflate(R.layout.resource_detail_item, null);
                    }
                    LinearLayout content = (LinearLayout) cell.findViewById(R.id.resource_detail_item_layout);
                    TextView textView = (TextView) content.findViewById(R.id.resource_item_content);
                    // A null value is shown as the text "null" through String.valueOf.
                    textView.setText(String.valueOf(tableCell.value));
                    textView.setGravity(Gravity.CENTER);
                    textView.setLines(3);
                    addView(cell, params);
                }
            }
        }

        /**
         * QuickRegister must already be cached, since the UrgentOp is set on it. Without a login
         * the current Activity is finished after login opens. With a login it stays on the back
         * stack beneath SelectPatient.
         */
        protected void getTimeArange(UrgentOp urg) {
            MyCacheUtil.getQRegister().setUrg(urg);
            if (MethodUtil.isNeedLogin()) {
                Intent it = new Intent(context, LoginActivity.class);
                it.putExtra("cmd", "selectpatientForUrgent");
                ((Activity) context).startActivity(it);
                ((Activity) context).finish();
            } else {
                Intent it = new Intent(context, SelectPatient.class);
                it.putExtra("cmd", "selectpatientForUrgent");
                ((Activity) context).startActivity(it);
            }
        }

        /**
         * Shows a confirm dialog; confirm retries getTimeArange with the same UrgentOp, cancel
         * does nothing.
         */
        protected void toRepeat(final UrgentOp urg) {
            UIFactory.createAlertDialog("网络异常,是否重试?", ((Activity) context), new UIFactory.DialogCallback() {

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
