package unnamed;

import calendar.Settings3;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class PageDialogs {

	public static void showEditor(MainWindow5 frame, Item2 resource) {
		Settings3 context = frame.getController();
		List<Context2> usages = context.findUsages(resource, true, true);
		if ( usages.size() > 0 ) {
			JOptionPane pane = new JOptionPane();
			pane.showMessageDialog(frame, labels[2], labels[9], JOptionPane.INFORMATION_MESSAGE);
		}
		else {
			ItemManagerFrame editor = new ItemManagerFrame(context, resource);
			editor.setVisible(true);
			editor.pack();
		}
		
	}
	
	public static void showViewer(Settings3 context, Item2 para) {
		
		MainWindow4 manager = new MainWindow4(context, para);
		manager.setVisible(true);
		manager.pack();
		
	}
	
	public static void removeItem(Settings3 context, Item2 para) {
		ItemNode node = context.resolveNode(para);
		context.deleteNode(node,true);
	}
	
	static private final String[] labels;
	
	public static void exportToFile(MainWindow5 frame, Item2 resource) {
		final PathFileChooser fc = new PathFileChooser();
		fc.setDialogTitle( Messages.getMessage( labels[7], new Object[] {} ) );
	
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        //
        // disable the "All files" option.
        //
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MainWindow5.documentFilter);
        fc.setFileFilter(MainWindow5.documentFilter);
		fc.setSelectedFile(new File( resource.getFilePath()).getAbsoluteFile());
		int returnVal = fc.showDialog(frame, Messages.getMessage( labels[11] , new Object[] {} ) );
        if (returnVal == JFileChooser.APPROVE_OPTION) {
        	final String outputpath =  fc.getSelectedFile().getAbsolutePath()+ labels[14] ; 
        	try ( FileOutputStream output = new FileOutputStream(outputpath)  ){
    			resource.exportTo( new ExportSink(output), labels[12], labels[15], null, false, null );
    			 System.out.println( labels[5] );
       		 }
    		 catch(Exception exc) {
    			 Log2.logger.error( labels[8]+Log2.describe(exc) );
    		 } 
            fc.setVisible(true);
        } 
	}


	public static void confirmRemove(MainWindow5 frame, Item2 resource) {
		Settings3 context = frame.getController();
		List<Context2> usages = context.findUsages(resource, true, false);
		if ( usages.size() > 0 ) {
			JOptionPane pane = new JOptionPane();
			pane.showMessageDialog(frame,
					labels[13], labels[1],
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		int confirm = JOptionPane.showConfirmDialog(frame, labels[6],
                labels[10],
                JOptionPane.YES_NO_OPTION);
		if ( confirm == JOptionPane.YES_OPTION ) {

			usages = context.findUsages(resource, false, false);
			if ( usages.size() > 0 ) {
				String reslink = resource.getFilePath();
		    	confirm = JOptionPane.showConfirmDialog(frame,
		    			labels[4]+reslink+labels[3],
		                labels[0],
		                JOptionPane.YES_NO_OPTION);
		    	
		    	if ( confirm != JOptionPane.YES_OPTION ) 
		    		return;
			}

			context.deleteItem(resource);

		}
	}
	
	static {
		// decodes the string table: chunks of the source are XOR-ed with a key and a 7-step mask
		String[] table = new String[16];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0017';
		int index = -1;
		int key = 15;
		boolean lastSource = false;
		while (true) {
			index++;
			char[] chars = source.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0: {
						mask = 12;
						break;
					}
					case 1: {
						mask = 87;
						break;
					}
					case 2: {
						mask = 27;
						break;
					}
					case 3: {
						mask = 111;
						break;
					}
					case 4: {
						mask = 42;
						break;
					}
					case 5: {
						mask = 80;
						break;
					}
					default: {
						mask = 102;
						break;
					}
				}
				chars[pos] = (char)(chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			table[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < sourceLength) {
				chunkLength = source.charAt(index);
				continue;
			}
			if (lastSource) {
				labels = table;
				break;
			}
			source = "";
			sourceLength = "".length();
			chunkLength = '\u0004';
			index = -1;
			key = 69;
			lastSource = true;
		}
	}
	
}
