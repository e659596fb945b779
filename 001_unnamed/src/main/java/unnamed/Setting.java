package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

public class Setting implements Binding {

	public static final String firstText;
	public static final String secondText;
	@NonNull
	protected final String key;
	@NonNull
	protected BindingType valueType = BindingType.STRING;
	@Nullable
	private Constants primaryPath;
	@Nullable
	private Constants secondaryPath;
	/**
	 * The mode in which this setting is visible
	 */
	@NonNull
	protected Visibility2 mode = Visibility2.HIDE;
	/**
	 * The mode in which this setting is displayed
	 */
	@NonNull
	protected Visibility2 display = Visibility2.HIDE;
	/**
	 * How can this data be viewed or modified?
	 */
	@NonNull
	protected Visibility access = Visibility.READ_ONLY;

	public Setting(@NonNull String key) {
		this.key = Objects.requireNonNull(key);
	}

	public String getKey() {
		return key;
	}

	@Override
	public String name() {
		return key;
	}

	@Override
	public BindingType getValueType() {
		return valueType;
	}

	public Constants getPrimaryPath() {
		return primaryPath;
	}

	@Override
	public Messages getFile() {
		return getPrimaryPath();
	}

	public Constants getSecondaryPath() {
		return secondaryPath;
	}

	public Visibility2 getMode() {
		return mode;
	}

	public Visibility2 getDisplay() {
		return display;
	}

	/**
	 * Gets the current access for this setting in the given context. Accessors that force read-only access get
	 * READ_ONLY, all others get the configured access.
	 *
	 * @param accessor The accessor asking for access
	 * @return The access level that accessor has to this setting
	 */
	@Override
	public Visibility resolveAccess(Accessor accessor) {
		if (!(accessor instanceof Settings5) || !((Settings5) accessor).forcesReadOnly()) {
			return access;
		}
		return Visibility.READ_ONLY;
	}

	/* Static */

	public static Stream<Setting> stream() {
		return Environment.getInstance().streamSettings();
	}

	@Nullable
	public static Setting findByName(String name) {
		return Setting.stream().filter(setting -> setting.hasName(name)).findFirst().orElse(null);
	}

	public static boolean matches(TreeItem item, ComponentType componentType) {
		return componentType.accepts(Setting.readString(item));
	}

	public static boolean matchesAny(TreeItem item, List<ComponentType> componentTypes) {
		boolean debug = isDebugEnabled();
		if (CollectionUtil.isEmpty(componentTypes)) {
			return true;
		}
		Iterator<ComponentType> iterator = componentTypes.iterator();
		// With the debug flag set, the first element is taken without a hasNext() check
		while (debug || iterator.hasNext()) {
			debug = false;
			if (iterator.next().accepts(Setting.readString(item))) {
				return true;
			}
		}
		return false;
	}

	public static String readString(Settings5 settings5) {
		return Setting.readStringKey(settings5, stringTable[6]);
	}

	public static String readStringKey(Settings5 settings5, String key) {
		return settings5.lookup(key) instanceof String value ? value : null;
	}

	/* Object Interface */

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Setting) {
			return getKey().equalsIgnoreCase(((Setting) obj).getKey());
		}
		return false;
	}

	/**
	 * Describes this setting's value for the given accessor.
	 *
	 * @param accessor An Accessor implementation
	 * @return The file, a separator and the value, or an empty string when the value is empty
	 */
	public String describe(Accessor accessor) {
		StringBuilder sb = new StringBuilder();
		String val = accessor.getDisplayValue(this);
		if (!val.isEmpty()) {
			sb.append(getFile()).append(stringTable[3]).append(val);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(stringTable[17] + getKey());
		sb.append(stringTable[2] + getValueType());
		sb.append(stringTable[10] + getPrimaryPath());
		sb.append(stringTable[11] + getSecondaryPath());
		sb.append(stringTable[5] + getMode().name());
		sb.append(stringTable[14] + getDisplay().name());
		sb.append(stringTable[12] + resolveAccess((Accessor) null).name());
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return getKey().toUpperCase().hashCode();
	}

	public Object getValue(Accessor accessor) {
		boolean debug = isDebugDisabled();
		if (accessor instanceof Settings5) {
			if (((Settings5) accessor).lookup(getKey()) instanceof String value && debug) {
				return value;
			}
			return "";
		} else {
			Log.log.warn(stringTable[16], accessor.getClass().getSimpleName(), getKey());
		}
		return null;
	}

	@Override
	public boolean setValue(Accessor accessor, Object value, boolean debug_adv) {
		boolean debug = isDebugDisabled();
		if (accessor instanceof Settings5) {
			if (value instanceof String) {
				((Settings5) accessor).put(getKey(), value, debug_adv);
				if (debug) {
					return true;
				}
			}
			if (!(value instanceof Data)) {
				return true;
			}
			Data val = (Data) value;
			((Settings5) accessor).setFlag(getKey(), true);
			((Settings5) accessor).put(getKey(), val, debug_adv);
			return true;
		}
		Log.log.error(stringTable[4] + getKey() + stringTable[15] + accessor.getClass().getSimpleName());
		return false;
	}

	/* Setters from strings */

	public void setSecondaryPath(String secondary) {
		secondaryPath = new Constants(secondary);
	}

	public boolean setAccess(String access) {
		try {
			this.access = Visibility.valueOf(access);
			return true;
		} catch (IllegalArgumentException e) {
			Log.log.error(access + stringTable[8]);
		}
		return false;
	}

	public void setPrimaryPath(String primary) {
		primaryPath = new Constants(primary);
	}

	public boolean setValueType(String valueType) {
		BindingType settingValueType = CollectionUtil.parseEnum(BindingType.class, valueType);
		if (settingValueType == null) {
			Log.log.error(valueType + stringTable[9]);
			return false;
		}
		this.valueType = settingValueType;
		return true;
	}

	public boolean setMode(String mode) {
		try {
			this.mode = Visibility2.valueOf(mode);
			return true;
		} catch (IllegalArgumentException e) {
			Log.log.error(mode + stringTable[13]);
		}
		return false;
	}

	public boolean setMode(@Nullable Visibility2 mode) {
		if (mode == null) {
			return false;
		}
		this.mode = mode;
		return true;
	}

	public boolean setDisplay(String display) {
		try {
			this.display = Visibility2.valueOf(display);
			return true;
		} catch (IllegalArgumentException e) {
			Log.log.error(display + stringTable[7]);
		}
		return false;
	}

	/* Interface Conversion */

	@Override
	public Visibility resolveAccess(Context2 context) {
		return resolveAccess((Accessor) context);
	}

	@Override
	public Object getValue(Context2 context) {
		return getValue((Accessor) context);
	}

	/*
	 * Debugging
	 */

	private static boolean debugEnabled;

	public static void setDebugEnabled(boolean debugEnabled) {
		Setting.debugEnabled = debugEnabled;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static boolean isDebugDisabled() {
		return !isDebugEnabled();
	}

	private static final String[] stringTable;

	// Decodes the string table
	static {
		String[] table = new String[18];
		int count = 0;
		Setting.setDebugEnabled(false);
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0003';
		int offset = -1;
		decode: while (true) {
			int seed = 81;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int section = -1;
			while (true) {
				int currentSection = section;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int key = seed;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (charCount <= index) {
							String decoded = new String(chars).intern();
							switch (currentSection) {
								case 0:
									table[count++] = decoded;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										break;
									}
									stringTable = table;
									firstText = table[0];
									secondText = table[1];
									break decode;
								default:
									table[count++] = decoded;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue decode;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u001a';
									offset = -1;
									break;
							}
							seed = 93;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							section = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int position = index;
					while (true) {
						int mask;
						switch (index % 7) {
							case 0:
								mask = 57;
								break;
							case 1:
								mask = 15;
								break;
							case 2:
								mask = 109;
								break;
							case 3:
								mask = 20;
								break;
							case 4:
								mask = 60;
								break;
							case 5:
								mask = 6;
								break;
							default:
								mask = 43;
								break;
						}
						chars[position] = (char) (chars[position] ^ (key ^ mask));
						index++;
						if (key != 0) {
							checkEnd = true;
							break;
						}
						position = key;
					}
				}
			}
		}
	}

	/* The label and description a rule gives the setting. */

	private String label;

	private String description;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
