package unnamed;

import org.jogamp.java3d.Texture;

/**
 * Keeps a texture that several shapes show: each one is handed its own copy, as a texture can be
 * live in one place of the scene at a time. {@link #EMPTY} hands out no texture.
 */
public class TextureCache
{
	public static final TextureCache EMPTY = new NullTextureHolder( null );

	private final Texture texture;

	public TextureCache( final Texture texture )
	{
		this.texture = texture;
	}

	/** A copy of the texture, with its images; null when there is no texture. */
	protected synchronized Texture copyTexture()
	{
		// Each call makes a new deep copy (true also duplicates the images), so no two shapes
		// share one texture.
		return texture == null ? null : (Texture) texture.cloneNodeComponent( true );
	}
}
