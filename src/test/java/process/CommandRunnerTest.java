/*
 * Checks that a command's output comes back trimmed and that a missing program raises IOException,
 * then how console answers are read from an input stream.
 */
package process;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class CommandRunnerTest {

	@Test
	void queryReturnsTheTrimmedOutputAndAMissingProgramFails() throws Exception {
		assertEquals("running", CommandRunner.query("echo", "running"));
		assertThrows(IOException.class, () -> CommandRunner.query("no-such-program-p03", "x"));
	}

	@Test
	void consoleAnswersAreReadLineByLineUntilTheInputEnds() throws Exception {
		java.io.ByteArrayInputStream input = new java.io.ByteArrayInputStream(" 2 \nyes".getBytes());
		java.io.ByteArrayOutputStream shown = new java.io.ByteArrayOutputStream();
		// readAll takes the first line trimmed, so " 2 " gives "2". waitForInput then prints its
		// prompt and answers true after reading only the leading y, which leaves "es" for the next
		// readAll.
		assertEquals("2", unnamed.InputWaiter.readAll(input));
		assertTrue(unnamed.InputWaiter.waitForInput(input, "continue?", new java.io.PrintStream(shown)));
		assertTrue(shown.toString().startsWith("continue?"));
		assertEquals("es", unnamed.InputWaiter.readAll(input));
		// With the input used up, waitForInput answers false.
		assertFalse(unnamed.InputWaiter.waitForInput(input, "again?", new java.io.PrintStream(shown)));
	}
}
