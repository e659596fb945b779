/*
 * Checks two notification paths. A ParseContext built as a dynamic proxy records every abstract
 * call it receives, which shows the abstract calls that the default methods accept, map and finish
 * end in. A PrefStore passes a value only to observers registered for the same SettingId.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProgressSinksTest
{
	/** A sink that records the abstract calls made on it; the default methods run as written. */
	private static ParseContext recorder(List<String> calls)
	{
		// Default methods run their real bodies through invokeDefault, so only abstract calls are
		// logged, each by name plus its last argument; a boolean result is answered true so
		// callers carry on.
		InvocationHandler handler = (proxy, method, args) -> {
			if (method.isDefault())
			{
				return InvocationHandler.invokeDefault(proxy, method, args);
			}
			calls.add(method.getName() + (args == null ? "" : " " + args[args.length - 1]));
			return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
		};
		return (ParseContext) Proxy.newProxyInstance(ParseContext.class.getClassLoader(),
				new Class<?>[] {ParseContext.class}, handler);
	}

	@Test
	void progressAndStageReachTheSinkAndAMappedPartScalesIt()
	{
		List<String> calls = new ArrayList<>();
		ParseContext job = recorder(calls);
		// A null progress with a stage text is expected to become only a logLine of the stage,
		// while the empty stage on the next line gives only setProgress.
		job.accept(null, "reading");
		job.accept(10f, "");
		// The mapped part feeds each value through this lambda, so 40 becomes 0.5 × 40 + 10 = 30
		// and the stage tiles is passed on, giving setProgress 30.0 then logLine tiles.
		ParseContext part = job.map((value, stage) -> job.accept(0.5f * value + 10f, stage));
		part.accept(40f, "tiles");
		part.logLine("done");
		// finish is expected to end in setProgress 100 followed by flush.
		job.finish();
		assertEquals(List.of("logLine reading", "setProgress 10.0", "setProgress 30.0", "logLine tiles",
				"logLine done", "setProgress 100.0", "flush"), calls);
	}

	@Test
	void aSettingsChangeReachesOnlyTheObserversOfThatSetting()
	{
		PrefStore store = new PrefStore();
		List<Object> perf = new ArrayList<>();
		List<Object> histo = new ArrayList<>();
		store.addObserver(SettingId.PERF, (source, value) -> perf.add(value));
		store.addObserver(SettingId.HISTO, (source, value) -> histo.add(value));
		// Only the PERF observer receives fast, and the HISTO list stays empty.
		store.notifyObservers(SettingId.PERF, "fast");
		assertEquals(List.of("fast"), perf);
		assertEquals(List.of(), histo);
	}
}
