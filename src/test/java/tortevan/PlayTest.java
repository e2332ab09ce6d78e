package tortevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Runs the game as main does, fed 2 s of quiet and then 2 s of a full-scale square tone; quiet follows. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    /**
     * main runs on its own thread so the tests can watch its static fields; an exception rethrown
     * here ends only that thread and not the test, so a failed start shows up as a waitFor
     * time-out.
     */
    static void startGame() {
        new Thread(() -> {
            try {
                TorteVan.main(new String[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks about once a millisecond and fails with "timed out" once 30000 ms have passed.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(1)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @BeforeClass
    public static void startWithSound() throws Exception {
        // 16-bit mono at 44100 frames a second is 88200 bytes a second, so the first 176400 bytes,
        // left zero, are 2 s of silence and the whole array is 4 s.
        int quiet = 2 * 88200;
        byte[] sound = new byte[2 * quiet];
        for (int i = quiet; i < sound.length; i += 2) {
            // Samples are 2 bytes, so i % 200 < 100 gives 50 samples high and 50 low, a 441 Hz
            // square wave whose every sample has magnitude 32767; the low byte goes first to match
            // the little-endian format.
            short sample = i % 200 < 100 ? Short.MAX_VALUE : -Short.MAX_VALUE;
            sound[i] = (byte) sample;
            sound[i + 1] = (byte) (sample >> 8);
        }
        AudioFormat format = new AudioFormat(44100f, 16, 1, true, false);
        File wav = File.createTempFile("tone", ".wav");
        wav.deleteOnExit();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(sound), format, sound.length / 2),
                AudioFileFormat.Type.WAVE, wav);
        System.setProperty("tortevan.mic", wav.getPath());
        startGame();
    }

    @Test
    public void step1StartShowsTheMenuWhileQuiet() throws Exception {
        waitFor(() -> TorteVan.time > 2);
        assertTrue(TorteVan.gameMenu);
        Frame frame = Frame.getFrames()[0];
        assertEquals("Tone Death", frame.getTitle());
        assertTrue(frame.isShowing());
        Rectangle usable = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        assertEquals(usable.width, TorteVan.gameBoardWidth);
        assertEquals(usable.height, TorteVan.gameBoardHeight);
        assertNotNull(TorteVan.background);
        assertNotNull(TorteVan.pig);
    }

    @Test
    public void step2LoudToneLeavesTheMenu() throws Exception {
        waitFor(() -> !TorteVan.gameMenu);
    }

    @Test
    public void step3LevelIsTheRmsOfTheSound() throws Exception {
        waitFor(() -> Math.abs(TorteVan.rms - 1) < 0.001);
    }

    @Test
    public void step4VoiceLiftsThePigAndQuietLetsItFall() throws Exception {
        double bottom = 0.8 * TorteVan.gameBoardHeight;
        // The tone lifts the pig to ballSize; after 4 s the line gives only zeros, so rms falls to
        // 0, the pig drops to 0.8 of the board height and must still be there more than 3 frames
        // later.
        waitFor(() -> TorteVan.y == TorteVan.ballSize);
        waitFor(() -> TorteVan.y == bottom);
        assertEquals(0, TorteVan.rms, 0);
        int frame = TorteVan.time;
        waitFor(() -> TorteVan.time > frame + 3);
        assertEquals(bottom, TorteVan.y, 0);
    }
}
