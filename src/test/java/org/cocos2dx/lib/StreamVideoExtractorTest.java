/*
 * Runs the stream video extractor under Robolectric with a shadowed media extractor and decoder. A
 * fake 2x2 AVC track is decoded frame by frame through the static API, addressed by the id
 * createInstance returns, with pause, end of stream and restart checked. A source without video is
 * checked to fail.
 */
package org.cocos2dx.lib;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;

import org.cocos2dx.javascript.AppLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StreamVideoExtractorTest {
    /** The host's decoder (robolectric.properties): its output has no Image, so frames come from the raw buffer. */
    @Implements(MediaCodec.class)
    public static class ShadowImagelessCodec extends ShadowMediaCodec {
        /**
         * Counts native_release calls; being static, it is reset at the start of the test that
         * checks it.
         */
        static int released;

        @Implementation
        protected void native_release() {
            released++;
        }

        @Implementation
        protected Image getOutputImage(int index) {
            throw new IllegalStateException("no image");
        }
    }

    @Test
    public void decodesEachSampleToAnRgbaFrameThenEndsAndStartsAgain() throws Exception {
        AppLauncher.launch();
        ShadowImagelessCodec.released = 0;
        // Two 6-byte samples of a 2x2 video; the decoder turns each into planar YUV white.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/intro.mp4"),
                MediaFormat.createVideoFormat("video/avc", 2, 2), new byte[12]);
        // CodecConfig(6, 6, ...) sizes the input and output buffers to 6 bytes, one 2x2 planar YUV
        // frame: 4 Y bytes, then 1 U and 1 V. The codec consumes the whole sample and writes Y 235
        // with U and V 128.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(6, 6, (in, out) -> {
            if (in.hasRemaining()) {
                in.position(in.limit());
                out.put(new byte[]{(byte) 235, (byte) 235, (byte) 235, (byte) 235, (byte) 128, (byte) 128});
            }
        }));

        long id = StreamVideoExtractor.createInstance();
        assertTrue(StreamVideoExtractor.startStreamStatic(id, "/sdcard/intro.mp4", 4, 0));
        // While paused, decodeNextFrame gives null on every call, here five in a row.
        StreamVideoExtractor.pauseStatic(id);
        for (int i = 0; i < 5; i++) {
            assertNull(StreamVideoExtractor.decodeNextFrame(id));
        }
        StreamVideoExtractor.resumeStatic(id);
        List<StreamVideoExtractor.FrameData> frames = new ArrayList<>();
        // At most 20 tries, stopping once the last collected frame is the end; null results while
        // decoding is under way are skipped.
        for (int i = 0; i < 20 && (frames.isEmpty() || !frames.get(frames.size() - 1).isEnd); i++) {
            StreamVideoExtractor.FrameData frame = StreamVideoExtractor.decodeNextFrame(id);
            if (frame != null) {
                frames.add(frame);
            }
        }

        // Three frames: one per 6-byte sample, the second with index 1, then a final end frame
        // without data.
        assertEquals(3, frames.size());
        assertEquals(1, frames.get(1).index);
        assertEquals(2, frames.get(1).width);
        // The first pixel's RGBA bytes are all 255 (byte -1), the full-range white that
        // video-range Y 235 maps to.
        assertArrayEquals(new byte[]{-1, -1, -1, -1}, java.util.Arrays.copyOf(frames.get(1).data, 4));
        assertNull(frames.get(2).data);
        // getState reports 3 once the end has been returned.
        assertEquals(3, StreamVideoExtractor.getInstance(id).getState());
        // Started again after the end: the ended stream's decoder is released first.
        assertTrue(StreamVideoExtractor.startStreamStatic(id, "/sdcard/intro.mp4", 4, 0));
        assertEquals(1, ShadowImagelessCodec.released);
    }

    @Test
    public void aSourceWithoutVideoFailsAndDropsItsInstance() {
        // An audio-only track, leaving no video track for the extractor to pick.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/voice.m4a"),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[4]);
        long id = StreamVideoExtractor.createInstance();

        // Starting fails and the instance is removed, so decoding by that id afterwards gives null
        // rather than throwing.
        assertFalse(StreamVideoExtractor.startStreamStatic(id, "/sdcard/voice.m4a", 4, 0));
        assertNull(StreamVideoExtractor.getInstance(id));
        assertNull(StreamVideoExtractor.decodeNextFrame(id));
    }
}
