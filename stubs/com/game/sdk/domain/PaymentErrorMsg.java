// Stand-in for the game-platform SDK: an order that was not paid.
package com.game.sdk.domain;

public class PaymentErrorMsg
{
	public int code;
	public float money;
	public String msg;
}
