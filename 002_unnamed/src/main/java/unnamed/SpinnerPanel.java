/*
 * Shows three float spinners for the x, y and z of a point inside a panel that may carry a titled
 * border, plus an optional icon toggle button, and tells registered listeners the current point
 * whenever any spinner's value changes. Each spinner gets its own unbounded number model, and
 * every model reports to one handler that builds a fresh Point4 from all three spinners. Layout
 * constraints, tooltip and icon names come from a static table that is filled once, when the class
 * is loaded.
 */
package unnamed;

import geom.Point4;

import java.awt.Insets;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class SpinnerPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by every instance and read only inside createModel, so a change affects only models
	 * created afterwards.
	 */
	private static float step = 0.5f;

	private SpinnerNumberModel createModel() {
		
		// The Float initial value fixes the model's number type, and the null minimum and maximum
		// leave the spinner unbounded in both directions.
		final SpinnerNumberModel model = new SpinnerNumberModel( (float)0, null, null, step );

		model.addChangeListener( this::onSpinnerChanged );
		
		return model;
	}


	private String title = "";

	private EmptyBorder padding = new EmptyBorder( 0, 5, 0, 0 );

	/**
	 * strings[9] is already filled here, because the static initializer runs when the class is
	 * loaded, before any instance field initializer.
	 */
	private TitledBorder titledBorder = new TitledBorder( null, strings[9], TitledBorder.LEADING,TitledBorder.TOP, null, null );

	private JSpinner xSpinner;

	private JSpinner ySpinner;

	private JSpinner zSpinner;

	private JToggleButton toggleButton;

	private JPanel spinnerPanel;
	
	
	/**
	 * Copy-on-write iteration lets a listener add or remove listeners while onSpinnerChanged is
	 * looping, without a ConcurrentModificationException.
	 */
	private final List<Consumer<Point4>> listeners = new CopyOnWriteArrayList<>();

	private static final String[] strings = new String[19];

	/**
	 * The strings are stored encoded in two parts, each a run of length-prefixed chunks
	 */
	static {
		
		// The first run fills the table from index 0 and returns the next free index, so the
		// second run continues where the first stopped.
		final int next = decodeStrings( "", 5, 52, 0 );
		
		decodeStrings( "", 10, 97, next );
	}
	
	/**
	 * Decodes consecutive chunks of source into strings from index onward and returns the index
	 * after the last one written. The first chunk is firstLength chars long; each later length is
	 * the char value that directly follows the previous chunk.
	 */
	private static int decodeStrings( String source, int firstLength, int key, int index ) {
		
		int length = firstLength;
		int start = 0;
		
		while ( true ) {
			
			final char[] chars = source.substring( start, start + length ).toCharArray();
			
			for ( int n = 0; n < chars.length; n++ ) {
				
				final int mask;
				
				switch ( n % 7 ) {
					case 0:
						mask = 85;
						break;
					case 1:
						mask = 17;
						break;
					case 2:
						mask = 20;
						break;
					case 3:
						mask = 99;
						break;
					case 4:
						mask = 118;
						break;
					case 5:
						mask = 110;
						break;
					default:
						mask = 53;
						break;
				}
				
				// Each char is XORed with key ^ mask, and the mask cycles with period 7 by
				// position in the chunk, so positions 0, 7 and 14 share a mask.
				chars[n] = ( char )( chars[n] ^ ( key ^ mask ) );
			}
			
			// The loop stops once a chunk reaches the end of source, so one source of k chunks
			// fills k slots.
			strings[index++] = new String( chars ).intern();
			
			final int end = start + length;
			
			if ( end >= source.length() ) {
				return index;
			}
			
			length = source.charAt( end );
			start = end + 1;
		}
	}
	
	
	public boolean addListener( Consumer<Point4> l ) {
		
		return listeners.add( l );
	}
	
	public boolean removeListener( Consumer<Point4> l ) {

		return listeners.remove( l );
	}
	
	
	private void onSpinnerChanged( ChangeEvent wtf ) {
		
		// getValue is called again for each listener, so each listener receives its own Point4.
		for ( Consumer<Point4> l : listeners ) {
			
			l.accept( getValue() );
		}
	}
	

	public SpinnerPanel( String pt ) {

		this( pt, true );
	}
	

	public SpinnerPanel( String pt, boolean eligible ) {

		setTitle( pt );

		setLayout( new MigLayout( strings[16], strings[4], "" ) );

		spinnerPanel = new JPanel();
		spinnerPanel.setLayout(new MigLayout( strings[0], strings[5], strings[15]));
		add(spinnerPanel, strings[14]);

		JLabel lblX = new JLabel("");
		spinnerPanel.add(lblX, strings[2]);
		CompoundBorder cborder = new CompoundBorder(lblX.getBorder(), padding);
		lblX.setBorder( cborder );

		xSpinner = new JSpinner();
		spinnerPanel.add(xSpinner, strings[18]);

		xSpinner.setModel( this.createModel() );

		JLabel lblY = new JLabel("");
		cborder = new CompoundBorder(lblY.getBorder(), padding);
		lblY.setBorder(cborder);
		spinnerPanel.add(lblY, strings[7]);

		ySpinner = new JSpinner();
		spinnerPanel.add(ySpinner, strings[13]);
		
		ySpinner.setModel( createModel() );

		JLabel lblZ = new JLabel("");
		cborder = new CompoundBorder(lblZ.getBorder(), padding);
		lblZ.setBorder(cborder);
		spinnerPanel.add(lblZ, strings[3]);

		zSpinner = new JSpinner();
		spinnerPanel.add(zSpinner, strings[1]);
		
		zSpinner.setModel( this.createModel() );

		toggleButton = new JToggleButton("");
		
		// When eligible is false the button is still created but never added to the panel.
		if ( eligible ) {

			toggleButton.setToolTipText( strings[12] );

			final int sz = 16;

			final String basePath = strings[11];

			URL url = ResourceLocator.toUrl(basePath + strings[10]);
			toggleButton.setIcon( Painter.createIcon( url, sz ) );

			url = ResourceLocator.toUrl(basePath + strings[17]);
			toggleButton.setSelectedIcon( Painter.createIcon( url, sz ) );

			url = ResourceLocator.toUrl(basePath + strings[6]);
			toggleButton.setRolloverIcon( Painter.createIcon( url, sz ) );

			toggleButton.setMargin( new Insets(-2, 0, -2, 0) );

			spinnerPanel.add(toggleButton, strings[8]);
		}
	}

	/**
	 * 
	 * @param pt
	 */
	private void setTitle( String pt ) {

		title = ( pt != null ) ? pt : "";

		// A null or empty title removes the border completely, and any other title reuses the
		// single titledBorder instance.
		if ( title.equals( "" ) ) {

			title = "";

			setBorder( null );

		} else {

			this.titledBorder.setTitle( title );

			setBorder( this.titledBorder );
		}

		this.revalidate();
	}
	
	private float getSpinnerValue( JSpinner spnr ) {
		
		// Returns 0 for a missing spinner instead of failing.
		if ( spnr == null ) {

			return (float)0.0;
		}
		
		return ( ( Number )( spnr.getValue() ) ).floatValue();
	}

	/**
	 * @return the value
	 */
	public Point4 getValue() {
		
		return new Point4( getSpinnerValue( xSpinner ), getSpinnerValue( ySpinner ), getSpinnerValue( zSpinner ) );
	}
	

	/**
	 * @param pt the value to set
	 */
	public void setValue( Point4 pt ) {

		if ( pt == null ) {
			
			// A null point resets all three spinners to the origin.
			pt = new Point4( 0.0, 0.0, 0.0 );
		}

		// Each axis is set separately, so listeners may be called up to three times and can see a
		// mix of new and old coordinates.
		xSpinner.setValue( pt.getX() );
		ySpinner.setValue( pt.getY() );
		zSpinner.setValue( pt.getZ() );
	}

}
