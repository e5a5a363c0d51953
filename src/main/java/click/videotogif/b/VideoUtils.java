/*
 * Shared static state and helpers for turning a video clip into a GIF by running an ffmpeg binary
 * in the app's data directory. installBinaries has to run before convertToGif: it copies the
 * binaries there and makes ffmpeg executable. convertToGif reads the static startTime and duration
 * fields, so callers set those first. The class also formats millisecond durations, cuts the text
 * between two delimiters, and creates and lists folders under external storage.
 */
package click.videotogif.b;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class VideoUtils {
	public static String storageRoot = Environment
			.getExternalStorageDirectory() + "/";
	public static String gifFolderName = "GIF Video";
	public static String audioFolderName = "Audio";
	public static String imageFolderName = "Image";
	public static String outputFolder;
	/**
	 * startTime and duration are passed to ffmpeg's -ss and -t options, which read plain numbers
	 * as seconds.
	 */
	public static float startTime, clipEnd, duration;

	public static String formatDuration(long duration) {
		int mins;
		String minutes;
		int hours;
		String hoursAsString;
		int secs;
		String seconds;

		// Example: 3,725,000 ms gives hours 1, mins 2, secs 5, which formats as "1:02:05". When
		// hours is zero it is omitted, so 125,000 ms gives "02:05". Hours are never zero-padded.
		hours = (int) (duration / (3600 * 1000));
		mins = (int) (duration % (3600 * 1000)) / (60 * 1000);
		secs = (int) (duration % (60 * 1000) / 1000);
		// construct formatted duration string
		String formattedDuration = "";
		hoursAsString = hours > 0 ? hours + ":" : "";
		minutes = mins < 10 ? "0" + mins : mins + "";
		seconds = secs < 10 ? "0" + secs : secs + "";
		formattedDuration += hoursAsString + minutes + ":" + seconds;

		return formattedDuration;
	}

	public static String extractBetween(final String str, final String open,
			final String close) {
		// check for null input
		if ((str == null) || (open == null) || (close == null)) {
			return null;
		}
		final int start = str.indexOf(open);
		// check for opening String delimiter found
		if (start != -1) {
			// Only the first occurrence of open is used, and close is searched for only after its
			// end, so a close that appears before open is ignored.
			final int end = str.indexOf(close, start + open.length());
			// check for closing String delimiter found
			if (end != -1) {
				return str.substring(start + open.length(), end);
			}
		}

		// if no String delimiters are found or are found in the wrong order
		// return null
		return null;
	}

	public static void printError(IOException ex) {
		ex.printStackTrace();
	}

	public static void convertToGif(String inputPath, String outputPath) {
		Process process = null;
		try {
			// Encodes at 10 fps and 320x240, and -y overwrites the output. The input and output paths are
			// passed as single arguments, so spaces in them are kept intact.
			String[] args = { "/data/data/click.videotogif/ffmpeg", "-y", "-ss",
					"" + startTime, "-t", "" + duration, "-i", inputPath, "-pix_fmt",
					"rgb24", "-r", "10", "-s", "320x240", outputPath };
			// Merging stderr into stdout lets the single read loop drain all of ffmpeg's output,
			// so it cannot stall on a full pipe; the method blocks until ffmpeg closes that
			// output.
			ProcessBuilder pb = new ProcessBuilder(args).redirectErrorStream(true);
            process = pb.start();
			process.getOutputStream();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line = null;
            // drain the output until ffmpeg finishes
            while ((line = reader.readLine ()) != null){

            }



		} catch (IOException e) {
            e.printStackTrace();
        }
		if(process != null)
        {
            // Reached only after the output is drained or starting the process failed.
            process.destroy();
        }
    }

	public static void installBinaries(String[] binaries, InputStream binaryStream) {
		// Every name is written from the same binaryStream, read onward from wherever the previous
		// copy stopped.
		for(int i = 0; i < binaries.length; i++){	
			try {
				FileCopier copy = new FileCopier(binaryStream, "/data/data/click.videotogif/"+ binaries[i]);
				copy.copyToFile();
			} catch (IOException e) {
				printError(e);
			}			
		}
		try
		{
			// Mode 750 gives the owner read, write and execute, and the group read and execute;
			// only the ffmpeg path is changed, whatever names were copied.
			String[] args
			= {"/system/bin/chmod",
					"750",
					"/data/data/click.videotogif/ffmpeg"};
	    Process process = new ProcessBuilder(args).start();
	    try {
	      // Waiting for chmod to finish means the permission is set before this method returns.
	      process.waitFor();
	    } catch (InterruptedException e) {
	      e.printStackTrace();
	    }
	    process.destroy();
		}
   catch (IOException ex){
	    VideoUtils.printError(ex);
	   }

	}

	public static boolean createFolder(String folderName){
		boolean success = true;
		File dir = new File(Environment.getExternalStorageDirectory(),"/"
				+ folderName);
		if (!dir.exists()) {
			dir.mkdir();
			// The result is true if mkdirs creates the folder or it already exists as a directory
			// after the mkdir above; an existing folder skips this and also returns true.
			success = dir.mkdirs() || dir.isDirectory();
		}
		else
		{
			System.out.println("Can't create folder");
		}
		return success;
	}

	public static ArrayList<String> listGifs(String folder){

		ArrayList<String> files = new ArrayList<String>();

		File dir = new File(Environment.getExternalStorageDirectory(),"/" + folder);
		// listFiles returns null for a missing folder, and the check below then yields an empty
		// list.
		File[] child = dir.listFiles();

		if (child != null) {
			for (int i = 0; i < child.length; i++) {
				if (child[i].isFile()) {
					System.out.println("File "+child[i].getName());
					// Keeps only files whose name contains ".gif" anywhere and that are larger
					// than 1024 bytes; subdirectories are not searched.
					if(child[i].getName().contains(".gif")&&child[i].length() > 1024)
					files.add(child[i].getPath());
				}
				else if (child[i].isDirectory()){

					System.out.println("Directory "+child[i].getName());
				}
			}
		}
		return files;
	}

}
