package cn.dorlatix.gamecenter.sdk;

import static org.junit.Assert.assertTrue;

import cn.dorlatix.SdkTestBase;
import cn.dorlatix.gamecenter.sdk.dialog.InitDialog;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;

import org.junit.Test;

public class InitJobTest extends SdkTestBase {
	@Test
	public void initShowsTheSplashAndFinishes() {
		AppInfo info = new AppInfo();
		info.setGameId("1001");
		info.setClientKey("gc-client-key-1001");
		final boolean[] finished = {false};
		YFGameSDK.init(activity, info, () -> finished[0] = true);
		waitFor(() -> finished[0]);
		assertTrue(InitDialog.complete);
	}
}
