package com.zalvafen.vhealth.ui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A picture set on ZoomImageView is shown at the scale that fits it into the gallery area.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {

    @Test
    public void aPictureIsShownAtItsFitScale() {
        Bitmap picture = Bitmap.createBitmap(ImageGallery.displayWidth * 2, ImageGallery.displayHeight * 2,
                Bitmap.Config.ARGB_8888);
        ZoomImageView view = new ZoomImageView(RuntimeEnvironment.getApplication());
        view.setImageWidth(picture.getWidth());
        view.setImageHeight(picture.getHeight());

        view.setImageBitmap(picture);
        assertEquals(0.5f, view.getScale(), 0.001f);
    }
}
