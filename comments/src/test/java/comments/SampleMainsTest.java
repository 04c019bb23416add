/*
 * Calls the static main of each listed sample class by reflection with an empty argument array
 * while their printing is discarded; an exception thrown by any main reaches the test wrapped in
 * InvocationTargetException and fails it.
 */
package comments;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Runs the main of every sample program; each must return without an exception.
 */
public class SampleMainsTest {
	@Test
	public void everyMainRunsToItsEnd() throws Exception {
		Class<?>[] samples = { AlgebricSimplification.class, CommonSubexpressionElimination.class,
				ConstantCopyPropagation.class, InefficientCode.class, InitArrayWithTime.class,
				InvariantCodeLoops.class, LoopsInvariantCodeWithTimer.class, MemoryMisuse.class,
				ObjectInlining.class, ObjectSplitting.class, SharedReadLock.class, StrenghtReduction.class,
				SynchronizedInvariantCode.class };
		PrintStream out = System.out;
		// Output goes to a sink until the finally block puts the saved stream back, even when a
		// main throws.
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		try {
			for (Class<?> sample : samples) {
				// The receiver is null because main is static; the cast to Object passes the empty
				// array as the single argument instead of spreading it into zero varargs.
				sample.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			}
		} finally {
			System.setOut(out);
		}
	}
}
