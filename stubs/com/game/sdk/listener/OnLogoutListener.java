// Stand-in for the game-platform SDK: the answer to a logout (type 1) or an account switch (type 3).
package com.game.sdk.listener;

public interface OnLogoutListener
{
	void logoutSuccess(int type, String code, String msg);

	void logoutError(int type, String code, String msg);
}
