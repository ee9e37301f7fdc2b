// Stand-in for the game-platform SDK: a paid order.
package com.game.sdk.domain;

public class PaymentCallbackInfo
{
	public double money;
	public String msg;
}
