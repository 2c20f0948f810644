package com.zalvafen.vhealth.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Picture check code for the appointment form: a random code of four letters and digits drawn
 * on a small bitmap with noise lines. The code stays the same until clear() is called, so
 * createBitmap() redraws the current code and getCode() gives the text to compare with.
 */
public class BPUtil {
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 240;
    private static final int HEIGHT = 80;
    private static final int LINES = 4;

    private static BPUtil instance;

    private final Random random = new Random();
    private String code;

    public static synchronized BPUtil getInstance() {
        if (instance == null) {
            instance = new BPUtil();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        if (code == null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < CODE_LENGTH; i++) {
                sb.append(CHARS[random.nextInt(CHARS.length)]);
            }
            code = sb.toString();
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            canvas.drawText(String.valueOf(code.charAt(i)), step * i + step / 2f,
                    HEIGHT * 0.7f + random.nextInt(HEIGHT / 6), paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINES; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    public void clear() {
        code = null;
    }
}
