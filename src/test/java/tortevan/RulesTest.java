/*
 * Checks single rules of TorteVan without starting the game: each test writes the static fields it
 * needs, calls moveWalls, collisions or paint on a plain instance and reads fields or pixels back.
 * The fields are static, so any value a test does not set is whatever an earlier test left. The
 * last test runs the program in a second JVM instead.
 */
package tortevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RulesTest {
    TorteVan game = new TorteVan();

    void board(int width, int height) {
        TorteVan.gameBoardWidth = width;
        TorteVan.gameBoardHeight = height;
    }

    void wallsAt(int one, int two, int three, int holeY, int holeSize) {
        TorteVan.wallOneX = one;
        TorteVan.wallTwoX = two;
        TorteVan.wallThreeX = three;
        TorteVan.wallOneHoleY = holeY;
        TorteVan.wallTwoHoleY = holeY + 200;
        TorteVan.wallThreeHoleY = holeY + 400;
        TorteVan.wallOneHoleSize = TorteVan.wallTwoHoleSize = TorteVan.wallThreeHoleSize = holeSize;
    }

    @Test
    public void wallsPastTheLeftEdgeComeBackWithANewHoleAndAllScroll() {
        board(1500, 1000);
        TorteVan.scrollSpeed = 10;
        int past = -TorteVan.wallWidth - 1;
        // A hole of size 0 at -1000, so the checks below pass only if moveWalls gives each wall
        // new hole values.
        wallsAt(past, past, past, -1000, 0);
        game.moveWalls();
        int[][] walls = {
            {TorteVan.wallOneX, TorteVan.wallOneHoleY, TorteVan.wallOneHoleSize},
            {TorteVan.wallTwoX, TorteVan.wallTwoHoleY, TorteVan.wallTwoHoleSize},
            {TorteVan.wallThreeX, TorteVan.wallThreeHoleY, TorteVan.wallThreeHoleSize}};
        for (int[] wall : walls) {
            // On a 1500-wide board a recycled wall goes to 2250, one and a half widths, and is
            // scrolled by 10 in the same call, giving 2240; its hole starts in [0, 800) and is 300
            // high.
            assertEquals(2250 - 10, wall[0]);
            assertTrue(wall[1] >= 0 && wall[1] < 800);
            assertEquals(300, wall[2]);
        }
        // A wall whose right edge is at 0 has not yet passed the edge.
        TorteVan.wallTwoX = -TorteVan.wallWidth;
        game.moveWalls();
        assertEquals(2250 - 20, TorteVan.wallOneX);
        // Wall two was only scrolled; walls one and three moved another 10 to 2230.
        assertEquals(-TorteVan.wallWidth - 10, TorteVan.wallTwoX);
        assertEquals(2250 - 20, TorteVan.wallThreeX);
    }

    @Test
    public void eachWallHitsAboveAndBelowItsHoleOnly() {
        int[] wallXs = {100, 1000, 2000};
        wallsAt(wallXs[0], wallXs[1], wallXs[2], 100, 300);
        for (int i = 0; i < 3; i++) {
            int holeY = 100 + 200 * i;
            // The pig's right edge, then its left edge, inside the wall's span.
            for (int x : new int[] {wallXs[i] - 10, wallXs[i] + TorteVan.wallWidth - 10}) {
                TorteVan.x = x;
                TorteVan.y = holeY - 50;
                assertTrue("above the hole", game.collisions());
                TorteVan.y = holeY + 290;
                assertTrue("below the hole", game.collisions());
                TorteVan.y = holeY + 150;
                assertFalse("inside the hole", game.collisions());
            }
        }
        TorteVan.x = 0;
        TorteVan.y = 200;
        assertFalse("beside the wall", game.collisions());
    }

    /**
     * Paints with gameOver set as asked and counts pixels that are exactly Color.red; the image is
     * not cleared between calls.
     */
    int redPixelsPainted(boolean gameOver, BufferedImage image) {
        TorteVan.gameOver = gameOver;
        game.paint(image.createGraphics());
        int red = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                red += image.getRGB(x, y) == Color.red.getRGB() ? 1 : 0;
            }
        }
        return red;
    }

    @Test
    public void paintDrawsTheWallsInBlackAndGameOverInRedOnlyWhenSet() {
        board(400, 300);
        TorteVan.gameMenu = false;
        TorteVan.background = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        TorteVan.background.setRGB(0, 0, Color.white.getRGB());
        TorteVan.pig = TorteVan.background;
        // Wall one starts at x 100 with its hole from y 50 to 150; walls two and three start at x
        // 400, the right edge of the 400-wide image, so none of their pixels land in it.
        wallsAt(100, 400, 400, 50, 100);
        game.setSize(400, 300);
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        assertEquals(0, redPixelsPainted(false, image));
        assertEquals(Color.black.getRGB(), image.getRGB(110, 20));
        assertEquals(Color.white.getRGB(), image.getRGB(110, 100));
        assertEquals(Color.black.getRGB(), image.getRGB(110, 200));
        assertTrue(redPixelsPainted(true, image) > 0);
    }

    @Test
    public void aLineThatCannotBeOpenedIsPrintedAndEndsTheProgram() throws Exception {
        File err = File.createTempFile("err", ".txt");
        err.deleteOnExit();
        Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dtortevan.mic=missing.wav",
                "-cp", System.getProperty("java.class.path"), "tortevan.TorteVan").redirectError(err).start();
        assertTrue("ended", game.waitFor(60, TimeUnit.SECONDS));
        assertTrue(Files.readString(err.toPath()).contains("LineUnavailableException"));
    }
}
