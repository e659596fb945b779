package unnamed;

public class ModelHolder extends BaseModel
{
	private ImageFormat2 format;

	public ModelHolder(ModelContext context)
	{
		super(context);
	}

	public ModelHolder setFormat(ImageFormat2 format)
	{
		this.format = format;
		return this;
	}

	public ImageFormat2 getFormat()
	{
		return format;
	}
}
