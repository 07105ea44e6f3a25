/*
 * Keeps an index of skin folders under the widgets root, cached in a ".widgets" text file with one
 * "name,category,lastModified" line per folder, and loads their parsed WidgetInfo a page at a
 * time. loadFiltered resets paging, reads or rebuilds the cache through obtainCacheString and
 * parses it into entries rows of {name, Integer category, Long time}. sortBy orders those rows,
 * and loadNextPage or loadFirstPage start a PageLoadThread whose PageLoadCallback appends results
 * to loaded. isEnd compares the sizes of loaded and entries.
 */
package com.veldavel.xsprite_pro.app;

import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.util.SkinLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地 widget资源管理， 读取 textcache
 *
 */
public class LocalWidgets   {

	private int pageSize=16;
	
	/**
	 * pageIndex is -1 after loadFiltered, so the first loadNextPage loads rows 0 to 16.
	 */
	private int pageIndex;
	private int cursor;
	private int loadedCount;
	
	//已经加载的部分
	List loaded=new ArrayList();

	//全部索引
	List entries= new ArrayList();
	
	public static void clearCacheAsync(Runnable callback){
		CacheClearThread ct=new CacheClearThread(callback);
		ct.start();
	}
	
	public int size(){
		return entries.size();
	}

	public LocalWidgets loadFiltered(int category){
		cursor=0;
		pageIndex=-1;
		loadedCount=0;
		loaded.clear();
		String txt=obtainCacheString(false);
		if(txt!=null)
			loadFromCache(txt,category);

		return this;
	}


	//读取缓存文件；不存在或强制刷新时扫描文件夹重建
	public  String obtainCacheString(boolean forceRefresh){
		File cacheFile=new File(XWLib.getWidgetsRootDir(),".widgets");
		// canCache turns false only when the empty cache file cannot be created; the rebuilt text
		// is then returned without being written.
		boolean canCache=true;
		if(forceRefresh==true)
			cacheFile.delete();
		else if(cacheFile.exists()){
			FileReader fs=null;
			StringBuilder sb=new StringBuilder();
			try {
				fs= new FileReader(cacheFile);
				char[] buff=new char[1024];
				int len=0;
				while((len=fs.read(buff))>0){
					sb.append(buff,0,len);
				}
				return sb.toString();
			} catch (FileNotFoundException e) {
				return null;
			} catch (IOException e){
				e.printStackTrace();
				return null;
			} finally{
				try{
					if(fs!=null)
						fs.close();
				}catch(IOException ex){

				}
			}
		}else{

			try {
				cacheFile.createNewFile();
			} catch (IOException e) {
				canCache=false;
				e.printStackTrace();
			}

		}

		//--------------------------------------------------------------------------
		StringBuilder sb2=new StringBuilder();
		// Rebuild path: one line per non-hidden folder holding skin.ini whose skin.ini parses;
		// folders that fail to parse are left out.
		File root= new File(XWLib.getWidgetsRootDir());
		File[] files=root.listFiles(new SkinDirFilter2(this));
		if(files==null)
			files=new File[0];

		for (File file:files) {
			String skinFile = file.getAbsolutePath() + "/skin.ini";
			WidgetInfo res = SkinLoader.loadSkinFromFile(skinFile);
			
			if(res!=null){
				sb2.append(file.getName()).append(","); // 名字
				sb2.append(res.category).append(","); // 分类
				sb2.append(file.lastModified()); // 修订时间
				sb2.append('\n');
			}			
		}
		if(sb2.length()>0)
			sb2.deleteCharAt(sb2.length()-1); //removes last \n
		if(canCache==false)
			return sb2.toString();
		//----------------------------回写文件--------------------------------------
		FileOutputStream fsos = null;
		try {
			fsos = new FileOutputStream(cacheFile);
			// getBytes uses the platform charset, the same one FileReader uses above when the
			// cache is read back.
			fsos.write(sb2.toString().getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try{
				if(fsos!=null)
					fsos.close();
			}catch(IOException ex){

			}
		}

		return sb2.toString();
	}

		
	
	protected void loadPageAsync(int from, int to, Runnable onOk){
		PageLoadThread pl=new PageLoadThread(this,from,to,onOk);
		pl.start();
	}



	public void removeFolder(String item){
		Log.i("LocalWidgets","remove folder= "+item);
		if(item==null)
			return;
		// Removes only the first row with that folder name, and only from entries, not from
		// loaded.
		for(int i=0;i<entries.size();i++){
			  Object[] row=(Object[]) entries.get(i);
			  if(item.equals(row[0])){
				  entries.remove(i);				  
				  break;
			  }
		}
	}
	
	
	protected void loadFromCache(String txt,int filter){
		if(txt==null){
			Log.e("LocalWidgets", "loadFromCache empty param cacheString");
			return;
		}
		
		String[] lines=txt.split("\n");
		
		entries.clear();
		loaded.clear();
		loadedCount=0;
		
		Set set=new HashSet();
		
		//解析失败时沿用上一行的分类
		int category=0;
		for(int i=0;i<lines.length;i++){
			// An empty cache (no skin folders) is one empty line, which is no entry.
			if(lines[i].length()==0)
				continue;
			String[] line=lines[i].split(",");
			// Duplicate folder names keep only their first line.
			if(set.add(line[0])==false)
				continue;
			// A line with fewer than two fields throws inside this try too, so it is handled like
			// a bad number.
			try{
				category=Integer.parseInt(line[1]);
			}catch(Exception ex){
			}
			// A filter of 0 or less keeps every category.
			if(filter>0&&category!=filter)
				continue;
			long lmtime=0;
			try{
				lmtime=Long.parseLong(line[2]);
			}catch(Exception ex){
			}
			
			// category and lmtime box to Integer and Long, which RowComparator sorts as numbers,
			// newest time first.
			Object[] row={line[0],category,lmtime};
			entries.add(row);
		}
	}
	

	public int loadedSize() {		
		return 	loaded.size();
	}


	public void sortBy(int sortColumn) { 
		Collections.sort(entries, new RowComparator(this, sortColumn));		
	}

	
	public void loadFirstPage(final Runnable onOk) {
		// Reloads every row up to the current page from 0: at pageIndex 2 that is rows 0 to 48,
		// capped by size(); at -1 it loads nothing and only posts onOk.
		int to=Math.min((pageIndex+1)*pageSize, size());
		loaded.clear();
		loadPageAsync(0,to,onOk);
	}
	
	public List getLoaded(){
		return loaded;
	}
	

	public void loadNextPage(Runnable callback) { 
		pageIndex++;
		int index1=pageIndex*pageSize;
		// With 20 rows, page 1 covers 16 to 20, and page 2 gives from 32 and to 20, an empty
		// range.
		int index2=Math.min((pageIndex+1)*pageSize, size());

		loadPageAsync(index1,index2,callback);		
	}

	public boolean isEnd(){

		Log.i("LocalWidgets","isEnd = "+loaded.size()+"/"+entries.size());
		return loaded.size()==entries.size();
	}
	
}
