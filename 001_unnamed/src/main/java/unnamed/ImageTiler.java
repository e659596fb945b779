/*
 * main reads one image and cuts strips imageColumns pixels wide from its left and right edges. It
 * passes each strip through ImageUtil.mirror and saves it, then calls processTile once per tile
 * index in ascending order. processTile turns the index into a column and row and crops that tile
 * together with margins shiftCount wide. It mirrors the crop, may redraw edge-column and first-row
 * tiles into a full square, and writes the tile and a quarter-size thumbnail as JPG. counter
 * changes only in incrementCounter.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/*
 * Cuts an image into square tiles with mirrored edge strips and saves each tile together with a thumbnail.
*/
public class ImageTiler {

	int limit = 10;
	int counter = 0;

	private static final String[] strings;

	static {
		String[] decoded = new String[14];
		int index = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 5;
		int pos = -1;
		int key = 115;
		boolean secondPart = false;
		while (true) {
			// each part is a length char followed by that many encoded chars
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 106;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 16;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[index++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			partLength = 5;
			pos = -1;
			key = 116;
		}
		strings = decoded;
	}

	public static void main(String[] args) throws IOException {

		ImageTiler it = new ImageTiler();
		String imageFolder = ImageTiler.strings[5];
		String imageFile = ImageTiler.strings[4];
		String tileFolder = ImageTiler.strings[6];
		String imagePrefix = imageFile.substring(0, imageFile.lastIndexOf(""));
		
		String filePath = imageFolder + imageFile;
		BufferedImage image = null;

		try { image = ImageIO.read(new File(filePath)); }
		catch (Exception ex) { System.out.println(ImageTiler.strings[10]); }

		int width = image.getWidth();
		int height = image.getHeight();


		// Width in pixels of the strips taken from the left and right edges of the image.
		int imageColumns = 8;
		
		// 38 columns by 19 rows gives 722 tiles (totalTileCount).
		int columnCount = 38;
		int rowCount = columnCount / 2;
		int squareSize = rowCount;


		BufferedImage LeftPart = ImageUtil.crop(image, 0, 0, imageColumns, height);
		// For a 1000-pixel-wide image this strip covers x = 991 to 998.
		BufferedImage RightPart = ImageUtil.crop(image, width - 1 - imageColumns, 0, imageColumns, height);

		BufferedImage LeftMirror = ImageUtil.mirror(LeftPart);
		BufferedImage RightMirror = ImageUtil.mirror(RightPart);
		
		ImageUtil.save(LeftMirror, tileFolder + ImageTiler.strings[3], ImageFormat.JPG);
		ImageUtil.save(RightMirror, tileFolder + ImageTiler.strings[2], ImageFormat.JPG);
		
		int totalTileCount = columnCount * rowCount;
		// Tiles are written in index order. The first exception is rethrown, so no later tile is
		// produced.
		for (int tileIndex = 0; tileIndex < totalTileCount; tileIndex++) {
			
			try {
				it.processTile(image, imageColumns, columnCount, rowCount, squareSize, tileIndex, tileFolder, imagePrefix, LeftMirror, RightMirror);
				System.out.println(ImageTiler.strings[8] + (tileIndex+1) + "" +totalTileCount);
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}
	}

	/**
	 * Worked example with width 1000, shiftCount 8, 38 columns and 19 rows: tileSize = 984 / 38 =
	 * 25, and integer division leaves 34 pixels uncovered. tileIndex 40 gives row 1 and column 2.
	 */
	public void processTile(BufferedImage img, int shiftCount, int columnCount, int rowCount, int squareSize, int tileIndex, String tilePath, String tilePrefix, BufferedImage leftImage, BufferedImage rightImage)
	{
		int width = img.getWidth();

		int bufferedImageType = leftImage.getType();

		int tileSize = (width - 2 * shiftCount) / columnCount;
		int tileRow = tileIndex / columnCount;
		int tileColumn = tileIndex - columnCount * tileRow;
		System.out.println(ImageTiler.strings[7] + tileColumn + "" + tileRow);

		// Tiles are numbered from the right and bottom edges of the image.
		int startX = tileSize * (columnCount - 1 - tileColumn);
		// For tile 40, startX = 25 * 35 = 875 and startY = 25 * 17 = 425, and the square below is
		// 25 + 16 = 41 pixels.
		int startY = tileSize * (rowCount - 1 - tileRow);
		// Each tile also covers a strip of shiftCount pixels on either side.
		int SquareSize = tileSize + 2 * shiftCount;

		Boolean IsRightSideTile;
		Boolean IsEdgeTile;
		String tileColumnNameString = "";
		Rectangle r = null;
		
		// Column 37 has startX 0, so it sits at the image's left edge. It takes no margin before
		// it and is shiftCount narrower, covering x = 0 to 32.
		if (tileColumn == (columnCount-1)) {
			IsRightSideTile = true;
			tileColumnNameString = ImageTiler.strings[1];
			// The last row has startY 0, so no margin is taken above it. The first row instead
			// loses shiftCount from its height.
			if (tileRow == (rowCount-1)) { // last row
				r = new Rectangle(startX, startY, SquareSize - shiftCount, SquareSize);				
				IsEdgeTile = false; 
			}
			else if (tileRow != 0){ //middle row
				r = new Rectangle(startX, startY - shiftCount, SquareSize - shiftCount, SquareSize);			
				IsEdgeTile = false; 
			}
			else { //first row
				r = new Rectangle(startX, startY - shiftCount, SquareSize - shiftCount, SquareSize - shiftCount);		
				IsEdgeTile = true; 
			}
		}
		else if (tileColumn == 0) {
			IsRightSideTile = true;
			tileColumnNameString = ImageTiler.strings[0];
			if (tileRow == (rowCount-1)) { // last row
				r = new Rectangle(startX - shiftCount, startY, SquareSize - shiftCount, SquareSize);
				IsEdgeTile = false; 
			}
			else if (tileRow != 0) { //middle row
				r = new Rectangle(startX - shiftCount, startY - shiftCount, SquareSize - shiftCount, SquareSize);
				IsEdgeTile = false; 
			}
			else { //first row
				r = new Rectangle(startX - shiftCount, startY - shiftCount, SquareSize - shiftCount, SquareSize - shiftCount);
				IsEdgeTile = true; 
			}
		}
		else {
			// Middle columns take margins on both sides, giving a full 41-pixel square except in
			// the first row.
			IsRightSideTile = false;
			if (tileRow == (rowCount-1)) //last row
			{
				r = new Rectangle(startX - shiftCount, startY, SquareSize, SquareSize);
				IsEdgeTile = false; 
			}
			else if (tileRow != 0) //central
			{
				r = new Rectangle(startX - shiftCount, startY - shiftCount, SquareSize, SquareSize);
				IsEdgeTile = false; 
			}
			else //first row
			{
				r = new Rectangle(startX - shiftCount, startY - shiftCount, SquareSize, SquareSize - shiftCount);
				IsEdgeTile = true; 
			}

		}

		BufferedImage tile = ImageUtil.crop(img, r.x, r.y, r.width, r.height);
		tile = ImageUtil.mirror(tile);
		
		// Reached for both edge columns and for every first-row tile. Middle first-row tiles have
		// an empty name, so no strip is drawn for them.
		if (IsRightSideTile || IsEdgeTile) {
			if (tileColumnNameString.equals(ImageTiler.strings[12])) {
				// the mirrored tile is used as it is
			}
			else {
				Object shiftedTileData = ImageUtil.rasterData(tile);

				// Pixels left unwritten keep the new image's initial zero values.
				BufferedImage filledTile = new BufferedImage(SquareSize, SquareSize, bufferedImageType);
				int drawStartingX = 0;
				int drawStartingY = 0;
				int midRowStartingY = startY - shiftCount;
				if (tileRow == (rowCount-1)) { // last row
					midRowStartingY = startY;
				}
				int tileHeight = SquareSize;
				if (tileRow == 0) { // first row
					tileHeight = SquareSize - shiftCount;
				}

				if (tileColumnNameString.equals(ImageTiler.strings[9])) {
					// Leaves a shiftCount-wide column on the left for the strip drawn below.
					drawStartingX = shiftCount;
				}
				filledTile.getRaster().setDataElements(drawStartingX, drawStartingY, tile.getWidth(), tile.getHeight(), shiftedTileData);

				BufferedImage tempImg = null; 
				int fillImageX = 0;

				if (tileColumnNameString.equals(ImageTiler.strings[12])) {
					fillImageX = SquareSize - shiftCount;
				}
				else if (tileColumnNameString.equals(ImageTiler.strings[9])) {
					// The strip rows line up with the tile: midRowStartingY is startY minus
					// shiftCount, or startY itself in the last row.
					tempImg = ImageUtil.crop(rightImage, 0, midRowStartingY, shiftCount, tileHeight);
				}
				if (tempImg != null) {

					Object fillImageData = ImageUtil.rasterData(tempImg);

					filledTile.getRaster().setDataElements(fillImageX, 0, shiftCount, tileHeight, fillImageData);
				}
				tile = filledTile;

			}
		}

		// With the 41-pixel square this gives 10-pixel thumbnails. Both files are named from the
		// prefix, column and row.
		int thumbSize = SquareSize / 4;
		BufferedImage scaledTile = ImageUtil.thumbnail(tile, thumbSize, thumbSize);
		ImageFormat fmt = ImageFormat.JPG;
		ImageUtil.save(tile, new File(tilePath + tilePrefix + " " + tileColumn + "" + tileRow + fmt.getExtension()), fmt);
		ImageUtil.save(scaledTile, new File(tilePath + tilePrefix + ImageTiler.strings[13] + tileColumn + "" + tileRow + fmt.getExtension()), fmt);

	}

	public void incrementCounter() {
		counter++;
		System.out.println(ImageTiler.strings[11] + counter);
	}

}
