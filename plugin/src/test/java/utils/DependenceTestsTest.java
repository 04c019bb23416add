package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The dependence tests on a loop i = 2; i <= 20; i += 2, normalized to k = 0 .. 9.
 */
public class DependenceTestsTest {

	/**
	 * Normalized, A[i] is A[2k + 2] and A[i + 1] is A[2k + 3]; gcd 2 does not divide 1, but
	 * divides 2.
	 */
	@Test
	public void gcdTestSeesEvenAndOddCellsApartOnlyAfterNormalizing() {
		// A[i] and A[i + 1]: i is always even, so the two never meet.
		assertFalse(GCDTest.test(new Normalize(2, 2, 20), 1, 0, 1, 1));
		// A[i] and A[i + 2] meet.
		assertTrue(GCDTest.test(new Normalize(2, 2, 20), 1, 0, 1, 2));
	}

	@Test
	public void banerjeeTestBoundsTheDistanceByTheLoopRange() {
		// A[i + 40] lies beyond every cell A[i] of the loop.
		assertFalse(BanerjeeTest.test(new Normalize(2, 2, 20), 1, 0, 1, 40));
		assertTrue(BanerjeeTest.test(new Normalize(2, 2, 20), 1, 0, 1, 2));
	}

	@Test
	public void banerjeeTestCountsAMeetingAtTheLoopBound() {
		// A[i] and A[20] meet on the last pass, i = 20.
		assertTrue(BanerjeeTest.test(new Normalize(2, 2, 20), 1, 0, 0, 20));
	}

	@Test
	public void normalizeCopesWithAZeroStep() {
		// Without the guard in Normalize, (10 - 3) / 0 would throw ArithmeticException.
		Normalize normalize = new Normalize(3, 0, 10);
		assertEquals(0, normalize.getStart());
		assertEquals(0, normalize.getEnd());
	}

	@Test
	public void commentMessagesKnowTheirCodesAndAnswerUnknownOnes() {
		// Callers append the simpler expression after the trailing "with - ".
		assertTrue(CommentMessages.getCommentMessage(CommentTypes.ALGEBRIC_SIMLIFICATION).endsWith("with - "));
		assertEquals("Error: Couldnt Find Appropriate comment", CommentMessages.getCommentMessage(999));
	}
}
