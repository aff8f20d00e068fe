// Stand-in for the Nokia phone API (com.nokia.mid.sound), which no registry serves: the speaker is
// the phone's, so play only reports what was asked.
package com.nokia.mid.sound;

public class Sound {
    private int freq;
    private long duration;
    private byte[] data;

    /** A plain tone of the given frequency (Hz) and length (ms). */
    public Sound(int freq, long duration) {
        this.freq = freq;
        this.duration = duration;
    }

    /** A tune in the given format (1 is the phone's tone format). */
    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        this.data = data;
    }

    public void play(int loops) {
        if (data != null)
            System.out.println("[sound] play " + data.length + " bytes of tone data, loops " + loops);
        else
            System.out.println("[sound] play tone " + freq + " Hz, " + duration + " ms, loops " + loops);
    }

    public void stop() {
    }

    public void setGain(int gain) {
    }

    public void setSoundListener(SoundListener listener) {
    }
}
