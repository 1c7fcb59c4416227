/*
 * Collects diagnostic information about the running Android app and writes it to the log: heap
 * usage from the Java runtime, the standard directory paths, and external storage capacity read
 * through StatFs. PrintAndroidInfo runs the three loggers one after another, and PrintMemoryInfo
 * writes the text built by getMemoryInfo between separator lines. delete_dir is separate and
 * removes a file, or a directory tree by deleting each child before its parent.
 */
package com.sample.helper;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;

public class AndroidUtils
{
	private static final String TAG ="Memory Infomation";
	public static void PrintAndroidInfo(Activity activity)
	{
		PrintEachDirectoryPathInfo(activity);
		PrintSDCardBlockSize();
		PrintMemoryInfo();
	}
	public static String getMemoryInfo()
	{
		String info ="";
		DecimalFormat format_mem = new DecimalFormat("#,###KB");
		DecimalFormat format_ratio = new DecimalFormat("##.#");
	    long freeSize = 0L;
	    long totalSize = 0L;
	    long useSize = 0L;
	    long userMaxSize=0L;
	    // Each size is divided by 1024 so the "#,###KB" pattern prints kilobytes; for example,
	    // 8,388,608 bytes becomes 8192 and prints as "8,192KB".
	    freeSize = Runtime.getRuntime().freeMemory()/1024;
	    totalSize = Runtime.getRuntime().totalMemory()/1024;
	    userMaxSize = Runtime.getRuntime().maxMemory()/1024;
	    // Used memory is the heap the runtime has claimed minus its free part, while maxMemory is
	    // the ceiling the heap may grow to, reported as "can use".
	    useSize = totalSize - freeSize;
	    // Multiplying by 100 before the double division gives a percentage; for example, 3072 used
	    // of 8192 gives 37.5, printed as "37.5%".
	    double use_ratio = (double)(useSize*100)/totalSize;
	    info += "Total\t = "+format_mem.format(totalSize);
	    info += "\n";
	    info += "Free\t = "+format_mem.format(freeSize);
	    info += "\n";
	    info += "use\t = "+format_mem.format(useSize)+" ("+format_ratio.format(use_ratio)+"%)";
	    info += "\n";
	    info += "can use = "+format_mem.format(userMaxSize);
		return info;
	}

	public static void PrintMemoryInfo()
	{
	    Log.d(TAG,"---------- MemoryInfo --------");
		Log.d(TAG,getMemoryInfo());
		Log.d(TAG,"------------------------------");
	}
	
	public static void PrintEachDirectoryPathInfo(Activity activity)
	{
	
		//common path
		File f;
		String f_path, f_path_abs;
		f = Environment.getRootDirectory();
		f_path=f.getPath();f_path_abs=f.getAbsolutePath();
		Log.d("Root Path","" + f_path + "  " + f_path_abs);
		
		f = activity.getFilesDir();
		f_path=f.getPath();f_path_abs=f.getAbsolutePath();
		Log.d("App File Path","" + f_path + "  " + f_path_abs);
		
		f = activity.getCacheDir();
		f_path=f.getPath();f_path_abs=f.getAbsolutePath();
		Log.d("App Cache Path","" + f_path + "  " + f_path_abs);
		
		f = Environment.getDataDirectory();
		f_path=f.getPath();f_path_abs=f.getAbsolutePath();
		Log.d("App Data Path","" + f_path + "  " + f_path_abs);
	
		f = Environment.getExternalStorageDirectory();
		f_path=f.getPath();f_path_abs=f.getAbsolutePath();
		Log.d("SD Card Path","" + f_path + "  " + f_path_abs);

		f = Environment.getDownloadCacheDirectory();
		f_path=f.getPath();f_path_abs=f.getAbsolutePath();
		Log.d("Download Cache Path","" + f_path + "  " + f_path_abs);
	}
	public static void PrintSDCardBlockSize(){
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		StatFs statFs = new StatFs(path);
		DecimalFormat format_mem = new DecimalFormat("#,###KB");
	    // The cast to long before multiplying keeps block size times block count from overflowing
	    // int on large volumes; for example, 4096-byte blocks × 1,000,000 blocks / 1024 gives
	    // 4,000,000 KB.
	    long availSize = (long)statFs.getBlockSize() * statFs.getAvailableBlocks() / 1024;
	    long totalSize = (long)statFs.getBlockSize() * statFs.getBlockCount() / 1024;
		Log.i(TAG,"---------- SD Card Info --------");
	    Log.i(TAG, "Total = "+format_mem.format(totalSize));
	    Log.i(TAG, "Free  = "+format_mem.format(availSize));
		Log.i(TAG,"--------------------------------");
	}
	/*
	 * @param ディレクトリを指定してください。（ファイルを指定してもサブファイルは消されません）
	 */
	public static void delete_dir(File f) {
		// A path that does not exist is ignored, and a plain file is deleted directly.
		if(f.exists()){
			if(f.isFile()){
				f.delete();
			}else{
				if(f.isDirectory()){
					// Each child is removed first, recursively, because a directory can only be
					// deleted once it is empty.
					File list[] = f.listFiles();
				    for(int i = 0; i < list.length; i++){
				    	AndroidUtils.delete_dir(list[i]);
				    }
				    f.delete();
				}
			}
		}
	}
}
