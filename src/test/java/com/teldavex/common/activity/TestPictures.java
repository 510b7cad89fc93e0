/*
 * Builds images for the image tests with AWT and ImageIO alone. A test paints a picture with
 * stripes, encodes it with bytes, and writes it under the app's cache directory with file, which
 * returns the absolute path to hand to the app; read decodes an image from a path so the test can
 * inspect what the app wrote.
 */
package com.teldavex.common.activity;

import com.teldavex.common.AppHost;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Pictures the image tests hand to the app, made with the JDK's imaging.
 */
final class TestPictures {
    private TestPictures() {
    }

    /** w x h in upright stripes, left to right: colour, width, colour, width, ... */
    static BufferedImage stripes(int w, int h, int... colourWidth) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int i = 0, x = 0; i < colourWidth.length; x += colourWidth[i + 1], i += 2) {
            g.setColor(new Color(colourWidth[i]));
            g.fillRect(x, 0, colourWidth[i + 1], h);
        }
        return img;
    }

    static byte[] bytes(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    static String file(byte[] data, String name) throws IOException {
        File file = new File(AppHost.app().getCacheDir(), name);
        Files.write(file.toPath(), data);
        return file.getAbsolutePath();
    }

    static BufferedImage read(String path) throws IOException {
        return ImageIO.read(new File(path));
    }
}
