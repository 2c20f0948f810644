/*
 * Turns a bitmap into a circle by taking the centered square of the source and drawing it through
 * a shader as a filled circle onto an ARGB_8888 square. The output bitmap comes from Glide's
 * BitmapPool when one is available and returns to that pool when released. ImageLoader.loadCircle
 * applies it through bitmapTransform.
 */
package com.zalvafen.vhealth.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class CircleCropTransformation implements Transformation<Bitmap> {
     /**
      * Supplies both the output bitmap and the pool the result resource is handed back to.
      */
     private BitmapPool pool;

     public CircleCropTransformation(Context context) {
          this(Glide.get(context).getBitmapPool());
     }

     public CircleCropTransformation(BitmapPool pool) {
          this.pool = pool;
     }

    /*
     *
     * resource：要进行转换的资源
     * outWidth：转换的宽度
     * outHeight：转化的高度
     */
     @Override
     public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
          Bitmap bitmap   = resource.get();//原始数据
          // The output side is the source's shorter side; outWidth and outHeight are not read. For
          // a 300x200 source: size 200, width 50, height 0.
          int    size     = Math.min(bitmap.getWidth(), bitmap.getHeight());//图片的大小宽高对比，取小的

          int width = (bitmap.getWidth() - size) / 2;//正方形的边距
          int height = (bitmap.getHeight() - size) / 2;


          // A pooled bitmap of matching size is reused; otherwise a new one is allocated.
          Bitmap     result     = pool.get(size, size, Bitmap.Config.ARGB_8888);
          if (result == null) {
               result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
          }

          Canvas     canvas     = new Canvas(result);
          Paint      paint      = new Paint();
          BitmapShader shader     = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
          // A translate of (-50, 0) for the 300x200 example maps source x=50 to canvas x=0, so the
          // middle square is drawn.
          if (width != 0 || height != 0) {
            // source isn't square, move viewport to center
               Matrix matrix = new Matrix();

            // 平移
               matrix.setTranslate(-width, -height);
               shader.setLocalMatrix(matrix);
          }
          paint.setShader(shader);
          paint.setAntiAlias(true);

          // With size 200, r is 100, so the circle touches all four edges and the corners are left
          // undrawn.
          float r = size / 2f;
          canvas.drawCircle(r, r, r, paint);//需要画布（圆心x,y,半径,画笔）

          // Passing the pool lets Glide recycle the result bitmap when the resource is released.
          return BitmapResource.obtain(result, pool);
     }

     @Override
     public void updateDiskCacheKey(MessageDigest messageDigest) {

     }
}
