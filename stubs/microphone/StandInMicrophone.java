// Stands in for the microphone: a TargetDataLine that plays back the WAV file named by the system
// property tortevan.mic, converted to the line's format by Java Sound, at the pace of a real line.
// With no file, and once the file has ended, it gives silence like a microphone in a quiet room.
package microphone;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

public class StandInMicrophone implements TargetDataLine {
    private AudioFormat format;
    private int bufferSize;
    private AudioInputStream sound;
    private boolean running;

    public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
        this.format = format;
        this.bufferSize = bufferSize;
        String file = System.getProperty("tortevan.mic");
        try {
            if (file != null) {
                sound = AudioSystem.getAudioInputStream(format, AudioSystem.getAudioInputStream(new File(file)));
            }
        } catch (IOException | UnsupportedAudioFileException | IllegalArgumentException e) {
            throw new LineUnavailableException(file + ": " + e);
        }
    }

    /** Blocks as long as len bytes of sound last at the line's rate, then gives them. */
    public int read(byte[] b, int off, int len) {
        try {
            Thread.sleep((long) (1000 * len / (format.getFrameRate() * format.getFrameSize())));
            int n = sound == null ? 0 : sound.readNBytes(b, off, len);
            Arrays.fill(b, off + n, off + len, (byte) 0);
            return len;
        } catch (InterruptedException | IOException e) {
            return -1;
        }
    }

    public void open(AudioFormat format) throws LineUnavailableException { open(format, AudioSystem.NOT_SPECIFIED); }
    public void open() throws LineUnavailableException { open(new AudioFormat(44100f, 16, 1, true, false)); }
    public void start() { running = true; }
    public void stop() { running = false; }
    public boolean isRunning() { return running; }
    public boolean isActive() { return running; }
    public AudioFormat getFormat() { return format; }
    public int getBufferSize() { return bufferSize; }
    public int available() { return 0; }
    public void drain() {}
    public void flush() {}
    public int getFramePosition() { return 0; }
    public long getLongFramePosition() { return 0; }
    public long getMicrosecondPosition() { return 0; }
    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }

    public Line.Info getLineInfo() { return new DataLine.Info(TargetDataLine.class, format); }
    public void close() { format = null; }
    public boolean isOpen() { return format != null; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException(control + " is not supported"); }
    public void addLineListener(LineListener listener) {}
    public void removeLineListener(LineListener listener) {}
}
