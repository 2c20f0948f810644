package com.zalvafen.vhealth.business.askdoctor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.db.DbManager;
import com.zalvafen.vhealth.business.db.DbTask;
import com.zalvafen.vhealth.business.im.IMDataBase;
import com.zalvafen.vhealth.business.im.Message;
import com.zalvafen.vhealth.business.im.MessageDao;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.askdoctor.RecordBean;
import com.zalvafen.vhealth.http.url.RegisterURL;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The ask-doctor requests and records outside the chat screens: an answered question's history
 * (its records, read and praise counts; reading it counts as a read, as the question history list
 * does), praising a question, keeping a doctor's record in the chat database's message table, and
 * telling the ask server that an order's consultation has finished. Requests carry this user's
 * client id.
 */
public final class AskDoctorService {

    private AskDoctorService() {
    }

    public static <T> void getQuestionHistory(Context context, int orderId, CacheableCallback<T> callback) {
        new RequestExecutor.RequestBuilder()
                .setTag(context)
                .addParam("orderId", orderId)
                .addParam("clientId", UserManager.getInstance().getCientId())
                .setCacheAlias("readQuestionRecord")
                .setUrl(RegisterURL.READQUESTIONRECORD)
                .setUseCache(false)
                .build()
                .executeWithKey(callback);
    }

    public static <T> void praiseQuestion(Context context, int questionId, CacheableCallback<T> callback) {
        new RequestExecutor.RequestBuilder()
                .setTag(context)
                .addParam("questionId", questionId)
                .addParam("clientId", UserManager.getInstance().getCientId())
                .setCacheAlias("incrPraiseNum")
                .setUrl(RegisterURL.INCRPRAISENUM)
                .setUseCache(false)
                .build()
                .executeWithKey(callback);
    }

    /**
     * Readies a history for showing: empty entries dropped, the rest oldest first.
     */
    public static void prepareRecords(List<RecordBean> records) {
        if (records == null) {
            return;
        }
        Iterator<RecordBean> it = records.iterator();
        while (it.hasNext()) {
            if (it.next() == null) {
                it.remove();
            }
        }
        Collections.sort(records, new Comparator<RecordBean>() {
            @Override
            public int compare(RecordBean lhs, RecordBean rhs) {
                return lhs.getTimestamp() < rhs.getTimestamp() ? -1
                        : (lhs.getTimestamp() == rhs.getTimestamp() ? 0 : 1);
            }
        });
    }

    /**
     * Keeps a record the doctor sent as a received message of its order in the chat database.
     */
    public static void saveRecord(RecordBean record) {
        final Message message = new Message();
        message.setMsgId(record.getMsgId());
        message.setDirection(0);
        message.setTimestamp(record.getTimestamp());
        message.setOrderId(record.getOrderId());
        message.setType(record.getMsgType());
        message.setFromName(record.getManagerName());
        message.setFromHeadImgUrl(record.getManagerHead());
        message.setFromId(record.getRole());
        message.setContent(record.getRecordMsgBean() != null ? record.getRecordMsgBean().getContent() : null);
        final Context context = YjkApplication.getContext();
        DbManager.setInitializer(new IMDataBase(context));
        DbManager.getInstance().execute(new DbTask() {
            @Override
            public void execute(SQLiteDatabase db) {
                new MessageDao(db, context).insertMsg(message, Message.TABLE_NAME);
            }
        });
    }

    /**
     * Tells the ask server that the consultation of this order is over; nothing waits on the
     * answer.
     */
    public static void finishOrder(int orderId) {
        new RequestExecutor.RequestBuilder()
                .setTag(RequestExecutor.buildTag("AskDoctorService-finishOrder"))
                .addParam("orderId", orderId)
                .addParam("clientId", UserManager.getInstance().getCientId())
                .setCacheAlias("finishChat")
                .setUrl(RegisterURL.FINISHCHAT)
                .setUseCache(false)
                .build()
                .executeWithKey(new CacheableCallback<Object>() {
                });
    }
}
