/*
 * Keeps one app-wide check code. getInstance creates it lazily, and the constructor runs refresh,
 * so the code and picture exist from the start. refresh replaces both together under the same lock
 * the getters take, so a reader never sees a code paired with another code's picture.
 */
package com.zalvafen.vhealth.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The picture check code of the register form: a random code and its drawing, made anew on
 * refresh. The form compares the typed text with getCode() (ignoring case).
 */
public class CheckCodeManager {

    private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz".toCharArray();
    private static final int LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;

    private static CheckCodeManager instance;

    private final Random random = new Random();
    private String code;
    private Bitmap bitmap;

    private CheckCodeManager() {
        refresh();
    }

    public static synchronized CheckCodeManager getInstance() {
        if (instance == null) {
            instance = new CheckCodeManager();
        }
        return instance;
    }

    /**
     * New code of 4 letters/digits (no 0/O, 1/I/l look-alikes) and its picture.
     */
    public synchronized void refresh() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            // nextInt(CHARS.length) picks an index from 0 to length - 1, so each character of the
            // set is equally likely.
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = builder.toString();
        bitmap = draw(code);
    }

    public synchronized String getCode() {
        return code;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    private Bitmap draw(String text) {
        Bitmap image = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // The width is split into text length + 1 slots: with 4 characters the step is 200 / 5 =
        // 40, the x positions are 20, 60, 100 and 140, and the 48 px text sits on a baseline at y
        // = 56.
        float step = WIDTH / (float) (text.length() + 1);
        for (int i = 0; i < text.length(); i++) {
            paint.setColor(darkColor());
            // Each glyph is rotated between -15 and 15 degrees around its own baseline point; save
            // and restore undo that rotation so it does not add up over the following glyphs.
            canvas.save();
            float x = step * (i + 0.5f);
            float y = HEIGHT * 0.7f;
            canvas.rotate(random.nextInt(31) - 15, x, y);
            canvas.drawText(String.valueOf(text.charAt(i)), x, y, paint);
            canvas.restore();
        }
        paint.setStrokeWidth(2);
        // Three random lines are drawn after the text so they cross it.
        for (int i = 0; i < 3; i++) {
            paint.setColor(darkColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return image;
    }

    private int darkColor() {
        // Each channel stays below 150, well darker than the 0xEE background, so text and lines
        // stay readable.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
