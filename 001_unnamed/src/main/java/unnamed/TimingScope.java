/*
 * AutoCloseable whose close throws no checked exception, so scopes fit try-with-resources.
 */
package unnamed;

@FunctionalInterface
public interface TimingScope extends AutoCloseable
{
	@Override
	void close();
}
