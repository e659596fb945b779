package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Point4;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BiFunction;

public class ImageExporter
{
	private static final EntryFlags[] DEFAULT_FORMATS = new EntryFlags[]{
		EntryFlags.BASE,
		EntryFlags.SECOND,
		EntryFlags.THIRD,
		EntryFlags.FOURTH,
		EntryFlags.FIFTH,
		EntryFlags.SIXTH,
		EntryFlags.SEVENTH,
		EntryFlags.EIGHTH,
	};
	private static final EntryFlags[] REDUCED_FORMATS = new EntryFlags[]{
		EntryFlags.BASE
	};

	/**
	 Contexts for the discovered images.
	 */
	private List<EntryCloser> entries;
	/**
	 Whether to clear the output directory of each entry.
	 */
	private boolean clearOutput = false;
	/**
	 Image output format.
	 */
	@NonNull
	private ImageFormat outputFormat = ImageFormat.PNG;

	public static void main(String... args)
	{
		ImageExporter me = new ImageExporter();
		boolean success = false;
		try
		{
			me.load(args);
			success = me.export(MESSAGES[12]);
		}
		catch(Exception e)
		{
			Log.log.error(Log.describe(e));
		}
		if(!Environment.isUnattended())
		{
			InputWaiter.await(System.in, MESSAGES[3]);
		}
		System.exit(success? 0: 1);
	}

	public void load(String... args)
	{
		int i = ToolException.level();
		if(args.length < 1)
		{
			throw new ToolException(MESSAGES[16]);
		}
		if(args.length == 2)
		{
			if(MESSAGES[7].equals(args[1]))
			{
				clearOutput = true;
			}
		}
		Path incomingPath = Paths.get(args[0]);
		if(!incomingPath.toFile().exists())
		{
			throw new ToolException(MESSAGES[0]+incomingPath);
		}
		this.entries = ImageFileProcessor.scanFiles(incomingPath.toFile(), ScanMode.BOTH);
		if(Utils.isEmpty(entries))
		{
			throw new ToolException(MESSAGES[14]+incomingPath);
		}
		if(i == 0)
		{
			Settings.reset(new String[4]);
		}
	}

	/**
	 Exports images.

	 @param subDir
	 Path where the output should be generated under each entry context.

	 @return {@code true} if no errors occurred.
	 */
	public boolean export(String subDir)
	{
		int rootEntryCount = entries.size();
		Log.log.info(Utils.format(MESSAGES[11], rootEntryCount));
		int entryNumber = 1;
		int i = ToolException.level();
		int errors = 0;
		atRoot:
		for(EntryCloser currentEntry: entries)
		{
			Path contextOutputDir = currentEntry.getOutputDir();
			Path outputTarget = contextOutputDir.resolve(subDir);
			Log.log.info(Utils.format(MESSAGES[9], entryNumber++, rootEntryCount, currentEntry.getLabel()));
			EntryFlags[] formats = formatsFor(currentEntry);
			try
			{
				if(clearOutput)
				{
					FileUtil.clear(outputTarget, true);
					Log.log.info(MESSAGES[18]);
					if(i != 0)
					{
						continue atRoot;
					}
				}
				FileUtil.create(outputTarget, false);
				for(EntryFlags layerFlags: formats)
				{
					Log.log.info(Utils.format(MESSAGES[10], layerFlags.toString()));
					exportEntry(currentEntry, layerFlags, outputTarget);
					Log.log.info(MESSAGES[6]);
				}
				MetadataWriter.write(outputTarget.resolve(MESSAGES[2]), currentEntry, outputFormat);
			}
			catch(OutOfMemoryError | IOException e)
			{
				Log.log.error(Log.describeFailure(e, MESSAGES[15]));
				errors++;
			}
		}
		Log.log.info(Utils.format(MESSAGES[1], rootEntryCount));
		if(errors > 0)
		{
			Log.log.error(Utils.format(MESSAGES[13], errors));
		}
		return errors == 0;
	}

	/**
	 @return Image format abstraction computed based on
	 {@link EntryCloser#isReduced()}.
	 */
	private EntryFlags[] formatsFor(EntryCloser currentEntry)
	{
		if(currentEntry.isReduced())
		{
			return REDUCED_FORMATS;
		}
		return DEFAULT_FORMATS;
	}

	/**
	 @return {@code true} if any entries were discovered.
	 */
	public boolean hasEntries()
	{
		return !Utils.isEmpty(entries);
	}

	/**
	 Exports images supported by the provided file entry for the given image
	 format.

	 @param entry
	 File metadata with access to source image files.
	 @param flag
	 Format descriptor.
	 @param outputPath
	 Path where image files should be written (one for each tile).  May be
	 null, in which case the operation acts as a dry run.

	 @return Success value:

	 <dl>
	 <dt>true</dt><dd>Image generated successfully.</dd>
	 <dt>false</dt><dd>Image write failed.</dd>
	 </dl>

	 @throws IOException
	 If the conversion fails.
	 */
	boolean exportEntry(EntryCloser entry, EntryFlags flag, @Nullable Path outputPath) throws OutOfMemoryError, IOException
	{
		int j = ToolException.count();
		Context ctx = entry.getContext();
		if(ctx == null)
		{
			throw new IllegalArgumentException(MESSAGES[17]+entry.getLabel());
		}
		if(!entry.supports(flag))
		{
			throw new IllegalArgumentException(MESSAGES[5]+entry.getLabel()+MESSAGES[8]+flag.toString());
		}
		BufferedImage fullImage = ctx.open(flag).toImage();
		BiFunction<Point4, BufferedImage, Boolean> salvageWrite = (coordinates, subImage)->
		{
			ImageTile t = new ImageTile(this, entry, flag.tileAt(coordinates.x, coordinates.y), subImage);
			String tilePath = outputFormat.fileName(t.getName(), true);
			boolean subImageRendered;
			if(outputPath == null)
			{
				subImageRendered = true;
			}
			else
			{
				Path p = outputPath.resolve(tilePath);
				subImageRendered = ImageUtil.saveTile(t.tileImage, p, outputFormat);
				if(!subImageRendered)
				{
					Log.log.error(MESSAGES[4]+t);
				}

			}
			return subImageRendered;
		};
		boolean result = ImageUtil.processTiles(fullImage, 512, true, salvageWrite);
		if(Settings.getDirectory() == null)
		{
			return result;
		}
		j++;
		ToolException.setCount(j);
		return result;
	}
	private static final String[] MESSAGES;
	// Decodes the message table.
	static
	{
		String[] decoded = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u001c';
		int position = -1;
		int key = 30;
		boolean lastBlock = false;
		while(true)
		{
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int charIndex = 0;
			do
			{
				int mask;
				switch(charIndex % 7)
				{
					case 0:
						mask = 94;
						break;
					case 1:
						mask = 72;
						break;
					case 2:
						mask = 114;
						break;
					case 3:
						mask = 48;
						break;
					case 4:
						mask = 3;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 58;
						break;
				}
				chars[charIndex] = (char)(chars[charIndex] ^ (key ^ mask));
				charIndex++;
			}
			while(charIndex < chars.length);
			decoded[count++] = new String(chars).intern();
			if((position += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(position);
				continue;
			}
			if(lastBlock)
			{
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u001a';
			position = -1;
			key = 106;
			lastBlock = true;
		}
		MESSAGES = decoded;
	}
}
