// Stand-in for the game-platform SDK: a signed-in member.
package com.game.sdk.domain;

public class LogincallBack
{
	public String mem_id;
	public String user_token;
}
