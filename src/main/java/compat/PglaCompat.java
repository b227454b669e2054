/*
 * Subclass of pgla whose three static hooks and Francies method all do nothing.
 */
package compat;

import com.volcengine.mobsecBiz.matrix.pgla;

public class PglaCompat extends pgla {
    public static final void setUp() {}

    public static final void tearDown() {}

    public static final void reset() {}

    public strictfp void Francies() {}
}
