/*
 * Relative layout that sends its touches through a GestureDetector to tell single taps from double
 * taps. Setting a click or double-click listener installs, once, a touch listener that feeds every
 * event to the detector, and creates the detector once. With a double-click listener set, a double
 * tap fires that listener, and the click listener fires only when the detector confirms no second
 * tap followed. Without one, a double tap still fires the click listener once, on the second tap's
 * down event.
 */
package com.video.yplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.video.yplayer.listener.DoubleClickListener;

public class YThumbContainerLayout extends RelativeLayout
{
    private GestureDetector gestureDetector;
    private DoubleClickListener doubleClickListener;
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;

    public YThumbContainerLayout(Context context)
    {
        this(context, null);
    }

    public YThumbContainerLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public YThumbContainerLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    private void initGestureDetector()
    {
        if(this.gestureDetector!=null)
        {
            return;
        }

        this.gestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
                super.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public void onShowPress(MotionEvent e)
            {
                super.onShowPress(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                if (doubleClickListener != null)
                {
                    doubleClickListener.onDoubleClick(YThumbContainerLayout.this);
                }

                // Consumes the double tap even when no double-click listener is set.
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e)
            {
                // This applies only when no double-click listener is set, so a second quick tap
                // still counts as a click instead of being swallowed.
                if (e.getAction() == MotionEvent.ACTION_DOWN && doubleClickListener == null && clickListener != null)
                {
                    clickListener.onClick(YThumbContainerLayout.this);
                    return true;
                }
                return super.onDoubleTapEvent(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                if (clickListener != null)
                {
                    clickListener.onClick(YThumbContainerLayout.this);
                }

                return true;
            }

            @Override
            public boolean onContextClick(MotionEvent e)
            {
                return super.onContextClick(e);
            }

            @Override
            public boolean onDown(MotionEvent e)
            {
                // Returning true claims the down event, so the touch listener consumes it and the
                // view keeps receiving the rest of the gesture.
                return true;
            }
        });

    }


    /**
     * The touch listener reads gestureDetector on every event, so both are created here before the
     * listener can run.
     */
    public void setDoubleClickListener(DoubleClickListener listener)
    {
        initTouchListener();
        initGestureDetector();

        this.doubleClickListener = listener;
    }

    private void initTouchListener()
    {
        if(touchListener==null)
        {
            touchListener = new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    return gestureDetector.onTouchEvent(event);
                }
            };
            // Installed only once, and it replaces any touch listener set earlier through
            // setOnTouchListener.
            this.setOnTouchListener(touchListener);
        }

    }


    /**
     * Does not call super, so the view's own click handling is never set. Clicks reach the
     * listener only through the gesture detector, and passing null leaves the touch listener
     * installed.
     */
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        initTouchListener();
        initGestureDetector();
        this.clickListener = listener;
    }
}
