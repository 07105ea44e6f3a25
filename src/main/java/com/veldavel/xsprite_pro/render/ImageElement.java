/*
 * Draws a bitmap named by src inside the element's box using one of several layouts. Bitmaps are
 * shared through a static cache keyed by the root-resolved path. setSrc decodes the bitmap when
 * the source changes, and draw decodes it again if it is missing or recycled. draw then places it
 * by wrapMode, hAlign and vAlign, and may recycle it afterwards. parseAttributes reads the layout
 * options before calling setSrc, so the first decode already sees thumbnailMode.
 */
package com.veldavel.xsprite_pro.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class ImageElement extends XObject
{
	private Bitmap bitmap;

	private boolean thumbnailMode;

	private Rect stretchMargins=new Rect();

	// 图片排列方式
	private short wrapMode=0;
	
	/**
	 * hAlign and vAlign multiply the free space and halve it, so 0 aligns to the start, 1 centers
	 * and 2 aligns to the end.
	 */
	private int hAlign;
	
	private int vAlign;
	/**
	 * Auto-Size the image ,does not Scale
	 */
	private boolean autoSize;
	
	/**
	 * Reused on every draw. srcRect always holds the area painted on the canvas; dstRect is used
	 * only by wrapMode 3, where it holds the bitmap area read.
	 */
	private Rect srcRect = new Rect();

	private Rect dstRect = new Rect();
	
	String src="";
	
	protected boolean firstLoad = true;

	public ImageElement(AbstractWidget root)
	{
		super(root);
	}

	/**
	 * Static, so all image elements share it; a recycled entry is reloaded and replaced on the
	 * next non-thumbnail lookup.
	 */
	public static Map shared = new HashMap();

	protected Bitmap decodeBitmap(String uri, BitmapFactory.Options opt)
	{
		// 若缓存中有,则直接返回该图片的引用,否则执行装载
		Bitmap buff = (Bitmap) shared.get(getRoot().resolvePath(uri));
		if (buff == null || buff.isRecycled())
		{
			if (!thumbnailMode)
			{
				buff = getRoot().loadBitmap(uri, opt); // 装载该图片的数据
				if (buff != null)
					shared.put(getRoot().resolvePath(uri), buff); // 缓存该图片的引用
			} else
			{
				// 计算缩放比例
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// Thumbnail decoding reads uri directly as a file path, not through resolvePath,
				// and its result is not put in the shared cache.
				BitmapFactory.decodeFile(uri, options);
				// w holds the height and h the width, so each is compared with this.height and
				// this.width respectively.
				int w = options.outHeight;
				int h = options.outWidth;
				int inSampleSize = 1;// 初始化为1
				// Example: an 800x600 file for a 100x100 box gives w 300 and h 400 after halving.
				// inSampleSize then grows 1, 2, 4 and stops once 300/4 is no longer above 100,
				// because the loop ends as soon as either side fits.
				if (w > this.height || h > this.width)
				{
					w /= 2;// 长宽缩放的比例由1/2每次放大一倍
					h /= 2;
					while ((w / inSampleSize) > this.height
							&& (h / inSampleSize) > this.width)
					{
						inSampleSize *= 2;
					}
				}
				options.inSampleSize = inSampleSize; // 设置缩放比例
				options.inJustDecodeBounds = false; // 设置为false,等待获取对象

				Bitmap bm = BitmapFactory.decodeFile(uri, options);

				// 下面会按设定的大小进行裁剪。
				buff = ThumbnailUtils.extractThumbnail(bm, this.width,
						this.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

			}
		}

		return buff;
	}

	public void setBitmap(Bitmap bitmap)
	{
		if (this.bitmap != bitmap)
		{
			this.bitmap = bitmap;
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (canvas == null)
			return;

		super.draw(canvas);
		if (getSrc() == null || getSrc().length()==0)
		{
			return;
		}
		if (bitmap == null || bitmap.isRecycled())
			bitmap = decodeBitmap(getSrc(), null);
		if (bitmap == null)
			return;

		// autoSize adopts the bitmap's own size and later draws it unscaled at 0,0, ignoring
		// wrapMode.
		if (autoSize)
		{
			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();
		}

		paint.reset();
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);

		canvas.save();

		Bitmap b = bitmap;
		if (!autoSize)
		{
			int height = bitmap.getHeight(); // 获取图片的原始高度
			int width = bitmap.getWidth(); // 获取图片的原始宽度

			float s1 = (float) this.width / this.height;
			float s2 = (float) width / height;

			// 根据缩放方式调整矩形截取区域的宽度和高度
			switch (wrapMode)
			{
				// Mode 1 shrinks the bitmap to fit the box, keeping its ratio, but never enlarges
				// it. For example, 400x200 in a 100x100 box becomes 100x50, and with vAlign 1 it
				// starts at top 25.
				case 1:
				{
					Rect r = srcRect;
					if (s1 >= s2 && height > getHeight())
					{
						width = this.height * width / height;
						height = this.height;
					} else if (s1 <= s2 && width > getWidth())
					{
						height = this.width * height / width;
						width = this.width;
					}
					r.left = (this.width - width) * hAlign >> 1;
					r.top = (this.height - height) * vAlign >> 1;
					r.right = r.left + width;
					r.bottom = r.top + height;
					canvas.drawBitmap(b, null, srcRect, paint);
				}
					break;
				// One side matches the box and the other overflows it. For example, 200x100 in
				// 100x100 becomes 200x100, and with hAlign 1 it starts at left -50.
				case 2: // 保持比例，缩放以填满控件
				{
					int w = width, h = height;
					Rect r = srcRect;
					if (s1 > s2)
					{
						w = this.width;
						h = height * w / width;
					} else
					{
						h = this.height;
						w = width * h / height;
					}
					r.left = (this.width - w) * hAlign >> 1;
					r.top = (this.height - h) * vAlign >> 1;
					r.right = r.left + w;
					r.bottom = r.top + h;
					canvas.drawBitmap(bitmap, null, srcRect, paint);
				}
					break;
				case 3:
				{
					// Here width and height are the bitmap's and w and h the box's. The center is
					// drawn first, each edge only when its margin is positive, and all four
					// corners last.
					int w = this.width, h = this.height;
					// 四角保持原尺寸，四边和中间按控件大小拉伸
					srcRect.left = stretchMargins.left;
					srcRect.top = stretchMargins.top;
					srcRect.right = w - stretchMargins.right;
					srcRect.bottom = h - stretchMargins.bottom;
					dstRect.set(stretchMargins.left, stretchMargins.top, width
							- stretchMargins.right, height
							- stretchMargins.bottom);

					// 画中间的
					canvas.drawBitmap(bitmap, dstRect, srcRect, paint);

					if (stretchMargins.left > 0)
					{
						dstRect.set(0, stretchMargins.top, stretchMargins.left,
								height - stretchMargins.bottom);
						srcRect.set(0, stretchMargins.top,
								stretchMargins.left, h
										- stretchMargins.bottom);
						canvas.drawBitmap(bitmap, dstRect, srcRect, paint);
					}

					if (stretchMargins.right > 0)
					{
						// 画右
						dstRect.set(width - stretchMargins.right,
								stretchMargins.top, width, height
										- stretchMargins.bottom);
						srcRect.set(w - stretchMargins.right,
								stretchMargins.top, w, h
										- stretchMargins.bottom);
						canvas.drawBitmap(bitmap, dstRect, srcRect, paint);
					}

					if (stretchMargins.top > 0)
					{
						// 画上
						dstRect.set(stretchMargins.left, 0,
								width - stretchMargins.right,
								stretchMargins.top);
						srcRect.set(stretchMargins.left, 0,
								w - stretchMargins.right, stretchMargins.top);
						canvas.drawBitmap(bitmap, dstRect, srcRect, paint);
					}

					if (stretchMargins.bottom > 0)
					{
						// 画下
						dstRect.set(stretchMargins.left, height
								- stretchMargins.bottom, width
								- stretchMargins.right, height);
						srcRect
								.set(stretchMargins.left, h
										- stretchMargins.bottom, w
										- stretchMargins.right, h);
						canvas.drawBitmap(bitmap, dstRect, srcRect, paint);
					}

					// 左上角
					dstRect.set(0, 0, stretchMargins.left, stretchMargins.top);
					srcRect.set(0, 0, stretchMargins.left, stretchMargins.top);
					canvas.drawBitmap(bitmap, dstRect, srcRect, paint);
					// 右上角
					dstRect.set(width - stretchMargins.right, 0, width,
							stretchMargins.top);
					srcRect.set(w - stretchMargins.right, 0, w,
							stretchMargins.top);
					canvas.drawBitmap(bitmap, dstRect, srcRect, paint);
					// 右下角
					dstRect.set(width - stretchMargins.right, height
							- stretchMargins.bottom, width, height);
					srcRect.set(w - stretchMargins.right, h
							- stretchMargins.bottom, w, h);
					canvas.drawBitmap(bitmap, dstRect, srcRect, paint);

					// 左下角
					dstRect.set(0, height - stretchMargins.bottom,
							stretchMargins.left, height);
					srcRect.set(0, h - stretchMargins.bottom, stretchMargins.left, h);
					canvas.drawBitmap(bitmap, dstRect, srcRect, paint);
				}
					break;
				case 4:
				{
					// Tiles the bitmap over 0,0 to getWidth() x getHeight(), building a
					// new drawable on every draw.
					srcRect.set(0, 0, getWidth(), getHeight());
					BitmapDrawable bd = new BitmapDrawable(getRoot()
							.getContext().getResources(), bitmap);
					bd.setBounds(srcRect.left, srcRect.top, srcRect.right,
							srcRect.bottom);
					bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					bd.draw(canvas);
				}
					break;
				// Mode 5 makes the opposite choice to mode 2, so the whole bitmap fits inside:
				// 200x100 in 100x100 becomes 100x50.
				case 5:
				{
					int w = width, h = height;
					Rect r = srcRect;
					if (s1 > s2)
					{
						h = this.height;
						w = width * h / height;
					} else
					{
						w = this.width;
						h = height * w / width;
					}
					r.left = (this.width - w) * hAlign >> 1;
					r.top = (this.height - h) * vAlign >> 1;
					r.right = r.left + w;
					r.bottom = r.top + h;
					canvas.drawBitmap(bitmap, null, srcRect, paint);
				}
					break;
				default:
					srcRect.left = (this.width - width) * hAlign >> 1;
					srcRect.top = (this.height - height) * vAlign >> 1;
					canvas.drawBitmap(bitmap, srcRect.left, srcRect.top, paint);
			}
		} else
			canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.restore();
		// The bitmap is recycled when the root does not cache bitmaps or it exceeds 256 KB. A
		// 256x256 ARGB_8888 bitmap, with 1024 row bytes, is exactly 262144 bytes and is kept. A
		// bitmap that came from the shared cache is recycled there too, so the next draw decodes
		// it again.
		if (!getRoot().cacheBitmaps
				|| (bitmap.getRowBytes() * bitmap.getHeight()) > 256 * 1024)
		{
			if (!bitmap.isRecycled())
			{
				bitmap.recycle();
				bitmap = null;
				System.gc();
			}
		}
	}

	@Override
	public String getTagName()
	{
		return "image";
	}

	@Override
	public void setValue(Object value)
	{
		setSrc((String) value);
	}

	@Override
	public boolean parseAttributes(AttributeSet attrs)
	{
		super.parseAttributes(attrs);

		// These reset to their defaults when the attribute is absent, rather than keeping earlier
		// values.
		wrapMode = (short) attrs.getAttributeIntValue(null, "wrapMode", 0);

		this.autoSize = attrs.getAttributeBooleanValue(null, "autoSize", false);
		
		this.thumbnailMode = attrs.getAttributeBooleanValue(null,
				"thumbnailMode", false);

		hAlign = attrs.getAttributeIntValue(null, "hAlign", 0);

		vAlign = attrs.getAttributeIntValue(null, "vAlign", 0);
		
		// With no wrapMode, a scale other than 1 is folded into the box size and the image
		// switches to mode 1, centered, without autoSize. For example, a 200x80 box with scale 0.5
		// becomes 100x40.
		if(this.wrapMode==0 && this.scale!=1.0f && firstLoad){
			this.width *= this.scale;
			this.height *= this.scale;
			this.wrapMode = 1;
			this.scale = 1.0f;
			this.vAlign = 1;
			this.hAlign = 1;
			this.autoSize = false;
			this.x*=this.scale;
			this.y*=this.scale;
		}
				
		stretchMargins = UiUtils.parseRect(attrs.getAttributeValue(null,
				"stretchMargins"));

		setSrc(attrs.getAttributeValue(null, "src"));

		// Returns false whatever super.parseAttributes returned.
		return false;
	}
	

	public String getSrc()
	{
		return src;
	}

	@Override
	public void setHeight(int height)
	{
		// With autoSize the size follows the bitmap, so outside width changes here and in setWidth
		// are ignored.
		if(!this.autoSize)
			super.setHeight(height);
	}

	public void setSrc(String src)
	{
		// Clearing the source drops only this element's bitmap reference and redraws.
		if(src==null || src.length()==0){
			if (this.src != src){
				this.src = src;
				setBitmap((Bitmap) null);
				invalidate();
			}
			return;
		}
		// A new non-empty source is decoded at once with inPurgeable set; an equal source does
		// nothing.
		if (!src.equals(this.src))
		{
			this.src = src;
			// 优化装载图片的过程
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			setBitmap(decodeBitmap(src, opt));
			invalidate();
		}
	}
	
	@Override
	public void loadInitialSrc(){
		super.loadInitialSrc();
		// An empty initial value leaves the current image in place.
		String iniSrc = this.getString("src", "");
		Log.d("img","iniSrc="+iniSrc);
		if(iniSrc!=null && iniSrc.length()>0){
			setSrc(iniSrc);
			Log.d("img","setSrc, src="+getSrc());
		}
	}

	@Override
	public void setWidth(int width)
	{
		if(!this.autoSize)
			super.setWidth(width);
	}
}
