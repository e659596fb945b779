package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;

public class EntryIndex
{
	
	List<EntryCloser> entries = null;
	
	/**
	 * Lower-case entry name to its number of occurrences.
	 */
	private HashMap<String, Integer> nameCounts;
	
	/**
	 * List of entries whose name (ignoring case) is shared with another entry.
	 */
	List<EntryCloser> duplicates;
	
	/**
	 * List of entries without a name, and entries lacking the secondary or weighted flag.
	 */
	List<EntryCloser> invalid;
	
	/**
	 * List of entries whose position does not satisfy -x == z.
	 */
	List<EntryCloser> sideways;
	
	/**
	 * List of entries whose position satisfies -x == z.
	 */
	List<EntryCloser> upright;
	
	/**
	 * List of flagged entries.
	 */
	private List<EntryCloser> flagged;
	
	/**
	 * List of entries that are not flagged.
	 */
	List<EntryCloser> unflagged;
	
	List<EntryCloser> primaryItems;
	List<EntryCloser> secondaryItems;
	List<EntryCloser> weightedItems;
	private List<EntryCloser> spare;
	
	/**
	 * Entry id to its number of occurrences.
	 */
	private HashMap<Integer, Integer> idCounts;
	
	/**
	 * List of entries whose id is shared with another entry.
	 */
	List<EntryCloser> conflicts;
	
	
	private JLabel statusLabel = null;
	ProgressPanel progress = null;
	
	/**
	 * Sum of the weights of all weighted entries.
	 */
	long totalWeight;
	
	final MainFrame5 owner;
	
	private static final String[] strings;
	
	static
	{
		String[] decoded = new String[11];
		int count = decode("", 8, 113, decoded, 0);
		decode("", 3, 45, decoded, count);
		strings = decoded;
	}
	
	
	/**
	 * Unpacks the length-prefixed, masked chunks of {@code packed} into {@code out}, starting at {@code count}.
	 *
	 * @return the next free index of {@code out}
	 */
	private static int decode(String packed, int firstLength, int key, String[] out, int count)
	{
		int length = firstLength;
		int index = -1;
		
		while(true)
		{
			index++;
			char[] chars = packed.substring(index, index + length).toCharArray();
			
			for(int position = 0; position < chars.length; position++)
			{
				chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
			}
			
			out[count++] = new String(chars).intern();
			index += length;
			
			if(index >= packed.length())
			{
				return count;
			}
			
			length = packed.charAt(index);
		}
	}
	
	
	private static int mask(int position)
	{
		switch(position % 7)
		{
			case 0:
				return 75;
			case 1:
				return 73;
			case 2:
				return 112;
			case 3:
				return 55;
			case 4:
				return 33;
			case 5:
				return 73;
			default:
				return 74;
		}
	}
	
	
	public void setEntries(List<EntryCloser> entries)
	{
		this.entries = entries;
	}
	
	
	public List<EntryCloser> getEntries()
	{
		return entries;
	}
	
	
	/**
	 * @param mainFrame
	 * @param folderChooser
	 * @param statusLabel
	 * @param progress
	 */
	public EntryIndex(MainFrame5 mainFrame, File folderChooser, JLabel statusLabel, ProgressPanel progress)
	{
		this.owner = mainFrame;
		entries = null;
		nameCounts = new HashMap<>();
		duplicates = new ArrayList<>();
		invalid = new ArrayList<>();
		sideways = new ArrayList<>();
		upright = new ArrayList<>();
		flagged = new ArrayList<>();
		unflagged = new ArrayList<>();
		primaryItems = new ArrayList<>();
		secondaryItems = new ArrayList<>();
		weightedItems = new ArrayList<>();
		spare = new ArrayList<>();
		idCounts = new HashMap<>();
		conflicts = new ArrayList<>();
		this.statusLabel = statusLabel;
		this.progress = progress;
		
		entries = new ArrayList<EntryCloser>();
	}
	
	
	/**
	 * Recursively collects the files below a folder that pass the image filter, skipping excluded sub-folders.
	 * 
	 * @param start folder for start
	 * @param list list of entries to add to
	 * @param func feedback for entries
	 * @return the filled list
	 */
	final List<EntryCloser> collectFiles(File start, List<EntryCloser> list, BiConsumer<Float, Integer> func)
	{
		final BiConsumer<Float, Integer> consumer = func != null ? func : (p, s) -> {
		};
		
		if(list == null)
		{
			list = new ArrayList<>();
		}
		
		if(start != null && start.isDirectory())
		{
			File[] imageFiles = start.listFiles(ImageFileProcessor.imageFilter);
			
			float index = 0;
			
			for(File file : imageFiles)
			{
				index++;
				
				if(file.isDirectory())
				{
					if(file.getName().toLowerCase().contains(strings[0]))
					{
						continue;
					}
					
					collectFiles(file, list, consumer);
					
					continue;
				}
				
				list.add(new EntryCloser(file.toPath(), null));
				
				System.out.println(strings[1] + list.size());
				
				consumer.accept(index / imageFiles.length, list.size());
			}
			
		}
		
		return list;
	}
	
	
	@Nullable
	static List<Path> listMatchingPaths(File file)
	{
		try
		{
			return Files.walk(file.toPath()).
					filter(pFile -> FilenameUtils.isExtension(pFile.getFileName().toString().toLowerCase(), strings[9]))
					.collect(Collectors.toList());
			
		} catch(IOException eIOException)
		{
			Log.log.error(strings[6]);
			Log.log.error(Log.stackTrace(eIOException));
		}
		
		return null;
	}
	
	
	/**
	 * Starts a background scan of the given folder or file and shows the state in the status label.
	 */
	public void startScan(File draw)
	{
		statusLabel.setText(strings[10]);
		statusLabel.setFont(MainFrame5.boldFont);
		statusLabel.setForeground(Color.ORANGE);
		
		if(draw == null || !draw.isDirectory() && !ReportWriter.formatW.isValid(draw))
		{
			statusLabel.setText(strings[3]);
			statusLabel.setFont(MainFrame5.boldFont);
			statusLabel.setForeground(Color.RED);
			
			return;
		}
		
		ScanWorker scanWorker = new ScanWorker(this, entries, draw);
		scanWorker.execute();
	}
	
	
	/**
	 * Rebuilds all lists and counts from the entries and reports unnamed entries and shared ids.
	 */
	public void rebuildIndexes()
	{
		if(entries == null)
		{
			return;
		}
		
		invalid.clear();
		sideways.clear();
		
		upright.clear();
		flagged.clear();
		unflagged.clear();
		primaryItems.clear();
		secondaryItems.clear();
		weightedItems.clear();
		spare.clear();
		
		nameCounts.clear();
		
		duplicates.clear();
		idCounts.clear();
		conflicts.clear();
		
		totalWeight = 0;
		
		StringBuilder errorMessage = new StringBuilder();
		
		for(EntryCloser entry : entries)
		{
			if(entry.getName() == null)
			{
				Log.log.error(strings[4] + entry.getLabel());
				errorMessage.append(entry.getLabel() + "\n");
				
				if(!invalid.contains(entry))
				{
					invalid.add(entry);
				}
				
				continue;
			}
			
			if(-entry.getPosition().getX() == entry.getPosition().getZ())
			{
				upright.add(entry);
			}
			else
			{
				sideways.add(entry);
			}
			
			if(entry.isFlagged())
			{
				flagged.add(entry);
			}
			else
			{
				unflagged.add(entry);
			}
			
			Integer entryCount = 1;
			
			if(nameCounts.containsKey(entry.getName().toLowerCase()))
			{
				entryCount = nameCounts.get(entry.getName().toLowerCase()) + 1;
			}
			
			nameCounts.put(entry.getName().toLowerCase(), entryCount);
			
			{
				Integer idCount = 1;
				
				if(idCounts.containsKey(entry.getId()))
				{
					idCount = idCounts.get(entry.getId()) + 1;
				}
				
				idCounts.put(entry.getId(), idCount);
			}
			
			{
				if(entry.hasFlag(EntryFlags.PRIMARY))
				{
					primaryItems.add(entry);
				}
				
				if(entry.hasFlag(EntryFlags.SECONDARY))
				{
					secondaryItems.add(entry);
				}
				else if(!invalid.contains(entry))
				{
					invalid.add(entry);
				}
			}
			
			if(entry.hasFlag(EntryFlags.WEIGHTED))
			{
				this.weightedItems.add(entry);
				this.totalWeight += entry.weightOf(EntryFlags.WEIGHTED);
				
				continue;
			}
			
			if(!invalid.contains(entry))
			{
				invalid.add(entry);
			}
			
		}
		
		Iterator<EntryCloser> iterator = entries.iterator();
		
		while(iterator.hasNext())
		{
			EntryCloser entry = iterator.next();
			
			if(entry.getName() != null)
			{
				if(idCounts.get(entry.getId()) > 1)
				{
					conflicts.add(entry);
				}
				
				if(nameCounts.get(entry.getName().toLowerCase()) > 1)
				{
					duplicates.add(entry);
				}
				
			}
		}
		
		if(errorMessage.length() > 0)
		{
			JOptionPane.showMessageDialog(MainFrame5.instance,
					strings[5] + errorMessage.toString(),
					strings[8],
					JOptionPane.ERROR_MESSAGE);
			
		}
		
		owner.advancedCheck.setSelected(false);
		owner.advancedCheck.setEnabled(true);
		
		if(!conflicts.isEmpty())
		{
			owner.advancedCheck.setSelected(true);
			owner.advancedCheck.setEnabled(false);
			JOptionPane.showMessageDialog(MainFrame5.instance, strings[7], strings[2], JOptionPane.WARNING_MESSAGE);
		}
		
		owner.outputPanel.setVisible(owner.advancedCheck.isSelected());
	}
	
	
	static MainFrame5 getOwner(EntryIndex index)
	{
		return index.owner;
	}
	
}
