// Stand-in for the game-platform SDK: the answer to an order.
package com.game.sdk.listener;

import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

public interface OnPaymentListener
{
	void paymentSuccess(PaymentCallbackInfo info);

	void paymentError(PaymentErrorMsg msg);
}
