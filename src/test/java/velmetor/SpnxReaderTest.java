/*
 * Writes three 26-bit frames as text lines to the device file named by SPNX_DEVICE, then checks
 * each read result in order, ending with reads after close.
 */
package velmetor;

import static org.junit.Assert.*;

import java.io.FileOutputStream;
import org.junit.Test;

public class SpnxReaderTest {
    @Test(timeout = 5000)
    public void receivesW26() throws Exception {
        SpnxReader reader = SpnxReader.open();
        byte[] data = new byte[3];
        new FileOutputStream(System.getenv("SPNX_DEVICE")).write(
                "10000000100000000000000010\n00000000100000000000000010\n10000001000000001000000110\n".getBytes());

        assertTrue(reader.receiveW26(data));
        assertArrayEquals(new byte[] {1, 0, 1}, data);
        assertFalse(reader.receiveW26(data));
        // The timed read returns a count: 3 here for the third frame, 0 when the wait ends with
        // nothing left, and -1 once the reader is closed.
        assertEquals(3, reader.receiveW26T(data, 1000));
        assertArrayEquals(new byte[] {2, 1, 3}, data);
        assertEquals(0, reader.receiveW26T(data, 10));
        reader.close();
        assertFalse(reader.receiveW26(data));
        assertEquals(-1, reader.receiveW26T(data, 10));
    }
}
