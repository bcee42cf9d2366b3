/*
 * Decodes the first video track of a local path or an http(s) URL with MediaExtractor and
 * MediaCodec, converting each decoded YUV 4:2:0 picture into a tightly packed RGBA byte array.
 * Every instance registers itself in a static map under a generated id, and the static methods
 * resolve that id so callers can drive decoding through plain long handles. A caller starts the
 * stream, then polls decodeNextFrame; each poll feeds at most one compressed sample and drains at
 * most one output buffer. Seek, pause and stop only set atomic flags, and a pending seek is
 * carried out at the start of the next poll. End of stream arrives as a frame whose isEnd is true,
 * after which polling yields null until a seek restarts decoding.
 */
package org.cocos2dx.lib;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class StreamVideoExtractor {
    private static final String TAG = "StreamVideoExtractor";

    /**
     * Values reported by getState: READY after a successful start or seek, ENDED once the decoder
     * emits its end-of-stream buffer, ERROR after an exception while decoding.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_ENDED = 3;
    private static final int STATE_ERROR = 4;

    /**
     * Both the input and the output dequeue wait up to 10 ms, so a single poll can block for
     * roughly 20 ms.
     */
    private static final int DEQUEUE_TIMEOUT_US = 10000;
    private static final int MAX_FRAME_QUEUE = 8;

    private MediaCodec decoder;
    private MediaExtractor extractor;
    private MediaFormat outputFormat;

    private int decoderColorFormat = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private long videoDurationUs = 0;
    private float frameRate = 30;

    /**
     * These flags are written by control calls and read by the polling thread, so they are atomics
     * to make a pause or seek visible on the next poll.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final AtomicBoolean isPaused = new AtomicBoolean(false);
    private final AtomicBoolean shouldSeek = new AtomicBoolean(false);
    /**
     * seek() stores the target before raising shouldSeek, and the poll clears the flag before
     * reading the target, so of several quick seeks the latest target wins.
     */
    private final AtomicLong seekTimeUs = new AtomicLong(0);
    private final AtomicBoolean inputEos = new AtomicBoolean(false);
    private final AtomicInteger frameIndex = new AtomicInteger(0);
    private final AtomicInteger state = new AtomicInteger(STATE_IDLE);

    /**
     * Stored by startStream with floors of 1 and 1024.
     */
    private volatile int configuredMaxBufferSize = MAX_FRAME_QUEUE;
    private volatile int configuredSegmentSize = 256 * 1024;

    /**
     * Entries are added by the constructor and removed by release or releaseInstance; ids come
     * from idGen starting at 1, so 0 is never handed out.
     */
    private static final ConcurrentHashMap<Long, StreamVideoExtractor> instances = new ConcurrentHashMap<>();
    private static final AtomicLong idGen = new AtomicLong(1);
    private final long instanceId;

    /**
     * Per-row scratch copies used by imageToRGBA, grown on demand across frames and dropped by
     * resetInternal.
     */
    private byte[] reuseYRow;
    private byte[] reuseURow;
    private byte[] reuseVRow;
    private MediaMetadataRetriever retriever;

    /**
     * Returns buf unchanged when need is zero or less or buf is already long enough, otherwise a
     * new zeroed array of exactly need bytes without copying; for example a 1920-byte buffer asked
     * for 2048 is replaced by a 2048-byte one.
     */
    private byte[] ensureCapacity(byte[] buf, int need) {
        if (need <= 0) return buf;
        if (buf == null || buf.length < need) return new byte[need];
        return buf;
    }

    /**
     * data holds width*height*4 RGBA bytes and timestamp is in seconds; an end marker built
     * without a picture has null data and index 0.
     */
    public static class FrameData {
        public int index;
        public double timestamp;
        public byte[] data;
        public int width;
        public int height;
        public boolean isEnd;
    }

    public interface FrameCallback {
        void onFrameDecoded(long instanceId, int frameIndex, double timestamp, byte[] data, int width, int height, boolean isEnd);
    }

    private static volatile FrameCallback globalFrameCallback = null;

    /**
     * The constructor does the registration, so only the id is handed back.
     */
    public static long createInstance() {
        return new StreamVideoExtractor().instanceId;
    }

    public static void releaseInstance(long instanceId) {
        StreamVideoExtractor ext = instances.remove(instanceId);
        if (ext != null) {
            ext.release();
        }
    }

    /**
     * Returns null for an unknown id, while paused or stopped, and also when no frame was ready on
     * this call, so callers must poll again rather than treat null as the end.
     */
    public static FrameData decodeNextFrame(long instanceId) {
        StreamVideoExtractor ext = instances.get(instanceId);
        return ext != null ? ext.decodeOneFrame() : null;
    }

    public static StreamVideoExtractor getInstance(long instanceId) {
        return instances.get(instanceId);
    }

    /**
     * Registering here means every instance, including ones made with new, stays reachable by id
     * until it is released.
     */
    public StreamVideoExtractor() {
        this.instanceId = idGen.getAndIncrement();
        instances.put(instanceId, this);
    }

    /**
     * Returns false while already running; after an end of stream isRunning is false, so a second
     * start is accepted. reset() first frees any codec and extractor left from an earlier stream.
     * On any failure release() also unregisters the instance, so its id no longer resolves through
     * the static methods.
     */
    public boolean startStream(String videoUrl, int maxBufferSize, int segmentSize) {
        if (isRunning.get()) return false;
        // For example maxBufferSize 0 becomes 1 and segmentSize 512 becomes 1024.
        configuredMaxBufferSize = Math.max(1, maxBufferSize);
        configuredSegmentSize = Math.max(1024, segmentSize);
        try {
            reset();
            if (initDecoder(videoUrl)) {
                isRunning.set(true);
                state.set(STATE_READY);
                return true;
            } else {
                release();
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "启动流失败", e);
            release();
            return false;
        }
    }

    private boolean initDecoder(String videoUrl) {
        try {
            extractor = new MediaExtractor();

            // The prefix test also matches https URLs.
            if (videoUrl.startsWith("http")) {
                // 网络地址使用 setDataSource(String, Map) 方法
                extractor.setDataSource(videoUrl, new HashMap<String, String>());
            } else {
                extractor.setDataSource(videoUrl);
            }

            int videoTrackIndex = -1;
            MediaFormat format = null;

            // Only the first track whose MIME type starts with video/ is selected; audio and other
            // tracks are never read.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    videoTrackIndex = i;
                    format = f;
                    break;
                }
            }

            if (videoTrackIndex < 0 || format == null) {
                Log.e(TAG, "未找到视频轨道");
                return false;
            }

            extractor.selectTrack(videoTrackIndex);

            // Dimensions and frame rate keep their previous values when the format lacks the key,
            // and dimensions may be replaced later by the decoder's output format.
            if (format.containsKey(MediaFormat.KEY_WIDTH)) {
                videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            }
            if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
                videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            }
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            }

            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // Asking for the flexible YUV 4:2:0 format lets getOutputImage expose Y, U and V
            // planes whose strides describe either a planar or a semi-planar layout.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(format, null, null, 0);
            decoder.start();

            outputFormat = decoder.getOutputFormat();
            state.set(STATE_READY);
            return true;

        } catch (Exception e) {
            Log.e(TAG, "初始化解码器失败", e);
            return false;
        }
    }

    /**
     * Applies a pending seek, then unless paused or stopped submits one input sample and tries to
     * take one output buffer. The seek check runs before the pause check, so a seek issued while
     * paused still repositions the stream.
     */
    private FrameData decodeOneFrame() {
        if (decoder == null || extractor == null) return null;
        if (shouldSeek.getAndSet(false)) {
            doSeek(seekTimeUs.get());
        }
        if (isPaused.get() || !isRunning.get()) return null;
        try {
            // After the end-of-stream sample has been queued no further input is sent; only a seek
            // clears inputEos.
            if (!inputEos.get()) {
                int inputIndex = decoder.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = decoder.getInputBuffer(inputIndex);
                    if (inputBuffer != null) {
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        // A negative size means the extractor has no more samples, so an empty
                        // buffer flagged END_OF_STREAM tells the decoder to drain.
                        if (sampleSize < 0) {
                            decoder.queueInputBuffer(inputIndex, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputEos.set(true);
                        } else {
                            long pts = extractor.getSampleTime();
                            decoder.queueInputBuffer(inputIndex, 0, sampleSize, pts, 0);
                            // The sample time is read before advancing so the queued timestamp
                            // matches the data just read.
                            extractor.advance();
                        }
                    }
                }
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputIndex = decoder.dequeueOutputBuffer(info, DEQUEUE_TIMEOUT_US);

            // No output yet; the caller simply polls again.
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return null;
            }
            // The new format supplies the dimensions and the color format used by the raw-buffer
            // fallback; this call yields no frame.
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputFormat = decoder.getOutputFormat();
                if (outputFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                    decoderColorFormat = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                }
                if (outputFormat.containsKey(MediaFormat.KEY_WIDTH)) {
                    videoWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
                }
                if (outputFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                    videoHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                }
                return null;
            }
            if (outputIndex < 0) {
                return null;
            }

            // Read before the buffer is released, since info describes that buffer.
            boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

            FrameData frameData = null;
            // A buffer with no payload, such as a bare end-of-stream buffer, produces no picture.
            if (info.size > 0) {
                byte[] rgbaData = null;
                try {
                    // The Image path honours plane strides; if it throws, the raw output buffer is
                    // decoded instead using decoderColorFormat. A null Image leaves rgbaData null,
                    // so that buffer yields no frame.
                    Image image = decoder.getOutputImage(outputIndex);
                    if (image != null) {
                        rgbaData = imageToRGBA(image, videoWidth, videoHeight);
                        image.close();
                    }
                } catch (Throwable t) {
                    ByteBuffer outputBuffer = decoder.getOutputBuffer(outputIndex);
                    rgbaData = byteBufferToRGBA(outputBuffer, info, videoWidth, videoHeight);
                }

                if (rgbaData != null) {
                    frameData = new FrameData();
                    frameData.index = frameIndex.getAndIncrement();
                    // Microseconds to seconds, for example 1,500,000 becomes 1.5.
                    frameData.timestamp = info.presentationTimeUs / 1000000.0;
                    frameData.data = rgbaData;
                    frameData.width = videoWidth;
                    frameData.height = videoHeight;
                    frameData.isEnd = false;
                }
            }

            // The buffer goes back to the codec without rendering because no output surface was
            // configured.
            decoder.releaseOutputBuffer(outputIndex, false);

            // The final frame carries the last picture when there is one, otherwise it is an empty
            // marker. isRunning turns false, so later polls return null until seek revives
            // decoding.
            if (eos) {
                state.set(STATE_ENDED);
                isRunning.set(false);
                if (frameData == null) {
                    frameData = new FrameData();
                    frameData.isEnd = true;
                } else {
                    frameData.isEnd = true;
                }
            }

            return frameData;

        } catch (Exception e) {
            Log.e(TAG, "解码失败", e);
            // Only the state changes; isRunning stays set, so the next poll tries again.
            state.set(STATE_ERROR);
            return null;
        }
    }

    /**
     * Converts a 2x2-subsampled chroma image using each plane's row and pixel strides, which
     * covers both planar chroma (pixel stride 1) and interleaved chroma (pixel stride 2). Returns
     * null when fewer than three planes exist.
     */
    private byte[] imageToRGBA(Image image, int width, int height) {
        Image.Plane[] planes = image.getPlanes();
        if (planes.length < 3) return null;

        ByteBuffer yBuf = planes[0].getBuffer();
        ByteBuffer uBuf = planes[1].getBuffer();
        ByteBuffer vBuf = planes[2].getBuffer();

        int yRowStride = planes[0].getRowStride();
        int uRowStride = planes[1].getRowStride();
        int vRowStride = planes[2].getRowStride();
        int uPixelStride = planes[1].getPixelStride();
        int vPixelStride = planes[2].getPixelStride();

        // A fresh array per frame, because it is handed to the caller; only the row scratch
        // buffers are reused.
        byte[] rgba = new byte[width * height * 4];

        reuseYRow = ensureCapacity(reuseYRow, yRowStride);
        reuseURow = ensureCapacity(reuseURow, uRowStride);
        reuseVRow = ensureCapacity(reuseVRow, vRowStride);

        for (int row = 0; row < height; row++) {
            // 读取整行 Y 到 reuseYRow
            yBuf.position(row * yRowStride);
            // The last row of a plane can be shorter than the stride, so only the bytes remaining
            // are copied.
            int yRead = Math.min(yRowStride, yBuf.remaining());
            yBuf.get(reuseYRow, 0, yRead);
            // U/V 按半行索引
            int uvRow = row >> 1;
            // Clamping to the limit keeps position() from throwing; the read is then empty and the
            // scratch row keeps its previous contents.
            uBuf.position(Math.min(uvRow * uRowStride, uBuf.limit()));
            int uRead = Math.min(uRowStride, uBuf.remaining());
            uBuf.get(reuseURow, 0, uRead);
            vBuf.position(Math.min(uvRow * vRowStride, vBuf.limit()));
            int vRead = Math.min(vRowStride, vBuf.remaining());
            vBuf.get(reuseVRow, 0, vRead);
            // 用本地数组做转换
            for (int col = 0; col < width; col++) {
                int Y  = reuseYRow[col];
                // Each chroma sample covers two columns; for example column 5 with pixel stride 2
                // reads index 4.
                int U = reuseURow[(col >> 1) * uPixelStride];
                int V = reuseVRow[(col >> 1) * vPixelStride];
                U &= 0xFF; V &= 0xFF; Y &= 0xFF;
                U -= 128; V -= 128;
                // Integer BT.601 limited-range conversion scaled by 256; for example Y 235 with
                // neutral chroma gives (298*219+128)>>8 = 255, and Y 16 gives 0.
                int Y298 = 298 * (Y - 16);
                int R = (Y298 + 409 * V + 128) >> 8;
                int G = (Y298 - 100 * U - 208 * V + 128) >> 8;
                int B = (Y298 + 516 * U + 128) >> 8;
                if (R < 0) R = 0; else if (R > 255) R = 255;
                if (G < 0) G = 0; else if (G > 255) G = 255;
                if (B < 0) B = 0; else if (B > 255) B = 255;
                int rgbaIndex = (row * width + col) * 4;
                rgba[rgbaIndex + 0] = (byte) R;
                rgba[rgbaIndex + 1] = (byte) G;
                rgba[rgbaIndex + 2] = (byte) B;
                rgba[rgbaIndex + 3] = (byte) 255;
            }
        }
        return rgba;
    }

    /**
     * Assumes the Y plane is width*height bytes with stride equal to width, followed by chroma:
     * interleaved U/V pairs for the semi-planar color format, otherwise a U quarter-plane then a V
     * quarter-plane. Chroma indexes past the data fall back to 128, neutral colour.
     * decoderColorFormat stays 0 until a format change, which selects the planar branch.
     */
    private byte[] byteBufferToRGBA(ByteBuffer outputBuffer, MediaCodec.BufferInfo info,
                                     int width, int height) {
        if (outputBuffer == null) return null;
        // Restricts the buffer to the valid region the codec reported.
        outputBuffer.position(info.offset);
        outputBuffer.limit(info.offset + info.size);
        byte[] yuv = new byte[info.size];
        outputBuffer.get(yuv);

        byte[] rgba = new byte[width * height * 4];
        boolean isSemiPlanar = (decoderColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);

        int yIndex = 0;
        // For a 4x2 frame chroma starts at 8; pixel (row 1, col 3) reads semi-planar U/V from 10
        // and 11, or planar U from 9 and V from 11, since V starts at 8+2 = 10.
        int uvIndexOffset = width * height;

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int Y = yuv[yIndex] & 0xFF;
                int uvRow = row >> 1;
                int uvCol = col >> 1;
                int U, V;

                if (isSemiPlanar) {
                    int uvIndex = uvIndexOffset + uvRow * width + uvCol * 2;
                    if (uvIndex + 1 < yuv.length) {
                        U = yuv[uvIndex] & 0xFF;
                        V = yuv[uvIndex + 1] & 0xFF;
                    } else {
                        U = 128;
                        V = 128;
                    }
                } else {
                    int vIndexOffset = uvIndexOffset + (width * height / 4);
                    int uIndex = uvIndexOffset + uvRow * (width / 2) + uvCol;
                    int vIndex = vIndexOffset + uvRow * (width / 2) + uvCol;

                    if (uIndex < yuv.length) {
                        U = yuv[uIndex] & 0xFF;
                    } else {
                        U = 128;
                    }
                    if (vIndex < yuv.length) {
                        V = yuv[vIndex] & 0xFF;
                    } else {
                        V = 128;
                    }
                }

                Y -= 16;
                U -= 128;
                V -= 128;

                // BT.601 整数近似
                int R = (298 * Y + 409 * V + 128) >> 8;
                int G = (298 * Y - 100 * U - 208 * V + 128) >> 8;
                int B = (298 * Y + 516 * U + 128) >> 8;

                if (R < 0) {
                    R = 0;
                } else if (R > 255) {
                    R = 255;
                }
                if (G < 0) {
                    G = 0;
                } else if (G > 255) {
                    G = 255;
                }
                if (B < 0) {
                    B = 0;
                } else if (B > 255) {
                    B = 255;
                }

                int rgbaIndex = (row * width + col) * 4;
                rgba[rgbaIndex + 0] = (byte) R;
                rgba[rgbaIndex + 1] = (byte) G;
                rgba[rgbaIndex + 2] = (byte) B;
                rgba[rgbaIndex + 3] = (byte) 0xFF;

                // yIndex equals row*width+col because Y rows are taken as exactly width bytes.
                yIndex++;
            }
        }

        return rgba;
    }

    public void notifyFrameConsumed() {
    }

    /**
     * Only records the target, for example 2.5 s becomes 2,500,000 us; the extractor moves on the
     * next decodeNextFrame.
     */
    public void seek(double seconds) {
        seekTimeUs.set((long)(seconds * 1_000_000));
        shouldSeek.set(true);
    }

    /**
     * SEEK_TO_CLOSEST_SYNC positions on a sync sample near the target, so the first frames can
     * precede it. flush() discards buffers queued before the seek. Clearing inputEos, zeroing
     * frameIndex and setting running and READY also revives a stream that was stopped or had
     * ended.
     */
    private void doSeek(long timeUs) {
        if (extractor == null) return;
        try {
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            if (decoder != null) decoder.flush();
            inputEos.set(false);
            frameIndex.set(0);
            state.set(STATE_READY);
            isRunning.set(true);
        } catch (Exception e) {
            Log.e(TAG, "seek 失败", e);
        }
    }

    /**
     * While paused, polls return null without touching the codec.
     */
    public void pause() {
        isPaused.set(true);
    }

    public void resume() {
        isPaused.set(false);
    }

    /**
     * Keeps the codec and extractor allocated; a later seek sets running again, while reset or
     * release frees them.
     */
    public void stop() {
        isRunning.set(false);
    }

    /**
     * state and the video dimensions keep their last values.
     */
    private void resetInternal() {
        isRunning.set(false);
        isPaused.set(false);
        shouldSeek.set(false);
        inputEos.set(false);
        frameIndex.set(0);
        reuseYRow = null;
        reuseURow = null;
        reuseVRow = null;
    }

    /**
     * Each stop and release runs in its own try, so one failing call does not stop the rest from
     * being freed.
     */
    public void reset() {
        stop();
        if (decoder != null) {
            try { decoder.stop(); } catch (Exception ignored) {}
            try { decoder.release(); } catch (Exception ignored) {}
            decoder = null;
        }
        if (extractor != null) {
            try { extractor.release(); } catch (Exception ignored) {}
            extractor = null;
        }
        if (retriever != null) {
            try { retriever.release(); } catch (Exception ignored) {}
            retriever = null;
        }
        resetInternal();
    }

    /**
     * After this the id no longer resolves, though the object itself can still be started again
     * directly.
     */
    public void release() {
        reset();
        instances.remove(instanceId);
    }

    public int getState() {
        return state.get();
    }

    /**
     * 0 until a format reports a width; updated from the track format and from output format
     * changes.
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public static void setGlobalFrameCallback(FrameCallback cb) {
        globalFrameCallback = cb;
    }

    private static void sleepQuiet(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {}
    }

    /**
     * False both for an unknown id and for a failed start.
     */
    public static boolean startStreamStatic(long instanceId, String videoUrl, int maxBufferSize, int segmentSize) {
        StreamVideoExtractor ext = instances.get(instanceId);
        return ext != null && ext.startStream(videoUrl, maxBufferSize, segmentSize);
    }

    public static void seekStatic(long instanceId, double seconds) {
        StreamVideoExtractor ext = instances.get(instanceId);
        if (ext != null) {
            ext.seek(seconds);
        }
    }

    public static void pauseStatic(long instanceId) {
        StreamVideoExtractor ext = instances.get(instanceId);
        if (ext != null) {
            ext.pause();
        }
    }

    public static void resumeStatic(long instanceId) {
        StreamVideoExtractor ext = instances.get(instanceId);
        if (ext != null) {
            ext.resume();
        }
    }

    /**
     * true only means the id was found; the rewind to 0 happens on the next poll.
     */
    public static boolean restartFromHead(long instanceId) {
        StreamVideoExtractor ext = instances.get(instanceId);
        if (ext == null) return false;
        ext.seek(0.0);
        return true;
    }
}
