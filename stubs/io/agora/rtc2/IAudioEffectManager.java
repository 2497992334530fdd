package io.agora.rtc2;

/**
 * Stand-in for the Agora RTC SDK: sound effects. The engine stand-in plays no sound; it accepts an
 * effect whose file exists.
 */
public class IAudioEffectManager {

    IAudioEffectManager() {
    }

    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish, int startPos) {
        return filePath != null && (filePath.contains("://") || new java.io.File(filePath).isFile()) ? 0 : -2;
    }
}
