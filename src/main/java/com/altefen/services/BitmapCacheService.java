/*
 * Keeps a two-level bitmap cache under path plus /cam. A serialized HashMap in the .cache file
 * maps each caller-chosen URI to a PNG file name on disk, and a second in-memory map holds decoded
 * Bitmaps. Init must run once before getInstance, which otherwise returns null. The constructor
 * loads the index or, on any read failure, starts an empty one. saveCacheFile writes the PNG and
 * rewrites the whole index, while getCacheFile checks memory first and then the index and disk.
 */
package com.altefen.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.altefen.tools.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class BitmapCacheService {
  private static final String CACHE_FILENAME = ".cache";
  private static BitmapCacheService INSTANCE;

  private String cacheDir;
  /**
   * URI-to-file-name index; it is the only map persisted, while bitmapMap is refilled lazily from
   * disk by getCacheFile.
   */
  private HashMap<String, String> cacheMap;
  private HashMap<String, Bitmap> bitmapMap;


  private BitmapCacheService(String path) {
    this.cacheDir = path+"/cam";
    this.cacheMap = new HashMap<String, String>();
    this.bitmapMap = new HashMap<String, Bitmap>();

    File dir = new File(this.cacheDir);
    if (!dir.exists()) {
      Log.i("CACHE", "Directory doesn't exist");
      cleanCacheStart();
      return;
    }
    
    try {
      File cacheFile = new File(dir.toString(), CACHE_FILENAME);
      ObjectInputStream objIn = new ObjectInputStream(new BufferedInputStream(new FileInputStream(cacheFile)));
      // Unchecked cast: the file holds whatever saveCacheFile last serialized, which is this same
      // map type.
      this.cacheMap = (HashMap<String, String>) objIn.readObject();
      objIn.close();
    } catch (StreamCorruptedException e) {
      Log.i("CACHE", "Corrupted stream");
      cleanCacheStart();
    } catch (FileNotFoundException e) {
      Log.i("CACHE", "File not found");
      cleanCacheStart();
    } catch (IOException e) {
      Log.i("CACHE", "Input/Output error");
      cleanCacheStart();
    } catch (ClassNotFoundException e) { 
      Log.i("CACHE", "Class not found"); 
      cleanCacheStart();
    }
  }


  /**
   * Resets the index to empty and creates the directory if needed; the empty .nomedia file tells
   * Android's media scanner to skip the folder, so cached images stay out of galleries.
   */
  private void cleanCacheStart() {
    this.cacheMap = new HashMap<String, String>();

    File dir = new File(this.cacheDir);

    dir.mkdirs();

    File noMediaFile = new File(dir.toString(), ".nomedia");
    try {
      noMediaFile.createNewFile(); 
      Log.i("CACHE", "Cache created");
    } catch (IOException e) {
      Log.i("CACHE", "Couldn't create .nomedia file");
      e.printStackTrace();
    }
  }


  /**
   * Synchronized so that concurrent Init calls build only one instance; later calls with a
   * different path are ignored because INSTANCE is already set.
   */
  private static synchronized void createInstance(String path) {
    if (INSTANCE == null) INSTANCE = new BitmapCacheService(path);
  }


  public static void Init(String path) {
    createInstance(path);
  }


  public static BitmapCacheService getInstance() {
    if (INSTANCE == null) Log.i("getInstance:", "'Init' should be called first before 'getInstance'");
    return INSTANCE;
  }


  public void saveCacheFile(String cacheUri, Bitmap image) {
    File dir = new File(this.cacheDir);
    // The file on disk is named after the current timestamp
    String filename = new SimpleDateFormat("ddMMyyhhmmssSSS").format(new Date()) + ".PNG";
    File file = new File(dir.toString(), filename);

    try {
      FileOutputStream fileOut = new FileOutputStream(file);
      image.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
      fileOut.flush();
      fileOut.close();

      this.cacheMap.put(cacheUri, filename);
      Log.i("CACHE", "Saved file " + cacheUri + " (which is now " + file.toString() + ") correctly");

      // Also store it in bitmap map
      this.bitmapMap.put(cacheUri, image);

      // Persist the uri-to-filename index
      ObjectOutputStream objOut = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir.toString(), CACHE_FILENAME))));
      objOut.writeObject(this.cacheMap);
      objOut.close();
    } catch (FileNotFoundException e) {
      Log.i("CACHE", "Error: File " + cacheUri + " was not found!");
      e.printStackTrace();
    } catch (IOException e) {
      Log.i("CACHE", "Error: File could not be stuffed!");
      e.printStackTrace();
    }
  }


  public Bitmap getCacheFile(String cacheUri) {
    if (this.bitmapMap.containsKey(cacheUri)) {
      return this.bitmapMap.get(cacheUri);
    }

    // A memory hit avoids disk I/O. A URI that is in the index but whose file is gone returns
    // null, and its entry is left in place.
    if (!this.cacheMap.containsKey(cacheUri)) return null;

    Bitmap cameraBitmap;
    String filename = this.cacheMap.get(cacheUri);
    File file = new File(this.cacheDir, filename);
    if (!file.exists()) return null;
    Log.i("CACHE", "File " + cacheUri + " has been found in the Cache");

    // The decoded bitmap is kept in memory, so the next lookup for this URI skips decoding.
    cameraBitmap = BitmapFactory.decodeFile(file.toString());
    this.bitmapMap.put(cacheUri, cameraBitmap);
    return cameraBitmap;
  }


  public void removeCacheFile(String cacheUri) {
    String filename = this.cacheMap.get(cacheUri);
    File dir = new File(this.cacheDir);
    if(filename != null){
    	File file = new File(dir.toString(), filename);
    	if(file.exists()){
    		file.delete();
    	}
    }
    if(this.bitmapMap.containsKey(cacheUri)){
    	this.bitmapMap.remove(cacheUri);
    }
    // The on-disk index is not rewritten here, so the removal lasts in memory until the next
    // saveCacheFile persists the map.
    if(this.cacheMap.containsKey(cacheUri)){
    	this.cacheMap.remove(cacheUri);
    }
  }


  public void clearCache() {
    File dir = new File(this.cacheDir);

    File[] files = dir.listFiles();
    for (File file : files) {
      if (!file.exists()) continue;
      // Files whose extension, as Utils.getFileExtension reports it, equals CACHE_FILENAME are
      // kept; every other file is deleted.
      if (Utils.getFileExtension(file, true).equals(CACHE_FILENAME)) continue;
      file.delete();
    }

    this.bitmapMap.clear();
    // Both maps are emptied, but the index file keeps its old entries until the next save
    // overwrites it. After a restart those entries point to deleted files, which getCacheFile
    // treats as misses.
    this.cacheMap.clear();
  }
}
