/*
 * Shows the message history of one consultation, loaded from the server by order id, and lets the
 * user rate the service, praise the question, copy text, open images and reach a service phone.
 * initBody reads the Question from the intent, picks which footer to show, wires the buttons and
 * starts loadQuestionRecord. Its callback fills the shared messages list that MessageAdapter
 * draws. The comment button runs loadComment, which appends an evaluation message whose options
 * inflateEvaluations draws as check boxes; send then calls submitComment, which posts the rating
 * and appends a text message echoing the choice. Back, the menu layout and the ask-doctor button
 * all return the question and its list position as RESULT_OK.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.im.Message;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.business.vip.VipBusiness;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.domain.Question;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.ui.helper.WebNavigator;
import com.zalvafen.vhealth.ui.widget.CircleImageView;
import com.zalvafen.vhealth.ui.widget.PrograssView;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@description  历史问诊消息
 */
public class IMHistoryListActivity extends SuperActivity {

	/**
	 * Null until loadQuestionRecord or loadComment succeeds. getImageMessages reads it to tell
	 * whether any list exists, and submitComment appends the echo of the chosen rating to it.
	 */
	public List<Message> messages;
	private ListView listView;
	private MessageAdapter adapter;
	private Button askDoctorButton;
	private Button evaluateButton;
	private LinearLayout menuLayout;
	private Question question; 
	private LinearLayout askAgainLayout;
	private LinearLayout commentLayout;
	
	private TextView readCountView;
	private TextView praiseCountView;
	private ImageView praiseIcon;
	/**
	 * Null until callDoctor's request succeeds. After that, the call link in a doctor reply opens
	 * the dialer directly instead of asking the server again.
	 */
	private String doctorPhone = null;
	private PrefsStore appConfig;
	/**
	 * Created on first use by inflateDepts or inflateEvaluations. It is separate from the inflater
	 * MessageAdapter keeps for whole rows.
	 */
	private LayoutInflater inflater;
	
	/**
	 * Set from the server's isPraise flag in showPraiseState. It is cleared before praise() runs,
	 * so a second tap sends no second request, and restored when that request fails.
	 */
	private boolean canPraise = false;
	private LinearLayout praiseLayout;
	
	private View sendLayout;
	private Button sendButton;
	private View addPicButton;
	private TextView inputContent;
	/**
	 * True only when the question's isComment is "no" and the isComment extra is absent. It gates
	 * both the send button and option selection; submitComment clears it after a successful
	 * rating.
	 */
	private boolean commentable = false;
	private boolean requesting;
	/**
	 * The check box, index and option count that the send button passes to submitComment. They are
	 * set by a tap on an option, or when inflateEvaluations redraws the option at checkedIndex.
	 */
	private CheckBox selectedCheckBox;
	private int selectedIndex;
	private int checkBoxCount;
	private String selectedText;
	/**
	 * Index of the chosen option, kept apart from the CheckBox reference so the choice survives
	 * row recycling; -1 means nothing chosen yet.
	 */
	private int checkedIndex = -1;
	/**
	 * Rebuilt with one slot per option each time inflateEvaluations runs, so the single-choice
	 * loop always walks the rows drawn last.
	 */
	private CheckBox[] checkBoxes;

    @Override
    public String getTitleText() {
        return "问题详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_askdoc;
    }


    @Override
    public void initBody() {
        // May be null when the caller passes no question; the footer choice and the record load
        // below are then skipped.
        question = (Question) getIntent().getSerializableExtra("question");
        menuLayout = (LinearLayout) findViewById(R.id.menulayout);
        // Tapping the menu layout ends the screen with the same result onBackPressed gives.
        menuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("question", question);
                // -1 is returned when the caller supplied no position.
                intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        askAgainLayout = (LinearLayout) findViewById(R.id.layoutaskagain);
        setClickListener(R.id.tv_ask, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a new ask screen without finishing this one, so no result is sent here.
                ActivityLauncher.start(context, IMAskDoctorActivity.class);
            }
        });
        commentLayout = (LinearLayout) findViewById(R.id.layoutpingjia);
        praiseLayout = (LinearLayout) findViewById(R.id.layoutzan);
        // The isComment extra overrides the question's own state: ask-again is shown, the comment
        // footer is hidden and commentable stays false, so no rating can be sent.
        if (getIntent().getBooleanExtra("isComment", false)) {
            // 展现再次咨询布局
            askAgainLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
        } else {
            if (question != null) {
                // The match is exact and case-sensitive; any other value, null included, counts as
                // already rated. submitComment later stores "YES" here.
                if ("no".equals(question.getIsComment())) {
                    // 展现去评价布局
                    askAgainLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                    commentable = true;
                } else {
                    // With the noquestionid extra set, the ask-again layout keeps whatever
                    // visibility the layout file gives it.
                    if (!getIntent().getBooleanExtra("noquestionid", false)) {
                        // 展现再次咨询布局
                        askAgainLayout.setVisibility(View.VISIBLE);
                    }
                    commentLayout.setVisibility(View.GONE);
                    commentable = false;
                }
            }
        }
        appConfig = PrefsStore.getInstance();
        listView = (ListView) findViewById(R.id.listview);
        askDoctorButton = (Button) findViewById(R.id.btn_right);
        askDoctorButton.setText("问医生");
        askDoctorButton.setTextSize(18);
        askDoctorButton.setVisibility(View.VISIBLE);
        // Starts with no list; getCount returns 0 until loadQuestionRecord delivers one.
        adapter = new MessageAdapter(null, this);
        listView.setAdapter(adapter);
        askDoctorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Users who are not logged in go to the login screen and the activity stays open.
                if (UserManager.needLogin()) {
                    UserManager.toLogin(context);
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("question", question);
                intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
                // These extras are what set this result apart from a plain back press, which
                // returns only the question and pos.
                intent.putExtra("PAGE_FROM_QUESTION_DETAIL",
                        "PAGE_FROM_QUESTION_DETAIL");
                intent.putExtra("toAskDoc", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        evaluateButton = (Button) findViewById(R.id.btn_pingjia);
        evaluateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An order id of 0 or less makes no request and only shows a toast.
                if (question.getOrderId() > 0) {
                    loadComment(question.getOrderId());
                } else {
                    MethodUtil.toast(context, "逻辑错误！");
                }
            }
        });
        if (question != null) {
            loadQuestionRecord(question.getOrderId());
        }

        // The send bar is hidden until loadComment succeeds and is reused as the rating bar: the
        // send button is relabelled, the add-picture button is hidden and the input hint changes,
        // so typed text becomes the rating comment.
        sendLayout = findViewById(R.id.layoutsendmsg);
        sendLayout.setVisibility(View.GONE);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText(R.string.ask_doctor_pingjia);
        addPicButton = findViewById(R.id.btn_addpic);
        addPicButton.setVisibility(View.GONE);
        inputContent = (TextView) findViewById(R.id.et_input_content);
        inputContent.setHint(R.string.ask_doctor_pingjia_hint);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps do nothing once commentable is false; with no option chosen, a toast asks
                // for one.
                if (commentable) {// 提交
                    if (selectedCheckBox == null) {
                        ToastUtils.show(R.string.ask_doctor_pingjia_empty);
                        return;
                    }
                    submitComment(selectedCheckBox, selectedIndex, checkBoxCount);
                }

            }
        });
    }

    /**
     * Returns RESULT_OK with the question instead of letting back cancel, so the caller sees an
     * isComment of "YES" after a rating.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("question", question);
        intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Asks for the rating options of the order. In the response, data.news.articles holds them:
     * the first article's title becomes the message summary and every later article goes into a
     * JSON array stored as the message content. Example: four articles give one summary and three
     * options.
     */
    protected void loadComment(int orderId) {

        // requesting is set to true here and cleared again when the request fails, so the options
        // are shown at most once per activity instance.
        if (!requesting) {
            requesting = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("orderId", orderId + "");
            String url = RegisterURL.GETCOMMENT;
            new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {

                @Override
                public void returnObj(Object obj) {
                    if (obj != null) {
                        JSONObject jo = (JSONObject) obj;
                        // "0000" is the success code checked by every request in this activity.
                        if ("0000".equals(jo.optString("resultCode"))) {
                            try {
                                jo = jo.getJSONObject("data");
                                Message cm = new Message();
                                // The id and time come from the clock. sendBy 0 is neither 1 nor
                                // 2, so getView draws the row on the doctor side and takes the
                                // evaluation branch.
                                cm.setMessageId(System.currentTimeMillis());
                                cm.setSendBy(0);
                                cm.setTime(System.currentTimeMillis());
                                cm.setContentType("evaluation");
                                JSONArray articles = jo.getJSONObject("news").getJSONArray("articles");
                                JSONArray evalutations = new JSONArray();
                                for (int i = 0; i < articles.length(); i++) {
                                    if (i == 0) {
                                        cm.setSummary(articles.getJSONObject(i).getString("title"));
                                    } else {
                                        evalutations.put(articles.getJSONObject(i));
                                    }
                                }
                                cm.setContent(evalutations.toString());
                                // messages is the list set by loadQuestionRecord and is the same
                                // object the adapter holds. It is created here if that record has
                                // not loaded. Adding here and passing it back to setMessages only
                                // triggers a redraw.
                                if (messages == null) {
                                    messages = new ArrayList<Message>();
                                }
                                messages.add(cm);
                                adapter.setMessages(messages);
                                // Scrolls to the end so the new options row is visible.
                                listView.smoothScrollToPosition(adapter.getCount());
                                // The rating bar replaces the comment button layout once the
                                // options are on screen.
                                sendLayout.setVisibility(View.VISIBLE);
                                commentLayout.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A server error clears the flag, so a later tap can retry.
                            requesting = false;
                            MethodUtil.toast(context, jo.optString("message"));
                        }
                    } else {
                        requesting = false;
                        MethodUtil.toast(context, getString(R.string.net_error));
                    }
                }
            }, true).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Draws each Message by its sendBy value: 1 gives a user bubble, 2 gives an empty row and any
     * other value gives a doctor bubble with a news, image, evaluation or text body. It keeps its
     * own reference to the list; setMessages swaps that reference and redraws.
     */
    class MessageAdapter extends BaseAdapter {

        private List<Message> messages;

        private LayoutInflater inflater;

        public MessageAdapter(List<Message> messages, Context context) {
            super();
            this.messages = messages;
            inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which is the adapter's state before the first load.
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids are not stable when the list changes.
            return position;
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        public List<Message> getMessages() {
            return messages;
        }

        /**
         * Rows are recycled across message types, so each branch sets every visibility and
         * listener it relies on instead of trusting the recycled row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final Message cm = messages.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.im_askitem, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.replyLayout = convertView.findViewById(R.id.layout_reply);
                holder.sendLayout = convertView.findViewById(R.id.layout_send);
                holder.sysTimeView = convertView.findViewById(R.id.sys_time);
                holder.replyView = (TextView) convertView
                        .findViewById(R.id.tv_reply);
                holder.buyView = (TextView) convertView
                        .findViewById(R.id.tv_tobuy);
                holder.docNameView = (TextView) convertView
                        .findViewById(R.id.tv_doc_name);
                holder.userNameView = (TextView) convertView
                        .findViewById(R.id.tv_user_name);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.texttime);
                holder.deptsLayout = (LinearLayout) convertView
                        .findViewById(R.id.layout_depts);
                holder.picView = (ImageView) convertView
                        .findViewById(R.id.iv_pic);
                holder.loadingView = (ImageView) convertView
                        .findViewById(R.id.imageloading);
                holder.sendPicView = (ImageView) convertView
                        .findViewById(R.id.iv_sendpic);
                holder.doctorPicView = (CircleImageView) convertView
                        .findViewById(R.id.doctor_pic);
                holder.userPicView = (CircleImageView) convertView
                        .findViewById(R.id.user_pic);
                holder.progressView = (PrograssView) convertView
                        .findViewById(R.id.customView);
                // The image width cap is one third of the list's width when the row is first
                // inflated, for example 360 px for a 1080 px list. Recycled rows keep the cap they
                // got then.
                int devicesWidth = parent.getWidth();
                holder.sendPicView.setMaxWidth(devicesWidth / 3);
                holder.picView.setMaxWidth(devicesWidth / 3);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String content = cm.getContent();
            if (cm.getSendBy() == 1) {// 我发的
                holder.replyLayout.setVisibility(View.GONE);
                holder.sysTimeView.setVisibility(View.GONE);
                holder.sendLayout.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(context, holder.userPicView, cm.getAvatarUrl());
                // With the isComment extra the user's own name comes from the message; otherwise a
                // fixed self label is shown.
                if (getIntent().getBooleanExtra("isComment", false)) {
                    String name = cm.getSenderName();
                    if (MethodUtil.isStringEmpty(name)) {
                        holder.userNameView.setText("");
                    } else {
                        holder.userNameView.setText(name);
                    }
                } else {
                    holder.userNameView.setText("我");
                }
                // Deliver state 0 starts the spinner; state 2 leaves the loading view as the
                // recycled row had it; every other state hides it.
                if (cm.getDeliverState() == 0) {//正在发送
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.loadingView.setImageResource(R.drawable.iosloading);
                    // The cast holds because iosloading was set as the drawable just above.
                    AnimationDrawable animationDrawable = (AnimationDrawable) holder.loadingView
                            .getDrawable();
                    animationDrawable.start();
                } else if (cm.getDeliverState() != 2) {
                    holder.loadingView.setVisibility(View.GONE);
                }

                if ("text".equals(cm.getContentType())) {
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.sendPicView.setVisibility(View.GONE);
                    // Content with an anchor keeps the Html spans so the link is styled; other
                    // content is parsed by Html and flattened to a plain string, which drops tags
                    // and decodes entities.
                    if (content.contains("<a href='")) {
                        holder.contentView.setText(Html.fromHtml(content));
                    } else {
                        holder.contentView.setText(Html.fromHtml(content).toString());
                    }
                    if (MethodUtil.isStringNotEmpty(content)) {
                        holder.contentView
                                .setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        // Returning false leaves the long press unconsumed.
                                        showCopyDialog(content);
                                        return false;
                                    }
                                });
                    } else {
                        holder.contentView.setOnLongClickListener(null);
                    }
                } else if ("image".equals(cm.getContentType())) {
                    holder.contentView.setVisibility(View.GONE);
                    holder.sendPicView.setVisibility(View.VISIBLE);
                    if (content.contains("http")) {
                        ImageLoader.displayImage(context, holder.sendPicView, content);
                    } else {
                        ImageLoader.displayLocalImage(context, holder.sendPicView, "file://" + content);
                    }
                    // Upload state 0 shows the progress bar with the stored progress; other states
                    // hide it.
                    if (cm.getUploadState() == 0) {//正在发送
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setProgress(cm.getUploadProgress());
                    } else {
                        holder.progressView.setVisibility(View.GONE);
                    }
                    holder.sendPicView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer gets every image message from both sides, in list order,
                            // plus the position of this one in that list.
                            List<Message> imageList = getImageMessages();
                            if (imageList != null) {
                                Intent it = new Intent(context, AskImageShowActivity.class);
                                it.putExtra("data", (Serializable) imageList);
                                LogUtils.debug(cm.getMessageId());
                                it.putExtra("mCurrentIndex",
                                        indexOfImage(imageList, cm.getMessageId()));
                                context.startActivity(it);
                            }
                        }
                    });
                }
            } else if (cm.getSendBy() != 2) { // 医生发的，系统名义发送的不显示
                holder.replyLayout.setVisibility(View.VISIBLE);
                holder.sendLayout.setVisibility(View.GONE);
                holder.sysTimeView.setVisibility(View.GONE);
                ImageLoader.displayImage(context, holder.doctorPicView, cm.getAvatarUrl());
                String name = cm.getSenderName();
                if (MethodUtil.isStringEmpty(name)) {
                    holder.docNameView.setText("");
                } else {
                    holder.docNameView.setText(name);
                }
                // News content is a JSON array of departments or doctors, drawn as entries under
                // the summary.
                if ("news".equals(cm.getContentType())) {// 内容是资讯
                    holder.deptsLayout.setVisibility(View.VISIBLE);
                    holder.replyView.setVisibility(View.VISIBLE);
                    holder.picView.setVisibility(View.GONE);
                    holder.buyView.setVisibility(View.GONE);
                    String summary = cm.getSummary();

                    String summary2show = MethodUtil.isStringEmpty(summary) ? "以下是给您推荐的信息,您可以点击直接预约!"
                            : summary;
                    holder.replyView.setText(summary2show);
                    // Drops a copy listener that a recycled text row may still carry.
                    holder.replyView.setOnLongClickListener(null);

                    inflateDepts(holder.deptsLayout, content);
                } else if ("image".equals(cm.getContentType())) {
                    holder.deptsLayout.setVisibility(View.GONE);
                    holder.replyView.setVisibility(View.GONE);
                    holder.picView.setVisibility(View.VISIBLE);
                    holder.buyView.setVisibility(View.GONE);
                    ImageLoader.displayImage(context, holder.picView, content);
                    holder.picView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<Message> imageList = getImageMessages();
                            if (imageList != null) {
                                Intent it = new Intent(context, AskImageShowActivity.class);
                                it.putExtra("data", (Serializable) imageList);
                                it.putExtra("mCurrentIndex",
                                        indexOfImage(imageList, cm.getMessageId()));
                                context.startActivity(it);
                            }
                        }
                    });
                } else if ("evaluation".equals(cm.getContentType())) {// 内容是评价
                    // Evaluation rows reuse the news container for their option list.
                    holder.deptsLayout.setVisibility(View.VISIBLE);
                    holder.replyView.setVisibility(View.VISIBLE);
                    holder.picView.setVisibility(View.GONE);
                    holder.buyView.setVisibility(View.GONE);
                    String summary = cm.getSummary();
                    String summary2show = MethodUtil.isStringEmpty(summary) ? "请您对刚才的服务进行评价。" : summary;
                    holder.replyView.setText(summary2show);

                    inflateEvaluations(holder.deptsLayout, content);
                } else {// 内容是文字

                    // Plain replies reuse the same Html handling as the user's own text.
                    holder.deptsLayout.setVisibility(View.GONE);
                    holder.replyView.setVisibility(View.VISIBLE);
                    holder.picView.setVisibility(View.GONE);

                    if (content.contains("<a href='")) {
                        holder.replyView.setText(Html.fromHtml(content));
                    } else {
                        holder.replyView.setText(Html.fromHtml(content).toString());
                    }

                    // Non-members see the promotion line for register messages or for sale type 3.
                    // Its click listener is set even when the line is hidden, and a tap opens the
                    // membership flow.
                    if (!VipBusiness.isVip()) {// 非会员显示
                        if ("register".equals(cm.getMessageType())) {// 预约挂号
                            holder.buyView.setVisibility(View.VISIBLE);
                            holder.buyView.setText("[开通会员不限咨询，还能与医生通话]");
                        } else {
                            if (cm.getSaleType() == 3) {// 销售类型为会员
                                holder.buyView.setVisibility(View.VISIBLE);
                                holder.buyView.setText("开通会员");
                            } else {
                                holder.buyView.setVisibility(View.GONE);
                            }

                        }

                        holder.buyView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                VipBusiness.openVip(context);
                            }
                        });
                    } else {
                        // Members get a call link only on consult messages with sale type 0 or 1.
                        if ("consult".equals(cm.getMessageType())) {// 与医生咨询
                            if (cm.getSaleType() == 0 || cm.getSaleType() == 1) {// 与医生沟通
                                holder.buyView.setVisibility(View.VISIBLE);
                                holder.buyView.setText("[我想与医生通话]");
                                holder.buyView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // With the number already fetched, the dialer opens at
                                        // once; otherwise callDoctor fetches the number and asks
                                        // for confirmation first.
                                        if (doctorPhone != null) {
                                            Intent mIntent = new Intent(
                                                    Intent.ACTION_DIAL);
                                            mIntent.setData(Uri
                                                    .parse("tel:"
                                                            + doctorPhone));
                                            startActivity(mIntent);
                                        } else {
                                            callDoctor();
                                        }

                                    }
                                });
                            } else {
                                holder.buyView.setVisibility(View.GONE);
                            }
                        } else {
                            holder.buyView.setVisibility(View.GONE);
                        }
                    }

                    // Sale type 2 makes the whole reply open its embedded link; this branch sets
                    // no copy listener.
                    if (cm.getSaleType() == 2) {// 点击打开消息中的链接
                        holder.replyView
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Example: "see <a href='U'>here</a>" splits into "see "
                                        // and "U'>here</a>", and splitting the second part on "'>"
                                        // yields "U". Content with no anchor, or with more than
                                        // one, gives a length other than 2 and opens nothing.
                                        String strings[] = content
                                                .split("<a href='");
                                        if (strings.length == 2) {
                                            String url[] = strings[1]
                                                    .split("'>");
                                            if (url.length == 2) {
                                                WebNavigator.open(context, url[0]);
                                            }
                                        }
                                    }
                                });
                    } else {
                        // Other sale types clear a recycled click listener and offer copy on long
                        // press when the reply has text.
                        holder.replyView.setOnClickListener(null);
                        if (MethodUtil.isStringNotEmpty(content)) {
                            holder.replyView
                                    .setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            showCopyDialog(content);
                                            return false;
                                        }
                                    });
                        } else {
                            holder.replyView.setOnLongClickListener(null);
                        }
                    }
                }
            } else {
                // The row stays in the list but shows none of its three parts.
                holder.replyLayout.setVisibility(View.GONE);
                holder.sendLayout.setVisibility(View.GONE);
                holder.sysTimeView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds the lookups done once per inflated row, so recycled rows skip findViewById.
         */
        class ViewHolder {
            View replyLayout;
            View sendLayout;
            View sysTimeView;
            TextView docNameView;
            TextView userNameView;

            PrograssView progressView;
            ImageView loadingView;
            TextView timeView;
            TextView contentView;
            TextView replyView;
            TextView buyView;
            CircleImageView doctorPicView;
            CircleImageView userPicView;
            LinearLayout deptsLayout;
            ImageView picView;
            ImageView sendPicView;
        }

    }

    /**
     * An entry of type 科室 shows its department name, and any other type shows the doctor name. If
     * the content is not a JSON array, or the array is empty, the old children are removed and
     * nothing is added.
     */
    private void inflateDepts(LinearLayout deptsLayout, String content) {
        // Cleared before parsing, so a recycled row never keeps the previous message's entries,
        // even when the content fails to parse.
        deptsLayout.removeAllViews();
        JSONArray depts = null;
        try {
            depts = new JSONArray(content);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        if (depts != null) {
            final int length = depts.length();

            if (length > 0) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(this);
                }
                deptsLayout.removeAllViews();
                for (int i = 0; i < length; i++) {
                    final LinearLayout item = (LinearLayout) inflater.inflate(
                            R.layout.im_dept_item, null);
                    JSONObject dept = depts.optJSONObject(i);
                    // Only the exact type 科室 shows a department name; a missing type falls to the
                    // doctor branch.
                    if ("科室".equals(dept.optString("type"))) {

                        ((TextView) item.findViewById(R.id.tv_hos))
                                .setText(dept.optString("hospitalName"));
                        ((TextView) item.findViewById(R.id.tv_dpt))
                                .setText(dept.optString("departmentName"));
                        ImageLoader.displayImage(context, (ImageView) item
                                        .findViewById(R.id.hosimage),
                                dept.optString("photo"));
                    } else {
                        ((TextView) item.findViewById(R.id.tv_hos))
                                .setText(dept.optString("hospitalName"));
                        ((TextView) item.findViewById(R.id.tv_dpt))
                                .setText(dept.optString("doctorName"));
                        ImageLoader.displayImage(context, (ImageView) item
                                        .findViewById(R.id.hosimage),
                                dept.optString("photo"));
                    }
                    // Every entry answers a tap with an unsupported-function toast.
                    item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ToastUtils.show(R.string.unsupport_function);
                        }
                    });
                    // Adding at index i keeps the JSON array's order.
                    deptsLayout.addView(item, i);
                }
            }

        }
    }

    /**
     * Builds one row per rating option, each with a check box, a description and an image, and
     * runs on every redraw of the evaluation row. If parsing fails, the count is 0, checkBoxes
     * becomes empty and the layout keeps its old children. A tap gives single choice by checking
     * the tapped box and unchecking every other box in checkBoxes.
     */
    private void inflateEvaluations(LinearLayout deptsLayout, String content) {
        JSONArray evaluations = null;
        try {
            evaluations = new JSONArray(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final int count = evaluations == null ? 0 : evaluations.length();
        checkBoxes = new CheckBox[count];

        if (evaluations != null && count > 0) {
            if (inflater == null) {
                inflater = LayoutInflater.from(this);
            }
            deptsLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                final int index = i;
                final LinearLayout item = (LinearLayout) inflater.inflate(
                        R.layout.evaluation_item, null);
                JSONObject evaluation = evaluations.optJSONObject(i);
                final CheckBox checkBox = ((CheckBox) item.findViewById(R.id.chb));
                checkBoxes[i] = checkBox;
                // A redraw re-checks the saved choice and points selectedCheckBox at the new box,
                // so submitComment and the unchecking loop act on the rows now on screen.
                if (checkedIndex != -1 && checkedIndex == i) {
                    checkBox.setChecked(true);
                    selectedCheckBox = checkBox;
                    selectedIndex = i;
                    checkBoxCount = count;
                } else {
                    checkBox.setChecked(false);
                }
                ((TextView) item.findViewById(R.id.tvqusetion))
                        .setText(evaluation.optString("description"));
                ImageLoader.displayImage(context, (ImageView) item
                                .findViewById(R.id.ivdecriptimage),
                        evaluation.optString("picurl"));
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Once commentable is false, taps on options are ignored, which freezes
                        // the choice after a successful rating.
                        if (commentable) {
                            selectedCheckBox = checkBox;
                            selectedIndex = index;
                            checkedIndex = index;
                            checkBoxCount = count;
                            // The description text is stored for the echo message that
                            // submitComment adds on success.
                            selectedText = ((TextView) item
                                    .findViewById(R.id.tvqusetion)).getText()
                                    .toString();
                            selectedCheckBox.setChecked(true);
                            // Compares by reference, so exactly the tapped box stays checked.
                            for (int i = 0; i < count; i++) {
                                if (selectedCheckBox != checkBoxes[i]) {
                                    checkBoxes[i].setChecked(false);
                                }
                            }
                        }

                    }
                });
                deptsLayout.addView(item, i);
            }
        }
    }

    /**
     * Posts the rating for the order along with the typed comment, which may be empty. On success
     * it locks the options, marks the question as rated, swaps the footer back and appends a user
     * message that echoes the chosen description.
     */
    public void submitComment(final CheckBox checkBox, final int index,
                              final int count) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", question.getOrderId() + "");
        map.put("clientId", UserManager.getInstance().getCientId());
        // The first option gets the highest score: with 3 options, index 0 sends 3, index 1 sends
        // 2 and index 2 sends 1.
        map.put("rating", (count - index) + "");
        map.put("comment", inputContent.getText().toString());
        String url = RegisterURL.DOCOMMENT;
        new HttpUtil(IMHistoryListActivity.this, map, url, false,
                new HttpUtil.CallBack() {

                    @Override
                    public void returnObj(Object obj) {
                        if (obj != null) {
                            JSONObject jo = (JSONObject) obj;
                            if ("0000".equals(jo.optString("resultCode"))) {
                                // checkedIndex keeps the box checked through later redraws, and
                                // commentable false blocks further selection and sending.
                                checkedIndex = index;
                                checkBox.setChecked(true);
                                commentable = false;
                                // This value travels back in the result intent on back or menu.
                                question.setIsComment("YES");
                                evaluateButton
                                        .setBackgroundResource(R.drawable.invaild_background);
                                evaluateButton.setText("已评价");
                                sendLayout.setVisibility(View.GONE);
                                commentLayout.setVisibility(View.VISIBLE);
                                // sendBy 1 draws it as the user's bubble; deliver state 1 is
                                // neither 0 nor 2, so the spinner is hidden.
                                Message chatMessage = new Message();
                                chatMessage.setMessageId(System.currentTimeMillis());
                                chatMessage
                                        .setSendBy(1);
                                chatMessage.setTime(System.currentTimeMillis());
                                chatMessage.setContentType("text");
                                chatMessage.setDeliverState(1);
                                chatMessage.setContent("您对服务的评价为："
                                        + selectedText);
                                // The list is non-null here: a choice exists only after an
                                // evaluation row was drawn, and a row is drawn only once the
                                // adapter holds this list.
                                messages.add(chatMessage);
                                adapter.setMessages(messages);
                                listView.smoothScrollToPosition(adapter
                                        .getCount());
                                ScreenUtil.hideKeyboard(context);
                            } else {
                                MethodUtil.toast(context, jo.optString("msg"));
                            }
                        } else {
                            MethodUtil.toast(context, getString(R.string.net_error));
                        }
                    }
                }).execute();
    }

    /**
     * Shows a dialog with a single copy item at index 0 and a cancel button; touches outside do
     * not close it. The returned dialog is already showing.
     */
    public Dialog showCopyDialog(final String content) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setNegativeButton("取消", null)
                .setItems(new String[]{"复制"},
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (which == 0) {// copy
                                    copyToClipboard(content, getBaseContext());
                                    Toast.makeText(getBaseContext(), "文本已复制到粘贴板",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        return alertDialog;
    }

    @SuppressWarnings("deprecation")
    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text.trim());
    }

    /**
     * Loads the read count, praise count, praise flag and message record of the order. On success
     * the messages field is replaced by the parsed record and handed to the adapter, which
     * replaces whatever list the adapter held.
     */
    protected void loadQuestionRecord(int orderId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId + "");
        map.put("clientId", UserManager.getInstance().getCientId());
        String url = RegisterURL.READQUESTIONRECORD;
        new HttpUtil(IMHistoryListActivity.this, map, url, false,
                new HttpUtil.CallBack() {

                    @Override
                    public void returnObj(Object obj) {
                        if (obj != null) {
                            JSONObject jo = (JSONObject) obj;
                            if ("0000".equals(jo.optString("resultCode"))) {
                                JSONObject data = jo.optJSONObject("data");
                                // Missing fields read as 0 for the counts and false for isPraise.
                                showPraiseState(data.optInt("readNum"),
                                        data.optInt("praiseNum"),
                                        data.optBoolean("isPraise"));
                                JSONArray array = data.optJSONArray("record");
                                messages = JsonUtil.getInstance().jsonToMessageList(array);
                                adapter.setMessages(messages);
                            } else {
                                MethodUtil.toast(context, jo.optString("msg"));
                            }
                        } else {
                            MethodUtil.toast(context, getString(R.string.net_error));
                        }
                    }
                }, true).execute();
    }

    /**
     * Looks the views up on each call, shows the two counts and picks the icon, and sets canPraise
     * to the opposite of isPraise. The click listener installed here is the only path to praise().
     */
    protected void showPraiseState(int readCount, int praiseCount,
                                   boolean isPraise) {
        readCountView = (TextView) findViewById(R.id.tvreadcount);
        readCountView.setText(readCount + "");

        praiseCountView = (TextView) findViewById(R.id.tvzancount);
        praiseCountView.setText(praiseCount + "");

        praiseIcon = (ImageView) findViewById(R.id.imzan);
        if (isPraise) {
            praiseIcon.setImageResource(R.mipmap.imzaned);
            canPraise = false;
        } else {
            praiseIcon.setImageResource(R.mipmap.imzan);
            canPraise = true;
        }
        praiseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is cleared before the request, so taps during the request are ignored.
                if (canPraise) {
                    canPraise = false;
                    praise();
                }
            }
        });

    }

    /**
     * Praise is keyed by the question id, not the order id used by the other requests.
     */
    protected void praise() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("questionId", this.question.getId() + "");
        map.put("clientId", UserManager.getInstance().getCientId());
        String url = RegisterURL.INCRPRAISENUM;
        new HttpUtil(IMHistoryListActivity.this, map, url, false,
                new HttpUtil.CallBack() {

                    @Override
                    public void returnObj(Object obj) {
                        if (obj != null) {
                            JSONObject jo = (JSONObject) obj;
                            if ("0000".equals(jo.optString("resultCode"))) {
                                praiseIcon.setImageResource(R.mipmap.imzaned);
                                canPraise = false;
                                // Raises the shown count by one without reloading; "12" becomes
                                // "13". The text is the integer that showPraiseState wrote.
                                praiseCountView.setText(""
                                        + (Integer.parseInt(praiseCountView
                                        .getText().toString()) + 1));
                            } else {
                                // Both failure paths give the praise button back.
                                canPraise = true;
                                MethodUtil.toast(context, jo.optString("msg"));
                            }
                        } else {
                            canPraise = true;
                            MethodUtil.toast(context, getString(R.string.net_error));
                        }
                    }
                }).execute();
    }

    /**
     * Returns null when no list has loaded, otherwise a new list of every image message in list
     * order, from both sides. It walks the adapter's list, which is the same object as the
     * messages field.
     */
    private List<Message> getImageMessages() {
        List<Message> messages = null;
        if (this.messages != null) {
            messages = new ArrayList<>();
            for (Message m : adapter.getMessages()) {
                if ("image".equals(m.getContentType())) {
                    messages.add(m);
                }
            }
        }
        return messages;
    }

    /**
     * Returns the position of the message id, or 0 when it is absent. Example: ids 5, 9, 12 with
     * id 9 give 1, and id 7 gives 0.
     */
    private int indexOfImage(List<Message> imageList, long messageId) {
        int index = 0;
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getMessageId() == messageId) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Fetches the service phone with no parameters, caches it in doctorPhone and asks for
     * confirmation before opening the dialer. Because of the cache, later taps on a call link skip
     * both the request and the dialog.
     */
    private void callDoctor() {
        HashMap<String, String> map = new HashMap<String, String>();
        String url = RegisterURL.GETSERVICEPHONE;
        new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    if ("0000".equals(jo.optString("resultCode"))) {
                        JSONObject jsonobj;
                        try {
                            jsonobj = jo.getJSONObject("data");
                            doctorPhone = jsonobj.getString("phoneNumber");
                            ConfirmDialog.create("确定拨打" + doctorPhone + "?",
                                    "取消", "确定", context,
                                    new ConfirmDialog.DialogCancelCallback() {

                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {
                                            // ACTION_DIAL fills the number into the dialer; the
                                            // user still places the call there.
                                            Intent mIntent = new Intent(
                                                    Intent.ACTION_DIAL);
                                            mIntent.setData(Uri
                                                    .parse("tel:" + doctorPhone));
                                            startActivity(mIntent);
                                        }
                                    }).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        MethodUtil.toast(context, jo.optString("msg"));
                    }

                } else {
                    MethodUtil.toast(context, getString(R.string.net_error));
                }
            }
        }).execute();
    }
}
