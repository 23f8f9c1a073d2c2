/*
 * Prints a sample run of MisccryptoManager against the in-process service: it signs the "message"
 * system property (default "hello"), then shows the device CSR, the signature in hex and whether
 * the signature verifies.
 */
package android.bbyh.misccrypto;

import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MisccryptoExample {
    @Test
    public void run() throws Exception {
        // The service is registered before the manager is constructed, because a manager built
        // earlier gets nulls until misccryptoInit is called.
        MisccryptoManagerTest.registerService();
        MisccryptoManager manager = new MisccryptoManager(RuntimeEnvironment.getApplication());
        byte[] message = System.getProperty("message", "hello").getBytes();
        byte[] signature = manager.getSignWithDeviceKey(message);
        HexFormat hex = HexFormat.of();
        System.out.println("csr: " + hex.formatHex(manager.getDeviceCsr()));
        System.out.println("signature: " + hex.formatHex(signature));
        System.out.println("verifies: " + manager.verifySignature(message, signature));
    }
}
