package unnamed;

/** The word a refused document's export is labelled with ({@code String.valueOf(Refusal.Refused)}). */
public enum Refusal {
	Refused
}
