/*
 * Clips a picked TubeSegment against a closed AbstractShape and returns the clipping Result. The
 * tube is asked for first and the shape second. validate checks that the shape is closed when the
 * second pick arrives, and compute reads both back from the selection by position.
 */
package unnamed;

import java.util.List;

import javax.swing.JToolBar;

import clipping.Result;

public class ClipTool extends Tool
{
	public ClipTool( List< MenuEntry > menuEntries, int key )
	{
		super( menuEntries, key );
	}
	
	public ClipTool( JToolBar toolBar, int key )
	{
		super( toolBar, key );
	}
	
	public ClipTool( int key, List< ButtonFactory > buttonFactories )
	{
		super( key, buttonFactories );
	}

	@Override
	public List< ParamSpec > getParameterSpecs()
	{
		return CollectionUtil.listOf(
				new ParamSpec( TubeSegment.class, new Messages( strings[ 3 ] ), strings[ 4 ] ),
				new ParamSpec( AbstractShape.class, new Messages( strings[ 5 ] ), strings[ 6 ] ) );
	}
	
	@Override
	public Messages getKey()
	{
		return new Messages( strings[ 0 ] );
	}

	@Override
	public String getDescription()
	{
		return strings[ 1 ];
	}
	
	@Override
	public boolean validate( Object param )
	{
		if ( !super.validate( param ) )
			return false;
		
		// currentIndex 1 means this param is the second pick, the AbstractShape; an open shape is
		// logged and refused.
		if ( currentIndex == 1 )
		{
			AbstractShape solid = (AbstractShape)param;
			if ( !solid.isClosed() )
			{
				Log2.logger.error( strings[ 2 ] );
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public Object compute()
	{
		// These casts rely on the parameter order: index 0 holds the tube and index 1 the shape.
		TubeSegment tube = (TubeSegment)selected.get( 0 );
		AbstractShape solid = (AbstractShape)selected.get( 1 );
		Result r = Result.clip( tube, solid );
		// A null clip yields an empty Result array, so compute does not return null on this path.
		if ( r == null )
			return new Result[ 0 ];
		else
		{
			// The result takes the current category and the tube's layer before it is updated.
			r.setCategory( Category2.current(), tube.getLayer() );
			r.update();
			return r;
		}
	}
	
	
	private static final String[] strings;
	
	// decodes the string table
	static
	{
		// Filled by the same token-and-XOR scheme as in BufferTool, with seven entries and
		// different keys and masks.
		String[] decoded = new String[ 7 ];
		int decodedIndex = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char delimiter = '1';
		int delimiterOffset = -1;
		int mask = 100;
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
						key = 28;
						break;
					case 1:
						key = 73;
						break;
					case 2:
						key = 93;
						break;
					case 3:
						key = 49;
						break;
					case 4:
						key = 30;
						break;
					case 5:
						key = 29;
						break;
					default:
						key = 44;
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
			mask = 68;
			lastPart = true;
		}
		strings = decoded;
	}
}
