/*
 * Renders a string with optional prefix and postfix, letter casing, a substring cut, a drop shadow
 * and a blend mode. parseAttributes loads every setting into fields and into the TextStyle, and
 * setValue or setText replace the text and invalidate. draw sets up the paint and typeface,
 * composes and cuts the string, lays it out with StaticLayout and positions it from the alignment
 * and font metrics. It then draws an offset shadow copy before the main copy. The typeface and the
 * layout are rebuilt on every draw.
 */
package com.veldavel.xsprite_pro.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.Log;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.util.UiUtils;

/**
 * 文本类组件,重载draw()函数
 * 
 * 文字的动态渲染有三个部分组成： 
 * 1.定义一个正常的文字(静态文字)作为统一输出 
 * 2.提供前缀(prefix)与后缀(postfix)作为动态扩展 
 * 3.提供将关注的内容截取，支持指定起点和长度，作为文本框的显示文字长度(有固定宽度T)进行输出
 * 
 *         以上内容根据需要进行组合使用
 */
public class TextWidget extends XObject {

	// 文本样式
	protected int flatColor = Color.argb(0x4B, 0xFF, 0xFF, 0xFF);
	/**
	 * The shadow is drawn only when this is enabled and at least one offset is nonzero.
	 */
	protected boolean flatEnabled = false;
	protected int flatOffsetX = 0,flatOffsetY = 0;

	// 默认的文本样式,定义了整个文本的显示属性,包括：字号，字体-风格，颜色，以及描边等等
	// 字体的渲染部分，字体的渐变渲染
	protected TextStyle font;

	protected String prefix;//前缀
	protected String postfix;//后缀
	/**
	 * Any value above 0 ellipsizes the end of the text.
	 */
	protected int trimming;
	/**
	 * When wordWrap is set, the layout width becomes the widget width minus the padding on both
	 * sides.
	 */
	protected boolean wordWrap, stretch;
	protected boolean upperCase, upperCaseFirstWord;
	protected String text = "";
	protected boolean rightToLeft = false;
	protected boolean vertical = false;
	protected boolean overlayEnabled;
	protected Mode overlayMode;

	protected Alignment vAlign = Alignment.ALIGN_NORMAL;
	protected Alignment hAlign = Alignment.ALIGN_NORMAL;

	// 截取的起点(从1开始)与长度
	protected int interceptStart;
	/**
	 * The number of characters kept, counted from interceptStart; 0 disables the cut.
	 */
	protected int interceptLength;

	protected boolean frameEnabled = false;
	protected int frameSize = 1;
	protected int frameColor = Color.argb(0x4B, 0xFF, 0xFF, 0xFF);
	protected TextFrame frame = new TextFrame();
	/**
	 * padding.size applies to each side.
	 */
	protected TextPadding padding = new TextPadding();

	//构造函数(文本类)
	public TextWidget(AbstractWidget context) {
		super(context);

		font = new TextStyle();
	}

	/**
	 * These objects are reused across draws; textPaint is reset at the start of each draw.
	 */
	TextPaint textPaint = new TextPaint();
	Rect textBounds = new Rect();

	/*
	 * 绘制前缀、文本与后缀
	 */
	@Override
	public void draw(Canvas canvas) {
		// super.draw runs first, so the text is painted over whatever it draws.
		super.draw(canvas);
		// Nothing is drawn when the prefix, text and postfix are all empty.
		if ((prefix == null || prefix.length() == 0)
				&& (postfix == null || postfix.length() == 0)
				&& (text == null || text.length() == 0)) {
			return;
		}
		// 绘制文字
		textPaint.reset();
		textPaint.setSubpixelText(true);
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setStyle(Paint.Style.FILL);//不包含边框
        textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setFlags(textPaint.getFlags() | Paint.ANTI_ALIAS_FLAG);

		// getFont creates the style when it is missing, so font is non-null from here on.
		if (getFont() != null) {
			textPaint.setTextSize(font.textSize);
			textPaint.setColor(font.textColor);

			Typeface typeface = null;

			// Private font settings at the text style
			if (font.privateFontSrc != null
					&& !"".equals(font.privateFontSrc)
					&& font.privateFontEnabled) {
				// Font path to private font asset file
				try {

					// If loading fails, typeface stays null and the paint keeps its default
					// typeface.
					typeface = getRoot().loadTypeface(font.privateFontSrc);
					// Apply the font style
					typeface = Typeface.create(typeface, font.fontStyle);
				} catch (RuntimeException ex) {
					// If the private font were't found, ignore the error
				}
			} else {
				// Typeface.create with a null family gives the default family in the requested
				// style.
				typeface = Typeface.create(font.fontFamily, font.fontStyle);
			}
			if (typeface != null) {
				textPaint.setTypeface(typeface);
			}
		}
		// The 0x4 and 0x8 bits are set in parseAttributes from Underline and Strikeout.
		if ((font.fontStyle & 0x4) != 0) {
			textPaint.setFlags(textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		if ((font.fontStyle & 0x8) != 0) {
			textPaint.setFlags(textPaint.getFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		}

		if (upperCase) {
			// The cased string replaces the text field, so a later setText with the original
			// string counts as a change.
			text = text.toUpperCase();
		} else if (upperCaseFirstWord && text.length() > 0) {
			// "hELLO world" becomes "Hello world".
			text = new StringBuilder(String.valueOf(Character.toUpperCase(text.charAt(0)))).append(text.substring(1, text.length()).toLowerCase()).toString();
		}

		StringBuilder val = new StringBuilder(text);
		// 前缀/后缀
		if (prefix != null && prefix.length() > 0) {
			val.insert(0, prefix);
		}
		if (postfix != null && postfix.length() > 0) {
			val.append(postfix);
		}

		// interceptStart从1开始,0表示没有截取
		Log.d("xwidget", "interceptStart=" + interceptStart + "  interceptLength=" + interceptLength);
		// For "abcdefg" with start 3 and length 2: 2 + 3 - 1 = 4 < 7, so the characters from 4
		// onward are deleted, giving "abcd". Deleting the first 2 then gives "cd". A start beyond
		// the string's length draws nothing.
		if (interceptLength > 0 && interceptStart > 0) {
			int length = interceptLength;
			if (length > val.length()) {
				length = val.length();
			}
			// 判断是否起始晚于整个字符串
			if (interceptStart > val.length()) {
				return;
			}
			if (length + interceptStart - 1 < val.length()) {
				val.delete(
						length + interceptStart - 1, val.length());
			}

			val.delete(0, interceptStart - 1);
		}

		Paint.FontMetrics metrics = textPaint.getFontMetrics();//取得字体度量
		textPaint.getTextBounds(val.toString(), 0, val.length(), textBounds);//获取文本边界

		// The layout is at least the widget width, or 1.2 times the measured text width if that is
		// larger. For example, width 100 and text width 150 give 180.
		int layoutWidth = (int) Math.max(width, textBounds.width() * 1.2);
		if (wordWrap) {
			layoutWidth = width - padding.size * 2;//留出边距
		}

		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);//包含边框(描边)
		//裁剪设置，超出部分自动以省略号告终
		TruncateAt trim = trimming > 0 ? TruncateAt.END : null;
		// Ellipsizing happens at width minus floor(sqrt(textSize)) * 3. For textSize 24 that is
		// width - 12.
		StaticLayout layout = new StaticLayout(val, 0, val.length(), textPaint, layoutWidth,
				hAlign, 1f, 0f, false, trim,
				width - (int) Math.sqrt(font.textSize) * 3);

		// This x is kept for left alignment; the switch below replaces it for the other
		// alignments.
		float x = Math.abs(metrics.descent + padding.size);
		float y = 0;

		if (vAlign == Alignment.ALIGN_CENTER) {
			y = (height - layout.getHeight()) / 2;
			// Centres the layout and subtracts half the descent. For height 100, layout height 40
			// and descent 6, y = 30 - 3 = 27. A private font file whose name contains arial.ttf
			// also gets the top-minus-ascent gap and textSize / 30.
			y = (
					(font.privateFontSrc != null
							&& !"".equals(font.privateFontSrc)
							&& font.privateFontEnabled && font.privateFontSrc
								.toLowerCase().indexOf("arial.ttf") > -1) ?
							((float) (height - layout.getHeight())) / 2 + (metrics.top - metrics.ascent) + (int) Math.floor(font.textSize / 30)
							: ((float) (height - layout.getHeight())) / 2
					) - metrics.descent / 2.0f;
			//extra gap for doesn't equals ascent/descend relatively at the same textsize between different font style
		} else if (vAlign == Alignment.ALIGN_OPPOSITE) {
			// Bottom alignment lifts the layout by the padding and the descent.
			y = height - layout.getHeight() - padding.size - metrics.descent;
		} else if (vAlign == Alignment.ALIGN_NORMAL) {
			// Top alignment starts at the padding, plus the same arial.ttf correction as centring.
			y = padding.size
					+ ((font.privateFontSrc != null
					&& !"".equals(font.privateFontSrc)
					&& font.privateFontEnabled && font.privateFontSrc
					.toLowerCase().indexOf("arial.ttf") > -1) ? (metrics.top - metrics.ascent)
					: 0);
		}

		// StaticLayout also aligns lines by hAlign inside layoutWidth; this switch positions the
		// layout box itself.
		switch (hAlign) {
			case ALIGN_CENTER:
				x = (width - layout.getWidth()) / 2.0f;
				break;
			case ALIGN_OPPOSITE:
				x = width - layout.getWidth() - metrics.descent * 1.2f - padding.size;
				break;
			default:
				break;
		}

		// 文字输出
		if (flatEnabled && (flatOffsetX | flatOffsetY) != 0) {//如果允许文字阴影
			canvas.save();
			canvas.translate(flatOffsetX + x, flatOffsetY + y);
			textPaint.setColor(flatColor);
			layout.draw(canvas);
			canvas.restore();
			// The text colour is restored for the main pass.
			textPaint.setColor(getFont().textColor);
		}
		canvas.save();
		canvas.translate(x, y);
		layout.getPaint().setColor(font.textColor);
		if (overlayEnabled) {
			// The Xfermode stays on textPaint until the reset at the start of the next draw.
			layout.getPaint().setXfermode(new PorterDuffXfermode(overlayMode));
		}
		layout.draw(canvas);
		canvas.restore();
	}

	// 设置文字
	@Override
	public void setValue(Object value) {
		// The value must be a String or null; null becomes empty in setText.
		setText((String) value);
	}

	/*
	 * 解析属性(<text...>中间的...)
	 */
	@Override
	public boolean parseAttributes(AttributeSet attrs) {
		super.parseAttributes(attrs);

		// A missing attribute gives an empty string rather than null.
		text = attrs.getAttributeValue(null, "text");
		if (text == null) {
			text = "";
		}

		postfix = attrs.getAttributeValue(null, "postfix");
		prefix = attrs.getAttributeValue(null, "prefix");
		// 阴影
		this.flatEnabled = attrs
				.getAttributeBooleanValue(null, "flatStyle.enabled", false);
		flatColor = UiUtils.parseColorOr(attrs.getAttributeValue(null,
				"flatStyle.color"), flatColor);
		flatOffsetX = attrs.getAttributeIntValue(null, "flatStyle.offsetX", 0);
		flatOffsetY = attrs.getAttributeIntValue(null, "flatStyle.offsetY", 0);

		// 是否换行
		wordWrap = attrs.getAttributeBooleanValue(null, "wordWrap", wordWrap);

		// 截取
		trimming = attrs.getAttributeIntValue(null, "trimming", 0);

		// 竖直方向
		rightToLeft = attrs.getAttributeBooleanValue(null,
				"directionRightToLeft", false);
		vertical = attrs
				.getAttributeBooleanValue(null, "directionVertical", false);

		// 大写文字
		upperCase = attrs.getAttributeBooleanValue(null, "upperCase", false);
		upperCaseFirstWord = attrs.getAttributeBooleanValue(null,
				"upperCaseFirstWord", false);
		stretch = attrs.getAttributeBooleanValue(null, "stretch", false);
		this.interceptStart = attrs.getAttributeIntValue(null, "interceptStart", 0);
		this.interceptLength = attrs.getAttributeIntValue(null, "interceptLength", 0);
		// Negative starts become 0, which disables the cut.
		if (this.interceptStart < 0) {
			this.interceptStart = 0;
		}

		String overlayModeName = attrs.getAttributeValue(null, "textOverlayMode");
		if (overlayModeName != null) {
			try {
				// Mode.valueOf needs an exact constant name such as MULTIPLY; an unknown name
				// throws and disables the overlay.
				overlayMode = Mode.valueOf(overlayModeName);
				overlayEnabled = overlayMode != null;
			} catch (Exception ex) {
				overlayEnabled = false;
			}
		} else {
			overlayEnabled = false;
		}

		// 0 means centre, 1 left and 2 opposite; any other value keeps the previous alignment.
		int horz = attrs.getAttributeIntValue(null, "hAlign", 1);
		if (horz == 0) {
			hAlign = Alignment.ALIGN_CENTER;
		} else if (horz == 1) {
			hAlign = Alignment.ALIGN_NORMAL;
		} else if (horz == 2) {
			hAlign = Alignment.ALIGN_OPPOSITE;
		}

		int vert = attrs.getAttributeIntValue(null, "vAlign", 1);
		if (vert == 0) {
			vAlign = Alignment.ALIGN_CENTER;
		} else if (vert == 1) {
			vAlign = Alignment.ALIGN_NORMAL;
		} else if (vert == 2) {
			vAlign = Alignment.ALIGN_OPPOSITE;
		}

		getFont().textSize = attrs.getAttributeIntValue(null, "font.size",
				getFont().textSize);
		String styleName = attrs.getAttributeValue(null, "font.style");
		// The style is rebuilt from scratch on each parse. Substring checks let a value such as
		// "Bold Italic" set both bits.
		getFont().fontStyle = 0;
		if (styleName != null) {
			if (styleName.contains("Bold")) {
				getFont().fontStyle |= Typeface.BOLD;
			}
			if (styleName.contains("Italic")) {
				getFont().fontStyle |= Typeface.ITALIC;
			}
			if (styleName.contains("Underline")) {
				// 0x04 and 0x08 are the bits draw tests for underline and strike-through.
				getFont().fontStyle |= 0x04;
			}
			if (styleName.contains("Strikeout")) {
				getFont().fontStyle |= 0x08;
			}
		}

		getFont().textColor = UiUtils.parseColorOr(attrs.getAttributeValue(
				null, "font.fill.color"), Color.BLACK);

		getFont().fontFamily = attrs.getAttributeValue(null, "font.family");

		getFont().privateFontSrc = attrs.getAttributeValue(null,
				"font.privateFont.src");

		getFont().privateFontEnabled = attrs.getAttributeBooleanValue(null,
				"font.privateFont.enabled", false);

		// draw text frame
		frameEnabled = attrs.getAttributeBooleanValue(null, "textFrame.enabled",
				false);
		frameSize = attrs.getAttributeIntValue(null, "textFrame.size", 1);
		frameColor = UiUtils.parseColorOr(attrs.getAttributeValue(null,
				"textFrame.color"), Color.WHITE);

		if (frameEnabled) {
			frame.pen.enabled = true;
			frame.pen.color = frameColor;
			frame.pen.style = 0;//实线
			frame.pen.offsetX = 0;
			frame.pen.scale = 1;
			// The pen width is a tenth of frameSize, so 3 gives 0.3.
			frame.pen.width = (float) (0.1 * frameSize);
		}
		
		
		return false;
	}

	/**
	 * Lazy creation means callers never receive null.
	 */
	public TextStyle getFont() {
		if (font == null) {
			font = new TextStyle();
		}
		return font;
	}

	public void setText(String value) {
		if (value == null) {
			value = "";
		}
		// Setting the same text again does not redraw.
		if (!value.equals(text)) {
			text = value;
			invalidate();
		}
	}

	@Override
	public String getTagName() {
		return "text";
	}

}
