/* Stand-in for libspnxreader.so and the WG interface: the FIFO named by SPNX_DEVICE,
   each line a W26 frame, '0' for a pulse on D0 and '1' for one on D1. */
#include <fcntl.h>
#include <jni.h>
#include <poll.h>
#include <stdlib.h>
#include <sys/stat.h>
#include <unistd.h>

/* Reads one frame: 3 with its bytes in data when valid, 0 when not, -1 on error. */
static int frame(JNIEnv *env, jlong handle, jbyteArray data) {
    char c;
    int n = 0, parity = 0; /* bit 0: parity of bits 1-13, bit 1: of bits 14-26 */
    unsigned v = 0;
    while (read(handle - 1, &c, 1) == 1) {
        if (c == '\n') {
            if (n != 26 || parity != 2)
                return 0;
            jbyte b[] = {v >> 17, v >> 9, v >> 1};
            (*env)->SetByteArrayRegion(env, data, 0, 3, b);
            return 3;
        }
        v = v << 1 | (c == '1');
        parity ^= (v & 1) << (n++ / 13);
    }
    return -1;
}

JNIEXPORT jlong JNICALL Java_velmetor_SpnxReader_openImpl(JNIEnv *env, jclass cls) {
    const char *path = getenv("SPNX_DEVICE");

    if (path == NULL)
        return 0;
    mkfifo(path, 0666);
    return open(path, O_RDWR) + 1;
}

JNIEXPORT void JNICALL Java_velmetor_SpnxReader_closeImpl(JNIEnv *env, jclass cls, jlong handle) {
    close(handle - 1);
}

JNIEXPORT jboolean JNICALL Java_velmetor_SpnxReader_receiveW26Impl(JNIEnv *env, jclass cls, jlong handle, jbyteArray data) {
    return frame(env, handle, data) == 3;
}

JNIEXPORT jint JNICALL Java_velmetor_SpnxReader_receiveW26TImpl(JNIEnv *env, jclass cls, jlong handle, jbyteArray data, jint timeoutMs) {
    struct pollfd p = {handle - 1, POLLIN};
    int r = poll(&p, 1, timeoutMs);
    return r < 0 ? -1 : r ? frame(env, handle, data) : 0;
}
