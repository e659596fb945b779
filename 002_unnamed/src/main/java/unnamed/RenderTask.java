package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geom.Matrix42;
import geometry.Point2;
import geom.Point4;
import geometry.Transform;


import opencl.benchmark.ClContext;
import opencl.benchmark.ClConstants;
import opencl.benchmark.ClException;
import opencl.benchmark.ClKernel;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Objects;

import org.apache.logging.log4j.Logger;

public class RenderTask extends AbstractClRenderer {
	
	private static final String[] messages;
	
	static {
		// the messages are stored as two runs of length-prefixed, xor-encoded chunks
		String[] decoded = new String[25];
		int count = 0;
		String[] runs = { "", "" };
		int[] keys = { 78, 34 };
		int[] firstLengths = { 44, 9 };
		int[] mask = { 15, 119, 27, 59, 81, 105, 10 };
		for( int run = 0; run < runs.length; run++ ){
			String data = runs[ run ];
			int pos = 0;
			int length = firstLengths[ run ];
			while( true ){
				char[] chars = data.substring( pos, pos + length ).toCharArray();
				for( int j = 0; j < chars.length; j++ ){
					chars[ j ] = (char) ( chars[ j ] ^ ( keys[ run ] ^ mask[ j % 7 ] ) );
				}
				decoded[ count++ ] = new String( chars ).intern();
				pos += length;
				if( pos >= data.length() ){
					break;
				}
				//the next chunk length precedes the chunk
				length = data.charAt( pos );
				pos++;
			}
		}
		messages = decoded;
	}
	
	public static final String formatName = messages[2];
	
	public static final ImageFormat format = ImageFormat.PNG;
	
	/**
	 * the output target of this task
	 */
	@NonNull
	private Document3 context;
	
	/**
	 * Create a task to render from the given camera into the given output target
	 * 
	 * @param camera the view transform, may be {@code null}
	 * @param context the output target
	 */
	public RenderTask( @Nullable Transform camera, @NonNull Document3 context ){
		this.context = Objects.requireNonNull( context, messages[5] );
		this.setViewTransform( camera );
	}
	
	@Override
	public boolean isLegacy(){
		return true;
	}
	
	@NonNull
	public ProcessResult createBlankImage( ImageSize resolution ){
		if( resolution == null ){
			resolution = ImageSize.defaultDim;
		}
		
		//create the buffered image
		BufferedImage dest = new BufferedImage( resolution.getWidth(), resolution.getHeight(), BufferedImage.TYPE_INT_ARGB );
		
		//derive the second image from it
		BufferedImage image = ImageUtil.convert( dest, true, dest.getType() );
		
		return new ProcessResult( dest, image, null, StatusCode.SUCCESS );
	}
	
	/**
	 * Render the view of the given camera into a new image of the given resolution, or of a default size for {@code null},
	 * reporting progress to the given listener.
	 * 
	 * @param camera the view transform, the identity is used for {@code null}
	 * @param resolution the image size
	 * @param t receives progress and failure messages
	 */
	@NonNull
	public synchronized ProcessResult render( Transform camera, ImageSize resolution, @NonNull ErrorReport t ) {
		long timeBegin = System.currentTimeMillis();
		
		//ensure we have a camera
		if( camera == null ){
			camera = new Transform();
			camera.setIdentity();
		}
		
		//create our image to write RGBA pixels to
		ProcessResult result = createBlankImage( resolution );
		
		t.accept( 0F, Messages.get( messages[9] ) );
		
		//initialize OpenCL, compile the kernels and create the buffers
		result = initialize( camera, result );
		//we will count all the pixels once here
		Dimension resolutionReal = result.getSize();
		int pixelCount = resolutionReal.width * resolutionReal.height;
		int levelCount = getClContext().alignToWorkGroup( kernel, pixelCount );
		if( !result.isSuccess() ){
			return ProcessResult.of(result.getStatus());
		}
		try{
			scratchFloats = getClContext().createTypedBuffer( 1, 
					ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE );

			ClKernel post = getClContext().getKernel( messages[1] );

			//pass the pixel buffer and the pixel count to the kernel
			post.rewind();
			post.putBuffer( pointBuffer ).putInt( pixelCount );

			post.enqueue( 0, levelCount, 0 );
			if( scratchFloats == null ){
				releaseBuffers();
				return ProcessResult.of(StatusCode.ABORT);
			}
			//the view space starts at the camera position
			Point4 o = new Point4( camera.m03, camera.m13, camera.m23 );
			Tracer space = new Tracer( o, null, getPixelScale() );
			
			t.accept( 10F, Messages.get( messages[6] ) );
			
			//estimate the amount of work from the extent of the view space
			Point2 r = space.getSize();
			double angleRadiansP = Math.atan( getPixelScale() );
			long work = (long) ( r.x / angleRadiansP * r.y / angleRadiansP );

			//render into the result image, mapping the tile progress onto 10 to 80 percent
			result = processTile(new KernelArgs( space, getSteps( false ), -1 ),
				t.derive(( prog, status ) -> t.accept( prog == null ? null : 0.7F * prog + 10F, status )), work, result
			);
		} catch( Exception ex ){
			Logger logger = Log2.logger;
			String m = ex.getMessage();
			String st = Log2.stackTraceOf( ex );
			logger.error( messages[ 4 ] + m + "\n" + st );
			result = ProcessResult.of(StatusCode.OCL_KERNEL_ERROR);
		}
		
		
		t.accept( 80F, Messages.get( messages[10] ));
		
		if( result.isSuccess() ){
			StatusCode renderedImage = processImages( result.getImage(), result.getSecondary(), t );
			result = result.withStatus( renderedImage );
		}
		
		//free buffers and close objects
		releaseBuffers();
		
		
		
		if( result.isSuccess() ){
			long timeEnd = System.currentTimeMillis();

			Logger logger = Log2.logger;
			String parameter = messages[11];
			
			logger.debug( String.format( parameter, ( ( timeEnd - timeBegin ) / 1000F ) ) );
			t.accept( 100F , Messages.get( messages[19] ) );
		} else{
			t.fail( messages[15] );
		}
		return result;
	}
	
	@NonNull
	@Override 
	protected ProcessResult initialize( @Nullable Transform camera, @NonNull ProcessResult dest ) {
		setViewTransform( camera );

		if( ClContext.needsReset() ){
			getClContext().reset();
		}
		Logger logger = Log2.logger;
		String s = CollectionUtil.describe( getClContext().getMemoryInfo() );
		String[] messages = RenderTask.messages;
		logger.error( messages[ 21 ] + s );
		{
			CLProgram program = getClContext().buildProgram( messages[ 23 ] );
			if( program == null ){
				Log2.logger.error( messages[ 22 ] );
				return dest.withStatus( StatusCode.COMPILE_FAILED );
			}
		}
		{
			kernel = getClContext().getKernel( RenderTask.messages[ 24 ] );
			if( kernel == null ){
				Log2.logger.error( RenderTask.messages[ 13 ] );
				return dest.withStatus( StatusCode.COMPILE_FAILED );
			}
		}
		{
			if( !getSettings().prepareBuffers() ){
				return dest.withStatus( StatusCode.CREATE_BUFFERS );
			}
		}
		{
			if( !getSettings().prepareMode( getSettings().getDemoMode() )){
				return dest.withStatus( StatusCode.CREATE_BUFFERS );
			}
		}
		
		BufferedImage destColorTint = dest.getImage();
		
		{
			if( destColorTint == null ){
				Logger debugLogger = Log2.logger;
				String message = RenderTask.messages[0];
				debugLogger.error( message );
				return dest.withStatus( StatusCode.UNPREPARED );
			}
		}
		updateScale( destColorTint.getWidth() );
		int totalPixels = destColorTint.getWidth() * destColorTint.getHeight();
		{
			if( totalPixels <= 0 ){
				Logger debugLogger = Log2.logger;
				String message = RenderTask.messages[12];
				debugLogger.error( message );
				return dest.withStatus( StatusCode.UNPREPARED );
			}
		}
		
		long convert = (long) getClContext().getDevice().getMaxMemAllocSize();
		int totalAllocatedSpace = (int) Math.min( (float)convert / 4F, 2.6786182E08F );
		int floatsAllocatedSpace = totalAllocatedSpace / 20;
		int workAllocatedSpace = getClContext().alignToWorkGroup( kernel, floatsAllocatedSpace / workGroupSize );
		//make the allocated space a multiple of the work group size
		floatsAllocatedSpace = workAllocatedSpace * workGroupSize;
		
		//create the input buffer and the per pixel output buffer
		try{
			inputBuffer = getClContext().createBuffer( floatsAllocatedSpace, 20, CLMemory.Mem.READ_ONLY );
			pointBuffer = getClContext().createBuffer( totalPixels, 28, CLMemory.Mem.READ_WRITE );
			Logger debugLogger = Log2.logger;
			{
				String s1 = CollectionUtil.describe( getClContext().getMemoryInfo() );
				String message = RenderTask.messages[ 18 ] + s1;
				debugLogger.debug( message );
			}
		} catch( Exception ex ){
			Logger g = Log2.logger;
			String cauz = ex.getMessage();
			String e = messages[ 3 ];
			String e2 = messages[ 8 ];
			String e3 = messages[ 14 ];
			String e4 = messages[ 20 ];
			String e5 = messages[ 7 ];
			String errorM = e + cauz + e2 + totalPixels + e3 + totalAllocatedSpace + e4 + floatsAllocatedSpace + e5 + workAllocatedSpace;
			g.error( errorM );
			Logger t = Log2.logger;
			String stackTrace = Log2.stackTraceOf( ex );
			t.error( stackTrace );
			return dest.withStatus( StatusCode.CREATE_BUFFERS );
		}
		
		try{
			outputFloats = getClContext().createMatrixBuffer( (Matrix42)null );
			auxFloats = getClContext().createMatrixBuffer( (Matrix42)null );
		}catch( ClException ex ){
			Log2.logger.error(messages[ 16 ] + ex.getMessage() + messages[ 17 ]);
			Log2.logger.error(Log2.stackTraceOf(ex));
			return dest.withStatus(StatusCode.CREATE_BUFFERS);
		}
		
		{
			if(getSettings().isCancelled()){
				return dest.withStatus(StatusCode.ABORT);
			}
		}
		
		return dest.withStatus(StatusCode.SUCCESS);
	}
	
	@Override
	@NonNull
	public Document3 getOutputTarget() {
		return context;
	}


	@Override
	protected int getLevelCount() {
		return 0;
	}
}
