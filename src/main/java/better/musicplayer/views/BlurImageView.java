/*
 * Draws a main bitmap scaled to the view width and centred vertically, with blurred top and bottom
 * bitmaps filling a band of fadeHeight at each edge. Linear gradients fade the bands, and the main
 * image is composited over them with DST_ATOP. All drawing goes to an offscreen layer that is
 * merged on restore. If any of the three bitmaps is null, normal ImageView drawing is used
 * instead.
 */
package better.musicplayer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 上下两张模糊图带渐变，主图居中叠加
 */
public class BlurImageView extends AppCompatImageView {

    private Bitmap topBitmap;
    private Bitmap bottomBitmap;
    private Paint paint;
    private Bitmap mainBitmap;
    /**
     * Height in pixels of each blur band, and the distance both gradients work from.
     */
    private int fadeHeight;

    private PorterDuffXfermode maskXfermode;
    private PorterDuffXfermode fadeXfermode;
    private Matrix matrix;
    /**
     * The gradients are built on the first full draw and reused afterwards, so they keep the sizes
     * in effect at that draw.
     */
    private Shader topGradient;
    private Shader bottomGradient;

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        paint = new Paint();
        matrix = new Matrix();
        paint.setAntiAlias(true);
        //设置Xfermode模式
        maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
        fadeXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mainBitmap == null || topBitmap == null || bottomBitmap == null) {
            super.onDraw(canvas);
            return;
        }

        // Recycled bitmaps cannot be drawn, so the references are dropped and nothing is drawn
        // this frame; later draws then take the null path.
        if (mainBitmap.isRecycled() || topBitmap.isRecycled() || bottomBitmap.isRecycled()) {
            mainBitmap = null;
            topBitmap = null;
            bottomBitmap = null;
            return;
        }
        // The offscreen layer limits the Xfermodes to pixels drawn by this view.
        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        // 主图
        int mainWidth = mainBitmap.getWidth();
        int mainHeight = mainBitmap.getHeight();

        // 画布的宽度
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        // 倒影图
        int topWidth = topBitmap.getWidth();
        int topHeight = topBitmap.getHeight();

        // 缩放比例
        float mainScale = width * 1f / mainWidth;
        // 平移的距离
        float transX = 0;
        float transY = 0;
        // Example: height 400 and a 300x300 main image in a 300-wide view give scale 1 and
        // mainTransY 50.
        float mainTransY = 0.5f * (height - mainHeight * mainScale);
        // How far the band reaches below the top of the main image. Example: fadeHeight 80 with
        // mainTransY 50 gives 30.
        float blurTransY = fadeHeight - mainTransY;
        float scale;

        // 绘制上部分倒影, 默认高度为 fadeHeight
        if (fadeHeight * topWidth >= width * topHeight) {
            // 以 fadeHeight 为标准
            scale = fadeHeight * 1f / topHeight;
            transX = 0.5f * (width - topWidth * scale);
            transY = 0;
        } else {
            // 以 width 为标准
            scale = width * 1f / topWidth;
            transX = 0;
            transY = 0.5f * (fadeHeight - topHeight * scale);
        }
        if (topGradient==null)
            topGradient=new LinearGradient(width / 2f, fadeHeight,
                                            width / 2f, mainTransY,
                                            new int[]{0x00ffffff, 0xffffffff}, null, Shader.TileMode.CLAMP);
        paint.setShader(topGradient);
        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(transX), Math.round(transY));
        canvas.drawBitmap(topBitmap, matrix, null);
        // DST_ATOP gives the result the alpha of what is drawn and keeps the existing pixels over
        // it, so this rect applies the gradient's fade to the band already drawn.
        paint.setXfermode(fadeXfermode);
        canvas.drawRect(0, mainTransY, width, fadeHeight, paint);
        // 绘制下方倒影图
        int blurSpace = fadeHeight;
        // The bottom bitmap reuses the top bitmap's scale and offsets, moved down so that its band
        // starts fadeHeight above the bottom edge.
        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(transX), Math.round(height - blurSpace + transY));
        canvas.drawBitmap(bottomBitmap, matrix, null);

        //添加底部渐变
        if (bottomGradient==null)
            bottomGradient=new LinearGradient(width / 2f, height - blurSpace + blurTransY,
                                              width / 2f, height - blurSpace,
                                              new int[] { 0xffffffff, 0x00ffffff }, null,
                                              Shader.TileMode.CLAMP);
        paint.setShader(null);
        paint.setShader(bottomGradient);
        canvas.drawRect(0, height - blurSpace + blurTransY, width, height - blurSpace, paint);
        paint.setShader(null);
        //绘制主图
        paint.setXfermode(maskXfermode);
        matrix.setScale(mainScale, mainScale);
        matrix.postTranslate(0, Math.round(mainTransY));
        canvas.drawBitmap(mainBitmap, matrix, paint);
        canvas.restoreToCount(saveCount);
    }
}
