/*
 * Keeps one Socket.IO connection to the ask-doctor chat server and drives its handshake: connect,
 * then register when "connect" fires, then consult when "register_ack" arrives (if autoConsult is
 * on). In-process clients reach the service through LocalBinder, configure it with setters such as
 * setUserName and setDoctorType, and follow progress through ConnectionCallback. onStartCommand
 * builds the socket and attaches every listener, and connect() must be called after it to open the
 * link. Incoming events become Message objects. These are broadcast inside the app package while
 * inForeground, or turned into a notification plus unread counters kept in PrefsStore. Unsent
 * messages are read back from the local "amessage" table and resent, and a successful message_ack
 * deletes the matching row.
 */
package com.zalvafen.vhealth.service;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.LogUtils;
import io.socket.client.Socket;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.im.Message;
import com.zalvafen.vhealth.business.im.IMDataBase;
import com.zalvafen.vhealth.business.db.DbManager;
import com.zalvafen.vhealth.business.db.DbTask;
import com.zalvafen.vhealth.business.im.MessageDao;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.domain.Question;
import com.zalvafen.vhealth.http.ServerConfig;
import com.zalvafen.vhealth.ui.activities.IMAskDoctorActivity;
import com.zalvafen.vhealth.ui.activities.IMHistoryListActivity;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AskDoctorService extends Service {
    /**
     * Null until the first onStartCommand. connect, isSocketConnected, disconnect and onDestroy
     * all dereference it, so the service must be started before they are used.
     */
    private Socket socket;
    /**
     * Assigned in onStartCommand. The listeners use it to read and write the unread counters, the
     * history flags and the last finished orderId.
     */
    private PrefsStore store;
    /**
     * Chooses between broadcasting an incoming event to the open screen and raising a notification
     * with counter updates.
     */
    private boolean inForeground = false;
    /**
     * Replaced by a fresh query result on each sendOfflineMessages run, so it only holds the
     * latest batch.
     */
    private List<Message> offlineMessages;
    /**
     * In-memory copy of the "unReadAskSms" preference. It is re-read from the store before each
     * increment, so changes made elsewhere are not lost.
     */
    private int unReadSmsCount = 0;
    /**
     * In-memory copy of the "unReadAskAssis" preference, used for every doctorType other than 0
     * and 2.
     */
    private int unReadAssisCount = 0;
    /**
     * Set true by register_ack. Reset to false by disconnect and by connect errors or timeouts.
     */
    private boolean registered = false;

    private String userName;
    private int doctorType;
    private ConnectionCallback callback;
    /**
     * Because this is true on the first start, the check in onStartCommand short-circuits before
     * touching the still-null socket.
     */
    private boolean firstStart = true;
    /**
     * Only matters while inForeground. When true, incoming messages take the
     * notification-and-counter path instead of the ASKDOCNEWMSG broadcast.
     */
    private boolean assistantMode = false;
    /**
     * When true, a consult is emitted automatically as soon as register_ack arrives.
     */
    private boolean autoConsult = true;

    /**
     * Becomes true on consult_ack and false on disconnect or connect error.
     */
    private boolean consulting = false;

    /**
     * Only read and written through isConnecting and setConnecting. No listener in this class
     * changes it.
     */
    private final AtomicBoolean connecting = new AtomicBoolean(false);

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder hands back this same service instance.
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        // Detaches the exact listener objects attached in onStartCommand. connect_timeout shares
        // connectErrorListener, so that reference is passed for both events.
        super.onDestroy();
        socket.off("connect", connectListener);
        socket.off("connect_error", connectErrorListener);
        socket.off("connect_timeout", connectErrorListener);
        socket.off("connect_ack", connectAckListener);
        socket.off("register_ack", registerAckListener);
        socket.off("consult_ack", consultAckListener);
        socket.off("message", messageListener);
        socket.off("message_ack", messageAckListener);
        socket.off("order_finished", orderFinishedListener);
        socket.off("be_logout", beLogoutListener);

        disconnect();
    }

    public void setAutoConsult(boolean autoConsult) {
        this.autoConsult = autoConsult;
    }

    public void setAssistantMode(boolean assistantMode) {
        this.assistantMode = assistantMode;
    }

    public boolean isConnecting() {
        return connecting.get();
    }

    public void setConnecting(boolean connecting) {
        this.connecting.set(connecting);
    }

    /**
     * Lets bound components in the same process call the service's public methods directly.
     */
    public class LocalBinder extends Binder {
        public AskDoctorService getService() {
            return AskDoctorService.this;
        }
    }

    /**
     * Events arrive in handshake order: onConnecting from connect(), onConnected, onRegisterSent,
     * onRegistered, onConsultSent, then onConsultAcked. onConnectFailed covers connect_error,
     * connect_timeout and any connect_ack code other than "10000". onMessageAcked fires on every
     * message_ack.
     */
    public interface ConnectionCallback {
        public void onConnecting();
        public void onConnected();
        public void onConnectFailed();
        public void onRegisterSent();
        public void onRegistered();
        public void onConsultSent();
        public void onConsultAcked();
        public void onMessageAcked();
    }

    /**
     * Selects the unread counter key, the consult eventKey and the doctor filter for offline
     * messages. Set it before onStartCommand, because the first start already loads a counter
     * based on it.
     */
    public void setDoctorType(int doctorType) {
        this.doctorType = doctorType;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isSocketConnected() {
        return socket.connected();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public boolean isConsulting() {
        return consulting;
    }

    public void setConsulting(boolean consulting) {
        this.consulting = consulting;
    }

    /**
     * Called from connectListener on every connect event. The server's reply is handled by
     * registerAckListener.
     */
    public void sendRegister(){
        JSONObject registerJson = this.buildRegisterJson();
        LogUtils.debug("emit register:%s", registerJson.toString());
        socket.emit("register", registerJson);
        if (callback != null) {
            callback.onRegisterSent();
        }
    }

    /**
     * Called from registerAckListener when autoConsult is on, or directly by a client. The reply
     * sets consulting in consultAckListener.
     */
    public void sendConsult(){
        JSONObject consultJson = this.buildConsultJson();
        LogUtils.debug("emit consult:%s", consultJson.toString());
        socket.emit("consult", consultJson);
        if (callback != null) {
            callback.onConsultSent();
        }
    }

    /**
     * Sent by messageListener for each incoming message it parsed, with the message id converted
     * to a string.
     */
    public void sendMessageAck(String msgid){
        JSONObject messageAckJson = this.buildMessageAckJson(msgid);
        LogUtils.debug("emit message_ack:%s", messageAckJson.toString());
        socket.emit("message_ack", messageAckJson);
    }
    /**
     * Clears registered and consulting so the next connect() goes through the whole handshake
     * again. Listeners stay attached, so the same socket can be reopened.
     */
    public void disconnect(){
        LogUtils.debug("toDisconnect");
        socket.disconnect();
        this.registered = false;
        this.consulting = false;
    }
    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Setup runs on the first start, or on a later start while the socket is disconnected. For
     * example, a second startService while connected skips everything here, keeping the current
     * socket, listeners and counters.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(this.firstStart || !socket.connected()){
            store = MethodUtil.getSpUtil(this);

            // Starts with an empty list so sendOfflineMessages can call clear() before its first
            // query.
            offlineMessages = new ArrayList<>();

            //初始化数据库信息
            DbManager.setInitializer(new IMDataBase(AskDoctorService.this));

            // doctor types 0 and 2 share the "unReadAskSms" counter, all others use "unReadAskAssis"
            if (doctorType == 0 || doctorType == 2) {
                unReadSmsCount = store.getInt("unReadAskSms",new int[]{0});
            }else {
                unReadAssisCount = store.getInt("unReadAskAssis",new int[]{0});
            }

            // Removing all handlers from the previous socket and closing it keeps a stale
            // connection from delivering events to the shared listeners alongside the new one.
            if (socket != null) {
                socket.off();
                socket.disconnect();
            }
            try {
                // The access token is read only here, so a new token is used only when this block
                // rebuilds the socket.
                String url = ServerConfig.ASK_SOCKET+"?accessToken="+ LoginManager.getAccessToken2();
                LogUtils.debug(ServerConfig.ASK_SOCKET);
                socket = io.socket.client.IO.socket(ServerConfig.route(url));
            } catch (URISyntaxException e) {
                // A malformed URL is rethrown unchecked, so the start command fails instead of
                // continuing with no new socket.
                throw new RuntimeException(e);
            }
            // Listeners are attached before any connect() call, so the first connect event and its
            // acks are not missed.
            socket.on("connect", connectListener);
            socket.on("connect_error", connectErrorListener);
            socket.on("connect_timeout", connectErrorListener);
            socket.on("connect_ack", connectAckListener);
            socket.on("register_ack", registerAckListener);
            socket.on("consult_ack", consultAckListener);
            socket.on("message", messageListener);
            socket.on("message_ack", messageAckListener);
            socket.on("order_finished", orderFinishedListener);
            socket.on("be_logout", beLogoutListener);

            // From now on, later starts rebuild the socket only when it is not connected.
            this.firstStart = false;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Opens the socket only if it is not already open, but onConnecting is reported either way.
     * onStartCommand must have run first.
     */
    public void connect(){
        LogUtils.debug("toConnect");
        if(!socket.connected()){
            socket.connect();
        }
        if(callback != null){
            callback.onConnecting();
        }
    }

    /**
     * Runs through DbManager's task execution with its own MessageDao. It removes the row for this
     * id from the "amessage" table.
     */
    protected void deleteSentMessage(final long messageId) {
        DbManager.getInstance().execute(new DbTask() {
            @Override
            public void execute(SQLiteDatabase database) {
                LogUtils.debug("删除已发送消息记录：%s", messageId);
                MessageDao messageDao = new MessageDao(database,AskDoctorService.this);
                messageDao.deleteMsgByMsgId(messageId,"amessage");
            }
        });
    }

    /**
     * Loads the current user's unsent messages for this doctorType and resends each one with
     * show=true, so the chat screen receives each as a broadcast again. consultAckListener
     * triggers it while in the foreground.
     */
    public void sendOfflineMessages(){
        DbManager.getInstance().execute(new DbTask() {
            @Override
            public void execute(SQLiteDatabase database) {
                offlineMessages.clear();

                String userId = LoginManager.getUserId();
                MessageDao messageDao = new MessageDao(database,AskDoctorService.this);
                // The old list reference is dropped here, so the clear() above only empties the
                // previous batch.
                offlineMessages = messageDao.getMsgsNoToNet(userId, "amessage",String.valueOf(doctorType));

                LogUtils.debug("sendOffLineMsg:%s", offlineMessages.toString());

                if(offlineMessages.size()>0){
                    for (int i = 0; i < offlineMessages.size(); i++) {
                        Message message = offlineMessages.get(i);
                        sendMessage(message,true);
                    }
                }
            }
        });
    }

    /**
     * Builds the envelope {eventName, datas:{fromSource, type, data:{...}}}. Both msgId and
     * createTime carry the message's createTime value.
     */
    public void sendMessage(Message message,boolean show){
        String msgType = message.getType();
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("eventName", "message");

            JSONObject dataJson = new JSONObject();
            dataJson.put("fromSource", "yjk_app");
            dataJson.put("type", msgType);
            JSONObject dataJson2 = new JSONObject();
            dataJson2.put("fromUserName", userName);
            dataJson2.put("toUserName", "");
            dataJson2.put("msgId", message.getCreateTime());
            dataJson2.put("createTime", message.getCreateTime());
            dataJson2.put("msgType", msgType);

            // A text message gets status 0 before sending. An image with a null or empty mediaId
            // gets status 2, which blocks the emit below. Other types add no content field and
            // keep their current status.
            if ("text".equals(msgType)) {
                dataJson2.put("content", message.getContent());
                message.setSendStatus(0);
            }else if("image".equals(msgType)){
                dataJson2.put("picUrl", message.getContent());
                dataJson2.put("mediaId", message.getMediaId());
                if(message.getMediaId() == null || message.getMediaId().length() <= 0){
                    message.setSendStatus(2);
                }
            }
            dataJson.put("data", dataJson2);
            jobj.put("datas", dataJson);
            // Example: an image with mediaId "" ends with status 2, so nothing is emitted. With
            // show=true it is still broadcast, carrying status 2.
            if (message.getSendStatus() != 2) {
                LogUtils.debug("emit message:%s",jobj.toString());
                socket.emit("message", jobj);
            }
            // The broadcast is limited to this app's package by setPackage. The Message goes into
            // the extra as it is after the status changes above.
            if(show) {
                Intent msgIntent = new Intent("ASKDOCNEWMSG");
                msgIntent.setPackage(getPackageName());
                msgIntent.putExtra("Message" , message);
                sendBroadcast(msgIntent);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Fires on every connect, including automatic reconnects, so registration is repeated each
     * time the link comes back.
     */
    private io.socket.emitter.Emitter.Listener connectListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.debug("onConnect:%s", Arrays.toString(args));
            sendRegister();
            if(callback != null){
                callback.onConnected();
            }
        }
    };

    /**
     * Shared by connect_error and connect_timeout. Both reset the handshake flags so callers know
     * registration and consult must be redone.
     */
    private io.socket.emitter.Emitter.Listener connectErrorListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.debug("onConnectError:%s", Arrays.toString(args));
            registered = false;
            consulting = false;
            if (callback != null) {
                callback.onConnectFailed();
            }
        }
    };

    /**
     * onRegistered runs before registered is set, so a callback that calls isRegistered at that
     * moment still sees false.
     */
    private io.socket.emitter.Emitter.Listener registerAckListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.debug("register_ack:%s", Arrays.toString(args));
            if(callback != null){
                callback.onRegistered();
            }
            registered = true;
            if(autoConsult) {
                sendConsult();
            }
        }
    };

    /**
     * Any failure to read the code leaves it null: a missing argument, a non-JSONObject payload,
     * no "code" key or a non-string value. Example: code "10001" or null calls onConnectFailed. A
     * code of "10000" takes no further action here.
     */
    private io.socket.emitter.Emitter.Listener connectAckListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.debug("connect_ack:%s", Arrays.toString(args));
            String code = null;
            try {
                code = (String)((JSONObject)args[0]).get("code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!"10000".equals(code)) {
                if (callback != null) {
                    callback.onConnectFailed();
                }
            }
        }
    };

    /**
     * consulting and onConsultAcked are set before the payload is parsed, so even a malformed
     * consult_ack counts as acknowledged.
     */
    private io.socket.emitter.Emitter.Listener consultAckListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.debug("consult_ack:%s", Arrays.toString(args));
            consulting = true;
            if(callback != null){
                callback.onConsultAcked();
            }
            JSONObject json = (JSONObject) args[0];
            try {
                JSONObject datas = json.getJSONObject("datas");

                Message message = new Message();
                long msgId = datas.getLong("msgId");
                message.setMsgId(msgId);
                message.setDirection(0);
                message.setTimestamp(datas.getLong("timestamp"));
                int orderId = datas.getInt("orderId");
                message.setOrderId(orderId);
                message.setType(datas.getString("type"));
                message.setFromName(datas.getString("fromName"));
                message.setFromHeadImgUrl(datas.getString("fromHeadimgurl"));
                // The sender id is fixed to "consult" instead of being read from the payload.
                message.setFromId("consult");
                message.setConsultAckType(datas.getInt("consult_ack_type"));
                JSONObject contentJson = datas.getJSONObject("content");
                message.setContent(contentJson.getString("Content"));

                // Outside the foreground, the ack only changes the flag and the callback. Offline
                // resend, the message broadcast and the history request all happen only while
                // inForeground.
                if(inForeground) {
                    sendOfflineMessages();

                    Intent msgIntent = new Intent("ASKDOCNEWMSG");
                    msgIntent.setPackage(getPackageName());
                    msgIntent.putExtra("Message", message);
                    sendBroadcast(msgIntent);

                    // History is requested only for a positive orderId. For example, orderId 0
                    // sends just the new-message broadcast.
                    if (orderId > 0) {
                        Intent historyMsgIntent = new Intent("ASKDOCGETHISTORYMSG");
                        historyMsgIntent.setPackage(getPackageName());
                        historyMsgIntent.putExtra("orderId",orderId);
                        sendBroadcast(historyMsgIntent);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Parses a server-pushed message as incoming (direction 0). Any JSONException, such as a
     * missing key, aborts parsing and also skips the ack sent at the end.
     */
    private io.socket.emitter.Emitter.Listener messageListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.debug("reback:%s", Arrays.toString(args));
            JSONObject json = (JSONObject) args[0];
            try {
                JSONObject datas = json.getJSONObject("datas");
                Message message = new Message();
                long msgId = datas.getLong("msgId");
                message.setMsgId(msgId);
                message.setDirection(0);
                message.setTimestamp(datas.getLong("timestamp"));
                message.setOrderId(datas.getInt("orderId"));
                String type = datas.getString("type");
                message.setType(type);
                message.setFromName(datas.getString("fromName"));
                message.setFromHeadImgUrl(datas.getString("fromHeadimgurl"));
                message.setFromId(datas.getString("fromId"));
                JSONObject contentJson = datas.getJSONObject("content");
                // Content depends on type. Text uses Content, image uses PicUrl plus MediaId, and
                // news uses Title plus the Articles array serialized to a JSON string. Other types
                // leave content unset.
                if ("text".equals(type)) {
                    message.setContent(contentJson.getString("Content"));
                }else if("image".equals(type)){
                    message.setContent(contentJson.getString("PicUrl"));
                    message.setMediaId(contentJson.getString("MediaId"));
                }else if("news".equals(type)){
                    message.setTitle(contentJson.getString("Title"));
                    message.setContent(contentJson.getJSONArray("Articles").toString());
                }

                // In the foreground without assistantMode, the message is only broadcast and the
                // counters stay unchanged. The other two paths notify and count.
                if(inForeground) {
                    if(!assistantMode) {
                        Intent intent = new Intent("ASKDOCNEWMSG");
                        intent.setPackage(getPackageName());
                        intent.putExtra("Message", message);
                        sendBroadcast(intent);
                    }else {
                        // The counter is re-read from preferences before incrementing, so a reset
                        // made elsewhere (for example, to 0) is picked up.
                        if (doctorType == 0 || doctorType == 2) {
                            unReadSmsCount = store.getInt("unReadAskSms",new int[]{0});
                        }else {
                            unReadAssisCount = store.getInt("unReadAskAssis",new int[]{0});
                        }
                        if("text".equals(type)) {
                            showNotification(2000L, message.getFromName() + ":" + message.getContent());
                        }else if("image".equals(type)){
                            showNotification(2000L, message.getFromName() + "给你发来了一张图片");
                        }else if("news".equals(type)) {
                            showNotification(2000L, message.getFromName() + "给你发来了一条推荐信息");
                        }
                        // Example: doctorType 2 with stored unReadAskSms 3 saves 4 and sends
                        // ASKDOCHASNEWMSG, ASKNEWMSGINTAB and IMHASNEWMSGRE. ASKHASNEWMSG below
                        // follows in both branches.
                        if (doctorType == 0 || doctorType == 2) {
                            unReadSmsCount++;
                            store.putInt("unReadAskSms", unReadSmsCount);
                            Intent hasNewMessageIntent = new Intent("ASKDOCHASNEWMSG");
                            sendBroadcast(hasNewMessageIntent);
                            Intent isCareIntent = new Intent("ASKNEWMSGINTAB");
                            sendBroadcast(isCareIntent);
                            Intent imaskHasNewMsgIntent = new Intent("IMHASNEWMSGRE");
                            sendBroadcast(imaskHasNewMsgIntent);
                        }else {
                            unReadAssisCount++;
                            store.putInt("unReadAskAssis",unReadAssisCount);
                            Intent hasNewMessageIntent = new Intent("ASKASSISHASNEWMSG");
                            sendBroadcast(hasNewMessageIntent);
                            Intent isAssisIntent = new Intent("ASKASSISNEWMSGINTAB");
                            sendBroadcast(isAssisIntent);
                        }
                        Intent hasNewMessageIntent = new Intent("ASKHASNEWMSG");
                        sendBroadcast(hasNewMessageIntent);
                    }
                }else {
                    // The background path repeats the assistant-mode steps: reload the counter,
                    // notify by type, increment and save, then broadcast.
                    if (doctorType == 0 || doctorType == 2) {
                        unReadSmsCount = store.getInt("unReadAskSms",new int[]{0});
                    }else {
                        unReadAssisCount = store.getInt("unReadAskAssis",new int[]{0});
                    }
                    if("text".equals(type)) {
                        showNotification(2000L, message.getFromName() + ":" + message.getContent());
                    }else if("image".equals(type)){
                        showNotification(2000L, message.getFromName() + "给你发来了一张图片");
                    }else if("news".equals(type)) {
                        showNotification(2000L, message.getFromName() + "给你发来了一条推荐信息");
                    }
                    if (doctorType == 0 || doctorType == 2) {
                        unReadSmsCount++;
                        store.putInt("unReadAskSms", unReadSmsCount);
                        Intent hasNewMessageIntent = new Intent("ASKDOCHASNEWMSG");
                        sendBroadcast(hasNewMessageIntent);
                        Intent isCareIntent = new Intent("ASKNEWMSGINTAB");
                        sendBroadcast(isCareIntent);
                        Intent imaskHasNewMsgIntent = new Intent("IMHASNEWMSGRE");
                        sendBroadcast(imaskHasNewMsgIntent);
                    }else {
                        unReadAssisCount++;
                        store.putInt("unReadAskAssis",unReadAssisCount);
                        Intent hasNewMessageIntent = new Intent("ASKASSISHASNEWMSG");
                        sendBroadcast(hasNewMessageIntent);
                        Intent isAssisIntent = new Intent("ASKASSISNEWMSGINTAB");
                        sendBroadcast(isAssisIntent);
                    }
                    Intent hasNewMessageIntent = new Intent("ASKHASNEWMSG");
                    sendBroadcast(hasNewMessageIntent);
                }
                // Reached for every message that parsed, whichever branch handled it.
                sendMessageAck("" + message.getMsgId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Handles the server's verdict on one of our sent messages. onMessageAcked fires before the
     * payload is parsed.
     */
    private io.socket.emitter.Emitter.Listener messageAckListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.debug("message_ack:%s", Arrays.toString(args));
            if(callback != null){
                callback.onMessageAcked();
            }
            JSONObject json = (JSONObject) args[0];
            try {
                JSONObject datas = json.getJSONObject("datas");
                Message message = new Message();
                message.setMsgId(datas.getLong("msgId"));
                message.setDirection(1);
                // On success the message is marked sent and its stored row deleted. On failure it
                // is marked with status 2 and the row is left in place.
                if(datas.getBoolean("isSucc")){
                    message.setSendStatus(1);
                    message.setAckStatus(1);
                    deleteSentMessage(datas.getLong("msgId"));
                }else {
                    message.setSendStatus(2);
                    message.setAckStatus(1);
                }

                // The update is only broadcast while inForeground. In the background, the only
                // effect is the database delete on success.
                if(inForeground) {
                    Intent intent = new Intent("ASKMSGCALLBACK");
                    intent.setPackage(getPackageName());
                    intent.putExtra("Message", message);
                    sendBroadcast(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Tells the open chat that the order has ended. If unread messages remain, it records where
     * the notification tap should lead.
     */
    private io.socket.emitter.Emitter.Listener orderFinishedListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.debug("order_finished:%s",Arrays.toString(args));
            JSONObject json = (JSONObject) args[0];
            try {
                JSONObject datas = json.getJSONObject("datas");

                Message message = new Message();
                message.setMsgId(datas.getLong("msgId"));
                message.setDirection(0);
                message.setTimestamp(datas.getLong("timestamp"));
                int orderId = datas.getInt("orderId");
                message.setOrderId(orderId);
                message.setType(datas.getString("type"));
                message.setFromName(datas.getString("fromName"));
                message.setFromHeadImgUrl(datas.getString("fromHeadimgurl"));
                message.setFromId(datas.getString("fromId"));
                JSONObject content = datas.getJSONObject("content");
                message.setContent(content.getString("Content"));

                if(inForeground) {
                    Intent intent = new Intent("ASKFINISHSESSION");
                    intent.setPackage(getPackageName());
                    intent.putExtra("Message", message);
                    sendBroadcast(intent);
                }
                // Each doctorType group reads its own counter key. A value of 0 means nothing
                // unread, so no history redirect is stored.
                int number = 0;
                if (doctorType == 0 || doctorType == 2) {
                    number = store.getInt("unReadAskSms",new int[]{0});
                }else {
                    number = store.getInt("unReadAskAssis", 0);
                }
                if(number != 0) {
                    if (doctorType == 0 || doctorType == 2) {
                        // Sets the group-specific history flag. orderId and "hisCientId" below are
                        // shared by both groups, so each finished order overwrites the previous
                        // values.
                        store.putBoolean("toHistory", true);
                    }else {
                        store.putBoolean("toASSISHistory", true);
                    }
                    store.putInt("orderId",orderId);
                    // showNotification compares this stored name with the current user id to
                    // choose the activity a tap opens.
                    store.putString("hisCientId",userName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles a forced logout. A plain text message is built locally, and the current time serves
     * as both its id and its timestamp.
     */
    private io.socket.emitter.Emitter.Listener beLogoutListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.debug("be_logout:%s", Arrays.toString(args));
            JSONObject json = (JSONObject) args[0];
            try {
                JSONObject datas = json.getJSONObject("datas");

                Message message = new Message();
                long msgId = System.currentTimeMillis();
                message.setMsgId(msgId);
                message.setDirection(0);
                message.setTimestamp(msgId);
                message.setType("text");
                message.setFromName("");
                message.setContent(datas.getString("content"));

                if(inForeground) {
                    Intent intent = new Intent("ASKLOGOUT");
                    intent.setPackage(getPackageName());
                    intent.putExtra("Message", message);
                    sendBroadcast(intent);
                }
                // Disconnects whether or not the screen is in the foreground. Listeners remain
                // attached, so a later connect() can reopen the socket.
                disconnect();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Returns null if any put throws JSONException. The payload carries the user name, the source
     * tag and the device IMEI from MethodUtil.
     */
    public JSONObject buildRegisterJson() {
        JSONObject jobj = null;
        try {
            jobj = new JSONObject();
            jobj.put("eventName", "register");

            JSONObject dataJson = new JSONObject();
            dataJson.put("fromUserName", userName);
            dataJson.put("fromSource", "yjk_app");
            dataJson.put("IMEI", MethodUtil.getIMEI(this));
            jobj.put("datas", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
            jobj = null;
        }
        return jobj;
    }

    /**
     * eventKey depends on doctorType: 0 sends "121", 2 sends "130", and any other value sends
     * "120". createTime is the time this JSON was built.
     */
    public JSONObject buildConsultJson(){
        long currentTime = System.currentTimeMillis();
        JSONObject jobj = null;
        try {
            jobj = new JSONObject();
            jobj.put("eventName", "consult");
            JSONObject dataJson = new JSONObject();
            dataJson.put("fromUserName", userName);
            dataJson.put("fromSource", "yjk_app");
            if (doctorType == 0) {
                dataJson.put("eventKey", "121");
            }else if(doctorType == 2){
                dataJson.put("eventKey", "130");
            }else {
                dataJson.put("eventKey", "120");
            }
            dataJson.put("orderType", "consult");
            dataJson.put("createTime", currentTime);
            jobj.put("datas", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
            jobj = null;
        }
        return jobj;
    }

    /**
     * The id is sent as a string, matching how messageListener passes it in.
     */
    public JSONObject buildMessageAckJson(String msgid){
        JSONObject jobj = null;
        try {
            jobj = new JSONObject();
            jobj.put("eventName", "message_ack");

            JSONObject dataJson = new JSONObject();
            dataJson.put("fromUserName", userName);
            dataJson.put("fromSource", "yjk_app");
            dataJson.put("msgId", msgid);

            jobj.put("datas", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
            jobj = null;
        }
        return jobj;
    }

    /**
     * Shows at most one chat notification at a time. The previous notification with the same fixed
     * id is cancelled first, and the new one replaces it.
     */
    @SuppressLint("NewApi")
    private void showNotification(long after, String msg) {
        try {
            Context cont = getApplicationContext();
            final NotificationManager notiManager = (NotificationManager) cont
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notiManager != null) {
                notiManager.cancel(165191050);
            }

            long iWhen = System.currentTimeMillis();
            Intent iconIntent = null;
            String accountName = LoginManager.getUserId();
            String fromName = store.getString("hisCientId",new String[]{"lol"});

            // Example: if "hisCientId" was never saved, the stored default is returned and the tap
            // opens IMAskDoctorActivity. When it matches the user id, the history list opens
            // instead for the saved orderId, or -1 if none was saved.
            if(!accountName.equals(fromName)){
                iconIntent = new Intent(cont, IMAskDoctorActivity.class);
            }else {
                Question ql = new Question();
                ql.setIsComment("no");
                ql.setOrderId(store.getInt("orderId",new int[]{-1}));
                iconIntent = new Intent(cont, IMHistoryListActivity.class);
                iconIntent.putExtra("question", ql);
                iconIntent.putExtra("noquestionid", true);
            }

            PendingIntent contentIntent = PendingIntent.getActivity(cont, 0,
                    iconIntent, 0);

            Notification notification = null;

            Notification.Builder builder = new Notification.Builder(cont);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(YjkApplication.getMString(R.string.app_name));
            builder.setTicker(msg);
            builder.setContentText(msg);
            builder.setWhen(iWhen);
            builder.setContentIntent(contentIntent);

            int version = Build.VERSION.SDK_INT;

            // On API 16 and above, build() is used. On API 14–15, getNotification() is used. Below
            // 14, notification stays null and nothing is shown.
            if (version >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                notification = builder.getNotification();
            }

            if (notification != null) {
                // Auto-cancel removes the notification once the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                if (notiManager != null) {
                    notiManager.notify(165191050, notification);
                }
            }

            // Every caller passes 2000, so each notification is cancelled about two seconds after
            // posting through YjkApplication.postDelayed.
            if (after > 0) {
                YjkApplication.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (notiManager != null) {
                            notiManager.cancel(165191050);
                        }
                    }
                }, after);
            }
        } catch (Exception e) {
            // Any failure while building or posting the notification is only printed, so the
            // calling listener continues with its counter updates.
            e.printStackTrace();
        }
    }

}
