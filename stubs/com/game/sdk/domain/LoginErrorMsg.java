// Stand-in for the game-platform SDK: a failed sign-in.
package com.game.sdk.domain;

public class LoginErrorMsg
{
	public int code;
	public String msg;
}
