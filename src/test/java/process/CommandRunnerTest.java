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
}
