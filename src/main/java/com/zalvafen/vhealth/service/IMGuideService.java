/*
 * Keeps a WebSocket chat session open in the background and turns each incoming JSON frame into a
 * saved message, a broadcast or a notification. onStartCommand sets up preferences, the user
 * manager, the in-memory lists and the database initializer. startConnect then opens the socket,
 * or, when a client already exists, asks the server for the session with a "get" event. The
 * listener's onMessage branches on msgType and event: "startchat" adopts a session id and resends
 * unsent local messages; text, news and image frames are saved through MessageDao and are either
 * broadcast to a visible screen or shown as a notification with an unread badge; "stopchat" and
 * "sessioninvalid" clear the session. The session id and partner name are mirrored in preferences
 * under "lastSessionId" and "fromUserName", so a later connect can resume them, and every outgoing
 * packet is built by buildPacket and sent through send.
 */
package com.zalvafen.vhealth.service;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.websocket.client.WebSocketClient;
import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.im.IMDataBase;
import com.zalvafen.vhealth.business.db.DbManager;
import com.zalvafen.vhealth.business.db.DbTask;
import com.zalvafen.vhealth.business.im.MessageDao;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;
import com.zalvafen.vhealth.ui.widget.NotifyNavigator;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IMGuideService extends Service implements Handler.Callback {
    private PrefsStore appPrefs;
    private UserManager userManager;

    /**
     * Set to true only when the server sends a stopchat event.
     */
    private boolean stopped = false;

    /**
     * Null means there is no connection. connect creates a client only when this is null, and
     * onDisconnected, onError and stopchat reset it to null so the next connect opens a fresh
     * socket.
     */
    private WebSocketClient webSocketClient;

    /**
     * Server session id, or -1 when there is none. buildPacket adds sessionId and toUserName only
     * when this is positive, so -1 or 0 produces a packet with no session.
     */
    private int sessionId;

    /**
     * Remote party's name taken from the startchat frame; buildPacket and sendStoredMessages send
     * it as toUserName.
     */
    private String fromUserName;

    /**
     * 消息队列
     */
    private List<com.zalvafen.vhealth.business.im.Message> messages;

    /**
     * Refilled by sendStoredMessages with the rows MessageDao returns from getMsgsNoToNet, each of
     * which is then resent.
     */
    private List<com.zalvafen.vhealth.business.im.Message> storedMessages;

    /**
     * When true, connect keeps the in-memory sessionId and fromUserName instead of reloading them
     * from preferences. Every startchat frame resets it to false.
     */
    private boolean skipConnect = false;

    /**
     * Chooses how an incoming message is delivered: true sends a broadcast with the Message extra,
     * false shows a notification and raises the unread badge.
     */
    private boolean inForeground = false;

    /**
     * Loaded from "unReadSms" in onStartCommand and written back after every increment, so the
     * count is kept across service starts.
     */
    private int unreadCount = 0;


    /**
     * Cancels the previous notification with the same id before posting, so at most one chat
     * notification from this method is shown. When delay is positive, a what=3 message is
     * scheduled to remove it; every caller here passes 2000 ms. Any exception is printed and
     * swallowed, so a notification failure never interrupts message handling.
     */
    @SuppressLint("NewApi")
    private void showNotification(long delay, String content) {
        try {
            Context context = this.getApplicationContext();
            NotificationManager noticeManager = (NotificationManager) context
                    .getSystemService(NOTIFICATION_SERVICE);
            // The same fixed id is used for cancel, notify and the delayed cancel message, so all
            // three act on one notification slot.
            noticeManager.cancel(165191050);// 通知id
            long time = System.currentTimeMillis();
            // ----notice,开启系统任务栏通知
            Intent noticeIntent = new Intent();
            PendingIntent pendNoticeIntent = PendingIntent.getActivity(context, 0,
                    noticeIntent, 0);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle("翼健康");
            builder.setTicker(content);
            builder.setContentText(content);
            builder.setWhen(time);
            builder.setContentIntent(pendNoticeIntent);
            Notification noti = builder.build();
            // Auto-cancel removes the notification when the user taps it.
            noti.flags |= Notification.FLAG_AUTO_CANCEL;
            noticeManager.notify(165191050, noti);
            // 设置延迟取消
            if (delay > 0) {
                // handleMessage case 3 reads obj as the NotificationManager and arg1 as the
                // notification id to cancel.
                Message cancelMsg = new Message();
                cancelMsg.what = 3;
                cancelMsg.obj = noticeManager;
                cancelMsg.arg1 = 165191050;
                common.os.util.HandlerUtil.sendDelayed(cancelMsg, delay, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加位置信息
     *
     * @param jsonObject
     */
    private void addLocationInfo(JSONObject jsonObject) {
        // Coordinates are written only when the location array has exactly two entries, latitude
        // first; otherwise both keys get empty strings. A JSONException is printed, which can
        // leave the packet partly filled.
        try {
            double[] latlng = LocationManager.getInstance()
                    .getLocation();
            if (latlng != null && latlng.length == 2) {
                jsonObject.put("latitude", latlng[0]);
                jsonObject.put("longitude", latlng[1]);
            } else {
                jsonObject.put("latitude", "");
                jsonObject.put("longitude", "");
            }

            String address = appPrefs.getString("LOCATIONADDRESS");
            // With no saved "LOCATIONADDRESS", the default city name from preferences is sent as
            // the address.
            if (MethodUtil.isStringEmpty(address)) {
                jsonObject.put("address", MethodUtil.getDefaultCityName(appPrefs));
            } else {
                jsonObject.put("address", address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles only what=3, the delayed notification cancel. It returns false for every message,
     * which under Handler.Callback lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3:// 取消通知栏
                NotificationManager noticeManager = (NotificationManager) msg.obj;
                if (noticeManager != null) {

                    noticeManager.cancel(msg.arg1);
                }
                break;

            default:
                break;


        }
        return false;
    }

    /**
     * 获得sessionid
     *
     * @return
     */
    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    /**
     * 连接消息服务器
     */
    private void connect() {
        // appPrefs is assigned only in onStartCommand, so the service must be started before this
        // runs. Unless skipConnect is set, the session is first reloaded from preferences, with -1
        // and an empty name as defaults.
        LogUtils.i("toConnect");

        if (!skipConnect) {
            sessionId = appPrefs.getInt("lastSessionId", -1);
            fromUserName = appPrefs.getString("fromUserName", "");
        }

        List<BasicNameValuePair> extraHeaders = Arrays.asList(
                new BasicNameValuePair("Cookie", "session=abcd")
        );


        if (webSocketClient != null) {
            // A live client asks for the session again instead of opening a second connection.
            sendGetEvent();
            return;
        }
        // The URI is built from whatever string ServerConfig.route returns. connectionListener
        // receives every callback for this client, and onConnected sends the first get event.
        webSocketClient = new WebSocketClient(URI.create(com.zalvafen.vhealth.http.ServerConfig.route("ws://203.0.113.10:80/chat")),
                connectionListener, extraHeaders);
        webSocketClient.connect();

    }

    /**
     * Together with setSessionId and setFromUserName, setting this to true lets a bound caller
     * restore a session before startConnect without preferences overwriting it.
     */
    public void setSkipConnect(boolean skipConnect) {
        this.skipConnect = skipConnect;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    /**
     * A visible chat screen should set this to true so incoming messages arrive as broadcasts
     * instead of notifications.
     */
    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    /**
     * True from a startchat until a stopchat, sessioninvalid, disconnect or error.
     */
    public boolean isChatting() {
        return chatting;
    }

    /**
     * Every path that ends a session (disconnect, error, stopchat, sessioninvalid) clears both the
     * in-memory fields and the two preference keys, so a later connect cannot resume a session
     * that has ended.
     */
    WebSocketClient.Listener connectionListener = new WebSocketClient.Listener() {

        @Override
        public void onConnected() {
            Log.d("cndata", "Connected!");
            // The get event asks the server for a session; the answer comes back as a startchat
            // frame in onMessage.
            sendGetEvent();

        }

        @Override
        public void onDisconnected(int code, String reason) {
            Log.d("cndata", String.format("Disconnected! Code: %d Reason: %s", code, reason));

            // Clears the client and the session in memory and in preferences. Unlike stopchat, it
            // neither sets stopped nor sends a broadcast.
            webSocketClient = null;
            sessionId = -1;
            IMGuideService.this.chatting = false;
            fromUserName = null;
            appPrefs.putInt("lastSessionId", -1);
            appPrefs.putString("fromUserName", "");
        }

        @Override
        public void onSent(long id) {
            // The id is the millisecond time that was also used as createTime when the message was
            // sent, which is why the stored row is looked up by message time.
            LogUtils.d("cndata : %s %s", id, "发送成功!");
            //标记为发送成功

            DbManager.getInstance().execute(new DbTask() {
                @Override
                public void execute(SQLiteDatabase db) {
                    new MessageDao(db, IMGuideService.this).updateMsgByMsgTime(id, "message");
                }
            });
        }

        @Override
        public void onSendFailed(long id) {
            // Only logs; the stored row is not updated.
            Log.d("cndata", id + "发送失败!");
        }

        @Override
        public void onError(Exception error) {
            Log.d("cndata", "onError,连接失败!");
            error.printStackTrace();
            // Performs the same reset as onDisconnected.
            webSocketClient = null;
            sessionId = -1;
            chatting = false;
            fromUserName = null;
            appPrefs.putInt("lastSessionId", -1);
            appPrefs.putString("fromUserName", "");

            if (!stopped) {
                stopped = false;
            }


        }

        @Override
        public void onMessage(String message) {

            try {
                // optInt returns 0 when "sessionId" is missing, and the startchat branch ignores
                // ids that are not positive. Malformed JSON only prints the exception, and the
                // frame is dropped.
                JSONObject response = new JSONObject(message);

                if (response != null) {
                    String msgType = response.optString("msgType");
                    String event = response.optString("event");
                    int sessionId = response.optInt("sessionId");

                    // Example: the service holds -1 and a frame with sessionId 42 arrives. The ids
                    // differ, so a waiting message is inserted, 42 and the name are saved,
                    // chatting becomes true and unsent local messages are resent. If a later frame
                    // carries 42 again, for instance after a resumed connect, only the resend runs
                    // and IMGOONCHAT is broadcast.
                    if ("event".equals(msgType) && "startchat".equals(event)) {
                        skipConnect = false;

                        //建立会话
                        if (sessionId > 0) {
                            fromUserName = response.optString("fromUserName");

                            if (IMGuideService.this.sessionId != sessionId) {
                                //新建一条消息

                                appPrefs.putInt("lastSessionId", IMGuideService.this.sessionId);
                                appPrefs.putString("fromUserName", fromUserName);
                                // Stored locally so that the waiting text is the first entry in
                                // the conversation for the new session.
                                com.zalvafen.vhealth.business.im.Message msg = new com.zalvafen.vhealth.business.im.Message();
                                msg.setContent("请稍候,正在接入...");
                                msg.setDirection(2);
                                msg.setTime(System.currentTimeMillis());
                                msg.setStatus(2);
                                msg.setSenderName("");
                                msg.setRead(1);
                                msg.setSessionId(sessionId);
                                msg.setUserId(userManager.getUserId());
                                IMGuideService.this.sessionId = sessionId;
                                appPrefs.putInt("lastSessionId", IMGuideService.this.sessionId);
                                appPrefs.putString("fromUserName", fromUserName);
                                LogUtils.i("会话建立成功!");
                                chatting = true;

                                // messages is reused as a one-element batch for insertMsgs.
                                messages.clear();
                                messages.add(msg);

                                DbManager.getInstance().execute(new DbTask() {
                                    @Override
                                    public void execute(SQLiteDatabase db) {
                                        new MessageDao(db, IMGuideService.this).insertMsgs(messages, "message");
                                        LogUtils.i("保存记录成功!");

                                        // Runs inside the same DbTask after the insert, so the
                                        // waiting message is written before unsent messages are
                                        // queried and resent.
                                        sendStoredMessages();
                                    }
                                });

                            } else {//吐出断线前的消息

                                if (!chatting) {
                                    chatting = true;
                                }
                                sendStoredMessages();


                                Intent intent = new Intent("IMGOONCHAT");
                                sendBroadcast(intent);
                            }
                        }


                    } else if ("event".equals(msgType) && "disconnect".equals(event)) {
                        // 断开事件无需处理
                    }else if("event".equals(msgType) && "sessioninvalid".equals(event)){
                        // Drops the session and at once asks for a new one. Because sessionId is
                        // now -1, the get packet carries neither sessionId nor toUserName.
                        chatting = false;
                        appPrefs.putInt("lastSessionId", -1);
                        appPrefs.putString("fromUserName", "");
                        IMGuideService.this.sessionId = -1;
                        fromUserName = null;

                        sendGetEvent();
                    } else if ("text".equals(msgType)) {//文本消息

                        // A text frame with empty content is dropped entirely: it is not stored,
                        // broadcast or notified.
                        String content = response.optString("content");
                        if (!MethodUtil.isStringEmpty(content)) {
                            com.zalvafen.vhealth.business.im.Message msg = new com.zalvafen.vhealth.business.im.Message();
                            msg.setContent(content);
                            msg.setDirection(0);
                            msg.setRead(1);
                            msg.setTime(response.optLong("createTime"));
                            msg.setSenderName(response.optString("name"));
                            msg.setSessionId(sessionId);
                            msg.setMsgType(msgType);

                            msg.setUserId(userManager.getUserId());

                            if (inForeground) {
                                Intent intent = new Intent("IMTEXTTYPE");
                                intent.putExtra("Message", msg);
                                sendBroadcast(intent);

                            } else {
                                showNotification(2000L, msg.getSenderName() + ":" + msg.getContent());
                                // Example: with "unReadSms" at 3, two background messages raise
                                // the count to 4 and then 5, and each value is saved and shown on
                                // the launcher badge.
                                unreadCount++;
                                appPrefs.putInt("unReadSms", unreadCount);
                                NotifyNavigator.updateBadge(IMGuideService.this, WelcomeActivity.class, true, unreadCount + "", false);


                                Intent intent = new Intent("IMHASNEWMSG");
                                sendBroadcast(intent);
                                Intent intent1 = new Intent("IMHASNEWMSGRE");
                                sendBroadcast(intent1);
                            }

                            messages.clear();
                            messages.add(msg);

                            DbManager.getInstance().execute(new DbTask() {
                                @Override
                                public void execute(SQLiteDatabase db) {
                                    new MessageDao(db, IMGuideService.this).insertMsgs(messages, "message");
                                    LogUtils.i("保存记录成功!");
                                }
                            });
                        }
                    } else if ("event".equals(msgType) && "stopchat".equals(event)) {
                        // Server-side end of the chat: disconnects, clears the session everywhere
                        // and broadcasts IMSTOPCHAT.
                        stopped = true;
                        chatting = false;
                        if (webSocketClient != null) {
                            webSocketClient.disconnect();
                        }
                        webSocketClient = null;
                        IMGuideService.this.sessionId = -1;
                        fromUserName = null;
                        appPrefs.putInt("lastSessionId", -1);
                        appPrefs.putString("fromUserName", "");
                        Intent intent = new Intent("IMSTOPCHAT");
                        sendBroadcast(intent);
                    } else if ("news".equals(msgType)) {
                        // Unlike text, a news frame is stored even when empty. Its content comes
                        // from "items", and it also carries a title.
                        com.zalvafen.vhealth.business.im.Message msg = new com.zalvafen.vhealth.business.im.Message();
                        msg.setContent(response.optString("items"));
                        msg.setDirection(0);
                        msg.setRead(1);
                        msg.setTime(response.optLong("createTime"));
                        msg.setTitle(response.optString("title"));
                        msg.setSenderName(response.optString("name"));
                        msg.setSessionId(sessionId);
                        msg.setMsgType(msgType);

                        msg.setUserId(userManager.getUserId());


                        if (inForeground) {

                            Intent intent = new Intent("IMNEWSTYPE");
                            intent.putExtra("Message", msg);
                            sendBroadcast(intent);

                        } else {
                            showNotification(2000L, msg.getSenderName() + "给你发来了一条推荐信息");
                            unreadCount++;
                            appPrefs.putInt("unReadSms", unreadCount);
                            NotifyNavigator.updateBadge(IMGuideService.this, WelcomeActivity.class, true, unreadCount + "", false);

                            Intent intent = new Intent("IMHASNEWMSG");
                            sendBroadcast(intent);
                            Intent intent1 = new Intent("IMHASNEWMSGRE");
                            sendBroadcast(intent1);
                        }

                        messages.clear();
                        messages.add(msg);

                        DbManager.getInstance().execute(new DbTask() {
                            @Override
                            public void execute(SQLiteDatabase db) {
                                new MessageDao(db, IMGuideService.this).insertMsgs(messages, "message");
                                LogUtils.i("保存记录成功!");
                            }
                        });
                    } else if ("image".equals(msgType)) {
                        // Handled like news, except the content comes from "content" and the
                        // notification text mentions an image.
                        com.zalvafen.vhealth.business.im.Message msg = new com.zalvafen.vhealth.business.im.Message();
                        msg.setContent(response.optString("content"));
                        msg.setDirection(0);
                        msg.setRead(1);
                        msg.setTime(response.optLong("createTime"));
                        msg.setTitle(response.optString("title"));
                        msg.setSenderName(response.optString("name"));
                        msg.setSessionId(sessionId);
                        msg.setMsgType(msgType);

                        msg.setUserId(userManager.getUserId());

                        if (inForeground) {
                            Intent intent = new Intent("IMIMAGETYPE");
                            intent.putExtra("Message", msg);
                            sendBroadcast(intent);
                        } else {
                            showNotification(2000L,
                                    msg.getSenderName() + "给你发来了一张图片");
                            unreadCount++;
                            appPrefs.putInt("unReadSms", unreadCount);
                            NotifyNavigator.updateBadge(IMGuideService.this, WelcomeActivity.class, true, unreadCount + "", false);

                            Intent intent = new Intent("IMHASNEWMSG");
                            sendBroadcast(intent);
                            Intent intent1 = new Intent("IMHASNEWMSGRE");
                            sendBroadcast(intent1);
                        }

                        messages.clear();
                        messages.add(msg);
                        DbManager.getInstance().execute(new DbTask() {
                            @Override
                            public void execute(SQLiteDatabase db) {
                                new MessageDao(db, IMGuideService.this).insertMsgs(messages, "message");
                                LogUtils.i("保存记录成功!");
                            }
                        });
                    } else if ("reconnect".equals(event)) {
                        // Reached only when no earlier branch matched. It tests event alone, so
                        // any msgType with event "reconnect" sends a connect event that carries
                        // location data.
                        sendReconnectEvent();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBinaryMessage(byte[] data) {
        }
    };
    //flag
    private boolean chatting = false;

    /**
     * 发送信息
     *
     * @param data
     * @param msgID
     */
    public void send(String data, long msgID) {
        // Drops the data silently when no client exists. msgID comes back through onSent or
        // onSendFailed.
        if (webSocketClient != null)
            webSocketClient.send(data, msgID);
    }

    /**
     * The id becomes createTime, and callers also pass it to send, which ties the server
     * acknowledgement to the stored row. Example: sessionId 42 adds sessionId 42 and toUserName;
     * -1 leaves both out. Any JSONException makes the method return null.
     */
    public JSONObject buildPacket(int sessionId, long id, String msgType,
                                   String event) {
        JSONObject packet = null;
        try {
            packet = new JSONObject();
            if (sessionId > 0) {
                packet.put("sessionId", sessionId);
                packet.put("toUserName", fromUserName);
            }
            packet.put("fromChannel", RequestDao.CHANNEL_APP);
            packet.put("chatType", RequestDao.HOSPITAL_GUIDE);
            packet.put("fromUserName", UserManager.getInstance().getUserId());
            packet.put("name", userManager.getName());
            packet.put("createTime", id);
            packet.put("msgType", msgType);
            packet.put("alias", JPushInterface.getUdid(this));
            packet.put("event", event);
            packet.put("deviceType", "1");
            packet.put("identity", "client");
        } catch (JSONException e) {
            e.printStackTrace();
            packet = null;

        }
        return packet;
    }

    /**
     * 获得sessionid
     */
    public void sendGetEvent() {

        // The current time serves as both createTime and the send id.
        long id = System.currentTimeMillis();
        JSONObject packet = buildPacket(sessionId, id, "event", "get");
        send(packet.toString(), id);


    }

    /**
     * 从本地数据库读取消息并重新发送
     */
    protected void sendStoredMessages() {

        // Each unsent message is resent with its original time as the id, so onSent's
        // updateMsgByMsgTime finds the same row. buildPacket gets a null event, and JSONObject.put
        // with a null value removes the key, so these packets have no event field.
        DbManager.getInstance().execute(new DbTask() {
            @Override
            public void execute(SQLiteDatabase db) {
                storedMessages.clear();
                storedMessages = new MessageDao(db, IMGuideService.this)
                        .getMsgsNoToNet(userManager.getUserId(), "message", null);
                if (storedMessages.size() > 0) {
                    for (int i = 0; i < storedMessages.size(); i++) {
                        long id = storedMessages.get(i).getTime();
                        JSONObject packet = buildPacket(sessionId, id, "text", null);
                        try {
                            packet.put("content", storedMessages.get(i).getContent());
                            // toUserName is set unconditionally here, so it is present even when
                            // sessionId is not positive and buildPacket left it out.
                            packet.put("toUserName", fromUserName);
                            send(packet.toString(), id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

    }

    public void sendReconnectEvent() {

        // Sends a "connect" event with the current session and, through addLocationInfo, the
        // latitude, longitude and address.
        long id = System.currentTimeMillis();
        JSONObject packet = buildPacket(sessionId, id, "event", "connect");

        addLocationInfo(packet);

        send(packet.toString(), id);
    }

    public void startConnect() {

        // Public entry point that bound clients use to start or refresh the connection.
        connect();
    }

    /**
     * Clients in the same process call getService on the returned binder to reach this instance
     * and call its setters and send methods directly.
     */
    public class LocalBinder extends Binder {
        public IMGuideService getService() {
            return IMGuideService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Each bind gets a new LocalBinder, and each one returns this same service instance.
        return new LocalBinder();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Sets up the state that every other method dereferences, so it must run before
        // startConnect or any incoming frame. Each start command recreates both lists and reloads
        // the unread count from preferences.
        appPrefs = MethodUtil.getSpUtil(this);
        userManager = UserManager.getInstance();
        messages = new ArrayList<com.zalvafen.vhealth.business.im.Message>();
        storedMessages = new ArrayList<>();
        // Gives DbManager the IMDataBase initializer that the DbTask callbacks in this service run
        // against.
        DbManager.setInitializer(new IMDataBase(this));
        unreadCount = appPrefs.getInt("unReadSms", 0);


        return super.onStartCommand(intent, flags, startId);
    }

}
