/*
 * Opens a Socket.IO connection to the ask-doctor server each time the service is started and
 * drives a fixed handshake. On connect it emits a register message, on register_ack it emits a
 * consult request, and on consult_ack it saves the reply as a chat record and finishes its order.
 * Listeners are attached in onStartCommand and removed in releaseSocket, which runs before each
 * new socket is made and again on destroy. Binding returns a LocalBinder that hands callers the
 * running service object.
 */
package com.zalvafen.vhealth.service;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.LogUtils;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter.Listener;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zalvafen.vhealth.business.askdoctor.AskDoctorService;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.askdoctor.RecordBean;
import com.zalvafen.vhealth.domain.askdoctor.RecordMsgBean;
import com.zalvafen.vhealth.http.tasks.RequestDao;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问医生服务
 *
 */
public class IMAskDoctorService extends Service {

    private Socket socket;
    /**
     * Set true on connect and false on connect_error or connect_timeout.
     */
    private boolean socketConnected;
    private final String registerEvent = "register";
    private final String registerAckEvent = "register_ack";
    private final String consultEvent = "consult";
    private final String consultAckEvent = "consult_ack";
    private final String messageEvent = "message";
    private final String messageAckEvent = "message_ack";
    private final String orderFinishedEvent = "order_finished";
    private final String beLogoutEvent = "be_logout";
    /**
     * Starts as true and is not reassigned in this class, so consult requests use eventKey 121.
     */
    private boolean vipMode = true;

    private Listener connectListener = new Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.i("socket connect success");
            socketConnected = true;
            // Registering first is needed because the consult request is sent only after the
            // server acknowledges registration.
            sendRegister();
        }

    };

    private Listener connectFailListener = new Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.i("socket connect fail");
            socketConnected = false;
        }

    };

    private Listener registerAckListener = new Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.i("registerAck");
            sendConsult();
        }
    };

    private Listener consultAckListener = new Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.i("consultAck");
            // The first argument is expected to be a JSONObject holding a datas object.
            JSONObject json = (JSONObject) args[0];
            RecordBean record = new RecordBean();
            RecordMsgBean recordMsg = new RecordMsgBean();
            // A missing or mistyped field throws, the catch below logs it, and then no record is
            // saved and no order is finished.
            try {
                JSONObject data = json.getJSONObject("datas");
                record.setMsgId(data.getLong("msgId"));
                // The role is fixed to manager, so every acknowledged reply is stored as a manager
                // message.
                record.setRole("manager");
                record.setTimestamp(data.getLong("timestamp"));
                record.setOrderId(data.getInt("orderId"));
                record.setMsgType(data.getString("type"));
                record.setManagerName(data.getString("fromName"));
                record.setManagerHead(data.getString("fromHeadimgurl"));
                JSONObject contentJson = data.getJSONObject("content");
                // Only the Content field of the content object is kept as the message text.
                recordMsg.setContent(contentJson.getString("Content"));
                record.setRecordMsgBean(recordMsg);
                AskDoctorService.saveRecord(record);
                // The order is finished only when the server sends a positive orderId; 0 or a
                // negative id leaves it open.
                if (record.getOrderId() > 0) {
                    AskDoctorService.finishOrder(record.getOrderId());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    private void disconnectSocket() {
        socket.disconnect();
        LogUtils.i("socket disconnect");
    }

    private void connectSocket() {
        socket.connect();
        LogUtils.i("socket toConnect");
    }

    private void sendRegister() {
        socket.emit(registerEvent, buildRegisterMessage());
    }

    private void sendConsult() {
        socket.emit(consultEvent, buildConsultMessage());
    }

    private JSONObject buildConsultMessage() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("eventName", consultEvent);
            JSONObject datasJson = new JSONObject();
            datasJson.put("fromUserName", UserManager.getInstance().getUserName());
            datasJson.put("fromSource", "yjk_app");
            // Selects eventKey 121 in vip mode and 120 otherwise.
            if (vipMode) {
                datasJson.put("eventKey", "121");
            } else {
                datasJson.put("eventKey", "120");
            }
            datasJson.put("orderType", "consult");
            // createTime is the device clock in milliseconds at the moment the message is built.
            datasJson.put("createTime", System.currentTimeMillis());
            json.put("datas", datasJson);
        } catch (JSONException ex) {
            ex.printStackTrace();
            // On a JSONException the method returns null rather than a partly filled message, and
            // the null is emitted as it is.
            json = null;
        }
        return json;
    }

    public JSONObject buildRegisterMessage() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("eventName", registerEvent);
            JSONObject datasJson = new JSONObject();
            datasJson.put("fromUserName", UserManager.getInstance().getUserName());
            datasJson.put("fromSource", "yjk_app");
            // The device IMEI is sent with the user name so the server can identify the device on
            // registration.
            datasJson.put("IMEI", MethodUtil.getIMEI(getApplicationContext()));
            json.put("datas", datasJson);
        } catch (JSONException ex) {
            ex.printStackTrace();
            json = null;
        }
        return json;
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder binder = new LocalBinder();
        return binder;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseSocket();
    }

    private void releaseSocket() {
        // The null check covers a destroy or a first start that happens before any socket exists.
        if (socket != null) {
            socket.off("connect", connectListener);
            socket.off("connect_error", connectFailListener);
            socket.off("connect_timeout", connectFailListener);
            socket.off(registerAckEvent, registerAckListener);
            socket.off(consultAckEvent, consultAckListener);
            // Listeners are removed before disconnecting, so a closing socket cannot trigger a new
            // register or consult.
            disconnectSocket();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Releasing first keeps a repeated start from leaving an older socket connected with its
        // listeners still attached.
        releaseSocket();
        try {
            socket = IO.socket(com.zalvafen.vhealth.http.ServerConfig.route(RequestDao.ASKDOC_URL));
        } catch (URISyntaxException e) {
            // A malformed server address is rethrown unchecked, so onStartCommand fails instead of
            // running without a socket.
            throw new RuntimeException(e);
        }
        if (socket != null) {
            socket.on("connect", connectListener);
            socket.on("connect_error", connectFailListener);
            // A timeout is handled the same way as a connect error.
            socket.on("connect_timeout", connectFailListener);
            socket.on(registerAckEvent, registerAckListener);
            socket.on(consultAckEvent, consultAckListener);
            connectSocket();
        }
        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    public class LocalBinder extends Binder {
        public IMAskDoctorService getService() {
            return IMAskDoctorService.this;
        }
    }

}
