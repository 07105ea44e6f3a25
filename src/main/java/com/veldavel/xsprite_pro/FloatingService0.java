/*
 * Runs a floating, animated sprite in a system-alert overlay window, one skin per service index.
 * onCreate reads the skin's skin.ini and stored preferences through loadSkinSettings, adds the
 * overlay window, decodes the frame strip in initSkin, and then starts a fixed-interval timer.
 * updateFrame is the per-frame step: it cuts the current frame out of the horizontal strip in
 * drawFrame, advances the position with moveSprite, and pushes the new size and position to the
 * WindowManager. The mirror methods flip the whole strip, and flippedHorizontal tells drawFrame to
 * read frame slots in reverse; onDestroy saves the last position and removes the window.
 */
package com.veldavel.xsprite_pro;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldavel.xsprite_pro.util.IniConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FloatingService0 extends Service
{
	WindowManager windowManager;
	LinearLayout rootLayout;
	LayoutInflater inflater;
	WindowManager.LayoutParams windowParams;
	ImageView imageView;

	/**
	 * Package names of the activities that answer the home intent, filled once in onCreate.
	 */
	public List homePackages;
	/**
	 * Horizontal strip of frameCount equal-width frames; each mirror call replaces it with a
	 * flipped copy of the whole strip.
	 */
	Bitmap skinBitmap;
	boolean skinLoaded;
	/**
	 * Picks the XWLib.skinFolders entry and is appended to every preference key, such as
	 * "zoom"+currentSkin.
	 */
	int currentSkin = 0; // 0 to 5
	/**
	 * Last window position, restored from "lastX"/"lastY" plus the skin index in loadSkinSettings
	 * and saved back in onDestroy.
	 */
	int lastX = (int)50;
	int lastY = (int)50;
	int frameStep;
	int lastFrame;
	int scratchX;
	int scratchY;
	int mirrorCount;
	int targetWidth;
	int targetHeight;
	int savedFrameCount;
	/**
	 * Set first in onDestroy so that drawFrame and updateFrame return early if a tick arrives
	 * during teardown.
	 */
	boolean destroyed;
	
	/**
	 * Filled by loadSkinSettings; file names are appended to skinDir with no separator, so the
	 * path from XWLib.getSkinPath has to end with one.
	 */
	String skinName = "";
	String skinDir = "";
	String skinIniPath = "";
	String rightImagePath = "";
	
	/**
	 * Display density divided by 1.5, so a density of 3.0 gives 2.0 and a 100-pixel frame at zoom
	 * 1 is drawn 200 pixels wide.
	 */
	float density = (float)1;
	int spareCounter = 1;
	String logTag = "sprite";
	Handler handler = new Handler();
	
	/**
	 * Returns false both when the path does not exist and when File throws, for example on a null
	 * path.
	 */
	public static boolean fileExists(String sFilePath)
	{
	   boolean bFileExists = false;
	   try
	   {
	      // Checks if the file exists.
		  bFileExists = (new File(sFilePath)).exists();
	   }
	   catch (Exception ex)
	   {
		   ex.printStackTrace();
	   }
	   return bFileExists;
	}
	
	
	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {return null;}
	
	@Override
	public void onCreate()
	{
		homePackages = queryHomePackages();
		currentSkin = getServiceIndex();
		Log.i(logTag, "onCreate");
		super.onCreate();
		startForegroundNotice(this);
		// Must run before addFloatingView, because the restored lastX/lastY become the window's
		// first position and notTouchable sets its touch flags.
		loadSkinSettings();
		// without skin.ini loadSkinSettings has stopped this service
		if (!XWLib.fileExists(skinIniPath))
			return;
		
		// The window must exist before initSkin, because applyBitmapSize calls updateViewLayout on
		// rootLayout and looks up imageView inside it.
		addFloatingView();
		updateHandler = new ServiceMessageHandler(this);
		initSkin();
		
		// Started last, after skinBitmap and imageView are set, because drawFrame needs both.
		setTimerRunning(true);
	}
	
	// detects gestures on the sprite
	GestureDetector gestureDetector;
	private void addFloatingView() 
	{
		windowManager = (WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);
		density = (float)(getApplication().getResources().getDisplayMetrics().density / 1.5);
    	
    	DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Screen size is read once here and serves as the movement bounds in moveSprite.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

	    // createLayoutParams does not read its argument, so passing the still-null windowParams on
	    // the first call is harmless.
	    windowParams = createLayoutParams(windowParams);
		// With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner, so
		// targetX/targetY place the sprite's corner directly.
		windowParams.gravity = Gravity.LEFT|Gravity.TOP;
	    windowParams.x = lastX;
	    windowParams.y = lastY;
		inflater = LayoutInflater.from(getApplication());
	    // Inflated with no parent; addView attaches it to the window manager instead.
	    rootLayout = (LinearLayout)inflater.inflate(R.layout.floating_layout, null);
	    windowManager.addView(rootLayout, windowParams);
	}

	private void initSkin()
	{
		// The previous strip is recycled before a new one is decoded, so that re-running this
		// method does not keep two strips alive.
		if (skinBitmap != null)
		{
			skinBitmap.recycle();
			skinBitmap = null;
		}
		if (fileExists(rightImagePath))
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;                     //Disable Dithering mode
			// A null preferred config lets the decoder pick the pixel format from the file.
			options.inPreferredConfig = null;
			options.inPurgeable = false; // the bitmap is not purgeable
			skinBitmap = BitmapFactory.decodeFile(rightImagePath, options);
		}
		else
			skinBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
		// Must follow decoding because it divides the strip width by frameCount; it also assigns
		// imageView, which is null until this call and is used just below.
		applyBitmapSize();

        /* Instantiate the gesture detector with this service and an implementation of
         * GestureDetector.OnGestureListener */
        gestureDetector = new GestureDetector(this, new FloatingGestureListener(this));
		imageView.setOnTouchListener(new FloatingTouchListener(this));
	}

	// timer driving the animation
	Timer timer = new Timer();
	TimerTask timerTask = null;
	Handler updateHandler = null;
	
	// draw the frame on bitmap
	private void drawFrame()
	{
		if (destroyed)
			return;
		// A new ARGB_8888 bitmap of the sprite size is made on each call; the source rect selects
		// one frame, and the destination rect scales it by zoom and density.
		Bitmap output = Bitmap.createBitmap(spriteWidth, spriteHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		// After a horizontal mirror of the whole strip, frame i sits in slot frameCount-1-i; with
		// 10 frames, frameIndex 2 reads the slot starting at 7*frameWidth.
		if (!flippedHorizontal)
			canvas.drawBitmap(skinBitmap, new Rect(frameIndex*frameWidth, 0, 
				frameIndex*frameWidth+frameWidth, frameHeight), 
				new Rect(0, 0, spriteWidth, spriteHeight), paint);
		else
			canvas.drawBitmap(skinBitmap, new Rect((frameCount-1-frameIndex)*frameWidth, 0, 
				(frameCount-1-frameIndex)*frameWidth+frameWidth, frameHeight), 
				new Rect(0, 0, spriteWidth, spriteHeight), paint);
		imageView.setImageBitmap(output);
		// Wraps to 0 after frameCount-1, so the animation loops.
		frameIndex++;
		if (frameIndex >= frameCount)
			frameIndex = 0;
	}
	
	/**
	 * Tracks whether the window currently shows the sprite, so that the 1x1 shrink in updateFrame
	 * happens once rather than on every tick.
	 */
	boolean visible = true;
	final void updateFrame()
	{     
		if (destroyed)
			return;
		// The sprite is hidden only when the home-screen-only option is on and touch is off.
		boolean onlyHome = (XWLib.isOnlyDisplayOnHomescreen && !XWLib.isTouchEnabled);
		if (onlyHome)
		{
			if (visible)
			{
				imageView.setImageBitmap(null); // clear current image
				// shrink the window to a single pixel
				windowParams.width = 1;
				windowParams.height = 1;
				windowManager.updateViewLayout(rootLayout, windowParams);
				visible = false;
				// Forces a repaint when the sprite reappears, which a one-frame skin would not
				// otherwise get.
				needsRedraw = true; // redraw when shown again
			}
			return;
		}
		// The window regains the sprite size only through the updateViewLayout in the movement
		// branch below, which runs only while movement is not paused.
		visible = true; // make sure to draw it when not only on home if is hidden before
		// only redraw when needed or when the skin has more than 1 frame
		if (needsRedraw || frameCount > 1)
		{
			needsRedraw = false;
			drawFrame();
		}
    	
		// While paused, the frame still animates, but the position and window size are left as
		// they are.
		if (!movementPaused)
		{
			moveSprite();
			
			windowParams.x = targetX;
			windowParams.y = targetY;
			windowParams.width = spriteWidth;
			windowParams.height = spriteHeight;
			windowManager.updateViewLayout(rootLayout, windowParams);

			// Kept in step with the target so that onDestroy saves the position the sprite last
			// had on screen.
			lastX = targetX;
			lastY = targetY;

			// reload zoom, alpha and touchable setting
	        if (XWLib.skinStarted[currentSkin])
	        {
	        	XWLib.skinStarted[currentSkin] = false;
	    		zoom = XWLib.getFloatPref(getApplicationContext(), "zoom"+currentSkin, zoom);
	        	alpha = XWLib.getFloatPref(getApplicationContext(), "alpha"+currentSkin, alpha);
	        	notTouchable = XWLib.getBooleanPref(getApplicationContext(), "isNotTouchable"+currentSkin, notTouchable);
	        	needsRedraw = true;
	        	applyBitmapSize();
	        }
		}
	}

	
	
    // flip horizontally, now facing left
    private void mirrorHorizontalLeft()
    {
    	// The strip is replaced by a horizontally flipped copy, and flippedHorizontal makes
    	// drawFrame count slots from the right, so the frame order stays the same.
    	if (skinBitmap != null)
    		skinBitmap = transformBitmap(skinBitmap, "horz");
		needsRedraw = true;
		flippedHorizontal = true;
    }
    // flip horizontally, now facing right
    private void mirrorHorizontalRight()
    {
    	if (skinBitmap != null)
			skinBitmap = transformBitmap(skinBitmap, "horz");
		needsRedraw = true;
		flippedHorizontal = false;
    }
    // flip up
    private void mirrorVerticalUp()
    {
    	// Vertical flips turn the strip upside down without moving frame slots, so they clear
    	// flippedHorizontal.
    	if (skinBitmap != null)
    		skinBitmap = transformBitmap(skinBitmap, "vert");
		needsRedraw = true;
		flippedHorizontal = false;
    }
    // flip down
    private void mirrorVerticalDown()
    {
    	if (skinBitmap != null)
    		skinBitmap = transformBitmap(skinBitmap, "vert");
		needsRedraw = true;
		flippedHorizontal = false;
    }

    
	/******************** other behavior part ********************/
	boolean notTouchable = false; // click through
	boolean movementPaused = false;
	String verticalMode = "level"; // level, up, down
	String moveState = "movingright"; // movingright, movingleft, movingdown, movingup
	int moveCount = 0;
	String direction = "right"; // right, left, down, up
	int motionType = 0; // 0: horizontal with vertical drift, 1: horizontal, 2: vertical
	int speed = 2; // pixels per tick
	boolean randomSpeed = true; // randomly change the speed
	/**
	 * When true, the sprite turns at the screen edge; when false, it runs fully off screen before
	 * turning.
	 */
	boolean clampToEdges = true;
	int targetX = 50;
	int targetY = 50;
	int spriteWidth = 100;
	int spriteHeight = 100;
	
	/**
	 * Builds a flip or rotation matrix, makes a transformed copy, draws it into a new bitmap of
	 * the source size, and recycles the copy; type strings other than the four listed leave the
	 * matrix as the identity.
	 */
	public Bitmap transformBitmap(Bitmap source, String type)
	{
		  int width = source.getWidth();
		  int height = source.getHeight();
		  android.graphics.Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		  Canvas canvas = new Canvas(output);

		  Matrix matrix = new Matrix();
		  // A negative scale mirrors around zero; createBitmap with a matrix shifts the result
		  // back into positive coordinates, so it lines up with the source-sized rectangles below.
		  if (type.equals("horz"))
			  matrix.postScale(-1f, 1f);
		  else if (type.equals("vert"))
			  matrix.postScale(1f, -1f);
		  else if (type.equals("90"))
			  matrix.postRotate(90f);
		  else if (type.equals("-90"))
			  matrix.postRotate(-90f);
		  Bitmap transformed = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
		  Rect srcRect = new Rect(0,0,width,height);
		  Rect dstRect = new Rect(0,0,width,height);
		  canvas.drawBitmap(transformed, srcRect, dstRect, null);
		  if (!transformed.isRecycled())
		    transformed.recycle();
		  return output;
	}

	/**
	 * Placeholder bounds, replaced by the real display size in addFloatingView.
	 */
	int screenWidth = 480;
	int screenHeight = 640;
	/**
	 * Starts true so the first tick draws even a one-frame skin.
	 */
	boolean needsRedraw = true;
	boolean flippedHorizontal = false;
	
	/**
	 * The position changes only when moveState matches the branch being taken; on reaching an
	 * edge, the sprite reverses, flips and returns, which skips drift and speed changes for that
	 * tick.
	 */
	private void moveSprite()
	{
  		if (motionType == 0)
		{
  			if (direction == "right")
  			{
  				
  				if (moveState == "movingright")
  					targetX += speed;
  				// With clamping, for screenWidth 480 and spriteWidth 100, the turn happens once
  				// targetX reaches 380; without it, the turn happens at 480.
  				if ((!clampToEdges && (targetX >= screenWidth)) || (clampToEdges && (targetX >= screenWidth-spriteWidth)))
  				{
  					// reverse
  					moveState = "movingleft";
  					direction = "left";
  					// flip image
  					mirrorHorizontalLeft();
  					return; // return to avoid reverse twice at same time
  				}
  			}
  			else if (direction == "left")
  			{
  				if (moveState == "movingleft")
  					targetX -= speed;
  				// Without clamping, the sprite turns only at -spriteWidth-2, for example -102 for
  				// a 100-pixel sprite, so it is fully off the left edge.
  				if ((!clampToEdges && (targetX <= -spriteWidth-2)) || (clampToEdges && (targetX <= 0)))
  				{
  					// reverse
  					moveState = "movingright";
  					direction = "right";
  					// flip image
  					mirrorHorizontalRight();
  					return; // return to avoid reverse twice at same time
  				}
  			}
  			
  			// Vertical drift is 1 pixel per tick, kept between 0 and screenHeight-spriteHeight.
  			if (verticalMode == "up")
  			{
  				if (targetY > 0)
  					targetY--;
  			}
  			else if (verticalMode == "down")
  			{
  				if (targetY < screenHeight-spriteHeight)
  					targetY++;
  			}
  			
  			// 4% chance to change the speed
  			int rand = randomInt(100); // 0 - 99
  			// Values 0 and 1 raise the speed and 2 and 3 lower it; a result below 1 becomes 2 and
  			// one above 5 becomes 4, so speed 5 with rand 0 ends at 4. This block ignores
  			// randomSpeed, and the shared block at the end of the method also runs for this mode.
  			if (rand < 4)
  			{
  				// 50% up | 50% down
  				if (rand < 2)
  					speed++;
  				else
  					speed--;

  				if (speed < 1)
  					speed = 2;
  				else if (speed > 5)
  					speed = 4;
  			}
  			
  			// 1% chance to change the vertical mode
  			int rand2 = randomInt(10000);
  			// 100 in 10000 gives 1 in 100. At the top edge the mode is always "down"; otherwise
  			// 0–32 gives up, 33–65 gives level and 66–99 gives down.
  			if (rand2 < 100)
  			{
  				if (targetY <= 0)
  					verticalMode = "down";
  				else if (rand2 < 33)
  					verticalMode = "up";
  				else if (rand2 < 66)
  					verticalMode = "level";
  				else
  					verticalMode = "down";
  			}
		}
  		else if (motionType == 1)
		{
  			// In this mode the "left" branch moves right on "movingright" and, at the right edge,
  			// sets direction "right" with moveState "movingleft"; the other branch mirrors this.
  			if (direction == "left")
  			{
  				
  				if (moveState == "movingright")
  					targetX += speed;
  				if ((!clampToEdges && (targetX >= screenWidth)) || (clampToEdges && (targetX >= screenWidth-spriteWidth)))
  				{
  					// reverse
  					moveState = "movingleft";
  					direction = "right";
  					// flip image
  					mirrorHorizontalLeft();
  					return; // return to avoid reverse twice at same time
  				}
  			}
  			else
  			{
  				if (moveState == "movingleft")
  					targetX -= speed;
  				if ((!clampToEdges && (targetX <= -spriteWidth-2)) || (clampToEdges && (targetX <= 0)))
  				{
  					// reverse
  					moveState = "movingright";
  					direction = "left";
  					// flip image
  					mirrorHorizontalRight();
  					return; // return to avoid reverse twice at same time
  				}
  			}
			
  			// The cap here is 7, but the shared block at the end of the method also runs and caps
  			// the speed at 5, resetting it to 4.
  			if (randomSpeed)
  			{
  				// 4% chance to change the speed
  				int rand = randomInt(100);
  				if (rand < 4)
  				{
  					// 50% up | 50% down
  					if (rand < 2)
  						speed++;
  					else
  						speed--;
  	
  					if (speed < 1)
  						speed = 2;
  					else if (speed > 7)
  						speed = 7;
  				}
  			}
		}
  		else if (motionType == 2) // move down
		{
  			if (direction == "down")
  			{
  				if (moveState == "movingdown")
  					targetY += speed;
  				// Without clamping, the bottom turn is at screenHeight+2 and the top turn at
  				// -spriteHeight-2.
  				if ((!clampToEdges && (targetY >= screenHeight+2)) || (clampToEdges && (targetY >= screenHeight-spriteHeight)))
  				{
  					// reverse
  					moveState = "movingup";
  					direction = "up";
  					// flip image
  					mirrorVerticalUp();
  					return; // return to avoid reverse twice at same time
  				}
  			}
  			else
  			{
  				if (moveState == "movingup")
  					targetY -= speed;
  				if ((!clampToEdges && (targetY <= -spriteHeight-2)) || (clampToEdges && (targetY <= 0)))
  				{
  					// reverse
  					moveState = "movingdown";
  					direction = "down";
  					// flip image
  					mirrorVerticalDown();
  					return; // return to avoid reverse twice at same time
  				}
  			}
  		}
		
  		// Runs for every mode whenever randomSpeed is set, unless a reversal returned earlier in
  		// the tick.
  		if (randomSpeed)
  		{
  			// 4% chance to change the speed
  			int rand = randomInt(100);
  			if (rand < 4)
  			{
  				// 50% up | 50% down
  				if (rand < 2)
  					speed++;
  				else
  					speed--;

  				if (speed < 1)
  					speed = 2;
  				else if (speed > 5)
  					speed = 4;
  			}
  		}
	}
	
	// return a value from 0 to limit - 1
	int randomInt(int limit)
	{
		// A new Random is made on each call; limit must be positive or nextInt throws
		// IllegalArgumentException.
		Random randomGenerator = new Random();
		int rand = randomGenerator.nextInt(limit);
		return rand;
	}
	
	
	
	
	/************* shared objects *****************************/
	IniConfig skinConfig = null;
    /**
     * Defaults, overwritten by skin.ini values and by the decoded strip size.
     */
    int frameCount = 15;
    int frameIndex = 0;
    int frameWidth = 100;
    int frameHeight = 100;
    float zoom = (float)1;
    float alpha = (float)1;
    int interval = 50;  // timer interval in milliseconds
    public WindowManager.LayoutParams createLayoutParams(WindowManager.LayoutParams lp)
	{
		WindowManager.LayoutParams wp = new WindowManager.LayoutParams();
		// TYPE_SYSTEM_ALERT draws above other apps; NOT_FOCUSABLE leaves key input to the app
		// below, and NOT_TOUCH_MODAL passes touches outside the sprite through.
		wp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wp.format = PixelFormat.RGBA_8888;
		wp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		if (notTouchable)
			wp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		wp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		return wp;
	}
	
	
	
	// overridden in subclasses to return the skin index (0 to 5)
	public int getServiceIndex()
	{
		return 0; // 0 to 5
	}
	
	public void applyBitmapSize()
	{
    	// The flags are rebuilt here so that a changed notTouchable takes effect without
    	// recreating the window.
    	windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    	if (notTouchable)
    		windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

    	// A 1500x100 strip with 15 frames gives 100x100 frames; at zoom 1.5 and density 2.0 the
    	// sprite is 300x300.
    	frameWidth = skinBitmap.getWidth() / frameCount;
    	frameHeight = skinBitmap.getHeight();
		spriteWidth = (int)(frameWidth * zoom * density);
		spriteHeight = (int)(frameHeight * zoom * density);
		windowParams.width = spriteWidth;
		windowParams.height = spriteHeight;
		windowManager.updateViewLayout(rootLayout, windowParams);

		// The view is cast to ImageButton, so the layout element must be one.
		imageView = (ImageButton)rootLayout.findViewById(R.id.floating_imageView);
		imageView.setBackgroundResource(0);
		imageView.setBackgroundColor(0);
		// Maps the 0–1 alpha to 0–255, so 0.5 becomes round(127.5) = 128.
		imageView.setAlpha(Math.round((float)255 * alpha)); 
	}
	
	// starts or stops the timer; interval in milliseconds
	public void setTimerRunning(boolean isRunning) 
	{
	    if (isRunning)
	    {
	        if (timer==null)
	            timer = new Timer();
	        if (timerTask == null)
	        	timerTask = new ServiceTimerTask(this);
	        if (timer!=null && timerTask != null)
	        {
	        	// The task runs with no initial delay and then every interval milliseconds,
	        	// measured from the end of each run.
	        	timer.schedule(timerTask,0, interval);
	        }
	    }
	    else
	    {
	    	if (timer!=null)
	        {
	            // A cancelled Timer cannot be reused, so both objects are nulled and the next
	            // start builds fresh ones.
	            timer.cancel();
	            timer = null;
	        }
	        if (timerTask!=null)
	        {
	        	timerTask.cancel();
	        	timerTask = null;
	        }
	    }
	}
	
    public void startForegroundNotice(Service service)
    {
    	final NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
    	// Priority -2 is the minimum NotificationCompat priority, so the notice stays as
    	// unobtrusive as the system allows.
    	builder.setContentTitle(getString(R.string.hide_notificon)).setContentText(getString(R.string.remove_show_notificon)).
    		setWhen(System.currentTimeMillis()).setPriority(-2).
    		setSmallIcon(R.drawable.icon);

    	// The fixed id 828 is passed to startForeground to identify this notification.
    	service.startForeground(828, builder.build());
    }

    public void loadSkinSettings()
    {
    	currentSkin = getServiceIndex();
    	skinName = XWLib.skinFolders[currentSkin];
    	skinDir = XWLib.getSkinPath(skinName);
    	skinIniPath = skinDir + "skin.ini";
    	rightImagePath = skinDir + "right.png";
    	// Without skin.ini the service stops itself and returns, leaving the remaining fields at
    	// their defaults.
    	if (!XWLib.fileExists(skinIniPath))
    	{
    		stopSelf();
    		return;
    	}
    	skinConfig = new IniConfig(new File(skinIniPath));
    	// FrameCount defaults to 10 and is raised to at least 1; interval defaults to 80 ms and is
    	// raised to at least 30, so a value of 20 becomes 30.
    	frameCount = skinConfig.getInt("skin", "FrameCount", 10);
    	if (frameCount < 1)
    		frameCount = 1;
    	
    	interval = skinConfig.getInt("skin", "interval", 80);
    	if (interval < 30)
    		interval = 30;
    	
		// The stored preference wins; otherwise the zoom from skin.ini is used, and failing that,
		// 1.
		zoom = XWLib.getFloatPref(getApplicationContext(), "zoom"+currentSkin, skinConfig.getFloat("skin", "zoom", (float)1));
    	alpha = XWLib.getFloatPref(getApplicationContext(), "alpha"+currentSkin, (float)1);
    	notTouchable = XWLib.getBooleanPref(getApplicationContext(), "isNotTouchable"+currentSkin, false);
    	skinConfig = null;
    	
    	lastX = XWLib.getGlobalIntPref("lastX"+currentSkin, lastX);
    	lastY = XWLib.getGlobalIntPref("lastY"+currentSkin, lastY);
    	// The restored position also becomes the movement target, so the sprite resumes from where
    	// it was.
    	targetX = lastX;
    	targetY = lastY;
    }

    public List queryHomePackages() {
        final PackageManager pm = getApplicationContext().getPackageManager();
        List packages = new ArrayList<String>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only home activities that also declare the default category.
        for (ResolveInfo info : pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY))
            packages.add(info.activityInfo.packageName);
        return packages;
    }
    
    
    
	@Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	// Returns the base class's default restart mode, with no handling of intent extras.
    	return super.onStartCommand(intent, flags, startId);
    }
	
	@Override
	public void onDestroy()
	{
		// The position is saved before the timer stops, and the view is removed only if it was
		// added, which does not happen when skin.ini was missing.
		destroyed = true;
		XWLib.setIntPref("lastX"+currentSkin, lastX);
		XWLib.setIntPref("lastY"+currentSkin, lastY);
		setTimerRunning(false);
		super.onDestroy();
		if (rootLayout != null)
			windowManager.removeView(rootLayout);
	}
}
