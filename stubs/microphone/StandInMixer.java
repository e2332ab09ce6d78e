// Stands in for the microphone: the mixer that serves its one TargetDataLine, StandInMicrophone.
package microphone;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

public class StandInMixer implements Mixer {
    static final Mixer.Info INFO = new Mixer.Info("Stand-in microphone", "tortevan", "Fed from a WAV file", "1") {};
    static final Line.Info TARGET = new Line.Info(TargetDataLine.class);

    public Mixer.Info getMixerInfo() { return INFO; }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[0]; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[] { TARGET }; }
    public Line.Info[] getSourceLineInfo(Line.Info info) { return new Line.Info[0]; }
    public Line.Info[] getTargetLineInfo(Line.Info info) { return isLineSupported(info) ? getTargetLineInfo() : new Line.Info[0]; }
    public boolean isLineSupported(Line.Info info) { return TARGET.matches(info); }
    /**
     * Returns a new StandInMicrophone for any Line.Info, where Mixer.getLine throws
     * IllegalArgumentException for a line it does not support.
     */
    public Line getLine(Line.Info info) { return new StandInMicrophone(); }
    public int getMaxLines(Line.Info info) { return AudioSystem.NOT_SPECIFIED; }
    public Line[] getSourceLines() { return new Line[0]; }
    public Line[] getTargetLines() { return new Line[0]; }
    public void synchronize(Line[] lines, boolean maintainSync) {}
    public void unsynchronize(Line[] lines) {}
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    public void open() {}
    public void close() {}
    public boolean isOpen() { return true; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException(control + " is not supported"); }
    public void addLineListener(LineListener listener) {}
    public void removeLineListener(LineListener listener) {}
}
