/*
 * Copies an InputStream into a new or truncated file at outputPath in 1 KB chunks, reading until
 * end of stream. copyToFile closes only the output, so the caller owns and closes the input.
 */
package click.videotogif.b;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {
	InputStream input;
	String outputPath;
	
	public FileCopier(InputStream input, String output) {
		this.input = input;
		this.outputPath = output;
	}
	
	public void copyToFile() throws IOException {
		File file = new File(outputPath);
		OutputStream output = new BufferedOutputStream(new FileOutputStream(file));
		
		byte[] buffer = new byte[1024];
		int count = 0;
		while ((count = input.read(buffer)) >= 0) {
			output.write(buffer, 0, count);
		}
		
		output.flush();
		output.close();
	}
	
}
