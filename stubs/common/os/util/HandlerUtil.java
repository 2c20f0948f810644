// Stand-in for common.os.util.HandlerUtil (a small helper library, not served): delivers a message
// to a Handler.Callback on the main looper after a delay.
package common.os.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HandlerUtil {
    public static void sendDelayed(Message message, long delayMillis, Handler.Callback callback) {
        Handler handler = new Handler(Looper.getMainLooper(), callback);
        message.setTarget(handler);
        handler.sendMessageDelayed(message, delayMillis);
    }
}
