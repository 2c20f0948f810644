/*
 * Shows the logged-in user's feedback records from the server and keeps the on-screen list in step
 * with detail edits and deletions. initBody wraps QuestionAdapter in an AnimateDismissAdapter
 * bound to the ListView, wires row clicks and starts the first load. loadQuestions and
 * deleteQuestions post form parameters through HttpUtil and treat resultCode "0000" as success in
 * their callbacks. After a non-empty load, the activity's questions field and the adapter's list
 * are the same object. So the result handler, DeleteCallback and getView all read and change one
 * list.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.domain.Question;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.url.RegisterURL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 咨询反馈记录列表
 */
public class AskAssisQustionListActivity extends SuperActivity {

    private ListView questionListView;

    private PrefsStore dataManager;

    /**
     * Read by getView: while true, each bound row shows its check box; otherwise the check box is
     * hidden.
     */
    private boolean inDeleteMode;

    private boolean deleted = false;

    /**
     * Cleared at the start of each dismiss callback; the questions to delete are found from their
     * own checked flags, not from this list.
     */
    private ArrayList<Integer> selectedPositions;

    private QuestionAdapter questionAdapter;

    /**
     * The adapter the ListView actually uses; it wraps questionAdapter and calls DeleteCallback
     * once its dismiss animation finishes.
     */
    private com.nhaarman.listviewanimations.itemmanipulation.AnimateDismissAdapter choiceAdapter;

    /**
     * Starts as the same empty list the adapter is built with, and is replaced by each successful
     * load.
     */
    private List<Question> questions = new ArrayList<Question>();

    /**
     * When true while inDeleteMode is also true, getView plays slideAnimation on each row it
     * binds.
     */
    private boolean animating = false;

    Animation slideAnimation;

    @Override
    public int getLayoutId() {
        return R.layout.questionlist;
    }

    @Override
    public void initBody() {
        dataManager = PrefsStore.getInstance();
        // Moves a view horizontally from one full width of itself to the left (-1 × own width) to
        // its resting place, with no vertical movement; getView sets its 200 ms duration.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        questionAdapter = new QuestionAdapter(questions);
        selectedPositions = new ArrayList<Integer>();
        questionListView = (ListView) findViewById(R.id.listview);
        choiceAdapter = new com.nhaarman.listviewanimations.itemmanipulation.AnimateDismissAdapter(questionAdapter, new DeleteCallback());
        // The dismiss adapter is given the ListView whose row views it animates, and the list is
        // then given the wrapper rather than questionAdapter so those animations apply.
        choiceAdapter.setAbsListView(questionListView);
        questionListView.setAdapter(choiceAdapter);
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, IMASSISHistoryListActivity.class);
                // Passes the tapped question and its position; the position comes back in the
                // result so onActivityResult can replace that row, and 1003 is the request code it
                // matches.
                intent.putExtra("question", (Serializable) questions.get(position));
                intent.putExtra("pos", position);
                startActivityForResult(intent, 1003);
            }
        });
        loadQuestions();
    }

    @Override
    public String getPageTitle() {
        return "反馈记录";
    }

    /**
     * The logged-in phone number is sent as both phoneNumber and clientId, with eventKey "120". A
     * null response, a non-"0000" code or an empty list all hide the ListView and show the
     * no-result layout; the first two also show a toast.
     */
    protected void loadQuestions() {
        Map<String, String> params = new HashMap<String, String>();
        String method = RegisterURL.GETCLIENTQUESTION;
        String phone = LoginManager.getPhoneNumber();
        params.put("phoneNumber", phone);
        params.put("clientId", phone);
        params.put("eventKey", "120");
        new HttpUtil(this, params, method, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object result) {
                if (result != null) {
                    JSONObject jsonObject = (JSONObject) result;
                    String resultCode = jsonObject.optString("resultCode");
                    if ("0000".equals(resultCode)) {
                        // Reassigns the field, and setQuestions then hands the adapter this same
                        // list object, so later changes through either reference are shared; on an
                        // empty result the adapter keeps its earlier list.
                        questions = JsonUtil.getInstance().jsonToQuestionList(jsonObject);
                        if (questions.size() > 0) {
                            questionAdapter.setQuestions(questions);
                        } else {
                            questionListView.setVisibility(View.GONE);
                            findViewById(R.id.noresultlayout).setVisibility(View.VISIBLE);
                        }
                    } else {
                        MethodUtil.toast(context, jsonObject.optString("msg"));
                        questionListView.setVisibility(View.GONE);
                        findViewById(R.id.noresultlayout).setVisibility(View.VISIBLE);
                    }
                } else {
                    MethodUtil.toast(context, "网络故障,请稍候再试!");
                    questionListView.setVisibility(View.GONE);
                    findViewById(R.id.noresultlayout).setVisibility(View.VISIBLE);
                }
            }
        }).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * ids is the comma-separated string built by DeleteCallback, e.g. "5,9,12". On success the
     * server's msg is toasted and the whole list is fetched again.
     */
    public void deleteQuestions(String ids) {
        Map<String, String> params = new HashMap<String, String>();
        String method = RegisterURL.DELETEQUESTION;
        params.put("ids", ids);
        new HttpUtil(this, params, method, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object result) {
                if (result != null) {
                    JSONObject jsonObject = (JSONObject) result;
                    String resultCode = jsonObject.optString("resultCode");
                    if ("0000".equals(resultCode)) {
                        MethodUtil.toast(context, jsonObject.optString("msg"));
                        loadQuestions();
                    } else {
                        MethodUtil.toast(context, jsonObject.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(context, "网络故障,请稍候再试!");
                }
            }
        }).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a RESULT_OK return for request 1003. pos defaults to -1 when absent, and
        // the size check skips an index that no longer exists, e.g. after a reload shortened the
        // list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1003:
                if (data != null) {
                    Question question = (Question) data.getSerializableExtra("question");
                    int pos = data.getIntExtra("pos", -1);
                    if (pos != -1 && pos < questions.size()) {
                        // Writes into the list object the adapter also reads, then redraws.
                        questions.set(pos, question);
                        questionAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }

    class QuestionAdapter extends BaseAdapter {

        private List<Question> questions;

        public QuestionAdapter(List<Question> questions) {
            this.questions = questions;
        }

        /**
         * Replaces the backing list by reference and redraws the rows.
         */
        public void setQuestions(List<Question> qlist) {
            this.questions = qlist;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        public Question getQuestion(int pos) {
            return questions.get(pos);
        }

        @Override
        public Object getItem(int p) {
            return getQuestion(p);
        }

        @Override
        public long getItemId(int p) {
            // Every row reports id 0, so rows are told apart only by position.
            return 0;
        }

        @Override
        /**
         * 获取每个列表项的视图，并设置问题、回复和勾选框的显示
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Question question = questions.get(position);
            ViewHolder holder;
            // Rows are recycled. A new row inflates the layout and caches its child views in a
            // ViewHolder stored as the tag, while a reused row takes its holder back, and the
            // fields below are then rebound.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.questionlistdel_item, parent, false);
                holder.timeText = (TextView) convertView.findViewById(R.id.tvtime);
                holder.questionText = (TextView) convertView.findViewById(R.id.tvqusetion);
                holder.answerText = (TextView) convertView.findViewById(R.id.tvanswer);
                holder.docNameText = (TextView) convertView.findViewById(R.id.tvdocname);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.chb);
                holder.userNameLayout = (LinearLayout) convertView.findViewById(R.id.layout_username);
                holder.docLayout = (RelativeLayout) convertView.findViewById(R.id.docrelayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.questionText.setText(question.getQuestion());
            // With a non-empty answer, the row shows the answer, the answer time converted from
            // milliseconds, and the manager name. The name is blanked when empty so a recycled row
            // shows no stale name. Without an answer it shows the placeholder text and hides the
            // doctor block.
            if (MethodUtil.isStringNotEmpty(question.getAnswer())) {
                holder.answerText.setText(question.getAnswer());
                holder.docLayout.setVisibility(View.VISIBLE);
                Calendar time = Calendar.getInstance();
                time.setTimeInMillis(question.getAnswerTime());
                holder.timeText.setText(MethodUtil.getTimeString(time));
                if (MethodUtil.isStringNotEmpty(question.getManagerName())) {
                    holder.docNameText.setText(question.getManagerName());
                } else {
                    holder.docNameText.setText("");
                }
            } else {
                holder.answerText.setText("暂无回复");
                holder.docLayout.setVisibility(View.GONE);
            }

            holder.checkBox.setChecked(question.isChecked());
            // The slide plays only while animating is true, so rows bound in that window slide in
            // their check box and user-name area; rows bound later just show the check box.
            if (inDeleteMode) {
                if (animating) {
                    slideAnimation.setDuration(200);
                    holder.checkBox.startAnimation(slideAnimation);
                    holder.userNameLayout.startAnimation(slideAnimation);
                }
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {

            TextView timeText;

            TextView questionText;

            TextView answerText;

            TextView docNameText;

            CheckBox checkBox;
            LinearLayout userNameLayout;
            RelativeLayout docLayout;

        }

    }

    private class DeleteCallback implements com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback {

        /**
         * 移除已勾选的问题并请求服务器删除
         */
        @Override
        public void onDismiss(AbsListView listView, int[] ids) {
            // What gets deleted is decided by each question's checked flag; the int[] passed in is
            // not read. Removing through the iterator lets checked questions leave the adapter's
            // list during the loop without a ConcurrentModificationException.
            selectedPositions.clear();
            List<Question> selectedQuestions = new ArrayList<Question>();
            Iterator<Question> it = questionAdapter.questions.iterator();
            while (it.hasNext()) {
                Question question = it.next();
                if (question.isChecked()) {
                    selectedQuestions.add(question);
                    it.remove();
                }
            }
            questionAdapter.notifyDataSetChanged();
            if (selectedQuestions.size() > 0) {
                // Joins the ids with commas and no trailing separator, e.g. ids 5, 9 and 12 give
                // "5,9,12". The request is sent only when at least one question was checked.
                StringBuilder idBuilder = new StringBuilder();
                for (int i = 0; i < selectedQuestions.size(); i++) {
                    if (i == 0) {
                        idBuilder.append(selectedQuestions.get(i).getId() + "");
                    } else {
                        idBuilder.append("," + selectedQuestions.get(i).getId());
                    }
                }
                deleteQuestions(idBuilder.toString());
            }
        }

    }

}
