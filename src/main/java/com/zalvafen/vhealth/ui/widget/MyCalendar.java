/*
 * Builds a scrolling month-view calendar for picking a booking day and a half-day slot. drawLayout
 * is the entry point: it stores the TogetherOp, derives cell width from the screen width, rebuilds
 * the grid through updateView, aligns calStartDate to the Monday on or before the month's first
 * day, then fills each cell through updateCalendar. The month buttons move calFirstDay and
 * calStartDate together and repeat that rebuild. Tapping a weekday between now and three months
 * ahead writes the date and the chosen morning or afternoon into the TogetherOp, caches it and
 * opens the login or patient-selection screen.
 */
package com.zalvafen.vhealth.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.TogetherOp;
import com.zalvafen.vhealth.ui.activities.LoginActivity;
import com.zalvafen.vhealth.ui.activities.SelectPatientActivity;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyCalendar extends ScrollView {
	
	/**
	 * Colour values are static, so every instance shares them; they stay zero until initViews
	 * loads them from resources.
	 */
	public static int Calendar_WeekBgColor=0;
	public static int Calendar_DayBgColor = 0;
	public static int isHoliday_BgColor = 0;
	public static int unPresentMonth_FontColor = 0;
	public static int isPresentMonth_FontColor = 0;
	public static int isToday_BgColor = 0;
    public static int special_Reminder = 0;	
    public static int common_Reminder = 0;	
    public static int Calendar_WeekFontColor = 0;
	public static int color_white = 0;
	public static int color_green = 0;

	
	/**
	 * Holds one cell per grid position in row order; generateCalendarMain clears and refills it,
	 * and updateCalendar gives index i the date calStartDate plus i days.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	private Calendar calToday = Calendar.getInstance();
	/**
	 * First day of the displayed month; updateView reads it to choose five or six rows, and the
	 * month buttons shift it by one month.
	 */
	private Calendar calFirstDay;
	private Calendar calCalendar = Calendar.getInstance();
	/**
	 * Null until the first tap or month change; the month buttons set it to epoch zero so no cell
	 * of the new month shows as selected.
	 */
	private Calendar calSelected;
	/**
	 * Static, so all instances share it; after UpdateStartDateForMonth it holds the date of the
	 * grid's top-left cell.
	 */
	public static Calendar calStartDate = Calendar.getInstance();
	/**
	 * Month (0-11) and year being shown, kept apart from calStartDate because that one points into
	 * the previous month whenever the 1st is not a Monday.
	 */
	private int iMonthViewCurrentMonth=0;
	private int iMonthViewCurrentYear=0;
	/**
	 * Weeks start on Monday; GetStartDate and GetTodayDate also hard-code Monday.
	 */
	private int iFirstDayOfWeek = Calendar.MONDAY;
	private LinearLayout layout;
	private int Calendar_Width = 0;
	private int Cell_Width = 0;
	private AlertDialog alertDialog;
	private Context mContext;
	/**
	 * Index 0 and 1 of this list are the morning and afternoon labels later written into the
	 * TogetherOp.
	 */
	CharSequence[] menuItems = new CharSequence[]{"上午","下午"};
	TextView Top_Date = null;
	Button btn_pre_month = null;
	Button btn_next_month = null;
	/**
	 * Bounds of the visible 42-day span, refreshed on every redraw.
	 */
	Calendar startDate = null; 
	Calendar endDate = null;
	private TogetherOp top ;
	
	/**
	 * The width argument is not kept; all sizes come later from drawLayout.
	 */
	public MyCalendar(Context context, int screenWidth) {
		super(context);
		mContext = context;
	}
	
	public MyCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Runs once, lazily from updateView, so Calendar_Width must already be set by drawLayout or
	 * the root layout would get zero width.
	 */
	private void initViews(){
		
		Calendar_WeekBgColor = mContext.getResources().getColor(R.color.graydeep); 
		Calendar_DayBgColor = mContext.getResources().getColor(R.color.Calendar_DayBgColor);
		isHoliday_BgColor = mContext.getResources().getColor(R.color.isHoliday_BgColor);
		unPresentMonth_FontColor = mContext.getResources().getColor(R.color.unPresentMonth_FontColor);
		isPresentMonth_FontColor = mContext.getResources().getColor(R.color.isPresentMonth_FontColor);
		isToday_BgColor = mContext.getResources().getColor(R.color.isToday_BgColor);

		special_Reminder = mContext.getResources().getColor(R.color.specialReminder);
    	common_Reminder = mContext.getResources().getColor(R.color.commonReminder);

		Calendar_WeekFontColor = mContext.getResources().getColor(R.color.Calendar_WeekFontColor);
		color_white = mContext.getResources().getColor(R.color.white); 
		color_green = mContext.getResources().getColor(R.color.togetherbg); 
		
		layout = new LinearLayout(mContext);
    	layout.setOrientation(LinearLayout.VERTICAL);
    	
    	layout.setLayoutParams(new FrameLayout.LayoutParams(Calendar_Width, FrameLayout.LayoutParams.WRAP_CONTENT));
		addView(layout);
	}
	
	/**
	 * Must run before the buttons or cells are used, since it sets top, the widths and calFirstDay
	 * that the listeners rely on.
	 */
	public void drawLayout(int screenWidth,TogetherOp togetherop) {
		
		top = togetherop;
		Calendar_Width=screenWidth;
		// Adding one makes seven cells cover the width: 720 px gives 720/7 = 102, plus one is 103,
		// and 7 x 103 = 721.
		Cell_Width = Calendar_Width/7+1;
		
		calToday = GetTodayDate();
		calFirstDay = getFirstDay(calToday);
		startDate = GetStartDate(calFirstDay);
		endDate = GetEndDate(startDate); 
		
		// getCalendarStartDate writes into the shared static calStartDate and returns that same
		// object.
		calStartDate = getCalendarStartDate();
		// updateView must come before UpdateStartDateForMonth because it inflates the header and
		// sets Top_Date, which UpdateCurrentMonthDisplay writes to.
		updateView();
		UpdateStartDateForMonth();
		// Returns the cell matching calSelected, if any, so it can take focus.
		DateWidgetDayCell daySelected = updateCalendar();
		if (null != daySelected)
		daySelected.requestFocus();
		invalidate();
	}

	private void updateView(){
		
		if (layout == null){
			initViews();
		}
    	// Everything is rebuilt on each call, including the header inflated from calendar_main and
    	// all day cells.
    	layout.removeAllViews();
    	
    	View view = LayoutInflater.from(mContext).inflate(R.layout.calendar_main, null);
    	layout.addView(view);
    	

    	startDate = GetStartDate(calFirstDay);
    	endDate = GetEndDate(startDate);
    	// Days from the grid's Monday to the month's first day, that is the leading cells taken by
    	// the previous month (0 to 6).
    	int dayNums = GetNumFromDate(calFirstDay,startDate);
  
    	
    	int maxdays = getDefaultDay(calFirstDay);
    	boolean sixRows = false;
    	
    	// Five rows hold 35 cells. A 1st on Sunday leaves 6 leading cells, so six rows; on
    	// Saturday 5 leading cells plus a 31-day month make 36, so six rows, while a 30-day month
    	// fills exactly 35.
    	if(dayNums>5){
    		sixRows = true;
    	}else if(dayNums==5){
    		if(maxdays > 30){
    			sixRows = true;
    		}
    	}
    	
    	layout.addView(generateCalendarMain(sixRows));
    	
    	Top_Date = (TextView)view.findViewById(R.id.Top_Date);
    	btn_pre_month = (Button)view.findViewById(R.id.btn_pre_month);
    	btn_next_month = (Button)view.findViewById(R.id.btn_next_month);
    	// New listeners are attached each time because the buttons are new views after every
    	// rebuild.
    	btn_pre_month.setOnClickListener(new Pre_MonthOnClickListener());
    	btn_next_month.setOnClickListener(new Next_MonthOnClickListener());
    }
	
	/**
	 * Joins year, month and day with slashes and no zero padding; the zero-based month is shifted,
	 * so index 0 prints as 1.
	 */
	protected String GetDateShortString(Calendar date) {
        String returnString = "";
        returnString += date.get(Calendar.YEAR) + "/";
        returnString += (date.get(Calendar.MONTH) + 1) + "/";
        returnString += date.get(Calendar.DAY_OF_MONTH);
        return returnString;
    }
	
	
	 /**
	  * Returns now minus returnDate in whole days; both clones are set to midnight so time of day
	  * does not count, and the inputs are left unchanged.
	  */
	 private int GetNumFromDate(Calendar now,Calendar returnDate) {
	        Calendar cNow = (Calendar) now.clone();
	        Calendar cReturnDate = (Calendar) returnDate.clone();
	        setTimeToMidnight(cNow);
	        setTimeToMidnight(cReturnDate);
	        long todayMs = cNow.getTimeInMillis();
	        long returnMs = cReturnDate.getTimeInMillis();
	        long intervalMs = todayMs - returnMs;
	        int index = millisecondsToDays(intervalMs);
	        return index;
	    }
	 
	/**
	 * The long division already truncates to whole days, so 172800000 ms gives 2.
	 */
	private int millisecondsToDays(long intervalMs) {
        return Math.round(intervalMs / (1000 * 60 * 60 * 24));
    }
      
	private void setTimeToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
	 
	/**
	 * Every container is Calendar_Width wide and as tall as its content.
	 */
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(mContext);
    	lay.setLayoutParams(new FrameLayout.LayoutParams(Calendar_Width, FrameLayout.LayoutParams.WRAP_CONTENT));
    	lay.setOrientation(iOrientation);
    	return lay; 
	}
	
	private View generateCalendarHeader() {

		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		
		int i = 0;
		layRow.setPadding(1, 0, 1, 0);
		layRow.setBackgroundResource(R.drawable.invaild_background);
		// One header cell per column; DayStyle.getWeekDay turns the column index and first weekday
		// into the weekday each header shows.
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(mContext, Cell_Width,35);
			i = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData (i);
			layRow.addView(day);
		}
		return layRow; 
	}
	
	private View generateCalendarMain(boolean sixRows) {
		LinearLayout layoutcal = createLayout(LinearLayout.VERTICAL);
		layoutcal.addView(generateCalendarHeader());
		// Clearing here keeps days in step with the new grid, so updateCalendar fills only the
		// cells just created.
		days.clear();
		// Five or six rows, giving 35 or 42 cells.
		int row=5;
		if(sixRows)
			row=6;
		for (int iRow = 0; iRow < row; iRow++) {
			layoutcal.addView(generateCalendarRow(iRow));
		}
		return layoutcal;
	}
	
	private View generateCalendarRow(int iRow) {

		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		layRow.setBackgroundColor(Color.argb(255, 237, 237, 237));
		if(iRow == 0)
		{
		  // Only the first row gets a 5-pixel top margin, on params copied from this view's own
		  // layout params.
		  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getLayoutParams()); 
		  lp.topMargin = 5;
		  layRow.setLayoutParams(lp);
		}
		
		for (int iDay = 0; iDay < 7; iDay++) {
			// day
			DateWidgetDayCell dayCell = new DateWidgetDayCell(mContext,Cell_Width,Cell_Width-2);
			// Each cell is Cell_Width wide and two pixels shorter, and reports taps to
			// mOnDayCellClick.
			dayCell.setItemClick(mOnDayCellClick);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow; 
	}
    
    /**
     * Resets calToday to the current instant and calStartDate to either now or the selected day.
     */
    private Calendar getCalendarStartDate() {
        calToday.setTimeInMillis(System.currentTimeMillis());
        calToday.setFirstDayOfWeek(iFirstDayOfWeek);
        
        if (calSelected == null) {
            calStartDate.setTimeInMillis(System.currentTimeMillis());
            calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
        }else {
	    	calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
	    	calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);	
        }
        
        return calStartDate;
    }

    /**
     * Records the month and year shown, moves calStartDate to the 1st at midnight, sets the title,
     * then steps back to the start of that week.
     */
    private void UpdateStartDateForMonth() {

        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
        iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
        calStartDate.set(Calendar.DAY_OF_MONTH, 1);
        calStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calStartDate.set(Calendar.MINUTE, 0);
        calStartDate.set(Calendar.SECOND, 0);
        UpdateCurrentMonthDisplay();

        int iDay = 0;
        int iStartDay = iFirstDayOfWeek;
        // With Monday first, a month starting on Wednesday gives DAY_OF_WEEK 4 minus 2 = 2, so the
        // grid starts two days earlier; a Sunday start gives -1, which becomes 6.
        if (iStartDay == Calendar.MONDAY) {
            iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
            if (iDay < 0) {
                iDay = 6;
            }
        }
        // Same shift for a Sunday-first week, where Sunday itself gives 0.
        if (iStartDay == Calendar.SUNDAY) {
            iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            if (iDay < 0) {
                iDay = 6;
            }
        }
        calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);   
    }
    
    /**
     * Walks the cells in order from calStartDate, one day per cell, flagging today, the selected
     * day, and weekends plus the first of January as holidays.
     */
    private DateWidgetDayCell updateCalendar() {
        DateWidgetDayCell daySelected = null;

        boolean isSelection = false;
        if (calSelected != null){
        	isSelection = true;
        }
        
        // calCalendar is a separate cursor, so advancing it leaves calStartDate on the grid's
        // first cell.
        calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
        for (int i = 0; i < days.size(); i++) {

            int iYear = calCalendar.get(Calendar.YEAR);
            int iMonth = calCalendar.get(Calendar.MONTH);
            int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
            int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
            
            DateWidgetDayCell dayCell = days.get(i);
            
            boolean isToday = false;
           
            // Compared field by field so time of day is ignored.
            if(calToday.get(Calendar.YEAR) == iYear 
                    &&calToday.get(Calendar.MONTH) == iMonth 
                    &&calToday.get(Calendar.DAY_OF_MONTH) == iDay){
                isToday = true;
            }
            
            boolean isHoliday = false;
            if(iDayOfWeek ==Calendar.SATURDAY || iDayOfWeek == Calendar.SUNDAY){
                isHoliday = true;
            }else if(iMonth ==0 && iDay==1){
            	isHoliday = true;                		
            }
            

            
            boolean isSelected = false;
            if (isSelection) {
                int iSelectedYear = calSelected.get(Calendar.YEAR);
                int iSelectedMonth = calSelected.get(Calendar.MONTH);
                int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);
                if (iSelectedDay == iDay 
                        && iSelectedMonth == iMonth 
                        && iSelectedYear == iYear) {
                    isSelected = true;
                }
            }

            dayCell.setSelected(isSelected);
            if (isSelected) daySelected = dayCell;
            // iMonthViewCurrentMonth is passed so the cell can tell whether its day belongs to the
            // month being shown.
            dayCell.setData(iYear,iMonth,iDay,isToday,isHoliday,iMonthViewCurrentMonth,false);
            calCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        
        layout.invalidate();
        
        return daySelected;
    }
	

    /**
     * Goes back one month: clears the selection, wraps January to December of the previous year,
     * then rebuilds in the same order as drawLayout.
     */
    class Pre_MonthOnClickListener implements OnClickListener{
    	public void onClick(View v){
    		if (calSelected == null){
    			calSelected = Calendar.getInstance();
    		}
    		// Epoch zero matches no cell in a normal month view, so nothing appears selected after
    		// the change.
    		calSelected.setTimeInMillis(0);
    		
    		iMonthViewCurrentMonth--;
    		
            if(iMonthViewCurrentMonth==-1){
                iMonthViewCurrentMonth = 11;
                iMonthViewCurrentYear--;
            }
            
            // Day is set to 1 before the month so a day of 31 cannot roll over into the following
            // month when the target month is shorter.
            calStartDate.set(Calendar.DAY_OF_MONTH, 1);
            calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
            calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
            calStartDate.set(Calendar.HOUR_OF_DAY, 0);
            calStartDate.set(Calendar.MINUTE, 0);
            calStartDate.set(Calendar.SECOND, 0);
            calStartDate.set(Calendar.MILLISECOND, 0);
          
            // calFirstDay must move too because updateView reads it to choose the row count.
            calFirstDay.add(Calendar.MONTH, -1);
        	updateView();
        	UpdateStartDateForMonth();
        	// startDate and endDate now follow the aligned grid start.
        	startDate = (Calendar) calStartDate.clone();
        	endDate = GetEndDate(startDate);
        	updateCalendar();
    	}
    }

    /**
     * Mirrors the previous-month listener; December wraps to January of the next year.
     */
    class Next_MonthOnClickListener implements OnClickListener{
    	@Override
		public void onClick(View v){

    		if (calSelected == null){
    			calSelected = Calendar.getInstance();
    		}
    		calSelected.setTimeInMillis(0);
            iMonthViewCurrentMonth++;
            
            if(iMonthViewCurrentMonth==12)
            {
                iMonthViewCurrentMonth = 0;
                iMonthViewCurrentYear++;
            }
  
            calStartDate.set(Calendar.DAY_OF_MONTH, 1);
            calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
            calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
            
            calFirstDay.add(Calendar.MONTH, 1);
        	updateView();
        	UpdateStartDateForMonth();
        	startDate = (Calendar) calStartDate.clone();
        	endDate = GetEndDate(startDate);
        	updateCalendar();
    	}
    }
    
    /**
     * Shows year and month with 年 and 月 and the month from 1 to 12; Top_Date must already be set
     * by updateView.
     */
    private void UpdateCurrentMonthDisplay() {
    	String date = calStartDate.get(Calendar.YEAR) + "年"
                + (calStartDate.get(Calendar.MONTH) + 1) + "月";
      	Top_Date.setText(date);
    }
    
    /**
     * Rejects, with the same toast, days before now or more than three months ahead and weekend
     * days; otherwise it stores the date and asks for morning or afternoon.
     */
    private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
	
    	@SuppressLint("SimpleDateFormat")
		@Override
		public void OnClick(DateWidgetDayCell item) {
    		if (calSelected ==null){
    			calSelected = Calendar.getInstance();
    		}
    		//    预约时间范围判断
    		
    		
    		if(item.getDate().getTimeInMillis() < getStartDate().getTimeInMillis() 
    				|| item.getDate().getTimeInMillis() > getEndDate().getTimeInMillis()){
    			MethodUtil.toast(mContext, "该日期不在预约范围内！");
    		}else if (item.getDate().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
    				|| item.getDate().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ){
    			
    			MethodUtil.toast(mContext, "该日期不在预约范围内！");
    		
    		}else{
    			
    			
				// calSelected now holds the tapped day; the grid is not redrawn here.
				calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
    			
                String sDate;

                // The date reaches the TogetherOp as yyyy-MM-dd text.
                SimpleDateFormat fmt =new SimpleDateFormat("yyyy-MM-dd");
       		    sDate = fmt.format(calSelected.getTime());
       		    
       		    top.setDate(sDate);
    			
        	    alertDialog = new AlertDialog.Builder(mContext)
    			.setItems(menuItems, new DialogInterface.OnClickListener() {
    	            @Override
    	    		public void onClick(DialogInterface dialog, int which) {
    	            	// which is the index in menuItems, so the TogetherOp receives the same
    	            	// label the user picked.
    	            	if(which==0)
    	            	{
    	            		top.setTimeRange("上午");
    	            	}
    	            	else if(which==1)
    	            	{
    	            		top.setTimeRange("下午");
    	            	}
    	            	// Runs after either choice.
    	            	getTimeArange(top);
    	    		}
    	            })
    	            .create();
    	            alertDialog.show();  
    		}
        }
    };
	
	   /**
	    * Caches the TogetherOp in MyCacheUtil's register, then opens the login screen or, when no
	    * login is needed, patient selection, both with cmd selectpatientForToga; mContext must be
	    * an Activity for the casts.
	    */
	   private void getTimeArange(final TogetherOp top) {
			
			MyCacheUtil.getTregister().setTogop(top);
			if(MethodUtil.isNeedLogin()){
				 // On the login path the current Activity is finished as well.
				 Intent it = new Intent(mContext,LoginActivity.class);
				 it.putExtra("cmd", "selectpatientForToga");
				 ((Activity)mContext).startActivity(it);
				 ((Activity)mContext).finish();
			}else{
				Intent it = new Intent(mContext,SelectPatientActivity.class);
				it.putExtra("cmd", "selectpatientForToga");
				((Activity)mContext).startActivity(it);
			}
			
	  }
	   
	   /**
	    * Shows a retry prompt; confirm repeats getTimeArange with the same TogetherOp, and cancel
	    * does nothing.
	    */
	   private void toRepeat(final TogetherOp top){
			UIFactory.createAlertDialog("网络异常,是否重试?",(Activity)mContext,
					new UIFactory.DialogCallback() {
				@Override
				public void onConfirmClick() {
					getTimeArange(top);
				}
				@Override
				public void onCancelClick() {
				}
			}).show();  
	  }
		
	/**
	 * Today at hour, minute and second zero, with Monday as first weekday.
	 */
	public Calendar GetTodayDate() {
		Calendar cal_Today = Calendar.getInstance();
		cal_Today.set(Calendar.HOUR_OF_DAY, 0);
		cal_Today.set(Calendar.MINUTE, 0);
		cal_Today.set(Calendar.SECOND, 0);
		cal_Today.setFirstDayOfWeek(Calendar.MONDAY);
		return cal_Today;
	} 

	/**
	 * Returns the Monday on or before the 1st of c's month, or of the current month when c is
	 * null, leaving c unchanged.
	 */
	public Calendar GetStartDate(Calendar c) {	 
		 Calendar cal_Now;
		 if(c == null){
			cal_Now = Calendar.getInstance();
		 } else {
			cal_Now = (Calendar) c.clone();
		 }
		 cal_Now.set(Calendar.DAY_OF_MONTH, 1);
		 cal_Now.set(Calendar.HOUR_OF_DAY, 0);
		 cal_Now.set(Calendar.MINUTE, 0);
		 cal_Now.set(Calendar.SECOND, 0);
		 cal_Now.setFirstDayOfWeek(Calendar.MONDAY);

	     int iDay = cal_Now.get(Calendar.DAY_OF_WEEK)-Calendar.MONDAY;
	     if(iDay<0){
	         iDay=6;
	     }
	     
	     cal_Now.add(Calendar.DAY_OF_WEEK, -iDay);
	     return cal_Now;
	}
	
	public Calendar GetEndDate(Calendar startDate) {
		//为了返回当前月份可以是6行布局
		Calendar cal_Now = Calendar.getInstance();
		Calendar endDate =  (Calendar) startDate.clone();
		// Adding 41 days lands on the last of 42 cells, six full weeks.
		endDate.add(Calendar.DAY_OF_MONTH, 6*7-1);
		return endDate;
	}
	

	/**
	 * 获取该月最后一天
	 */
	@SuppressLint("SimpleDateFormat")
	public int getDefaultDay(Calendar c) {		
		// Last day of c's month: go to the 1st, forward one month, back one day; a 30-day month
		// returns 30.
		Calendar lastDate = (Calendar) c.clone();		
		lastDate.set(Calendar.DAY_OF_MONTH, 1);		
		lastDate.add(Calendar.MONTH, 1);		
		lastDate.add(Calendar.DATE, -1);		
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd");		
		return Integer.parseInt(sdf.format(lastDate.getTime()));		
	}

	/**
	 * 获取月初
	 */
	public Calendar getFirstDay(Calendar c) {
		// Copy of c moved to the 1st; time of day is kept.
		Calendar lastDate = (Calendar) c.clone();
		lastDate.set(Calendar.DAY_OF_MONTH, 1);// 设为当前月的1号
		return lastDate;
	}
	
	
		/**
		 *  生成结束时间，当前时间的后三个月
		 */
		public Calendar getEndDate(){
			// Three calendar months from this moment, the latest bookable instant.
			Calendar calDate = getStartDate();
			calDate.add(Calendar.MONTH, 3);
			return calDate;
		}
		
		/**
		 *  生成开始时间，当前时间
		 */
		public Calendar getStartDate(){
			// The current instant, used as the earliest bookable time.
			Calendar calDate = Calendar.getInstance();
			return calDate;
		}
		
}
