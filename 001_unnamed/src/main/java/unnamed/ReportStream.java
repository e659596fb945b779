package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The binary stream a report's nodes are serialized into, written to a file.
 */
public class ReportStream extends DataOutputStream
{
	public ReportStream(File file) throws FileNotFoundException
	{
		// The stream is buffered, so data reaches the file only on flush or close.
		super(new BufferedOutputStream(new FileOutputStream(file)));
	}
}
