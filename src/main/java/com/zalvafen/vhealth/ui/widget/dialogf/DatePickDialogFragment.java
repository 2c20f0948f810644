/*
 * Shows a date-time picker dialog and reports the picked day as millis and a day string. Callers
 * fill a DatePickBuilder, which turns millis into "yyyy-MM-dd HH:mm" text on a Parcelable Builder.
 * build() stores that Builder in the fragment's arguments, and onCreateDialog reads it back to
 * configure a DateTimePickerDialog. When the Builder is parcelled, the listener rides inside it as
 * Java-serialized bytes; if it cannot be serialized, it is dropped.
 */
package com.zalvafen.vhealth.ui.widget.dialogf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvafen.vhealth.util3.DateUtils;
import com.zalvafen.vhealth.widgets.timepicker.DateTimePickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DatePickDialogFragment extends BaseDialogFragment implements Serializable{
    private Builder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The key matches the one put by DatePickBuilder.build, and the Builder comes back with
        // its range, type, title, opening day and listener.
        builder = getArguments().getParcelable("DATA_BUILDER");
        DateTimePickerDialog dialog = new DateTimePickerDialog(getActivity(), new DateTimePickerDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelected(String date) {
                // Without a listener a pick is ignored.
                if(builder.listener != null){
                    // The listener gets both the millis parsed from the picker's text and the day
                    // part of that same text.
                    long timeL = DateUtils.parseDate(date,"yyyy-MM-dd");
                    String time = DateUtils.getDatePart(date);
                    builder.listener.onDateSelected(timeL,time);
                }
            }
        },builder.startDate,builder.endDate,builder.title);
        dialog.setPickerType(builder.pickerType);
        dialog.setSelectedDate(builder.selectedDate);
        return dialog.build(false);
    }

    public void show(android.app.Activity activity, String tag) {
        showDialog(activity, tag);
    }

    /** Hears the picked day: its time in millis and its text "yyyy-MM-dd". */
    public interface OnDateSetListener {
        void onDateSet(long millis, String result);
    }

    /** Builds the fragment from a range and an opening day given in millis. */
    public static class DatePickBuilder {
        /**
         * Each DatePickBuilder fills one Builder, which build() hands to the fragment.
         */
        private final Builder builder = new Builder();

        /**
         * Formats with the device's default locale and time zone, giving minute-precision text in
         * the same shape as the Builder's default range.
         */
        private static String format(long millis) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault())
                    .format(new java.util.Date(millis));
        }

        public DatePickBuilder setMinDate(long millis) {
            builder.setStartDate(format(millis));
            return this;
        }

        public DatePickBuilder setMaxDate(long millis) {
            builder.setEndDate(format(millis));
            return this;
        }

        public DatePickBuilder setSelectedDate(long millis) {
            builder.selectedDate = format(millis);
            return this;
        }

        public DatePickBuilder setOnDateSetListener(final OnDateSetListener listener) {
            // A null listener stays null, so picks are then ignored. Otherwise it is wrapped in a
            // DateSelectListener so the Builder can serialize it.
            builder.listener = listener == null ? null : new DateSelectListener() {
                @Override
                public void onDateSelected(long time, String date) {
                    listener.onDateSet(time, date);
                }
            };
            return this;
        }

        public DatePickDialogFragment build() {
            DatePickDialogFragment fragment = new DatePickDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("DATA_BUILDER", builder);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    public interface DateSelectListener extends Serializable {
        void onDateSelected(long time, String date);
    }

    public static class Builder implements Parcelable,Serializable {
        /**
         * Defaults to a year-month-day picker.
         */
        private DateTimePickerDialog.PickerType pickerType = DateTimePickerDialog.PickerType.YMD;
        private String title;
        //默认范围
        private String startDate = "1983-01-01 00:00";
        private String endDate = "2100-12-31 00:00";
        /** The day the picker opens on; null: today. */
        private String selectedDate;

        private DateSelectListener listener;

        public Builder() {
        }

        /**
         * Reads the fields in the exact order writeToParcel writes them, and pickerType comes back
         * from its enum name. A null byte array, written when there was no listener or
         * serialization failed, gives a null listener.
         */
        protected Builder(Parcel in) {
            startDate = in.readString();
            endDate = in.readString();
            pickerType = DateTimePickerDialog.PickerType.valueOf(in.readString());
            title = in.readString();
            selectedDate = in.readString();
            listener = listenerFromBytes(in.createByteArray());
        }

        /**
         * Java-serializes the listener. If anything it holds is not Serializable, the IOException
         * is swallowed and null is written, so the restored fragment has no listener.
         */
        private static byte[] listenerToBytes(DateSelectListener value) {
            if (value == null) {
                return null;
            }
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bos);
                out.writeObject(value);
                out.close();
                return bos.toByteArray();
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * Any failure to read or cast yields null rather than an exception, so a bad payload only
         * loses the listener.
         */
        private static DateSelectListener listenerFromBytes(byte[] data) {
            if (data == null) {
                return null;
            }
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
                return (DateSelectListener) in.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                return null;
            }
        }

        public Builder setStartDate(String startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setEndDate(String endDate) {
            this.endDate = endDate;
            return this;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // startDate, endDate, pickerType, title, selectedDate and listener are written, in this
            // order. Anything that reads this parcel must follow the same order.
            dest.writeString(startDate);
            dest.writeString(endDate);
            dest.writeString(pickerType.name());
            dest.writeString(title);
            dest.writeString(selectedDate);
            dest.writeByteArray(listenerToBytes(listener));
        }

        @Override
        public int describeContents() {
            return 0;
        }
        /**
         * Parcel readers such as Bundle.getParcelable use this to rebuild Builders through the
         * Parcel constructor.
         */
        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel in) {
                return readBuilder(in);
            }
            @Override
            public Builder[] newArray(int size) {
                return newBuilderArray(size);
            }

            public Builder readBuilder(Parcel in) {
                Builder builder = new Builder(in);
                return builder;
            }

            public Builder[] newBuilderArray(int size) {
                return new Builder[size];
            }
        };
    }

}
