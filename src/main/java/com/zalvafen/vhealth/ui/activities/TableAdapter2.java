/*
 * Renders a doctor's schedule grid as list rows, each a horizontal strip of cells built by
 * TableRowView from a TableRow. Each RESOURCE cell folds its DoctorResouce2 list into one code
 * with getResourceSum, and that code sets the cell's text, background and click action. A click
 * either queries that half-day's time slots and opens SelectResourceTime2, or, when isOffLine is
 * set, starts a release-reminder setup through toConfirmLetout. The letout tips, doctor, patient
 * and flags are shared adapter state that the setters must fill before rows are drawn.
 * setBeginDate turns tip dates into column indexes that STRING cells highlight.
 */
package com.zalvafen.vhealth.ui.activities;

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
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResouce2;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.ResourceSch2;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.zalvafen.vhealth.ui.activities.register.LetoutTipsActivity;

public class TableAdapter2 extends BaseAdapter 
    {
    	/**
    	 * Screen dimensions from the constructor; an already-reminded cell gets resource_bg only
    	 * when both are below 1280 and 720, otherwise resource_hbg.
    	 */
    	private float Phoneheat;
    	private float Phonewidth;
    	 public void setPatient(Patient patient) {
			this.patient = patient;
		}
    	
    	public void setFromTips(boolean isFromTips) {
			this.isFromTips = isFromTips;
		}
    	private Patient patient;
		
    	private boolean isFromTips;
		private  Context context;
        private List<TableRow> table;
        private LayoutInflater inflater;
        private List<Integer> indexs;
		private Calendar beginDate;
        
        /**
         * Column index to schedule date, filled for isOffLine cells that have slots but no
         * existing tip; rows are rebuilt on every getView, so entries are overwritten rather than
         * duplicated per column.
         */
        private Map<Integer, String> reDate;
        public Map<Integer, String> getReDate() {
			return reDate;
		}

        /**
         * Column indexes of tips for the current doctor, appended by refreshIndex and never
         * cleared, so repeated setBeginDate calls accumulate indexes.
         */
        private List<Integer> orderIndexs;
        
		public  TableAdapter2(Context context, List<TableRow> table,float Phonewidth,float Phoneheat) 
        {
            this.context = context;
            this.table = table;
            this.Phoneheat = Phoneheat;
            this.Phonewidth = Phonewidth;
            inflater = LayoutInflater.from(this.context);
            indexs = new ArrayList<Integer>();
            orderIndexs = new ArrayList<Integer>();
            reDate = new HashMap<Integer, String>();
        }
		
		
		
        /**
         * Call setLetouts and setDoctor first: refreshIndex does nothing while letouts is null and
         * dereferences doctor once it is not.
         */
        public void setBeginDate(Calendar beginDate) {
			this.beginDate = beginDate;
			refreshIndex(beginDate);
		}
        
        
		
        /**
         * Builds the full row at construction; getView creates a new one for every call, so no
         * view state is reused between positions.
         */
        class TableRowView extends LinearLayout
        {
        	/**
        	 * The list clicked last, kept so the retry dialog in toRepeat can query the same slot
        	 * again.
        	 */
        	private ArrayList<DoctorResouce2> tempResouce2;
        	
            public TableRowView(Context context, TableRow tableRow,final int position) 
            {
                super(context);
            
                setOrientation(LinearLayout.HORIZONTAL);
                int size = tableRow.getSize();
                

                for(int i = 0; i < size; i++)
                {
                    TableCell tableCell = tableRow.getCellValue(i);
               
                    // Three pixels are taken off each cell's width; cells whose type is neither
                    // RESOURCE nor STRING add no view at all.
                    LayoutParams layoutParams = new LayoutParams(tableCell.width - 3,tableCell.height);

                  
                    if(tableCell.type == TableCell.RESOURCE)
                    {
                    	LinearLayout cell ;
                    	// The last column uses the resource_detail_item2 layout, every other
                    	// column resource_detail_item.
                    	if(i == size - 1)
                    	{
                    		cell = (LinearLayout) inflater.inflate(R.layout.resource_detail_item2,null);
                    	}else
                    	{
                    		 cell = (LinearLayout) inflater.inflate(R.layout.resource_detail_item,null);
                    	}
						
                        LinearLayout content = (LinearLayout) cell.findViewById(R.id.resource_detail_item_layout);
                        content.setTag(i);
                        TextView textView = (TextView) content.findViewById(R.id.resource_item_content);
                        ArrayList<DoctorResouce2> resouces = null;
                        if(tableCell.value != null){
                        	resouces = (ArrayList<DoctorResouce2>) tableCell.value;
                        }
                        
                        final ArrayList<DoctorResouce2> resouces2 = resouces;
						if(resouces != null)
                        {
                        	// Positive means free slots, -1 stopped, -2 awaiting release, -3 no
                        	// usable schedule, and 0 fully booked.
                        	int resourceSum = getResourceSum(resouces);
                        	
                        	if(resourceSum > 0)
                        	{
                        		content.setBackgroundResource(R.color.conditiontext);
                        		
                        		/**
                        		 * 如果点击有检查是否设置过短信提醒，如果已经设置过不需要重复设置。
                        		 */
                        		if(isOffLine)
                        		{
                        			if(resourceSum > 0 )
                            		{
                            			// The first resource's date stands for the whole cell when
                            			// looking for a matching tip.
                            			String  date = resouces.get(0).scheDate;
                            			LetoutTips bodyBean = this.isLetout(date);
                            			
                            			
                            			// Column 0 is never treated as reminded; the tip is put in
                            			// the tag with its column index so the click handler can
                            			// tell the cell already has a reminder.
                            			if(i > 0 && bodyBean != null)
                            			{
											//代表已经设置过放号提醒
											if(Phoneheat < 1280 && Phonewidth < 720)
											{
												content.setBackgroundResource(R.mipmap.resource_bg);
											}else{
												content.setBackgroundResource(R.mipmap.resource_hbg);
											}
											bodyBean.setIndex(i);
											content.setTag(bodyBean);
                            			}else
                            			{
                            				//有放号数量 则点击进入短信提醒设置界面
                            				content.setBackgroundResource(R.mipmap.resource_bg);
                            				// Records which date this column would be reminded
                            				// for.
                            				reDate.put(i, resouces.get(0).scheDate);
                            			}
                            			
                            		}else
                            		{
                            			content.setBackgroundColor(Color.WHITE);
                            		}
                        		}else
                        		{
                        			 // Only without isOffLine does the cell show the free-slot
                        			 // count as its text.
                        			 textView.setText(String.valueOf(resourceSum));
                        		}
                                textView.setTextColor(Color.WHITE);
                            }else if(resourceSum < 0)
                            {
								// Any other negative code, which is -3 here, leaves a plain white
								// cell with no text.
								if (resourceSum == -1) {
									textView.setText("停诊");
									content.setBackgroundResource(R.drawable.resource_stop);
								}else if (resourceSum == -2) {
									textView.setText("待放号");
									content.setBackgroundResource(R.drawable.resource_stop);
								}else {
									content.setBackgroundColor(Color.WHITE);
								}
                            }
                            else
                            {
                            	// A sum of exactly 0 reaches this branch, for example when the
                            	// only flag raised is the full state.
                            	textView.setText("已约满");
                            	content.setBackgroundResource(R.drawable.resource_stop);
                            }
                        }else
                        {
                            content.setBackgroundColor(Color.WHITE);
                        }
                        textView.setGravity(Gravity.CENTER);
                        textView.setLines(3);
                        addView(cell,layoutParams);
                        
                        // Only cells with a positive sum get a click listener, so stopped, full
                        // and empty cells do nothing on tap.
                        if(!(resouces2 == null || getResourceSum(resouces2) <= 0))
                        {	
                        	content.setOnClickListener(new OnClickListener() {
                        		@Override
								public void onClick(View v) {
                        			// isOffLine is read at click time, so changing it after rows
                        			// are built changes what a tap does.
                        			if(!isOffLine || getResourceSum(resouces2) <= 0)
									{
										// Stores the list for the retry path before the request,
										// and caches the first resource on the shared Register.
										tempResouce2 = resouces2;
										
										MyCacheUtil.getRegister().setSelectedResource2(resouces2.get(0));
										
										// 点击某天某时段后查询该时段的号源
										getTimeArange(resouces2.get(0), position);
									}else
									{
										//已设置过放号提醒的不能重复添加，放号提醒达到3个时不能再添加。
										
										Object tag = v.getTag();
										 // A LetoutTips tag was set only when a matching reminder
										 // exists for this doctor and day.
										 if (tag != null && tag instanceof LetoutTips){
		                        			MethodUtil.toast(context, "已经设置了放号提醒！");
		                        		}else
		                        		{
											// The limit counts every tip in letouts, not only this
											// doctor's.
											if (letouts != null
													&& letouts.size() >= 3) {
												MethodUtil.toast(context, "待放号提醒总数不能超过3个！");
											} else {
												//进入短信确认界面。
												toConfirmLetout(context,
														resouces2);
											}
		                        		}
									}
								}
							});
                        	
                        }
                    }else if(tableCell.type == TableCell.STRING)
                    {
                    	LinearLayout cell ;
                    	if(i == size - 1)
                    	{
                    		cell = (LinearLayout) inflater.inflate(R.layout.resource_detail_item2,null);
                    	}else
                    	{
                    		 cell = (LinearLayout) inflater.inflate(R.layout.resource_detail_item,null);
                    	}
						LinearLayout content = (LinearLayout) cell.findViewById(R.id.resource_detail_item_layout);
						
					
						// Header columns in either index list get the reminder background; column
						// 0 is skipped.
						if(i > 0 && indexs.contains(i)){
							content.setBackgroundResource(R.drawable.letout_bg);
						}
						
						if(i > 0 && orderIndexs.contains(i)){      //当前索引在 放号提醒索引的集合中时 表示已经设置成放号提醒
							content.setBackgroundResource(R.drawable.letout_bg);
						}
						
                        TextView textView = (TextView) content.findViewById(R.id.resource_item_content);
                        textView.setTextSize(12);
                        // Applied after the highlight, so on odd rows a white background replaces
                        // it.
                        if(position % 2 != 0)
                        {
                        	content.setBackgroundColor(Color.WHITE);
                        }
                        
                        textView.setText(String.valueOf(tableCell.value));
                        textView.setGravity(Gravity.CENTER);
                        textView.setLines(3);
                        addView(cell, layoutParams);
                    }
                    
                }
            }
            
           /**
            * Queries the day's slots for the doctor cached on the shared Register, not the
            * adapter's doctor field, then keeps only those matching the clicked half-day.
            */
           protected void getTimeArange(DoctorResouce2 resouce,final int position){
        	   
        	   Doctor doctor = MyCacheUtil.getRegister().getDoctor();
				String url = "https://203.0.113.10:8020/health//doctor/queryDoctorResource3.do";

				// The date and returnMsg come from the clicked resource; the IDs come from the
				// cached doctor.
				Map<String, String> map = new HashMap<String, String>();
				map.put("hospitalId", "" + doctor.getHospitalId());
				map.put("departmentId", "" + doctor.getDepartmentId());
				map.put("doctorId", "" + doctor.getDoctorId());
				map.put("date", resouce.scheDate);
				map.put("returnMsg", resouce.returnMsg);

				new HttpUtil(context, map, url, true, new HttpUtil.CallBack() {
					@Override
					public void returnObj(Object obj) {
						if (obj != null) {
							JSONObject jo = (JSONObject) obj;
							if ("0000".equals(jo
									.optString("resultCode"))) {
								LogUtils.i(jo);
								JsonUtil jsonUtil = JsonUtil.getInstance();

								ArrayList<ResourceSch2> resourceSch2s = (ArrayList<ResourceSch2>) jsonUtil
										.jsonToResourceSch(jo);
								
								ArrayList<ResourceSch2> rs2 = new ArrayList<ResourceSch2>();
								
								// A slot is kept only if available is "1", shceduleState is "0"
								// and amPm equals the clicked resource's; the rest are just
								// logged.
								for (ResourceSch2 r: resourceSch2s) {
									if("1".equals(r.available) && "0".equals(r.shceduleState) && r.amPm.equals(resouce.amPm)){    //只能添加这个时段的
										rs2.add(r);
									}else
									{
										LogUtils.i(r.appointPeriod + "<==>position:"+ position +"无法加入");
									}
								}
								
								// SelectResourceTime2 is started for a result on the hosting
								// Activity, so context must be an Activity.
								if (rs2 != null && rs2.size() > 0) {
									Intent it = new Intent(context, SelectResourceTime2.class);
									it.putExtra("patient", patient);
									it.putExtra("isFromTips", isFromTips);
									it.putExtra("DoctorResouce", rs2);
									((Activity) context).startActivityForResult(it, 16);
								} else {
									MethodUtil.toast(context, "该时段没有有效号源！");
								}

							} else {

								MethodUtil.toast(context, jo.optString("msg"));
							}
						} else {
							MethodUtil.toast(context, "网络异常");
							// A null response means the request failed, so the user is offered a
							// retry for the same row.
							toRepeat(position);
						}
					}
				}).execute();
        	   
           }
           
           /**
    		 * 网络异常的时候提示重新尝试一次
    		 */
    		protected void toRepeat(final int p) {
    			UIFactory.createAlertDialog("网络异常,是否重试?", context,
    					new UIFactory.DialogCallback() {
    						@Override
    						public void onConfirmClick() {
    							// Retries with the first entry of the last clicked list, so it
    							// needs a prior click to have set tempResouce2.
    							getTimeArange(tempResouce2.get(0), p);
    						}

    						@Override
    						public void onCancelClick() {
    						}
    					}).show();
    		}
    		
           /**
            * Returns the first tip on the same day as date for the adapter's doctor, or null when
            * letouts is null or nothing matches; doctor must be set when letouts is not null.
            */
           private LetoutTips isLetout(String date)
           {
        	   if(letouts != null) 
        	   {
        		   for (LetoutTips d : letouts) {
						if(MethodUtil.isSameDay(d.getLetoutTime(), date)
								&& String.valueOf(doctor.getDoctorId()).equals(d.getDoctorId()))
        				{
        					return d;
        				}
					}
        	   }
        	   return null;
        	   
           }

           private void toAddNotify(Calendar ca, String letoutTime)
           {
        	   String timeHS = MethodUtil.getTimeHS(letoutTime);
        	   ca.add(Calendar.MINUTE, -15);
        	   String tipsTimeString = MethodUtil.getTipsTimeString(ca.getTime());
        	   LogUtils.i(ca.getTime().toLocaleString());

        	   LetoutTips tips = new LetoutTips();
        	   tips.setHospitalId("" + doctor.getHospitalId());
        	   Register register = MyCacheUtil.getRegister();
        	   tips.setHospitalName(register.getHospital().getHospitalName());
        	   tips.setDepartmentId("" + register.getDepartment().getDepartmentId());
        	   tips.setDepartmentName(register.getDepartment().getDepartmentName());
        	   tips.setDoctorId("" + register.getDoctor().getDoctorId());
        	   tips.setDoctorName(register.getDoctor().getDoctorName());
        	   tips.setNotifyTime(tipsTimeString);
        	   tips.setLetoutTime(timeHS);

        	   String tipsjson = MethodUtil.getLetoutTip(tips);
        	   PrefsStore.getInstance(context).putString("letout_json", tipsjson);

        	   PrefsStore spUtil = PrefsStore.getInstance(context);
        	   String phoneNumber = spUtil.getString("number", "");
        	   if(doctor != null)
        	   {
        		   Map<String, String> map = RequestDao.letoutNotifyAdd(phoneNumber,
        				   "" + doctor.getHospitalId(),
        				   "" + doctor.getDepartmentId(), "" + doctor.getDoctorId(),
        				   tipsTimeString, MethodUtil.getSigh(context, spUtil.getString("pwd", "")));
        		   map.put("letoutDate", timeHS);

        		   new HttpUtil(context, map, "https://203.0.113.10:8020/health//letoutNotify/add.do",
        				   true, new HttpUtil.CallBack() {
        			   @Override
        			   public void returnObj(Object obj) {
        				   if (obj != null) {
        					   JSONObject jo = (JSONObject) obj;
        					   if ("0000".equals(jo.optString("resultCode"))) {
        						   MethodUtil.toast(context, jo.optString("msg"));
        						   context.startActivity(new Intent(context, LetoutTipsActivity.class));
        					   } else {
        						   MethodUtil.toast(context, jo.optString("msg"));
        					   }
        				   } else {
        					   LogUtils.i(context.getString(R.string.net_error));
        				   }
        			   }
        		   }).execute();
        	   }else
        	   {
        		   LogUtils.i("医生为空！");
        	   }
           }
		}
        
        
        
        /**
         * Sums freeNum over entries in state 0 and notes which other states appear; a positive
         * total wins over every flag. Otherwise state 3 gives -2, state 2 without 3 keeps 0, state
         * 1 gives -1, and no state-0 entries with no flags gives -3. For example, freeNum 2 and 3
         * in state 0 give 5; states 1 and 2 give 0; states 3 and 0 with freeNum 0 give -2. A null
         * or empty list gives 0.
         */
        private int getResourceSum(ArrayList<DoctorResouce2> resouces2)
        {
            int sum = 0;
            
            boolean hasRes = false;
            
            boolean hasSch = false;
            
            boolean shcstopSch = false;
            
            boolean isfull = false;
            
            boolean isStop = false;
            
            if(resouces2  != null && resouces2.size() > 0)
            {
                for(DoctorResouce2 resouce:resouces2  )
                {
                	// State 0 marks a schedule even with no free slots; only positive freeNum adds
                	// to the sum.
                	if(resouce.state == 0){
                		hasSch = true;
                		if(resouce.freeNum > 0)
                		{
                			sum += resouce.freeNum;
                			hasRes = true;
                		}
                	}else if(resouce.state == 3)
                	{
                		shcstopSch = true;
                	}else if(resouce.state == 2)
                	{
                		isfull = true;
                	}else if(resouce.state == 1)
                	{
                		isStop = true;
                	}
                }
                
                // The sum is already positive, so it is returned unchanged.
                if(sum > 0 && hasRes)
                {
                	
                }else if(!hasSch || shcstopSch || isfull || isStop)
                {
                	// State 3 takes priority over every other flag.
                	if(shcstopSch) {
                		sum = -2;//待放号
					} else if(!isfull) {
						if(isStop){
							sum = -1; //停诊
						}else{
							sum = -3;
						}
					}
                }
            }
            // State-0 entries that all have zero freeNum and raise no flag also leave 0 here,
            // shown as fully booked.
            return sum;
        }
        
		@Override
        public int getCount() 
        {
            return table.size();
        }

        @Override
        public long getItemId(int position) 
        {
            return position;
        }

        @Override
        public TableRow getItem(int position) 
        {
            return table.get(position);
        }

        /**
         * convertView is ignored; every call builds a new row view from the table.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            TableRow tableRow = table.get(position);
            TableRowView tableRowView = new TableRowView(context,tableRow,position);
            return tableRowView;
        }
        
        
        /**
         * Fixed-length row of cells; the array passed in is kept as given.
         */
        public static class TableRow
        {
            private  TableCell[] cell;
            
            public TableRow(TableCell[] cell) {
				super();
				this.cell = cell;
			}

			
            public int getSize()
            {
                return cell.length;
            }
            
            public TableCell getCellValue(int index)
            {
                // An index past the end gives null instead of throwing; a negative index still
                // throws.
                return index >= cell.length ? null : cell[index];
            }
        }
        
        
        
        /**
         * value holds display text for STRING cells and an ArrayList of DoctorResouce2 for
         * RESOURCE cells.
         */
        public static class TableCell
        {
            public static final int STRING = 0;
            
            public static final int RESOURCE = 2;
            
            public static final int IMAGE = 1;
            
            /**
             * Only STRING and RESOURCE are rendered; IMAGE cells produce no view.
             */
            private int type;
            
            public Object value;
            
            public int width;
            
            public int height;
            
            public TableCell(Object value, int width, int height,int type) 
            {
                this.value = value;
                this.width = width;
                this.height = height;
                this.type = type;
            }
        }

        public List<LetoutTips> getLetouts() {
			return letouts;
		}

        public List<Integer> getIndexs() {
			return indexs;
		}

        /**
         * Maps each tip of the current doctor to a column: the day count from the begin date to
         * the tip's time plus one, so a count of 2 becomes column 3. Column 0 is never highlighted
         * because of the i > 0 checks.
         */
        private void refreshIndex(Calendar c){
        	if(letouts != null)
        	{
        		for (LetoutTips d : letouts) {
        			
        			int i = MethodUtil.getDaysBetween2(c, d.getLetoutTime()) + 1;
        			LogUtils.i(c.getTime().toLocaleString());
        			LogUtils.i(d.getLetoutTime());
        			LogUtils.i(i);
        			// Tips for other doctors are logged but not recorded.
        			if(String.valueOf(doctor.getDoctorId()).equals(d.getDoctorId())){
        				orderIndexs.add(i);
        				LogUtils.i("加入:" + d.getLetoutTime());
        			}
				}
        		
        	}
        }
        
		/**
		 * Must be set before setBeginDate and before rows render for tips to affect highlighting
		 * and the three-tip limit.
		 */
		public void setLetouts(List<LetoutTips> letout) {
			this.letouts = letout;
		}
    	private List<LetoutTips> letouts;
		
		public void setDoctor(Doctor doctor) {
			this.doctor = doctor;
		}
		private Doctor doctor;

		public boolean isOffLine() {
			return isOffLine;
		}

		/**
		 * Decides whether slot cells show counts and open time selection, or offer release
		 * reminders.
		 */
		public void setOffLine(boolean isOffLine) {
			this.isOffLine = isOffLine;
		}

		private boolean isOffLine;

		/**
		 * Builds a reminder from the cached hospital, department and adapter doctor plus the
		 * cell's first date, then opens ConfirmLetOutTips with it. Department and doctor fields
		 * stay unset when those are null.
		 */
		public  void toConfirmLetout(Context context, ArrayList<DoctorResouce2> resouces2) {
			String reDate = resouces2.get(0).scheDate;
			
			// If the hospital lookup or the parse throws, the confirmation screen is not opened.
			int letoutDay = 7;
			String letoutHour = null;

			LetoutTips tips = new LetoutTips();
			try {
				// A null hospital or a non-numeric release day throws here and ends the method
				// after the toast.
				Hospital hospital = MyCacheUtil.getRegister().getHospital();
				 letoutDay = Integer.parseInt(hospital.getLetOutDay());
				 letoutHour = hospital.getLetouthour();
				
				tips.setHospitalId(String.valueOf(hospital
						.getHospitalId()));
				tips.setHospitalName(hospital.getHospitalName());

				Department department = MyCacheUtil.getRegister().getDepartment();
				if (department != null) {
					tips.setDepartmentId(String.valueOf(department
							.getDepartmentId()));
					tips.setDepartmentName(department.getDepartmentName());
				}
				if (doctor != null) {
					tips.setDoctorId(String.valueOf(doctor.getDoctorId()));
					tips.setDoctorName(doctor.getDoctorName());
				}

			} catch (Exception e) {
				e.printStackTrace();
				MethodUtil.toast(context, "医院放号信息缺失，无法设置放号提醒！");
				return;
			}
			// The release moment comes from the schedule date, the hospital's release hour and its
			// release day count.
			Calendar tipsTime = MethodUtil.getTipsTime(reDate,letoutHour,letoutDay);
			LogUtils.i("短信提醒时间：" + tipsTime.getTime().toLocaleString());
			tips.setTipsTime(tipsTime);
			
			String letoutTime = MethodUtil.getTimeHS(reDate);
			tips.setLetoutTime(letoutTime);

			// 提醒时间比实际放号时间提前15分钟
			Calendar cal = (Calendar) tipsTime.clone();
			// Works on a clone so tipsTime keeps the real release time; a release at 08:00 gives a
			// notify time of 07:45.
			cal.add(Calendar.MINUTE, -15);

			String notify = MethodUtil.getTipsTimeString(cal.getTime());
			tips.setNotifyTime(notify);

			// Kept as a string so TipsAdapter can show the real release date.
			String realLetTime = MethodUtil.getTipsTimeString(tipsTime.getTime());
			tips.setLetoutRealDate(realLetTime);

            MethodUtil.startActivityWithData(context, ConfirmLetOutTips.class, tips);
		}
		
    }
