/*
 * RecodeInstans holds at most one Recording at a time, guarded by its own monitor. startRecording
 * creates the Recording, setFram feeds it, and stopRecording, the duration limit or the size limit
 * ends it. Each Recording owns an AviWriter and a single-thread executor, so frame encoding and
 * the final finish run strictly in submission order. The AviWriter first writes a 224-byte
 * placeholder header, then appends frame chunks while collecting index entries in memory. On close
 * it appends idx1 and rewrites the header in place with the final counts.
 */
package com.valsadex.useeplus.logicrelated.encoder;

import android.graphics.Bitmap;

import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 录像：把显示的每一帧压缩成 JPEG，写入 MJPEG AVI 文件（&lt;recordPath&gt;.avi）。
 * <p>
 * setFram 只复制一份位图交给录像自己的单线程编码器（队列满时丢帧），缩放、JPEG 压缩、写文件
 * 和收尾都在编码线程上完成；recoderEnd 也在编码线程上回调，每次录像只回调一次。
 */
public class RecodeInstans {

    /**
     * recoderEnd runs on the encoder thread once per started recording. initMediaCodecFaild runs
     * on the thread that called startRecording.
     */
    public interface RecodeEndInterface {
        void recoderEnd(String videoUrl);

        /**
         * fetch receives the fps that was requested, even when it is zero or negative.
         */
        void initMediaCodecFaild(int type, int Width, int Height, int fetch);
    }

    /** initMediaCodecFaild 的类型：无法开始录像 */
    private static final int FAIL_TYPE_START = 1;

    /**
     * Quality on Bitmap.compress's 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 85;
    /** 等待编码的最大帧数，超过则丢帧，避免占用过多内存 */
    private static final int MAX_PENDING_FRAMES = 3;
    /**
     * Used when the requested fps is zero or negative; it gives 50,000 µs per frame.
     */
    private static final int DEFAULT_FPS = 20;
    /** 录像时长超过 1 秒才按实际帧间隔写帧率，否则用传入的帧率 */
    private static final long MIN_MEASURE_NANOS = 1000000000L;

    /**
     * volatile so that double-checked locking never hands another thread a partly built instance.
     */
    private static volatile RecodeInstans sInstance;

    /** 当前录像，未录像时为 null；只在持锁时修改 */
    private volatile Recording mRecording;

    private RecodeInstans() {
    }

    public static RecodeInstans getInstance() {
        if (sInstance == null) {
            synchronized (RecodeInstans.class) {
                if (sInstance == null) {
                    sInstance = new RecodeInstans();
                }
            }
        }
        return sInstance;
    }

    /**
     * 开始录像。无法开始时（正在录像、路径为空、尺寸无效、文件无法创建）回调
     * initMediaCodecFaild(FAIL_TYPE_START, width, height, fps) 并直接返回。
     */
    public synchronized void startRecording(RecordParams params, int width, int height, int fps,
                                            RecodeEndInterface callback) {
        String path = params == null ? null : params.getRecordPath();
        // A null params makes path null, so the start fails instead of throwing. A second start
        // while recording also fails rather than replacing the current Recording.
        if (mRecording != null || path == null || path.isEmpty() || width <= 0 || height <= 0) {
            LogWD.writeMsg(this, 0x10, "startRecording failed: recording=" + (mRecording != null)
                    + " path=" + path + " size=" + width + "x" + height);
            notifyStartFailed(callback, width, height, fps);
            return;
        }
        File file = new File(path + ".avi");
        File parent = file.getParentFile();
        // A folder that can't be created is only logged. The FileOutputStream in AviWriter then
        // throws, and the start fails below.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogWD.writeMsg(this, 0x10, "startRecording: cannot create folder " + parent);
        }
        AviWriter writer;
        try {
            writer = new AviWriter(file, width, height, fps > 0 ? fps : DEFAULT_FPS);
        } catch (IOException e) {
            LogWD.writeMsg(this, 0x10, "startRecording: cannot create " + file + ": " + e);
            notifyStartFailed(callback, width, height, fps);
            return;
        }
        // A false voice flag is only logged; no audio is ever written.
        if (!params.isVoiceClose()) {
            LogWD.writeMsg(this, 0x10, "startRecording: audio is not supported, recording video only");
        }
        // Published last and under the lock, so setFram sees either null or a fully built
        // Recording.
        mRecording = new Recording(writer, file.getPath(), width, height, params.getRecordDuration(), callback);
        LogWD.writeMsg(this, 0x10, "startRecording: " + file.getPath() + " " + width + "x" + height + " fps=" + fps
                + " duration=" + params.getRecordDuration());
    }

    /**
     * 送入一帧（相机线程调用）。只复制位图后立即返回，不在调用线程上编码；未录像时什么也不做。
     */
    public void setFram(Bitmap bitmap) {
        // Reads the volatile once into a local, so a concurrent stop that clears the field can't
        // turn it null between the check and the offer.
        Recording recording = mRecording;
        if (recording == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The arrival time is taken here on the caller's thread. It drives both the duration limit
        // and the measured frame rate.
        recording.offer(bitmap, System.nanoTime());
    }

    /**
     * 停止录像：已送入的帧写完后在编码线程上收尾（写 idx1、回填文件头、关闭），然后回调
     * recoderEnd(文件路径)。本方法不等待收尾完成；未录像时什么也不做。
     */
    public void stopRecording() {
        // Not synchronized; Recording.stop does its own locking and runs only once.
        Recording recording = mRecording;
        if (recording != null) {
            recording.stop();
        }
    }

    private static void notifyStartFailed(RecodeEndInterface callback, int width, int height, int fps) {
        if (callback != null) {
            callback.initMediaCodecFaild(FAIL_TYPE_START, width, height, fps);
        }
    }

    /**
     * 一次录像：自己的编码线程、AVI 文件和回调。
     */
    private final class Recording {
        private final AviWriter mWriter;
        private final String mFilePath;
        private final int mWidth;
        private final int mHeight;
        private final long mMaxNanos;
        private final RecodeEndInterface mCallback;
        private final ExecutorService mWorker;
        private final long mStartNanos = System.nanoTime();
        /**
         * Counts frames that are copied or queued but not yet finished. It caps memory at
         * MAX_PENDING_FRAMES bitmaps.
         */
        private final AtomicInteger mPending = new AtomicInteger();
        private final AtomicInteger mDropped = new AtomicInteger();
        /**
         * Guards stop so that its body runs at most once.
         */
        private final AtomicBoolean mStopped = new AtomicBoolean();
        // 以下只在编码线程上访问
        private final JpegBuffer mJpeg = new JpegBuffer();
        private long mFirstFrameNanos;
        private long mLastFrameNanos;
        /**
         * Set after a write failure or the size limit, so frames still queued are discarded
         * without writing.
         */
        private boolean mWriteStopped;

        Recording(AviWriter writer, String filePath, int width, int height, int durationSec,
                  RecodeEndInterface callback) {
            mWriter = writer;
            mFilePath = filePath;
            mWidth = width;
            mHeight = height;
            // The long literal keeps the product from overflowing int; for example, 10 s gives
            // 10,000,000,000 ns. A value of 0 means no limit.
            mMaxNanos = durationSec > 0 ? durationSec * 1000000000L : 0;
            mCallback = callback;
            // One thread keeps frames in arrival order and makes finish run after every frame
            // queued before it.
            mWorker = Executors.newSingleThreadExecutor(r -> new Thread(r, "AviRecorder"));
        }

        /** 调用线程上：复制位图并排队，队列满则丢帧 */
        void offer(Bitmap bitmap, long nanos) {
            // A frame arriving at or past the limit stops the recording instead of being written.
            // With a 10 s limit, a frame at 10.02 s triggers stop.
            if (mMaxNanos > 0 && nanos - mStartNanos >= mMaxNanos) {
                LogWD.writeMsg(RecodeInstans.this, 0x10, "record duration reached, stopping");
                stop();
                return;
            }
            // Incrementing before the check means concurrent callers can never hold more than 3
            // slots. With 3 pending, a fourth frame makes 4 > 3, so the increment is undone and
            // the frame counted as dropped.
            if (mPending.incrementAndGet() > MAX_PENDING_FRAMES) {
                mPending.decrementAndGet();
                mDropped.incrementAndGet();
                return;
            }
            Bitmap copy = null;
            try {
                Bitmap.Config config = bitmap.getConfig();
                // getConfig can return null, in which case ARGB_8888 is used. The copy is
                // immutable and belongs to the encode task.
                copy = bitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, false);
            } catch (RuntimeException e) {
                LogWD.writeMsg(RecodeInstans.this, 0x10, "setFram: copy failed: " + e);
            }
            if (copy == null) {
                // Gives back the slot reserved above, because no task will run for this frame.
                mPending.decrementAndGet();
                return;
            }
            final Bitmap frame = copy;
            try {
                mWorker.execute(() -> encode(frame, nanos));
            } catch (RejectedExecutionException e) {
                // 已停止
                mPending.decrementAndGet();
                // After stop has shut the executor down it rejects new tasks, so the copy is
                // recycled here since no encode task will do it.
                frame.recycle();
            }
        }

        /** 编码线程上：缩放、压缩并写入一帧 */
        private void encode(Bitmap frame, long nanos) {
            Bitmap scaled = frame;
            try {
                // Frames are skipped once writing has stopped, but the finally block still
                // recycles them.
                if (mWriteStopped || mWriter.isClosed()) {
                    return;
                }
                // The header declares one frame size, so frames of any other size are scaled. For
                // example, a 1920x1080 frame is scaled to 1280x720 for a 1280x720 recording.
                if (frame.getWidth() != mWidth || frame.getHeight() != mHeight) {
                    scaled = Bitmap.createScaledBitmap(frame, mWidth, mHeight, true);
                }
                // Reuses the same buffer for every frame, and size() then counts only this frame's
                // bytes.
                mJpeg.reset();
                if (!scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, mJpeg) || mJpeg.size() == 0) {
                    LogWD.writeMsg(RecodeInstans.this, 0x10, "setFram: JPEG compress failed");
                    return;
                }
                // false means the size cap was reached. Later queued frames are dropped, and stop
                // queues finish after them.
                if (!mWriter.addFrame(mJpeg.data(), 0, mJpeg.size())) {
                    LogWD.writeMsg(RecodeInstans.this, 0x10, "file size limit reached, stopping");
                    mWriteStopped = true;
                    stop();
                    return;
                }
                // A count of 1 means this is the first frame written. Its arrival time starts the
                // span that finish measures.
                if (mWriter.getFrameCount() == 1) {
                    mFirstFrameNanos = nanos;
                }
                mLastFrameNanos = nanos;
            } catch (IOException | RuntimeException e) {
                LogWD.writeMsg(RecodeInstans.this, 0x10, "write frame failed: " + e);
                mWriteStopped = true;
                stop();
            } finally {
                // Runs on every path, including early returns, so both bitmaps are freed and the
                // pending slot is released.
                if (scaled != frame) {
                    scaled.recycle();
                }
                frame.recycle();
                mPending.decrementAndGet();
            }
        }

        /** 任意线程：结束这次录像（只生效一次），收尾排在已送入的帧之后 */
        void stop() {
            // compareAndSet lets only the first of the duration limit, size limit, error or
            // stopRecording calls proceed.
            if (!mStopped.compareAndSet(false, true)) {
                return;
            }
            synchronized (RecodeInstans.this) {
                // Cleared only if this is still the current recording. A new recording may start
                // right away while this one's finish is still queued.
                if (mRecording == this) {
                    mRecording = null;
                }
            }
            // finish is queued behind any pending frames. shutdown lets those tasks run but
            // rejects later ones, which offer handles.
            mWorker.execute(this::finish);
            mWorker.shutdown();
        }

        /** 编码线程上：写索引、回填文件头、关闭文件，然后回调 */
        private void finish() {
            int frames = mWriter.getFrameCount();
            // Zero when fewer than two frames were written.
            long span = mLastFrameNanos - mFirstFrameNanos;
            // 相机实际帧率可能与请求的不同，按实际平均帧间隔写帧率，保证播放时长正确
            long usPerFrame = frames > 1 && span >= MIN_MEASURE_NANOS ? span / 1000 / (frames - 1) : 0;
            try {
                // A failed close is only logged; the callback still gets the path.
                mWriter.close(usPerFrame);
            } catch (IOException e) {
                LogWD.writeMsg(RecodeInstans.this, 0x10, "finish record failed: " + e);
            }
            LogWD.writeMsg(RecodeInstans.this, 0x10, "recording finished: " + mFilePath + " frames=" + frames
                    + " dropped=" + mDropped.get() + " usPerFrame=" + usPerFrame);
            if (mCallback != null) {
                // Called even when no frames were written or close failed.
                mCallback.recoderEnd(mFilePath);
            }
        }
    }

    /** 可直接取出内部数组的 ByteArrayOutputStream，避免每帧多复制一次 */
    private static final class JpegBuffer extends ByteArrayOutputStream {
        JpegBuffer() {
            super(256 * 1024);
        }

        /**
         * Returns the internal array, which can be longer than size(). Only the bytes from 0 up to
         * size() belong to the current frame.
         */
        byte[] data() {
            return buf;
        }
    }

    /**
     * MJPEG AVI（AVI 1.0，带 idx1 索引）写入，只处理 JPEG 字节，不依赖 Android。
     * 布局：RIFF 'AVI ' { LIST 'hdrl' { avih, LIST 'strl' { strh 'vids' 'MJPG', strf } },
     * LIST 'movi' { '00dc' ... }, idx1 }。帧数、长度等字段在 close 时回填。
     */
    static final class AviWriter {
        /**
         * 12 bytes of RIFF header, plus 8 for the hdrl LIST header and 192 for its body, plus 8
         * for the movi LIST header, puts 'movi' at 220. Adding its 4 bytes gives 224.
         */
        private static final int HEADER_SIZE = 224;
        /** 'movi' 四字符码的位置，idx1 中的偏移相对于它 */
        private static final int MOVI_FOURCC_POS = 220;
        /**
         * Tells players in avih that an idx1 index follows. Every index entry is marked as a
         * keyframe, since each JPEG stands alone.
         */
        private static final int AVIF_HASINDEX = 0x10;
        private static final int AVIIF_KEYFRAME = 0x10;
        /** 文件保持在 2GB 以内，兼容多数播放器 */
        private static final long MAX_FILE_SIZE = 0x7F000000L;

        private final int mWidth;
        private final int mHeight;
        private final FileOutputStream mFile;
        private final BufferedOutputStream mOut;
        private final ByteArrayOutputStream mIndex = new ByteArrayOutputStream();
        /**
         * le returns this buffer's backing array, so each result must be written before the next
         * call to le.
         */
        private final ByteBuffer mInt = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        /**
         * Starts from the requested fps and may be replaced by the measured interval in close.
         */
        private int mUsPerFrame;
        /**
         * Bytes written so far, which is also the file offset of the next chunk.
         */
        private long mPos;
        private int mFrames;
        private int mMaxFrameSize;
        private boolean mClosed;

        AviWriter(File file, int width, int height, int fps) throws IOException {
            mWidth = width;
            mHeight = height;
            // For example, 30 fps gives 33,333 µs.
            mUsPerFrame = 1000000 / Math.max(1, fps);
            mFile = new FileOutputStream(file);
            mOut = new BufferedOutputStream(mFile, 64 * 1024);
            try {
                // A placeholder with zero frames, written while mPos is still 0, so the movi LIST
                // size is 4. close rewrites it.
                mOut.write(header(HEADER_SIZE));
            } catch (IOException e) {
                // Closing the buffered stream also closes the file before the exception is
                // rethrown.
                mOut.close();
                throw e;
            }
            mPos = HEADER_SIZE;
        }

        int getFrameCount() {
            return mFrames;
        }

        boolean isClosed() {
            return mClosed;
        }

        /** 追加一帧 JPEG；文件将超过大小上限时不写并返回 false */
        boolean addFrame(byte[] jpeg, int offset, int length) throws IOException {
            if (mClosed) {
                throw new IOException("closed");
            }
            // RIFF chunks must have even length, so odd data gets one pad byte; for example,
            // 10,001 bytes take 10,002.
            int padded = length + (length & 1);
            // Counts this chunk's 8-byte header and padded data, a 16-byte index entry for every
            // frame including this one, and the 8-byte idx1 header. A non-positive length also
            // returns false.
            if (length <= 0 || mPos + 8 + padded + 16L * (mFrames + 1) + 8 > MAX_FILE_SIZE) {
                return false;
            }
            mOut.write(fourcc("00dc"));
            mOut.write(le(length));
            mOut.write(jpeg, offset, length);
            if (padded != length) {
                mOut.write(0);
            }
            mIndex.write(fourcc("00dc"));
            mIndex.write(le(AVIIF_KEYFRAME));
            // Offsets are relative to the 'movi' fourcc at 220, so the first frame, at mPos 224,
            // is indexed at 4.
            mIndex.write(le((int) (mPos - MOVI_FOURCC_POS)));
            mIndex.write(le(length));
            mPos += 8 + padded;
            mFrames++;
            // The largest frame sets the suggested buffer size in the header.
            mMaxFrameSize = Math.max(mMaxFrameSize, length);
            return true;
        }

        /** 写 idx1、回填文件头并关闭；usPerFrame &gt; 0 时用它替换初始帧间隔 */
        void close(long usPerFrame) throws IOException {
            if (mClosed) {
                return;
            }
            // Set before writing, so a failed close is never retried and any later addFrame
            // throws.
            mClosed = true;
            try {
                mOut.write(fourcc("idx1"));
                mOut.write(le(mIndex.size()));
                mIndex.writeTo(mOut);
                mOut.flush();
                // Values of zero or less, or above the int range, keep the initial interval.
                if (usPerFrame > 0 && usPerFrame <= Integer.MAX_VALUE) {
                    mUsPerFrame = (int) usPerFrame;
                }
                // Final size is the end of the frames, plus the 8-byte idx1 header, plus the index
                // bytes.
                ByteBuffer header = ByteBuffer.wrap(header(mPos + 8 + mIndex.size()));
                FileChannel channel = mFile.getChannel();
                long position = 0;
                // Flushing first puts every buffered byte in the file before the header is
                // rewritten at absolute position 0. The loop repeats because a channel write may
                // write fewer bytes than asked.
                while (header.hasRemaining()) {
                    position += channel.write(header, position);
                }
            } finally {
                mOut.close();
            }
        }

        /** 生成文件头（含 'movi' LIST 头），fileSize 为整个文件的长度 */
        private byte[] header(long fileSize) {
            ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            // The extra 8 bytes cover the chunk header that precedes each frame.
            int bufferSize = mMaxFrameSize + 8;
            // The RIFF size excludes the 8 bytes of 'RIFF' and the size field itself.
            b.put(fourcc("RIFF")).putInt((int) (fileSize - 8)).put(fourcc("AVI "));
            b.put(fourcc("LIST")).putInt(192).put(fourcc("hdrl"));
            // avih: MainAVIHeader
            b.put(fourcc("avih")).putInt(56);
            b.putInt(mUsPerFrame);
            // Max bytes per second is the buffer size times frames per second. For example,
            // 100,008 bytes at 50,000 µs gives 2,000,160; the result is clamped to int range.
            b.putInt((int) Math.min(Integer.MAX_VALUE, (long) bufferSize * 1000000L / mUsPerFrame));
            b.putInt(0).putInt(AVIF_HASINDEX);
            b.putInt(mFrames).putInt(0).putInt(1).putInt(bufferSize);
            b.putInt(mWidth).putInt(mHeight);
            b.putInt(0).putInt(0).putInt(0).putInt(0);
            b.put(fourcc("LIST")).putInt(116).put(fourcc("strl"));
            // strh: AVIStreamHeader，帧率 = dwRate / dwScale
            b.put(fourcc("strh")).putInt(56);
            b.put(fourcc("vids")).put(fourcc("MJPG"));
            b.putInt(0).putInt(0).putInt(0);
            // dwScale is the frame interval and dwRate is 1,000,000, so rate / scale is frames per
            // second; dwLength is the frame count.
            b.putInt(mUsPerFrame).putInt(1000000).putInt(0).putInt(mFrames);
            b.putInt(bufferSize).putInt(-1).putInt(0);
            b.putShort((short) 0).putShort((short) 0).putShort((short) mWidth).putShort((short) mHeight);
            // strf: BITMAPINFOHEADER
            b.put(fourcc("strf")).putInt(40);
            b.putInt(40).putInt(mWidth).putInt(mHeight).putShort((short) 1).putShort((short) 24);
            b.put(fourcc("MJPG")).putInt(mWidth * mHeight * 3);
            b.putInt(0).putInt(0).putInt(0).putInt(0);
            // Counts from the 'movi' fourcc to the end of the frames. While mPos is still 0 during
            // construction it writes 4, an empty list holding only 'movi'.
            b.put(fourcc("LIST")).putInt((int) (mPos > 0 ? mPos - MOVI_FOURCC_POS : 4)).put(fourcc("movi"));
            return b.array();
        }

        private byte[] le(int value) {
            mInt.clear();
            mInt.putInt(value);
            return mInt.array();
        }

        /**
         * Takes only the low byte of each of the first four chars, so code must have at least four
         * characters.
         */
        private static byte[] fourcc(String code) {
            byte[] bytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                bytes[i] = (byte) code.charAt(i);
            }
            return bytes;
        }
    }
}
