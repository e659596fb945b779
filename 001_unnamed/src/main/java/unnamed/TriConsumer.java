package unnamed;

@FunctionalInterface
public interface TriConsumer <Value1, Value2, S> {
        /**
         * Performs this operation on the given arguments.
         *
         * @param v1 the first argument
         * @param v2 the second argument
         * @param s the third argument
         */
        void accept(final Value1 v1, final Value2 v2, final S s);
}
