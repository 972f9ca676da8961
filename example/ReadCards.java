/*
 * Opens the reader, closes it from a shutdown hook, and polls it forever, printing each reading.
 */
import velmetor.SpnxReader;

public class ReadCards {
    public static void main(String[] args) {
        SpnxReader reader = SpnxReader.open();
        if (reader == null) {
            System.out.println("cannot open the reader");
            return;
        }
        Runtime.getRuntime().addShutdownHook(new Thread(reader::close));
        byte[] data = new byte[3];
        // Bytes {1,0,1} print as "1 1": byte 0 unsigned, then bytes 1 and 2 as one big-endian
        // 16-bit value.
        while (true)
            if (reader.receiveW26(data))
                System.out.println((data[0] & 0xff) + " " + ((data[1] & 0xff) << 8 | data[2] & 0xff));
    }
}
