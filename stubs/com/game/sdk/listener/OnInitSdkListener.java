// Stand-in for the game-platform SDK: the answer to initSdk.
package com.game.sdk.listener;

public interface OnInitSdkListener
{
	void initSuccess(String status, String msg);

	void initError(String status, String msg);
}
