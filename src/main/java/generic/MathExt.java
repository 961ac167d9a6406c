package generic;

/**
 * Static fixed-point helpers. Values ending in F are 16.16 fixed point (65536 is 1.0), and
 * angles are radians in that format: pi is 205887 and a whole turn TWO_PI_F = 411775.
 */
public final class MathExt {

	private static final int ONE_F = 65536;
	private static final int TWO_PI_F = 411775;
	// 205887, pi rounded down
	private static final int HALF_TURN_F = TWO_PI_F >> 1;

	private MathExt() {
		super();
	}

	/**
	 * a * b in 16.16, with a 64-bit intermediate. Also used to scale a plain integer by a fixed
	 * point factor: Fmul(ms, 102944) is ms * pi/2.
	 */
	public final static int Fmul(int a, int b) {
		return (int) (((long) a * b) >> 16);
	}

	/**
	 * a / b in 16.16, with a 64-bit intermediate; b == 0 throws ArithmeticException. Two plain
	 * integers give their ratio in 16.16: Fdiv(1, 4) is 0x4000.
	 */
	public final static int Fdiv(int a, int b) {
		return (int) (((long) a << 16) / b);
	}

	public final static int clip(int value, int min, int max) {
		if (value < min) {
			return min;
		}
		if (value > max) {
			return max;
		}
		return value;
	}

	/**
	 * -1, 0 or 1, not a fixed-point value.
	 */
	public final static int sign(int value) {
		return (value > 0) ? 1 : ((value < 0) ? -1 : 0);
	}

	/**
	 * 0 at or below edge0, 65536 at or above edge1, and 3t^2 - 2t^3 in between, where t is the
	 * position of x between the edges. The edges and x may be plain integers (e.g. milliseconds)
	 * or fixed point, as long as all three use the same unit.
	 */
	public final static int smoothstepF(int edge0, int edge1, int x) {
		if (x <= edge0) {
			return 0;
		}
		if (x >= edge1) {
			return ONE_F;
		}
		final int t = Fdiv(x - edge0, edge1 - edge0);
		return Fmul(Fmul(t, t), (3 << 16) - (t << 1));
	}

	/**
	 * Cosine of a 16.16 angle in radians, of any size, as 16.16.
	 */
	public final static int Fcos(int angleF) {
		return (int) Math.round(Math.cos(angleF / 65536.0) * 65536.0);
	}

	public final static int Fsin(int angleF) {
		return (int) Math.round(Math.sin(angleF / 65536.0) * 65536.0);
	}

	/**
	 * Length of the vector (x, y), in the unit of x and y (callers pass 24.8 values to keep the
	 * squares in range). Rounded down.
	 */
	public final static int Fmag2(int x, int y) {
		return (int) Math.sqrt((double) ((long) x * x + (long) y * y));
	}

	/**
	 * Angle of the vector (x, y) in 16.16 radians, -205887 to 205887; x and y only need the same
	 * unit. (0, 0) gives 0.
	 */
	public final static int Fatan2(int y, int x) {
		return (int) Math.round(Math.atan2(y, x) * 65536.0);
	}

	/**
	 * Brings a 16.16 angle into -205887 to 205887 (about -pi to pi) by whole turns of TWO_PI_F.
	 */
	public final static int normaliseAngleRadiansF(int angleF) {
		angleF %= TWO_PI_F;
		if (angleF > HALF_TURN_F) {
			angleF -= TWO_PI_F;
		}
		else if (angleF < -HALF_TURN_F) {
			angleF += TWO_PI_F;
		}
		return angleF;
	}
}
