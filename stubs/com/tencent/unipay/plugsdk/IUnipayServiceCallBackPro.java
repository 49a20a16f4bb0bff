package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

/** Stand-in for Tencent Midas (billing, see README): the pay service's callback. */
public interface IUnipayServiceCallBackPro {
	void UnipayNeedLogin() throws RemoteException;

	void UnipayCallBack(UnipayResponse response) throws RemoteException;

	abstract class Stub implements IUnipayServiceCallBackPro {
	}
}
