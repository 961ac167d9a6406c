/*
 * Checks MathExt's 16.16 fixed-point helpers, where 0x10000 is 1.0 and angles are radians on that
 * scale (102944 is about π/2).
 */
package generic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathExtTest {

	@Test
	public void fixedPointArithmetic() {
		assertEquals(0x30000, MathExt.Fmul(0x18000, 0x20000));
		assertEquals(-0x18000, MathExt.Fmul(-0x8000, 0x30000));
		// the product needs more than 32 bits before the shift
		assertEquals(205887, MathExt.Fmul(411775, 0x8000));
		assertEquals(0x18000, MathExt.Fdiv(0x30000, 0x20000));
		// Raw 1 over raw 4 gives 0x4000, a quarter, since the ratio is what gets scaled.
		assertEquals(0x4000, MathExt.Fdiv(1, 4));
		assertEquals(-21845, MathExt.Fdiv(-0x10000, 0x30000));
		assertEquals(0, MathExt.smoothstepF(1000, 2000, 900));
		// 1250 is a quarter of the way, and 3t² − 2t³ = 0.15625, which is 10240.
		assertEquals(10240, MathExt.smoothstepF(1000, 2000, 1250));
		assertEquals(0x8000, MathExt.smoothstepF(1000, 2000, 1500));
		assertEquals(65536, MathExt.smoothstepF(1000, 2000, 2600));
		assertEquals(5 << 8, MathExt.Fmag2(3 << 8, -4 << 8));
	}

	@Test
	public void anglesAreRadiansInFixedPoint() {
		assertEquals(65536, MathExt.Fsin(102944));
		assertEquals(-65536, MathExt.Fcos(205887));
		assertEquals(-65536, MathExt.Fcos(617662));
		assertEquals(46341, MathExt.Fcos(-51472));
		assertEquals(102944, MathExt.Fatan2(65536, 0));
		assertEquals(205887, MathExt.Fatan2(0, -65536));
		assertEquals(-154416, MathExt.Fatan2(-1, -1));
		assertEquals(1000, MathExt.normaliseAngleRadiansF(411775 + 1000));
		// 205888 lies just past π, so it wraps by 2π (411775) to −205887.
		assertEquals(-205887, MathExt.normaliseAngleRadiansF(205888));
		assertEquals(205887, MathExt.normaliseAngleRadiansF(-205888 - 2 * 411775));
	}
}
