// Stand-in for the HAL's AIDL interface: what MisccryptoManager calls.
package vendor.tcl.misccrypto;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMisccrypto extends IInterface {
    String DESCRIPTOR = "vendor.tcl.misccrypto.IMisccrypto";

    byte[] getCertificateChain() throws RemoteException;

    byte[] getSignWithDeviceKey(byte[] hash) throws RemoteException;

    boolean verifySignature(byte[] hash, byte[] signature) throws RemoteException;

    byte[] getDeviceCsr() throws RemoteException;

    byte[] getDeviceCertificate() throws RemoteException;

    boolean putCertificateChain(byte[] certificateChain) throws RemoteException;

    boolean putDeviceCertificate(byte[] cert) throws RemoteException;

    abstract class Stub extends Binder implements IMisccrypto {
        public static IMisccrypto asInterface(IBinder binder) {
            // A binder with no local IMisccrypto gives null here, whereas AIDL-generated
            // asInterface would wrap it in a proxy.
            return binder == null ? null : (IMisccrypto) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
