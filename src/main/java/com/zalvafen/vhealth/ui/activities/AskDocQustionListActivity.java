/*
 * Lists consultation records, either for the logged-in user or, when the starting intent carries
 * isByType, for the question type in its type extra, titled from its title extra. The user's own
 * list also supports modal multi-select deletion. The action mode toggles inDeleteMode and a short
 * animating window that QuestionAdapter reads while binding rows, and records each check on the
 * Question itself. On delete it starts the AnimateDismissAdapter, whose DeleteCallback removes the
 * checked questions locally and posts their ids. Tapping a row opens its history screen for a
 * result, which can update that row or hand off to asking a doctor.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
 * 咨询记录列表，可按类型查询，或多选删除
 */
public class AskDocQustionListActivity extends SuperActivity {

    private ListView questionListView;

    /**
     * True between onCreateActionMode and onDestroyActionMode; getView shows check boxes only
     * while it is set.
     */
    private boolean inDeleteMode;

    /**
     * Set when delete is chosen, before the action mode finishes, so onDestroyActionMode keeps the
     * checked flags that DeleteCallback later reads; a new action mode resets it to false.
     */
    private boolean deleted = false;

    /**
     * Positions handed to animateDismiss. It is updated as rows are checked and unchecked, and
     * cleared when the mode is cancelled or a dismiss completes.
     */
    private ArrayList<Integer> selectedPositions;

    private QuestionAdapter questionAdapter;

    private com.nhaarman.listviewanimations.itemmanipulation.AnimateDismissAdapter choiceAdapter;

    /**
     * Replaced by each successful load, and shared by reference with the adapter after a non-empty
     * one.
     */
    private List<Question> questions = new ArrayList<Question>();

    private PrefsStore dataManager;

    Animation slideAnimation;
    /**
     * True for about 200 ms after the action mode opens (see resetAnimating); written from a
     * background thread and read in getView.
     */
    private boolean animating = false;

    @Override
    public int getLayoutId() {
        return R.layout.questionlist;
    }

    @Override
    public void initBody() {
        dataManager = PrefsStore.getInstance();
        // Moves a view horizontally from one full width of itself to the left to its resting
        // place; getView sets the 200 ms duration.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        questionAdapter = new QuestionAdapter(questions);
        selectedPositions = new ArrayList<Integer>();
        questionListView = (ListView) findViewById(R.id.listview);
        choiceAdapter = new com.nhaarman.listviewanimations.itemmanipulation.AnimateDismissAdapter(questionAdapter, new DeleteCallback());
        // The dismiss adapter is given the ListView whose rows it animates, and the list is then
        // given the wrapper so those animations apply.
        choiceAdapter.setAbsListView(questionListView);
        questionListView.setAdapter(choiceAdapter);
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the question, its position and a marker naming this page as the source.
                // Type-based lists also ask for comment mode. Request code 1003 is the one
                // onActivityResult matches.
                Intent intent = new Intent(context, IMHistoryListActivity.class);
                intent.putExtra("question", (Serializable) questions.get(position));
                intent.putExtra("pos", position);
                intent.putExtra("PAGE_FROM_QUESTION_DETAIL", "PAGE_FROM_QUESTION_DETAIL");
                if (AskDocQustionListActivity.this.getIntent().getBooleanExtra("isByType", false)) {
                    intent.putExtra("isComment", true);
                }
                startActivityForResult(intent, 1003);
            }
        });
        // Multi-select deletion is offered only for the user's own list, never for a type-based
        // one.
        if (!AskDocQustionListActivity.this.getIntent().getBooleanExtra("isByType", false)) {
            questionListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            questionListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells the framework the menu was not changed here.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // If the mode ends without a delete, all checked flags and the selection are
                    // cleared so rows come back unchecked; after a delete they are left for
                    // DeleteCallback. Either way the title bar returns, and check boxes hide on
                    // the next bind.
                    if (!deleted) {
                        for (Question q : questionAdapter.questions) {
                            q.setChecked(false);
                        }
                        selectedPositions.clear();
                    }
                    findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
                    inDeleteMode = false;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.menu_delete, menu);
                    mode.setTitle("删除");
                    // Enters delete mode, clears any earlier deleted flag, opens the 200 ms slide
                    // window and hides the page title bar while the action bar is shown.
                    inDeleteMode = true;
                    deleted = false;
                    resetAnimating();
                    findViewById(R.id.layout_title).setVisibility(View.GONE);
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    boolean handled = false;
                    if (item.getItemId() == R.id.action_delete) {
                        // Order matters: deleted is set before mode.finish(), which runs
                        // onDestroyActionMode, so the checked flags survive until the dismiss
                        // callback collects them.
                        choiceAdapter.animateDismiss(selectedPositions);
                        deleted = true;
                        mode.finish();
                        handled = true;
                    }
                    return handled;
                }

                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // Stores the check on the Question so getView can draw it and DeleteCallback
                    // can find it. The subtitle uses the ListView's own checked count, e.g.
                    // "3项被选中". The Integer cast makes remove() drop that value rather than the
                    // element at index position.
                    questionAdapter.questions.get(position).setChecked(checked);
                    questionAdapter.notifyDataSetChanged();
                    mode.setSubtitle(questionListView.getCheckedItemCount() + "项被选中");
                    if (!selectedPositions.contains(position) || checked) {
                        selectedPositions.add(position);
                    } else {
                        selectedPositions.remove((Integer) position);
                    }
                }

            });
        }
        loadQuestions();
    }

    @Override
    public String getPageTitle() {
        // A type-based list takes its title from the title extra; the user's own list uses a fixed
        // title.
        if (getIntent().getBooleanExtra("isByType", false)) {
            return getIntent().getStringExtra("title");
        } else {
            return "咨询记录";
        }
    }

    /**
     * By type, only the type extra is sent to the by-type endpoint. Otherwise the logged-in phone
     * number goes as both phoneNumber and clientId, with eventKey "121". A null response, a
     * non-"0000" code or an empty list all hide the ListView and show the no-result layout.
     */
    protected void loadQuestions() {
        Map<String, String> params = new HashMap<String, String>();
        String method;
        if (getIntent().getBooleanExtra("isByType", false)) {
            method = RegisterURL.GETQUESTIONBYTYPE;
            params.put("type", getIntent().getStringExtra("type"));
        } else {
            String phone = LoginManager.getPhoneNumber();
            method = RegisterURL.GETCLIENTQUESTION;
            params.put("phoneNumber", phone);
            params.put("clientId", phone);
            params.put("eventKey", "121");
        }
        new HttpUtil(this, params, method, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object result) {
                if (result != null) {
                    JSONObject jsonObject = (JSONObject) result;
                    String resultCode = jsonObject.optString("resultCode");
                    if ("0000".equals(resultCode)) {
                        // Reassigns the field, and setQuestions then gives the adapter this same
                        // list object, so edits through either reference are shared; on an empty
                        // result the adapter keeps its earlier list.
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
     * Sets animating, then a background thread clears it after 200 ms, matching the slide
     * duration, so only rows bound in the first moments of delete mode animate.
     */
    protected void resetAnimating() {
        animating = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    animating = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts the comma-separated ids, e.g. "5,9,12". DeleteCallback has already shortened the local
     * list, so no reload follows, and the server's message field is toasted whether or not the
     * code is "0000".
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
                        MethodUtil.toast(context, jsonObject.optString("message"));
                    } else {
                        MethodUtil.toast(context, jsonObject.optString("message"));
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
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1003:
                if (data != null) {
                    Question question = (Question) data.getSerializableExtra("question");
                    int pos = data.getIntExtra("pos", -1);
                    // -1 means no position came back; the bound check uses the adapter's count
                    // before the row is replaced in the shared list.
                    if (pos != -1 && questionAdapter.getCount() > pos) {
                        questions.set(pos, question);
                        questionAdapter.notifyDataSetChanged();
                    }
                    // When the history screen asks to go on to asking a doctor, this activity
                    // starts IMAskDoctorActivity and closes itself. It passes on the source marker
                    // only if the result carried it.
                    if (data.getBooleanExtra("toAskDoc", false)) {
                        Intent askDoc = new Intent(context, IMAskDoctorActivity.class);
                        if ("PAGE_FROM_QUESTION_DETAIL".equals(data.getStringExtra("PAGE_FROM_QUESTION_DETAIL"))) {
                            askDoc.putExtra("PAGE_FROM_QUESTION_DETAIL", "PAGE_FROM_QUESTION_DETAIL");
                        }
                        startActivity(askDoc);
                        finish();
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
            // ViewHolder tag, while a reused row takes its holder back, and the fields below are
            // then rebound.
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
            // An answered question shows the answer, its time converted from milliseconds, and the
            // manager name, which is blanked when empty so a recycled row shows no stale name. An
            // unanswered one shows the placeholder and hides the doctor block.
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
            // Rows bound while animating is true slide their check box and user-name area in from
            // the left; later binds only show the check box.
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
            // Each question's checked flag decides what is deleted; the int[] passed in is not
            // read. The iterator removes checked questions from the adapter's list during the loop
            // without a ConcurrentModificationException.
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
                // Joins the ids with commas and no trailing separator, e.g. 5, 9 and 12 give
                // "5,9,12". The server is asked only when at least one question was checked.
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
