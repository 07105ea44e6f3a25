/*
 * Renders an editable preview of a widget on a SurfaceView from its own render thread, and maps
 * touches back into widget coordinates. Callers ask for frames through requestRedraw, which raises
 * a pending counter and notifies the view's monitor. run waits on that monitor, locks the surface
 * canvas and calls draw. draw applies the shared static scale and translation, then paints the
 * cached checkerboard and ruler background, the widget bitmap, the selection handles and the move
 * target. The touch helpers invert the same transform. Long presses use a Timer task together with
 * the pressing flag and lastTouchTime, and lead to a context menu whose items are forwarded to the
 * ObjectEditor controller. surfaceCreated must run before any frame is drawn, because it stores
 * the holder and starts the thread.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.render.XObject;
import com.veldavel.xsprite_pro.util.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class XwidgetView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	static final int NONE = 0;
	static final int OBJECT = 2;
	/**
	 * Handle side length in screen pixels. Where it is drawn it is divided by scale, so the
	 * on-screen size stays the same at any zoom.
	 */
	private static final int handleSize = UiUtils.dpToPx(28);;
	/**
	 * Static, so every instance shares it. While it is true, each requestRedraw refits the view to
	 * the controller's target.
	 */
	private static boolean autoScale = false;;
	static Handler handler = new Handler();
	/**
	 * Static render transform shared by all instances: screen = widget * scale + translation.
	 */
	static float scale = 1.0f;
	static PointF translation = new PointF();
	AbstractWidget widget;
	ObjectEditor controller = ObjectEditor.getInstance();
	/**
	 * Set whenever an input to the cached background changes (a new bitmap or preview colour), so
	 * drawBackground rebuilds the cache.
	 */
	boolean cacheDirty = true;
	int dragState = NONE;
	XObject selectedObject;
	private int previewBgColor = Color.argb(30, 0, 0, 0);
	private boolean running;;
	private int gridSize = 10;
	boolean pressing = false;;
	/**
	 * Starts at 1, so the render loop's first pass draws a frame instead of waiting.
	 */
	private int pendingRedraws = 1;;
	private TimerTask updateTask;
	private RectF selectionRect = new RectF();
	PointF startPoint = new PointF(), currentPoint = new PointF();
	Point scratchPoint = new Point();
	float baseScale = 1.0f;
	/**
	 * handleTouchSelect sets this to NONE or OBJECT. The drawing code also checks the values 1 and
	 * 4 to pick handle colours.
	 */
	int hitMode;
	private SurfaceHolder holder;
	int[] position = null;
	Paint paint = new Paint();
	long lastTouchTime = System.currentTimeMillis();
	int frameCount = 0;
	private Bitmap bitmap;
	/**
	 * Rebuilt each frame by drawSelectionHandles, in widget coordinates.
	 */
	Rect leftBottomHandle = new Rect(), leftTopHandle = new Rect(), rightBottomHandle = new Rect(), rightTopHandle = new Rect();
	private Exception error;

	/**
	 * Source rectangle for the bitmap. drawContent resets it to the widget size and
	 * drawSelectionBox to the selected item's size. The handle positions use its width and height.
	 */
	private Rect contentRect = new Rect();

	Thread renderThread = null;
	RectF handleRect = new RectF();
	private float viewWidth;
	private float viewHeight;
	/**
	 * Last touch in widget coordinates, drawn as a red dot by draw.
	 */
	private PointF touchPoint = new PointF();
	boolean contextMenuOpen = false;
	BlurMaskFilter glowFilter = new BlurMaskFilter(4, BlurMaskFilter.Blur.OUTER);
	private Rect viewBounds = new Rect();
	private View.OnLongClickListener longClickListener;
	private Timer longPressTimer;
	private String positionText;
	private XWidgetEditorActivity activity;
	private Vibrator vibrator;
	private List infoLines = new ArrayList();
	private Bitmap cacheBitmap;
	Canvas bitmapCanvas;

	public XwidgetView(Context context) {
		super(context);
		setOnTouchListener(new CanvasTouchListener(this));
	}

	/**
	 * Only this constructor registers the surface callback and fetches the activity and vibrator.
	 * The context must be an XWidgetEditorActivity, otherwise the cast throws ClassCastException.
	 */
	public XwidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (XWidgetEditorActivity) context;
		setOnTouchListener(new CanvasTouchListener(this));
		getHolder().addCallback(this);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * The handle size is converted to widget units. Example: with handleSize 56 px and scale 2,
	 * each handle is 28 units and appears as 56 screen pixels. The right and bottom handles are
	 * placed using contentRect's width and height, which drawSelectionBox has just set to the
	 * selected item's size.
	 */
	private void drawSelectionHandles(Canvas canvas, RectF selection) {
		if (selection != null) {
			canvas.drawRect(selection, paint);
			int handleSize=(int) (XwidgetView.handleSize/scale);

			leftTopHandle.left = (int) (selection.left - handleSize);
			leftTopHandle.top = (int) (selection.top - handleSize);
			leftTopHandle.right = leftTopHandle.left + handleSize;
			leftTopHandle.bottom = leftTopHandle.top + handleSize;

			leftBottomHandle.left = (int) selection.left - handleSize;
			leftBottomHandle.top = contentRect.height() + (int) selection.top;
			leftBottomHandle.right = leftBottomHandle.left + handleSize;
			leftBottomHandle.bottom = leftBottomHandle.top + handleSize;

			rightTopHandle.left = (int) selection.left + +contentRect.width();
			rightTopHandle.top = (int) selection.top - handleSize;
			rightTopHandle.right = rightTopHandle.left + handleSize;
			rightTopHandle.bottom = rightTopHandle.top + handleSize;

			rightBottomHandle.left = (int) selection.left + contentRect.width();
			rightBottomHandle.top = (int) selection.top + contentRect.height();
			rightBottomHandle.right = rightBottomHandle.left + handleSize;
			rightBottomHandle.bottom = rightBottomHandle.top + handleSize;

			paint.setColor(Color.argb(245, 34, 128, 255));
			// Blue by default. While dragState is NONE or 2, hitMode 1 gives yellow-green and
			// OBJECT gives orange.
			if (dragState == NONE || dragState == 2) {
				if (hitMode == 1) {
					paint.setColor(Color.argb(245, 195, 205, 52));
				} else if (hitMode == OBJECT) {
					paint.setColor(Color.argb(245, 195, 105, 52));
				}
			}
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(leftBottomHandle, paint);
			canvas.drawRect(leftTopHandle, paint);
			canvas.drawRect(rightBottomHandle, paint);
			canvas.drawRect(rightTopHandle, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLUE);
			canvas.drawRect(leftBottomHandle, paint);
			canvas.drawRect(leftTopHandle, paint);
			canvas.drawRect(rightBottomHandle, paint);
			canvas.drawRect(rightTopHandle, paint);
			// Pops the save made in drawSelectionBox before this call, so the guide lines below
			// still draw under draw's scale and translation.
			canvas.restore();
			paint.reset();
			paint.setColor(Color.GREEN);
			// -translation / scale is the screen origin in widget coordinates, so each guide
			// starts at the visible left or top edge and runs to the selection.
			canvas.drawLine(-translation.x / scale, (int) selection.top, rightBottomHandle.left, (int) selection.top,paint);
			canvas.drawLine((int) selection.left, -translation.y / scale, (int) selection.left, rightBottomHandle.top,paint);
			canvas.drawLine(-translation.x / scale, rightBottomHandle.top, rightBottomHandle.left, rightBottomHandle.top,paint);
			canvas.drawLine(rightBottomHandle.left,-translation.y / scale, rightBottomHandle.left, rightBottomHandle.top,paint);
		}
	}

	/**
	 * When a target is given, it is dereferenced against the controller's selected object, so one
	 * must be selected; the only caller checks this. A target that is the selected object's parent
	 * is not recorded. Otherwise it becomes the move-into candidate, which drawMoveTarget outlines
	 * and onCreateContextMenu reads.
	 */
	private void showObjectMenu(XObject target) {
		contextMenuOpen = true;
		if (target != null && controller.getSelectedObject().getParent() != target) {
			selectedObject = target;
			requestRedraw(1);
		} else {
			selectedObject = null;
		}
		activity.openContextMenu(this);
	}

	/**
	 * The resize handle sits at the widget's bottom-right corner. Its size is divided by scale
	 * only when zoomed out. At scale 0.5 it is 2*handleSize units, the same on screen. At scale 2
	 * it stays handleSize units and looks twice as large.
	 */
	private void drawWidgetBorder(Canvas canvas) {
		float factor = 1;
		if (scale < 1) {
			factor = scale;
		}
		handleRect.set(widget.getWidth(), widget.getHeight(),
				handleSize/factor + widget.getWidth(), handleSize/factor + widget.getHeight());
		if ((dragState == NONE || dragState == 2) && hitMode == 4) {
			paint.setColor(Color.argb(245, 34, 128, 255));
		} else {
			paint.setColor(Color.argb(245, 195, 205, 52));
		}

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawRect(handleRect, paint);
		canvas.drawLine(widget.getWidth(), 0, widget.getWidth(),
				widget.getHeight(), paint);
		canvas.drawLine(0, widget.getHeight(), widget.getWidth(),
				widget.getHeight(), paint);
	}

	/**
	 * Called from the long-press check. currentPoint is in screen coordinates, and findObjectAt
	 * converts it. Without a selected object, the listener stored by setOnLongClickListener is
	 * called instead.
	 */
	final void handleLongPress() {
		vibrator.vibrate(50);
		if (controller.hasSelectedObject()) {
			showObjectMenu(findObjectAt(currentPoint.x, currentPoint.y));
		} else if (longClickListener != null) {
			longClickListener.onLongClick(this);
		}
	}

	private void startLongPress() {
		lastTouchTime = System.currentTimeMillis();
		pressing = true;
	}

	final void refreshLongPressTime() {
		if (pressing) {
			lastTouchTime = System.currentTimeMillis();
		}
	}

	/**
	 * Cancels any earlier Timer first, so only one check task runs. The new task runs immediately
	 * and then every 100 ms until cancelLongPress.
	 */
	final void startPressTimer() {
		startLongPress();

		if (longPressTimer != null) {
			longPressTimer.cancel();
			longPressTimer = null;
		}

		longPressTimer = new Timer();
		updateTask = new LongPressCheckTask(this);
		longPressTimer.schedule(updateTask, 0L, 100L);

	}

	final void updatePositionText() {
		if (widget != null) {
			positionText = "(" + widget.getWidth() + ","
					+ widget.getHeight() + ")";
		}
	}

	/**
	 * Inverts draw's transform. Example: scale 2, translation (100,50) and touch (300,250) give
	 * ((300-100)/2, (250-50)/2) = (100,100). widget must be loaded.
	 */
	public XObject findObjectAt(float screenX, float screenY) {
		screenX -= translation.x;
		screenY -= translation.y;
		screenX /= scale;
		screenY /= scale;
		touchPoint.set(screenX, screenY);
		return widget.findElementAt((int) screenX,(int) screenY);
	}

	public void loadWidget() {
		widget = EditorController.getInstance().getWidget();
		selectedObject = null;
		setVisibility(View.VISIBLE);
		if (widget != null) {
			setBitmap(BitmapFactory.decodeFile(widget.getBaseDirectory() + "/"
					+ "Default.png"));
			widget.resetDefaults();
		}
		requestRedraw(1);
	}

	/**
	 * Any positive count makes run draw exactly one frame, because run zeroes the counter. The
	 * notify must happen while holding the monitor that run waits on. Passing -1 to fitToView
	 * makes it compute the scale.
	 */
	public void requestRedraw(int count) {
		if (autoScale) {
			fitToView(controller.getTarget(), (int) -1);
		}
		pendingRedraws += count;
		try {
			synchronized (this) {
				notify();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A negative right or bottom means the view's current width or height. fitToView reads these
	 * bounds.
	 */
	public void setViewBounds(int left, int top, int right, int bottom) {

		right = right < 0 ? getWidth() : right;
		bottom = bottom < 0 ? getHeight() : bottom;
		viewBounds.set(left, top, right, bottom);
		requestRedraw(1);
	}

	/**
	 * The cache is the widget size plus 2*handleSize padding plus shadowOffset. Example: a 200×100
	 * widget with handleSize 56 gives a 368×268 bitmap. Its content is shifted by 2*handleSize so
	 * the rulers, drawn at negative coordinates, fit inside it. Blitting at -2*shadowOffset lines
	 * the cache origin up with the widget origin. The cache is rebuilt only when dirty or absent.
	 */
	public void drawBackground(Canvas canvas) {
		float canvasWidth = widget.getWidth();
		float canvasHeight = widget.getHeight();
		int shadowOffset = handleSize;
		int borderPadding = handleSize * 2;
		int width = (int) (canvasWidth + borderPadding);
		int height = (int) (canvasHeight + borderPadding);

		if (cacheDirty || cacheBitmap == null) {
			cacheBitmap = Bitmap.createBitmap(width + shadowOffset, height
					+ shadowOffset, Bitmap.Config.ARGB_8888);
			cacheBitmap.eraseColor(0);
			cacheDirty = false;
			if (bitmapCanvas == null) {
				bitmapCanvas = new Canvas(cacheBitmap);
			} else {
				bitmapCanvas.setBitmap(cacheBitmap);
			}
			bitmapCanvas.save();
			bitmapCanvas.translate(handleSize * 2, handleSize * 2);
			drawRulers(bitmapCanvas);
			// Shrinks back to the widget size, so the shadow, checkerboard and tint cover exactly
			// the widget area.
			width -= handleSize << 1;
			height -= handleSize << 1;

			paint.reset();
			paint.setARGB(200, 0, 0, 0);
			paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER));
			bitmapCanvas.drawRect(0, 0, width, height, paint);
			paint.reset();
			// Squares are gridSize (10) units. A square is white when (i+j) is a multiple of 20:
			// (0,0) is white, (10,0) gray, (10,10) white. Math.min clips the last row and column
			// to the widget edge.
			for (int i = 0; i < width; i += gridSize) {
				for (int j = 0; j < height; j += gridSize) {
					if (((i + j) % 20) == 0) {
						paint.setColor(Color.WHITE);
					} else {
						paint.setColor(Color.GRAY);
					}
					bitmapCanvas.drawRect(i, j, Math.min(gridSize, width - i)
							+ i, +Math.min(gridSize, height - j) + j, paint);
				}
			}
			paint.reset();
			// The translucent preview colour is laid over the checkerboard; the default darkens it
			// slightly.
			paint.setColor(previewBgColor);
			bitmapCanvas.drawRect(0, 0, width, height, paint);
			bitmapCanvas.restore();
			canvas.save();
			canvas.drawBitmap(cacheBitmap, -shadowOffset * 2, -shadowOffset * 2,null);
			canvas.restore();
		} else {
			canvas.save();
			canvas.drawBitmap(cacheBitmap, -shadowOffset * 2, -shadowOffset * 2,null);
			canvas.restore();
		}
	}

	/**
	 * Each item forwards to the controller. Move-into uses the candidate captured by
	 * showObjectMenu. Clearing selectedObject removes the yellow outline on the next frame.
	 * Unknown ids do nothing.
	 */
	public void handleMenuItem(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_move_into_parent:
			controller.insertObject(selectedObject);
			selectedObject = null;
			break;
		case R.id.menu_add_object:

			activity.addObject(controller.getSelectedObject(),
					false);
			break;
		case R.id.menu_delete:
			controller.deleteSelected();
			break;
		case R.id.menu_copy:
			controller.duplicateObject((XObject) null);
			selectedObject = null;
			break;
		case R.id.menu_move_up:
			controller.bringForward();
			break;
		case R.id.menu_move_down:
			controller.sendBackward();
			break;
		case R.id.menu_move_top:
			controller.bringToFront();
			break;
		case R.id.menu_move_bottom:
			controller.sendToBack();
			break;
		}
	}

	/**
	 * A newScale of 0 or less means fit. The limiting side is chosen by comparing aspect ratios
	 * within 90% of viewBounds minus 2*handleSize. Example: bounds 1000×800 and handleSize 56 give
	 * 788×608. A 400×200 target has ratio 2, above 1.296, so its width limits the scale to 788/400
	 * = 1.97. Any scale is then capped at 3. It is synchronized on the same monitor as the render
	 * loop, so it cannot change the transform during a frame.
	 */
	public synchronized void fitToView(ObjectProperties properties, float newScale) {
		float maxWidth =  viewBounds.width()* 0.9f
				- handleSize * 2;
		float maxHeight =viewBounds.height() * 0.9f
				- handleSize * 2;		
		float canvasWidth = controller.getTarget().getWidth();
		float canvasHeight = controller.getTarget().getHeight();

		if (newScale <= 0) {
			float oldScale = scale;
			if (maxWidth / maxHeight < canvasWidth / canvasHeight) {
				newScale = maxWidth/ canvasWidth;
			} else {
				newScale = maxHeight / canvasHeight;
			}

		}
		if (newScale > 3) {
			newScale = 3;
		}
		scale = newScale;

		int itemX = properties.getLeft() + viewBounds.left;
		int itemY = properties.getTop() + viewBounds.top;
		if (properties instanceof XObject) {
			int[] pos = ((XObject) properties).getAbsolutePosition();

			itemX = pos[0] + viewBounds.left;
			itemY = pos[1] + viewBounds.top;
		}

		// Centres the target's canvas in the bounds, shifted by the given item's position.
		// XObjects use their absolute position.
		translation.x = (viewBounds.width() - canvasWidth * newScale) / 2	- itemX * newScale;

		translation.y = (viewBounds.height()- canvasHeight * newScale) / 2- itemY * newScale;

	}

	/**
	 * Hotspots are hit-tested in hotspot editing mode, and objects otherwise. Touching the current
	 * selection keeps it and sets hitMode to OBJECT. Any other hit, or a miss, is passed to
	 * selectItem.
	 */
	public boolean handleTouchSelect(MotionEvent event) {
		XmlConfigNode hitItem;
		if (widget.editHotspots) {
			hitItem = findElementAt(event.getX(), event.getY());
		} else {
			hitItem = findObjectAt(event.getX(), event.getY());
		}
		
		hitMode = hitItem == null ? NONE : OBJECT;
		if (controller.getSelected() == hitItem) {
			hitMode = OBJECT;
		} else {
			controller.selectItem(hitItem);
		}

		return controller.hasTarget();
	}

	/**
	 * Uses the same inverse transform as findObjectAt, but leaves touchPoint unchanged.
	 */
	public boolean hitTest(ObjectProperties item, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		x -= translation.x;
		y -= translation.y;
		x /= scale;
		y /= scale;


		return item.hitTest((int) x,(int) y);
	}

	public com.veldavel.xsprite_pro.render.Hotspot findElementAt(float screenX, float screenY) {
		screenX -= translation.x;
		screenY -= translation.y;
		screenX /= scale;
		screenY /= scale;
		touchPoint.set(screenX, screenY);
		return widget.findEditorAt((int) screenX,(int) screenY);
	}

	public void hideWidget() {
		widget = null;
		bitmap = null;
		setVisibility(GONE);
	}

	/**
	 * Drawn into padding at negative coordinates. It reads cacheBitmap's size, so drawBackground
	 * must create the cache first. A tick every 10 units reaches gridSize/2 on each side of the
	 * edge. Every 50th unit after 0 is doubled and labelled. Example: at i=50, lineHeight is 20,
	 * the tick spans -10..10 and the label baseline sits at -10.
	 */
	public void drawRulers(Canvas canvas) {
		int lineHeight;
		int previewBgColor;
		int size = gridSize;
		paint.reset();
		paint.setARGB(255, 0, 0, 0);
		paint.setAntiAlias(true);
		paint.setTextSize(UiUtils.dpToPx(10));
		previewBgColor = gridSize;
		int width = cacheBitmap.getWidth();
		int height = cacheBitmap.getHeight();
		canvas.drawLine(0, 0, width, 0, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < width; i += 10) {
			lineHeight = previewBgColor;
			if (i % 50 == 0 && i > 0) {
				lineHeight = previewBgColor << 1;
				canvas.drawText(i + "", i, -(lineHeight >> 1), paint);
			}
			canvas.drawLine(i, -lineHeight >> 1, i, lineHeight >> 1, paint);
		}
		lineHeight = gridSize;
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawLine(0, 0, 0, height, paint);
		for (int i = 0; i < height; i += 10) {
			lineHeight = previewBgColor;
			if (i % 50 == 0 && i > 0) {
				lineHeight = previewBgColor << 1;
				// The label is right-aligned left of the ruler and moved down half the text size
				// to centre it on the tick.
				canvas.drawText(i + "", -lineHeight >> 1, i + paint.getTextSize()
						/ 2, paint);
			}
			canvas.drawLine(-lineHeight >> 1, i, lineHeight >> 1, i, paint);
		}
		lineHeight = gridSize;
		paint.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));
		// Marks the origin at the corner where the two rulers meet.
		canvas.drawText("O", -lineHeight, (paint.getTextSize() / 2)
				- (lineHeight >> 1), paint);
	}

	public void clearSelection() {
		contextMenuOpen = false;
		selectedObject = null;
		requestRedraw(1);
	}

	/**
	 * One line per stack frame. Each line's y is its own text height times its index, inside
	 * draw's scaled transform.
	 */
	public void drawError(Canvas canvas) {
		StackTraceElement[] stackTrace = error.getStackTrace();

		int i = 0;
		Rect bounds = new Rect();
		paint.reset();
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		paint.setColor(Color.WHITE);
		String str = null;
		for (i = 0; i < stackTrace.length; i++) {
			str = stackTrace[i].toString();
			paint.getTextBounds(str, 0, str.length(), bounds);
			canvas.drawText(str, 0, bounds.height() * i, paint);
		}
		paint.reset();
	}

	/**
	 * Stops the check timer, so no further long-press checks run until startPressTimer.
	 */
	@Override
	public void cancelLongPress() {
		pressing = false;
		lastTouchTime = System.currentTimeMillis();

		if (longPressTimer != null) {

			longPressTimer.cancel();
			longPressTimer = null;
		}
	}

	public void refreshAutoScale() {
		if (controller.hasTarget()) {
			setAutoScale(!autoScale);
			requestRedraw(1);
		}
	}

	/**
	 * Each line moves the canvas down by its text height plus 2 before drawing. save/restore undo
	 * the accumulated offsets.
	 */
	public void drawInfoLines(Canvas canvas) {
		Rect anchorBounds = new Rect();
		paint.reset();
		
		canvas.save();
		int i = 0;
		while (i < infoLines.size()) {
			String line = infoLines.get(i).toString();
			int height;
			paint.getTextBounds(line, 0, line.length(), anchorBounds);
			canvas.translate(0, (height = anchorBounds.height()) + 2);
			paint.setColor(Color.BLUE);
			paint.setTextSize(24);
			canvas.drawText(line, 0, 0, paint);
			i++;
		}
		canvas.restore();
		paint.reset();
	}

	/**
	 * Called by the render thread. Nothing is drawn until a widget is loaded and either a bitmap
	 * or an error is set. Info lines are drawn before the transform, so they stay in screen
	 * pixels. Scaling and then translating by translation/scale maps p to p*scale + translation.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (widget == null) {
			return;
		}
		if (bitmap != null || error != null) {
			paint.reset();
			paint.setColor(Color.GRAY);
			canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

			paint.reset();
			drawInfoLines(canvas);
			
			canvas.save();			
			canvas.scale(scale, scale, 0,0);
			canvas.translate(translation.x / scale, translation.y / scale);

			if (bitmap != null) {
				drawContent(canvas);
				drawSelectionBox(canvas);
				drawMoveTarget(canvas);
			}
			if (error != null) {
				drawError(canvas);
			}

			paint.setColor(Color.RED);
			canvas.drawCircle(touchPoint.x, touchPoint.y, 5, paint);
			canvas.restore();
		}
	}

	/**
	 * Source and destination are both the widget size, so the bitmap is drawn 1:1 and cropped to
	 * the widget. The size label goes just below the bottom-right corner.
	 */
	public void drawContent(Canvas canvas) {

		Rect temp = contentRect;
		contentRect.right = 0;
		temp.left = 0;
		contentRect.right = widget.getWidth();
		contentRect.bottom = widget.getHeight();
		selectionRect.set(contentRect);
		drawBackground(canvas);
		paint.reset();
		canvas.drawBitmap(bitmap, contentRect, selectionRect, paint);
		drawWidgetBorder(canvas);
		paint.reset();
		paint.setTextSize(14);
		updatePositionText();
		canvas.drawText(positionText, contentRect.right, contentRect.bottom + 7,
				paint);
	}


	public boolean isAutoScale() {
		return autoScale;
	}

	/**
	 * A selected object takes precedence over a hotspot. The rectangle is grown by 1 on each side
	 * so the outline sits just outside the item. This save is popped by the restore inside
	 * drawSelectionHandles.
	 */
	public void drawSelectionBox(Canvas canvas) {
		if (controller.hasSelectedObject() || controller.hasSelectedItem()) {
		
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.BLUE);
			paint.setAlpha(105);
			String posText = null;
			canvas.save();
			if (controller.hasSelectedObject()) {
				XObject itemRef = controller.getSelectedObject();
				posText = itemRef.x + "," + itemRef.y;
				position = itemRef.getAbsolutePosition();
				selectionRect.set(position[0], position[1], position[0]
						+ itemRef.getWidth(), position[1] + itemRef.getHeight());
				// the content bitmap is released after each frame, so the object's own size is used
				contentRect.set(0, 0, itemRef.getWidth(), itemRef.getHeight());
			} else if (controller.hasSelectedItem()) {
				com.veldavel.xsprite_pro.render.Hotspot itemRef = controller
						.getSelectedItem();
				posText = itemRef.getLeft() + "," + itemRef.getTop();
				selectionRect.set(itemRef.getLeft(), itemRef.getTop(),
						itemRef.getLeft() + itemRef.getWidth(), itemRef.getTop()
						+ itemRef.getHeight());
				contentRect.set(0, 0, itemRef.getWidth(), itemRef.getHeight());
			}
			if (controller.hasTarget()
					&& controller.getSelected() != null) {
				selectionRect.left -= 1;
				selectionRect.top -= 1;
				selectionRect.right += 1;
				selectionRect.bottom += 1;
				drawSelectionHandles(canvas, selectionRect);
				paint.reset();
				paint.setTextSize(14);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(posText, selectionRect.left, selectionRect.top,
						paint);
			}

		}
	}

	/**
	 * Draws a yellow glowing outline around the move-into candidate chosen in showObjectMenu,
	 * using the shared glowFilter.
	 */
	public void drawMoveTarget(Canvas canvas) {

		if (selectedObject != null) {
			position = selectedObject.getAbsolutePosition();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.YELLOW);
			paint.setMaskFilter(glowFilter);
			selectionRect.set(position[0], position[1], position[0]
					+ selectedObject.getWidth(), position[1]
					+ selectedObject.getHeight());
			canvas.drawRect(selectionRect, paint);
		}
	}

	public int getPreviewBgColor() {
		return previewBgColor;
	}

	public float getScale() {
		return scale;
	}

	public float getTransX() {
		return translation.x;
	}

	public float getTransY() {
		return translation.y;
	}

	public AbstractWidget getWidget() {
		return widget;
	}

	/**
	 * Both branches inflate the same menu. The move-into item is shown only when showObjectMenu
	 * recorded a candidate, and its title is formatted with that candidate's name.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		MenuInflater inflater = new MenuInflater(getContext());

		if (controller.hasSelectedObject()) {
			inflater.inflate(R.menu.editor_xobject_menu, menu);
			MenuItem item = menu.findItem(R.id.menu_move_into_parent);
			item.setVisible(selectedObject != null);
			if (item.isVisible()) {
				item.setTitle(getContext().getString(R.string.move_in,
						selectedObject.getName()));
			}
		} else {
			inflater.inflate(R.menu.editor_xobject_menu, menu);
		}

	}

	/**
	 * Pans only when the last touch hit nothing. The trackball's relative x and y are added
	 * directly to translation in screen pixels.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (hitMode == NONE) {
			translation.x += x;
			translation.y += y;
			requestRedraw(1);
		}

		return true;
	}

	/**
	 * The loop waits on the view's monitor until a redraw is pending and the view is visible. The
	 * counter is zeroed before drawing, so requests made during a frame trigger another.
	 * Exceptions while drawing are swallowed, and the canvas is still posted if it was locked. The
	 * spin below yields until more than 80 ms have passed since the frame started.
	 */
	@Override
	public void run() {
		Canvas canvas = null;
		while (running) {
			if (getVisibility() != View.VISIBLE) {
				continue;
			}
			long startTs = System.currentTimeMillis();
			synchronized (this) {
				if (pendingRedraws == 0 || getVisibility() != View.VISIBLE) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						// interrupted by surfaceDestroyed; the loop re-checks running
					}
					continue;
				}
				Log.d("PreviewView", "preview update.....");
				pendingRedraws = 0;
				try {
					canvas = holder.lockCanvas();
					draw(canvas);
				} catch (Exception ex) {
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
						Log.d("PreviewView", "preview update complete");
					}
				}

			}
			// keep at least 80 ms between frames
			int diff = 80;
			while (true) {

				diff = (int) (System.currentTimeMillis() - startTs);

				if (diff > 80) {
					break;
				}
				Thread.yield();
			}
		}
	}

	/**
	 * Acts only when the value changes. Turning it on fits the target with a computed scale.
	 * Turning it off resets the scale to 1 while still centring the target.
	 */
	public void setAutoScale(boolean autoScale) {
		if (autoScale != XwidgetView.autoScale) {
			XwidgetView.autoScale = autoScale;
			if (controller.hasTarget()) {
				fitToView(controller.getTarget(), autoScale ? (int) -1
						: (int) 1);
			}
			requestRedraw(1);
		}
	}

	/**
	 * A null or recycled bitmap is ignored and the previous one kept. A valid one clears any error
	 * and marks the background cache for rebuilding.
	 */
	public void setBitmap(Bitmap newBitmap) {
		if (newBitmap != null && !newBitmap.isRecycled()) {
			bitmap = newBitmap;
			contentRect.right = bitmap.getWidth();
			contentRect.bottom = bitmap.getHeight();
			updatePositionText();
			setError(null);
			cacheDirty = true;
			requestRedraw(1);
		}
	}

	public void setError(Exception error) {
		this.error = error;

	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		longClickListener = l;
	}

	public void setPreviewBgColor(int color) {
		previewBgColor = color;
		cacheDirty = true;
		requestRedraw(1);

	}

	/**
	 * Writes the shared static scale but does not request a redraw.
	 */
	public void setScale(float scale) {
		XwidgetView.scale = scale;
	}

	/**
	 * This size bounds the gray backdrop painted by draw.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		this.viewHeight = height;
		this.viewWidth = width;
		requestRedraw(1);

	}

	/**
	 * run uses the stored holder. A thread is started only when none exists, so a surface created
	 * after surfaceDestroyed gets a new thread.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		running = true;

		if (renderThread == null) {
			renderThread = new Thread(this);
			renderThread.start();
		}

	}

	/**
	 * Clears running before interrupting, so a thread blocked in wait wakes, sees running is false
	 * and leaves its loop.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
		renderThread.interrupt();
		renderThread = null;

	}
}
