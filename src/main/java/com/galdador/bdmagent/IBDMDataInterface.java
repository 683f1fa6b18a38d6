/*
 * Binder IPC contract for sending event reports, ticket requests, callback registration and data
 * queries to a remote service, with the same Stub and Proxy split as the callback interface. Calls
 * that carry an IBDMCallbackInterface send it as a strong binder, and the receiver rebuilds it
 * with IBDMCallbackInterface.Stub.asInterface, so it can answer through that interface's
 * transactions. Only sendReportData returns a value, written into the reply parcel after the
 * exception header.
 */
package com.galdador.bdmagent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBDMDataInterface extends IInterface {

  void setEventReport(String key, String eventData) throws RemoteException;

  void setEventReportWithTime(String key, long timestamp, String eventData) throws RemoteException;

  void sendCreateTicket(int requestId, String ticketContent, IBDMCallbackInterface callbackInterface)
      throws RemoteException;

  void sendCloseTicket(int ticketId, int requestId, String closeCode, IBDMCallbackInterface callbackInterface)
      throws RemoteException;

  void registerRemoteApiCallback(String key, IBDMCallbackInterface callback) throws RemoteException;

  void unregisterRemoteApiCallback(String key) throws RemoteException;

  String sendReportData(String key, IBDMCallbackInterface callback) throws RemoteException;

  void requestMethod(String key, String value) throws RemoteException;

  abstract class Stub extends Binder implements IBDMDataInterface {
    private static final String DESCRIPTOR = "com.galdador.bdmagent.IBDMDataInterface";

    /**
     * Attaches this object under the descriptor, so asInterface returns it directly when caller
     * and service share a process.
     */
    public Stub() {
      this.attachInterface(this, "com.galdador.bdmagent.IBDMDataInterface");
    }

    /**
     * A null binder gives null, a local binder of this type is returned without marshalling, and
     * anything else is wrapped in a Proxy.
     */
    public static IBDMDataInterface asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      } else {
        IInterface iin = obj.queryLocalInterface("com.galdador.bdmagent.IBDMDataInterface");
        return (iin != null && iin instanceof IBDMDataInterface ? (IBDMDataInterface) iin
            : new Proxy(obj));
      }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        case TRANSACTION_setEventReport: {
          // Rejects the transaction unless the token written first by Proxy matches this
          // descriptor.
          data.enforceInterface("com.galdador.bdmagent.IBDMDataInterface");
          this.setEventReport(data.readString(), data.readString());
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setEventReportWithTime: {
          data.enforceInterface("com.galdador.bdmagent.IBDMDataInterface");
          // Fields are read as string, long, string, matching Proxy's write order; reading them in
          // any other order would misalign every later field.
          this.setEventReportWithTime(data.readString(), data.readLong(), data.readString());
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_sendCreateTicket: {
          data.enforceInterface("com.galdador.bdmagent.IBDMDataInterface");
          // Proxy writes a null binder for a null callback; readStrongBinder then yields null, and
          // asInterface passes that null on to the implementation.
          this.sendCreateTicket(data.readInt(), data.readString(),
              IBDMCallbackInterface.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_sendCloseTicket: {
          data.enforceInterface("com.galdador.bdmagent.IBDMDataInterface");
          // ticketId comes before requestId here, the reverse of the callback's result methods,
          // which take requestId first.
          this.sendCloseTicket(data.readInt(), data.readInt(), data.readString(),
              IBDMCallbackInterface.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerRemoteApiCallback: {
          data.enforceInterface("com.galdador.bdmagent.IBDMDataInterface");
          this.registerRemoteApiCallback(data.readString(),
              IBDMCallbackInterface.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterRemoteApiCallback: {
          data.enforceInterface("com.galdador.bdmagent.IBDMDataInterface");
          this.unregisterRemoteApiCallback(data.readString());
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_sendReportData: {
          data.enforceInterface("com.galdador.bdmagent.IBDMDataInterface");
          // The returned string is written after writeNoException, so Proxy reads the exception
          // header first and then the string.
          String _result = this.sendReportData(data.readString(),
              IBDMCallbackInterface.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_requestMethod: {
          data.enforceInterface("com.galdador.bdmagent.IBDMDataInterface");
          this.requestMethod(data.readString(), data.readString());
          reply.writeNoException();
          return true;
        }
        // Answers a descriptor query without checking a token.
        case IBinder.INTERFACE_TRANSACTION: {
          reply.writeString("com.galdador.bdmagent.IBDMDataInterface");
          return true;
        }
      }

      // Codes not matched above fall through to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes follow declaration order and are shared with Proxy; both sides must change together.
     */
    static final int TRANSACTION_setEventReport = 1;
    static final int TRANSACTION_setEventReportWithTime = 2;
    static final int TRANSACTION_sendCreateTicket = 3;
    static final int TRANSACTION_sendCloseTicket = 4;
    static final int TRANSACTION_registerRemoteApiCallback = 5;
    static final int TRANSACTION_unregisterRemoteApiCallback = 6;
    static final int TRANSACTION_sendReportData = 7;
    static final int TRANSACTION_requestMethod = 8;

    @Override
    public IBinder asBinder() {
      return this;
    }

    /**
     * Each call obtains two parcels, writes the token and then the arguments in Stub's read order,
     * and makes a blocking transact with flags 0. readException rethrows any remote exception
     * before any result is read, and both parcels are recycled in finally.
     */
    private static class Proxy implements IBDMDataInterface {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return "com.galdador.bdmagent.IBDMDataInterface";
      }

      @Override
      public void setEventReport(String key, String eventData) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.galdador.bdmagent.IBDMDataInterface");
          _data.writeString(key);
          _data.writeString(eventData);
          mRemote.transact(TRANSACTION_setEventReport, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void setEventReportWithTime(String key, long timestamp, String eventData) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.galdador.bdmagent.IBDMDataInterface");
          _data.writeString(key);
          // The timestamp goes as a long between the two strings, the position Stub reads it from.
          _data.writeLong(timestamp);
          _data.writeString(eventData);
          mRemote.transact(TRANSACTION_setEventReportWithTime, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void sendCreateTicket(int requestId, String ticketContent, IBDMCallbackInterface callbackInterface)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.galdador.bdmagent.IBDMDataInterface");
          _data.writeInt(requestId);
          _data.writeString(ticketContent);
          // A null callback is sent as a null binder rather than failing here.
          _data.writeStrongBinder(callbackInterface != null ? callbackInterface.asBinder() : null);
          mRemote.transact(TRANSACTION_sendCreateTicket, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void sendCloseTicket(int ticketId, int requestId, String closeCode,
          IBDMCallbackInterface callbackInterface) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.galdador.bdmagent.IBDMDataInterface");
          // ticketId first, then requestId, matching the order the Stub reads them.
          _data.writeInt(ticketId);
          _data.writeInt(requestId);
          _data.writeString(closeCode);
          _data.writeStrongBinder(callbackInterface != null ? callbackInterface.asBinder() : null);
          mRemote.transact(TRANSACTION_sendCloseTicket, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void registerRemoteApiCallback(String key, IBDMCallbackInterface callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.galdador.bdmagent.IBDMDataInterface");
          _data.writeString(key);
          // The callback goes as a strong binder, so the remote side gets a reference it can call
          // back through.
          _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          mRemote.transact(TRANSACTION_registerRemoteApiCallback, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void unregisterRemoteApiCallback(String key) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.galdador.bdmagent.IBDMDataInterface");
          _data.writeString(key);
          mRemote.transact(TRANSACTION_unregisterRemoteApiCallback, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public String sendReportData(String queryString, IBDMCallbackInterface callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        String _result;
        try {
          _data.writeInterfaceToken("com.galdador.bdmagent.IBDMDataInterface");
          _data.writeString(queryString);
          _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          mRemote.transact(TRANSACTION_sendReportData, _data, _reply, 0);
          _reply.readException();
          // Read only after readException; if the remote call failed, the exception propagates and
          // this assignment and the return are skipped.
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

        return _result;
      }

      @Override
      public void requestMethod(String method, String apiName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.galdador.bdmagent.IBDMDataInterface");
          _data.writeString(method);
          _data.writeString(apiName);

          mRemote.transact(TRANSACTION_requestMethod, _data, _reply, 0);
          _reply.readException();
        } finally {
          // Recycling in finally releases both parcels whether transact succeeds or throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
