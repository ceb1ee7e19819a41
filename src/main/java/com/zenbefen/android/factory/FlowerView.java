package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Coins falling over the screen: addRect scatters them above the top, each inva moves them on a
 * step and redraws, and a coin that has fallen out at the bottom comes in again at the top.
 * loadFlower draws the coin picture, recly frees it.
 */
public class FlowerView extends View {

    /**
     * The number of coins in one scatter.
     */
    private static final int COINS = 30;

    private final List<RectF> coins = new ArrayList<>();
    private final List<Float> speeds = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap coin;
    private int width;
    private int height;
    private float density = 1;

    public FlowerView(Context context) {
        super(context);
    }

    public FlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The size of the field the coins fall over, and the display density. */
    public void setWH(int width, int height, float density) {
        this.width = width;
        this.height = height;
        // A density of zero or less counts as 1, so coin sizes never collapse to zero.
        this.density = density > 0 ? density : 1;
    }

    /** Draws the coin picture: a gold disc with a darker rim and face. */
    public void loadFlower() {
        // The picture is 32 dp square; at density 2 it is 64 x 64 px.
        int size = (int) (32 * density);
        coin = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(coin);
        Paint shape = new Paint(Paint.ANTI_ALIAS_FLAG);
        shape.setColor(getResources().getColor(R.color.shake_coin_rim));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, shape);
        shape.setColor(getResources().getColor(R.color.shake_coin));
        // The face has 0.4 of the size as its radius, leaving a rim 0.1 of the size wide; on 64 px
        // that is a 6.4 px rim.
        canvas.drawCircle(size / 2f, size / 2f, size * 0.4f, shape);
        shape.setColor(getResources().getColor(R.color.shake_coin_rim));
        // The bar runs from 0.4 to 0.6 across and 0.25 to 0.75 down; on 64 px that is 25.6..38.4
        // by 16..48.
        canvas.drawRect(size * 0.4f, size * 0.25f, size * 0.6f, size * 0.75f, shape);
    }

    /** Scatters the coins above the top of the field, drawing the coin picture again if freed. */
    public void addRect() {
        // After recly the picture is gone, so a new scatter draws it again first.
        if (isRecycled()) {
            loadFlower();
        }
        coins.clear();
        speeds.clear();
        for (int i = 0; i < COINS; i++) {
            // Each coin is 16 to 31 dp. At density 2 that is 32 to 62 px.
            float size = (16 + random.nextInt(16)) * density;
            // The floor of 1 keeps the range positive when the field is narrower than the coin or
            // width is still 0. Left then lies in [0, 1).
            float left = random.nextFloat() * Math.max(1, width - size);
            // Top lies between -size - height and -size. Every coin starts fully above the field,
            // staggered up to a field height.
            float top = -size - random.nextFloat() * height;
            coins.add(new RectF(left, top, left + size, top + size));
            // A coin crosses the field in 50 to 99 steps. Height 1000 gives 10.1 to 20 px a step;
            // with height 0 (setWH not yet called) every speed is 0.
            speeds.add(height / (50f + random.nextInt(50)));
        }
    }

    /** Moves every coin down a step and redraws. */
    public void inva() {
        // speeds.get(i) belongs to coins.get(i). Both lists are only cleared and filled together.
        for (int i = 0; i < coins.size(); i++) {
            RectF rect = coins.get(i);
            rect.offset(0, speeds.get(i));
            // Once its top passes the bottom, the coin restarts just above the top, keeping its
            // left, size and speed.
            if (rect.top > height) {
                rect.offsetTo(rect.left, -rect.height());
            }
        }
        invalidate();
    }

    public boolean isRecycled() {
        return coin == null || coin.isRecycled();
    }

    /** Frees the coin picture and takes the coins away. */
    public void recly() {
        if (coin != null) {
            coin.recycle();
            coin = null;
        }
        coins.clear();
        speeds.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn between recly and the next loadFlower or addRect.
        if (isRecycled()) {
            return;
        }
        for (RectF rect : coins) {
            canvas.drawBitmap(coin, null, rect, paint);
        }
    }
}
