package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.wheel.WheelView2;

import java.util.ArrayList;
import java.util.List;

/**
 * The digit wheels of a score counter: one wheel per digit, with the ids 0 (the leading digit) to
 * wheelNum (the last digit), and adding a score by rolling them on.
 */
public class WheelScrollUtil {

    /** How long the wheels roll when a score is added, in ms. */
    private static final int ROLL_TIME = 1500;

    /** Told when the wheels have rolled to the new score. */
    public interface ChangeListener {
        void onAddWheelListener(WheelView2 wheel);
    }

    /** A digit wheel with the id, showing the digit, with visibleItems digits in view. */
    public static WheelView2 initWheel(Activity activity, int id, int digit, int visibleItems) {
        WheelView2 wheel = new WheelView2(activity);
        wheel.setId(id);
        wheel.setVisibleItems(visibleItems);
        wheel.setCurrentItem(digit);
        wheel.setBackgroundColor(activity.getResources().getColor(R.color.shake_coins_digit_bg));
        // Each wheel is 26×36 dip with 2 dip margins on each side, so it takes 30 dip of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.toDip(26), Util.toDip(36));
        params.setMargins(Util.toDip(2), 0, Util.toDip(2), 0);
        wheel.setLayoutParams(params);
        return wheel;
    }

    /** The digit wheel of the id on the activity's screen, or null when there is none. */
    public static WheelView2 findWheelById(Activity activity, int id) {
        return find(activity.getWindow().getDecorView(), id);
    }

    private static WheelView2 find(View view, int id) {
        // The search is depth-first, and the first wheel with the id in child order wins. Views
        // with the id that are not wheels are passed over.
        if (view instanceof WheelView2 && view.getId() == id) {
            return (WheelView2) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WheelView2 found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds the score to the number that the wheels 0 to wheelNum show, wheel being the last of
     * them: as in a counter, each wheel rolls on by as much as the number counted in its place
     * grows. The listener is told once they stop; digits the number gains are its to add.
     */
    public static void addWhell(Activity activity, final WheelView2 wheel, int wheelNum, int addScore,
                                final ChangeListener listener) {
        List<WheelView2> wheels = new ArrayList<>();
        long old = 0;
        // If any wheel from 0 to wheelNum is missing, nothing rolls and the listener is never
        // told.
        for (int i = 0; i <= wheelNum; i++) {
            WheelView2 digit = findWheelById(activity, i);
            if (digit == null) {
                return;
            }
            wheels.add(digit);
            // Wheels showing 0, 4, 7 read as 47.
            old = old * 10 + digit.getCurrentItem();
        }
        long sum = old + addScore;
        long place = 1;
        for (int i = wheelNum; i >= 0; i--) {
            // Each wheel rolls by how much the number above its place grows. Example: 47 + 15 =
            // 62, so the last wheel rolls 62 − 47 = 15, the middle 6 − 4 = 2, and the first 0. The
            // cast to int is exact only while sum fits in an int.
            wheels.get(i).scroll((int) (sum / place - old / place), ROLL_TIME);
            place *= 10;
        }
        // This is timed to ROLL_TIME, not to the wheels' end, so changing one duration without the
        // other tells the listener early or late. The listener must not be null.
        wheel.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAddWheelListener(wheel);
            }
        }, ROLL_TIME);
    }
}
