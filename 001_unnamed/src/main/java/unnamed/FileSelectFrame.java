/*
 * A fixed-size window that collects a source directory and an output file, then starts a
 * processing run. main passes the first command-line argument, or an empty string, to the
 * constructor; a non-empty value pre-fills the source, derives an output path next to it, and
 * enables Start. Two file choosers, one limited to directories and one to files with an extension
 * filter, update the text fields, and Start stays disabled until both fields are non-empty. Start
 * runs Preparer, Initializer and Configurator in that order and then opens an OpenFileDialog on
 * the output file; Close exits the JVM with status 2.
 */
package unnamed;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileSelectFrame extends JFrame {

	private JTextField textSource;
	private JTextField textOutput;
	
	private JButton btnStart;
	
	private ExtendedFileChooser   source;
	private ExtendedFileChooser   output;
	
	/**
	 * Filled once at class load from two encoded blocks written one after the other; 18 slots must
	 * hold both blocks.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[18];
		int count = decodeStrings("", 6, 4, strings, 0);
		decodeStrings("", 12, 110, strings, count);
		STRINGS = strings;
	}

	/**
	 * Unpacks a block of length-prefixed, XOR-masked strings into target, starting at index.
	 * Returns the index after the last string written.
	 */
	private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 35;
					break;
				default:
					mask = 69;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length())
				return index;
			length = data.charAt(pos);
			pos++;
		}
	}
	
	public static void main(String[] args) {
		try {
			// Gives an empty string when there is no argument, which the constructor's empty check
			// treats as no source given.
			String in = new String();
			if(args.length > 0 ) {
				in = args[0];
			}
			FileSelectFrame frame = new FileSelectFrame(in);
			frame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Create the frame.
	 * @param sourceLogFile source file path, or an empty string
	 */
	public FileSelectFrame(String sourceLogFile) {
		
		setResizable(false);
		setTitle(STRINGS[12]);
		
		// Read before any widget exists; when true, defaults are applied after the whole UI is
		// built.
		boolean firstRun = PathUtils.isFirstRun();
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 190);
		
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		textSource = new JTextField();
		textSource.setColumns(10);
		
		JButton btnSelectSrc = new JButton(STRINGS[6]);
		
		JLabel lblSourceFile = new JLabel(STRINGS[3]);
		
		JLabel lblOutputFile = new JLabel(STRINGS[5]);
		
		textOutput = new JTextField();
		textOutput.setColumns(10);
		// Without a source argument, the output field starts as a table-named file resolved
		// against the working directory.
		textOutput.setText( (new File(STRINGS[8])).getAbsolutePath());
		
		JButton btnSelectOut = new JButton(STRINGS[16]);
		btnStart = new JButton(STRINGS[17]);
		// Start stays off until a source is given, either by argument or through the chooser.
		btnStart.setEnabled(false);
		JButton btnClose = new JButton(STRINGS[0]);
		
		source = new ExtendedFileChooser();
		source.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		source.setDialogTitle(STRINGS[11]);
		
		output = new ExtendedFileChooser();
		output.setFileSelectionMode(JFileChooser.FILES_ONLY);
		output.setDialogTitle(STRINGS[9]);
		output.setFileFilter(new FileNameExtensionFilter(STRINGS[15], STRINGS[13] ));
		
		// Preselects a table-named file, so the output dialog opens with that name already
		// entered.
		output.setSelectedFile(new File(STRINGS[1]));

		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_contentPane.createSequentialGroup()
							.addGap(2)
							.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
								.addGroup(Alignment.TRAILING, gl_contentPane.createSequentialGroup()
									.addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING)
										.addComponent(textSource, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
										.addComponent(textOutput, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE))
									.addGap(18)
									.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
										.addComponent(btnSelectOut)
										.addComponent(btnSelectSrc)))
								.addGroup(gl_contentPane.createSequentialGroup()
									.addComponent(btnStart, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addComponent(btnClose, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE))))
						.addGroup(gl_contentPane.createSequentialGroup()
							.addContainerGap()
							.addComponent(lblSourceFile))
						.addGroup(gl_contentPane.createSequentialGroup()
							.addContainerGap()
							.addComponent(lblOutputFile)))
					.addContainerGap())
		);
		gl_contentPane.setVerticalGroup(
			gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
					.addComponent(lblSourceFile)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(textSource, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnSelectSrc))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblOutputFile)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(textOutput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnSelectOut))
					.addGap(7)
					.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnClose)
						.addComponent(btnStart))
					.addContainerGap(32, Short.MAX_VALUE))
		);
		contentPane.setLayout(gl_contentPane);
		
		btnSelectSrc.addActionListener((e) ->{chooseSource();});
		btnSelectOut.addActionListener((e) ->{ chooseOutput();});
		// The steps run in a fixed order: prepare with the raw source text, initialize, configure
		// with the normalized output path, then open the result dialog on the raw output path with
		// this frame as owner.
		btnStart.addActionListener((e) -> {
			Preparer.prepare(textSource.getText());
			Initializer.init();
			Configurator.configure(PathUtils.normalize(textOutput.getText()));
			
			new OpenFileDialog( new File(textOutput.getText()), this).setVisible(true);
		});
		btnClose.addActionListener((e) -> { 
			this.setVisible(false);
			// The frame is hidden first, then the JVM exits with status 2 from the Close button.
			System.exit(2);
		});
		
		// Only a non-empty argument pre-fills the fields; an empty one leaves the default output
		// path and Start disabled.
		if(!sourceLogFile.equals("")) {		
			textSource.setText(sourceLogFile);
			Log.logger.info( STRINGS[4] + textSource.getText() );
			
			// Keeps the source's parent path and appends a table suffix; for "/a/b/x.log"
			// lastIndexOf gives 4, so "/a/b" is kept, and with no separator max turns -1 into 0,
			// which leaves just the suffix.
			textOutput.setText( textSource.getText().substring(0, Math.max(0, textSource.getText().lastIndexOf(File.separatorChar)) )+STRINGS[2] );
			Log.logger.info( STRINGS[7] + textOutput.getText() );
			
			btnStart.setEnabled(true);
		}
		
		if( firstRun ) {
			// The array has five slots, and all of them are null.
			Settings5.applyDefaults(new String[5]);
		}
	}

	private void chooseSource() {

		// The field changes only on APPROVE_OPTION; cancelling or an error leaves both fields and
		// Start as they were.
		int result = source.showOpenDialog(this);
		// Takes focus back to this frame once the modal dialog has closed.
		requestFocus();
		switch(result) {
		case JFileChooser.APPROVE_OPTION:
			if( source.getSelectedFile() != null) {
				this.textSource.setText(source.getSelectedFile().getAbsolutePath());
				
				// Start is only ever enabled here, never disabled, so clearing a field later does
				// not turn it off.
				if( !this.textSource.getText().equals("") && !this.textOutput.getText().equals("") )
					this.btnStart.setEnabled(true);
			}
			break;
		}
	}
	
	private void chooseOutput() {

		// Uses an open dialog even though this picks an output file, so the chosen file may not
		// exist yet.
		int result = output.showOpenDialog(this);
		requestFocus();
		switch(result) {
		case JFileChooser.APPROVE_OPTION:
			if( output.getSelectedFile() != null) {
				this.textOutput.setText(output.getSelectedFile().getAbsolutePath());
				
				// If the chosen path lacks the table ending, a table suffix is appended, so a bare
				// name picked in the dialog still ends the expected way.
				if( !this.textOutput.getText().endsWith(STRINGS[10])) {
					this.textOutput.setText(this.textOutput.getText() + STRINGS[14]);
				}
				
				if( !this.textSource.getText().equals("") && !this.textOutput.getText().equals("") )
					this.btnStart.setEnabled(true);
			}
			break;
		}
	}
}
