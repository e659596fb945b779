/*
 * Builds a panel of up to four tool buttons on top of ToolPanelBase and runs interactive pick
 * sessions through the ActiveSession singleton. Starting a tool first stops any running one,
 * stores the new tool in target, and hands ActiveSession a callback. That callback turns the
 * returned vector into a normalized translation through addPoint and then calls finish. Mouse
 * clicks feed Feature events into target. During stage 1, mouse moves translate along the vector
 * from the first picked point to the hovered point. The ToolListener is told when a tool starts,
 * when points are added or moved, and when the panel is cleared. deactivate clears position and
 * target and stops the session.
 */
package unnamed;

import geom.Coordinate;
import geom.Point4;
import geom.Vector3;
import geom.Vector32;
import picking.Direction;
import scene.Feature;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ToolPanel extends ToolPanelBase {

	private AbstractButton bottomButton;
	private AbstractButton rightButton;
	private AbstractButton topButton;
	private AbstractButton leftButton;

	/**
	 * Null means no tool is running, and isActive reports exactly that.
	 */
	@Nullable
	protected Tool target;
	
	protected Point4 position;
	
	protected Callback callback;
	
	protected ToolListener listener;

	private static final String[] strings = new String[19];

	/**
	 * The strings are stored encoded in two parts, each a run of length-prefixed chunks
	 */
	static {
		
		final int next = decodeStrings( "", 27, 46, 0 );
		
		decodeStrings( "", 12, 125, next );
	}
	
	private static int decodeStrings( String source, int firstLength, int key, int index ) {
		
		int length = firstLength;
		int start = 0;
		
		while ( true ) {
			
			final char[] chars = source.substring( start, start + length ).toCharArray();
			
			for ( int n = 0; n < chars.length; n++ ) {
				
				final int mask;
				
				switch ( n % 7 ) {
					case 0:
						mask = 47;
						break;
					case 1:
						mask = 116;
						break;
					case 2:
						mask = 22;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 108;
						break;
					case 5:
						mask = 30;
						break;
					default:
						mask = 117;
						break;
				}
				
				chars[n] = ( char )( chars[n] ^ ( key ^ mask ) );
			}
			
			strings[index++] = new String( chars ).intern();
			
			final int end = start + length;
			
			if ( end >= source.length() ) {
				return index;
			}
			
			length = source.charAt( end );
			start = end + 1;
		}
	}

	
	public void setListener( ToolListener l ) {
		
		this.listener = l;
	}

	@Override
	public boolean isActive() {
		
		return target != null;
	}

	
	public ToolPanel( @NonNull Messages messages, boolean allowPermutations, boolean resizable, BindingType format, Visibility resetEnable, JPanel panel ) {
		
		super( messages, resetEnable == Visibility.ENABLED, format, resetEnable, panel );
		
	}
	
	
	
	/**
	 * Create the basic layout
	 */
	@Override
	protected void buildLayout() {
		
		// The column share uses integer division; three columns give 33, substituted into
		// strings[0]. columnCount must not be zero, or an ArithmeticException is thrown.
		final String cfg = String.format( strings[0], 100 / columnCount );
		
		final StringBuilder cns = new StringBuilder();
		
		// The per-column constraint is repeated once for each column to build the full column
		// specification.
		for ( int n = 0; n < columnCount; n++ ) {
			cns.append( cfg );
		}
		
		dialogLayout = new DialogLayout( strings[6], cns.toString(), strings[10] );
		setLayout( dialogLayout.createLayout() );
		
	}
	
	
	@Override
	protected void resetButtons() {
		
		super.resetButtons();

		// All four buttons are requested as ENABLED, so each of them is built.
		createButtons( buttonPanel, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED );
	}
	

	
	@Override
	public void updateButtons() {
		
		super.updateButtons();

		final boolean state = availability == Visibility.ENABLED ? true : false;
		
		// Each button is null when its visibility was HIDDEN, so it is checked before being
		// enabled.
		if ( bottomButton != null ) {
			bottomButton.setEnabled( state );
		}
		
		if ( rightButton != null ) {
			rightButton.setEnabled( state );
		}
		
		if ( topButton != null ) {
			topButton.setEnabled( state );
		}
		
		if ( leftButton != null ) {
			leftButton.setEnabled( state );
		}
	}

	
	private void createButtons( JPanel buttonBar,
								Visibility preBtn,
								Visibility startBtn,
								Visibility postBtn,
								Visibility moveBtn ) {
		

		if ( buttonBar == null ) {
			// Without a button bar, the buttons are added directly to this panel.
			buttonBar = this;
		}


		final String tag = strings[13];

		final int sz = 16;
		final boolean pad = true;

		

		// A button is built only if its visibility is not HIDDEN, and the same visibility is
		// passed on to the factory.
		if ( preBtn != Visibility.HIDDEN ) {
			
			final List<String> icons = ButtonFactory.icons( strings[9], strings[15], strings[8]);

			final ButtonAction preAction = new ButtonAction( this, "" );
			
			final Messages m = new Messages( strings[16] );
			
			bottomButton = ( ( ButtonFactory )new ButtonFactory( Messages.DEFAULT, m, icons, sz, preBtn, pad, JButton.class )
					.withTag( tag )
					.withAction( preAction ) ).build();

			buttonBar.add( bottomButton );
		}

		

		if ( startBtn != Visibility.HIDDEN ) {
			
			final List<String> icons = ButtonFactory.icons( strings[14]);

			final Action startAction = ButtonFactory.action( this::startTool );

			final Messages m = new Messages( strings[7] );
			
			rightButton = ( ( ButtonFactory )new ButtonFactory( Messages.DEFAULT, m, icons, sz, startBtn, pad, JButton.class )
					.withTag( tag )
					.withAction( startAction ) ).build();

			buttonBar.add( rightButton );
		}
		
		

		if ( postBtn != Visibility.HIDDEN ) {
			
			final List<String> icons = ButtonFactory.icons( strings[12]);

			final Action ptAction = ButtonFactory.action( this::startAlternateTool );

			final Messages m = new Messages( strings[2] );

			topButton = ( ( ButtonFactory )new ButtonFactory( Messages.DEFAULT, m, icons, sz, postBtn, pad, JButton.class )
					.withTag( tag )
					.withAction( ptAction ) ).build();

			buttonBar.add( topButton );
		}


		
		if ( moveBtn != Visibility.HIDDEN ) {
			
			final List<String> icons = ButtonFactory.icons( strings[17]);

			final Action moveDrawing = ButtonFactory.action( this::moveAway );

			final Messages m = new Messages( strings[1] );

			leftButton = ( ( ButtonFactory )new ButtonFactory( Messages.DEFAULT, m, icons, sz, moveBtn, pad, JButton.class )
					.withTag( tag )
					.withAction( moveDrawing ) ).build();

			buttonBar.add( leftButton );
		}
	}
	
	

	@Override
	public void startTool() {
		
		// Any running tool is ended before target is replaced, so two sessions never share this
		// panel.
		stopTool( false );

		super.startTool();

		target = new PairTool();
		
		// The local callback shadows the callback field; only this lambda goes to ActiveSession.
		final Function<Object,Result> callback = ( o ) -> {
			
			final Result rc;

			if ( o instanceof Vector3 ) {
				
				addPoint( ( ( Vector3 )o ) );
				
				rc = Result.SUCCESS;
				
			} else {
				
				// A null result is logged with strings[4] in place of a class name.
				Log2.logger.error( strings[3] + ( ( o != null ) ? o.getClass().getSimpleName() : strings[4] ) );
				
				rc = Result.FAILED;
			}
			
			// finish runs on both success and failure.
			finish();

			return rc;
		};
		
		// position may be null here, since deactivate clears it.
		ActiveSession.getInstance().start( target, position, callback );
	}

	

	/**
	 *
	 * @param canceled
	 */
	protected void stopTool( boolean canceled ) {
		
		final ActiveSession action = ActiveSession.getInstance();
		
		// Both branches pass canceled straight through to endTool. The session is stopped with
		// true whether or not a tool of this panel is running.
		if ( target != null ) {

			
			if ( canceled ) {
				
				endTool( true );

			} else {
				
				endTool( false );
			}
			
			action.stop( true );
			
		} else if ( action.getCurrent() != null ) {
			
			action.stop( true );
		}
	}

	
	/**
	 * 
	 * @param canceled
	 */
	@Override
	protected synchronized void deactivate( boolean canceled ) {

		super.deactivate( canceled );
		
		// The fields are cleared after the base class deactivates and while ActiveSession.stop
		// runs, so isActive is false once this returns.
		position = null;
		
		final ActiveSession action = ActiveSession.getInstance();
		
		action.stop( canceled );
		
		target = null;
	
		if ( listener != null ) {
			listener.cleared();
		}
	}


	
	protected void moveAway() {
		
		// The point is built from offset and negated, so translate moves by the opposite of offset
		// along DIR3.
		final Point4 pt = new Point4( offset );
		pt.negate();
		translate( Direction.DIR3, pt, true );
	}
	

	
	protected void addPoint( Vector3 v ) {
		
		final double dist2 = v.lengthSquared();
		
		// A zero-length vector is dropped before normalize, which would otherwise divide by zero.
		if ( dist2 == 0 ) {
			return;
		}
		
		Vector3 mv = new Vector3( v );
		
		// ColorTransform is applied to mv, the vector built from v, and the result is then scaled
		// to unit length before translating.
		ColorTransform.apply( mv );
		mv.normalize();
		
		translate( Direction.DIR3, mv, true );
	}

	
	
	
	/**
	 * @param pickInfo
	 * @return Whether the mouse event was caught
	 */
	@Override
	protected synchronized boolean handleMouseClick( @Nullable PickInfo pickInfo ) {

		// Clicks are ignored and logged when no tool is running.
		if ( target == null ) {
			
			Log2.logger.error( strings[11] );
			
			return false;
		}
		
		
		if ( ( pickInfo == null ) || ( pickInfo.getHit() == null ) ) {

			return false;
		}
		
		
		final Point4 mousePoint = pickInfo.getHit().getPoint();
		
		final Feature feature = new Feature( mousePoint, EventType.MOUSE_CLICK );
		
		target.add( ( ToolEvent )feature );
		
		// The click that completes the tool calls finish and skips the listener notifications
		// below.
		if ( target.isDone() ) {
			
			finish();
			
			return true;
		}
		
		// Listeners hear only about the click that moves the tool into stage 1; they receive the
		// callback field set through setCallback.
		if ( ( target.getStage() == 1 ) && ( listener != null ) ) {
			
			listener.started( callback );
			
			listener.pointAdded( mousePoint );
		}
		
		return true;
	}
	
	

	/**
	 * @param pickInfo
	 * @return Whether the mouse event was caught
	 */
	@Override
	protected boolean handleMouseEvent( @Nullable PickInfo pickInfo ) {
		
		if ( target == null ) {

			Log2.logger.error( strings[5] );
			
			return false;
		}
		
		// Moves matter only in stage 1, after the first click has fixed point 0.
		if ( target.getStage() == 1 ) {
			
			if ( ( pickInfo == null ) || ( pickInfo.getHit() == null ) ) {

				return false;
			}

			
			final PairTool pt = ( PairTool )target;
			
			final Point4 point0 = pt.getPoint( 0 );
			
			final Point4 point1 = pickInfo.getHit().getPoint();
			
			if ( listener != null ) {
				
				listener.pointMoved( point1 );
			}
			
			final Vector3 v = VectorMath.vectorBetween( ( Coordinate )point0, ( Coordinate )point1 );
			
			// Every mouse move applies another normalized translation along the direction from
			// point 0 to the hovered point.
			addPoint( v );
			
			return true;
		}
		
		return false;
	}
	
	
	

	protected void startAlternateTool() {
		
		// Unlike startTool, this path does not call super.startTool.
		stopTool( false );

		target = new PointTool();
		
		final Function<Object,Result> callback = ( o ) -> {
			
			final Result rc;

			if ( o instanceof Vector32 ) {
				
				final Vector32 v32 = ( ( Vector32 )o );

				final Vector3 v3 = new Vector3( v32 );
				
				addPoint( v3 );
				
				rc = Result.SUCCESS;
				
			} else {
				
				Log2.logger.error( strings[18] + ( o.getClass().getSimpleName() ) );
				
				rc = Result.FAILED;
			}
			
			finish();

			return rc;
		};
		
		// PointTool sessions start without a position.
		ActiveSession.getInstance().start( target, null, callback );
	}

	
	
	/**
	 * @return the callback
	 */
	public Callback getCallback() {
		
		return callback;
	}

	
	/**
	 * @param callback the value for {@link ToolPanel#callback}
	 */
	public void setCallback( Callback callback ) {
		
		this.callback = callback;
	}

	/**
	 * The tool panel the main panel docks: untitled, no permutations, not
	 * resizable, a position (its tools move one), enabled, its buttons on itself.
	 */
	public ToolPanel() {
		this( Messages.DEFAULT, false, false, BindingType.POSITION3, Visibility.ENABLED, null );
	}
}
