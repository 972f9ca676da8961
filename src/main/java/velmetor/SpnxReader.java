package velmetor;

/**
 * Wiegand 消息读取类.
 * 通过本类读取通过 WG 接口传来的控制器消息.
 * 自动加载动态库 libspnxreader.so.
 */
public class SpnxReader {
    static final int INVALID_HANDLE = 0;
    private long handle = INVALID_HANDLE;

    static {
        try {
            System.loadLibrary("spnxreader");
        } catch (UnsatisfiedLinkError e) {
            // A load failure is only printed, so the class still loads and the first native call
            // throws UnsatisfiedLinkError.
            e.printStackTrace();
        }
    }

    private native static long openImpl();

    private native static void closeImpl(long handle);

    private native static boolean receiveW26Impl(long handle, byte[] data);

    private native static int receiveW26TImpl(long handle, byte[] data, int timeoutMs);

    private SpnxReader(long handle) {
        this.handle = handle;
    }

    /**
     * 创建一个 SpnxReader 对象.
     *
     * @return 成功返回读取对象.
     * 失败返回 null.
     */
    public static SpnxReader open() {
        long handle = openImpl();

        // The native open reports failure as a zero handle.
        if (handle == INVALID_HANDLE)
            return null;

        return new SpnxReader(handle);
    }

    /**
     * 关闭控制器.
     */
    public void close() {
        if (this.handle != INVALID_HANDLE) {
            closeImpl(handle);
            // Resetting the handle makes close idempotent, so a later close or finalize never
            // passes a released handle to the native side.
            handle = INVALID_HANDLE;
        }
    }

    /**
     * 接收控制器的 W26 消息.
     * 方法一直阻塞直至读到 WG 接口传过来的消息, 或中途发生错误.
     *
     * @param data 缓冲区.
     * @return 返回 data 是否是有效数据.
     * 当接口未成功打开时一直返回 false.
     */
    public boolean receiveW26(byte[] data) {
        if (this.handle == INVALID_HANDLE)
            return false;

        return receiveW26Impl(handle, data);
    }

    /**
     * 接收控制器的 W26 消息.
     * 方法最多阻塞 timeoutMs 毫秒, 直至读到 WG 接口传过来的消息, 或中途发生错误.
     *
     * @param data      缓冲区.
     * @param timeoutMs 读取超时时间, 毫秒为单位.
     * @return 返回 data 是有效数据的字节数.
     * 当接口未成功打开时, 一直返回 -1.
     */
    public int receiveW26T(byte[] data, int timeoutMs) {
        if (this.handle == INVALID_HANDLE)
            return -1;

        return receiveW26TImpl(handle, data, timeoutMs);
    }

    @Override
    protected void finalize() {
        // This releases the native handle when the caller never called close.
        this.close();
    }
}
