package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Consumer;

/**
 * The ways the batch frame can work on the projects of a folder, one per radio button. Each mode
 * takes the worker of a project (ParallelRunner hands each one to the mode chosen): it makes the
 * project's preview in that mode and reports it in the frame's log.
 */
enum Mode implements Consumer<PreviewGenerator> {
    ADJUST,
    REINIT,
    CORRECT,
    ROTATE;

    @Override
    public void accept(final PreviewGenerator generator) {
        // Consumer.accept cannot throw IOException, so it is wrapped unchecked and reaches the
        // caller.
        try {
            generator.report(generator.generate(this));
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
