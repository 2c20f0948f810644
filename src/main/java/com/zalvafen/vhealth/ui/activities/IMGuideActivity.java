/*
 * Runs a chat screen for the guide service. Messages are kept in SQLite through DbManager and
 * MessageDao, read in pages of pageSize, and drawn by MessageAdapter from the static messages
 * list. That list is shared by the broadcast receiver, the database tasks and the send button,
 * each of which appends to it and then refreshes the adapter. Sending builds a JSON packet through
 * the bound IMGuideService, shows and saves the message locally, and then either sends it or asks
 * the service to connect. initBody must set the DbManager initializer and create the list before
 * any database task or broadcast uses them. imService stays null until onServiceConnected, and the
 * lifecycle methods check firstResume before they touch it.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoro.activity.R;
import com.elnoro.image.ImageLoader2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.im.Message;
import com.zalvafen.vhealth.business.db.DbManager;
import com.zalvafen.vhealth.business.im.IMDataBase;
import com.zalvafen.vhealth.business.db.DbTask;
import com.zalvafen.vhealth.business.im.MessageDao;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.tasks.NetTool;
import com.zalvafen.vhealth.service.IMGuideService;
import com.zalvafen.vhealth.ui.activities.register.SelectDoctorActivity;
import com.zalvafen.vhealth.ui.widget.ImageGalleryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM导诊
 *
 */
public class IMGuideActivity extends SuperActivity {
    private LayoutInflater inflater;
    private EditText inputEdit;
    private MessageAdapter adapter;

    private PullToRefreshListView listView;
    // 当前页码
    private int pageIndex = 1;
    // 分页大小
    private int pageSize = 10;
    /**
     * Total number of pages, set once by the counting task in initBody. The pull-down handler
     * compares pageIndex against it to decide when to stop paging.
     */
    private int pageCount = 0;
    /**
     * Stays false until the first page has loaded, so a pull-down before then does nothing.
     */
    private boolean canLoadMore = false;

    private PrefsStore prefs;
    private UserManager userManager;
    /**
     * Cleared only in restoreSession, which runs after imService is assigned. When it is false,
     * imService is therefore set, and onPause, onResume and onDestroy rely on that.
     */
    private boolean firstResume = true;
    /**
     * True until the first send after this activity is created. That send calls startConnect
     * instead of send.
     */
    private boolean needInit = true;

    /**
     * Static, so it outlives this instance. Each initBody replaces it with a new empty list. After
     * updateMessages, the adapter holds this same list object.
     */
    public static List<Message> messages;

    /**
     * Four actions (IMNEWCHAT, IMTEXTTYPE, IMNEWSTYPE and IMIMAGETYPE) are handled the same way:
     * the Message extra is appended and the list scrolls to the end. The other chat actions are
     * received but ignored.
     */
    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // action is never null here, because only intents matching the filter built in
            // registerChatReceiver are delivered.
            if (action.equals("IMWAITFORCHAT")) {

            } else if (action.equals("IMNEWCHAT")) {
                Message message = (Message) intent
                        .getSerializableExtra("Message");
                if (message != null) {
                    messages.add(message);
                    // The same list object is passed back, so the call only triggers
                    // notifyDataSetChanged. Scrolling to getCount aims one past the last index,
                    // which lands on the last row.
                    adapter.updateMessages(messages);
                    // 定位到最后一条记录
                    listView.getRefreshableView().smoothScrollToPosition(
                            adapter.getCount());
                }
            } else if (action.equals("IMGOONCHAT")
                    || action.equals("IMRECONNECTCHAT")
                    || action.equals("IMSTOPCHAT")) {

            } else if (action.equals("IMTEXTTYPE")) {
                Message message = (Message) intent
                        .getSerializableExtra("Message");
                if (message != null) {
                    messages.add(message);
                    adapter.updateMessages(messages);
                    // 定位到最后一条记录
                    listView.getRefreshableView().smoothScrollToPosition(
                            adapter.getCount());
                }
            } else if (action.equals("IMNEWSTYPE")) {
                Message message = (Message) intent
                        .getSerializableExtra("Message");
                if (message != null) {
                    messages.add(message);
                    adapter.updateMessages(messages);
                    // 定位到最后一条记录
                    listView.getRefreshableView().smoothScrollToPosition(
                            adapter.getCount());
                }
            } else if (action.equals("IMIMAGETYPE")) {
                Message message = (Message) intent
                        .getSerializableExtra("Message");
                if (message != null) {
                    messages.add(message);
                    adapter.updateMessages(messages);
                    // 定位到最后一条记录
                    listView.getRefreshableView().smoothScrollToPosition(
                            adapter.getCount());
                }
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a reason extra. A "homekey"
                // reason closes this screen, while "recentapps" is deliberately left alone.
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    finish();
                } else if (TextUtils.equals(reason, "recentapps")) {
                }
            }
        }
    };

    @Override
    public String getTitleText() {
        return "导诊服务";
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_guide;
    }

    @Override
    public void initBody() {
        userManager  = UserManager.getInstance();
        // Keeps the display on for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppManager.getInstance().addActivity(this);
        Intent serviceIntent = new Intent(this, IMGuideService.class);
        // Starting the service, not just binding it, keeps it running after unbindService in
        // onDestroy.
        startService(serviceIntent);
        // Must run before the first DbManager.getInstance().execute below, which depends on the
        // initializer it sets.
        DbManager.setInitializer(new IMDataBase(mContext));
        // Created before the receiver is registered, so an early broadcast always has a list to
        // append to.
        messages = new ArrayList<Message>();
        registerChatReceiver();
        prefs = PrefsStore.getInstance();
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull-to-refresh only works from the top, which is used to page in older messages.
        listView.setMode(Mode.PULL_FROM_START);

        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                if (canLoadMore) {
                    // The page number is advanced before it is loaded. For example, with pageCount
                    // 3, the first pull loads page 2 and the second loads page 3, then disables
                    // pulling.
                    pageIndex += 1;
                    if (pageIndex == pageCount) {
                        listView.setMode(Mode.DISABLED);
                    }
                    DbManager.getInstance().execute(new DbTask() {
                        @Override
                        public void execute(SQLiteDatabase db) {
                            // The page is read on DbManager's worker and then inserted at index 0,
                            // ahead of the rows already shown.
                            List<Message> chatMessages = new MessageDao(db,IMGuideActivity.this).getLastTenMsg(pageSize,pageIndex,userManager.getUserId(),"message");
                            messages.addAll(0, chatMessages);
                            adapter.updateMessages(messages);
                            // 执行异步任务
                            new ImageCountTask(chatMessages.size()).execute();
                        }
                    });
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        inputEdit = (EditText) findViewById(R.id.et_input_content);
        // Starts with a null list, and getCount treats that as zero rows until the first
        // updateMessages.
        adapter = new MessageAdapter(null, this);
        listView.setAdapter(adapter);

        // 获取消息记录条数
        DbManager.getInstance().execute(new DbTask() {
            @Override
            public void execute(SQLiteDatabase db) {
                // Works out the page count from the row count. With 25 rows, 25 % 10 is 5, so
                // pageCount is 25 / 10 + 1 = 3. With 20 rows it is exactly 2. With 0 rows the
                // first test fails and the count becomes 0 / 10 + 1 = 1.
                int count = new MessageDao(db, mContext).getCounts("message");
                if (count % pageSize == 0 && count >= pageSize) {
                    pageCount = count / pageSize;
                } else {
                    pageCount = count / pageSize + 1;
                }
                // A single page needs no pulling, so the list is loaded once with pull-to-refresh
                // disabled.
                if (pageCount == 1) {
                    listView.setMode(Mode.DISABLED);
                    loadMessages();
                } else if (pageCount > 1) {
                    // 可加载数据
                    listView.setMode(Mode.PULL_FROM_START);
                    loadMessages();
                } else {
                    listView.onRefreshComplete();
                    listView.setMode(Mode.DISABLED);
                    canLoadMore = true;
                }
            }
        });

        // 发送消息
        findViewById(R.id.btn_send).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the length is checked, so text made entirely of spaces is still
                        // sent.
                        if (inputEdit.getText().toString().length() == 0) {
                            MethodUtil.toast(mContext, "发送内容不能为空!");
                            return;
                        }
                        // Until the bound service connects, a tap does nothing beyond the empty
                        // check above.
                        if (imService != null) {
                            // The current time in milliseconds serves as both the packet id and
                            // the message time, and it is passed to send with the packet.
                            final long id = System.currentTimeMillis();
                            int sessionId = imService.getSessionId();
                            final JSONObject packet = imService.buildPacket(
                                    sessionId, id, "text", null);
                            String content = inputEdit.getText().toString();
                            String fromUserName = imService.getFromUserName();
                            try {
                                packet.put("content", content);
                                // The reply goes to the user name the service currently holds,
                                // which restoreSession may have set from the launching intent.
                                packet.put("toUserName", fromUserName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            final Message message = new Message();
                            message.setContent(content);
                            // Direction 1 is what getView draws as the user's own bubble on the send
                            // layout.
                            message.setDirection(1);
                            message.setTime(id);
                            message.setSessionId(sessionId);
                            message.setStatus(0);
                            message.setUserId(userManager.getUserId());
                            // The message is shown and the input cleared before it is saved. The
                            // list therefore updates even if the database task or the network step
                            // later fails.
                            messages.add(message);
                            clearInput();
                            adapter.updateMessages(messages);
                            // 定位到最后一条记录
                            listView.getRefreshableView().smoothScrollToPosition(
                                    adapter.getCount());
                            // 保存到本地sqlite
                            DbManager.getInstance().execute(new DbTask() {
                                @Override
                                public void execute(SQLiteDatabase db) {
                                    new MessageDao(db, IMGuideActivity.this).insertMsg(message,
                                            "message");
                                    if (needInit) {
                                        imService.startConnect();
                                        needInit = false;
                                    } else {
                                        if (imService.isChatting()) {
                                            imService.send(packet.toString(), id);
                                        } else {

                                            imService.startConnect();
                                        }
                                    }
                                    LogUtils.i("保存记录成功!");
                                }
                            });
                        }
                    }
                });

        // 清空本地保存的session
        findViewById(R.id.btn_clear).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 is the same value restoreSession treats as "no saved session", so the
                        // next launch intent with a session id will differ from it.
                        prefs.putInt("lastSessionId", -1);
                        prefs.putString("fromUserName", "");
                    }
                });

        // BIND_AUTO_CREATE creates the service if it is not running yet. The connection callback
        // assigns imService and restores the session.
        bindService(new Intent(mContext, IMGuideService.class),
                serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Loads page pageIndex, which is 1 on the first call, and appends it after any messages
     * already in the list. It then scrolls to the bottom and enables pull-down paging. The refresh
     * indicator is reset and shown before the query starts, and hidden once the rows arrive.
     */
    protected void loadMessages() {
        listView.onRefreshComplete();
        listView.setRefreshing();
        DbManager.getInstance().execute(new DbTask() {
            @Override
            public void execute(SQLiteDatabase db) {
                List<Message> chatMessages = new MessageDao(db, IMGuideActivity.this)
                        .getLastTenMsg(pageSize, pageIndex,userManager.getUserId() , "message");
                listView.onRefreshComplete();
                messages.addAll(chatMessages);
                adapter.updateMessages(messages);
                listView.getRefreshableView().smoothScrollToPosition(
                        adapter.getCount());
                canLoadMore = true;

            }
        });
    }

    /**
     * 将自动填充的文本去除后重置输入框
     */
    protected void clearInput() {
        // runOnUiThread runs the block immediately when the caller is already on the UI thread,
        // and queues it otherwise.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                inputEdit.setText("");
                inputEdit.setHint("");
            }
        });
    }

    /**
     * Caches the views of one im_item row. A recycled row then skips every findViewById lookup.
     */
    class MessageViewHolder {
        TextView titleView;
        TextView timeView;
        TextView mealView;
        TextView replyContentView;
        TextView replyTimeView;
        TextView replyTypeView;
        TextView docNameView;
        TextView timeTextView;
        LinearLayout deptsLayout;
        ImageView picView;
        View sendLayout;
        View replyLayout;
        View sysTimeView;
    }

    /**
     * Keeps its own reference to the message list. updateMessages swaps that reference and
     * redraws, so the list must not be changed from other threads while a redraw is running.
     */
    class MessageAdapter extends BaseAdapter {
        private List<Message> messages;
        private LayoutInflater inflater;

        public MessageAdapter(List<Message> messages, Context context) {
            this.messages = messages;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void updateMessages(List<Message> messages) {
            this.messages = messages;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return this.messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's position serves as its id, so ids are not stable when older pages are
            // inserted at the front.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final Message message = messages.get(position);
            final MessageViewHolder holder;
            // Each row view is inflated once and tagged with its holder. A recycled view reuses
            // the holder stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.im_item, null);
                holder = new MessageViewHolder();
                convertView.setTag(holder);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.info_title);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.info_time);
                holder.mealView = (TextView) convertView
                        .findViewById(R.id.tv_meal);
                holder.replyLayout = convertView.findViewById(R.id.layout_reply);
                holder.sendLayout = convertView.findViewById(R.id.layout_send);
                holder.sysTimeView = convertView.findViewById(R.id.sys_time);
                holder.replyContentView = (TextView) convertView
                        .findViewById(R.id.tv_content_reply);
                holder.replyTimeView = (TextView) convertView
                        .findViewById(R.id.tv_time_reply);
                holder.replyTypeView = (TextView) convertView
                        .findViewById(R.id.tv_type_reply);
                holder.docNameView = (TextView) convertView
                        .findViewById(R.id.tv_doc_name);
                holder.timeTextView = (TextView) convertView
                        .findViewById(R.id.texttime);
                holder.deptsLayout = (LinearLayout) convertView
                        .findViewById(R.id.layout_depts);
                holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }
            final String content = message.getContent();
            // Direction 1 is a sent message and 2 a time separator (IMGuideService). Any other is drawn
            // as a reply on the reply layout.
            if (message.getDirection() == 1) {
                holder.replyLayout.setVisibility(View.GONE);
                holder.sysTimeView.setVisibility(View.GONE);
                holder.sendLayout.setVisibility(View.VISIBLE);
                holder.titleView.setText(Html.fromHtml(content));
                holder.timeView.setText(MethodUtil.getShowTime(new Date(message
                        .getTime())));
                // Rows are recycled, so the listener is always either set or cleared. This stops a
                // long press on an empty row from copying an earlier row's text.
                if (MethodUtil.isStringNotEmpty(content)) {
                    holder.titleView
                            .setOnLongClickListener(new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    showCopyDialog(content);
                                    return false;
                                }
                            });
                } else {
                    holder.titleView.setOnLongClickListener(null);
                }
            } else if (message.getDirection() == 2) {
                holder.replyLayout.setVisibility(View.GONE);
                holder.sendLayout.setVisibility(View.GONE);
                holder.sysTimeView.setVisibility(View.VISIBLE);
                Calendar now = Calendar.getInstance();
                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(message.getTime());
                // The day of the year is compared, with the days of each year boundary crossed
                // added. A message on day 100 shows "昨天" on day 101, the weekday for a gap of 2
                // to 7 days, and the full date for a gap of 8 or more.
                int diff = (now.get(Calendar.DAY_OF_YEAR) - time
                        .get(Calendar.DAY_OF_YEAR));
                int years = now.get(Calendar.YEAR) - time.get(Calendar.YEAR);
                if (years > 0) {
                    diff += time.getActualMaximum(Calendar.DAY_OF_YEAR) + (years - 1) * 365;
                }
                // The checks are ordered so that a gap above 7 is handled first, then exactly 1,
                // then 2 to 7. Zero or less falls through to the time-only display.
                if (diff > 7) { // 一周之前(日)显示具体时间和日期
                    holder.timeTextView.setText(MethodUtil.getDateString3(time)
                            + " " + MethodUtil.getTimeString(time));
                } else if (diff == 1) { // 昨天
                    holder.timeTextView.setText("昨天"
                            + " " + MethodUtil.getTimeString(time));
                } else if (diff > 1) { // 一周内
                    holder.timeTextView.setText(MethodUtil.getWeekString(time)
                            + " " + MethodUtil.getTimeString(time));
                } else { // 今天只显示时间
                    holder.timeTextView.setText(MethodUtil.getTimeString(time));
                }
            } else {
                holder.replyLayout.setVisibility(View.VISIBLE);
                holder.sendLayout.setVisibility(View.GONE);
                holder.sysTimeView.setVisibility(View.GONE);
                String name = message.getDoctorName();
                // The name is always reset, because a recycled row could otherwise keep the
                // previous doctor's name.
                if (MethodUtil.isStringEmpty(name)) {
                    holder.docNameView.setText("");
                } else {
                    holder.docNameView.setText(name);
                }
                // In a news message, content holds a JSON array of departments, and summary holds
                // the caption shown above them. The caption falls back to a fixed prompt when
                // summary is empty.
                if ("news".equals(message.getContentType())) {
                    holder.deptsLayout.setVisibility(View.VISIBLE);
                    holder.replyContentView.setVisibility(View.VISIBLE);
                    holder.picView.setVisibility(View.GONE);
                    String replyContent = message.getSummary();
                    if(MethodUtil.isStringEmpty(replyContent)){
                        replyContent = "以下是给您推荐医院科室信息,您可以点击直接预约!";
                    }
                    holder.replyContentView.setText(replyContent);
                    holder.replyContentView.setOnLongClickListener(null);
                    fillDepartments(holder.deptsLayout, content);
                } else if ("image".equals(message.getContentType())) {
                    holder.deptsLayout.setVisibility(View.GONE);
                    holder.replyContentView.setVisibility(View.GONE);
                    holder.picView.setVisibility(View.VISIBLE);
                    holder.picView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext,
                                    ImageGalleryActivity.class);
                            intent.putExtra("data", message.getTime());
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // Any other content type is drawn as HTML text, and can be long-pressed to
                    // copy it like a sent message.
                    holder.deptsLayout.setVisibility(View.GONE);
                    holder.replyContentView.setVisibility(View.VISIBLE);
                    holder.picView.setVisibility(View.GONE);
                    holder.replyContentView.setText(Html.fromHtml(content));
                    if (MethodUtil.isStringNotEmpty(content)) {
                        holder.replyContentView
                                .setOnLongClickListener(new View.OnLongClickListener() {

                                    @Override
                                    public boolean onLongClick(View v) {
                                        showCopyDialog(content);
                                        return false;
                                    }
                                });
                    } else {
                        holder.replyContentView.setOnLongClickListener(null);
                    }
                }
            }
            return convertView;
        }

    }

    /**
     * 刷新完成后定位到新加载的记录
     *
     */
    private class ImageCountTask extends AsyncTask<Void, Integer, String> {
        /**
         * The number of rows just inserted at the top of the list. After insertion, that index is
         * the row that was first before the pull.
         */
        int itemCount;

        public ImageCountTask(int chatMessagesSize) {
            itemCount = chatMessagesSize;
        }

        /**
         * The background step does no work. The task exists only so that refreshDone runs on the
         * UI thread through onPostExecute.
         */
        protected String buildResult(Void... params) {
            String res = "";
            return res;
        }

        protected void refreshDone(String result) {
            listView.onRefreshComplete();
            // Selecting index itemCount keeps the reader's place. With 10 new rows at positions
            // 0–9, the previous top row is now at 10.
            listView.getRefreshableView().setSelection(itemCount);
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(Void... params) {
            return buildResult(params);

        }

        @Override
        protected void onPostExecute(String result) {
            refreshDone(result);
        }
    }

    /**
     * This builds one clickable row per department object in the JSON array content. On a parse
     * failure or an empty array, the old rows are removed and nothing is added.
     */
    private void fillDepartments(LinearLayout layout, String content) {
        // Rows are recycled, so the department views of an earlier message are removed before any
        // parsing.
        layout.removeAllViews();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(content);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (jsonArray != null) {
            int count = jsonArray.length();
            if (count > 0) {
                // The inflater field is set only here, on the first news row that has departments.
                if (inflater == null) {
                    inflater = LayoutInflater.from(this);
                }
                layout.removeAllViews();
                for (int i = 0; i < count; i++) {
                    final JSONObject deptInfo = jsonArray.optJSONObject(i);
                    LinearLayout deptItem = (LinearLayout) inflater.inflate(
                            R.layout.im_dept_item, null);
                    TextView hosTextView = (TextView) deptItem
                            .findViewById(R.id.tv_hos);
                    hosTextView.setText(deptInfo.optString("hospitalName"));
                    TextView dptTextView = (TextView) deptItem
                            .findViewById(R.id.tv_dpt);
                    dptTextView.setText(deptInfo.optString("departmentName"));
                    ImageView hosImageView = (ImageView) deptItem
                            .findViewById(R.id.hosimage);
                    ImageLoader2.displayImage(this, hosImageView,
                            deptInfo.optString("photo"));
                    // Each row captures its own JSON object, so a tap opens the hospital and
                    // department shown on that row.
                    deptItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSelectDoctor(deptInfo);
                        }
                    });
                    // Adding at index i keeps the rows in the same order as the JSON array.
                    layout.addView(deptItem, i);
                }
            }
        }
    }

    /**
     * IM联系医生
     */
    public void openSelectDoctor(final JSONObject deptInfo) {
        // The progress dialog is shown first, the hospital query runs on a new thread, and the
        // result is handled back on the UI thread. optInt gives 0 when hospitalId is missing, and
        // that 0 is sent as the id.
        showProgress("正在请求数据，请稍等...");
        new Thread(new Runnable() {
            public void run() {
                try {
                    String url = RegisterURL.QUERY_HOSPITAL;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("hospitalId", String.valueOf(deptInfo
                            .optInt("hospitalId")));
                    final JSONObject jsonObj = NetTool.getJsonObj(url, map);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // A null result from NetTool counts as a failed request. The dialog
                            // has already been dismissed above, so only the toast is left to show.
                            if (jsonObj == null) {
                                MethodUtil.toast(mContext, "请求数据失败，请稍后重试");
                                return;
                            }
                            if (deptInfo != null) {
                                // The hospital comes from the "response" object of the reply. The
                                // department id and name come from the tapped row's JSON, and both
                                // go to SelectDoctorActivity.
                                Hospital hospital = JsonUtil.getInstance()
                                        .jsonToHospital(
                                                jsonObj.optJSONObject("response"), null);
                                if (hospital != null) {
                                    Department department = new Department();
                                    department.setDepartmentId(deptInfo
                                            .optInt("departmentId"));
                                    department.setDepartmentName(deptInfo
                                            .optString("departmentName"));
                                    SelectDoctorActivity.start(mContext,
                                            hospital, department);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 显示复制文本对话框
     */
    public Dialog showCopyDialog(final String content) {
        // The list has a single item, "复制", so which is 0 only when that item is tapped.
        Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                .setNegativeButton("取消", null)
                .setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            copyText(content, getBaseContext());
                            Toast.makeText(getBaseContext(), "文本已复制到粘贴板",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }).create();
        // A touch outside the dialog does not close it. The cancel button or the back key still
        // do.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 复制文本
     */
    public static void copyText(String content, Context context) {
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed before it is copied, so leading and trailing spaces are not copied.
        cmb.setText(content.trim());

    }

    /**
     * The filter must list every action the receiver checks, or those broadcasts never arrive.
     */
    private void registerChatReceiver() {
        // 定义一个IntentFilter对象，用来过滤BroadcastRecevier
        // 当发送不同的action时，选择哪个BroadcastRecerver
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMWAITFORCHAT");
        filter.addAction("IMNEWCHAT");
        filter.addAction("IMGOONCHAT");
        filter.addAction("IMRECONNECTCHAT");
        filter.addAction("IMSTOPCHAT");
        filter.addAction("IMTEXTTYPE");
        filter.addAction("IMNEWSTYPE");
        filter.addAction("IMIMAGETYPE");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // 注册BroadcastRecerver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(chatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(chatReceiver, filter);
        }
    }

    /**
     * A new dialog is created on each call, and the field keeps the latest one so dismissProgress
     * can close it.
     */
    private void showProgress(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        });
    }

    private void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isShowing check makes a repeated dismiss, or one made after the user
                // cancelled the dialog, harmless.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private ProgressDialog progressDialog;
    /**
     * null until onServiceConnected. The send button and the lifecycle methods guard against that
     * in different ways.
     */
    private IMGuideService imService;

    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is the service's LocalBinder, which works only because the service runs
            // in this app's process.
            imService = ((IMGuideService.LocalBinder) binder).getService();
            // Runs only after imService is assigned, since restoreSession calls it straight away.
            restoreSession();

        }
    };

    /**
     * 服务连接后恢复会话状态
     */
    protected void restoreSession() {
        // Marks the activity as visible whenever the service connects, even when no session needs
        // restoring.
        imService.setInForeground(true);
        // 如果是刚打开程序,还原保存的数据
        if (firstResume) {
            firstResume = false;
            // 菜单消息带来的参数
            String sessionId = getIntent().getStringExtra("sessionId");
            if (MethodUtil.isStringNotEmpty(sessionId)) {
                String fromUserName = getIntent().getStringExtra("fromUserName");
                int seesion = Integer.parseInt(sessionId);
                // The intent's sessionId is compared with the one saved in prefs, where -1 means
                // none is saved. When they differ, the service gets the intent's id, along with
                // the intent's fromUserName.
                int session = prefs.getInt("lastSessionId", -1);
                if (session != seesion) {
                    imService.setSkipConnect(true);
                    imService.setSessionId(seesion);
                    imService.setFromUserName(fromUserName);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in initBody is removed here. The service keeps running after
        // unbinding, because it was also started.
        unregisterReceiver(chatReceiver);
        // imService is touched only when restoreSession has run, because otherwise it may still be
        // null.
        if (!firstResume) {
            imService.setInForeground(false);
        }
        unbindService(serviceConnection);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Tells the service the screen is no longer in front. This is skipped before the first
        // connection, when imService may still be null.
        if (!firstResume) {
            imService.setInForeground(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first onResume the service is usually not connected yet. restoreSession then sets
        // the foreground flag once the connection arrives.
        if (!firstResume) {
            imService.setInForeground(true);
        }
    }
}
