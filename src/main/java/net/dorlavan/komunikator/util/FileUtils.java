/*
 * Copies file and image data: copy duplicates one file through NIO channels, cloneFile streams an
 * InputStream to a path in 1024-byte chunks, and writeImageData opens a content URI, passes its
 * stream to cloneFile and then deletes a temporary file. getRealPathFromURI reads the MediaStore
 * DATA column from the first row of a URI's query.
 */
package net.dorlavan.komunikator.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileUtils {
	
	private FileUtils() throws IllegalAccessException {
		throw new IllegalAccessException("Util class singleton");
	}

	public static void copy(File src, File dst) throws IOException {
	    if (!dst.exists()) {
	    	dst.createNewFile();
	    }	
	    
		// The input is opened before the try, so a missing src throws after dst has already been
		// created empty.
		FileInputStream inStream = new FileInputStream(src);
	    FileOutputStream outStream = null;
	    try {
		    outStream = new FileOutputStream(dst);
	    
		    FileChannel inChannel = inStream.getChannel();
		    FileChannel outChannel = outStream.getChannel();
		    // The FileOutputStream has already truncated dst, so the copy replaces its old content
		    // rather than overlaying it.
		    outChannel.transferFrom(inChannel, 0, inChannel.size());
	    
		    // The streams, and with them their channels, are closed below also when a step fails.
		    inChannel.close();
		    outChannel.close();
	    } finally {
		    inStream.close();  
		    if (outStream != null) outStream.close(); 
	    }
	}


	public static String getRealPathFromURI(Uri contentUri, Activity activity) {
	    String[] pro = { MediaStore.Images.Media.DATA };
	    Cursor cursor = activity.managedQuery(contentUri, pro, null, null, null);
	    int column_index = cursor
	            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}
	
	public static void writeImageData(ContentResolver resolver, Uri imageUri, String tmpCapturePath, String realCapturePath) {
		try {
			InputStream is = resolver.openInputStream(imageUri);
			
			// cloneFile closes is itself.
			cloneFile(is, realCapturePath);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		//Delete temp file
        File file = new File(tmpCapturePath);
        // This runs also when opening the URI failed.
        file.delete();
	}
	
	/**
	 * Closes both streams, including the caller's is, and logs errors rather than throwing them.
	 */
	public static void cloneFile(InputStream is, String realCapturePath) {
		  FileOutputStream output = null;
		  try {
			  output = new FileOutputStream(realCapturePath);
			   
			   byte[] buffer = new byte[1024];
			   int bytesRead = 0;
			   // Only bytesRead bytes are written, so a short final read adds no stale buffer
			   // bytes.
			   while ((bytesRead = is.read(buffer)) > 0) {			   
			    output.write(buffer, 0, bytesRead);
			   }
			   output.flush();
		  } catch (Exception e) {
		   Log.e("Prog", "Exception while copying file " + is + " to " + realCapturePath, e);
		  } finally {
		   try {
			    if (is != null)
				 is.close();
			    if (output != null) 
			    	output.close();
			   } catch (IOException e) {
				   Log.e("Prog", "Exception occured while closing filestream ", e);
			   }
		  }
	 }
}
