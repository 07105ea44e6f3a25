/*
 * Shows a randomly chosen image from one folder: the camera folder on external storage, or the
 * public Pictures folder when that is missing. The image list holds the folder's direct children.
 * Each pick publishes its path as FileName, swapped for a MediaStore thumbnail path once the
 * background ThumbnailLoader has filled the thumbnails map. Most actions reload the list and
 * request an update.
 */
package com.veldavel.xsprite_pro.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.AbstractWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class PhotoAlbumCore extends BaseCore {

	String fileName = "";
	String folderPath = "";

	public  List photos;

	HashMap thumbnails;

	public PhotoAlbumCore(AbstractWidget app) {
		super(app);
		this.folderPath="";
		this.fileName="";
		this.photos=new ArrayList();
		this.thumbnails=new HashMap();
		try {
			// folderPath stays empty when storage is not mounted or the camera folder is missing,
			// and the check below then switches to Pictures.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File ext = Environment.getExternalStorageDirectory();
				File f = new File(ext.getAbsolutePath() + File.separator + 
						"DCIM" + File.separator + "Camera");
				if (f.exists())
					folderPath = f.getAbsolutePath() + File.separator;
                else
					Log.e("xwidget", "DCIM not exists= " + f);
			}

			if (!XWLib.fileExists(folderPath)){
				File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					folderPath = f.getAbsolutePath() + File.separator;}
          
			// The list is filled before the first pick; the loader thread has only just started,
			// so this pick may find no thumbnails and use the original path.
			reloadPhotos();
			loadThumbnails();
			
			fileName = pickRandomPhoto();
			
			putSetting("FileName", fileName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}



    

	private List listImages(String path)
	{
		List<String> list = new ArrayList<String>();
        // If listFiles returns null because the path is not a readable directory, the exception is
        // printed and the list stays empty.
        if (path.isEmpty()) return list;
		try{
			File dir = new File(path);
			File fs[] = dir.listFiles();
			for (int i=0; i<fs.length; i++)
			{
				File f = fs[i];
				if (isImage(f.getPath()))
					list.add(f.getPath());
			}
		}catch(Exception e){e.printStackTrace();}
		return list;
	}

	private boolean isImage(String file){
		boolean result = false;
		try {
			// The extension is whatever follows the last dot, compared in lower case, so "IMG.JPG"
			// counts.
			String tail = file.substring(file.lastIndexOf(".")+1, file.length());
			tail = tail.toLowerCase();
			if ((tail.equals("jpg")) || (tail.equals("png")) || (tail.equals("jpeg")))
				result = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void refresh() {
		fileName = pickRandomPhoto();
		putSetting("FileName", fileName);
	}

	/**
	 * Original path of the latest pick, used by !OpenPhoto, whereas FileName may hold the
	 * thumbnail path.
	 */
	String currentPath="";
    public int limit = 999;
	public boolean handleAction(Object sender, String arg) {
		if (app == null) return false;

		arg.toLowerCase();
		if ("!ChangeFolder".equals(arg)) {
		XWLib.showToast("Coming soon...");
        reloadPhotos();
        requestUpdate();
					
			return true;
        } else if ("!OpenPhoto".equals(arg)) {
				if (XWLib.fileExists(currentPath)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(currentPath)), "image/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					app.getContext().startActivity(intent);
				}
			return true;
        } else if ("!Play".equals(arg)) {
			setEnabled(true);
			requestUpdate();
			return true;
        } else if ("!Stop".equals(arg)) {
			setEnabled(false);
			return true;
        } else if ("!Next".equals(arg)) {
			requestUpdate();
			return true;
        } else if ("!Prev".equals(arg)) {
			requestUpdate();
			return true;
        } else if ("!ShowSetting".equals(arg)) {
		XWLib.showToast("Coming soon...");
                reloadPhotos();
		requestUpdate();
			
			return true;
        } else if ("!OpenFolder".equals(arg)) {
		XWLib.showToast("Coming soon...");
		reloadPhotos();
		requestUpdate();
					
			return true;
  
        } else if ("!RefreshFiles".equals(arg)) {
		reloadPhotos();
		requestUpdate();
			return true;
        } else if ("!SetWallPaper".equals(arg)) {
		XWLib.showToast("Coming soon...");
			return true;
		}
		// Unrecognised actions return false without consulting the base class.
		return false;
	}

	public void loadThumbnails() {
		thumbnails.clear();
		ThumbnailLoader thread = new ThumbnailLoader(this);
		thread.start();
	}
	
	
	public String getTagName(){
		return "photoAlbumCore";
	}

	public void reloadPhotos(){
		try{
		photos.clear();
		photos.addAll(listImages(folderPath));}catch(Exception e){e.printStackTrace();};
	}
	
	public String pickRandomPhoto(){
       		String str="";
		try {
			if (photos!=null && photos.size()>0) {
			Random r=new Random();
			currentPath = (String)photos.get(r.nextInt(photos.size()));
			String path=currentPath;

			// The lookup only runs once the map has entries, and an image without a thumbnail
			// keeps its own path: picking b.jpg with b.jpg mapped to t.jpg publishes t.jpg.
			if (thumbnails.size()>0)
				path = (String)thumbnails.get(path);

			if (path==null)
				path=currentPath;

			str=path;
			return str;
			
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return str;
	}
}
