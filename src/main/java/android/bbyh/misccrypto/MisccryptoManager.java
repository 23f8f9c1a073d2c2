/*
 * Wraps a binder client for the IMisccrypto service, which is registered under its descriptor plus
 * "/default", and exposes its certificate, CSR, signing and verification calls. The constructor
 * looks up the service once. Each later call first checks that a client was obtained. If the
 * client is missing or the call throws RemoteException, the method returns null or false instead
 * of throwing. Signing and verification hash the message locally with SHA-256 and send only the
 * digest to the service.
 */
package android.bbyh.misccrypto;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Slog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import vendor.tcl.misccrypto.IMisccrypto;

public class MisccryptoManager {
    private static final String TAG = "MisccryptoManager";
    private Context mContext;
    /**
     * Stays null if the lookup fails. Nothing repeats the lookup except another call to
     * misccryptoInit.
     */
    private IMisccrypto mMisccryptoClient = null;

    public MisccryptoManager(Context context) {
        mContext = context;
        misccryptoInit();
    }

    /**
     * Public, so a caller can run it again to retry after a failed lookup. A null binder from
     * getService makes asInterface return null, which leaves the client unset.
     */
    public void misccryptoInit() {

        try {
            IBinder binder = ServiceManager.getService(IMisccrypto.DESCRIPTOR +
                                                      "/" + "default");
            mMisccryptoClient = IMisccrypto.Stub.asInterface(binder);
            if (mMisccryptoClient == null) {
                Slog.d(TAG, "misccrypto client get failue");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Slog.e(TAG, "can not get misccrypto service");
        }
    }

    private boolean checkEnabled() {
        if (mMisccryptoClient == null) {
            return false;
        } else {
            return true;
        }
    }

    public byte[] getSha256Hash(byte[] message) {
        try {
            // If the provider has no such algorithm, the method returns null, and the signing path
            // treats that as failure.
            final MessageDigest digest = MessageDigest.getInstance("SHA256");
            digest.update(message, 0, message.length);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            Slog.e(TAG, "hash 256 error");
            return null;
        }
    }

    public byte[] getCertificateChain() {
        if (!checkEnabled())
            return null;

        try {
            return mMisccryptoClient.getCertificateChain();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] getSignWithDeviceKey(byte[] message) {
        if (!checkEnabled())
            return null;

        // A null digest skips the remote call and falls through to return null.
        byte[] hash256 = getSha256Hash(message);
        if (hash256 != null) {
            try {
                Slog.d(TAG, "getSignWithDeviceKey");
                return mMisccryptoClient.getSignWithDeviceKey(hash256);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean verifySignature(byte[] message, byte[] signature) {
        if (!checkEnabled())
            return false;

        // The service compares the signature against this digest, not the raw message, so the
        // signature must come from the same hashing done in getSignWithDeviceKey.
        byte[] hash256 = getSha256Hash(message);
        try {
            Slog.d(TAG, "verifySignature");
            return mMisccryptoClient.verifySignature(hash256, signature);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public byte[] getDeviceCsr() {
        if (!checkEnabled())
            return null;

        try {
            Slog.d(TAG, "getDeviceCsr");
            return mMisccryptoClient.getDeviceCsr();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] getDeviceCertificate() {
        if (!checkEnabled())
            return null;

        try {
            Slog.d(TAG, "getDeviceCertificate");
            return mMisccryptoClient.getDeviceCertificate();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * False covers three cases: the service reports failure, the client is missing, or the call
     * throws. Callers cannot tell these apart.
     */
    public boolean putCertificateChain(byte[] certificateChain) {
        if (!checkEnabled())
            return false;

        try {
            return mMisccryptoClient.putCertificateChain(certificateChain);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean putDeviceCertificate(byte[] cert) {
        if (!checkEnabled())
            return false;

        try {
            return mMisccryptoClient.putDeviceCertificate(cert);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

}
