package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog {

	/** Constant to make the {@link JDialog} serializable. */
	private static final long serialVersionUID = 1L;

	/** The main panel for the dialogs components. */
	private final JPanel panel = new JPanel();

	/** The text field for the password. */
	JPasswordField passwordField;

	/** Parent window. */
	private Component owner;

	/** Maximum password length. */
	private int maxLength = 8;

	/** The character that shows up as replacement for input letters. */
	private final char echoChar = '•';

	/** An action to be executed when the user presses the escape key. */
	ActionListener escapeAction = event -> {
		passwordField.setText("");
		close();
	};

	/**
	 * Returns the password from the password field, returned as string.
	 *
	 * @return The password.
	 */
	public String getPassword() {
		return String.valueOf(passwordField.getPassword());
	}

	public static void main(String[] args) {
		try {
			PasswordDialog dialog = new PasswordDialog(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			String password = dialog.showAndGetPassword();
			JOptionPane.showMessageDialog(null,
					_s[32] + password,
					_s[10],
					JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			Log.log.debug(Log.stackTraceToString(e));
		}
	}

	public PasswordDialog(Window owner) {
		super(owner, ModalityType.APPLICATION_MODAL);
		setTitle(_s[30]);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.owner = owner;
		setType(Type.UTILITY);
		setResizable(false);
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new WindowCloser(this));

		boolean comp;

		// Layout
		getContentPane().setLayout(new BorderLayout());
		{
			// General panel
			panel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(panel, _s[16]);
			panel.setLayout(new MigLayout("", _s[24], _s[6]));
			{
				// Icon label
				JLabel iconLabel = new JLabel("");
				iconLabel.setIcon(
						IconLoader.getIcon(_s[20],
								_s[8], 24));
				panel.add(iconLabel, _s[14]);
			}
			{
				// Title label
				JLabel lblEnterPassword = new JLabel(_s[22]);
				lblEnterPassword.setFont(new Font(_s[26], Font.BOLD, 16));
				panel.add(lblEnterPassword, _s[31]);
			}
			{
				// Icon button
				JButton cancelButton = new JButton("");
				cancelButton.addMouseListener(new MouseHandler(this));
				panel.add(cancelButton, _s[19]);
				cancelButton.setContentAreaFilled(false);
				cancelButton.setBorder(null);

				cancelButton.setIcon(
						IconLoader.getIcon(_s[29],
								_s[7], 24));
				cancelButton.setPressedIcon(
						IconLoader.getIcon(_s[29],
								_s[28], 24));
			}
			{
				JPanel passwordPanel = new JPanel();
				panel.add(passwordPanel, _s[33]);
				passwordPanel.setLayout(new MigLayout(_s[12], _s[27], _s[2]));
				{
					// Password field
					passwordField = new JPasswordField();
					passwordField.setEchoChar(echoChar);
					passwordField.setText("");
					passwordField.addActionListener(event -> close());
					passwordField.setHorizontalAlignment(SwingConstants.CENTER);
					passwordField.setFont(new Font(_s[0], Font.BOLD, 40));
					passwordField.setText("");
					UiHelper.bindChangeListener(passwordField, this::limitInputLength);
					passwordPanel.add(passwordField, _s[11]);
					passwordField.setColumns(10);
				}
			}
			{
				// Button panel at the bottom
				JPanel buttonPane = new JPanel();
				comp = Environment.getToggle();

				getContentPane().add(buttonPane, _s[21]);
				buttonPane.setLayout(new MigLayout("", _s[17], _s[23]));
				{
					// Clears the password and closes the dialog
					JButton okButton = new JButton(_s[18]);
					okButton.addActionListener(event -> {
						passwordField.setText("");
						close();
					});

					okButton.setActionCommand(_s[15]);
					okButton.setIcon(
							IconLoader.getIcon(_s[29],
									_s[3], 16));
					buttonPane.add(okButton, _s[1]);
				}
				{
					// Default button, closes the dialog keeping the password
					JButton cancelButton = new JButton(_s[25]);
					cancelButton.addActionListener(event -> close());
					cancelButton.setFont(new Font(_s[4], Font.BOLD, 14));
					cancelButton.setActionCommand(_s[9]);
					cancelButton.setIcon(
							IconLoader.getIcon(_s[29],
									_s[5], 16));
					buttonPane.add(cancelButton, _s[13]);
					getRootPane().setDefaultButton(cancelButton);
				}
			}
		}
		passwordField.setText("");
		pack();

		if (Settings5.getInstance() != null) {
			Environment.setToggle(!comp);
		}
	}

	/**
	 * Limits the amount of characters typed in to the password field to eight.
	 *
	 * @param event
	 *            Event from typing into the field.
	 */
	private void limitInputLength(ChangeEvent event) {
		JTextField source = (JTextField) event.getSource();

		if (source != null) {
			String text = source.getText();

			if (text.length() > maxLength) {
				source.setText(text.substring(0, maxLength));
			}
		}

	}

	/**
	 * Shows the dialog and receives the entered password, returned as
	 * {@link String}.
	 *
	 * @return The password from the dialog as a {@link String}.
	 */
	public String showAndGetPassword() {
		setLocationRelativeTo(owner);
		setVisible(true);

		return getPassword();
	}

	/**
	 * Shortcut method to close the dialog.
	 */
	final void close() {
		setVisible(false);
		dispose();
	}

	/*
	 * Garbled Data
	 */
	private static final String[] _s;

	static {
		String[] strings = new String[34];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 14;
		int position = -1;
		int key = 13;
		boolean lastPart = false;

		while (true) {
			char[] chars = data.substring(++position, position + chunkLength).toCharArray();

			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 19;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 107;
					break;
				case 4:
					mask = 27;
					break;
				case 5:
					mask = 58;
					break;
				default:
					mask = 36;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}

			strings[count++] = new String(chars).intern();

			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}

			// Switch over to the second block of encoded data
			data = "";
			dataLength = data.length();
			chunkLength = 7;
			position = -1;
			key = 26;
			lastPart = true;
		}

		_s = strings;
	}
}
