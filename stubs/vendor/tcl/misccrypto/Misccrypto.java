// Stand-in for the device's misccrypto HAL service, with a software P-256 key as the device key.
package vendor.tcl.misccrypto;

import android.os.RemoteException;

import com.android.internal.org.bouncycastle.jce.PKCS10CertificationRequest;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import javax.security.auth.x500.X500Principal;

public class Misccrypto extends IMisccrypto.Stub {
    private final KeyPair mKeyPair;
    private final byte[] mDeviceCsr;
    private byte[] mCertificateChain;
    private byte[] mDeviceCertificate;

    public Misccrypto() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        mKeyPair = generator.generateKeyPair();
        mDeviceCsr = new PKCS10CertificationRequest("SHA256withECDSA", new X500Principal("CN=device"),
                mKeyPair.getPublic(), null, mKeyPair.getPrivate()).getEncoded();
    }

    @Override
    public byte[] getSignWithDeviceKey(byte[] hash) throws RemoteException {
        try {
            Signature signer = Signature.getInstance("NONEwithECDSA");
            signer.initSign(mKeyPair.getPrivate());
            signer.update(hash);
            return signer.sign();
        } catch (GeneralSecurityException e) {
            throw new RemoteException(e.toString());
        }
    }

    @Override
    public boolean verifySignature(byte[] hash, byte[] signature) {
        try {
            Signature verifier = Signature.getInstance("NONEwithECDSA");
            verifier.initVerify(mKeyPair.getPublic());
            verifier.update(hash);
            return verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    @Override
    public byte[] getDeviceCsr() {
        return mDeviceCsr;
    }

    @Override
    public byte[] getCertificateChain() {
        return mCertificateChain;
    }

    @Override
    public boolean putCertificateChain(byte[] certificateChain) {
        mCertificateChain = certificateChain;
        return true;
    }

    @Override
    public byte[] getDeviceCertificate() {
        return mDeviceCertificate;
    }

    @Override
    public boolean putDeviceCertificate(byte[] cert) {
        mDeviceCertificate = cert;
        return true;
    }
}
