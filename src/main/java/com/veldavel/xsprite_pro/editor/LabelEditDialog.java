/*
 * Text-editing dialog with a pick list of labels from a LabelAdapter. Picking a label inserts or
 * replaces text through LabelItemClickListener, and OK hands the edited text to the caller's
 * listener through OkClickListener. setText and setLabels work before or after onCreate: values
 * are stored and applied once the views exist.
 */
package com.veldavel.xsprite_pro.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.veldavel.xsprite_pro.R;

public class LabelEditDialog extends Dialog {
	
	public LabelEditDialog(Context context) {
		super(context);
	}
	
	
	public String getText() {
		return this.contentEdit.getText().toString();
	}
	
	public void setOkListener(View.OnClickListener listener) {
    	this.okListener = listener;
    }
    
    public void setLabels(String key) {
    	if(key != null) {
    		// The adapter type is fixed here, so setSingleLine must be called before setLabels to
    		// take effect.
    		adapter = singleLine ? new SingleLabelAdapter(this.getContext(), key) :
        		new LabelAdapter(this.getContext(), key);
        	if(this.labelList != null) {
        		this.labelList.setAdapter(adapter);
        	}
    	}
    }
    
    public void setSingleLine(boolean singleLine) {
    	this.singleLine = singleLine;
    }
    
    public void setText(String text) {
    	this.text = text;
    	if(contentEdit != null) {
    		contentEdit.setText(text);
    	}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		this.setContentView(R.layout.dialog_label_edit);
		contentEdit = (EditText)this.findViewById(R.id.content);
		// Single-line mode limits the field to one line; otherwise it allows up to three.
		if(singleLine) {
			contentEdit.setMaxLines(1);
			contentEdit.setSingleLine(true);
		} else {
			contentEdit.setMaxLines(3);
			contentEdit.setSingleLine(false);
		}
		if(text != null) {
			contentEdit.setText(text);
		}
		this.labelList = (ListView)this.findViewById(R.id.labels);
		if(this.adapter != null) {
    		this.labelList.setAdapter(adapter);
    	}
		this.labelList.setOnItemClickListener(new LabelItemClickListener(this));
		this.findViewById(R.id.button_cancel).setOnClickListener(new CancelClickListener(this));
		this.findViewById(R.id.button_ok).setOnClickListener(new OkClickListener(this));
	}
	
	private String text;
	
    EditText contentEdit;
    private ListView labelList;
    /**
     * When null, OK just closes the dialog.
     */
    View.OnClickListener okListener;
    LabelAdapter adapter;
    /**
     * Also decides whether a picked label replaces the text or is inserted at the cursor.
     */
    boolean singleLine;
}
