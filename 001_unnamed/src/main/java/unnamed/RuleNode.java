package unnamed;

import java.awt.geom.Point2D;

public class RuleNode {
	private Criterion criterion = null;
	private RuleNode left = null;
	private RuleNode right = null;
	private static volatile int[] operatorOrdinals;
	private static String label;
	private static final String[] texts = formatTexts();
	
	public RuleNode(Criterion criterion) {
		this.criterion = criterion;
	}
	
	public void attachChild(RuleNode rn, LogicalOperator lo) {
		String value = getLabel();
		switch (lo) {
		case L_AND:
			left = rn;
			if (value == null) {
				right = rn;
			}
			break;	
		default:
			right = rn;
		}
	}
	
	public boolean matches(Object obj) {
		if (criterion == null) return false;
		 
		boolean valid = true;
		if (left != null) valid = left.matches(obj);
		if (!valid) return false;
		if (criterion.matches(obj)) return true;
		
		valid = false;
		if (right != null) valid = right.matches(obj);
		return valid;
	}
	
	// Testing.
	public static void main(String[] args) {
		String[] f = texts;
		
		RuleNode rn0 = new RuleNode(new Criterion(f[1], ComparisonOperator.O_LESS_OR_EQUAL, 0.5d, ValueType.V_DECIMAL));
		RuleNode rn1 = new RuleNode(new Criterion(f[5], ComparisonOperator.O_HIGHER_OR_EQUAL, 0.5d, ValueType.V_DECIMAL));
		
		String label = getLabel();
		rn0.attachChild(rn1, LogicalOperator.L_AND);
		
		Point2D point = new Point2D.Double(0.4d, 0.8d);
		
		boolean match = rn0.matches(point);
		
		Log.logger.debug(f[4] + match);
		
		RuleNode rn2 = new RuleNode(new Criterion(null, ComparisonOperator.O_CONTAINS_CASE_SENSITIVE, f[3], ValueType.V_STRING));
		String label2 = label;
		
		RuleNode rn3 = new RuleNode(new Criterion(null, ComparisonOperator.O_STARTS_WITH, "", ValueType.V_STRING));
		rn2.attachChild(rn3, LogicalOperator.L_AND);
		
		String text = f[0];
		match = rn2.matches(text);
		Log.logger.debug(f[2] + match);
		if (label2 == null) Settings5.report(new String[1]);
	}

	public static void setLabel(String label) {
		RuleNode.label = label;
	}

	public static String getLabel() {
		return label;
	}

	// Decodes the string table from two encoded blobs of length-prefixed chunks.
	private static String[] formatTexts() {
		String[] array = new String[6];
		int index = 0;
		String input = "";
		int len = input.length();
		int step = '\u0014';
		int marker = -1;
		RuleNode.setLabel("");
		
		while (true) {
			marker++;
			array[index++] = decode(input.substring(marker, marker + step), 67);
			marker += step;
			if (marker >= len)
				break;
			step = input.charAt(marker);
		}
		
		input = "";
		len = input.length();
		step = '\u000b';
		marker = -1;
		
		while (true) {
			marker++;
			array[index++] = decode(input.substring(marker, marker + step), 61);
			marker += step;
			if (marker >= len)
				break;
			step = input.charAt(marker);
		}
		
		return array;
	}

	private static String decode(String block, int seed) {
		char[] chars = block.toCharArray();
		int count = 0;
		do {
			int mask;
			switch (count % 7) {
			case 0:
				mask = 51;
				break;
			case 1:
				mask = 52;
				break;
			case 2:
				mask = 40;
				break;
			case 3:
				mask = 59;
				break;
			case 4:
				mask = 41;
				break;
			case 5:
				mask = 117;
				break;
			default:
				mask = 81;
			}
			chars[count] = (char) (chars[count] ^ (seed ^ mask));
			count++;
		} while (count < chars.length);
		return new String(chars).intern();
	}
	
	static int[] getOperatorOrdinals() {
		try {
			int[] map = operatorOrdinals;
			if (map != null) 
				return map;
		}
		catch (NoSuchFieldError e) {
			throw asError(e);
		}
		
		int[] operators = new int[LogicalOperator.values().length];
		try {
			operators[LogicalOperator.L_AND.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {
			
		}
		try {
			operators[LogicalOperator.L_OR.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {
			
		}

		operatorOrdinals = operators;
		return operators;
	}

	private static NoSuchFieldError asError(NoSuchFieldError error) {
		return error;
	}
}
