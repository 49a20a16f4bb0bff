package com.tencent.unipay.plugsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.unipay.request.UnipayGameRequest;

/**
 * Stand-in for Tencent Midas (billing, see README). No pay service is here: LaunchPay answers,
 * after the call has returned, that the service could not be bound, so nothing is paid. Only a
 * test's own call to payNextForTest makes the next answer a payment of the asked amount.
 */
public class UnipayPlugAPI {
	private static boolean sPayNext = false;

	public UnipayPlugAPI(Activity activity) {
	}

	public static void payNextForTest() {
		sPayNext = true;
	}

	public void setEnv(String env) {
	}

	public void setOfferId(String offerId) {
	}

	public void setLogEnable(boolean enable) {
	}

	public void LaunchPay(UnipayGameRequest request, final IUnipayServiceCallBackPro callback) {
		final UnipayResponse response = new UnipayResponse();
		if (sPayNext) {
			sPayNext = false;
			response.resultCode = 0;
			response.payState = 0;
			response.realSaveNum = Integer.parseInt(request.saveValue);
		} else {
			response.resultCode = -2;
			response.payState = -1;
			response.resultMsg = "no pay service here";
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					callback.UnipayCallBack(response);
				} catch (RemoteException e) {
					Log.e("Midas", "callback failed", e);
				}
			}
		});
	}
}
