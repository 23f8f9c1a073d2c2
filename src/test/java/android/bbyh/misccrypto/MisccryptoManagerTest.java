/*
 * Tests MisccryptoManager under Robolectric against an in-process Misccrypto service published
 * through ShadowServiceManager. Calls that go to the service reach it only if it was registered
 * before the manager was built or before misccryptoInit runs.
 */
package android.bbyh.misccrypto;

import static org.junit.Assert.*;

import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import vendor.tcl.misccrypto.IMisccrypto;
import vendor.tcl.misccrypto.Misccrypto;

@RunWith(RobolectricTestRunner.class)
public class MisccryptoManagerTest {
    /**
     * Each call builds a new Misccrypto, which generates its own key pair and CSR. It publishes
     * that object under the descriptor with "/default" appended.
     */
    static void registerService() throws Exception {
        ShadowServiceManager.addBinderService(IMisccrypto.DESCRIPTOR + "/default", IMisccrypto.class,
                new Misccrypto());
    }

    private static MisccryptoManager manager() {
        return new MisccryptoManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void hashesWithSha256() {
        // The expected value is the standard SHA-256 digest of "abc"; this test registers no
        // service.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                HexFormat.of().formatHex(manager().getSha256Hash("abc".getBytes())));
    }

    @Test
    public void answersNullOrFalseUntilInitFindsTheService() throws Exception {
        MisccryptoManager manager = manager();
        byte[] b = {1};
        assertNull(manager.getSignWithDeviceKey(b));
        assertFalse(manager.verifySignature(b, b));
        assertNull(manager.getDeviceCsr());
        assertFalse(manager.putCertificateChain(b));
        assertNull(manager.getCertificateChain());
        assertFalse(manager.putDeviceCertificate(b));
        assertNull(manager.getDeviceCertificate());
        // Registering is not enough for a manager that already exists; misccryptoInit has to run
        // before that manager picks up the service.
        registerService();
        manager.misccryptoInit();
        assertNotNull(manager.getDeviceCsr());
    }

    @Test
    public void signatureVerifiesOnlyForItsMessage() throws Exception {
        registerService();
        MisccryptoManager manager = manager();
        // The raw message bytes are passed as the hash argument, so verification must be given the
        // same bytes.
        byte[] signature = manager.getSignWithDeviceKey("message".getBytes());
        assertTrue(manager.verifySignature("message".getBytes(), signature));
        assertFalse(manager.verifySignature("other".getBytes(), signature));
    }

    @Test
    public void storesCertificateChainAndDeviceCertificate() throws Exception {
        registerService();
        MisccryptoManager manager = manager();
        byte[] chain = {1, 2};
        byte[] cert = {3};
        // Both puts report true, and the gets return arrays whose contents equal what was stored.
        assertTrue(manager.putCertificateChain(chain));
        assertTrue(manager.putDeviceCertificate(cert));
        assertArrayEquals(chain, manager.getCertificateChain());
        assertArrayEquals(cert, manager.getDeviceCertificate());
    }
}
