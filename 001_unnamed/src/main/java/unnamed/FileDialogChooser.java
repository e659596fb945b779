package unnamed;

import java.awt.FileDialog;
import java.io.File;

class FileDialogChooser extends FileSource {
	
	FileDialogChooser(FileDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void choose() {
		Settings5[] settings = FileUtil.getSettings();
		
		System.setProperty(strings[4], strings[3]);
		
		choose: {
			try {
				selectedFile = null;
				
				dialog.setVisible(true);
				dialog.toFront();
				
				String file = dialog.getFile();
				String directory = dialog.getDirectory();
				
				if(file != null && directory != null) {
					File chosenFile = new File(directory, file);
					
					if(chosenFile.isDirectory()) {
						selectedFile = chosenFile;
						
						if(settings != null)
							break choose;
					}
					
					if(!chosenFile.isFile())
						break choose;
					
					selectedFile = chosenFile.getParentFile();
					
					if(settings != null)
						break choose;
				}
				
				if(directory != null)
					selectedFile = new File(directory);
			} catch(Throwable t) {
				System.setProperty(strings[0], strings[1]);
				throw t;
			}
		}
		
		System.setProperty(strings[0], strings[2]);
	}
	
	@Override
	public File getSelectedFile() {
		return selectedFile;
	}

	File selectedFile = null;
	private final FileDialog dialog;
	private static final String[] strings;
	// Decodes the string table
	static {
		String[] result = new String[5];
		
		int index = 0;
		String string = "";
		int length = "".length();
		char partLength = '"';
		int position = -1;
		
		decode: while(true) {
			int key = 24;
			position++;
			String part = string.substring(position, position + partLength);
			int stage = -1;

			while(true) {
				int currentStage = stage;
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				boolean checkEnd = charCount > 1;
				
				while(true) {
					if(checkEnd) {
						if(charCount <= charIndex) {
							String decoded = new String(chars).intern();
							
							switch(currentStage) {
							case 0:
								result[index++] = decoded;
								
								if((position += partLength) < length) {
									partLength = string.charAt(position);
									break;
								}
								
								strings = result;
								break decode;
							default:
								result[index++] = decoded;
								
								if((position += partLength) < length) {
									partLength = string.charAt(position);
									continue decode;
								}
								
								string = "";
								length = "".length();
								partLength = '\u0004';
								position = -1;
								break;
							}
							
							key = 15;
							position++;
							part = string.substring(position, position + partLength);
							stage = 0;
							break;
						}
						
						checkEnd = false;
						continue;
					}
					
					int mask;
					
					switch(charIndex % 7) {
					case 0:
						mask = 90;
						break;
					case 1:
						mask = 21;
						break;
					case 2:
						mask = 49;
						break;
					case 3:
						mask = 94;
						break;
					case 4:
						mask = 8;
						break;
					case 5:
						mask = 72;
						break;
					default:
						mask = 115;
						break;
					}
					
					chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
					charIndex++;
					checkEnd = true;
				}
			}
		}
	}

}
