/*
 * Fits a center and radius to picked or collected features and turns the fit into a TubeSegment in
 * the current row's document. start opens the progress handle and creates the collected list.
 * Picks then pass through validate, which rejects a repeated position, and through collect.
 * compute builds the sample list and hands it to computeResult, and stop closes the handle and
 * drops the list. The static collecting flag decides which parameters are asked for and where
 * samples come from. With withOffsets set, a second fit on samples drawn between two scaled shells
 * can replace the first tube.
 */
package unnamed;

import config.SelectionMode;
import config.ShapeEntry;
import geom.Point4;
import sampling.Runner;
import scene.Feature;
import scene.Node3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

public class BufferTool extends Tool
{
	public BufferTool()
	{
		// Every constructor gives the tool a progress handle labelled from the string table and
		// turns repeating off; only the button-factory constructor uses a different label entry.
		progress = new ProgressHandle( this, strings[ 9 ] );
		setRepeating( false );
	}
	
	public BufferTool( int key, List< ButtonFactory > buttonFactories )
	{
		super( key, buttonFactories );
		progress = new ProgressHandle( this, strings[ 11 ] );
		setRepeating( false );
	}
	
	public BufferTool( List< MenuEntry > menuEntries, int key )
	{
		this( menuEntries, key, true );
	}
	
	/**
	 * Only this constructor can turn withOffsets off; the others keep the field's default of true.
	 */
	public BufferTool( List< MenuEntry > menuEntries, int key, boolean withOffsets )
	{
		super( menuEntries, key );
		progress = new ProgressHandle( this, strings[ 9 ] );
		this.withOffsets = withOffsets;
		setRepeating( false );
	}
	
	public BufferTool( JToolBar toolBar, int key )
	{
		super( toolBar, key );
		progress = new ProgressHandle( this, strings[ 9 ] );
		setRepeating( false );
	}


	@Override
	public List< ParamSpec > getParameterSpecs()
	{
		// Four features are asked for when picking points directly, but only two in collecting
		// mode.
		if ( !collecting )
			return CollectionUtil.listOf(
					new ParamSpec( Feature.class, new Messages( strings[ 5 ] ), null ),
					new ParamSpec( Feature.class, new Messages( strings[ 2 ] ), null ),
					new ParamSpec( Feature.class, new Messages( strings[ 7 ] ), null ),
					new ParamSpec( Feature.class, new Messages( strings[ 6 ] ), null ) );
		else
			return CollectionUtil.listOf(
					new ParamSpec( Feature.class, new Messages( strings[ 3 ] ), null ),
					new ParamSpec( Feature.class, new Messages( strings[ 7 ] ), null ) );
	}
	
	@Override
	public Messages getKey()
	{
		return new Messages( strings[ 8 ] );
	}

	@Override
	public String getDescription()
	{
		return strings[ 14 ];
	}

	@Override
	public boolean validate( Object param )
	{
		if ( !super.validate( param ) )
			return false;
		
		Feature p = (Feature)param;
		Point4 pos = p.getPosition();
		// Checks only the picks made before this one: with currentIndex 2, items 0 and 1 are
		// compared by position, and an equal position is logged and refused.
		for ( int i = 0; i < currentIndex; ++i )
		{
			if ( this.getItem( i ).getPosition().equals( pos ) )
			{
				Log2.logger.error( strings[ 10 ] );
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected boolean acceptsNode( Node3 node )
	{
		if ( !super.acceptsNode( node ) )
			return false;
		
		return true;
	}

	@Override
	protected boolean isActive()
	{
		return true;
	}

	@Override
	public void start( Object param, Function<Object, Callback> func )
	{
		super.start( param, func );
		progress.open();
		collected = new ArrayList< Sample >();
	}

	@Override
	protected void stop()
	{
		super.stop();
		progress.close();
		collected = null;
	}

	/**
	 * Any exception from processNode is logged, and the item still counts as applied because true
	 * is returned in every case.
	 */
	@Override
	protected boolean applyItem( Feature item )
	{
		try
		{
			processNode( item );
		}
		catch ( Exception e )
		{
			Log2.logger.error( Log2.describe( e ) );
		}
		return true;
	}

	@Override
	protected boolean collect( Feature item )
	{
		if ( !collecting )
			return false;
	
		// A sample is kept only once the selection is non-empty; the item's graphic is disposed
		// after its sample is taken. Outside collecting mode the item is not taken.
		if ( this.count() > 0 )
		{
			collected.add( item.toSample() );
			if ( item.graphic != null )
				item.graphic.dispose();
		}
		
		return true;
	}

	@Override
	public Object compute()
	{
		List< Sample > samples = new ArrayList< Sample >();
		// Direct mode wraps each selected feature's position in a PointSample; collecting mode
		// hands over the list filled by collect.
		if ( !collecting )
		{
			Log2.logger.debug( strings[ 4 ] );
			for ( int i = 0; i < this.count(); ++i )
			{
				Point4 pos = this.getItem( i ).getPosition();
				Sample s = new PointSample( pos );
				samples.add( s );
			}
		}
		else
			samples = collected;
		
		return computeResult( samples );
	}
	
	private TubeSegment computeResult( List< Sample > samples )
	{
		// progressPanel stays null when no EventBus instance exists; the direct setIndeterminate
		// call is guarded, while the static ProgressPanel helpers receive the value as it is.
		ProgressPanel progressPanel = EventBus.instance() != null ? EventBus.instance().getProgressPanel() : null;
		ProgressPanel.start( progressPanel, Messages.format( strings[ 13 ], new Object[0] ), 0.0 );
		if ( progressPanel != null )
			progressPanel.setIndeterminate( true );
		Fitter fitter = new Fitter();
		// Each failure exit below reports a failed launch, hides the panel and returns null: a
		// failed fit, a finished panel, a radius above FeatureFlags.maxRadius, or no current row.
		if ( !fitter.fit( samples ) )
		{
			DetectEffect.launchFailed( null );
			ProgressPanel.hide( progressPanel );
			return null;
		}
		
		if ( ProgressPanel.isPanelFinished( progressPanel ) )
		{
			DetectEffect.launchFailed( null );
			ProgressPanel.hide( progressPanel );
			return null;
		}
		
		// The fit yields position in the first three entries and radius in the fourth.
		double[] args = fitter.getParameters();
		Point4 pos = new Point4( args[0], args[1], args[2] );
		double radius = args[3];
		if ( radius > FeatureFlags.maxRadius )
		{
			DetectEffect.launchFailed( null );
			ProgressPanel.hide( progressPanel );
			return null;
		}
		
		DetailedRow row = ActiveSession.currentRow();
		if ( row == null )
		{
			DetectEffect.launchFailed( null );
			ProgressPanel.hide( progressPanel );
			return null;
		}
		
		Document2 doc = row.getDocument();
		// Only the tube's center is transformed for the document; pos keeps the fitted value and
		// seeds the refinement below.
		Point4 center = CameraSolver.transform( pos, doc );
		List optimizers = AppContext3.getOptimizers();
		TubeSegment tube = new TubeSegment( null, doc );
		tube.setCenter( center, doc, false );
		tube.setRadius( radius, false );
		tube.setName( strings[ 1 ], false );
		tube.setVisible( true, false );
		tube.update();
		// A non-null optimizer result is stored as a string property on the tube.
		AbstractOptimizer oi = tube.optimize( optimizers, null, false, 0 );
		if ( oi != null )
			tube.setProperty( strings[ 0 ], (Object)oi.toString(), false );
		
		if ( withOffsets )
		{
			// Both shells share the fitted center; with radius 10 the first gets 11 and the second
			// 9, and the second is passed to the runner in EXCLUDE mode.
			TubeSegment inner = new TubeSegment( null, doc );
			inner.setCenter( center, doc, false );
			inner.setRadius( radius * 1.1, false );
			inner.update();
			
			TubeSegment outer = new TubeSegment( null, doc );
			outer.setCenter( center, doc, false );
			outer.setRadius( radius * 0.9, false );
			outer.update();
			
			List< ShapeEntry > newList = new ArrayList< ShapeEntry >();
			newList.add( new ShapeEntry( inner ) );
			List< ShapeEntry > neg = new ArrayList< ShapeEntry >();
			neg.add( new ShapeEntry( outer, SelectionMode.EXCLUDE ) );
			// This local list shadows the collected field, so the field is left untouched.
			List< Sample > collected = Runner.run( newList, optimizers, neg, doc, 2, false, 0, null, 0, CandidateFactory::new, null );
			
			// keep only the samples outside the smaller shell
			List< Sample > filtered = new ArrayList< Sample >();
			for ( Sample s : collected )
			{
				if ( !outer.contains( s.getPoint() ) )
					filtered.add( s );
			}
			
			// The panel is checked again after sampling so that a finished panel stops the run
			// before refinement.
			if ( ProgressPanel.isPanelFinished( progressPanel ) )
			{
				DetectEffect.launchFailed( null );
				ProgressPanel.hide( progressPanel );
				return null;
			}
			// Refinement starts from the first fit; a null result keeps the first tube.
			Optimizable res = Fitter.refine( pos, radius, filtered, null );
			if ( res != null )
			{
				args = res.getParams();
				pos = new Point4( args[0], args[1], args[2] );
				radius = args[3];
				TubeSegment tube2 = new TubeSegment( null, doc );
				tube2.setCenter( pos, doc, false );
				tube2.setRadius( radius, false );
				tube2.setName( tube.getName(), false );
				tube2.setVisible( true, false );
				tube2.update();
				AbstractOptimizer oi2 = tube2.optimize( optimizers, null, false, 0 );
				if ( oi != null )
					tube2.setProperty( strings[ 12 ], (Object)oi.toString(), false );
				// tube2 wins when the first tube had no optimizer result, or when both have one
				// and tube2's error is lower; for example, errors 0.5 and 0.3 select tube2.
				if ( oi == null || ( oi2 != null && oi2.getError() < oi.getError() ) )
					tube = tube2;
			}
		}
		
		tube.setCategory( Category2.current(), (String)null );
		// The success effect is sized at twice the chosen tube's size.
		DetectEffect.launchSucceeded( null, 2.0F * tube.getSize( false ) );
		ProgressPanel.hide( progressPanel );
		return tube;
	}

	public int count()
	{
		return selected.size();
	}

	public Feature getItem( int i )
	{
		// Returns null when the selected node is not a Feature.
		Node3 fn = selected.get( i );
		return fn instanceof Feature ? (Feature)fn : null;
	}
	
	
	private ProgressHandle progress;
	private boolean withOffsets = true;
	
	/**
	 * Static, so the mode is shared by every instance of the tool.
	 */
	static boolean collecting = false;
	/**
	 * Non-null only between start and stop.
	 */
	List< Sample > collected;
	
	
	private static final String[] strings;
	
	// decodes the string table
	static
	{
		// Tokens are read in turn, each of a length taken from the delimiter character, and each
		// character is XORed with mask combined with one of seven keys chosen by index modulo 7;
		// when the first part runs out, the loop switches once to a second part with its own mask
		// and delimiter, then stops.
		String[] decoded = new String[ 15 ];
		int decodedIndex = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char delimiter = '\u0017';
		int delimiterOffset = -1;
		int mask = 127;
		boolean lastPart = false;
		while ( true )
		{
			delimiterOffset++;
			char[] token = encoded.substring( delimiterOffset, delimiterOffset + delimiter ).toCharArray();
			// a token of length one or less has index 0 decoded before the bound is checked
			int index = 0;
			do
			{
				int key;
				switch ( index % 7 )
				{
					case 0:
						key = 38;
						break;
					case 1:
						key = 65;
						break;
					case 2:
						key = 81;
						break;
					case 3:
						key = 35;
						break;
					case 4:
						key = 112;
						break;
					case 5:
						key = 96;
						break;
					default:
						key = 76;
						break;
				}
				token[ index ] = (char)( token[ index ] ^ ( mask ^ key ) );
				index++;
			}
			while ( index < token.length );
			
			decoded[ decodedIndex++ ] = new String( token ).intern();
			
			delimiterOffset += delimiter;
			if ( delimiterOffset < encodedLength )
			{
				delimiter = encoded.charAt( delimiterOffset );
				continue;
			}
			
			if ( lastPart )
				break;
			
			encoded = "";
			encodedLength = encoded.length();
			delimiter = '\u001a';
			delimiterOffset = -1;
			mask = 40;
			lastPart = true;
		}
		strings = decoded;
	}
}
