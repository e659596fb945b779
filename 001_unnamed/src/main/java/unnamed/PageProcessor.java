package unnamed;

import app.resource.ItemObserver;
import app.resource.ParseMode;
import app.resource.ParseResult;
import resource.settings.ImageLoader;
import geometry.Point2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JLabel;

public class PageProcessor {
	private static final boolean TRUE_FLAG = true, FALSE_FLAG = false;
	private static final Consumer<Boolean> noOpBoolean = e -> {};
	private static final Consumer<Double> noOpDouble = e -> {};

	private final EntryCloser item;
	private Path imagePath;
	private double rotation;
	private Consumer<Boolean> enableAction = noOpBoolean;
	private Consumer<Double> rotationLabelAction = noOpDouble;
	
	ItemObserver<EntryCloser> itemListener = ItemObserver.create( this );
	private RefreshCallback leftCallback = this::setFirstImage;
	private RefreshCallback rightCallback = this::setSecondImage;
	private PointMarker secondImage;
	private PointMarker firstImage;
 	private static int mode;
 	
 	
	public PageProcessor( EntryCloser item, Path imgPath ) {
		this.item = item;
		this.imagePath = imgPath;
		this.rotation = Double.NaN;
	}
	
	
	/** @param radians Angle between the two image markers. */
	public void setRotation( double radians ) { this.rotation = radians; }
	/** @return Angle between the two image markers in radians. */
	public double getRotation() { return rotation; }
	public boolean hasRotation() { return Double.isNaN( rotation ) == false; }
	
	
	public boolean needsProcessing( CommandRunner command ) {
		if( getItem() == null ) return FALSE_FLAG;
		if( imagePath == null ) return FALSE_FLAG;
		if( imagePath.toFile().exists() == false ) return FALSE_FLAG;
		if( hasRotation() == true ) return TRUE_FLAG;
		if( Double.isNaN( command.offset ) ) return FALSE_FLAG;
		return TRUE_FLAG;
	}
	

	public void reset( Canvas canvasLeft, Canvas canvasRight ) {
		canvasLeft.removeRefreshCallback( leftCallback );
		canvasRight.removeRefreshCallback( rightCallback );

		getItem().removeObserver( itemListener );
		canvasLeft.clearMarkers();
		canvasRight.clearMarkers();
		
		canvasLeft.setImage( (BufferedImage)null );
		canvasRight.setImage( (BufferedImage)null );
		enableAction = noOpBoolean;
		rotationLabelAction = noOpDouble;
		
		secondImage = null;
		firstImage = null;
	}
	
	public void bind( Canvas canvasLeft, Canvas canvasRight, JButton applyButton, JLabel npi_refLabel ) {
		enableAction = applyButton::setEnabled;
		rotationLabelAction = d->{ npi_refLabel.setText( formatRotation( d ) ); };
		
		getItem().addObserver( itemListener );	
		
		Context context = getItem().getContext();
		if( context == null ) {
			Log.log.error( texts[14] + getItem().getName() );
			return;
		}
		BufferedImage img = context.loadImage( EntryFlags.IMAGE );
		
		canvasLeft.setImage( img );
		PointMarker firstImg = new PointMarker( img );
		float x = (float)( img.getWidth() * normalizeAngle( Math.PI ) ); // just a starting thing
		float y = 0;
		firstImg.setPosition( new Point2( x, y ) );
		canvasLeft.addMarker( firstImg, TRUE_FLAG );
		setFirstImage( firstImg );

		
		// Importing from the input file
		img = ImageLoader.open( imagePath ).getImage();
		canvasRight.setImage( img );
		PointMarker secondImg = new PointMarker( img );
		double offset = rotation;
		if( Double.isNaN( offset ) ) offset = 0.0;

		x = (float)( img.getWidth() * normalizeAngle( offset + Math.PI ) ); // just a starting thing
		y = 0;
		secondImg.setPosition( new Point2( x, y ) );
		canvasRight.addMarker( secondImg, TRUE_FLAG );
		setSecondImage( secondImg );
		
		// Register the update callbacks after init!
		canvasLeft.addRefreshCallback( leftCallback );
		canvasRight.addRefreshCallback( rightCallback );
	}

	private static void logImage( BufferedImage img, String name ) {
		// Does nothing
	}
	
	private String formatRotation( Double d ) {
		if( Double.isNaN( d ) ) return texts[2];
		int rot = (int)Math.toDegrees( d );
		String str = texts[9] + rot + "";
		return str;
	}

	
	public boolean exportPage( CommandRunner command ) throws IOException {
		// Select an angle
		double angleCW = rotation;
		if( Double.isNaN( command.offset ) == false ) {
			angleCW = command.offset;
			this.rotation = angleCW;
		}
		
		// Validate input
		if( hasRotation() == false ) return FALSE_FLAG;
		
		// Move or set the output target
		Path targetPath = getItem().getPath().getParent(); // Default
		EntryCloser itemTarget = getItem();
		
		if( command.configPath != null ) {
			Path inRelative = command.sourcePath.relativize( targetPath );
			Path targetDest = command.configPath.resolve( inRelative );

			// Copy the root folder
			if( copyTree( targetPath, targetDest, FALSE_FLAG ) == false ) {
				Log.log.error( () -> MessageFormat.format( texts[1], targetDest ) );
				return false;								
			}
		}
		
		if( command.logPath != null ) {
			Path inRelative = command.sourcePath.relativize( targetPath );
			Path targetDest = command.logPath.resolve( inRelative );

			// Copy the root folder
			if( copyTree( targetPath, targetDest, FALSE_FLAG ) == false ) {
				Log.log.error( () -> MessageFormat.format( texts[17], targetDest ) );
				return false;								
			}
			targetPath = targetDest;
			Path targetItemPath = targetPath.resolve( getItem().getPath().getFileName() );
			itemTarget = new EntryCloser( targetItemPath, null, TRUE_FLAG );
		}
		
		
		// Load the image
		BufferedImage img = ImageLoader.open( imagePath ).getImage();
		
		// Crop the image - cut off lowest portion 
		double minRatio = command.threshold;
		int width = img.getWidth();
		int height = img.getHeight();
		int minHeight = (int)( width * minRatio );
		if( height < minHeight ) {
			Log.log.info( CollectionUtil.format( texts[10], 
					new Object[]{ minRatio, width, minHeight, width, height } ) );
			Log.log.info( texts[15] );
		}
		int newHeight = Math.min( height, minHeight );
		img = ImageUtil.crop( img, 0, 0, width, newHeight ); 
		if( img == null ) throw new IOException( texts[6] );
		height = img.getHeight();
		logImage( img, texts[7] + width + "" + height );
		
		
		BufferedImage croppedImg = img;
		
		
		int targetWidth = itemTarget.getTargetWidth();
		int targetHeight = itemTarget.getTargetHeight();
		Dimension thumbDim = new Dimension( targetWidth, targetHeight );

		
		// Rotate
		BufferedImage rotatedImg = rotateImage( croppedImg, angleCW );
		int rotHeight = rotatedImg.getHeight();
		logImage( rotatedImg, texts[3] + width + "" + rotHeight );
		
		// Resize output to exact target resolution
		Context itemTargetCtx = itemTarget.getContext();
		if( itemTargetCtx == null ) {
			Log.log.error( texts[18] + itemTarget.getName() );
			return false;								
		}
		ParseResult orig = itemTargetCtx.getImageInfo( EntryFlags.IMAGE );
		
		BufferedImage resizedImg = new BufferedImage( orig.getWidth(), orig.getHeight(), rotatedImg.getType() );
		Graphics2D g = resizedImg.createGraphics();
		g.setColor( Color.black );
		g.fillRect( 0, 0, resizedImg.getWidth(), resizedImg.getHeight() );
		double ratio = (double)resizedImg.getWidth() * rotatedImg.getHeight() / width;
		g.drawImage( rotatedImg, 0, 0, resizedImg.getWidth(), (int)ratio, 0, 0, width, rotatedImg.getHeight(), Color.black, null );
		g.dispose();
		
		
		// Save image to target
		BufferedImage saveImage = resizedImg;
		height = saveImage.getHeight();
		logImage( saveImage, texts[5] + width + "" + height );
		File fullSizeOut = itemTargetCtx.getPath( EntryFlags.IMAGE ).toFile();
		if( ImageUtil.write( saveImage, fullSizeOut, ImageFormat.forFile( fullSizeOut ) ) == false ) {
			throw new IOException( texts[4] + fullSizeOut.toString() );								
		}
		
		// Create the thumbnail
		BufferedImage scaleImg = ImageUtil.scale( saveImage, ImageSize.THUMBNAIL.getWidth(), ImageSize.THUMBNAIL.getHeight() );
		File thumbOut = itemTargetCtx.getPath( EntryFlags.THUMBNAIL ).toFile();
		if( ImageUtil.write( scaleImg, thumbOut, ImageFormat.forFile( thumbOut ) ) == false ) {
			throw new IOException( texts[16] + thumbOut.toString() );								
		}
		
		// Reparse context
		itemTarget.parse( ParseMode.RELOAD, new EntryFlags[]{ EntryFlags.IMAGE } );
		itemTarget.parse( ParseMode.RELOAD, new EntryFlags[]{ EntryFlags.THUMBNAIL } );
		
		// Create the mask overlay
		BufferedImage maskImg = itemTargetCtx.createOverlay( EntryFlags.MASK, scaleImg );
		File maskFile = itemTargetCtx.getPath( EntryFlags.MASK ).toFile();
		logImage( maskImg, item.getName() + texts[13] );
		if( ImageUtil.write( maskImg, maskFile, ImageFormat.forFile( maskFile ) ) == false ) {
			throw new IOException( texts[16] + maskFile.toString() );								
		}
		

		// Create the preview overlay
		BufferedImage verifyImg = itemTargetCtx.createOverlay( EntryFlags.PREVIEW, saveImage );
		File verifyFile = itemTargetCtx.getPath( EntryFlags.PREVIEW ).toFile();
		logImage( verifyImg, item.getName() + texts[12] );
		if( ImageUtil.write( verifyImg, verifyFile, ImageFormat.forFile( verifyFile ) ) == false ) {
			throw new IOException( texts[16] + verifyFile.toString() );								
		}

		return true;
	}
	
	/** Rotates the image; the angle is passed on as a fraction of a full turn. */
	private BufferedImage rotateImage( BufferedImage img, double radians ) {
		radians = normalizeAngle( radians );
		return ImageUtil.rotate( img, (float)radians );
	}

	private double normalizeAngle( double radians ) {
		double factor = radians / ( Math.PI * 2 );
		double out = factor - Math.floor( factor );
		return out;
	}


	private boolean copyTree( Path source, Path target, boolean overwrite ) {
		FileUtil.createDirectory( target, overwrite );
		CopyTreeVisitor listener = new CopyTreeVisitor( this, source, target );
	    try{
	      Files.walkFileTree(source, listener);
	    }catch(IOException e){
	      Log.log.error( texts[8] );
	      Log.log.error( Log.stackTrace( e ) );
	      return false;
	    }
	    return true;	
	}
	

    void setFirstImage(PointMarker firstImage) {
		this.firstImage = firstImage;
		updateRotation();
	}

    void setSecondImage(PointMarker secondImage) {
		this.secondImage = secondImage;
		updateRotation();
	}
	
	private void updateRotation() {
		boolean hasValue = firstImage != null && secondImage != null;
		enableAction.accept( hasValue );
		if( hasValue ) {
			rotation = RotationMath.angleBetween( firstImage, secondImage );
			rotationLabelAction.accept( rotation );
		}
	}


	public static Map<Boolean,List<PageProcessor>> partitionPages( CommandRunner command ) throws IOException {
		try( Stream<Path> list = Files.walk( command.sourcePath ) ){
		
			Map<Boolean,List<PageProcessor>> matches = list
				.filter( EntryCloser.fileFilter() )
				.map( path -> new EntryCloser( path, null, TRUE_FLAG ) )
				.map( findSidecar( command.targetPath ) ) // Create sub items
				.collect( Collectors.groupingBy( d->d.needsProcessing( command ) )
				);
			return matches;	
		}catch( UncheckedIOException ex ){
			throw ex.getCause();
		}
	}
	private static Function<EntryCloser, PageProcessor> findSidecar( Path root ){
		return obj -> {
			String baseName = obj.getName();
			Path item = null;
			try( Stream<Path> list = Files.walk( root ) ){
				item = list
					.filter( p->{
						if( p.getFileName().toString().equalsIgnoreCase( baseName + texts[11] ) ) return TRUE_FLAG;
						if( p.getFileName().toString().equalsIgnoreCase( baseName + texts[0] ) ) return TRUE_FLAG;
						return FALSE_FLAG;
					})
					.findAny()
					.orElse( null ); // null is fine
			}catch( IOException ex ){
				throw new UncheckedIOException( ex );
			}
			return new PageProcessor( obj, item );
		};
	}


	public EntryCloser getItem() { return item; }
	public static void setMode( int mode ) { PageProcessor.mode = mode; }
	public static int getMode() { return PageProcessor.mode; }
	public static int getModeCode() { return getMode() == 0 ? 66 : 0; } 
	
	static {
		String[] strs = new String[19];
		int count = 0;
		setMode( 0 );
		// Decodes the string table: two blocks of length-prefixed entries, each masked with its own key
		String block = "";
		int blockLength = block.length();
		char partLength = '\u0005';
		int pos = -1;
		int key = 36;
		boolean lastBlock = false;
		while( true ) {
			pos++;
			char[] chars = block.substring( pos, pos + partLength ).toCharArray();
			int j = 0;
			do {
				int mask;
				switch( j % 7 ) {
					case 0:
						mask = 29;
						break;
					case 1:
						mask = 76;
						break;
					case 2:
						mask = 106;
						break;
					case 3:
						mask = 78;
						break;
					case 4:
						mask = 6;
						break;
					case 5:
						mask = 76;
						break;
					default:
						mask = 6;
						break;
				}
				chars[j] = (char)( chars[j] ^ ( key ^ mask ) );
				j++;
			} while( j < chars.length );
			strs[count++] = new String( chars ).intern();
			pos += partLength;
			if( pos < blockLength ) {
				partLength = block.charAt( pos );
				continue;
			}
			if( lastBlock ) break;
			block = "";
			blockLength = block.length();
			partLength = '\u0013';
			pos = -1;
			key = 65;
			lastBlock = true;
		}
        texts = strs;
	}
	
	private static final String[] texts;
}
