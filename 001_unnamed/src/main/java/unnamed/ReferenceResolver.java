/*
 * Finds a Command2 for a ClipPlane by projecting it into a camera and asking that camera's filter.
 * With no context, or an accessible one, each workspace camera is tried in order and the first
 * non-null answer is returned. Otherwise, or when no camera answers, the camera found for the
 * context is tried. A static enabled flag adds an issue report to each such search.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.ClipPlane;

import java.util.Iterator;

public class ReferenceResolver {
	private static boolean enabled;
	private static final String message;
static{
		// The enabled flag starts false, so isDisabled() is true here and the flag stays false
		// when the class loads.
		if (!isDisabled())
			setEnabled(true);
		{
			// Decodes the error message.
			char[] cs = "".toCharArray();
			int index = 0;
			do {
				int mask = index % 7 == 0 ? 19
						: index % 7 == 1 ? 15
								: index % 7 == 2 ? 47
										: index % 7 == 3 ? 11
												: index % 7 == 4 ? 29
														: index % 7 == 5 ? 9 : 120;
				cs[index] = (char) (cs[index] ^ (5 ^ mask));
				index++;
			} while (index < cs.length);
			message = new String(cs).intern();
		}
    }

    /**
     * Private and throwing, so the class is used only through its static methods and even
     * reflective construction fails.
     */
    private ReferenceResolver() {
        throw new IllegalStateException(message);
    }

    @Nullable
    public static Command2 resolve(@Nullable final ClipPlane result) {
        if (result == null) {
            return null;
        }
        return resolveWithOptions(result, null);
    }

    @Nullable
    public static Command2 resolveWithOptions(@NonNull final ClipPlane result, @Nullable final Document3 sameContext) {
        final boolean enabledNow = isEnabled();

        if (sameContext == null || sameContext.isAccessible()) {
            Iterator iterator = App.getWorkspace().getCameras().iterator();
            // When enabled, the first camera, if there is one, is taken without checking for more.
            boolean skipCheck = enabledNow && iterator.hasNext();
            if (enabledNow) {
                Settings5.reportIssue(new String[5]);
            }
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                Command2 thisScope = resolveIn((Camera) iterator.next(), result);
                if (thisScope != null) {
                    return thisScope;
                }
            }
        }
        return resolveIn(App.findCamera(sameContext), result);
    }

    @Nullable
    public static Command2 resolveIn(@Nullable final Camera camera, @Nullable final ClipPlane result) {
        if (camera == null || result == null) {
            return null;
        }
        Filter2 filter = camera.getFilter();
        if (filter == null) {
            return null;
        }

        // The plane is projected into the camera and turned into a key, and the filter's answer
        // for that key is returned unchanged.
        return filter.apply(Camera.project(result, camera).toKey());
    }

    public static void setEnabled(boolean state) {
        ReferenceResolver.enabled = state;
    }

    public static boolean isEnabled() {
        return ReferenceResolver.enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
