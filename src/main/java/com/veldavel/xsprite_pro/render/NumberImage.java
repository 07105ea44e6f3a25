/*
 * Shows a number by cutting digit frames out of one strip image and joining them into a single
 * bitmap, which ImageElement then draws. setValue checks and stores the digit text, and
 * parseDigits turns it into a zero-padded array. setValue then clears the bitmap so the next draw
 * calls the overridden decodeBitmap, which slices the strip once per digit.
 */
package com.veldavel.xsprite_pro.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import com.veldavel.xsprite_pro.app.AbstractWidget;

public class NumberImage extends ImageElement
{
	private String digitsText;

	// 与值text对应的各位数字
	private int[] digits = null;

	// 数字图片所占用的帧数
	private int frameCount = 10;

	// 数字显示的位数
	private int digitCount = 1;

	// 数字之间的间距
	private int separation = 0;

	// 行/排列方式：0:自动检测,1:横向,2:竖向
	private int direction;
	
	// 这个属性是计算得来的，不需要从XML中解析.用于标记是竖向（true）还是横向（false）放置的图片
	private boolean vertical = false;

	// 单个数字图片的宽度和高度
	private int cachedWidth = 0;

	private int cachedHeight = 0;

	Bitmap digitBitmap = null;

	public NumberImage(AbstractWidget root)
	{
		super(root);
	}

	private void parseDigits()
	{
		// 若没有指定显示的数字,则什么也不显示
		if (digitsText == null || digitsText == "")
		{
			digitsText = "";
			// 默认不显示任何数值
			digits = null;
		} else
		{
			// 对text所代表的每一位数据进行解析
			digits = new int[Math.max(digitsText.length(), digitCount)];
			// Leading zeros pad the array to digitCount: "42" with digitCount 4 gives {0, 0, 4,
			// 2}, and a longer text keeps all its digits.
			int l = digits.length - digitsText.length(); // 前导位数

			try
			{
				for (int i = 0; i < digitsText.length(); i++)
					digits[i + l] = Integer.parseInt(String
							.valueOf(digitsText.charAt(i)));
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
	}

	// 对图片内容进行一点预处理：
	@Override
	protected Bitmap decodeBitmap(String uri, BitmapFactory.Options opt)
	{
		// With no digits, a blank transparent bitmap of the element's size is returned.
		if (digits == null || "".equals(digitsText.trim()))
			return Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
		// The strip is loaded once through ImageElement and kept for later rebuilds.
		if (digitBitmap == null)
		{
			digitBitmap = super.decodeBitmap(uri, opt);
			if (digitBitmap == null)
				return null;
		}
		Bitmap b = digitBitmap;
		int w = b.getWidth();
		int h = b.getHeight();

		// Direction 0 treats a strip taller than it is wide as vertical; only direction 2 forces
		// vertical.
		if (direction == 0)
		{
			// 在没有指定方向时,自动检测
			vertical = (h > w);
		} else
			vertical = direction == 2;

		Rect srcRect = new Rect(), dstRect = new Rect();

		// 单幅子图片的尺寸
		if (vertical)
		{
			cachedWidth = w;
			cachedHeight = h / frameCount;
		} else
		{
			cachedWidth = w / frameCount;
			cachedHeight = h;
		}

		// Digits are always laid out left to right. A 200x30 strip with 10 frames gives 20x30
		// digits, and three digits with separation 2 make a bitmap 64 pixels wide, with digit i
		// starting at 22*i.
		b = Bitmap.createBitmap((cachedWidth + separation) * digits.length
				- separation, cachedHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		for (int i = 0; i < digits.length; i++)
		{
			// 源图片中该数字所在的区域
			if (vertical)
			{
				srcRect.left = 0;
				srcRect.top = digits[i] * cachedHeight;
			} else
			{
				srcRect.left = digits[i] * cachedWidth;
				srcRect.top = 0;
			}
			srcRect.right = srcRect.left + cachedWidth;
			srcRect.bottom = srcRect.top + cachedHeight;

			dstRect.left = (cachedWidth + separation) * i;
			dstRect.top = 0;
			dstRect.right = dstRect.left + cachedWidth;
			dstRect.bottom = cachedHeight;
			canvas.drawBitmap(digitBitmap, srcRect, dstRect, null);
		}
		return b;
	}

	@Override
	public void setValue(Object value)
	{
		if (value == null || value.toString().length() == 0)
			this.digitsText = "";
		else
		{
			String s = value.toString().trim();
			// Non-digit text is logged and ignored, keeping the old value, and an unchanged value
			// skips the rebuild.
			if (!s.matches("\\d+"))
			{
				Log.e(toString(), "attribute values is not a number:" + s);
				return;
			}
			if (s.equals(digitsText))
				return;
			this.digitsText = s;
		}
		parseDigits();
		setBitmap((Bitmap) null);
		this.invalidate();
	}

	@Override
	public boolean parseAttributes(AttributeSet attrs)
	{
		// super.parseAttributes may decode src while digits is still null, which yields the blank
		// bitmap. The setValue call below normally clears it, so the next draw builds the real
		// one.
		super.parseAttributes(attrs);
		this.frameCount = attrs.getAttributeIntValue(null, "frameCount",
				frameCount);
		// A frameCount of zero or less falls back to 10, since the strip size is divided by it.
		if (frameCount <= 0)
			frameCount = 10;
		this.digitCount = attrs.getAttributeIntValue(null, "digits", digitCount);
		this.separation = attrs
				.getAttributeIntValue(null, "separation", separation);
		this.direction = attrs
				.getAttributeIntValue(null, "direction", 0);
		setValue(attrs.getAttributeValue(null, "values"));
		return false;
	}
	
	@Override
	public String getTagName()
	{
		return "numbImage";
	}
}
