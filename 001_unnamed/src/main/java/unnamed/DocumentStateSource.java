package unnamed;

public interface DocumentStateSource {

	public boolean matchesId(DocumentEntry entry);

	public ShareStatus getDisplayState(DocumentEntry entry);

}
