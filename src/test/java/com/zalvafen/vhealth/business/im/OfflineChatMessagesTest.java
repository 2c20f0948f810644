/*
 * Checks MessageDao's queue of unsent chat messages. Three outgoing text messages for user 10086
 * go into the ATABLE_NAME table: two in session 0 and one in session 2. getMsgsNoToNet for session
 * "0" is then read once before and once after the first message is deleted by its id. All DAO
 * calls run inside a single DbTask handed to DbManager, and the pending list is only asserted
 * after execute returns.
 */
package com.zalvafen.vhealth.business.im;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.zalvafen.vhealth.business.db.DbManager;
import com.zalvafen.vhealth.business.db.DbTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The ask-doctor chat stores each typed message before it is sent; AskDoctorService later reads
 * the user's unsent messages of its doctor type back, in the order they were written, and deletes
 * each one the server acknowledges.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineChatMessagesTest {

    @Test
    public void unsentMessagesComeBackInOrderForTheirSessionUntilAcknowledged() {
        // Points DbManager at the IM database schema before any task is executed on it.
        DbManager.setInitializer(new IMDataBase(RuntimeEnvironment.getApplication()));
        // Final so the anonymous DbTask can append to it; it collects both reads one after the
        // other.
        final List<Message> pending = new ArrayList<Message>();
        DbManager.getInstance().execute(new DbTask() {
            @Override
            public void execute(SQLiteDatabase db) {
                MessageDao dao = new MessageDao(db, RuntimeEnvironment.getApplication());
                dao.insertMsg(typed(1000L, 0, "first"), Message.ATABLE_NAME);
                // Session 2 differs from the "0" asked for below, so this message must appear in
                // neither read, although its time 1500 falls between the other two.
                dao.insertMsg(typed(1500L, 2, "to the assistant"), Message.ATABLE_NAME);
                dao.insertMsg(typed(2000L, 0, "second"), Message.ATABLE_NAME);
                // First read: expects "first" then "second", ordered by their times 1000 and 2000.
                pending.addAll(dao.getMsgsNoToNet("10086", Message.ATABLE_NAME, "0"));
                // typed sets msgId equal to the time, so deleting id 1000 removes "first".
                dao.deleteMsgByMsgId(1000L, Message.ATABLE_NAME);
                pending.addAll(dao.getMsgsNoToNet("10086", Message.ATABLE_NAME, "0"));
            }
        });

        // Two entries from the first read plus one from the second gives 3; the session-2 message
        // never shows up.
        assertEquals(3, pending.size());
        assertEquals("first", pending.get(0).getContent());
        assertEquals(1000L, pending.get(0).getCreateTime());
        assertEquals("second", pending.get(1).getContent());
        // Index 2 is the second read's only entry, left after "first" was deleted.
        assertEquals("second", pending.get(2).getContent());
    }

    /**
     * Builds an outgoing, unsent text message of user 10086; msgId and time share the same value,
     * which is what lets the test delete a message by its time.
     */
    private static Message typed(long now, int doctorType, String text) {
        Message message = new Message();
        message.setMsgId(now);
        message.setTime(now);
        message.setType("text");
        message.setContent(text);
        message.setDirection(1);
        message.setSendStatus(0);
        message.setSessionId(doctorType);
        message.setUserId("10086");
        return message;
    }
}
