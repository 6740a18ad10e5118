// Stand-in for TarsosDSP's Android module (the served TarsosDSP 2.4 jar lacks it): the microphone, read through
// AudioRecord as 16-bit mono PCM, feeding a real AudioDispatcher.
package be.tarsos.dsp.io.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

public class AudioDispatcherFactory {

    public static AudioDispatcher fromDefaultMicrophone(int sampleRate, int audioBufferSize, int bufferOverlap) {
        int minBytes = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A buffer below the device minimum is raised to it here; TarsosDSP's own factory throws
        // IllegalArgumentException instead.
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBytes, audioBufferSize * 2));
        final TarsosDSPAudioFormat format = new TarsosDSPAudioFormat(sampleRate, 16, 1, true, false);
        record.startRecording();
        TarsosDSPAudioInputStream stream = new TarsosDSPAudioInputStream() {
            @Override
            public int read(byte[] buffer, int offset, int length) {
                int read = record.read(buffer, offset, length);
                // AudioRecord's error codes (after stop, release) end the stream.
                return read < 0 ? -1 : read;
            }

            @Override
            public long skip(long bytes) {
                return Math.max(0, read(new byte[(int) bytes], 0, (int) bytes));
            }

            @Override
            public void close() {
                // The dispatcher may be stopped more than once; only the first stop releases.
                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                    record.stop();
                    record.release();
                }
            }

            @Override
            public TarsosDSPAudioFormat getFormat() {
                return format;
            }

            @Override
            public long getFrameLength() {
                return -1;
            }
        };
        return new AudioDispatcher(stream, audioBufferSize, bufferOverlap);
    }
}
