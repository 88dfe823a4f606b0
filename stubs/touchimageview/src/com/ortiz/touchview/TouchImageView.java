// Stands in for TouchImageView (com.github.MikeOrtiz:TouchImageView, com.ortiz.touchview), which no registry
// reachable here serves: an ImageView whose listener hears of each pan or zoom. This one shows the image
// without pinch-zoom and pan; it tells the listener when the user drags across it.
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    public interface OnTouchImageViewListener {
        void onMove();
    }

    private OnTouchImageViewListener touchImageViewListener;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        touchImageViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fires on any finger move; TouchImageView itself pans and zooms, firing onMove whenever
        // the image moves.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && touchImageViewListener != null) {
            touchImageViewListener.onMove();
        }
        return super.onTouchEvent(event);
    }
}
