package unnamed;

/**
 * How a scan's panorama or UHD image is converted: its original image goes through the
 * converter to the item's converted path, which becomes its image; a converted item is a derived export (DE)
 * of that quality.
 */
public final class ConvertRule {

	private ConvertRule() {
	}

	public static boolean convert(ScanItem item, Converter converter, Job job) {
		ParseContext context = job.getContext();
		// On failure the item is left as it was.
		if (!converter.convert(item.getOriginalPath().getPath(), item.getConvertedPath(), context)) {
			return false;
		}
		// The item takes the converted path as its image only after the conversion succeeded.
		item.updateSource(null, null, item.getConvertedPath());
		item.setFormat(converter.getQuality());
		item.setStatus(ImageState.DE);
		return true;
	}
}
