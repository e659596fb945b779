/*
 * A texture cache whose copy operation always returns null rather than a copy of the wrapped
 * texture.
 */
package unnamed;

import org.jogamp.java3d.Texture;

class NullTextureHolder extends TextureCache
{
	NullTextureHolder( final Texture texture )
	{
		super( texture );
	}

	@Override
	protected synchronized Texture copyTexture()
	{
		return null;
	}
}
