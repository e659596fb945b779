/*
 * Describes one reported item by kind, name, line, ignored flag and named listeners.
 */
package unnamed;

import java.util.EventListener;
import java.util.Map;

public interface Finding {
	
	LineCheckState getKind();
	boolean isIgnored();
	String getName();
	int getLine();
	Map<String, EventListener> getProperties();
}
