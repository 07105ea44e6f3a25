/*
 * Extracts a zip archive into a directory and builds a zip from a file or directory tree. unzip
 * reads entries in order and checks each target with resolveEntry, which rejects names that
 * resolve outside the output directory. zip recurses through addToZip and names entries relative
 * to the source's parent, so the archive root holds the source's own name.
 */
package com.veldavel.xsprite_pro.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	
	/**
	 * Unzip file
	 * @param filePath the path of the zip file
	 * @param outputPath the path to extract the files
	 * @throws IOException
	 */
    public static void unzip(String filePath,String outputPath) throws IOException{
        ZipInputStream zin = new ZipInputStream(new FileInputStream(filePath));
        ZipEntry entry;
        while ((entry = zin.getNextEntry())!=null) {
            String zipfilepath = entry.getName();
            // Directory entry names end with '/', and that last character is dropped before the
            // directory is created.
            if (entry.isDirectory()) {
                zipfilepath = zipfilepath.substring(0, zipfilepath.length()-1);
                File file = resolveEntry(outputPath, zipfilepath);//mkdir directory
                file.mkdirs();
            }else{
                File file = resolveEntry(outputPath, zipfilepath);
                File parent = new File(file.getParent());
                // Parents are created here because an archive may list a file before its directory
                // entry, or without one.
                if (!parent.exists()) {//mkdir parent directory 
                    parent.mkdirs();
                }
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                byte b[] = new byte[1024];
                int n;
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // each file receives only its own bytes.
                while ((n = zin.read(b))!=-1) {
                    fos.write(b,0,n);
                    fos.flush();
                }
                fos.close();
            }
        }
        zin.close();
    }

    private static File resolveEntry(String outputPath, String name) throws IOException {
        // Both paths are canonicalised, so '..' segments are resolved before the comparison. The
        // separator-ended prefix keeps a sibling out: with base /data/out, /data/out2/x does not
        // start with /data/out/ and is rejected, while /data/out/a/b passes. The returned File is
        // the uncanonicalised one.
        File base = new File(outputPath + File.separator).getCanonicalFile();
        File file = new File(outputPath + File.separator + name);
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return file;
    }
    @Override
    public void finalize() {
        
    }
    
    /**
     * Zip files 
     */
    private static void addToZip(String path, String srcFile, ZipOutputStream zipOut)
            throws IOException {
        if (null != zipOut) {
            File file = new File(path + srcFile);
            if (file.isFile()) {
                ZipEntry entry = new ZipEntry(srcFile);
                FileInputStream inputStream = new FileInputStream(file);
                
                zipOut.putNextEntry(entry);
                byte[] buf = new byte[1024 * 4];
                int numRead;
                while ((numRead = inputStream.read(buf)) != -1) {
                    zipOut.write(buf, 0, numRead);
                }
                inputStream.close();
                
                zipOut.closeEntry();// 当前条目一定要关闭
            } else {
                // A directory recurses over its children; an empty directory is stored as a single
                // entry whose name ends with the separator.
                String[] fileList = file.list();
                if (fileList.length <= 0) {
                    zipOut.putNextEntry(new ZipEntry(srcFile + File.separator));
                    zipOut.closeEntry();
                }
                
                for (int i = 0; i < fileList.length; i++) {
                    addToZip(path, srcFile + File.separator + fileList[i], zipOut);
                }
            }
        }
    }
    
    public static void zip(String src,String outputPath) throws IOException{
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(outputPath));
        File file = new File(src);
        // Example: src /sdcard/skins/blue gives path /sdcard/skins/ and srcFile blue, so every
        // entry name starts with blue.
        String path = file.getParent() + File.separator;
        String srcFile = file.getName();
        addToZip(path, srcFile, zipOut);
        zipOut.finish();
        zipOut.close();
    }
}
