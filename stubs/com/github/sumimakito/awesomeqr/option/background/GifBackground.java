/*
 * Stand-in for AwesomeQRCode (com.github.sumimakito.awesomeqr, served only on JitPack): an animated
 * GIF under the code; the rendered animation is written to outputFile.
 */
package com.github.sumimakito.awesomeqr.option.background;

import java.io.File;

public class GifBackground extends Background {
    private File inputFile;
    private File outputFile;

    public File getInputFile() {
        return inputFile;
    }

    public void setInputFile(File inputFile) {
        this.inputFile = inputFile;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }
}
