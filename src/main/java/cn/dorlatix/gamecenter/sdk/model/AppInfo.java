/*
 * Holds the game id and the client key. The client key is appended as key= when buildSignedParams
 * computes a request sign.
 */
package cn.dorlatix.gamecenter.sdk.model;

public class AppInfo {
	private String gameId;
	private String clientKey;

	public String getClientKey() {
		return this.clientKey;
	}

	public String getGameId() {
		return this.gameId;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
}
