/*
 * A Picasso transformation that redraws a loaded image with rounded corners into a new ARGB bitmap
 * of the same size.
 */
package com.fennebex.kantana.fennebex1.Followings.FollowingsPublications;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedCornersTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP tiling with no matrix paints each source pixel at its own position inside the
        // rounded rectangle.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The corner radius is 20 pixels on both axes, whatever the image size.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), 20f, 20f, paint);
        // The source is recycled because a new bitmap is returned, as Picasso's Transformation
        // contract requires.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso puts this key into its cache keys, so it must change if the drawing changes.
        return "rounded_corners";
    }
}
