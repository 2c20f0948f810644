package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.ui.activities.TableAdapter2;
import com.zalvafen.vhealth.ui.adapter.register.TableAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The doctor's schedule, one week a page: each page is a list of the week's table rows (a date
 * row, then morning, afternoon and night), shown by {@link TableAdapter} for the tables of
 * TableAdapter rows and by {@link TableAdapter2} for those of TableAdapter2 rows. Page i starts
 * 7 * i days after the begin date, so each page marks its own release days. The reminder days
 * chosen (getIndexs/getReDate) are those of the page shown.
 */
public class DoctorAppointmentPagerAdapter extends PagerAdapter {
    private static final int WEEK_DAYS = 7;

    private final Context context;
    private List<? extends List<?>> mTables = new ArrayList<>();
    private float mWidht;
    private float mHeight;
    private Calendar beginDate;
    private Doctor doctor;
    private Hospital hospital;
    private List<LetoutTips> letouts;
    private Patient patient;
    private boolean letoutTips;
    private boolean offLine;
    private boolean fromTips;
    private Object currentPage;

    public DoctorAppointmentPagerAdapter(Context context) {
        this.context = context;
    }

    public void setmTables(List<? extends List<?>> tables) {
        this.mTables = tables != null ? tables : new ArrayList<List<?>>();
    }

    public void setmWidht(float width) {
        this.mWidht = width;
    }

    public void setmHeight(float height) {
        this.mHeight = height;
    }

    public void setBeginDate(Calendar beginDate) {
        this.beginDate = beginDate;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public void setLetouts(List<LetoutTips> letouts) {
        this.letouts = letouts;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public void setLetoutTips(boolean letoutTips) {
        this.letoutTips = letoutTips;
    }

    public void setOffLine(boolean offLine) {
        this.offLine = offLine;
    }

    public void setFromTips(boolean fromTips) {
        this.fromTips = fromTips;
    }

    /** The reminder day columns chosen on the page shown (empty when none can be chosen there). */
    public List<Integer> getIndexs() {
        if (currentPage instanceof TableAdapter2) {
            return ((TableAdapter2) currentPage).getIndexs();
        }
        return new ArrayList<>();
    }

    /** The schedule dates of the page shown, by day column. */
    public Map<Integer, String> getReDate() {
        if (currentPage instanceof TableAdapter2) {
            return ((TableAdapter2) currentPage).getReDate();
        }
        if (currentPage instanceof TableAdapter) {
            return ((TableAdapter) currentPage).getReDate();
        }
        return new HashMap<>();
    }

    @Override
    public int getCount() {
        return mTables.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.getTag() == object;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        List<?> table = mTables.get(position);
        Calendar pageBegin = null;
        if (beginDate != null) {
            pageBegin = (Calendar) beginDate.clone();
            pageBegin.add(Calendar.DAY_OF_MONTH, WEEK_DAYS * position);
        }
        android.widget.BaseAdapter rows;
        if (!table.isEmpty() && table.get(0) instanceof TableAdapter2.TableRow) {
            TableAdapter2 adapter = new TableAdapter2(context, (List<TableAdapter2.TableRow>) table, mWidht, mHeight);
            // letouts and doctor are read when the begin date is set.
            adapter.setLetouts(letouts);
            adapter.setDoctor(doctor);
            adapter.setOffLine(offLine);
            adapter.setPatient(patient);
            adapter.setFromTips(fromTips);
            if (pageBegin != null) {
                adapter.setBeginDate(pageBegin);
            }
            rows = adapter;
        } else {
            TableAdapter adapter = new TableAdapter(context, (List<TableAdapter.TableRow>) table, mWidht, mHeight);
            adapter.setLetouts(letouts);
            adapter.setDoctor(doctor);
            adapter.setHospital(hospital);
            adapter.setLetoutTips(letoutTips);
            adapter.setPatient(patient);
            adapter.setFromTips(fromTips);
            if (pageBegin != null) {
                adapter.setBeginDate(pageBegin);
            }
            rows = adapter;
        }
        ListView list = new ListView(context);
        list.setDivider(null);
        list.setAdapter(rows);
        list.setTag(rows);
        container.addView(list);
        return rows;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getTag() == object) {
                container.removeView(child);
                break;
            }
        }
        if (currentPage == object) {
            currentPage = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPage = object;
    }

    /** Pages are built again on every data change, with the settings given since. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
