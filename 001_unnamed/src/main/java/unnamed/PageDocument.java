package unnamed;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import geometry.Point3;
import geometry.Point4;

public class PageDocument implements PageListener {
	public ArrayList<ImageEntry> entries = null;

	public ImagePanel leftPanel = null, rightPanel = null;
	public DockRegistry controller = null;
	public TreeTable treeTable = null;
	public ImageEntry currentEntry = null;

	public String filePath = null,  outputPath = null;
	public ContentDockable leftTitle = null, rightTitle = null;

	private static final String[] STRINGS;

	static {
		// Decodes the string table used by this class.
		String[] decoded = new String[48];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = ';';
		int pos = -1;
		chunks: while (true) {
			int seed = 33;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int i = 0;
				do {
					int mask;
					switch (i % 7) {
					case 0:
						mask = 36;
						break;
					case 1:
						mask = 96;
						break;
					case 2:
						mask = 42;
						break;
					case 3:
						mask = 73;
						break;
					case 4:
						mask = 102;
						break;
					case 5:
						mask = 112;
						break;
					default:
						mask = 111;
						break;
					}
					chars[i] = (char) (chars[i] ^ (seed ^ mask));
					i++;
				} while (i < chars.length);
				String text = new String(chars).intern();
				decoded[count++] = text;
				if (stage == 0) {
					if ((pos += chunkLength) >= dataLength) {
						STRINGS = decoded;
						break chunks;
					}
					chunkLength = data.charAt(pos);
				} else {
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue chunks;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u0006';
					pos = -1;
				}
				seed = 113;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	public PageDocument() {
		entries = new ArrayList<>();	
		controller = new DockRegistry(this);
	}
	
	public void openSource( String file, boolean overrideList, boolean protect) {
		filePath = file;
		int ix = filePath.replace("", "").lastIndexOf( "");
		String path = filePath.substring(0, 0 + ix + 1);
		String name = filePath.substring(0 + ix + 1);
		outputPath = path + STRINGS[28] + name;
		
		if ( overrideList) {
			parseListFile( filePath, protect);			
		}
	}
	
	public void parseListFile( String f, boolean protect) {
		entries = new ArrayList<>();
		try { 
			String parent = "";
			if ( protect) {
				parent = new File( f).getParent().replace( "", "") + "";				
			}
			FileReader fileReader = new FileReader( f);
			BufferedReader br = new BufferedReader(fileReader);
			String line;
			currentEntry = null;
			while ((line = br.readLine()) != null) {
				String[] pair = line.split( STRINGS[11]);
				if ( pair.length > 1) {
					String key = pair[0], value = pair[1];
					if ( key.equals( STRINGS[41])) {
						if ( currentEntry != null) { Dataset.release(currentEntry); };
						currentEntry = new ImageEntry();
						entries.add(currentEntry);
						currentEntry.primaryPath = value.trim();
						currentEntry.primaryPath = parent + currentEntry.primaryPath;
						File f1 = new File( currentEntry.primaryPath); 
						currentEntry.primaryDir = f1.getParent();
					} else if ( key.equals( STRINGS[7])) {
						currentEntry.primaryFullPath = ( currentEntry.primaryDir + "" + value.trim()).replace( "", "");
					} else if ( key.equals( STRINGS[47])) {
						currentEntry.secondaryPath = value.trim();
						currentEntry.secondaryPath = parent + currentEntry.secondaryPath;
						int p = currentEntry.secondaryPath.lastIndexOf( "");
						currentEntry.name = currentEntry.secondaryPath.substring( p + 1);
						int p1 = currentEntry.name.lastIndexOf( "");
						currentEntry.name = currentEntry.name.substring( 0, p1);

						currentEntry.label = STRINGS[39] + entries.size();
						File f2 = new File( currentEntry.secondaryPath); 
						currentEntry.secondaryDir = f2.getParent();
					} else if ( key.equals( STRINGS[1])) {
						currentEntry.secondaryFullPath = currentEntry.secondaryDir + "" + value.trim();
						new File( currentEntry.secondaryFullPath).exists();
					}
				}
			}
			if ( currentEntry != null) { Dataset.release(currentEntry); };
			br.close();
			fileReader.close();
		} catch ( Exception e) {
			Log.logger.debug( Log.stackTrace( e));
			String desc = Log.stackTrace( e);
			JOptionPane.showMessageDialog(null, STRINGS[36] + f + STRINGS[34] + desc, STRINGS[40], JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		loadPoints( outputPath);
		populateTable( entries);
	}
	
	public void loadPoints( String f) {
		try {
			if ( !new File( f).exists()) { 
				Log.logger.debug( STRINGS[20] + f);
				return;
			}
			FileReader fileReader = new FileReader( f);
			BufferedReader br = new BufferedReader(fileReader);
			String line;
			currentEntry = null;
			while ((line = br.readLine()) != null) {
				Point3 pp1 = null, pp2 = null;
				String name = null;
				if ( line.contains( "")) {
					String[] coords = line.split( "");
					name = coords[0].trim();
					String[] nn1 = coords[1].split( " ");
					float x1 = Float.parseFloat( nn1[0].trim());
					float y1 = Float.parseFloat( nn1[1].trim());
					pp1 = new Point3( x1, y1);
					String[] nn2 = coords[2].split( " ");
					float x2 = Float.parseFloat( nn2[0].trim());
					float y2 = Float.parseFloat( nn2[1].trim());
					pp2 = new Point3( x2, y2);
				}
				else {
					name = line.trim();
				}
				if ( name.equals( "")) continue;
				name = name.replace( "", "").replace( STRINGS[8], "");
				if ( name.indexOf( STRINGS[37]) > -1) { 
					name = name.substring( name.indexOf( STRINGS[37]) + 10); 
				}
				currentEntry = null;
				for ( Iterator<ImageEntry> iterator = entries.iterator(); iterator.hasNext();) {
					ImageEntry node = iterator.next();
					String ref = node.secondaryPath.replace( "", "").replace( STRINGS[44], "");
					if ( ref.indexOf( STRINGS[9]) > -1) { 
						ref = ref.substring( ref.indexOf( STRINGS[9]) + 10); 
					}
					if ( ref.equalsIgnoreCase( name)) {
						currentEntry = node;
						break;
					}
				}
				if ( currentEntry != null) {
					currentEntry.checked = true;
					if ( pp1 != null && pp2 != null) {
						currentEntry.primaryMarker = new PointMarker(null);
						currentEntry.primaryMarker.setPosition(pp1);
						currentEntry.secondaryMarker = new PointMarker(null);
						currentEntry.secondaryMarker.setPosition(pp2);
					}
				}
			}
			br.close();
			fileReader.close();
		} catch ( Exception e) {
			Log.logger.debug( Log.stackTrace( e));
		}
		
	}
	
	public void saveCoordinates( String f) {
		PrintWriter writer = null;
	    try {
	        writer = new PrintWriter( new FileWriter( f));
	    } catch (IOException e) {
			Log.logger.debug( Log.stackTrace( e));
		}
		if ( writer != null) {
		    for ( Iterator<ImageEntry> iterator = entries.iterator(); iterator.hasNext();) {
				ImageEntry o = iterator.next();
				if ( !o.checked) { continue; }
				String s = o.secondaryPath;
				String pp1 = null, pp2 = null;
				if ( o.primaryMarker != null && o.primaryMarker.getPosition() != null) {
					Point3 p1 = o.primaryMarker.getPosition();
					pp1 = p1.x + " " + p1.y;
				}
				if ( o.secondaryMarker != null && o.secondaryMarker.getPosition() != null) {
					Point3 p2 = o.secondaryMarker.getPosition();
					pp2 = p2.x + " " + p2.y;
				}
				if ( pp1 != null && pp2 != null) {
					s = s + "" + pp1 + "" + pp2;
				}
				writer.println( s);
			};
		    writer.close();
		}		
	}

	public void saveList( String f) {
		PrintWriter writer = null;
	    try {
	        writer = new PrintWriter( new FileWriter( f));
	    } catch (IOException e) {
			Log.logger.debug( Log.stackTrace( e));
		}
		if ( writer != null) {
		    for ( Iterator<ImageEntry> iterator = entries.iterator(); iterator.hasNext();) {
				ImageEntry o = iterator.next();
				String pp1 = o.primaryPath;
				writer.println( STRINGS[31] + pp1);
				pp1 = o.primaryFullPath;
				writer.println( STRINGS[19] + pp1);
				pp1 = o.secondaryPath;
				writer.println( STRINGS[23] + pp1);
				pp1 = o.secondaryFullPath;
				writer.println( STRINGS[29] + pp1);
				if ( o.checked) {
					writer.println( STRINGS[15]);
				}
				writer.println( "\n");
			};
		    writer.close();
		}		
	}

	public void populateTable( ArrayList<ImageEntry> entries) {
		controller.setEntries( entries);

		String[] col = { STRINGS[18], STRINGS[30], STRINGS[46] };
		String[] names = { STRINGS[12], STRINGS[26], STRINGS[13] };
		
		Mesh root = this.controller.getRoot();
		TreeTableModel model = new TreeTableModel( root, Arrays.asList( col), Arrays.asList( names));
		model.addTreeModelListener(new TreeModelHandler());
		if ( treeTable == null ) {
			int col_count = 20;
			PropertyMap map = new PropertyMap();
			PropertyMap submap = new PropertyMap();
			map.put( STRINGS[24], submap);
			List<String> artifacts = new ArrayList<>();
			artifacts.add( STRINGS[35]);
			TableConfig config = new TableConfig( null, map, artifacts, STRINGS[25], 500);
			treeTable = new TreeTable( this, model, config, col_count);
			treeTable.setSortable( true);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(80);
			treeTable.getColumnModel().getColumn(1).setPreferredWidth(150);
			treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
			treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			controller.register( treeTable);
			return;
		}
		treeTable.setTreeTableModel( model);
		treeTable.getColumnModel().getColumn(0).setPreferredWidth(80);
		treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
	}
	
	public void showPoint( DockItem tab, boolean force) {
		ImageEntry tabentry = tab.getEntry();
		showEntry( tabentry, true);
	}
	
	public void showEntry( ImageEntry e, boolean force) {
		currentEntry = e;
		BufferedImage newImage = null;
		String dyn_path = "";
		try { 
			dyn_path = e.primaryFullPath;
			int ix = dyn_path.indexOf( STRINGS[45]);
			if ( ix > -1) {
				String str = dyn_path.substring( ix + 9);
				ix = str.indexOf( STRINGS[21]);
				String tail = str.substring( 0, ix - 1);
				String head = str.substring( ix + 4);
				this.leftTitle.setTitleText( STRINGS[5] + tail + STRINGS[38] + head + "");
			}
			
			newImage = ImageIO.read(new File( dyn_path));
			leftPanel.setImage( newImage);
			if ( e.primaryMarker == null) {
				e.primaryMarker = new PointMarker( newImage);
				if ( newImage != null) {
					e.primaryMarker.setPosition( new Point3( newImage.getWidth() / 2, newImage.getHeight() / 2));
				}
			}
			if ( newImage != null) {
				e.primarySize = new Point4( newImage.getWidth(), newImage.getHeight());
			}
			else {
				Log.logger.error( STRINGS[42] + dyn_path);
			}
			leftPanel.setMarker( 0, e.primaryMarker, force);
		}
		catch ( Exception ee) {
			Log.logger.error( STRINGS[0] + dyn_path);
			leftPanel.setImage( (BufferedImage) null);
			leftTitle.setTitleText( STRINGS[6] + dyn_path + STRINGS[27]);
		}
		try { 
			dyn_path = e.secondaryFullPath;
			int ix1 = dyn_path.indexOf( STRINGS[33]);
			if ( ix1 > -1) {
				String str = dyn_path.substring( ix1 + 9);
				ix1 = str.indexOf( STRINGS[22]);
				String tail = str.substring( 0, ix1 - 1);
				String head = str.substring( ix1 + 4);
				this.rightTitle.setTitleText( STRINGS[2] + tail + STRINGS[3] + head + "");
			}
			
			newImage = ImageIO.read(new File( dyn_path));
			rightPanel.setImage( newImage);
			if ( e.secondaryMarker == null) {
				e.secondaryMarker = new PointMarker( newImage);
				if ( newImage != null) {
					e.secondaryMarker.setPosition( new Point3( newImage.getWidth() / 2, newImage.getHeight() / 2));
				}
			}
			if ( newImage != null) {
				e.secondarySize = new Point4( newImage.getWidth(), newImage.getHeight());
			}
			rightPanel.setMarker( 0, e.secondaryMarker, force);
		}
		catch ( Exception ee) {
			Log.logger.error( STRINGS[16] + dyn_path);
			rightPanel.setImage( (BufferedImage) null);
			rightTitle.setTitleText( STRINGS[14] + dyn_path + STRINGS[17]);
		}

	}
	
	public void showAll() {
		for( ImageEntry e: entries) {
			if ( e != null) {
				showEntry( e, false);
				currentEntry.unload();
				currentEntry = null;
			}
			else Log.logger.error( STRINGS[43]);
		};
		currentEntry = entries.get( 0);
		showEntry( currentEntry, true);
		Log.logger.info( STRINGS[10]);		
	}

	@Override
	public void applyState(Event arg0) {
		PropertyMap p = arg0.getProperties();
		ImagePanel s = (ImagePanel) p.get( STRINGS[4]);
		Point3 vec = (Point3) p.get( STRINGS[32]);
	}
}
