package cn.com.chinatelecom.account.lib;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Lets a background caller wait for the answer of a screen: the screen sends one Message to
 * getHandler() (a Messenger); waitForMessage() blocks until it arrives and returns a copy.
 */
public class ResultWaiter {
    private final BlockingQueue<Message> answers = new ArrayBlockingQueue<>(1);
    private final HandlerThread thread = new HandlerThread("ResultWaiter");
    private final Messenger messenger;

    public ResultWaiter() {
        thread.start();
        messenger = new Messenger(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.offer(Message.obtain(msg));
            }
        });
    }

    public Messenger getHandler() {
        return messenger;
    }

    public Message waitForMessage() {
        try {
            return answers.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Message m = Message.obtain();
            m.obj = StateCodeDescription.setResultCodeAndMsg(null, -7002);
            return m;
        } finally {
            thread.quitSafely();
        }
    }
}
