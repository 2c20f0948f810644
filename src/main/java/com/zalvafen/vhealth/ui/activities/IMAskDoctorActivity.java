/*
 * Runs the ask-a-doctor chat: onCreate builds the list and input bar, registers for the service's
 * broadcasts, then starts and binds AskDoctorService. The connection stores the bound service in
 * askService. sendText queues a database insert of each typed message, then either gives the
 * message to that service or lists it directly. The receiver merges broadcasts into the shared
 * messages list by msgId. onDestroy undoes the registration and the binding.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.vhealth.business.db.DbManager;
import com.zalvafen.vhealth.business.db.DbTask;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.im.IMDataBase;
import com.zalvafen.vhealth.business.im.Message;
import com.zalvafen.vhealth.business.im.MessageDao;
import com.zalvafen.vhealth.service.AskDoctorService;

import java.util.ArrayList;
import java.util.List;

/**
 * Ask-a-doctor chat screen, in its plainest working form. It starts and binds AskDoctorService,
 * shows the messages the service broadcasts (ASKDOCNEWMSG, and send results as ASKMSGCALLBACK),
 * and sends typed text. A new message is first stored in the amessage table, so that the
 * service's sendOfflineMessages sends it if it cannot go out now; the service's ack deletes it.
 */
public class IMAskDoctorActivity extends Activity {

    /** AskDoctorService files the doctors' chat under doctor type 0. */
    private static final int DOCTOR_TYPE = 0;

    /**
     * Backing list of the adapter, changed only on the main thread (click handler and receiver);
     * each change is followed by notifyDataSetChanged.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private ArrayAdapter<Message> adapter;
    private EditText inputEdit;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; sendText checks it to
     * choose between handing the message off and listing it here.
     */
    private AskDoctorService askService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's LocalBinder, so the service object itself is reached and
            // called directly.
            askService = ((AskDoctorService.LocalBinder) service).getService();
            askService.setInForeground(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            askService = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions carry the Message as a Serializable extra named "Message"; an intent
            // without it changes nothing.
            Message message = (Message) intent.getSerializableExtra("Message");
            if (message == null) {
                return;
            }
            // Matching is by msgId, so a message listed locally while the service was unbound and
            // later broadcast with the same id stays one row.
            Message shown = find(message.getMsgId());
            // A send result only updates the status of a listed message, and a result for an
            // unknown id is dropped; a new-message broadcast adds only ids not yet listed.
            if ("ASKMSGCALLBACK".equals(intent.getAction())) {
                if (shown != null) {
                    shown.setSendStatus(message.getSendStatus());
                }
            } else if (shown == null) {
                messages.add(message);
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before the DbManager.getInstance() call in sendText, which runs only after a
        // click.
        DbManager.setInitializer(new IMDataBase(this));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<Message>(this, android.R.layout.simple_list_item_1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Message m = getItem(position);
                // Direction 1 is the user's own message, labelled 我; other messages show the
                // sender name, and String.valueOf turns a null name into "null".
                String who = m.getDirection() == 1 ? "我" : String.valueOf(m.getFromName());
                // Only an outgoing message with send status 2 gets the failed note; status 0,
                // which sendText sets, adds nothing.
                String state = m.getDirection() == 1 && m.getSendStatus() == 2 ? " (发送失败)" : "";
                view.setText(who + ": " + m.getContent() + state);
                return view;
            }
        };
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(this);
        inputEdit = new EditText(this);
        inputBar.addView(inputEdit, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button sendButton = new Button(this);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEdit.getText().toString();
                // Empty input is not sent; whitespace-only input is, since the text is not
                // trimmed.
                if (text.length() > 0) {
                    sendText(text);
                    inputEdit.setText("");
                }
            }
        });
        inputBar.addView(sendButton);
        root.addView(inputBar);
        setContentView(root);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ASKDOCNEWMSG");
        filter.addAction("ASKMSGCALLBACK");
        // Android 13 and later take an export flag here; RECEIVER_NOT_EXPORTED limits the two
        // actions to broadcasts from within the app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        Intent serviceIntent = new Intent(this, AskDoctorService.class);
        // Started as well as bound, so the service keeps running after unbindService in onDestroy
        // and does not end with its last binding.
        startService(serviceIntent);
        bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Stores the text as an unsent message, shows it, and hands it to the service. */
    private void sendText(String text) {
        long now = System.currentTimeMillis();
        final Message message = new Message();
        // The send time in milliseconds doubles as the message id that the receiver matches
        // broadcasts against.
        message.setMsgId(now);
        message.setTime(now);
        message.setType("text");
        message.setContent(text);
        // Direction 1 with status 0 marks an outgoing message not yet sent; it shows as failed
        // only after a callback copies status 2 onto it.
        message.setDirection(1);
        message.setSendStatus(0);
        message.setSessionId(DOCTOR_TYPE);
        message.setUserId(LoginManager.getUserId());
        // The insert is queued through DbManager before the send call below.
        DbManager.getInstance().execute(new DbTask() {
            @Override
            public void execute(SQLiteDatabase db) {
                new MessageDao(db, IMAskDoctorActivity.this).insertMsg(message, Message.ATABLE_NAME);
            }
        });
        if (askService != null) {
            // The service broadcasts the message back (ASKDOCNEWMSG), which adds it to the list.
            askService.sendMessage(message, true);
        } else {
            // Without a bound service the message is only stored and shown here.
            messages.add(message);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan of the shown messages; returns the first with this id, or null.
     */
    private Message find(long msgId) {
        for (Message m : messages) {
            if (m.getMsgId() == msgId) {
                return m;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no late broadcast touches the adapter of a closing screen.
        unregisterReceiver(receiver);
        if (askService != null) {
            // Reset while the reference is still set; unbindService does not call
            // onServiceDisconnected, so askService still holds its value at this point.
            askService.setInForeground(false);
        }
        unbindService(connection);
        super.onDestroy();
    }
}
