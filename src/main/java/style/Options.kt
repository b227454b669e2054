package style

// Colors are packed ARGB ints.
class Options(
    var enabled: Boolean = false,
    var color: Int = -17494,
    var alpha: Int = -1,
    var shadowColor: Int = -1739917
) {
    /**
     * Returns a separate instance, so changing the copy leaves this one as it was.
     */
    fun copy() = Options(enabled, color, alpha, shadowColor)
}
