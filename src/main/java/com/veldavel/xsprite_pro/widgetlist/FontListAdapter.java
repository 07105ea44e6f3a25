/*
 * Lists a fixed set of four typeface families, the first being null for no font. Each row shows
 * the family name over a sample line drawn in that family, with bold and italic words. getItem
 * returns the family string so a caller can apply it.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class FontListAdapter extends BaseAdapter {
    Context context;
    /**
     * Index 0 is null and shows as "None"; getFont throws ArrayIndexOutOfBoundsException for
     * indexes outside 0..3.
     */
    String[] fonts = new String[4];

    public FontListAdapter(Context context) {
        fonts[0] = null;
        fonts[1] = "sans-serif";
        fonts[2] = "serif";
        fonts[3] = "monospace";
        this.context = context;
        refresh();
    }

    public String getFont(int index) {
        return fonts[index];
    }

    public void refresh() {
        // Only redraws the list; the font set is fixed in the constructor.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fonts == null ? 0 : fonts.length;
    }

    @Override
    public Object getItem(int index) {
        return getFont(index);
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, null);
        String font = getFont(index);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(font == null ? "None" : font);
        TextView textView1 = (TextView) view.findViewById(android.R.id.text2);
        Spannable text = new SpannableString("Normal Bold Italic 粗体 斜体");
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, and the family span covers the whole 24-character
        // sample.
        text.setSpan(new TypefaceSpan(font), 0, text.length(), 33);
        // StyleSpan 1 is bold and 2 is italic. Offsets 7..11 mark "Bold", 12..18 mark "Italic",
        // 19..21 mark the first CJK pair and 22..24 mark the second, so any change to the sample
        // text means moving these offsets.
        text.setSpan(new StyleSpan(1), 7, 11, 33);
        text.setSpan(new StyleSpan(2), 12, 18, 33);
        text.setSpan(new StyleSpan(1), 19, 21, 33);
        text.setSpan(new StyleSpan(2), 22, 24, 33);
        textView1.setText(text);
        return view;
    }
}
