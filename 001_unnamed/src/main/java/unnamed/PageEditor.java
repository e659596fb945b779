package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JTable;

import geometry.Point3;
import geometry.Point4;

public class PageEditor implements PageListener {
	public ArrayList<ImageEntry> pages = null;
	public ImagePanel viewer = null;
	public DockRegistry panel = null;
	public TreeTable table = null;
	public ImageEntry currentPage = null;
	public String filePath = null;
	public String backupPath = null;
	public ContentDockable header = null;
	private double scale = 10000;

	public PageEditor()
	{
		final boolean wasVerbose = PageEditor.isVerbose();
		{
			pages = new ArrayList<ImageEntry>();
		}
		panel = new DockRegistry(this);
		
		if (Settings5.getCurrent() != null)
		{
			PageEditor.setVerbose(!wasVerbose);
		}
	}
	
	/*******************************************************************************************************************
	 * 
	 * @param path
	 * @param refresh
	 */
	public void setFilePath(String path, boolean refresh)
	{
		filePath = path;
		final int index = filePath.replace("", "").lastIndexOf("");
		final String substring = filePath.substring(0, index + 1);
		final String substring2 = filePath.substring(index + 1);
		{
			backupPath = substring + strings[3] + substring2;
		}
		if (refresh)
		{
			loadPages(filePath, false);
		}
	}
	
	/*******************************************************************************************************************
	 * 
	 * @param path
	 * @param relative
	 */
	public void loadPages(String path, boolean relative)
	{
		final boolean quiet = PageEditor.isQuiet();
		pages = new ArrayList<ImageEntry>();
		{
			try
			{
				final String root;
				{
					root = (relative ? new File(path).getParent().replace("", "") + "" : "");
				}
				final FileReader fr = new FileReader(path);
				final BufferedReader br = new BufferedReader(fr);
				{
					String line;
					ImageEntry last = null;
					while((line = br.readLine()) != null)
					{
						final String[] tokens = line.split(strings[5]);
						if (tokens.length > 1)
						{
							final String key = tokens[0];
							final String value = tokens[1].trim();
							{
								final int section;
								if (key.equals(strings[20]))
									section = 0;
								else if (key.equals(strings[7]))
									section = 1;
								else if (key.equals(strings[4]))
									section = 2;
								else
									section = -1;
								// each line sets one entry of the page: its image, its marker or its flag
								switch(section)
								{
								case 0:	{
									last = new ImageEntry();
									pages.add(last);
									{
										last.path = value;
										final Dimension dimension = ImageUtil.getImageSize(last.path);
										{
											last.size = new Point4(dimension.width, dimension.height);
										}
										final int index = last.path.lastIndexOf("");
										{
											last.name = last.path.substring(index + 1);
											final int type = last.name.lastIndexOf("");
											last.name = last.name.substring(0, type);
										}
										{
											final int i = pages.size();
											last.label = strings[11] + i;
										}
									}
									break;
								}
								case 1:	{
									final String[] split = value.split(" ");
									final float x = Float.parseFloat(split[0].trim());
									final float y = Float.parseFloat(split[1].trim());
									{
										last.marker = new PointMarker(null);
										final Point3 position = new Point3(x, y);
										last.marker.setPosition(position);
									}
									break;
								}
								case 2:	{
									if (value.equals(""))
										{
											last.flagged = true;
										}
									break;
								}
								}
							}
						}
					}
					br.close();
					fr.close();
				}
			}
			catch (Exception e)
			{
				Log.log.debug(Log.format(e));
			}
		}
		{
			updateTable(pages);
		}
	}
	
	/*******************************************************************************************************************
	 * 
	 * @param path
	 */
	public void savePages(final String path)
	{
		FileWriter fw = null;
		boolean quiet = PageEditor.isQuiet();
		PrintWriter pw = null;
		try
		{
			{
				fw = new FileWriter(path);
				pw = new PrintWriter(fw);
			}
		}
		catch (IOException e)
		{
			Log.log.debug(Log.format(e));
		}
		if (pw != null)
		{
			final Iterator<ImageEntry> iterator = pages.iterator();
			// while quiet, the first page is taken without checking that there is one
			boolean first = quiet;
			while (first || iterator.hasNext())
			{
				first = false;
				final ImageEntry page = iterator.next();
				final String name = page.path;
				pw.println(strings[9] + name);
				if (page.marker != null)
				{
					if (page.marker.getPosition() != null)
					{
						final Point3 point = page.marker.getPosition();
						final String ordinate = point.x + " " + point.y;
						pw.println(strings[12] + ordinate);
						final float percentage = (float) (point.x / page.size.x);
						pw.println(strings[15] + percentage);
					}
				}
				if (page.flagged) pw.println(strings[17]);
				pw.println("\n");
			}
			pw.close();
			{
				try
				{
					fw.close();
				}
				catch (IOException e)
				{
					Log.log.debug(Log.format(e));
				}
			}
		}
	}
	
	/*******************************************************************************************************************
	 * 
	 * @param data
	 */
	public void updateTable(final ArrayList<ImageEntry> data)
	{
		{
			final boolean quiet = PageEditor.isQuiet();
			panel.setPages(data);
			{
				final List<String> columns = Arrays.asList(new String[]{strings[2], strings[21], strings[8]});
				final List<String> classes = Arrays.asList(new String[]{strings[26], strings[13], strings[0]});
				final Mesh mesh = panel.getMesh();
				final TreeTableModel model = new TreeTableModel(mesh, columns, classes);
				{
					model.addTreeModelListener(new TreeModelHandler());
				}
				if (table == null)
				{
					final int x = 20;
					{
						final PropertyMap map = new PropertyMap();
						{
							final PropertyMap nested = new PropertyMap();
							map.put(strings[10], nested);
							List<String> conditions = new ArrayList<String>();
							{
								conditions.add(strings[6]);
							}
							final TableConfig config = new TableConfig(null, map, conditions, strings[27], 500);
							{
								table = new TreeTable(this, model, config, x);
								{
									table.setSortable(true);
									table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
								}
								{
									panel.setTable(table);
								}
								if (quiet)
								{
									Settings5.configure(new String[5]);
									table.setTreeTableModel(model);
								}
							}
						}
					}
				}
				else
				{
					{
						table.setTreeTableModel(model);
					}
				}
			}
			table.getColumnModel().getColumn(0).setPreferredWidth(80);
			table.getColumnModel().getColumn(1).setPreferredWidth(150);
			table.getColumnModel().getColumn(2).setPreferredWidth(100);
		}
	}

	/*******************************************************************************************************************
	 * 
	 * @param item
	 * @param status
	 */
	public void openPage(final DockItem item, final boolean status)
	{
		{
			setFilePath(item.getPath(), true);
		}
	}

	/*******************************************************************************************************************
	 * 
	 * @param item
	 * @param status
	 */
	public void displayPage(final ImageEntry item, final boolean status)
	{
		currentPage = item;
		{
			{
				{
					final int x = 0;
					{
						String path = "";
						try
						{
							{
								path = item.path;
								header.setTitleText(strings[24] + path);
								final BufferedImage unscaled = ImageIO.read(new File(path));
								{
									final double dScale = (double) unscaled.getWidth() / scale;
									{
										final int width = (int) (unscaled.getWidth() / dScale);
										final int height = (int) (unscaled.getHeight() / dScale);
										{
											final BufferedImage scaled = ImageUtil.scale(unscaled, width, height);
											{
												try
												{
													{
														viewer.setImage(scaled);
														if (item.marker == null)
														{
															item.marker = new PointMarker(scaled);
															{
																if (scaled != null)
																{
																	final int x1 = scaled.getWidth() / 2;
																	final int y1 = scaled.getHeight() / 2;
																	final Point3 position = new Point3(x1, y1);
																	item.marker.setPosition(position);
																}
															}
														}
													}
													{
														if (scaled != null)
														{
															item.size = new Point4(scaled.getWidth(), scaled.getHeight());
														}
													}
													{
														viewer.setMarker(x, item.marker, status);
													}
												}
												catch (Exception e)
												{
													throw e;
												}
											}
										}
									}
								}
							}
						}
						catch (Exception e)
						{
							PrintStream out = System.out;
							{
								out.println(strings[18] + path);
							}
							viewer.setImage((BufferedImage) null);
							header.setTitleText(strings[16] + path + strings[22]);
						}
					}
				}
			}
		}
	}

	/*******************************************************************************************************************
	 * 
	 * @param properties
	 */
	@Override
	public void onSelection(final Event properties) 
	{
		final PropertyMap map = properties.getProperties();
		{
			final ImagePanel canvas = (ImagePanel) map.get(strings[23]);
			final Point3 point = (Point3) map.get(strings[19]);
			PrintStream out = System.out;
			{
				out.println(strings[1] + point);
			}
		}
	}
	
	/*
	 * Moves the current file aside, saves the pages to its path and ends the program.
	 */
	public void saveAndExit()
	{
		try
		{
			final String path = filePath + strings[14];
			try
			{
				Files.move(Paths.get(filePath), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
			}
			catch (IOException ioe)
			{
				Log.log.debug(strings[25]);
			}
			{
				savePages(filePath);
			}
			Log.flush();
		}
		finally
		{
			System.exit(0);
		}
	}
	
	/*******************************************************************************************************************
	 * 
	 * @param b
	 */
	public static void setVerbose(boolean b)
	{
		verbose = b;
	}
	
	/*******************************************************************************************************************
	 * 
	 * @return boolean
	 */
	public static boolean isVerbose()
	{
		return verbose;
	}
	
	/*******************************************************************************************************************
	 * 
	 * @return boolean
	 */
	public static boolean isQuiet()
	{
		return !isVerbose();
	}
	
	private static boolean verbose = true;
	
	private static final String[] strings;

	// decodes the string table
	static
	{
		String[] decoded = new String[28];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0013';
		int offset = -1;
		chunks: while (true)
		{
			int seed = 122;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true)
			{
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int checking;
				if (charCount <= 1)
				{
					checking = 0;
				}
				else
				{
					checking = 1;
				}
				while (true)
				{
					if (checking != 0)
					{
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = key;
						limit = limitCopy;
						if (limitCopy <= position)
						{
							String value = new String(buffer).intern();
							int remaining = limit;
							switch (currentStage)
							{
							case 0:
								decoded[count++] = value;
								if ((offset += chunkLength) < packedLength)
								{
									chunkLength = packed.charAt(offset);
									break;
								}
								strings = decoded;
								break chunks;
							default:
								decoded[count++] = value;
								if ((offset += chunkLength) < packedLength)
								{
									chunkLength = packed.charAt(offset);
									continue chunks;
								}
								packed = "";
								packedLength = "".length();
								chunkLength = '\u000f';
								offset = -1;
								break;
							}
							seed = 108;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						checking = 0;
						continue;
					}
					int mask = key;
					char[] target = buffer;
					int at = position;
					while (true)
					{
						char[] out = target;
						int slot = at;
						int salt = mask;
						char original = target[at];
						int shift;
						switch (position % 7)
						{
						case 0:
							shift = 27;
							break;
						case 1:
							shift = 109;
							break;
						case 2:
							shift = 79;
							break;
						case 3:
							shift = 63;
							break;
						case 4:
							shift = 11;
							break;
						case 5:
							shift = 93;
							break;
						default:
							shift = 19;
							break;
						}
						out[slot] = (char) (original ^ (salt ^ shift));
						position++;
						if (key != 0)
						{
							checking = 1;
							break;
						}
						mask = key;
						target = buffer;
						at = key;
					}
				}
			}
		}
	}
}
