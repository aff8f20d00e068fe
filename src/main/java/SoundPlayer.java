/*
 * Plays the game's effect tunes, a beep and vibration through the device's sound API. Exceptions
 * from the tune and vibration calls are caught and ignored.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;

class SoundPlayer implements SoundListener {
    /**
     * One Sound object is created on the first tune request and then reused, with init loading
     * each new tune before it plays.
     */
    private Sound sound = null;
    private Sound beep = new Sound(700, 200);

    /**
     * Each tune's data is passed whole to the sound API; format code 1 in playData tells the API
     * how to read these bytes.
     */
    private static final byte[] startSoundData = { 2, 74, 58, 64, 4, 0, 31, 28, 84, -123, 16, 85, 4, -112, 85, 5, 16, 85, 5, -64, 101, 5, 80, 81, 4, -112, -125, 33, 0 };
    private static final byte[] winSoundData = { 2, 74, 58, 64, 4, 0, 17, 20, -126, 41, 38, -62, -120, 34, -62, 108, 34, -128, 0 };
    private static final byte[] gameOverSoundData = { 2, 74, 58, 64, 4, 0, 25, 20, -125, 16, 53, 2, 16, 73, 22, 32, -44, 12, 64, -44, 11, 64, 0 };

    public void soundStateChanged(Sound s, int event) { }

    private void playData(byte[] data, int loops) {
        try {
            if (sound == null) {
                sound = new Sound(data, 1);
                sound.setSoundListener(this);
                sound.setGain(255);
            }
            sound.init(data, 1);
            sound.play(loops);
        } catch (Exception e) { }
    }

    /**
     * Stops only the shared tune object; the beep is a separate object.
     */
    public void stopSound() {
        if (sound != null)
            sound.stop();
    }

    void playStartSound() { playData(startSoundData, 1); }
    void playWinSound() { playData(winSoundData, 1); }
    void playGameOverSound() { playData(gameOverSoundData, 1); }

    void vibrate() {
        try {
            DeviceControl.startVibra(100, 200);
        } catch (Exception e) { }
    }

    public void playBeep() {
        if (beep != null) {
            try {
                beep.play(1);
            } catch (IllegalArgumentException e) { }
        }
    }
}
