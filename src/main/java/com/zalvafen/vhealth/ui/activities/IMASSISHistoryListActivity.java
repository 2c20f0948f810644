/*
 * Shows the message history of one customer-service feedback thread and lets the user rate the
 * service once. initBody reads the Question from the launching intent, decides from its comment
 * flag whether the rating area is shown, and calls loadRecords to fill the shared messages list
 * that ChatAdapter renders. Tapping the rating button runs fetchComment, which appends an
 * "evaluation" card built from server articles and reveals the send bar. The user picks an option
 * in that card, which sets the shared selection fields, and then sends it through
 * submitEvaluation. Back and the menu area both return the question and its list position to the
 * caller with RESULT_OK.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.zalvafen.vhealth.business.helper.LoginManager;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和客服端的互动界面
 *
 */
public class IMASSISHistoryListActivity extends SuperActivity {

    /**
     * Shared by the activity and the adapter. loadRecords replaces it with the server history, and
     * fetchComment and submitEvaluation append synthesized messages to it before handing it back
     * to chatAdapter.
     */
    public List<Message> messages;
    /**
     * Comes from the "question" intent extra and may be null. It is returned to the caller on exit
     * so the caller can see a changed comment flag.
     */
    private Question question;
    private ListView listView;
    private ChatAdapter chatAdapter;
    private LinearLayout askAgainLayout;
    private LinearLayout commentLayout;
    private LayoutInflater inflater;
    private Button commentButton;
    /**
     * True only when the question's comment flag is exactly "no". It is cleared after a successful
     * submission, and it gates both option taps and the send button.
     */
    private boolean canComment = false;


    private LinearLayout menuLayout;
    private PrefsStore configManager;

    /**
     * Number of options in the evaluation card at the moment one was picked. Together with
     * selectedIndex it yields the submitted rating as count minus index.
     */
    private int evaluationCount;
    private View sendMsgLayout;
    private Button sendButton;
    private TextView inputContentView;
    private View addPicButton;
    /**
     * Stays null until an option is tapped or restored. The send button refuses with a toast while
     * it is null.
     */
    private CheckBox selectedCheckBox;
    private int selectedIndex;
    /**
     * Guards fetchComment against re-entry. It remains true after a successful fetch, so later
     * taps on the rating button do nothing.
     */
    private boolean commentRequesting;
    /**
     * Reallocated on every fillEvaluationItems call and sized to the option count, so it always
     * holds the checkboxes of the most recently bound evaluation row.
     */
    private CheckBox[] evaluationCheckBoxes;
    //用于显示原来的选中项，以便回退
    private int selectedPosition = -1;
    /**
     * Text of the tapped option. submitEvaluation echoes it back as the user's own message.
     */
    private String selectedEvaluationText;

    @Override
    public String getTitleText() {

        return "反馈详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_askdoc;
    }

    @Override
    public void initBody() {
        // Null when the extra is missing. The visibility setup and loadRecords are both skipped in
        // that case.
        question = (Question) getIntent().getSerializableExtra("question");

        menuLayout = (LinearLayout) findViewById(R.id.menulayout);
        // Behaves exactly like onBackPressed: it hands the possibly updated question and the
        // caller's list position back before finishing.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("question", question);
                // Echoes the caller's "pos" extra so the caller can match the result to a row. It
                // is -1 when the extra was not supplied.
                intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
                IMASSISHistoryListActivity.this.setResult(RESULT_OK, intent);
                IMASSISHistoryListActivity.this.finish();
            }
        });

        askAgainLayout = (LinearLayout) findViewById(R.id.layoutaskagain);//继续追问

        /****
         * 跳转到问题描述页面
         */
        setViewClickListener(R.id.tv_ask, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.start(context, IMAskDoctorActivity.class);
            }
        });

        /****
         * 评论的部分
         */
        commentLayout = (LinearLayout) findViewById(R.id.layoutpingjia);
        commentButton = (Button) findViewById(R.id.btn_pingjia);
        commentButton.setText("给客服评价");

        // The send bar stays hidden until fetchComment succeeds. After a successful submission it
        // is hidden again.
        findViewById(R.id.layoutsendmsg).setVisibility(View.GONE);//隐藏原来的layout

        if (question != null) {
            // The match is exact and case-sensitive, so null or any other value, including the
            // "YES" set after submitting, counts as already commented. The ask-again area is
            // hidden in both branches.
            if ("no".equals(question.getIsComment())) {
                askAgainLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                canComment = true;
            } else {
                askAgainLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                canComment = false;
            }
        }


        configManager = PrefsStore.getInstance();

        listView = (ListView) findViewById(R.id.listview);
        // The adapter starts with a null list, so it reports zero rows until loadRecords delivers
        // data.
        chatAdapter = new ChatAdapter(null, this);

        listView.setAdapter(chatAdapter);

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An order id of zero or below cannot be rated, so the user gets an error toast
                // and no request is sent.
                if (question.getOrderId() > 0) {
                    fetchComment(question.getOrderId());
                } else {
                    MethodUtil.toast(context, "逻辑错误！");
                }

            }
        });

        if (question != null) {
            // History is requested only when a question was passed in, keyed by its order id.
            loadRecords(question.getOrderId());
        }

        sendMsgLayout = findViewById(R.id.layoutsendmsg);
        sendMsgLayout.setVisibility(View.GONE);

        sendButton = (Button) findViewById(R.id.btn_send);

        sendButton.setVisibility(View.VISIBLE);
        // The shared input bar is repurposed for rating: the add-picture button is hidden and the
        // text field supplies the optional comment.
        sendButton.setText(R.string.ask_doctor_pingjia);
        addPicButton = findViewById(R.id.btn_addpic);
        addPicButton.setVisibility(View.GONE);
        inputContentView = (TextView) findViewById(R.id.et_input_content);
        inputContentView.setHint(R.string.ask_doctor_pingjia_hint);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful rating canComment is false, so the button silently does
                // nothing.
                if (canComment) {
                    if (selectedCheckBox == null) {
                        ToastUtils.showToast(R.string.ask_doctor_pingjia_empty);
                        return;
                    }
                    // Passes the current selection state set by fillEvaluationItems or by an
                    // option tap.
                    submitEvaluation(selectedCheckBox, selectedIndex, evaluationCount);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. finish ends the activity after the result is set.
        Intent intent = new Intent();
        intent.putExtra("question", question);
        intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
        IMASSISHistoryListActivity.this.setResult(RESULT_OK, intent);
        IMASSISHistoryListActivity.this.finish();


    }


    /**
     * 点击评价按钮响应的获取评价数据的方法
     *
     * @param orderId 订单号
     */
    protected void fetchComment(int orderId) {
        // The flag is set here and cleared again when the request fails, so the evaluation card
        // is shown at most once for each opening of this screen.
        if (!commentRequesting) {
            commentRequesting = true;
        } else {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();

        // Sent as a decimal string, for example 42 becomes "42".
        map.put("orderId", orderId + "");

        new HttpUtil(IMASSISHistoryListActivity.this, map, RegisterURL.GETCOMMENT, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object result) {
                if (result != null) {
                    JSONObject jsonObject = (JSONObject) result;
                    // "0000" is the success code that every request in this class checks for.
                    if ("0000".equals(jsonObject.optString("resultCode"))) {
                        try {
                            JSONObject jo = jsonObject.getJSONObject("data");
                            Message chatMessage = new Message();
                            // The id is taken from the current time. Image lookups in
                            // indexOfMessage match rows by this id.
                            chatMessage.setMessageId(System.currentTimeMillis());
                            // Direction 0 makes the adapter draw the card on the reply side,
                            // because that side handles every direction other than 1 and 2.
                            chatMessage.setDirection(0);
                            chatMessage.setSendTime(System.currentTimeMillis());
                            chatMessage.setMsgType("evaluation");

                            JSONArray array = jo.getJSONObject("news").getJSONArray("articles");
                            //评价内容和详细内容
                            JSONArray newContent = new JSONArray();

                            // The first article supplies only the card title, and every later
                            // article becomes one option. With four articles, the title comes from
                            // index 0 and indices 1 to 3 are serialized into the content array.
                            for (int i = 0; i < array.length(); i++) {
                                if (i == 0) {
                                    chatMessage.setTitle(array.getJSONObject(i).getString("title"));
                                } else {
                                    newContent.put(array.getJSONObject(i));
                                }
                            }
                            chatMessage.setContent(newContent.toString());
                            // The list is still null if the history request has not returned or
                            // failed, so the card may become its only row.
                            if (messages == null) {
                                messages = new ArrayList<Message>();
                            }
                            messages.add(chatMessage);
                            chatAdapter.setMessages(messages);
                            // Scrolls to the row count, which sits one past the last index, so the
                            // new card comes fully into view.
                            listView.smoothScrollToPosition(chatAdapter.getCount());
                            // The send bar replaces the rating button area while the user chooses
                            // an option.
                            sendMsgLayout.setVisibility(View.VISIBLE);
                            commentLayout.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        commentRequesting = false;
                        // The failure branch reads the server's "message" field. The other
                        // requests read "msg".
                        MethodUtil.toast(context, jsonObject.optString("message"));
                    }
                } else {
                    commentRequesting = false;
                    MethodUtil.toast(context, getString(R.string.net_error));
                }
            }
        }, true).execute();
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
     * Renders message rows from its own reference to the list. setMessages swaps that reference
     * and triggers a redraw, so the activity's appends show up only after calling it.
     */
    class ChatAdapter extends BaseAdapter {
        private List<Message> messages;
        private LayoutInflater inflater;

        public ChatAdapter(List<Message> messages, Context context) {
            this.messages = messages;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            // A null list counts as empty, which keeps the first layout pass from failing before
            // any data arrives.
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not message ids.
            return position;
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
            super.notifyDataSetChanged();
        }

        public List<Message> getMessages() {

            return messages;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Message chatMessage = messages.get(position);
            final ViewHolder holder;

            // Recycled rows reuse their ViewHolder. Every branch below must therefore reset
            // visibility and listeners, or stale state from another message shows through.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.im_askitem, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.replyLayout = convertView.findViewById(R.id.layout_reply);
                holder.sendLayout = convertView.findViewById(R.id.layout_send);
                holder.sysTimeView = convertView.findViewById(R.id.sys_time);
                holder.replyText = (TextView) convertView.findViewById(R.id.tv_reply);
                holder.toBuyText = (TextView) convertView.findViewById(R.id.tv_tobuy);
                holder.docNameText = (TextView) convertView.findViewById(R.id.tv_doc_name);
                holder.userNameText = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.texttime);
                holder.deptsLayout = (LinearLayout) convertView.findViewById(R.id.layout_depts);
                holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.loadingView = (ImageView) convertView.findViewById(R.id.imageloading);
                holder.sendPicView = (ImageView) convertView.findViewById(R.id.iv_sendpic);
                holder.doctorPicView = (CircleImageView) convertView.findViewById(R.id.doctor_pic);
                holder.userPicView = (CircleImageView) convertView.findViewById(R.id.user_pic);
                holder.progressView = (PrograssView) convertView.findViewById(R.id.customView);
                // Caps both picture views at a third of the list width. The cap is applied only
                // when the row is first inflated.
                holder.sendPicView.setMaxWidth(parent.getWidth() / 3);
                holder.picView.setMaxWidth(parent.getWidth() / 3);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String content = chatMessage.getContent();
            // Direction 1 is the user's own message on the send side. For direction 2 none of the
            // branches below run, and the row keeps whatever it showed before.
            if (chatMessage.getDirection() == 1) {
                holder.replyLayout.setVisibility(View.GONE);
                holder.sysTimeView.setVisibility(View.GONE);
                holder.sendLayout.setVisibility(View.VISIBLE);

                ImageLoader.load(context, holder.userPicView, chatMessage.getAvatarUrl());
                holder.userNameText.setText("我");
                //给发送出去的图片添加加载图标
                if (chatMessage.getSendStatus() == 0) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.loadingView.setImageResource(R.drawable.iosloading);
                    AnimationDrawable animationDrawable = (AnimationDrawable) holder.loadingView.getDrawable();
                    animationDrawable.start();
                } else if (chatMessage.getSendStatus() != 2) {
                    holder.loadingView.setVisibility(View.GONE);
                }

                if ("text".equals(chatMessage.getMsgType())) {
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.sendPicView.setVisibility(View.GONE);

                    // Content with an anchor tag is rendered as HTML so the link text shows;
                    // anything else is shown verbatim.
                    if (content.contains("<a href='")) {
                        holder.contentText.setText(Html.fromHtml(content));
                    } else {
                        holder.contentText.setText(content);
                    }
                    // Long-press copy is attached only to non-empty text. Otherwise it is cleared
                    // so a recycled row cannot copy old content.
                    if (MethodUtil.isStringNotEmpty(content)) {
                        holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showCopyDialog(content);

                                // Returning false leaves the long press unconsumed, so other
                                // handling of the same touch can still proceed.
                                return false;
                            }
                        });
                    } else {
                        holder.contentText.setOnLongClickListener(null);
                    }
                } else if ("image".equals(chatMessage.getMsgType())) {
                    holder.contentText.setVisibility(View.GONE);
                    holder.sendPicView.setVisibility(View.VISIBLE);
                    ImageView picShowView = holder.sendPicView;
                    if (content.contains("http")) {
                        ImageLoader.load(context, picShowView, content);
                    } else {
                        ImageLoader.loadFile(context, picShowView, "file://" + content);
                    }
                    // Upload state 0 means the picture is still uploading, and the progress
                    // overlay shows the message's current progress.
                    if (chatMessage.getUploadState() == 0) {
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setProgress(chatMessage.getProgress());
                    } else {
                        holder.progressView.setVisibility(View.GONE);
                    }
                    holder.sendPicView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Collects every image message in the conversation and opens the
                            // viewer at the tapped one, so the viewer can page through all of
                            // them.
                            List<Message> imageMsgList = getImageMessages();
                            if (imageMsgList != null) {
                                Intent intent = new Intent(context, AskImageShowActivity.class);
                                intent.putExtra("data", (Serializable) imageMsgList);
                                LogUtils.info(chatMessage.getMessageId());
                                intent.putExtra("mCurrentIndex", indexOfMessage(imageMsgList, chatMessage.getMessageId()));
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            } else if (chatMessage.getDirection() != 2) {
                holder.replyLayout.setVisibility(View.VISIBLE);
                holder.sendLayout.setVisibility(View.GONE);
                // Clears any click handler left on a recycled row. Only the intentType 2 branch
                // installs a new one.
                holder.replyText.setOnClickListener(null);
                holder.sysTimeView.setVisibility(View.GONE);
                ImageLoader.load(context, holder.doctorPicView, chatMessage.getAvatarUrl());
                String docName = chatMessage.getSenderName();
                // An empty sender name blanks the label instead of leaving a recycled row's name.
                if (MethodUtil.isStringEmpty(docName)) {
                    holder.docNameText.setText("");
                } else {
                    holder.docNameText.setText(docName);
                }
                // "news" rows list recommendations parsed from the JSON content and fall back to a
                // default title when the message has none.
                if ("news".equals(chatMessage.getMsgType())) {
                    holder.deptsLayout.setVisibility(View.VISIBLE);
                    holder.replyText.setVisibility(View.VISIBLE);
                    holder.picView.setVisibility(View.GONE);
                    holder.toBuyText.setVisibility(View.GONE);
                    String replyText = chatMessage.getTitle();
                    if (MethodUtil.isStringEmpty(replyText)) {
                        replyText = "以下是给您推荐的信息,您可以点击直接预约!";
                    }
                    holder.replyText.setText(replyText);
                    // The recommendation title is not copyable, so any long-press handler left
                    // from recycling is removed.
                    holder.replyText.setOnLongClickListener(null);
                    fillDeptItems(holder.deptsLayout, content);
                } else if ("image".equals(chatMessage.getMsgType())) {
                    holder.deptsLayout.setVisibility(View.GONE);
                    holder.replyText.setVisibility(View.GONE);
                    holder.picView.setVisibility(View.VISIBLE);
                    holder.toBuyText.setVisibility(View.GONE);
                    // Reply-side images always load as URLs, without the local-file fallback used
                    // on the send side.
                    ImageLoader.load(context, holder.picView, content);
                    holder.picView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<Message> imageMsgList = getImageMessages();
                            if (imageMsgList != null) {
                                Intent intent = new Intent(context, AskImageShowActivity.class);
                                intent.putExtra("data", (Serializable) imageMsgList);
                                intent.putExtra("mCurrentIndex", indexOfMessage(imageMsgList, chatMessage.getMessageId()));
                                context.startActivity(intent);
                            }
                        }
                    });
                } else if ("evaluation".equals(chatMessage.getMsgType())) {
                    holder.deptsLayout.setVisibility(View.VISIBLE);
                    holder.replyText.setVisibility(View.VISIBLE);
                    holder.picView.setVisibility(View.GONE);
                    holder.toBuyText.setVisibility(View.GONE);
                    String replyText = chatMessage.getTitle();
                    if (MethodUtil.isStringEmpty(replyText)) {
                        replyText = "请您对刚才的服务进行评价。";
                    }
                    holder.replyText.setText(replyText);
                    // The option list is rebuilt on every bind, which also reallocates
                    // evaluationCheckBoxes and restores the remembered selection.
                    fillEvaluationItems(holder.deptsLayout, content);

                } else {
                    holder.deptsLayout.setVisibility(View.GONE);
                    holder.replyText.setVisibility(View.VISIBLE);
                    holder.picView.setVisibility(View.GONE);
                    holder.toBuyText.setVisibility(View.GONE);
                    if (content.contains("<a href='")) {
                        holder.replyText.setText(Html.fromHtml(content));
                    } else {
                        holder.replyText.setText(content);
                    }
                    // For intentType 2, tapping opens the first link. With content "a <a
                    // href='U'>b</a>", splitting gives ["a ", "U'>b</a>"] and then ["U", "b</a>"],
                    // so U is opened. With two anchors the first split yields three parts and
                    // nothing opens.
                    if (chatMessage.getIntentType() == 2) {
                        holder.replyText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String a0[] = content.split("<a href='");
                                if (a0.length == 2) {
                                    String a2[] = a0[1].split("'>");
                                    if (a2.length == 2) {
                                        WebNavigator.open(context, a2[0]);
                                    }
                                }
                            }
                        });
                    } else {
                        if (MethodUtil.isStringNotEmpty(content)) {
                            holder.replyText.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    showCopyDialog(content);

                                    return false;
                                }
                            });
                        } else {
                            holder.replyText.setOnLongClickListener(null);
                        }
                    }
                }
            }

            return convertView;
        }

        /**
         * Caches the sub-view lookups made when a row is inflated, so recycled rows skip
         * findViewById.
         */
        class ViewHolder {

            TextView contentText;
            TextView toBuyText;
            TextView replyText;
            TextView docNameText;
            TextView userNameText;
            TextView timeText;
            View sendLayout;
            View replyLayout;
            View sysTimeView;
            LinearLayout deptsLayout;
            ImageView picView;
            ImageView loadingView;
            ImageView sendPicView;
            CircleImageView doctorPicView;
            CircleImageView userPicView;
            PrograssView progressView;
        }
    }


    /***
     * 填充选择科室的数据
     */
    private void fillDeptItems(LinearLayout layout, String text) {
        // The layout is emptied before parsing, so unparsable content leaves the row with no
        // items.
        layout.removeAllViews();
        JSONArray array = null;
        try {
            array = new JSONArray(text);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array != null) {
            final int len = array.length();
            if (len > 0) {
                // The inflater field is created lazily from the activity and shared with
                // fillEvaluationItems.
                if (inflater == null) {
                    inflater = LayoutInflater.from(this);
                }
                layout.removeAllViews();
                for (int i = 0; i < len; i++) {
                    LinearLayout child = (LinearLayout) inflater.inflate(R.layout.im_dept_item, null);
                    JSONObject obj = array.optJSONObject(i);
                    //如果是科室，则显示科室名称，否则显示医生名称
                    if ("科室".equals(obj.optString("type"))) {
                        ((TextView) child.findViewById(R.id.tv_hos)).setText(obj.optString("hospitalName"));
                        ((TextView) child.findViewById(R.id.tv_dpt)).setText(obj.optString("departmentName"));
                        ImageLoader.load(context, (ImageView) child.findViewById(R.id.hosimage), obj.optString("photo"));
                    } else {
                        ((TextView) child.findViewById(R.id.tv_hos)).setText(obj.optString("hospitalName"));
                        ((TextView) child.findViewById(R.id.tv_dpt)).setText(obj.optString("doctorName"));
                        ImageLoader.load(context, (ImageView) child.findViewById(R.id.hosimage), obj.optString("photo"));
                    }
                    // Tapping an item only shows an unsupported-function toast.
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showToast(R.string.unsupport_function);
                        }
                    });
                    layout.addView(child, i);
                }
            }
        }
    }

    /***
     * 填充评价的数据
     */
    private void fillEvaluationItems(LinearLayout layout, String text) {
        // Unlike fillDeptItems, the layout is cleared only when at least one option parses, so bad
        // content leaves the previous children in place.
        JSONArray array = null;
        try {
            array = new JSONArray(text);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final int len = array == null ? 0 : array.length();
        // Allocated even when parsing fails, as a zero-length array.
        evaluationCheckBoxes = new CheckBox[len];
        if (array != null) {
            if (len > 0) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(this);
                }
                layout.removeAllViews();
                for (int i = 0; i < len; i++) {
                    final LinearLayout child = (LinearLayout) inflater.inflate(R.layout.evaluation_item, null);
                    JSONObject obj = array.optJSONObject(i);
                    final CheckBox checkBox = (CheckBox) child.findViewById(R.id.chb);
                    evaluationCheckBoxes[i] = checkBox;
                    // When the row is bound again, for example after scrolling or after
                    // submission, the remembered position is rechecked. The selection fields are
                    // pointed at the new checkbox instance, because the old one was discarded.
                    if (selectedPosition != -1 && selectedPosition == i) {
                        checkBox.setChecked(true);
                        selectedCheckBox = checkBox;
                        selectedIndex = i;
                        evaluationCount = len;
                    } else {
                        checkBox.setChecked(false);
                    }
                    // Captured for the click handler, since the loop variable cannot be used
                    // inside it.
                    final int position = i;

                    ((TextView) child.findViewById(R.id.tvqusetion)).setText(obj.optString("description"));
                    ImageLoader.load(context, (ImageView) child.findViewById(R.id.ivdecriptimage), obj.optString("picurl"));
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //如果可以评价
                            if (canComment) {
                                selectedCheckBox = checkBox;
                                selectedIndex = position;
                                selectedPosition = position;
                                evaluationCount = len;
                                selectedEvaluationText = ((TextView) child.findViewById(R.id.tvqusetion)).getText().toString();
                                selectedCheckBox.setChecked(true);
                                // Gives the checkboxes radio-button behaviour. With three options
                                // and a tap on index 1, the boxes at 0 and 2 are unchecked.
                                for (int i = 0; i < len; i++) {
                                    if (selectedCheckBox != evaluationCheckBoxes[i]) {
                                        evaluationCheckBoxes[i].setChecked(false);
                                    }
                                }
                            }


                        }
                    });
                    layout.addView(child, i);
                }
            }
        }
    }

    /***
     * 提交评价
     *
     */
    public void submitEvaluation(final CheckBox checkBox, final int index, int count) {
        Map<String, String> tmp = new HashMap<String, String>();
        tmp.put("orderId", question.getOrderId() + "");
        tmp.put("clientId", LoginManager.getPhoneNumber());
        // The first option carries the highest score. With five options, index 0 sends "5" and
        // index 4 sends "1".
        tmp.put("rating", (count - index) + "");
        // The free-text comment is optional and may be sent empty.
        tmp.put("comment", inputContentView.getText().toString());
        String url = RegisterURL.DOCOMMENT;
        new HttpUtil(IMASSISHistoryListActivity.this, tmp, url, false, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object result) {
                if (result != null) {
                    JSONObject object = (JSONObject) result;
                    if ("0000".equals(object.optString("resultCode"))) {
                        //如果是成功，则表示发送成功
                        selectedPosition = index;
                        checkBox.setChecked(true);
                        canComment = false;
                        // Any value other than "no" counts as commented when this question is
                        // reopened.
                        question.setIsComment("YES");
                        commentButton.setBackgroundResource(R.drawable.invaild_background);
                        commentButton.setText("已评价");
                        // The send bar closes and the rating area returns with an "already rated"
                        // label. commentRequesting is still set, so the button no longer triggers
                        // fetchComment.
                        sendMsgLayout.setVisibility(View.GONE);
                        commentLayout.setVisibility(View.VISIBLE);
                        Message chatMessage = new Message();
                        chatMessage.setMessageId(System.currentTimeMillis());
                        chatMessage.setDirection(1);
                        chatMessage.setSendTime(System.currentTimeMillis());
                        chatMessage.setMsgType("text");
                        chatMessage.setSendStatus(1);
                        // Direction 1 and send status 1 draw the rating as the user's own sent
                        // text without a spinner.
                        chatMessage.setContent("您对服务的评价为：" + selectedEvaluationText);
                        messages.add(chatMessage);
                        chatAdapter.setMessages(messages);
                        listView.smoothScrollToPosition(chatAdapter.getCount());
                        // Once the comment is in, the keyboard is put away, as the doctor chat
                        // history (IMHistoryListActivity) does at the same point.
                        ScreenUtil.hideKeyboard(context);
                    } else {
                        // Server-side failures show the response's "msg" field, and the selection
                        // stays editable.
                        MethodUtil.toast(context, object.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(context, getString(R.string.net_error));
                }
            }
        }).execute();
    }


    public Dialog showCopyDialog(final String copyText) {
        // A single "复制" item copies the text. Cancel and any other index do nothing.
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setNegativeButton("取消", null)
                .setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:

                                copyToClipboard(copyText, getBaseContext());
                                Toast.makeText(getBaseContext(), "文本已复制到粘贴板", Toast.LENGTH_LONG).show();

                                break;

                            default:
                                break;
                        }

                    }

                }).create();
        // Taps outside the dialog do not dismiss it, so only the copy item or cancel closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void copyToClipboard(String content, Context context) {
        // Uses the older text-only android.text.ClipboardManager, whose setText replaces the
        // clipboard contents.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is trimmed, so "  hi \n" is copied as "hi".
        clipboard.setText(content.trim());
    }


    /***
     * 加载聊天消息
     */
    protected void loadRecords(final int orderId) {
        Map<String, String> tmp = new HashMap<String, String>();
        // The history request sends the order id and the logged-in phone number as the client id.
        tmp.put("orderId", orderId + "");
        tmp.put("clientId", LoginManager.getPhoneNumber());
        String url = RegisterURL.READQUESTIONRECORD;
        new HttpUtil(this, tmp, url, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object result) {
                if (result != null) {
                    JSONObject object = (JSONObject) result;
                    if ("0000".equals(object.optString("resultCode"))) {
                        JSONObject data = object.optJSONObject("data");
                        JSONArray records = data.optJSONArray("record");
                        // The parsed history replaces the shared list rather than merging with it,
                        // so anything appended before this response arrives is not kept.
                        messages = JsonUtil.getInstance().jsonToMessageList(records);
                        chatAdapter.setMessages(messages);
                    } else {
                        // A failed request leaves the adapter empty, and the error text comes from
                        // the response's "msg" field.
                        MethodUtil.toast(context, object.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(context, getString(R.string.net_error));
                }
            }
        }, true).execute();
    }

    private List<Message> getImageMessages() {
        List<Message> data = null;
        // Returns null when no history has loaded, and both image click handlers skip opening the
        // viewer in that case. Otherwise it filters the adapter's list, keeping conversation
        // order.
        if (messages != null) {
            data = new ArrayList<Message>();
            for (Message message : chatAdapter.getMessages()) {
                if ("image".equals(message.getMsgType())) {
                    data.add(message);
                }
            }
        }
        return data;
    }

    private int indexOfMessage(List<Message> messages, long messageId) {
        // Linear search by message id. It returns 0 when the list is empty or the id is not found,
        // so the viewer then opens at the first image.
        if (messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMessageId() == messageId) {
                    return i;
                }
            }
        }
        return 0;
    }

}
