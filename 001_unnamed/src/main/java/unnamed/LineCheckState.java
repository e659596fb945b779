package unnamed;

/**
 * Kind of a finding of the line check; the result window groups the findings by it.
 */
public enum LineCheckState {
	LINECHECK_STATE_MISSING,
	LINECHECK_STATE_DONE_WITHOUT_EQUIPMENT,
	LINECHECK_STATE_DONE_WITH_TWO_EQUIPMENT,
	LINECHECK_STATE_DELETE_WITH_EQUIPMENT,
	LINECHECK_STATION_NAME,
	EQUIPMENTCHECK_DUPLICATED,
	LOCATORCHECK_NOT_FOUND;

	/**
	 * Both flags are static, shared by all states, and start false.
	 */
	private static boolean flag;
	private static boolean controlFlag;

	public static boolean getFlag() {
		return flag;
	}

	public static void setFlag(boolean value) {
		flag = value;
	}

	public static boolean getControlFlag() {
		return controlFlag;
	}
}
