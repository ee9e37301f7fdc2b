// Stand-in for the game-platform SDK: the answer to a sign-in.
package com.game.sdk.listener;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;

public interface OnLoginListener
{
	void loginSuccess(LogincallBack data);

	void loginError(LoginErrorMsg msg);
}
