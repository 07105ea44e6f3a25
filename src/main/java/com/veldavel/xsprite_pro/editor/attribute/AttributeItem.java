/*
 * Edits one property of the object selected in ObjectEditor, shown as one row in the attribute
 * list. Reads go through getValue, which falls back to the default value. Writes go through
 * setValueWithLabel, which sets or removes the property, applies the change, notifies the change
 * listener and refreshes the value text. createView picks a row layout by type, binds it, and
 * enables or disables it from the condition. handleClick opens the editor that fits the type; the
 * listener classes in this package call back into setValue or setValueWithLabel. Call setType
 * before setRange, setSubType and addItem, because they read type or the list labels it resolves.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.core.BaseCore;
import com.veldavel.xsprite_pro.editor.ColorPickerDialog;
import com.veldavel.xsprite_pro.editor.EditorController;
import com.veldavel.xsprite_pro.editor.FileSelectorDialog;
import com.veldavel.xsprite_pro.editor.LabelEditDialog;
import com.veldavel.xsprite_pro.editor.ObjectEditor;
import com.veldavel.xsprite_pro.util.TimeZoneEntry;
import com.veldavel.xsprite_pro.util.UiUtils;

import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@SuppressWarnings({ "rawtypes" })
public class AttributeItem
	extends BaseItem
	implements CompoundButton.OnCheckedChangeListener,SeekBar.OnSeekBarChangeListener
{
	private Context context;
	private GroupItem attributeLookup;
	private String condition;
	private String summary;
	// Package-visible so the dialog listeners can branch on it.
	String type;
	private String subType;
	private String defaultValue = "";
	private String range;
	// Labels from a string resource array, resolved by setType for list attributes; addItem gives
	// the item at index i the label listValues[i].
	private String[]listValues;
	private boolean multiLine;
	private boolean readOnly;
	private boolean allowEmpty;
	private boolean enabled = true;
	private TextView valueView;
	private TextView summaryView;
	private TextView nameView;
	// Exists only while the text edit dialog is open; the OK and Cancel listeners read it and then
	// clear it.
	EditText editText;
	private ItemFilter changeListener;
	// Full int range until setRange narrows it; seek progress is stored as value minus min.
	private int max = Integer.MAX_VALUE,min=Integer.MIN_VALUE;
	// ListItem entries for choice types, in dialog order, so a clicked index maps straight to an
	// item.
	List items;
	// Every read and write goes through this editor's current selection.
	private ObjectEditor objectEditor = ObjectEditor.getInstance();
	// Patterns of the form "*ext;" that FileAcceptFilter matches against each file's extension.
	String extensionFilter;
	// Each entry ends in ';', so a lookup for "*.jp;" finds nothing even though "*.jpg;" is
	// present.
	String imageExtensions = "*.png;*.jpg;*.jpeg;*.bmp;";
	
	public AttributeItem(Context context, String key, String name) {
		super(key, name);
		
		this.context = context;
	}
	
	// Opens the selector rooted at the widget directory; FileDismissListener reads the choice when
	// the dialog closes and stores it relative to that folder.
	private void showFileChooser(final FileFilter filter){
		String folder = EditorController.getInstance().getWidgetDirectory();
		FileSelectorDialog dialog = new FileSelectorDialog(context,folder,filter);		
		dialog.setOnDismissListener(new FileDismissListener(this,folder));
		dialog.show();
		
	}
	
	// Returns 0 when the value is null or cannot be parsed, so "abc" gives 0.0.
	public float getFloat(){
		String v = getValue();
		float value = 0;
		if(v != null){
			try{
				value = Float.parseFloat(v);
			}catch(NumberFormatException e){
				value = 0;
			}
			 
		}
		
		return value;
	}
	
	// Shows the label of the first item whose value equals the stored value, so with item
	// ("Left","0") a value of "0" shows "Left"; otherwise it shows the raw value.
	private CharSequence getDisplayValue() {
		String value = getValue();
		if(items != null && items.size() > 0){
			Iterator it = items.iterator();
			while(it.hasNext()){
				ListItem item = (ListItem) it.next();
				if(item.value != null && item.value.equals(value))
					return item.label;
			}
			
		}
		
		return getValue();
	}
	
	private void showImageChooser(){
		showFileChooser(new ImageFileFilter(this));
	}	
	
	
	
	// Starts from the current color, which is black if the value cannot be parsed;
	// ColorPickListener stores the color only on confirm.
	private void showColorPicker(){
		ColorPickerDialog dialog = new ColorPickerDialog(context,getColor(),"select color",null);
		dialog.setListener(new ColorPickListener(this,dialog));
		dialog.show();
	}
	
	
	// Builds the OK/Cancel dialog; ListDialogOkListener stores either the checked list entries or
	// the text field content.
	private void showEditDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getTitle());
		builder .setPositiveButton(R.string.OK, new ListDialogOkListener(this))
	            .setNegativeButton(R.string.Cancel, new DialogCancelListener(this));
		// Choice types get a list of labels instead of a text field.
		if("list,cores,fonts".contains(type)){
			String[] labels;
			// Rebuilds the core choices each time the dialog opens, with "None" mapped to an empty
			// value first, so removed cores are not offered.
			if("cores".equals(type)){
				if(items != null)
					items.clear();
				addItem("None","");
				List<BaseCore> cores = EditorController.getInstance().getWidget().getCores();
				
				for(BaseCore core:cores){
					addItem(core.getName(),core.getName());
				}
			}
			if(items != null && items.size() != 0){
				labels = new String[items.size()];
				int i = 0;
				for(Object item : items){
					labels[i++] = ((ListItem) item).label;
				}
			}else{

				// With no choices the dialog is not shown at all.
				return;
			}
			
			// A single-choice list stores on click through ListItemClickListener; a multi-line
			// list shows check boxes, preticked where the current value contains the label, so a
			// value of "Mon,Tue" ticks "Mon".
			if(!multiLine){
				builder.setItems(labels, new ListItemClickListener(this,labels));
			}else{
				boolean []selected = new boolean[items.size()];
				int i = 0;
				for(String text: labels){
					selected[i++] = getValue().contains(text);
				}
				builder.setMultiChoiceItems(labels, selected, new MultiChoiceListener(this));
			}
			
		}else{	
			editText = new EditText(context);
			editText.setText(getValue());
			editText.setInputType(InputType.TYPE_NULL);
			// Signed integers for int and non-float seek, signed decimals for float, plain text
			// for everything else.
			if("int".equals(type) || ("seek".equals(type) && !"float".equals(subType))){
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
				
			}else if("float".equals(type) || ("seek".equals(type) &&  "float".equals(subType))){
				
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
				
			}else{
				
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				
			}
			
			editText.setSingleLine(!multiLine);
			if(multiLine){
				editText.setMinLines(3);
			}
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			editText.setPadding(10, 10, 10, 10);
			RelativeLayout layout = new RelativeLayout(context);
			layout.addView(editText,lp);
			builder.setView(layout);

		}
		// Any exception from show is printed, and the click then has no effect.
		try{
			builder.show();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	

	// Returns 0 when the value is null or cannot be parsed; "1.5" also gives 0, because parseInt
	// rejects decimals.
	public int getInt(){
		String v = getValue();
		int value = 0;
		if(v != null){
			try{
				value = Integer.parseInt(v);
			}catch(NumberFormatException e){
				value = 0;
			}
			 
		}
		
		return value;
	}	
	
	// Reuses convertView as given, so the caller must pass a view inflated from the layout this
	// type uses.
	@Override
	protected View createView(View convertView,LayoutInflater inflater) {
		View view = convertView;
		if("seek".equals(getType())){
			view = createSeekView(convertView,inflater);
		}else if("bool".equals(getType())){
			view = createBoolView(convertView,inflater);
		}else if("int".equals(type) || "float".equals(type)){
			view = createNumberView(convertView,inflater);
		}else if(view == null){
			view = inflater.inflate(R.layout.attribute_basic_item, null);
		}

		bindViews(view);
		// The condition is "key" or "key=value1;value2"; the item is enabled
		// only while the referenced attribute has one of the listed values.
		if(getCondition() != null){
			String leftOperand = getCondition();
			String rightOperand = "true";
			if(getCondition().indexOf('=') > 0){
				String[] tokens = getCondition().split("=");
				leftOperand = tokens[0].trim();
				rightOperand = tokens[1].trim();
			}
			// If no sibling has that key, enabled keeps its earlier value. For example, the
			// condition "mode=a;b" enables the row only while mode holds "a" or "b".
			AttributeItem conditionAttr = attributeLookup.findChild(leftOperand);
			if(conditionAttr != null){
				String value = conditionAttr.getValue();
				String[] results = rightOperand.split(";");
				enabled  = false;
				for(String result:results){
					if(result.equals(value)){
						enabled = true;
						break;
					}
				}
			}
			
			
		}
		view.setEnabled(isEnabled());
		// The cast requires every row layout to have a ViewGroup root; its direct children follow
		// the row's enabled state.
		ViewGroup group = (ViewGroup)view;
		int count = group.getChildCount();
		for(int i = 0;i < count; i++){
			group.getChildAt(i).setEnabled(view.isEnabled());
		}
		return view;
	}
	
	// Each of the three text views may be missing from a layout. A color value also paints the
	// value view, using the inverted color for the text.
	void bindViews(View view){
		nameView = (TextView)view.findViewById(R.id.text_attr_name);
		if(nameView != null)
			nameView.setText(getTitle());
		valueView = (TextView)view.findViewById(R.id.text_attr_value);
		if(valueView != null){
			valueView.setText(getDisplayValue());
			if("color".equals(type)){
				int color = UiUtils.parseColorOrBlack(getValue());
				valueView.setBackgroundColor(color);
				valueView.setTextColor(UiUtils.invertColor(color, false));
				
			}
		}
		summaryView = (TextView)view.findViewById(R.id.text_attr_summary);
		if(summaryView != null){
			summaryView.setText(summary);
			
		}		
	}

	public void setChangeListener(ItemFilter changeListener) {
		this.changeListener = changeListener;
	}
	
	public void setAttributeLookup(GroupItem lookup){
		this.attributeLookup = lookup;
	}	

	public void setValue(String value){
		setValueWithLabel(value,value);
	}
	
	// Also stores empty values when allowEmpty is set. Nothing is written when the value is
	// unchanged and an object is selected. A null or empty value removes the property unless the
	// item is read-only.
	public void setValueWithLabel(String value, String label) {
		String oldValue = getValue();
		if(value != null && (value.length() != 0 || isAllowEmpty())){ 
			// With nothing selected the value is written even if it is unchanged; otherwise an
			// unchanged value returns before the listener is notified and before the view is
			// refreshed.
			if(objectEditor.getSelected() == null ||!value.equals(oldValue)){
				objectEditor.setProperty(getKey(), value);	
				objectEditor.applyChanges();
			}else{
				return;
			}
			
		}else{
			if(isReadOnly())
				return;
			objectEditor.removeProperty(getKey());
			objectEditor.applyChanges();
			if(valueView != null){
				valueView.setText("");
				
				// After a removal with a bound value view, the text is cleared and the change
				// listener is not called.
				return;
			}
				
		}
		
		if(changeListener != null){
			// The listener gets the old value; its boolean result is ignored.
			changeListener.matches(this, oldValue);
		}
		
		if(valueView != null){
			valueView.setText(label);
			if("color".equals(type)){
				int color = UiUtils.parseColorOrBlack(value);
				valueView.setBackgroundColor(color);
				valueView.setTextColor(UiUtils.invertColor(color, false));
			}else{
				// Clears the color styling a reused row may carry, using a transparent background
				// and the name view's text colors.
				valueView.setBackgroundColor(0);
				valueView.setTextColor(nameView.getTextColors());
			}
			
		}
	}

	public void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
	}
	
	// Both step buttons share one StepClickListener, which tells them apart by view id.
	public View createNumberView(View convertView,LayoutInflater inflater){
		View view = convertView;
		if(view == null){
			view = inflater.inflate(R.layout.attribute_number_item, null);
			
		}
		StepClickListener listener = new StepClickListener(this); 
		View button = view.findViewById(R.id.button_down);
		button.setOnClickListener(listener);
		button = view.findViewById(R.id.button_up);
		button.setOnClickListener(listener);
		return view;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	// The label is the trimmed name unless listValues has an entry at this item's index; an index
	// past the array's end keeps the name.
	public void addItem(String name,String value){
		if(items == null){
			items = new ArrayList();
		}
		ListItem item = new ListItem(name, value);
		if(listValues != null && listValues.length > 0){
			try{
				item.label = listValues[items.size()];
			}catch(Exception e){
				
			}
		}
		items.add(item);
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	// Returns false only when a core is needed but none is found; every other path returns true.
	@Override
	public boolean handleClick(View v){
		if("bool".equals(type)){
			CheckBox checkBox = (CheckBox)v.findViewById(R.id.checkBox);
			if(checkBox != null){			
				// Toggling fires onCheckedChanged, which stores "true" or "false".
				checkBox.setChecked(!checkBox.isChecked());
			}
			return true;
			
			
		}else if("events".equals(type)){
			// The event labels come from the core of the selected item, or failing that from the
			// selected text.
			BaseCore core = null;
			if(objectEditor.hasSelectedItem()){
				core = objectEditor.getScene().findCore(objectEditor.getSelectedItem().getCore());
			}else if(objectEditor.hasSelectedText()){
				core = objectEditor.getScene().findCore(objectEditor.getSelectedText().getCore());
			}
			
			if(core == null){
				Toast.makeText(context, R.string.msg_select_core, Toast.LENGTH_LONG).show();
				return false;
			}
			String labels = core.getTagName();
			
			
			LabelEditDialog dialog = new LabelEditDialog(context);
			dialog.setSingleLine(true);
			dialog.setLabels(labels);
			dialog.setTitle(objectEditor.getSelected().getName());
			dialog.setText(getValue());
			dialog.setOkListener(new EventSelectListener(this,dialog));
			dialog.show();
			
		}else if("corelabel".equals(type)){
			if(objectEditor.getSelectedObject().getCore() == null){
				Toast.makeText(context, R.string.msg_select_core, Toast.LENGTH_LONG).show();
				return false;
			}
			
			LabelEditDialog dialog = new LabelEditDialog(context);
			dialog.setLabels(objectEditor.getSelectedObject().getCore().getTagName());
			dialog.setTitle(objectEditor.getSelectedObject().getName());
			dialog.setText(getValue());
			dialog.setOkListener(new CoreSelectListener(this,dialog));
			dialog.show();
			
		}else if("color".equals(type)){
			showColorPicker();
		}else if("int".equals(type) ){
			showEditDialog();
		}else if("image".equals(type)){
			showImageChooser();
		}else if("file".equals(type)){
			showFileChooser(extensionFilter != null ? new FileAcceptFilter(this) : null);
			
		}else{
			if("timezons".equals(type)){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.title_activity_xwtime_zone_select);
				List zones = TimeZoneEntry.getTimeZoneList(context);

				// An "Auto" entry is put first, labelled with the default zone's name; its null
				// offsetHour makes the selection remove the property.
				Map item = new HashMap();
				item.put("offset", TimeZone.getDefault().getDisplayName());
				item.put("offsetHour", null);
				item.put("name", "Auto");
				zones.add(0, item);
				ListAdapter adapter = new SimpleAdapter(
						context, 
						zones, 
						android.R.layout.simple_list_item_2, 
						new String[]{"offset","name"}, 
						new int[]{android.R.id.text1,android.R.id.text2}
					);
				
				builder.setAdapter(adapter, new TimezoneSelectListener(this,zones));
				builder.show();
			}else{
				showEditDialog();
				
			}
		}
		return true;
	}

	// The check listener is detached while the saved state is restored, so binding a row does not
	// write the value back. The box is not focusable, so the row keeps receiving focus and clicks.
	public View createBoolView(View convertView , LayoutInflater inflater) {
		View view = convertView;
		if(view == null){
			view = inflater.inflate(R.layout.attribute_bool_item, null);
		}
		CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox);
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(getBoolean());
		checkBox.setOnCheckedChangeListener(this);
		checkBox.setFocusable(false);
		return view;
	}

	// A null default is ignored and the earlier default, initially "", is kept.
	public void setDefaultValue(String defaultValue) {
		if(defaultValue != null)
			this.defaultValue = defaultValue;
	}

	public void setEnabled2(boolean enabled) {
		this.enabled = enabled;
	}

	// True only for "true" in any letter case; the empty default gives false.
	public boolean getBoolean() {
		return Boolean.parseBoolean(getValue());
	}

	// The bar runs from 0 to max - min, and progress is the value minus min. Float subtypes work
	// in hundredths, so with range 0..100 the value "0.25" gives progress 25. The listener is
	// detached while setting progress so binding does not apply a value.
	public View createSeekView(View convertView, LayoutInflater inflater) {
		View view = convertView;
		if(view == null){
			view = inflater.inflate(R.layout.attribute_percent_item, null);
		}
		SeekBar seekBar = (SeekBar)view.findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(null);
		if(max != 0)
			seekBar.setMax(max - min);
		if("float".equals(subType)){
			seekBar.setProgress((int)(100 * getFloat()) - min);
		}else{
			seekBar.setProgress((int)(getInt()) - min);
		}
		seekBar.setOnSeekBarChangeListener(this);
		view.findViewById(R.id.button_down).setOnClickListener(new DownClickListener(this,seekBar));
		view.findViewById(R.id.button_up).setOnClickListener(new UpClickListener(this,seekBar));
		return view;
	}

	public String getValue() {
		String value = objectEditor.getProperty(getKey());
		
		return value == null ? getDefaultValue() : value;
	}

	// A null type becomes "String". List types resolve labels from the "list_" + tag array or,
	// without a tag, from the key with dots turned to underscores, so "text.align" becomes
	// "list_text_align".
	public void setType(String type) {
		this.type = type == null ? "String" : type;
		if("list".equals(type)){
			if(getTag() == null )
				listValues = UiUtils.resolveStringArray("list_" + getKey().replace('.', '_'));
			else
				listValues = UiUtils.resolveStringArray("list_"+getTag());
		}
	}

	public void setAllowEmpty(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	public String getDefaultValue() {
		return defaultValue == null ? "" : defaultValue;
	}

	// "a,b" sets min a and max b; a single number sets the range 0..number; unparsable parts count
	// as 0. For example, "-10,10" gives a seek bar of 20 steps. A null range on a seek type sets
	// 0..100.
	public void setRange(String range) {
		this.range = range;
		if(range != null){
			String[] values = range.split(",");
			if(values.length == 1){
				max = UiUtils.parseIntOrZero(values[0]);
				min = 0;
			}else{
				max = UiUtils.parseIntOrZero(values[1]);
				min = UiUtils.parseIntOrZero(values[0]);
			}
			
		}else if("seek".equals(type)){
			min = 0;
			max = 100;
		}
	}

	public int getColor() {
		return UiUtils.parseColorOrBlack(getValue());
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getCondition() {
		return condition;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setValue("" + isChecked);
	}

	public String getType() {
		return type;
	}

	public void setSubType(String subType) {
		// A seek item with no subtype becomes "int", which only works if type was set first.
		this.subType = subType == null && "seek".equals(type) ? "int" : subType;
		
	}

	public void setKey(String key) {
		this.extensionFilter = key;

	}

	public String getSubType() {
		if("seek".equals(type) && subType == null)
			this.subType = "int";
		return subType;
	}

	// Updates the text and applies the property live while dragging, without notifying the change
	// listener. With min -10, progress 15 shows "5"; a float subtype with min 0 and progress 25
	// shows "0.25".
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if("float".equals(this.subType))
			valueView.setText(""+ (min + progress) / 100f);
		else
			valueView.setText(""+ (min + progress));
		objectEditor.applyProperty(getKey(), valueView.getText().toString());
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	// Commits the final position through setValue, which writes it, notifies the listener and
	// refreshes the value text.
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if("float".equals(this.subType))
			setValue(""+ (float)(seekBar.getProgress() + min)/100f);
		else
			setValue(""+ (seekBar.getProgress() + min));
				
	}

	public boolean isMultiLine() {
		return multiLine;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	// Drops the context and the list choices; dialogs need a new context before they can open
	// again.
	public void reset() {
		context = null;
		if(items != null){
			items.clear();
		}
		
	}

	public int getMax() {
		return max;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getMin() {
		return min;
	}

	public boolean isAllowEmpty() {
		return allowEmpty;
	}
	
}
