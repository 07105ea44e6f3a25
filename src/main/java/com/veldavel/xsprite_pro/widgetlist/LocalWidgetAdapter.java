/*
 * Adapter for the local widget list that pages through a LocalWidgets loader. getCount is the
 * loader's loaded size, rows come from items, and reaching the bottom once scrolling stops loads
 * the next page after a short delay. Refreshes run on a RefreshThread and finish through
 * RefreshDoneRunnable, which sets items and reloads the first page in the saved sort order.
 * Previews come from XWLib.imageCache, from files read on the spot inside a widget package, or
 * from preview files that ImageLoader loads through IconLoadCallback.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.LocalWidgets;
import com.veldavel.xsprite_pro.app.WidgetInfo;
import com.veldavel.xsprite_pro.util.ImageLoader;

import java.io.InputStream;
import java.util.List;

public class LocalWidgetAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * While this is true, setIconBitmap skips the cross-fade and sets bitmaps directly.
	 */
	private static boolean disableCrossFade = true;
    /**
     * Set by refreshAsync and cleared by RefreshDoneRunnable once the refreshed list is in place.
     */
    boolean refreshing;
    private SelectionListener listener;
    /**
     * True while the list is being touched or flung; going back to idle triggers a redraw and
     * possibly the next page.
     */
    private boolean scrolling;
    protected LayoutInflater inflater;
    /**
     * May be null; getEntry checks for that, but getCount does not read this list.
     */
    private List items;
    /**
     * Owns paging, sorting and filtering, and getCount and getTotal both read it.
     */
    protected LocalWidgets loader;

    public LocalWidgetAdapter(Context ctx, List widgets) {
        scrolling = false;
        inflater = LayoutInflater.from(ctx);
        items = widgets;
        loader = new LocalWidgets();
    }

    void setIconBitmap(ImageView iv, Bitmap bitmap) {
        // The cross-fade needs API 14 and the flag turned off.
        if (Build.VERSION.SDK_INT >= 14 && !disableCrossFade) {
            Drawable lastDrawable = iv.getDrawable();
            Resources resources = iv.getResources();
            // A view with no drawable fades in from the loading placeholder.
            if (lastDrawable == null)
                lastDrawable = resources.getDrawable(R.drawable.loading);
            else if (lastDrawable instanceof TransitionDrawable) {
                // When a fade has already run, its target layer becomes the new start, and passing
                // the same bitmap again returns without restarting the fade. The cast holds
                // because this method always puts a BitmapDrawable in layer 1.
                lastDrawable = ((TransitionDrawable) lastDrawable).getDrawable(1);
                if (bitmap.equals(((BitmapDrawable) lastDrawable).getBitmap()))
                    return;
            }
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{lastDrawable, new BitmapDrawable(iv.getResources(), bitmap)});
            transitionDrawable.setCrossFadeEnabled(true);
            iv.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(200);
        } else {
            iv.setImageBitmap(bitmap);
        }
    }

    private void loadIcon(ImageView iv, WidgetInfo wi) {
        // Cancels any load still pending for this view, since a recycled row may have been bound
        // to another widget.
        ImageLoader.cancelLoad(iv);
        String previewPath = wi.getPreviewPath();
        // Widgets with a package context are read from their package, trying preview.jpg and then
        // Default.png, and are decoded on the calling thread.
        if (wi.packageContext != null) {
            InputStream stream = wi.openStream("preview.jpg");
            if (stream == null)
                stream = wi.openStream("Default.png");
            if (stream != null) {
                // The content description holds the preview path last bound to the view; a match
                // means it already shows this preview, so decoding is skipped.
                if (!previewPath.equals(iv.getContentDescription())) {
                    try {
                        setIconBitmap(iv, BitmapFactory.decodeStream(stream));
                    } catch (Exception e) {
                        iv.setImageResource(R.drawable.unknown_icon);
                        iv.setBackgroundResource(0);
                    }
                }
                // The stream is closed whether or not it was decoded, and close errors are
                // ignored.
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            } else {
                iv.setImageResource(R.drawable.unknown_icon);
                iv.setBackgroundResource(0);
            }
        } else if (!XWLib.fileExists(previewPath))
            iv.setImageResource(R.drawable.unknown_icon);
        else if (!previewPath.equals(iv.getContentDescription())) {
            iv.setContentDescription(previewPath);
            ImageLoader.loadDelayed(iv, new IconLoadCallback(this, previewPath, iv), getHeaderCount());
        }
    }

    void notifyListener(boolean isLoading) {
        if (listener != null) {
            // Reports whether loading continues, together with the loaded and total entry counts
            // from the loader.
            listener.onLoadingProgress(isLoading, loader.loadedSize(), loader.size());
        }
    }

    private void loadMore() {
        // Tells the listener whether more pages remain, and if so schedules ReloadRunnable 150 ms
        // later to fetch the next page through reloadAll.
        if (listener != null)
            listener.onLoadingChanged(!loader.isEnd());
        if (!loader.isEnd())
            XWLib.mainHandler.postDelayed(new ReloadRunnable(this), 150L);
    }

    protected View createItemView() {
        // Inflated without a parent, with the title text set to opaque black.
        View item = inflater.inflate(R.layout.icon_text_layout_large, null);
        ((TextView) item.findViewById(R.id.title)).setTextColor(0xff000000);
        return item;
    }

    public WidgetInfo getEntry(int idx) {
        // Bounded by the loader's loaded size rather than items.size(), so the two must agree; any
        // index outside 0..getCount()-1, or a null list, gives null.
        return idx < 0 || idx >= getCount() || items == null ? null : (WidgetInfo) items.get(idx);
    }

    public void refreshAsync(int sortType, Runnable action) {
        // Marks refreshing before the thread starts so that isRefreshing is true at once. sortType
        // reaches loadFiltered, and action is posted when the refresh completes.
        refreshing = true;
        new RefreshThread(this, sortType, action).start();
    }

    public void setListener(SelectionListener l) {
        listener = l;
    }

    public void reloadAll(Runnable action) {
        // Loads the next page; RefreshRunnable then redraws, runs action and reports progress.
        loader.loadNextPage(new RefreshRunnable(this, action));
    }

    public void setItems(List list) {
        items = list;
        // A non-null list reloads the first page using XWLib.localWidgetListSortType.
        if (list != null)
            loadPage(XWLib.localWidgetListSortType);
    }

    public int getHeaderCount() {
        return 0;
    }

    public void loadPage(int sortType) {
        // An empty or missing list skips the loader and only redraws.
        if (items == null || items.isEmpty())
            notifyDataSetChanged();
        else {
            // The loader's sort key runs opposite to sortType: 0 becomes 2, 1 stays 1, and 2
            // becomes 0.
            loader.sortBy(2 - sortType);
            loader.loadFirstPage(new SortDoneRunnable(this));
        }
    }

    public List getItems() {
        return items;
    }

    public void removeItem(int i) {
        if (items != null) {
            // i must be within 0..getCount()-1, or getEntry returns null and the next line throws.
            WidgetInfo wi = getEntry(i);
            // Removal goes through the loader by folder name, then the first page is reloaded;
            // items itself is not edited here.
            loader.removeFolder(wi.folderName);
            loader.loadFirstPage(new RemoveDoneRunnable(this));
        }
    }

    public void clearItems() {
        // The list object itself is emptied, so anything else holding the same list also sees it
        // empty.
        if (items != null)
            items.clear();
        items = null;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public int getTotal() {
        return loader.size();
    }

    @Override
    public int getCount() {
        // Only loaded entries count, so the list grows page by page while getTotal gives the full
        // size.
        return loader.loadedSize();
    }

    @Override
    public Object getItem(int idx) {
        return getEntry(idx);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder viewHolder;
        WidgetInfo wi = getEntry(position);
        // A new row gets a FileViewHolder stored as its tag, and a recycled row reuses its holder
        // without looking the views up again.
        if (convertView == null) {
            viewHolder = new FileViewHolder(this);
            convertView = createItemView();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (FileViewHolder) convertView.getTag();
        // A row with no entry is returned without being rebound.
        if (wi != null) {
            // A cached preview is shown at once, and its path is recorded in the content
            // description, which loadIcon compares against later.
            Bitmap bm = wi.loadPreview(XWLib.imageCache);
            if (bm != null) {
                viewHolder.icon.setImageBitmap(bm);
                viewHolder.icon.setContentDescription(wi.getPreviewPath());
            } else {
                // Otherwise the placeholder shows until loadIcon supplies a bitmap.
                viewHolder.icon.setImageResource(R.drawable.loading);
                if (!scrolling)
                    loadIcon(viewHolder.icon, wi);
                else
                    loadIcon(viewHolder.icon, wi);
            }
            viewHolder.title.setText(wi.getDisplayName());
            viewHolder.time.setText(wi.getCredits());
        }
        return convertView;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // The values 0, 1 and 2 are SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL and
        // SCROLL_STATE_FLING.
        switch (scrollState) {
            case 0:
                // Only the change from scrolling to idle acts; repeated idle events do nothing.
                if (scrolling) {
                    scrolling = false;
                    notifyDataSetChanged();
                    // The next page is requested only when the last row is visible, the loader has
                    // more pages and at least one entry is loaded.
                    if (listView.getLastVisiblePosition() == listView.getCount() - 1)
                        if (!loader.isEnd())
                        if (getCount() > 0)
                            loadMore();
                }
                break;

            case 1:
            case 2:
                scrolling = true;
                break;
        }
    }
}
