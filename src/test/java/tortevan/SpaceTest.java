/*
 * Starts the game, then keeps calling the frame's first key listener with a space press whenever
 * the pig rests at 0.8 of the board height, until the pig stands exactly one (int) moveSpeed step
 * above that; by then the menu must be gone.
 */
package tortevan;

import static org.junit.Assert.assertFalse;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.junit.Test;

public class SpaceTest {
    @Test
    public void spaceLeavesTheMenuAndLiftsThePigOneStep() throws Exception {
        PlayTest.startGame();
        PlayTest.waitFor(() -> TorteVan.time > 2);
        Frame frame = Frame.getFrames()[0];
        KeyListener keys = frame.getKeyListeners()[0];
        KeyEvent space = new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ');
        double bottom = 0.8 * TorteVan.gameBoardHeight;
        PlayTest.waitFor(() -> {
            if (TorteVan.y == bottom) {
                keys.keyPressed(space);
            }
            return TorteVan.y == bottom - (int) TorteVan.moveSpeed;
        });
        assertFalse(TorteVan.gameMenu);
    }
}
