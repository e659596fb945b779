/*
 * Holds a named preset of three ints (low, mid, high) through plain getters and setters. The
 * no-argument constructor uses 1, 5 and 10 with the decoded default name, and the copy constructor
 * takes all four values from another PresetBase. matchPreset compares the three ints against each
 * PresetKind constant.
 */
package unnamed;

public final class Preset implements PresetBase {
	
	private static final String defaultName;
	
	static {
		// the default name is stored xor-encoded
		char[] chars = "".toCharArray();
		int[] mask = {64, 119, 74, 45, 20, 70, 34};
		for (int i = 0; i < chars.length; i++) {
			// Each char is xored with 20 ^ mask[i % 7], so the seven-entry mask repeats every
			// seven chars.
			chars[i] = (char) (chars[i] ^ (20 ^ mask[i % 7]));
		}
		defaultName = new String(chars).intern();
	}
	
	private String name;
	private int low;
	private int mid;
	private int high;
	
	public Preset(){
		this(1, 5, 10);
	}
	
	public Preset(int low, int mid, int high){
		this.setName(defaultName);
		this.setLow(low);
		this.setMid(mid);
		this.setHigh(high);
	}
	
	public Preset(PresetBase preset) {
		this.setName(preset.getName());
		this.setLow(preset.getLow());
		this.setMid(preset.getMid());
		this.setHigh(preset.getHigh());
	}


	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getLow() {
		return this.low;
	}

	@Override
	public void setLow(int low) {
		this.low = low;
	}

	@Override
	public int getMid() {
		return this.mid;
	}
	
	@Override
	public void setMid(int mid) {
		this.mid = mid;
	}
	
	@Override
	public int getHigh() {
		return this.high;
	}
	
	@Override
	public void setHigh(int high) {
		this.high = high;
	}

	@Override
	public String toString(){
		// Shows the text that Messages gives for the name, not the raw name.
		return Messages.get(this.name);
	}

	@Override
	public PresetBase matchPreset() {
		// Returns the first PresetKind, in values() order, whose low, mid and high all equal this
		// preset's. The name is ignored.
		for(PresetKind possibleMatch : PresetKind.values()){
			if(possibleMatch.getLow() == this.getLow() && possibleMatch.getMid() == this.getMid() && possibleMatch.getHigh() == this.getHigh()){
				return possibleMatch;
			}
		}
		// With no constant matching, the preset itself is returned unchanged.
		return this;
	}


}
