/*
 * Measures the internal data partition and the second storage volume with StatFs. It then
 * publishes sizes, percentages and tenths for whichever disk diskName selects, plus combined
 * totals over both. A diskName matching "C" selects internal storage, and any other name selects
 * the external volume. diskName, caption and icon come from layout attributes, are replaced by
 * stored values in loadSettings and are written back in saveState; the !diskName actions change
 * the selection, persist it and request an update.
 */
package com.veldavel.xsprite_pro.core;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.AttributeSet;
import android.util.Log;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.core.activity.Select_storageActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class DiskCore extends BaseCore {

	public DiskCore(AbstractWidget app) {
		super(app);
	}
        public void open(){
		
	}
	private String caption = "";
	private String diskName = "";
	private String icon = "";
        private DecimalFormat formatter = new DecimalFormat("0.0");
        /**
         * Sizes in bytes, overwritten on every refresh; the external trio is all zero when no
         * second volume is found.
         */
        long totalInternal=0;
        long freeInternal=0;
        long usedInternal=0;
        long totalExternal=0;
        long freeExternal=0;
        long usedExternal=0;
	public void refresh() {
                // Both volumes are read each time because the combined All values need them,
                // whichever disk is selected.
                readInternalStorage();
                readExternalStorage();
               
                
		putSetting("Caption",caption);
		putSetting("Name",diskName);
                putSetting("IsBlank", "");
		if(matches(diskName,"C")) {
			putSetting("DiskType", "3");
                        // M, G and T values divide bytes by 1024 per step and format to one
                        // decimal: 17179869184 bytes gives TotalM "16384.0", TotalG "16.0" and
                        // TotalT "0.0".
                        putSetting("TotalM", formatter.format(totalInternal/1024f/1024f));
                        putSetting("UsedM", formatter.format(usedInternal/1024f/1024f));
                        putSetting("FreeM",  formatter.format(freeInternal/1024f/1024f));
                        putSetting("TotalG", formatter.format(totalInternal/1024f/1024f/1024f));
                        putSetting("UsedG", formatter.format(usedInternal/1024f/1024f/1024f));
                        putSetting("FreeG", formatter.format(freeInternal/1024f/1024f/1024f));
                        putSetting("TotalT", formatter.format(totalInternal/1024f/1024f/1024f/1024f));
                        putSetting("UsedT", formatter.format(usedInternal/1024f/1024f/1024f/1024f));
                        putSetting("FreeT", formatter.format(freeInternal/1024f/1024f/1024f/1024f));
                        // Percent and tenth are rounded shares of the total: 12 GiB used of 16 GiB
                        // gives Percent 75, and Tenth 7.5, which rounds to 8.
                        putSetting("Percent", Math.round(usedInternal/(float)totalInternal * 100) + "");
                        putSetting("FreePercent", Math.round(freeInternal/(float)totalInternal * 100) + "");
                        putSetting("Tenth", Math.round(usedInternal/(float)totalInternal * 10) + "");
                        putSetting("FreeTenth", Math.round(freeInternal/(float)totalInternal * 10) + "");
			
                }else{
			putSetting("DiskType", "3");
                        putSetting("TotalM", formatter.format(totalExternal/1024f/1024f));
                        putSetting("UsedM", formatter.format(usedExternal/1024f/1024f));
                        putSetting("FreeM", formatter.format(freeExternal/1024f/1024f));
                        putSetting("TotalG", formatter.format(totalExternal/1024f/1024f/1024f));
                        putSetting("UsedG", formatter.format(usedExternal/1024f/1024f/1024f));
                        putSetting("FreeG", formatter.format(freeExternal/1024f/1024f/1024f));
                        putSetting("TotalT", formatter.format(totalExternal/1024f/1024f/1024f/1024f));
                        putSetting("UsedT", formatter.format(usedExternal/1024f/1024f/1024f/1024f));
                        putSetting("FreeT", formatter.format(freeExternal/1024f/1024f/1024f/1024f));
                        // With no external volume all counts are 0, so 0/0.0f is NaN and
                        // Math.round gives 0 for each percent and tenth here.
                        putSetting("Percent", Math.round(usedExternal/(float)totalExternal * 100) + "");
                        putSetting("FreePercent", Math.round(freeExternal/(float)totalExternal * 100) + "");
                        putSetting("Tenth", Math.round(usedExternal/(float)totalExternal * 10) + "");
                        putSetting("FreeTenth", Math.round(freeExternal/(float)totalExternal * 10) + "");
                }
                //All
                putSetting("AllTotalG", formatter.format((totalInternal+totalExternal)/1024f/1024f/1024f));
                putSetting("AllUsedG", formatter.format((usedInternal+usedExternal)/1024f/1024f/1024f));
                putSetting("AllFreeG", formatter.format((freeInternal+freeExternal)/1024f/1024f/1024f));
                putSetting("AllPercent", Math.round((usedInternal+usedExternal)/(float)(totalInternal+totalExternal) * 100) + "");
                putSetting("AllFreePercent", Math.round((freeInternal+freeExternal)/(float)(totalInternal+totalExternal) * 100) + "");
                putSetting("AllTenth", Math.round((usedInternal+usedExternal)/(float)(totalInternal+totalExternal) * 10) + "");
                putSetting("AllFreeTenth", Math.round((freeInternal+freeExternal)/(float)(totalInternal+totalExternal) * 10) + "");         
	}

	@Override
	public boolean parseAttributes(AttributeSet set) {
		// Own fields are filled before the base class parses the rest; the disk defaults to "C",
		// and an absent or empty caption falls back to the disk name.
		diskName = getAttribute(set, "diskName", "C");
		caption = getAttribute(set, "caption", diskName);
		if ("".equals(caption)) {
			caption = diskName;
		}
		icon = getAttribute(set, "icon", "");
		super.parseAttributes(set);
		return true;
	}
	
	public boolean handleAction(Object sender, String arg) {
                Log.d(toString(),"action="+arg);
		if (matches(arg, "!open")) {
			open();
		} else if (matches(arg, "!ShowSetting")) {
                        // Passes this core's name and the widget id to the storage chooser;
                        // NEW_TASK is needed to start an activity from a context that is not an
                        // Activity.
                        Intent intent=new Intent(app.getContext(),Select_storageActivity.class);
                        intent.putExtra("core", getName());
                        intent.putExtra("appWidgetId", app .getWidgetId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivitySafely(intent,null);
		}else if (matches(arg, "!diskName=C")) {
			// Only C, D and E are accepted here; D and E both read the same external volume, since
			// refresh only tells "C" apart from the rest.
			setDiskName("C");
                        persist();
			requestUpdate();
		}else if (matches(arg, "!diskName=D")) {
			setDiskName("D");
                        persist();
			requestUpdate();
		}else if (matches(arg,"!diskName=E")){
                        setDiskName("E");
                        persist();
			requestUpdate();
                }
		
		// Every action, handled here or not, is also passed to the base class, and its answer is
		// returned.
		return super.handleAction(sender, arg);
	}

	public void loadSettings() {
		// Base settings load first; each stored value then replaces its field, falling back to the
		// value already held from the attributes.
		super.loadSettings();
		diskName=getString2("diskName", diskName);
		caption=getString2("caption", caption);
		icon=getString2("icon", icon);
		
	}
        public String getSecondaryPath() {
                String path=null;
                try {
                    StorageManager mStorageManager = (StorageManager)app
                            .getContext().getSystemService(Context.STORAGE_SERVICE);
                    // getVolumePaths is not in the public SDK, so it is reached by reflection;
                    // index 1 is taken as the secondary volume. Fewer than two paths or any
                    // reflection failure leaves null.
                    Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
                    String[] storagePaths = (String[])  getVolumePathsMethod.invoke(mStorageManager);

                    if (storagePaths.length > 1) {
                        path = storagePaths[1];
                        
                    }
                } catch (Exception e) {
                    Log.e("aaa","getSecondaryStoragePath() failed", e);
                }
                return path;

        }
        public void setDiskName(String diskName) {
            this.diskName=diskName;
        }
	@Override
	protected void saveState() {
		super.saveState();
		setString("diskName",diskName);
		setString("caption", caption);
		setString("icon", icon);
		
	}

        public String getTagName() {
            return "diskCore";
        }
        public void readInternalStorage(){
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            // Block count times a long block size is computed in long, so volumes larger than 2
            // GiB do not overflow.
            totalInternal = stat.getBlockCount()* blockSize;
            freeInternal = stat.getAvailableBlocks()* blockSize;
            usedInternal = totalInternal - freeInternal;
        
        }
        public void readExternalStorage (){
            String tmp = getSecondaryPath();;
            if(tmp == null){
                totalExternal=0;
                freeExternal=0;
                usedExternal=0;
            }else{  
                try {
                    // A listed path that cannot be read can make StatFs throw; that case is
                    // treated like having no external volume.
                    StatFs stat = new StatFs(tmp);
                    long blockSize = stat.getBlockSize();
                    totalExternal = stat.getBlockCount()* blockSize;
                    freeExternal = stat.getAvailableBlocks()* blockSize;
                    usedExternal = totalExternal - freeExternal;
                }catch (Exception e) {
                    Log.e("aaa","getStorageState() failed", e);
                    totalExternal=0;
                    freeExternal=0;
                    usedExternal=0;
                }
            }
        }

}
