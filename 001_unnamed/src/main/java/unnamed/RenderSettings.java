/*
 * Public, mutable render defaults: rows and columns 10, zoom 1, start and end page 0.
 */
package unnamed;

import geometry.ImageOptions;

public class RenderSettings
{

    public int rows = (int)10;
    public double zoom = (double)1;
    public int columns = (int)10;
    public int startPage = (int)0;
    public int endPage = (int)0;
    public ImageOptions options = (ImageOptions)new ImageOptions();

}
