/*
 * Stores a verification item received from the server as a Realm object, with its outcome kept in
 * result as one of the RESULT_* codes. The item constructor copies the id and message and stamps
 * createdEpoch with the local clock at construction. It converts the item's local window from
 * seconds to milliseconds and maps verifyType "image" to type 1. Both constructors start from the
 * same defaults: empty id and message, RESULT_UNKNOWN, a zero window, doneEpoch -1 and isUploading
 * false. LocalVerification reads type and message from this class when it is built from one.
 */
package com.galvetro.equarantine.service;

import app.config.model.VerificationListResponse;

import io.realm.RealmObject;
import io.realm.com_galvetro_equarantine_service_ServerVerificationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class ServerVerification extends RealmObject
  implements com_galvetro_equarantine_service_ServerVerificationRealmProxyInterface
{
  public static final int RESULT_DONE = 3;
  public static final int RESULT_FAILED = 4;
  public static final int RESULT_IGNORED = 5;
  public static final int RESULT_PENDING = 1;
  public static final int RESULT_UNKNOWN = 0;
  public static final int RESULT_VERIFYING = 2;
  public long createdEpoch;
  public long doneEpoch;
  public String id;
  public boolean isUploading;
  public long localWindowMsec;
  public String message;
  public int result;
  public String resultData;
  public int type;

  public ServerVerification()
  {
    if ((this instanceof RealmObjectProxy))
      ((RealmObjectProxy)this).realm$injectObjectContext();
    // type and createdEpoch are not set here, so they keep Java's default 0, and resultData stays
    // null.
    realmSet$id("");
    realmSet$message("");
    realmSet$result(RESULT_UNKNOWN);
    realmSet$localWindowMsec(0L);
    realmSet$doneEpoch(-1L);
    realmSet$isUploading(false);
  }

  public ServerVerification(VerificationListResponse.VerificationItem verificationItem)
  {
    if ((this instanceof RealmObjectProxy))
      ((RealmObjectProxy)this).realm$injectObjectContext();
    realmSet$id("");
    realmSet$message("");
    realmSet$result(RESULT_UNKNOWN);
    realmSet$localWindowMsec(0L);
    realmSet$doneEpoch(-1L);
    realmSet$isUploading(false);
    // These overwrite the empty defaults, and a null id or message from the item is stored as is,
    // unlike LocalVerification, which replaces a null message with an empty string.
    realmSet$id(verificationItem.id);
    // createdEpoch is the device time when the item is built, not a time sent by the server.
    realmSet$createdEpoch(System.currentTimeMillis());
    realmSet$message(verificationItem.message);
    // the local window arrives in seconds
    realmSet$localWindowMsec(verificationItem.localWindow * 1000);
    // A null verifyType makes this String switch throw NullPointerException, and any value other
    // than "image" leaves type at 0.
    switch (verificationItem.verifyType)
    {
    case "image":
      realmSet$type(1);
      break;
    }
  }

  @Override
  public long realmGet$createdEpoch()
  {
    return this.createdEpoch;
  }

  @Override
  public long realmGet$doneEpoch()
  {
    return this.doneEpoch;
  }

  @Override
  public String realmGet$id()
  {
    return this.id;
  }

  @Override
  public boolean realmGet$isUploading()
  {
    return this.isUploading;
  }

  @Override
  public long realmGet$localWindowMsec()
  {
    return this.localWindowMsec;
  }

  @Override
  public String realmGet$message()
  {
    return this.message;
  }

  @Override
  public int realmGet$result()
  {
    return this.result;
  }

  @Override
  public String realmGet$resultData()
  {
    return this.resultData;
  }

  @Override
  public int realmGet$type()
  {
    return this.type;
  }

  @Override
  public void realmSet$createdEpoch(long createdEpoch)
  {
    this.createdEpoch = createdEpoch;
  }

  @Override
  public void realmSet$doneEpoch(long doneEpoch)
  {
    this.doneEpoch = doneEpoch;
  }

  @Override
  public void realmSet$id(String id)
  {
    this.id = id;
  }

  @Override
  public void realmSet$isUploading(boolean isUploading)
  {
    this.isUploading = isUploading;
  }

  @Override
  public void realmSet$localWindowMsec(long localWindowMsec)
  {
    this.localWindowMsec = localWindowMsec;
  }

  @Override
  public void realmSet$message(String message)
  {
    this.message = message;
  }

  @Override
  public void realmSet$result(int result)
  {
    this.result = result;
  }

  @Override
  public void realmSet$resultData(String resultData)
  {
    this.resultData = resultData;
  }

  @Override
  public void realmSet$type(int type)
  {
    this.type = type;
  }
}
