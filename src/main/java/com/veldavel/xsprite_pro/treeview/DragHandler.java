/*
 * Delivers the delayed long-press message that DragListView posts during a drag. When message 2
 * arrives on the thread that created the handler, it vibrates the device.
 */
package com.veldavel.xsprite_pro.treeview;

import android.os.Handler;
import android.os.Message;

class DragHandler extends Handler {
    final DragListView listView;
    
    DragHandler(DragListView listView) {
        super();
        this.listView = listView;
    }
    
    @Override
    public void handleMessage(Message m){
        switch (m.what) {
            // long press notification
            case 2:
                listView.vibrateOnDrag(listView.dragInfo);
        }
    }
}
