/*
 * Binder IPC contract for results sent back to a caller: Stub is the receiving side and decodes
 * each transaction code into a call on its implementation, while Proxy is the sending side and
 * packs the arguments into a Parcel in the order Stub reads them. asInterface picks a local
 * implementation or a Proxy. The transaction codes, the interface token and the argument order
 * must be the same on both sides.
 */
package com.galdador.bdmagent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBDMCallbackInterface extends IInterface {
  void sendCreateTicketResult(int requestId, int ticketId, boolean resultStatus) throws RemoteException;

  void sendResolvedTicketResult(int requestId, int ticketId, boolean resultStatus) throws RemoteException;

  void onResult(String result) throws RemoteException;

  abstract class Stub extends Binder implements IBDMCallbackInterface {
    private static final String DESCRIPTOR = "com.galdador.bdmagent.IBDMCallbackInterface";

    /**
     * Registers this object under the descriptor, so queryLocalInterface in asInterface can return
     * it directly inside the same process.
     */
    public Stub() {
      this.attachInterface(this, "com.galdador.bdmagent.IBDMCallbackInterface");
    }

    /**
     * A null binder gives null; a binder whose local interface is this type is returned as is,
     * with no marshalling; any other binder is wrapped in a Proxy.
     */
    public static IBDMCallbackInterface asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      } else {
        IInterface iin = obj.queryLocalInterface("com.galdador.bdmagent.IBDMCallbackInterface");
        return (iin != null && iin instanceof IBDMCallbackInterface ? (IBDMCallbackInterface) iin
            : new Proxy(obj));
      }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
      case TRANSACTION_sendCreateTicketResult:
        // Checks the token that Proxy writes first and rejects the call if it does not match.
        data.enforceInterface("com.galdador.bdmagent.IBDMCallbackInterface");
        // Reads requestId, ticketId and resultStatus in the order Proxy writes them; the boolean
        // travels as an int, and any non-zero value reads as true.
        this.sendCreateTicketResult(data.readInt(), data.readInt(), data.readInt() != 0);
        reply.writeNoException();
        return true;
      case TRANSACTION_sendResolvedTicketResult:
        data.enforceInterface("com.galdador.bdmagent.IBDMCallbackInterface");
        this.sendResolvedTicketResult(data.readInt(), data.readInt(), data.readInt() != 0);
        reply.writeNoException();
        return true;
      case TRANSACTION_onResult:
        data.enforceInterface("com.galdador.bdmagent.IBDMCallbackInterface");
        this.onResult(data.readString());
        reply.writeNoException();
        return true;
      // Answers a descriptor query without a token check.
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("com.galdador.bdmagent.IBDMCallbackInterface");
        return true;
      }

      // Codes not handled above go to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Stub and Proxy both use these codes; changing a number on one side only sends calls to the
     * wrong method.
     */
    static final int TRANSACTION_sendCreateTicketResult = 1;
    static final int TRANSACTION_sendResolvedTicketResult = 2;
    static final int TRANSACTION_onResult = 3;

    @Override
    public IBinder asBinder() {
      return this;
    }

    /**
     * Each call obtains two parcels, writes the token and the arguments, and makes a blocking
     * transact (flags 0). readException then rethrows any exception the remote side recorded, and
     * both parcels are recycled in finally.
     */
    private static class Proxy implements IBDMCallbackInterface {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return "com.galdador.bdmagent.IBDMCallbackInterface";
      }

      @Override
      public void sendCreateTicketResult(int requestId, int ticketId, boolean resultStatus) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.galdador.bdmagent.IBDMCallbackInterface");
          _data.writeInt(requestId);
          _data.writeInt(ticketId);
          // Written as 1 or 0, which Stub turns back into a boolean with != 0.
          _data.writeInt(resultStatus ? 1 : 0);
          mRemote.transact(TRANSACTION_sendCreateTicketResult, _data, _reply, 0);
          _reply.readException();
        } finally {
          // Recycled in finally, so the parcels return to the pool even when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void sendResolvedTicketResult(int requestId, int ticketId, boolean resultStatus) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.galdador.bdmagent.IBDMCallbackInterface");
          _data.writeInt(requestId);
          _data.writeInt(ticketId);
          _data.writeInt(resultStatus ? 1 : 0);
          mRemote.transact(TRANSACTION_sendResolvedTicketResult, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onResult(String payload) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.galdador.bdmagent.IBDMCallbackInterface");
          _data.writeString(payload);
          mRemote.transact(TRANSACTION_onResult, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
