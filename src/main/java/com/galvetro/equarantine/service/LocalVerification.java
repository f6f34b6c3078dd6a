/*
 * Stores a verification request in Realm for on-device handling, with its notification progress
 * kept in notiState as one of the NOTI_* codes. An instance can be built empty, from an explicit
 * queue index, type and message, or from a ServerVerification whose type and message it copies.
 * Every constructor first applies the same defaults: type 0, state NOTI_PENDING, doneEpoch -1 and
 * an empty resultData. Each field is read and written through its realmGet$ or realmSet$ method,
 * as the Realm proxy interface requires.
 */
package com.galvetro.equarantine.service;

import io.realm.RealmObject;
import io.realm.com_galvetro_equarantine_service_LocalVerificationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class LocalVerification extends RealmObject
  implements com_galvetro_equarantine_service_LocalVerificationRealmProxyInterface
{
  public static final int NOTI_CANCEL = 5;
  public static final int NOTI_DONE = 4;
  public static final int NOTI_PENDING = 1;
  public static final int NOTI_REPLYING = 3;
  public static final int NOTI_WAITING = 2;
  public long doneEpoch;
  public String message;
  public int notiState;
  public int queueIndex;
  public String resultData;
  public int type;

  public LocalVerification()
  {
    // When this instance is a Realm proxy, its object context is injected before any of the
    // setters below run.
    if ((this instanceof RealmObjectProxy))
      ((RealmObjectProxy)this).realm$injectObjectContext();
    realmSet$type(0);
    realmSet$notiState(NOTI_PENDING);
    // A doneEpoch of -1 is the starting value before any completion time is set.
    realmSet$doneEpoch(-1L);
    realmSet$resultData("");
  }

  public LocalVerification(int queueIndex, int type, String message)
  {
    if ((this instanceof RealmObjectProxy))
      ((RealmObjectProxy)this).realm$injectObjectContext();
    // These defaults match the no-arg constructor; type is reset here and then overwritten two
    // steps later.
    realmSet$type(0);
    realmSet$notiState(NOTI_PENDING);
    realmSet$doneEpoch(-1L);
    realmSet$resultData("");
    realmSet$queueIndex(queueIndex);
    realmSet$type(type);
    // A null message is stored as an empty string, so message is never null after this
    // constructor.
    realmSet$message(message == null ? "" : message);
  }

  public LocalVerification(int queueIndex, ServerVerification verification)
  {
    if ((this instanceof RealmObjectProxy))
      ((RealmObjectProxy)this).realm$injectObjectContext();
    realmSet$type(0);
    realmSet$notiState(NOTI_PENDING);
    realmSet$doneEpoch(-1L);
    realmSet$resultData("");
    realmSet$queueIndex(queueIndex);
    // verification must be non-null, or this call throws NullPointerException.
    realmSet$type(verification.realmGet$type());
    // As in the other constructor, a null server message becomes an empty string.
    realmSet$message(verification.realmGet$message() != null ? verification.realmGet$message() : "");
  }

  @Override
  public long realmGet$doneEpoch()
  {
    return this.doneEpoch;
  }

  @Override
  public String realmGet$message()
  {
    return this.message;
  }

  @Override
  public int realmGet$notiState()
  {
    return this.notiState;
  }

  @Override
  public int realmGet$queueIndex()
  {
    return this.queueIndex;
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
  public void realmSet$doneEpoch(long doneEpoch)
  {
    this.doneEpoch = doneEpoch;
  }

  @Override
  public void realmSet$message(String message)
  {
    this.message = message;
  }

  @Override
  public void realmSet$notiState(int notiState)
  {
    this.notiState = notiState;
  }

  @Override
  public void realmSet$queueIndex(int queueIndex)
  {
    this.queueIndex = queueIndex;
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
