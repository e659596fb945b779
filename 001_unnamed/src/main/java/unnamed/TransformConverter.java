/*
 * Command-line tool that reads a small text transform (a translation vector, a rotation axis and
 * an angle), turns it into a RotationMatrix and writes it through RotationXmlWriter into a copy of
 * the input file. main checks the arguments and files and picks the output path, then builds the
 * converter and calls convert. convert calls readTransform, which pulls each value with
 * readNonEmptyLine. Console and log messages come from the strings table filled once by the static
 * block.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;

import geometry.RotationMatrix;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

public class TransformConverter {
/**
 * Message table of 21 entries, so every index used below must stay under 21.
 */
private static final String[] strings;

static{
    String[] decrypted = new String[21];
    int currentIndex = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 8;
    int key = 0x1E;
    int offset = -1;
    boolean lastBlock = false;
    while(true){
        offset++;
        // Chunks sit back to back: offset starts at -1 so the first increment lands on 0, and each
        // later increment steps over the length char, e.g. a first chunk at 0–7 puts the next
        // length char at 8 and its text from 9.
        char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
        int pos = 0;
        do{
            int mask = switch(pos % 7){
            case 0 -> 0x1D;
            case 1 -> 0x9;
            case 2 -> 0x43;
            case 3 -> 0x20;
            case 4 -> 0x38;
            case 5 -> 0x7D;
            default -> 0x4B;
            };
            // Each char is XORed with key ^ mask, the mask cycling over seven values by position
            // within the chunk.
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while(pos < chars.length);
        decrypted[currentIndex++] = new String(chars).intern();
        offset += chunkLength;
        if(offset < dataLength){
            // Each following chunk is prefixed by its length
            chunkLength = data.charAt(offset);
            continue;
        }
        if(lastBlock){
            break;
        }
        // Second block of encoded strings uses another key
        data = "";
        dataLength = data.length();
        // The second block starts with a fixed first-chunk length of 'A', and lastBlock ends the
        // loop once that block is used up.
        chunkLength = 'A';
        key = 7;
        offset = -1;
        lastBlock = true;
    }
    strings = decrypted;
}

	private Path sourceFile;
	private Path transformFile;
	private Path outputFile;

	public static void main(String[] args){
        // The tag only matters at the end: when there is none, the closing message is printed even
        // on success.
        var tag = MainWindow4.getCurrentTag();
        System.out.println(strings[19]);
		boolean error = false;
		var input = System.in;
		Path out = null;
		Path inFile = null;
		Path outFile = null;
		try{
			String inFileName = "";
			String outFileName = "";
			Path outDir = null;
			var dirName = strings[14];
			// args[0] is the file to convert, args[1] the transform text file and the optional
			// args[2] the output directory.
			if (args.length >= 2){
				inFileName = args[0];
				outFileName = args[1];
				System.out.print(strings[8] + inFileName + " " + outFileName);
				inFile = Paths.get(inFileName);
				outFile = Paths.get(outFileName);
				if (args.length >= 3){
					outDir = Paths.get(args[2]);
					System.out.print(" " + args[2]);
				}
			} else {
				System.out.println(strings[20]);
				// exit always ends in System.exit and never returns, so inFile and outFile are
				// non-null below.
				exit(input, true);
			}

			if (!outFile.toFile().exists()){
				System.out.println(strings[9] + outFile);
				exit(input, true);
			}

			if (!inFile.toFile().exists()){
				System.out.println(strings[7] + inFile);
				exit(input, true);
			}

			var outName = inFile.getFileName();
			if (outDir == null){
				var parent = inFile.getParent();
				// The default output directory is a subdirectory named strings[14] beside the
				// input; a bare file name has no parent, so the directory is resolved against the
				// working directory.
				outDir = Paths.get(parent == null ? "" : parent.toString(), dirName);
			}

			// The output keeps the input's file name, e.g. input data/part with no args[2] gives
			// data/<strings[14]>/part.
			out = Paths.get(outDir.toString(), outName.toString());
			// mkdirs is tried only when the directory is missing; if it fails, error is set and
			// the conversion is skipped.
			if(!outDir.toFile().exists() && !outDir.toFile().mkdirs()){
				error = true;
				System.out.println(strings[2] + outDir);
			}
			
			if (!error){
				new TransformConverter(inFile, outFile, out).convert();
				ArchiveFile.delete(inFile, false);
				ArchiveFile.delete(out, false);
			}

		} catch (Exception ex){
			error = true;
			System.err.println(strings[13] + ex.getMessage() + strings[15] + ex.getStackTrace());
		}

		if(!error){
			System.out.println(strings[10] + out);
		}
		if(error || tag == null){
			System.out.println(strings[17]);
		}

		exit(input, error);
	}

	public TransformConverter(Path input, Path transform, Path output){
		sourceFile = input;
		transformFile = transform;
		outputFile = output;
	}

	private static void exit(InputStream input, boolean error){
		if (error){
			// On error the tool waits on the given stream with a prompt before exiting with status
			// 1; otherwise it exits with 0.
			InputWaiter.await(input, strings[4]);
			System.exit(1);
		}
		System.exit(0);
	}
	
	private void convert(){
		RotationMatrix m;
		try {
			m = readTransform(transformFile.toFile());
			// When output equals source, no copy is made and the writer edits the source in place;
			// REPLACE_EXISTING lets an earlier output be overwritten.
			if (!outputFile.equals(sourceFile)){
				Files.copy(sourceFile, outputFile, StandardCopyOption.REPLACE_EXISTING);
			}
			RotationXmlWriter writer = new RotationXmlWriter(outputFile);
			writer.applyRecord(m);
		} catch (IOException | ParseException ex) {
			Log.log.error(strings[18]);
			Log.log.error(Log.stackTraceOf(ex));
		}
	}

	private static RotationMatrix readTransform(File file) throws ParseException, FileNotFoundException, IOException{
        var tag = MainWindow4.getCurrentTag();
		String line;
		RotationMatrix res;
		try (BufferedInputStream istream = new BufferedInputStream(new FileInputStream(file))) {
			// Check the potential BOM bytes:
			istream.mark(4);
			// Up to four bytes are peeked and then reset so the reader starts at the beginning; EF
			// BB BF is the UTF-8 byte order mark and FE FF and FF FE are the big- and
			// little-endian UTF-16 ones, and with none the charset strings[11] is kept.
			byte[] buffer = new byte[4];
			istream.read(buffer);
			int skip = 0;
			Charset charset = Charset.forName(strings[11]);

			if (buffer[0] == (byte) 0xEF && buffer[1] == (byte) 0xBB && buffer[2] == (byte) 0xBF) {
				// Skip BOM:
				System.out.println(strings[3]);
				skip = 3;
			} else if (buffer[0] == (byte) 0xFE && buffer[1] == (byte) 0xFF) {
				// Skip BOM:
				System.out.println(strings[6]);
				skip = 1;
				charset = Charset.forName(strings[0]);
			} else if (buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xFE) {
				// Skip BOM:
				System.out.println(strings[12]);
				skip = 1;
				charset = Charset.forName(strings[5]);
			}
			istream.reset();

			BufferedReader reader = new BufferedReader(new InputStreamReader(istream, charset));

			if (skip > 0){
				reader.skip(skip);
			}

			line = readNonEmptyLine(reader); // Vector
			// The layout is a line of three numbers for the translation, a line of three for the
			// rotation axis, then a line with the angle; split on a single space counts doubled
			// spaces as empty fields, so "1  2 3" gives four parts and throws.
			String[] splits = line.split(" ");
			if (splits.length != 3){
				throw new IOException(strings[16] + line);
			}
			var vector = new Vector3d(NumberParser.parse(splits[0]).doubleValue(),
					NumberParser.parse(splits[1]).doubleValue(),
					NumberParser.parse(splits[2]).doubleValue());
			// The translation is scaled by 0.001, e.g. 1500 0 -250 becomes 1.5 0 -0.25.
			vector.scale(0.001f);
			
			line = readNonEmptyLine(reader); // Rotation
			splits = line.split(" ");
			if (splits.length != 3){
				throw new IOException(strings[1] + line);
			}
			var axis = new Vector3d(NumberParser.parse(splits[0]).doubleValue(),
					NumberParser.parse(splits[1]).doubleValue(),
					NumberParser.parse(splits[2]).doubleValue());
			var angle = NumberParser.parse(readNonEmptyLine(reader)).doubleValue();
			
			// vecmath reads the angle in radians and builds the rotation matrix from the axis and
			// that angle.
			AxisAngle4d axisAngle = new AxisAngle4d(axis, angle);
			var matrix = new Matrix3d(); 
			matrix.set(axisAngle);
			res = new RotationMatrix();
			res.set(matrix);
			res.setTranslation(vector);
		}
		return res;
	}

	private static String readNonEmptyLine(BufferedReader reader) throws IOException {
		// Returns the next trimmed line for which neither CollectionUtil.isEmpty nor the
		// comment-prefix test holds, so blank lines between values are skipped.
		String line = reader.readLine().trim();
		String comment = "";
		while (CollectionUtil.isEmpty(line) || line.startsWith(comment)){
			line = reader.readLine().trim();
		}
		return line;
	}
}
