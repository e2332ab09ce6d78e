// Stands in for the microphone, a device that no machine here has: a Java Sound service provider
// whose one mixer serves a TargetDataLine fed from the WAV file named by -Dtortevan.mic.
package microphone;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StandInMixerProvider extends MixerProvider {
    public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] { StandInMixer.INFO }; }

    public Mixer getMixer(Mixer.Info info) { return new StandInMixer(); }
}
