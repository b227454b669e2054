package beauty

/**
 * The beautify panels of the barcode page, in the order of the option grid (BarCodeBeautyOptionView).
 */
enum class BeautyType {
    /**
     * Reordering these entries reorders the option grid, so keep the two in step.
     */
    TEMPLATE,
    COLOR,
    TEXT,
    EMBED,
    FRAME,
    BACKGROUND,
}
