/*
 * Encodes text into a QR code with the ZXing Encoder and draws its modules into a BitMatrix,
 * scaled by a whole factor and centred inside a margin. Error correction defaults to L and the
 * margin to 4 modules unless hints override them. Each render also stores the encoder's module
 * matrix in a static field shared by every instance.
 */
package app.model2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

/**
 * 二维码矩阵写入器：实现 Writer 接口，将编码得到的 ByteMatrix 转换为 BitMatrix，
 * 并保存最近一次编码得到的 ByteMatrix。
 */
public final class QrMatrixWriter implements Writer {

    /**
     * Every encode call from any instance overwrites this field, before the null check in
     * renderMatrix.
     */
    public static ByteMatrix lastByteMatrix;
    public static final int DEFAULT_MARGIN = 4;

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format,
                            int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format,
                            int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }
        // Zero is allowed and gives the smallest output: the code plus its margin at one cell per
        // module.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: "
                    + width + "x" + height);
        }
        ErrorCorrectionLevel ecLevel = ErrorCorrectionLevel.L;
        int quietZone = DEFAULT_MARGIN;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // Both hints go through toString, so the level may be the enum or its name such as
                // "H", and the margin an Integer or a numeric string. A bad value throws from
                // valueOf or parseInt.
                ecLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }
        QRCode code = Encoder.encode(contents, ecLevel, hints);
        return renderMatrix(code, width, height, quietZone);
    }

    /**
     * 将编码得到的 QRCode 渲染为 BitMatrix，并保存其 ByteMatrix
     */
    private static BitMatrix renderMatrix(QRCode code, int width, int height, int quietZone) {
        ByteMatrix input = code.getMatrix();
        lastByteMatrix = input;

        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // For example, 21 modules, margin 4 and width 100 give qrWidth 29, multiple 100 / 29 = 3
        // and leftPadding (100 - 63) / 2 = 18. With width 0 the output is 29 wide, with multiple 1
        // and padding 4.
        int qrWidth = inputWidth + (quietZone * 2);
        int qrHeight = inputHeight + (quietZone * 2);
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                // Each dark module (value 1) fills a multiple × multiple block. The padding
                // centres the modules themselves, and any odd leftover pixel falls to the right or
                // bottom.
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }
}
