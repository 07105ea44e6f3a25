/*
 * Adds drag-and-drop reordering to a ListView. A touch inside an enabled drag-handle view starts a
 * drag in onInterceptTouchEvent: a bitmap of the row is shown in a separate untouchable window,
 * and the handle is hidden. While dragInfo and that overlay exist, onTouchEvent consumes each
 * event. It moves the overlay, reports onDragOver, schedules a vibration when the finger rests,
 * and scrolls near the top or bottom quarter. Lifting the finger reports onDrop for the row under
 * it and then runs the same cleanup as a cancel. An adapter that is a DragHandleProvider supplies
 * both the handle id and the listener.
 */
package com.veldavel.xsprite_pro.treeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * DragListView is an extension of ListView that adds the ability to drag and drop items
 * on a touch screen by touching a drag handle element of a list item layout and
 * rearranging the order of items.
 *
 */
public class DragListView extends ListView {

    /**
     * Null whenever no drag is in progress. onTouchEvent checks it together with dragImage to
     * decide whether to handle the event itself.
     */
    DragInfo dragInfo;
    int pendingScroll;
    /**
     * Touch point relative to the grabbed row's top-left corner, so the overlay keeps the same
     * grab point under the finger.
     */
    protected int offsetY;
    protected int offsetX;
    private WindowManager.LayoutParams dragParams;
    
    private WindowManager windowManager;
    private ImageView dragImage;
    /**
     * Set at drag start to a quarter and three quarters of the list height. Moving past them in
     * the matching direction scrolls the list.
     */
    protected int topBoundary;
    protected int bottomBoundary;

    private TreeDragListener dragListener;

    Handler longPressHandler;
    
    /**
     * Zero means no handle id was supplied, which turns dragging off.
     */
    private int dragHandleId;

    /**
     * Raw screen coordinate minus list-local coordinate, used to place the overlay window in
     * screen coordinates. Example: local y 120 at raw y 300 gives 180; with the row top at 100,
     * offsetY is 20 and the overlay y is 120-20+180 = 280.
     */
    protected int deltaX;
    protected int deltaY;

    /**
     * Drag-handle view that is hidden during the drag and made visible again by cancelDrag.
     */
    private View dragSource;
    
    public DragListView(Context context) {
        super(context);
        pendingScroll=0;
        longPressHandler = new DragHandler(this);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pendingScroll=0;
        longPressHandler = new DragHandler(this);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pendingScroll=0;
        longPressHandler = new DragHandler(this);
    }

    /**
     * Records the row under the point and the raw coordinates, keeping previous values only when
     * they change. Y counts as moved only when it shifts by more than one pixel. In that case the
     * overlay follows and the method returns true, which onTouchEvent uses to remove the pending
     * long-press.
     */
    private boolean updateDragPosition(float x, float y, float absoluteX, float absoluteY) {
        boolean changed = false;
        int newPosition = pointToPosition((int)x, (int)y);
        if(newPosition!=dragInfo.hoverPosition) {
            dragInfo.previousPosition = dragInfo.hoverPosition;
            dragInfo.hoverPosition = newPosition;
        }
        if(dragInfo.x != absoluteX) {
            dragInfo.previousX = dragInfo.x;
            dragInfo.x = absoluteX;
        }
        if(Math.abs(dragInfo.y - absoluteY) > 1) {
            changed = true;
            dragInfo.previousY = dragInfo.y;
            dragInfo.y = absoluteY;
            moveDragView((int)x,(int)y);
        }
        return changed;
    }

    public void cancelDrag() {
        if(dragSource != null){
            dragSource.setVisibility(View.VISIBLE);
            dragSource = null;
        }
        // onDragCancel fires only when an overlay existed. Because ACTION_UP falls through to the
        // cancel path, listeners also get it after onDrop.
        if(dragImage!=null) {
            windowManager.removeView(dragImage);
            dragImage = null;
            if(dragListener!=null) {
                dragListener.onDragCancel();
            }
        }
        // Clearing dragInfo ends event capture in onTouchEvent.
        dragInfo = null;
        offsetX = 0;
        offsetY = 0;
        deltaX = 0;
        deltaY = 0;
    }

    /**
     * The overlay follows the finger at 0.8 alpha, and the listener's onDragOver is called on
     * every move.
     */
    public void moveDragView(int x,int y){
        if(dragImage!=null){
            dragParams.alpha = 0.8f;
            // Same placement formula as startDrag.
            dragParams.x=x-offsetX+deltaX;
            dragParams.y=y-offsetY+deltaY;            
            windowManager.updateViewLayout(dragImage, dragParams);
        }
        // Called even when no overlay exists.
        if(dragListener!=null) {
            dragListener.onDragOver(dragInfo);
        }
    }
    
    public void startDrag(Bitmap bitmap, int x,int y){
        WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
        // Top-left gravity makes x and y offsets from the screen's top-left rather than from its
        // centre.
        mWindowParams.gravity = Gravity.TOP|Gravity.LEFT;
        mWindowParams.x = x-offsetX+deltaX;
        mWindowParams.y = y-offsetY+deltaY;

        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so touches keep reaching the list beneath the overlay.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE 
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mWindowParams.windowAnimations = 0;
        dragParams = mWindowParams;
        
        ImageView mDragView = new ImageView(getContext());
        mDragView.setImageBitmap(bitmap);
        // The window manager is fetched once and reused. cancelDrag only touches it when an
        // overlay was added here.
        if(windowManager==null) {
            windowManager = (WindowManager) getContext().getSystemService("window");
        }
        windowManager.addView(mDragView, mWindowParams);
        dragImage = mDragView;
        setDividerHeight(8);
    }

    protected void vibrateOnDrag(DragInfo dragInfo) {
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(80);
    }
    
    /**
     * Points outside the list are ignored. Otherwise this sets the drop row and passes it to the
     * listener's onDrop.
     */
    protected void updateDragTarget(int x, int y) {
        if(x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
            return;
        }
        // Can be INVALID_POSITION when the point lies within the list but over no row, so onDrop
        // must handle that value.
        dragInfo.hoverPosition = pointToPosition(x, y);
        if(dragListener!=null) {
            dragListener.onDrop(dragInfo);
        }
    }

    @SuppressLint("NewApi")
    public void scrollToPositionFromTop(int positionToGoto, int offset) {
        if(Build.VERSION.SDK_INT >= 108) {
            smoothScrollToPositionFromTop(positionToGoto, offset);
        } else {
            setSelectionFromTop(positionToGoto, offset);
        }
    }
    
    public TreeDragListener getOnItemDragDropListener() {
        return dragListener;
    }
   
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN: {
                // Without a handle id the list behaves like a plain ListView.
                if(dragHandleId==0) {
                    return super.onInterceptTouchEvent(ev);
                }
                int x = (int)ev.getX();
                int y = (int)ev.getY();

                int absoluteX = (int)ev.getRawX();
                int absoluteY = (int)ev.getRawY();

                int position = pointToPosition(x, y);

                if(position!=INVALID_POSITION){
                    // getChildAt counts from the first visible row, so the adapter position is
                    // shifted by that amount.
                    ViewGroup item = (ViewGroup)getChildAt(position - getFirstVisiblePosition());
                    View dragHandle = item.findViewById(dragHandleId);
                    if(dragHandle!=null && dragHandle.isEnabled()) {
                        offsetX = x - item.getLeft();
                        offsetY = y - item.getTop();
                        deltaX = absoluteX - x;
                        deltaY = absoluteY - y;

                        int[] screenPos = new int[2];
                        dragHandle.getLocationOnScreen(screenPos);                        
                        // Strict bounds in screen coordinates, so a touch exactly on the handle's
                        // edge does not start a drag.
                        if(absoluteX > screenPos[0] && absoluteX < screenPos[0] + dragHandle.getWidth() && 
                           absoluteY > screenPos[1] && absoluteY < screenPos[1] + dragHandle.getHeight()) {
                            dragInfo = new DragInfo(this, position);

                            Bitmap bitmap;
                            if(dragListener!=null) {
                                // The listener may return null to refuse the drag.
                                bitmap = dragListener.createDragImage(item, dragInfo);
                            } else {
                                // Without a listener, the row's drawing cache is copied into a new
                                // bitmap.
                                item.setDrawingCacheEnabled(true);
                                bitmap = Bitmap.createBitmap(item.getDrawingCache());
                            }
                            boolean bitmapCreated = bitmap!=null;
                            if(bitmapCreated) {
                                dragHandle.setVisibility(View.INVISIBLE);
                                topBoundary = this.getHeight()/4;
                                bottomBoundary = this.getHeight()*3/4;
                                dragSource = dragHandle;
                                startDrag(bitmap,x,y);
                            }
                        }
                    } else {                        
                        return super.onInterceptTouchEvent(ev);
                    }
                }
            } break;

        }
        // The event always goes on to ListView, so a started drag does not claim the gesture here;
        // onTouchEvent handles it instead.
        return super.onInterceptTouchEvent(ev);
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        if(dragImage!=null && dragInfo!=null) {            
            int action = ev.getAction(); 
            float x = ev.getX();
            float y = ev.getY();
            switch(action) { 
                case MotionEvent.ACTION_UP:
                    // Fires onDrop, then falls through to the cleanup below.
                    updateDragTarget((int)ev.getX(), (int)ev.getY());
                case MotionEvent.ACTION_CANCEL: {
                    // message 2 is the pending long press notification
                    longPressHandler.removeMessages(2);
                    cancelDrag();
                } break;
                case MotionEvent.ACTION_DOWN:
                    // A new down event during a drag updates the position and still lets ListView
                    // see the event.
                    updateDragPosition(x, y, ev.getRawX(), ev.getRawY());
                    super.onTouchEvent(ev);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // When y has not moved more than a pixel and the point is inside the list, the
                    // vibration message is re-posted 800 ms ahead. It therefore fires only after
                    // the finger rests that long, and any real move removes it.
                    if(!updateDragPosition(x, y, ev.getRawX(), ev.getRawY())) {                                    
                        if(!dragInfo.isOutOfBounds()) {
                            longPressHandler.removeMessages(2);                                             
                            Message message = new Message();
                            message.what = 2;
                            longPressHandler.sendMessageDelayed(message, 800L);
                        }
                    } else {
                        longPressHandler.removeMessages(2);
                    }
                    x = ev.getX();
                    // Within the top quarter while moving up, or the bottom quarter while moving
                    // down, a batched point computed from the boundary is added. ListView then
                    // handles the event, which scrolls the list under the drag.
                    if(y < topBoundary && dragInfo.isMovingUp()) {
                        y = topBoundary-ev.getY();                                                
                        ev.addBatch(ev.getEventTime(), x, y, ev.getPressure(), ev.getSize(), ev.getMetaState());
                        super.onTouchEvent(ev);
                    } else if(y > bottomBoundary && dragInfo.isMovingDown()) {                        
                        y = bottomBoundary-ev.getY();
                        ev.addBatch(ev.getEventTime(), x, y, ev.getPressure(), ev.getSize(), ev.getMetaState());                        
                        super.onTouchEvent(ev);
                    }
                } break;
            }
            // Every event is consumed while a drag is active.
            result = true;
        } else {
            result = super.onTouchEvent(ev);
        }
        return result;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A DragHandleProvider adapter supplies the handle id and becomes the drag listener.
        if(adapter instanceof DragHandleProvider) {
            DragHandleProvider provider = (DragHandleProvider)adapter;
            dragHandleId = provider.getDragHandleId();
            setOnItemDragDropListener(provider);
        }
        super.setAdapter(adapter);
    }

    public void setOnItemDragDropListener(TreeDragListener listener) {
        dragListener = listener;
    }

}
