package com.veldavel.xsprite_pro.render;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.Countable;
import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.view.fill.Border;
import com.veldavel.xsprite_pro.view.fill.FillStyle;
import com.veldavel.xsprite_pro.view.fill.RoundedRectPath;
import com.veldavel.xsprite_pro.view.fill.Shadow;
import com.veldavel.xsprite_pro.editor.ObjectProperties;
import com.veldavel.xsprite_pro.util.UiUtils;
import com.veldavel.xsprite_pro.core.BaseCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public abstract class XObject extends XmlConfigNode implements Countable, ObjectProperties {

    /* Scratch rectangles used when drawing bitmaps. */
    protected Rect srcRect = new Rect(); 
    protected RectF dstRect = new RectF();
    protected RectF tempRect = new RectF();
    
    protected Path clipPath;
	Canvas bitmapCanvas;
	Bitmap contentBitmap;
	Bitmap shadowBitmap;
	RectF shadowRect;
	Bitmap reflectionBitmap;
	
    public PorterDuff.Mode overlayMode;
    public String coreName;
    
    public int x = 0;
    public int y = 0;
    
    public int width = 100;
    public int height = 100;

	public boolean enabled = true;
    public boolean visible = true;
    public float opacity = 1.0f;
    public int rotation = 0;
    public float rotateCenterX = 0.5f;
    public float rotateCenterY = 0.5f;
    public int defaultPercentX = 50;
    public int defaultPercentY = 50;

    public boolean useOverlayMode = false;
        
    public String coreFormat = ""; 
    public BaseCore core = null;
    public int tag = 0;
    public String tagString = "";
    public String onClick = "";
    public String clickSound = "";

    public Border border = new Border();
    public Shadow shadow = new Shadow();
    public RoundedRectPath roundedRect = new RoundedRectPath();
    
    /* Scale factor for rendering the item*/
    public float scale = 1.0f;
    
    private boolean parentCheck;
    private boolean parentFlag;
    
    private boolean initialized = false;  
    public AbstractWidget widget = null;  

    protected int zIndex = 0;
    protected XObject parent;
    protected ArrayList children = null;
    protected boolean autoUpdate = true;
    /**
     * Starts at 1 so the first frame draws.
     */
    protected int dirtyCount = 1;
    protected boolean renderToBitmap = true;
    
    /**
     * Created in drawFrame; the draw helpers assume it is already set.
     */
    Paint paint  = null;
    
    /* 
     * The background drawn behind the content of this XObject:
     * a solid color, a gradient or a texture.
     * */
	public FillStyle fill;
	
	/*
	 * Creates a new renderable XObject with the specified owner. 
	 */
    public XObject(AbstractWidget widget) {
    	this.widget = widget;
    	fill = new FillStyle(widget);
        setChildren(new ArrayList()); 
    }

    /* Redraws the content bitmap into the offscreen canvas when it is dirty or missing. */
    private void updateContent(Canvas canvas) {
        if (dirtyCount > 0 || contentBitmap == null || contentBitmap.isRecycled()) {
            if (renderToBitmap) {
                // An existing bitmap is reused and cleared to transparent only when it still
                // matches height and width exactly; any size change allocates a new one.
                if (contentBitmap != null && !contentBitmap.isRecycled()
                        && contentBitmap.getHeight() == getHeight()
                        && contentBitmap.getWidth() == getWidth()) {
                    contentBitmap.eraseColor(0);
                } else {
                    contentBitmap = createContentBitmap();
                }
                if (contentBitmap == null) return;
                if (bitmapCanvas == null) {
                    bitmapCanvas = new Canvas(contentBitmap);
                } else {
                    bitmapCanvas.setBitmap(contentBitmap);
                }
                // Flags 3 turn on anti-aliasing (1) and bitmap filtering (2) for everything drawn
                // into the offscreen bitmap; no flags are cleared.
                bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            }
            // While bitmapCanvas is still null, drawItem draws straight onto the frame canvas
            // instead.
            drawItem(bitmapCanvas, canvas);
        }
    }

    /* Draws this object, its shadow and its reflection, scaled and rotated, to the specified Canvas. */
    private void drawFrame(Canvas canvas) {
        canvas.save();
        if (paint == null) paint = new Paint();
        paint.reset();
        if (scale != 1.0f) 
            canvas.scale(scale, scale, getLeft(), getTop());
        if (rotation != 0) 
            canvas.rotate(rotation, rotateCenterX * width + getLeft(), rotateCenterY * height + getTop());
        // Content is refreshed after the transforms are applied, so a direct draw onto the canvas
        // is scaled and rotated too.
        updateContent(canvas);
        if (getRoot().editing && getRoot().showBounds) {
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.DKGRAY);
            paint.setStrokeCap(Paint.Cap.BUTT);
            canvas.drawRect(x, y, width + x, height + y, paint);
        }
        // Shadow and reflection are drawn before the content so the content covers them.
        // dirtyCount is read before markRendered lowers it, so they resample whenever the content
        // was redrawn.
        drawShadow(canvas, dirtyCount > 0);
        drawReflection(canvas, dirtyCount > 0);
        paint.reset();
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        // An opacity of 0.5 gives alpha 127.
        paint.setAlpha((int)(255.0f * opacity));
        if (useOverlayMode) paint.setXfermode(new PorterDuffXfermode(overlayMode));
        if (renderToBitmap) {
            srcRect.set(0, 0, contentBitmap.getWidth(), contentBitmap.getHeight());
            dstRect.set(x, y, srcRect.right + x, srcRect.bottom + y);
            canvas.drawBitmap(contentBitmap, srcRect, dstRect, paint);
        }
        canvas.restore();
        markRendered();
        // Without keepBitmaps the content bitmap is released after every frame and rebuilt by
        // updateContent on the next one.
        if (!getRoot().keepBitmaps && contentBitmap != null) {
            contentBitmap.recycle();
            contentBitmap = null;
            System.gc();
        }
    }
    
    /* Returns the core format string of this object. */
    public String getCoreFormat() { return coreFormat; }
    
    /* Returns the core attached to this renderable XObject */
    public BaseCore getCore() { return this.core; }    

    /* Returns the next renderable XObject after this object */
    public XObject getNextSibling() {
    	int index = getIndex();
    	List list =
    	        getParent() == null ? 
    	                getRoot().getElements() : getParent().getChildren();
    	
    	if (list.size()==0) return null;
    	
        return index == list.size() -1
        			? null 
        			: (XObject)list.get(index + 1);    			
        	
    }

    /* Returns the previous sibling of this renderable XObject */
    public XObject getPreviousSibling() {

       int index = getIndex();
        List list =
                getParent() == null ? 
                        getRoot().getElements() : getParent().getChildren();
                        
        if (list.size() == 0) return null;

        return index <= 0 
        	? null 
        	: (XObject)list.get(index - 1);    			
            	
    }

    /* Detaches the current object from it's parent (and thereby from the widget) */ 
    public void detach() {
        if (getParent() != null) 
             getParent().removeChild(this);
        else if (getRoot() != null) getRoot().removeElement(this);        
    }
    
    /* Releases the resources used by this object */
    public void destroy() {
    	detach();
    	// paint is cleared only when a live bitmap was released.
    	if (contentBitmap != null && !contentBitmap.isRecycled()) {
	    	contentBitmap.recycle();                            	
	    	contentBitmap = null;
	    	paint = null;
    	}
    }

    /* 
     * Attempts to promote this object to be a sibling of the current object's parent.
     * Returns true if promoted and false if the object has no parent.
     *  */ 
    public boolean promote() {
        if (getParent() == null) return false;
        XObject parentObj = getParent().getParent();
        
        /* Adjust the x, y coordinates. */
        x += this.getParent().x;
        y += this.getParent().y;
        
        if (parentObj == null) 
                // Just make it a child of the root.
            getRoot().insertElement(this.getParent().getIndex() + 1,
                    this);
        else  parentObj.insertChild(this.getParent().getIndex() + 1, this);
        invalidate();
        return true;
    }
    
    /*
     * Gets a reference to the display bitmap for this object.
     */
    public Bitmap getContentBitmap() { return contentBitmap; }
    
    /* 
     * Reloads the core named by this object and by all of its children.
     */
    public void reloadCore() {
        loadCore(coreName);
        for(XObject item : (ArrayList<XObject>) getChildren()) 
        	 item.reloadCore();   
    }

    /*
     * Attempts to recycles all bitmaps associated with this object and all of
     * its children. 
     */
    public void recycleBitmaps() {
        if (contentBitmap != null && !contentBitmap.isRecycled()) {
            contentBitmap.recycle();
        }
        contentBitmap = null;
        // Clearing these makes the next frame create the canvas and paint again.
        bitmapCanvas = null;
        paint = null;
        
        for(XObject item : (ArrayList<XObject>) getChildren()) item.recycleBitmaps();
    }

    /* Returns the number of objects directly or indirectly under this object */
    public int countDescendants() {
        Stack<XObject> stack = new Stack<XObject>();
        stack.push(this);
        // Counts every object below this one but not this one itself, so a leaf returns 0.
        int count = 0;
        while (stack.size() > 0) {
            XObject e = stack.pop();
            for(int i = e.getChildren().size() - 1; i >= 0 ; i--) {
            	stack.push((XObject)e.getChildren().get(i));
            	count++;
            }
        }
        return count;
    }
    
    /*
     * Gets the index of this object within its parent's (or the root's) children,
     * or -1 if it has neither.
     */
    @Override
    public synchronized int getIndex() {
        // Returns -1 when there is neither a parent nor a widget; indexOf matches by equals.
        return getParent() == null ? 
            (getRoot() == null ? -1 : getRoot().getElements().indexOf(this)) 
                : getParent().getChildren().indexOf(this);          
    }
    
    /*
     * Attempts to move the object to the specified x, y position relative 
     * to its parent. Unless constrain is set, a position outside the parent
     * is refused and the distance beyond the bounds is returned.
     * Returns zero if the move succeeded.
     */
    public int moveTo(int newX, int newY, boolean constrain) {
        // The limits are the parent's width and height, or the widget's for a top-level object.
        int rootW = getParent() == null
               ? getRoot().getWidth() 
               : getParent().getWidth();        
        int rootH = getParent() == null
               ? getRoot().getHeight() 
               :  getParent().getHeight();        
        // Bounds are checked only when constrain is false, and the first edge crossed decides the
        // result. A width of 100 with newX -150 returns 50; newX 305 in a 300-wide parent returns
        // 5.
        if (!constrain) {
          if (newX <= -width) return -newX - width;
          if (newY <= -height) return -newY - height;          
          if (newX >= rootW) return newX - rootW;
          if (newY >= rootH) return newY - rootH;
        }
        x = newX;
        y = newY;
        invalidate();
        return 0;
    }

    /*
     * Gets the child (or self) at the specified x, y position, relative to the parent of this object. 
     */
    public XObject findChildAt(int x, int y) {        
        XObject obj = this;
        // Children are tested in list order and the first displayed hit wins. The point is then
        // made relative to that child before its own children are searched; with no hit, this
        // object is returned.
        for(XObject item : (ArrayList<XObject>) getChildren())  {
            if (!item.isDisplayed()) continue;                
            if (item.containsPoint(x, y)) {         
                obj = item.findChildAt(x - item.x, y - item.y);            
                break;
            }
        }
        return obj;
    }
    
    /*
     * Sets the rotation angle for this item.
     */
    public void setRotation(int value) { 
        if (rotation != value) {
            rotation = value; 
            invalidate();
        }    
    }

    /*
     * Inserts the specified child at the 0-based index specified.
     * A negative index is raised to zero and an index above the
     * number of children is lowered to that number.
     */
    public void insertChild(int index, XObject object) {
       if (object == null || object.equals(this)) return;
       if (index < 0) index = 0;
       else if (index > children.size()) index = children.size();       
       
       // The object is taken out of its previous parent or the widget's top-level list first, so
       // it is listed only once.
       if (object.getParent() != null) {
           object.getParent().removeChild(object);           
       } else if (getRoot()
    		   .containsElement(object))
           getRoot()
           .removeElement(object);       
       if (index > children.size()) index = children.size();
       children.add(index, object);
       object.setParent(this);       
       invalidate(); 
    }
    
    /* 
     * Draws the renderable item described to the specified Canvas.
     */
    protected void draw(Canvas canvas) {
    }

    /*
     * Draws this renderable object and its children to the specified Canvas.
     */
    protected void drawItem(Canvas canvas, Canvas offscreenCanvas) {
        updateClipPath();                
        // A non-null canvas is the offscreen bitmap canvas, which uses the object's own
        // coordinates. Otherwise the frame canvas is shifted by x, y so the same drawing code
        // works, and it is shifted back at the end.
        boolean direct = canvas != null;

        if (!direct) canvas = offscreenCanvas;
        if (!direct) canvas.translate(x, y);     
        
        canvas.save();
        // Only the fill and the object's own content are clipped to the rounded outline; children
        // and the border are drawn after this clip is restored.
        canvas.clipPath(clipPath);    
        drawFill(canvas);
        draw(canvas);
        canvas.restore();
        
        int count = canvas.save();
        
        renderChildren(canvas);        
        // The border is drawn after the children so it stays on top of them.
        drawBorder(canvas);
        
        canvas.restoreToCount(count);
        
        if (!direct) 
        	canvas.translate(-x, -y);
    }

    /*
     * Draws the shadow for this object on the specified canvas.
     */
    protected void drawShadow(Canvas canvas, boolean forceResample) {
    	if (shadow.settings.enabled) {
	    	if (forceResample || shadowBitmap == null || shadowBitmap.isRecycled()) {
		        int[] offsets = new int[2];
		        // The shadow direction is kept in settings.width, in degrees.
		        double angle = (double)UiUtils.degreesToRadians(shadow.settings.width);  
		        paint.reset();
		        paint.setColor(shadow.settings.color);		        
		        // settings.styleFlags holds the opacity from 0 to 1; 0.6 gives alpha 153.
		        paint.setAlpha((int)(shadow.settings.styleFlags*255));
		        // settings.alpha holds the softness; 0.4 gives a blur radius of 6. Zero or less
		        // leaves the shadow unblurred.
		        float amount = shadow.settings.alpha*15;
		        if (amount > 0) {
		            BlurMaskFilter filter = new 
		                BlurMaskFilter(
		                amount,
		                BlurMaskFilter.Blur.NORMAL);
		            paint.setMaskFilter(filter);
		        }    	
		        // extractAlpha reports in offsets how far the blur spreads past the bitmap,
		        // usually as negative values. Adding them keeps the blurred mask aligned with the
		        // content.
		        shadowBitmap = contentBitmap.extractAlpha(paint, offsets);                
		        // settings.join holds the distance: 10 at 90 degrees gives deltaX 0 and deltaY 10,
		        // so the shadow moves straight down.
		        int deltaX = (int)(shadow.settings.join * Math.cos(angle))         
		        		+ offsets[0];
		        int deltaY = (int)(shadow.settings.join * Math.sin(angle))
		                + offsets[1];
		        
		        if (shadowRect == null)
		        	shadowRect = new RectF();
		        
		        shadowRect.set(x, y, x + shadowBitmap.getWidth(), y
		                + shadowBitmap.getHeight());            	
		        shadowRect.offset(deltaX, deltaY);	
	    	}
	        // An alpha-only bitmap is tinted with the paint color when drawn, which is how the
	        // shadow gets its color.
	        paint.reset();
	        paint.setColor(shadow.settings.color);           
	        paint.setAlpha((int)(shadow.settings.styleFlags*255));
	        srcRect.set(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight());
	        canvas.drawBitmap(shadowBitmap, srcRect,
	        	shadowRect, paint);
	    } else {
    			if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
    				shadowBitmap.recycle();
    			}
    			shadowBitmap = null;
    	}
	    	
    	// Without keepBitmaps the shadow is released after every frame and rebuilt on the next
    	// one.
    	if (!getRoot().keepBitmaps) {
			if (shadowBitmap != null && !shadowBitmap.isRecycled()) shadowBitmap.recycle();
			shadowBitmap = null;
		}
    }
    
    @Override
    public void parseChildren(AbstractWidget root) {
    	// Only the widget is recorded here.
    	this.widget = root; 
    }
    
    /* Adds the specified child to this object as the last child */ 
    public void addChild(XObject child) {
        insertChild(children.size(), child);
    }

    /*
     * Sets the core to be used by this render object.
     */
    public void setCore(BaseCore core) {
       if (this.core != core)
       {
          // The old core is detached before the new one is attached.
          if (this.core != null) {
             this.core.removeChild(this);
             this.core = null;
          }
          this.core = core;
          // Without a widget the core is stored but neither attached nor asked to update.
          if (widget != null) {
            if (core != null) {
        	  core.addChild(this);
              core.refreshChild(this);
            }
            invalidate();
          }
       }
    }

    public void setValue(Object value) { }

    /* Called by the object's core when its data changed. */
    public void onUpdate(Object sender) { }

    /* Runs a script command sent to this object (XWLib's "!cmd=obj,command"). */
    public void onAttribute(String name, String value) { }

    /* Loads the source kept in the widget's settings, if the object has one. */
    public void loadInitialSrc() { }

    /*
     * Starts this object and its children once the skin is loaded: binds the core, which is
     * parsed after the window, and loads the stored source.
     */
    public void start() {
        loadCore(coreName);
        loadInitialSrc();
        for(XObject item : (ArrayList<XObject>) getChildren())
            item.start();
    }

    /* Set a boolean value on the parent XSprite Widget */
    public void setBoolean(String name, boolean value) {
        // The setting key is the object's name, a dot, then the given name, for example
        // "obj.color".
        widget.setBooleanSetting(getName() + "." + name, value);
    }
    
    /* Sets the children of this object */
    public void setChildren(ArrayList children) {
        this.children = children;
    }

    /* Adds the names of all descendants, depth first, to the specified list. */
    public synchronized void collectNames(List list) {
        Stack<XObject> stack = new Stack<XObject>();
        // Children are pushed in reverse so the first child is popped first, which gives
        // pre-order. This object's own name is not added.
        for(int i = getChildren().size() - 1; i >= 0; i--)
        	stack.push((XObject)getChildren().get(i));        
        while (stack.size() > 0) {
            XObject e = stack.pop();
            list.add(e.getName());
            for(int i = e.getChildren().size() - 1; i >= 0 ; i--)
            	stack.push((XObject)e.getChildren().get(i));
        }
    }

    /* Sets the visible property of the object to the given value */
    public void setVisible(boolean value) {
        if (visible != value) {
            visible = value;
            invalidate();
        }
    }
   
    @Override
    /* Overrides super-class to parse all attributes for this XObject */
    public boolean parseAttributes(AttributeSet attrs) {
        // Negative scales become 0.01 and scales above 6 become 6. A scale of exactly 0 is kept,
        // and isRenderable then skips the object.
        scale = attrs.getAttributeFloatValue(null, "scale", 1.0f);
        if (scale < 0.0f) scale = .01f;
        if (scale > 6.0f) scale = 6.0f;                 
        roundedRect.radiusX = attrs.getAttributeIntValue(null, "corner.xRadius", 0);
        roundedRect.radiusY =  attrs.getAttributeIntValue(null, "corner.yRadius", 0);                                 
        roundedRect.cornerStyle = attrs.getAttributeIntValue(null, "corner.cornerType", 0);
        String value = attrs.getAttributeValue(null, "corner.corners"); 
        Log.d(this.toString(),  "corners=" + value);
        if (value == null) 
            value = "topleft,topright,bottomleft,bottomright";
        roundedRect.cornerMask = 0;
        // Corner names match as substrings, so "topleft,bottomright" gives mask 1 | 8 = 9; with no
        // list, all four are set (15).
        if (value.contains("topleft")) roundedRect.cornerMask |= 1;
        if (value.contains("topright")) roundedRect.cornerMask |= 2;        
        if (value.contains("bottomleft")) roundedRect.cornerMask |= 4;        
        if (value.contains("bottomright")) roundedRect.cornerMask |= 8;
        shadow.settings.enabled = attrs.getAttributeBooleanValue(null, "effect.shadow.enabled", false);
        // Shadow settings are stored as direction in width, distance in join, softness in alpha
        // and opacity in styleFlags, which is how drawShadow reads them.
        shadow.settings.width = attrs.getAttributeIntValue(null, "effect.shadow.direction",
        		shadow.settings.width);
        shadow.settings.join = attrs.getAttributeFloatValue(null, "effect.shadow.distance",
        		shadow.settings.join);
        shadow.settings.alpha  = attrs.getAttributeFloatValue(null, "effect.shadow.softness",
        		shadow.settings.alpha);
        shadow.settings.styleFlags = attrs.getAttributeFloatValue(null, "effect.shadow.opacity", 0.60f);        
        shadow.settings.color = UiUtils.parseColorOrBlack(
                attrs.getAttributeValue(null, "effect.shadow.color"));        
        // Reflection settings are stored on shadow itself: length in blur, opacity in offsetX,
        // offset in color and softness in offsetY, as drawReflection reads them.
        shadow.enabled = attrs.getAttributeBooleanValue(null, "effect.reflection.enabled", false);
        shadow.blur  = attrs.getAttributeFloatValue(null, "effect.reflection.length", 0.5f);
        shadow.offsetX = attrs.getAttributeFloatValue(null, "effect.reflection.opacity", 1.0f);
        shadow.color = attrs.getAttributeIntValue(null, "effect.reflection.offset", 0);
        shadow.offsetY  = attrs.getAttributeFloatValue(null, "effect.reflection.softness", 0.0f);
        value = attrs.getAttributeValue(null, "overlayMode");
        try {
        	 // The name must match a PorterDuff.Mode constant exactly, such as "MULTIPLY". A
        	 // missing attribute or an unknown name throws, which turns the overlay off.
        	 overlayMode = PorterDuff.Mode.valueOf(value);
             useOverlayMode = value != null;
        } catch(Exception ex) {
        	useOverlayMode = false;
        }
        visible = attrs.getAttributeBooleanValue(null, "visible", visible);
        enabled = attrs.getAttributeBooleanValue(null, "enabled", enabled);
        x = attrs.getAttributeIntValue(null, "left", x);
        y = attrs.getAttributeIntValue(null, "top", y);
        width = attrs.getAttributeIntValue(null, "width", width);
        // Each side is capped at 2048; there is no lower bound here.
        if (width > 2048) width = 2048;
        height = attrs.getAttributeIntValue(null, "height", height);
        if (height > 2048) height = 2048;
        rotation = attrs.getAttributeIntValue(null, "rotate.angle", rotation);
        rotateCenterX = attrs.getAttributeFloatValue(null, "rotate.center.x", rotateCenterX);
        rotateCenterY = attrs.getAttributeFloatValue(null, "rotate.center.y", rotateCenterY);
        opacity = attrs.getAttributeFloatValue(null, "opacity", opacity);
        tag = attrs.getAttributeIntValue(null, "tag", 0);
        tagString = attrs.getAttributeValue(null, "tagString");
        onClick = attrs.getAttributeValue(null, "onClick");
        clickSound = attrs.getAttributeValue(null, "clickSound");
        border.enabled =  attrs.getAttributeBooleanValue(null, "border.enabled", border.enabled);
        border.width = attrs.getAttributeIntValue(null, "border.size", 0);
        border.styleFlags = attrs.getAttributeIntValue(null, "border.join", 0);
        border.alpha = attrs.getAttributeIntValue(null, "border.style", 0);
        border.color = UiUtils.parseColorOrBlack(
            attrs.getAttributeValue(null, "border.color")); 

        fill.solid.enabled = attrs.getAttributeBooleanValue(null, "background.solidColor.enabled", false); 
        fill.solid.color = UiUtils.parseColorOr(attrs.getAttributeValue(null, "background.solidColor.color"), Color.WHITE);
       
        fill.gradient.enabled = attrs.getAttributeBooleanValue(null, "background.gradient.enabled", false);         
        fill.gradient.startColor = UiUtils.parseColorOr(attrs.getAttributeValue(null, "background.gradient.startColor"), Color.WHITE);
        fill.gradient.stopColor = UiUtils.parseColorOrBlack(attrs.getAttributeValue(null, "background.gradient.stopColor"));
        fill.gradient.style = attrs.getAttributeIntValue(null, "background.gradient.style", 0);
        fill.gradient.direction = attrs.getAttributeIntValue(null, "background.gradient.direction", 0);
                 
        fill.texture.enabled = attrs.getAttributeBooleanValue(null, "background.texture.enabled", false);
        fill.texture.texturePath =  attrs.getAttributeValue(null, "background.texture.src");
        fill.texture.tileHeight = attrs.getAttributeIntValue(null, "background.texture.wrapMode", 0);
        // An opacity of 0.75 gives 191.
        fill.texture.tileWidth = (int)(255* attrs.getAttributeFloatValue(null, "background.texture.opacity", 1.0f));
        fill.texture.insets = UiUtils.parsePadding(attrs.getAttributeValue(null, "background.texture.stretchMargins"));
        
        // The format is set before the core is loaded so that the new core's refreshChild already
        // sees it.
        setCoreFormat(attrs.getAttributeValue(null, "coreFormat"));
        coreName = attrs.getAttributeValue(null, "core");
        loadCore(coreName);                
        dirtyCount = 1;      
        fill.release();
       
        return false;
    }

    @Override
    public int getLeft() {
       return x;
    }
    
    @Override
    /* Returns the top co-ordinate of this XObject relative to it's parent. */
    public int getTop() {
       return y;
    }

    /*
     * Gets the named XSprite property from the parent widget and returns the specified
     * default value if not found.
     */    
    public String getString(String propertyName, String defaultValue) { 
        return widget.getStringSetting(getName() + "." + propertyName, defaultValue);
    }
    
    @Override
    /*
     * Sets the height of this XObject.
     */
    public void setHeight(int value) {        
        if (height != value) {
           height = value;
           invalidate();
        }
    }

    /* Draws this object, if renderable, to the specified Canvas; errors are logged. */
    public void render(Canvas canvas) {
        if (isRenderable()) {
            // An exception is logged and swallowed so it does not stop sibling objects from
            // rendering.
            try {
                drawFrame(canvas);
            } catch (Exception ex) {
                Log.e(toString(), "error on update", ex);
            }
        }
    }

    /*
     * Draws the reflection for this object on the specified canvas, fading
     * out towards its bottom.
     */
    protected void drawReflection(Canvas canvas, boolean forceResample) {
        // The reflection is drawn only when it is enabled and both its length (blur) and opacity
        // (offsetX) are positive.
        if (shadow.enabled && shadow.blur > 0.0f && shadow.offsetX > 0.0f) {
            // Length is a fraction of the content height: 200 pixels at 0.5 takes the bottom 100
            // rows.
            int reflectionHeight = (int)(contentBitmap.getHeight() * shadow.blur);
            if (forceResample || reflectionBitmap == null || reflectionBitmap.isRecycled()) {
                Matrix matrix = new Matrix();
                // The vertical flip puts the content's bottom row at the top of the reflection,
                // next to the object.
                matrix.preScale(1.0f, -1.0f);
                reflectionBitmap = Bitmap.createBitmap(contentBitmap, 0, contentBitmap.getHeight() - reflectionHeight,
                        contentBitmap.getWidth(), reflectionHeight, matrix, false);
                int bitmapHeight = reflectionBitmap.getHeight();
                if (bitmapHeight > 0) {
                    for (int i = 0; i < reflectionBitmap.getWidth(); i++) {
                        for (int j = 0; j < bitmapHeight; j++) {
                            int pixel = reflectionBitmap.getPixel(i, j);
                            if (Color.alpha(pixel) != 0) {
                                // Alpha fades linearly away from the object: row 0 keeps full
                                // alpha and row 50 of 100 keeps half. Fully transparent pixels are
                                // skipped.
                                int argb = Color.argb((int)(Color.alpha(pixel) * (1.0f - (float) j / bitmapHeight)),
                                        Color.red(pixel), Color.green(pixel), Color.blue(pixel));
                                reflectionBitmap.setPixel(i, j, argb);
                            }
                        }
                    }
                }
            }
            paint.reset();
            // Object opacity 1 and reflection opacity 0.5 give alpha 127.
            paint.setAlpha((int)(opacity * shadow.offsetX * 255.0f));
            if (shadow.offsetY > 0.0f) {
                float amount = shadow.offsetY * 15.0f;
                BlurMaskFilter filter = new BlurMaskFilter(amount, BlurMaskFilter.Blur.NORMAL);
                paint.setMaskFilter(filter);
            }
            srcRect.set(0, 0, reflectionBitmap.getWidth(), reflectionBitmap.getHeight());
            // The reflection is placed directly under the object's height, then moved down by the
            // offset held in shadow.color.
            dstRect.set(x, y + height, x + reflectionBitmap.getWidth(), y + height + reflectionBitmap.getHeight());
            dstRect.offset(0.0f, shadow.color);
            canvas.drawBitmap(reflectionBitmap, srcRect, dstRect, paint);
        } else {
            if (reflectionBitmap != null && !reflectionBitmap.isRecycled()) {
                reflectionBitmap.recycle();
            }
            reflectionBitmap = null;
        }
        if (!getRoot().keepBitmaps) {
            if (reflectionBitmap != null && !reflectionBitmap.isRecycled()) reflectionBitmap.recycle();
            reflectionBitmap = null;
        }
    }

    /* Adds all descendants, depth first, to the specified list. */
    public synchronized void collectObjects(List list) {
        Stack<XObject> stack = new Stack<XObject>();
        // Same pre-order as collectNames; this object itself is not added.
        for(int i = getChildren().size() - 1; i >= 0; i--)
        	stack.push((XObject)getChildren().get(i));        
        while (stack.size() > 0) {
            XObject e = stack.pop();
            list.add(e);
            for(int i = e.getChildren().size() - 1; i >= 0 ; i--)
            	stack.push((XObject)e.getChildren().get(i));
        }
    }

    /* Gets a value indicating if the specified point, relative to the parent, lies within this object. */
    public boolean containsPoint(int x, int y) {
        // Points on the edges count as outside.
        return x > getLeft() && y > getTop()
            && x < getLeft() + getWidth() * scale
            && y < getTop() + getHeight() * scale;
    }

    /* Removes the specified child; returns true if it was a child of this object. */
    public boolean removeChild(XObject child) {
        boolean removed = children.remove(child);
        // The parent link is cleared only when the child was actually in this list.
        if (removed) {
            child.setParent((XObject) null);
            invalidate();
        }
        return removed;
    }

    public void initialize() { }

    @Override
    /*
     * Sets the width of this XObject.
     */
    public void setWidth(int value) {
        if (width != value) {
           width = value;
           invalidate();
        }
    }

    /* Renders the children of this object, last child first. */
    public void renderChildren(Canvas canvas) {
        List list = getChildren();
        // The first child is drawn last and therefore appears on top.
        for (int i = list.size() - 1; i >= 0; i--) {
            ((XObject) list.get(i)).render(canvas);
        }
    }

    /* Sets the parent of this object. */
    public void setParent(XObject parent) {
        this.parent = parent;
    }

    /* Sets the core format and lets the attached core update this object. */
    public void setCoreFormat(String coreFormat) {
        // Null clears the format without updating the core or invalidating; an equal string
        // changes nothing.
        if (coreFormat == null) {
            this.coreFormat = null;
        } else if (!coreFormat.equals(this.coreFormat)) {
            this.coreFormat = coreFormat;
            if (getCore() != null) getCore().refreshChild(this);
            invalidate();
        }
    }

    /* Set a string value on the parent XSprite Widget */
    public void setString(String name, String value) {
        widget.setStringSetting(getName() + "." + name, value);
    }

    /*
     * Draws the border for this renderable object.
     */
	protected void drawBorder(Canvas canvas) {
    	if (border != null && border.width > 0 && border.enabled) {
	    	paint.reset();
	    	paint.setAntiAlias(true);
	    	paint.setColor(border.color);
	    	paint.setStyle(Paint.Style.STROKE);
	    	paint.setStrokeWidth(border.width);
	    	// The dash effect is built once and cached. Changing border.alpha or border.width
	    	// later keeps the old pattern until onParsed clears it.
	    	if (dashEffect == null) {
	    		// border.alpha selects the pattern: 0 solid, 1 dashes twice the stroke long, 2
	    		// equal dashes and gaps, 3 dash-dot, 4 dash-dot-dot. A width of 2 under style 1
	    		// gives 4 on, 2 off.
	    		switch(border.alpha) {
	    		case 0: dashEffect = null; break;
	    		case 1: dashEffect =  new DashPathEffect(new float[] { border.width*2, border.width }, 0); break;
	    		case 2: dashEffect = new DashPathEffect(new float[] { border.width, border.width }, 0); break;
	    		case 3: dashEffect = new DashPathEffect(new float[] { border.width, border.width, border.width * 2, border.width }, 0); break;
	    		case 4: dashEffect = new DashPathEffect(new float[]{ border.width * 2, border.width, border.width,
		                border.width, border.width, border.width }, 0); break;
	    		}
			}
	    	paint.setPathEffect(dashEffect);
    		canvas.drawPath(clipPath, paint);
    	}
    }	
    	
    private PathEffect dashEffect;
    
    /*
     * Loads the core with the specified name and sets it 
     * as the core to be used by this renderable object.
     */
    public void loadCore(String coreName) {
        if (widget == null) { 
        	return; 
        }
        BaseCore core = widget.findCore(coreName);
        setCore(core);
    }

    /*
     * Shifts this object back by the specified number of positions within its parent.
     * Returns true if this object was shifted and false otherwise.
     */
    public synchronized boolean shiftPosition(int index) {
        boolean result = false;
        if (index != 0) {
           List range = 
               getParent() == null ? getRoot().getElements() 
                   : getParent().getChildren(); 
            int position = getIndex();
            // An object that is in no list (count -1) is left in place and false is returned.
            if (position >= 0) { 
                // A positive shift moves the object toward index 0: position 3 shifted by 2 lands
                // at 1.
                int newIndex = position - index;                
                if (range.remove(this)) {
                    int amount = range.size();
                    result = true;                              
                    // The target is clamped after removal: below 0 becomes 0, and a value past the
                    // shortened list appends at the end.
                    if (newIndex >= 0) newIndex = newIndex > amount ? amount : newIndex;
                    else newIndex = 0;
                    if (!range.contains(this)) range.add(newIndex, this);
                    invalidate();
                }
            }   
        }
        return result;
    }
    
	@Override
    /*
     * Gets a value indicating if the specified x and y coordinates lies within the 
     * region covered by this renderable object.
     */
	public boolean hitTest(int x, int y) { 
		// Takes widget coordinates, unlike containsPoint; edges are excluded.
		int[] bounds = getAbsolutePosition();
		return x > bounds[0] && y > bounds[1]
			&& x < bounds[0] + (width*scale) && y < bounds[1] + (height*scale);
	}

    public XObject findByName(String name) {
        XObject result = null;
        // Each child's name is checked, then its whole subtree, before the next child. This
        // object's own name is not checked.
        for(XObject item : (ArrayList<XObject>) getChildren()) {
            if (item.getName().equals(name)) {
               result = item;
               break;
            }
            result = item.findByName(name);
            if (result != null) break;
        }
        return result;
    }


    @Override
    /*
     * Resets the cached rendering state of this object.
     */
    protected void onParsed() {
    	super.onParsed();
        // Forces a redraw and a rebuild of the dash effect after reparsing.
        dirtyCount = 1;
        dashEffect = null;
    }
    
    /* Draws the background fill for this object. */
    protected void drawFill(Canvas canvas) {
    	if (fill != null) fill.draw(canvas,
    		this, paint);
    	  
    }
    
    @Override
    /* Gets the owner of this XObject. */ 
    public AbstractWidget getRoot() {
    	return widget;
    }

    @Override
    /* Sets the x-coordinate of this XObject. */
    public void setLeft(int value) {
        if (x != value) {
           x = value;
           invalidate();
        }
    }

    @Override
    /*
     * Sets the y-coordinate of this render object. 
     */
	public void setTop(int value) {
        if (y != value) {
	           y = value;
	           invalidate();
	    }
	}

	/* Updates the clip-path for this rendered object. */
	protected void updateClipPath() {
		int w = getWidth();
		int h = getHeight();
		// border.width/2 is integer division, so a width of 3 insets by 1. The stroke is centred
		// on this path: a border of 4 on a 100-wide object gives a 96-wide path starting at 2, and
		// the stroke spans 0 to 100.
		float borderWidth = (float)(border.enabled ? border.width/2 : 0.0f);
		roundedRect.buildPath(borderWidth, borderWidth, w - 2*borderWidth, h -  2*borderWidth);
		clipPath = roundedRect.getPath();		    
	}

    /*
     * Creates an optimal bitmap for storing the content for this renderable object.
     */
    public Bitmap createContentBitmap() {
        if (parentCheck && getParent() != null) {
            boolean result = getParent().parentFlag;
        }
        
        // Below API 14, an object larger than 1.5 screens is shrunk to the screen size, which
        // overwrites width and height. On a 480 by 800 screen the limit is 576000 pixels, so 800
        // by 800 is cut down.
        if (Build.VERSION.SDK_INT < 14 && width * height > XWLib.screenHeight * XWLib.screenWidth * 1.5) { 
			height = XWLib.screenHeight;
			width = XWLib.screenWidth;			
		}
        Bitmap bitmap = null;
		try {
			// A failure is printed and null is returned.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch(Exception ex) { ex.printStackTrace(); }
        return bitmap;
    }
    protected boolean isRenderable() {
        // A scale of 0 skips drawing, and a widget is required.
        return getRoot() 
        	!= null && isDisplayed() 
        	&& scale > 0;
    }
    
    /* Indicates that the content on this object is dirty and needs to be updated (redrawn) */
    public synchronized void invalidate() {
        // Without a widget nothing is marked, not even the ancestors.
        if (widget == null) return;
    	dirtyCount++;
    	// The count is capped at 3, so repeated invalidations cause at most three redrawn frames,
    	// one per drawFrame.
    	if (dirtyCount > 3) dirtyCount = 3;
        widget.incrementClickCount();
        XObject parent = getParent();
        // Ancestors are marked dirty too, because a child is drawn into its parent's content.
        if (parent != null) parent.invalidate(); 
    }

    /*
     * Decrements the dirty count and sets it to zero if it would 
     * otherwise become less than zero. 
     */
    public synchronized void markRendered() {
    	dirtyCount--;
		if (dirtyCount < 0) dirtyCount = 0;
    }
    
    /*
     * Gets the absolute x, y position of this XObject.
     */
    public int[] getAbsolutePosition() {
       int[] results = new int[] { getLeft(), getTop() };    
       XObject e = getParent();
       // Sums x and y up the parent chain; scale and rotation are not applied.
       while (e != null) {
           results[0] += e.getLeft();
           results[1] += e.getTop();
           e = e.getParent();
       }
       return results;
    }

    @Override
    /* Gets the height of this object. */  
	public int getHeight() {
		return height;
	}
	
    @Override
	/* Gets the width of this object. */ 		  
	public int getWidth() {
		return width;
	}
	
	/* Gets the child objects within this renderable object */
    public ArrayList getChildren() {
        return children;
    }
    
    /* Returns the parent of the current object or null if no parent. */  
    public XObject getParent() {
        return parent;
    }

    /* Indicates if this renderable object should be drawn in it's parent. */ 
    public boolean isDisplayed() {
        // A hidden object still shows while editing if its core format contains "${isloadingobj}",
        // in any letter case.
        boolean result =  visible || (getRoot().editing 
        	&& getCoreFormat() != null
        	&& getCoreFormat()
        	.toLowerCase()
        		.indexOf("${isloadingobj}") 
        			> -1);
        return result; 
    }

}
